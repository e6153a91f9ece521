/*
 * Per-instance set of the values sent with each report. The constructor forces ApmConfig.init and
 * copies the app identity values. initialize, which runs every time a log JSON is built, pulls
 * device values from ApmConfig.initDevice and reads the network type. initialize fills only fields
 * that are still null, so channel and uid given through setters are sent as given. country, city,
 * longitude, latitude and lastUploadTime have no setter here and stay null. getUrl chooses between
 * the custom address and the UrlProvider address.
 */
package com.renvozo.library.optimus.apm;

import android.app.Application;
import android.text.TextUtils;

import com.renvozo.library.optimus.apm.util.NetworkInfo;

/**
 * Apm参数类
 */

public class ApmParams {

    private Application app;

    /**
     * Null or empty means the UrlProvider address is used.
     */
    private String customUrl;
    private String packageName;
    private String appKey;
    private String channel;
    private String password;
    private String rsaKey;
    private int version = 0;
    private int appVersionCode = 0;
    private String sdkType = "android";

    private String imei;
    private String iccid;
    private String deviceModel;
    private String resolution;
    private String carrier;
    private String network;
    private String osVersion;
    private String osType = "android";
    private String language;
    private String country;
    private String city;
    private String macAddress;
    private String longitude;
    private String latitude;
    private String uid;
    private String deviceId;
    private String timezone;
    private String lastUploadTime;
    private String advertisingId;
    /**
     * Only affects which default URL getUrl returns. It is set by setDebug, not by the builder's
     * debug flag, which goes to AbstractApm.debugMode.
     */
    private boolean debugMode = false;

    /**
     * Throws for a null app and propagates the IllegalArgumentExceptions that ApmConfig.init
     * throws for missing metadata, so a builder fails before any upload.
     */
    public ApmParams(Application app) {
        if (app == null) {
            throw new IllegalArgumentException("Application must not be null.");
        }
        ApmConfig.init(app);
        packageName = ApmConfig.getPackageName();
        appKey = ApmConfig.getAppKey();
        channel = ApmConfig.getChannel();
        password = ApmConfig.getPassword();
        rsaKey = ApmConfig.getRsaKey();
        version = ApmConfig.getApmVersion();
        appVersionCode = ApmConfig.getAppVersionCode();
        this.app = app;
    }

    /**
     * Runs on every buildLogJson; after the first call only fields that are still null are looked
     * up again.
     */
    public void initialize() {
        ApmConfig.initDevice(app);
        if (imei == null) {
            imei = ApmConfig.getImei();
        }
        if (iccid == null) {
            iccid = ApmConfig.getIccid();
        }
        if (deviceModel == null) {
            deviceModel = ApmConfig.getDeviceModel();
        }
        if (resolution == null) {
            resolution = ApmConfig.getResolution();
        }
        if (carrier == null) {
            carrier = ApmConfig.getCarrier();
        }
        // Network is the only value read from a helper directly rather than from ApmConfig. It is
        // still kept after the first non-null result, so a later network change is not reflected
        // in this instance.
        if (network == null) {
            network = NetworkInfo.getNetwork(app, "");
        }
        if (osVersion == null) {
            osVersion = ApmConfig.getOsVersion();
        }
        if (language == null) {
            language = ApmConfig.getLanguage();
        }
        if (macAddress == null) {
            macAddress = ApmConfig.getMacAddress();
        }
        if (timezone == null) {
            timezone = ApmConfig.getTimezone();
        }
        if (deviceId == null) {
            deviceId = ApmConfig.getDeviceId();
        }
        if (advertisingId == null) {
            advertisingId = ApmConfig.getAdvertisingId();
        }
    }

    public void setCustomUrl(String customUrl) {
        this.customUrl = customUrl;
    }

    /**
     * Example: customUrl null and debugMode false gives UrlProvider.getStatUrl(false), the release
     * address. Any non-empty customUrl wins regardless of debugMode.
     */
    public String getUrl() {
        return TextUtils.isEmpty(this.customUrl) ? UrlProvider.getStatUrl(this.debugMode) : this.customUrl;
    }

    public void setDebug(boolean debug) {
        this.debugMode = debug;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getPassword() {
        return password;
    }

    public String getRsaKey() {
        return rsaKey;
    }

    public int getVersion() {
        return version;
    }

    public String getChannel() {
        return channel;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public String getSdkType() {
        return sdkType;
    }

    public String getImei() {
        return imei;
    }

    public String getIccid() {
        return iccid;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getResolution() {
        return resolution;
    }

    public String getCarrier() {
        return carrier;
    }

    public String getNetwork() {
        return network;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getOsType() {
        return osType;
    }

    public String getLanguage() {
        return language;
    }

    public String getCountry() {
        return country;
    }

    public String getCity() {
        return city;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getUid() {
        return uid;
    }

    public String getLastUploadTime() {
        return lastUploadTime;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getTimezone() {
        return timezone;
    }

    public String getAdvertisingId() {
        return advertisingId;
    }
}
