/*
 * One shared instance holds seven string settings and one int, written only through setters. There
 * are no getters, so only code in this package reads the fields directly. Until a setter runs,
 * each string is null and the int is 0.
 */
package com.velrenix.usmensuiet.utils;

/**
 * The remote settings that the home screen copies in after a successful fetch.
 */
public class AppConfig {
    /**
     * Built when the class loads, so getInstance never returns null and every caller shares this
     * one object.
     */
    private static final AppConfig instance = new AppConfig();

    String promotionalUrl;
    String stickersRemotePath;
    String stickersFilePath;
    String suitRemoteBasePath;
    String suitFileName;
    String bgRemoteBasePath;
    String bgFilePath;
    int restrictedVersionCode;

    public static AppConfig getInstance() {
        return instance;
    }

    public void setPromotionalUrl(String promotionalUrl) {
        this.promotionalUrl = promotionalUrl;
    }

    public void setStickersRemotePath(String stickersRemotePath) {
        this.stickersRemotePath = stickersRemotePath;
    }

    public void setStickersFilePath(String stickersFilePath) {
        this.stickersFilePath = stickersFilePath;
    }

    public void setSuitRemoteBasePath(String suitRemoteBasePath) {
        this.suitRemoteBasePath = suitRemoteBasePath;
    }

    public void setSuitFileName(String suitFileName) {
        this.suitFileName = suitFileName;
    }

    public void setBgRemoteBasePath(String bgRemoteBasePath) {
        this.bgRemoteBasePath = bgRemoteBasePath;
    }

    public void setBgFilePath(String bgFilePath) {
        this.bgFilePath = bgFilePath;
    }

    public void setRestrictedVersionCode(int restrictedVersionCode) {
        this.restrictedVersionCode = restrictedVersionCode;
    }
}
