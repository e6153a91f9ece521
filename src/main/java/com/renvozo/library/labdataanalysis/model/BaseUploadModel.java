package com.renvozo.library.labdataanalysis.model;

/**
 * Common fields of every uploaded data model, written to the module's JSONFile with Gson.
 */
public class BaseUploadModel {
    private String appID;
    private String appName;
    private String moduleID;
    private String systemVersion;
    private String device;
    private String appLanguage;
    private String appBuildVersion;
    private String appVersion;
    private String userArea;

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setModuleID(String moduleID) {
        this.moduleID = moduleID;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setAppLanguage(String appLanguage) {
        this.appLanguage = appLanguage;
    }

    public void setAppBuildVersion(String appBuildVersion) {
        this.appBuildVersion = appBuildVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setUserArea(String userArea) {
        this.userArea = userArea;
    }
}
