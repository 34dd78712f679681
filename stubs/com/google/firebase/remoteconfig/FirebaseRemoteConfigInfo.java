package com.google.firebase.remoteconfig;

/**
 * Stand-in for Firebase Remote Config's info (see FirebaseRemoteConfig): the settings in use.
 */
public class FirebaseRemoteConfigInfo {
    private final FirebaseRemoteConfigSettings settings;

    FirebaseRemoteConfigInfo(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
    }

    /**
     * The settings.
     */
    public FirebaseRemoteConfigSettings getConfigSettings() {
        return settings;
    }
}
