/*
 * Holds the values an app supplies when starting push registration; MeituPush.initAsync takes an
 * instance and hands it on to PushTaskManager.initSdk. Each setter returns the same object, so the
 * options can be filled in one chained expression, and any value left unset stays null, 0 or
 * false.
 */
package com.renvozo.pushkit.sdk;

public class InitOptions {
    private String gid;
    private String imei;
    private String country;
    private String appLang;
    /**
     * Stays 0 until setUid is called; MeituPush.unbindUid also stores 0 when no uid is bound.
     */
    private long uid;
    private boolean showLog = false;
    private String flavor;

    public String getFlavor() {
        return flavor;
    }

    public InitOptions setFlavor(String flavor) {
        this.flavor = flavor;
        return this;
    }

    public InitOptions setShowLog(boolean showLog) {
        this.showLog = showLog;
        return this;
    }

    public boolean getShowLog() {
        return showLog;
    }


    public String getCountry() {
        return country;
    }

    public InitOptions setCountry(String country) {
        this.country = country;
        return this;
    }

    public String getAppLang() {
        return appLang;
    }

    public InitOptions setAppLang(String appLang) {
        this.appLang = appLang;
        return this;
    }

    public String getGID() {
        return gid;
    }

    public InitOptions setGID(String gid) {
        this.gid = gid;
        return this;
    }

    public String getImei() {
        return imei;
    }

    public InitOptions setImei(String imei) {
        this.imei = imei;
        return this;
    }

    public long getUid() {
        return uid;
    }

    public InitOptions setUid(long uid) {
        this.uid = uid;
        return this;
    }
}
