/*
 * Stores an identifier passed to setGuid and, when asked, uploads it on a background executor with
 * device, network, advertising and account identifiers. buildUploadPayload puts these values into
 * a JSON object and Base64-encodes its text. It returns an empty string when no identifier is
 * stored, and uploadGuid treats that as nothing to send. A successful upload records the current
 * time in the same preference file. A failed upload changes nothing, so getLastUploadTime keeps
 * its previous value.
 */
package com.renvozo.makeup.guidsync;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.renvozo.countrylocation.provider.GeoLocationProvider;
import com.renvozo.library.analytics.AnalyticsAgent;
import com.renvozo.library.util.device.ScreenUtil;
import com.renvozo.library.util.prefs.PreferenceUtils;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.setting.account.countrycode.AccountHelper;
import com.renvozo.makeup.util.NetworkInfoUtil;
import com.renvozo.makeupcore.util.ExecutorUtil;
import com.renvozo.secret.Base64Utils;

import org.json.JSONObject;

public class GuidSyncManager {
    private static final String sp = "GInsightSP";
    private static final String key_giuid = "GInsight_Giuid";

    /**
     * One shared uploader serves every call to uploadGuid.
     */
    private static GuidSyncUploader uploader = new GuidSyncUploader();

    /**
     * Returns 0 until the first upload has succeeded.
     */
    public static long getLastUploadTime() {
        return PreferenceUtils.getLong(sp, "LAST_UPLOAD_TIME", 0L);
    }

    private static void setLastUploadTime(long time) {
        PreferenceUtils.putLong(sp, "LAST_UPLOAD_TIME", time);
    }

    public static void setGuid(String guid) {
        PreferenceUtils.putString(sp, key_giuid, guid);
    }

    private static String getGuid() {
        return PreferenceUtils.getString(sp, key_giuid, "");
    }

    public static void uploadGuid() {
        ExecutorUtil.execute(new Runnable() {
            @Override
            public void run() {
                String uploadInfo = buildUploadPayload();
                // An empty payload means no identifier is stored yet, so no request is made.
                if (!uploadInfo.isEmpty()) {
                    uploader.upload(uploadInfo, new GuidSyncCallback() {
                        @Override
                        public void onSuccess(String result) {
                            // Only success stamps the time, in epoch milliseconds.
                            setLastUploadTime(System.currentTimeMillis());
                        }

                        @Override
                        public void onFailure() {
                        }
                    });
                }
            }
        });
    }

    /**
     * Returns null if encoding throws, after printing the stack trace.
     */
    private static String encodeBase64(String str) {
        String base64Str = null;

        try {
            byte[] strBytes = str.getBytes("utf-8");
            base64Str = Base64Utils.encode(strBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return base64Str;
    }

    private static String buildUploadPayload() {
        JSONObject guidInfo = new JSONObject();

        try {
            String guid = getGuid();
            // This early return is what lets uploadGuid skip the request.
            if (guid.isEmpty()) {
                return "";
            }

            String mac = NetworkInfoUtil.getLocationOrMacAddress();
            String imei = ScreenUtil.getImei();
            String androidId = ScreenUtil.getAndroidId();
            String iccid = GeoLocationProvider.getIccid(MakeupApplication.getCurrentApplication());

            AdvertisingIdClient.Info adInfo = null;

            // A failure to read the advertising ID is caught here so the other fields are still
            // collected. adInfo stays null and advertising_id is sent as an empty string.
            try {
                adInfo = AdvertisingIdClient.getAdvertisingIdInfo(MakeupApplication.getCurrentApplication());
            } catch (Exception e) {
                e.printStackTrace();
            }

            String advertisingId = adInfo != null ? adInfo.getId() : null;
            String gid = AnalyticsAgent.getGid();
            String accountId = AccountHelper.getAccount();

            // Each missing value is written as an empty string rather than left out, so the key
            // set stays the same. idfa and idfv are always empty here.
            guidInfo.put("guid", guid);
            guidInfo.put("app_id", 1);
            guidInfo.put("idfa", "");
            guidInfo.put("idfv", "");
            guidInfo.put("mac_addr", mac == null ? "" : mac);
            guidInfo.put("imei", imei == null ? "" : imei);
            guidInfo.put("android_id", androidId == null ? "" : androidId);
            guidInfo.put("iccid", iccid == null ? "" : iccid);
            guidInfo.put("advertising_id", advertisingId == null ? "" : advertisingId);
            guidInfo.put("gid", gid == null ? "" : gid);
            guidInfo.put("meitu_account_id", accountId == null ? "" : accountId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return encodeBase64(guidInfo.toString());
    }
}
