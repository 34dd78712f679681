package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.InputStream;
import java.net.URL;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Stand-in for Firebase Remote Config, which no registry serves, with the library's member names
 * that the app calls. The remote server is replaced by a source that a setting names: a fetch
 * reads key=value lines from the URL in the system property "remote.config.url" (a file: or
 * http: URL on this machine), off the main thread; activating makes the fetched values the ones
 * that getBoolean and getString read.
 */
public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;
    private final Executor executor = Executors.newSingleThreadExecutor();
    private volatile Properties fetched = new Properties();
    private Properties active = new Properties();
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

    /**
     * The instance.
     */
    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /**
     * The active value of key as a boolean; false when missing.
     */
    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(active.getProperty(key));
    }

    /**
     * The active value of key; null when missing.
     */
    public String getString(String key) {
        return active.getProperty(key);
    }

    /**
     * Sets the settings.
     */
    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
    }

    /**
     * The info, which holds the settings.
     */
    public FirebaseRemoteConfigInfo getInfo() {
        return new FirebaseRemoteConfigInfo(settings);
    }

    /**
     * Fetches the values; the task fails with the reason when no source is set or it cannot be read.
     */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        return Tasks.call(executor, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                String url = System.getProperty("remote.config.url");
                if (url == null) {
                    throw new IllegalStateException("remote.config.url is not set");
                }
                Properties values = new Properties();
                try (InputStream in = new URL(url).openStream()) {
                    values.load(in);
                }
                fetched = values;
                return null;
            }
        });
    }

    /**
     * Activates the fetched values.
     */
    public boolean activateFetched() {
        active = fetched;
        return true;
    }
}
