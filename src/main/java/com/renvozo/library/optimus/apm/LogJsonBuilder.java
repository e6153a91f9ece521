/*
 * Builds the logInfo JSON of app and device fields. DataProcessor.process passes it to the native
 * packer together with the log bytes.
 */
package com.renvozo.library.optimus.apm;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * logInfo JSON 生成类
 */

public class LogJsonBuilder {

    static String buildLogJson(ApmParams params, String logType) {

        JSONObject logInfoJobj = new JSONObject();
        // initialize must run before the reads below; otherwise the device fields would still be
        // null on the first report.
        params.initialize();

        try {
            // org.json's put with a null value removes the key instead of storing null. Fields
            // still null here, such as country or city, are therefore absent from the output.
            logInfoJobj.put("logType", logType);
            logInfoJobj.put("appKey", params.getAppKey());
            logInfoJobj.put("appVersion", params.getAppVersionCode());
            logInfoJobj.put("sdkType", params.getSdkType());
            // sdkVersion is a fixed string, separate from appVersion, which is the integer version
            // code.
            logInfoJobj.put("sdkVersion", "1.0.0.0");
            logInfoJobj.put("imei", params.getImei());
            logInfoJobj.put("iccid", params.getIccid());
            logInfoJobj.put("deviceModel", params.getDeviceModel());
            logInfoJobj.put("resolution", params.getResolution());
            logInfoJobj.put("channel", params.getChannel());
            logInfoJobj.put("carrier", params.getCarrier());
            logInfoJobj.put("network", params.getNetwork());
            logInfoJobj.put("osType", params.getOsType());
            logInfoJobj.put("osVersion", params.getOsVersion());
            logInfoJobj.put("language", params.getLanguage());
            logInfoJobj.put("country", params.getCountry());
            logInfoJobj.put("city", params.getCity());
            logInfoJobj.put("macAddr", params.getMacAddress());
            logInfoJobj.put("uid", params.getUid());
            logInfoJobj.put("deviceId", params.getDeviceId());
            logInfoJobj.put("timezone", params.getTimezone());
            logInfoJobj.put("longitude", params.getLongitude());
            logInfoJobj.put("latitude", params.getLatitude());
            logInfoJobj.put("packageName", params.getPackageName());
            logInfoJobj.put("lastUploadTime", params.getLastUploadTime());
            logInfoJobj.put("advertisingId", params.getAdvertisingId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return logInfoJobj.toString();
    }
}
