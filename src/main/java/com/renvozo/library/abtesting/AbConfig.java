/*
 * Holds the settings for AB-code requests: the keys isValidConfig checks, the user identifiers
 * AbRequestBuilder puts in the body, and the versions written into the packet header.
 */
package com.renvozo.library.abtesting;

public class AbConfig {

    private String appKey;
    private String encryptKey;
    private boolean debug = false;
    private byte protocolVersion = 0x01;
    public byte appKeyVersion = 0x01;
    public String gid;
    public String imei;
    public String account;

    public AbConfig(String appKey, String encryptKey, boolean debug) {
        this.appKey = appKey;
        this.encryptKey = encryptKey;
        this.debug = debug;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getEncryptKey() {
        return encryptKey;
    }

    public boolean isDebug() {
        return debug;
    }

    public byte getProtocolVersion() {
        return protocolVersion;
    }
}
