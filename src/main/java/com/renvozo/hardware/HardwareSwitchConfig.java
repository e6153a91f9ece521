/*
 * Holds hardware and AR feature switches that default to true, are restored from preferences when
 * the instance is created, and may be refreshed from a remote JSON service. On Android 18 or
 * later, when the network is available and the request interval has elapsed, init starts a
 * background thread that fetches the switches. That thread overwrites the fields, persists them
 * along with the request time and notifies the listener. Callers can read the switches through the
 * query methods at any time and see the cached values until the refresh lands.
 */
package com.renvozo.hardware;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renvozo.library.util.net.NetworkUtils;
import com.renvozo.library.util.prefs.PreferenceUtils;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class HardwareSwitchConfig {

    public static final String TAG = HardwareSwitchConfig.class.getSimpleName();
    private static final String hardware_config_sp = "HardwareOnlineSwitchAdapter";
    private static final String key_request_time = "last_request_time";

    /**
     * Each key names both a field in the response's data object and the preference entry that
     * caches it.
     */
    private interface OnlineConfigKeys {
        String hardwareEncode = "hd_encoding";
        String hardwareImport = "hd_import";
        String hardwareRecord = "hd_record";
        String hardwareSave = "hd_save";
        String ar = "ar";
        String liveAr = "live_ar";
        String variousBackground = "various_background";
    }

    /**
     * Volatile together with the double check in getInstance, so other threads see a fully built
     * instance.
     */
    private static volatile HardwareSwitchConfig instance = null;

    /**
     * Volatile because the refresh thread writes these while other threads read them through the
     * query methods.
     */
    private volatile boolean hardwareEncode = true;
    private volatile boolean hardwareImport = true;
    private volatile boolean hardwareSave = true;
    private volatile boolean hardwareRecord = true;
    private volatile boolean ar = true;
    private volatile boolean liveAr = true;
    private volatile boolean variousBackground = true;

    /**
     * Minimum gap between remote requests, in milliseconds; the default is one hour.
     */
    private long requestInterval = 3600000L;
    private boolean debug = false;
    private OkHttpClient httpClient = new OkHttpClient();

    public interface ResultListener {
        public void onResult(String result);
    }

    private ResultListener listener;

    public static HardwareSwitchConfig getInstance() {
        if (instance == null) {
            synchronized (HardwareSwitchConfig.class) {
                if (instance == null) {
                    instance = new HardwareSwitchConfig();
                }
            }
        }
        return instance;
    }

    private HardwareSwitchConfig() {
        loadCache();
    }

    public void setRequestInterval(long requestInterval) {
        this.requestInterval = requestInterval;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * Builds a GET URL carrying the device model, softId and SDK level, with the beta or
     * production host chosen by isBeta, and runs it synchronously on the calling thread. It
     * returns the body on a successful status and an empty string on any other status or an
     * IOException; init treats an empty string as nothing to apply.
     */
    private String requestConfig(final int softId, final boolean isBeta) {
        final String prefix = (isBeta ? "http://betaapi.data.example" : "https://api.data.example") + "/update/hardware_switch/data";
        StringBuilder sb = new StringBuilder(256);
        sb.append(prefix);
        sb.append("?");
        sb.append("device").append("=").append(Build.MODEL);
        sb.append("&");
        sb.append("softid").append("=").append(softId);
        sb.append("&");
        sb.append("osversion").append("=").append(Build.VERSION.SDK_INT);
        if (debug) {
            Log.d(TAG, sb.toString());
        }

        Request request = new Request.Builder().url(sb.toString()).build();
        String result = "";
        try {
            Response response = httpClient.newCall(request).execute();
            if (response.isSuccessful()) {
                // string() reads the whole body and closes it, so only the unsuccessful branch
                // needs an explicit close.
                result = response.body().string();
            } else {
                response.close();
            }
        } catch (IOException ex) {
            ThrowableExtension.printStackTrace(ex);
        }
        if (debug) {
            Log.d(TAG, result);
        }
        return result;
    }

    private void loadCache() {
        // When no preference exists, each cached value falls back to the field's current value,
        // which is true on a fresh instance.
        hardwareEncode = PreferenceUtils.getBoolean(hardware_config_sp, OnlineConfigKeys.hardwareEncode, hardwareEncode);
        hardwareImport = PreferenceUtils.getBoolean(hardware_config_sp, OnlineConfigKeys.hardwareImport, hardwareImport);
        hardwareRecord = PreferenceUtils.getBoolean(hardware_config_sp, OnlineConfigKeys.hardwareRecord, hardwareRecord);
        hardwareSave = PreferenceUtils.getBoolean(hardware_config_sp, OnlineConfigKeys.hardwareSave, hardwareSave);
        ar = PreferenceUtils.getBoolean(hardware_config_sp, OnlineConfigKeys.ar, ar);
        liveAr = PreferenceUtils.getBoolean(hardware_config_sp, OnlineConfigKeys.liveAr, liveAr);
        variousBackground = PreferenceUtils.getBoolean(hardware_config_sp, OnlineConfigKeys.variousBackground, variousBackground);
    }

    private boolean shouldRequest() {
        // A missing timestamp reads as -1, which makes the interval larger than the request
        // interval, so the first call requests.
        long lastTime = PreferenceUtils.getLong(hardware_config_sp, key_request_time, -1L);
        long timeInterval = System.currentTimeMillis() - lastTime;
        if (debug) {
            Log.d(TAG, "isNeedRequestAPI timeInterval = " + timeInterval + " mRequestInterval = " + requestInterval);
        }
        // With the one-hour default, 30 minutes after the last request the interval is 1,800,000,
        // which is not above 3,600,000, so no request is made. A non-positive interval, as when
        // the clock has moved back, also requests.
        return timeInterval <= 0 || timeInterval > requestInterval;
    }

    private boolean isAndroidVersionSupported() {
        return Build.VERSION.SDK_INT >= 18;
    }

    /**
     * Returns without any request below API 18, with no network, or before the interval has
     * passed; in those cases the cached switches stay in effect. The request time is saved only
     * after a successful parse, so a failed attempt is retried on the next init call.
     */
    public void init(final int softId, final boolean isBeta, Context context) {
        if (!isAndroidVersionSupported()) {
            if (debug) {
                Log.d(TAG, "init " + "AndroidVersion = " + Build.VERSION.SDK_INT + " < 18");
            }
            return;
        }

        boolean canNetwork = NetworkUtils.isNetworkEnabled(context);
        if (debug) {
            Log.d(TAG, "init" + " canNetwork = " + canNetwork + " HardwareEncode = " + hardwareEncode + " HardwareImport = " + hardwareImport + " HardwareRecord = " + hardwareRecord + " HardwareSave = " + hardwareSave + " AR = " + ar + " LiveAR = " + liveAr + " Fabby = " + variousBackground);
        }

        if (canNetwork && shouldRequest()) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    String result = requestConfig(softId, isBeta);

                    if (!TextUtils.isEmpty(result)) {
                        try {
                            JSONObject json = new JSONObject(result);
                            // optInt yields 0 when code is absent, so a response without it is
                            // handled like success. A missing data object then throws
                            // JSONException, which is caught and leaves the fields unchanged.
                            int code = json.optInt("code");

                            if (code == 0) {
                                json = json.getJSONObject("data");
                                // A key missing from data resets its switch to true rather than
                                // keeping the earlier value.
                                hardwareEncode = json.optBoolean(OnlineConfigKeys.hardwareEncode, true);
                                hardwareImport = json.optBoolean(OnlineConfigKeys.hardwareImport, true);
                                hardwareRecord = json.optBoolean(OnlineConfigKeys.hardwareRecord, true);
                                hardwareSave = json.optBoolean(OnlineConfigKeys.hardwareSave, true);
                                ar = json.optBoolean(OnlineConfigKeys.ar, true);
                                liveAr = json.optBoolean(OnlineConfigKeys.liveAr, true);
                                variousBackground = json.optBoolean(OnlineConfigKeys.variousBackground, true);

                                PreferenceUtils.putBoolean(hardware_config_sp, OnlineConfigKeys.hardwareEncode, hardwareEncode);
                                PreferenceUtils.putBoolean(hardware_config_sp, OnlineConfigKeys.hardwareImport, hardwareImport);
                                PreferenceUtils.putBoolean(hardware_config_sp, OnlineConfigKeys.hardwareRecord, hardwareRecord);
                                PreferenceUtils.putBoolean(hardware_config_sp, OnlineConfigKeys.hardwareSave, hardwareSave);
                                PreferenceUtils.putBoolean(hardware_config_sp, OnlineConfigKeys.ar, ar);
                                PreferenceUtils.putBoolean(hardware_config_sp, OnlineConfigKeys.liveAr, liveAr);
                                PreferenceUtils.putBoolean(hardware_config_sp, OnlineConfigKeys.variousBackground, variousBackground);
                                // The time is stored after all the switches, which marks this
                                // refresh complete and starts a new interval for shouldRequest.
                                PreferenceUtils.putLong(hardware_config_sp, key_request_time, System.currentTimeMillis());

                                // The listener runs on this background thread and receives the raw
                                // response text.
                                if (listener != null) {
                                    listener.onResult(result);
                                }

                            }
                        } catch (JSONException ex) {
                            ThrowableExtension.printStackTrace(ex);
                        }
                    }

                    if (debug) {
                        Log.d(TAG, "after requestOnlineConfigs HardwareEncode = " + hardwareEncode + " HardwareImport = " + hardwareImport + " HardwareRecord = " + hardwareRecord + " HardwareSave = " + hardwareSave + " AR = " + ar + " LiveAR = " + liveAr + " Fabby = " + variousBackground);
                    }
                }
            });
            thread.start();
        }

    }

    public boolean isHardwareEncodeSupported() {
        return isAndroidVersionSupported() && hardwareEncode;
    }

    /**
     * Recording also requires hardware encoding, so the API level check and both switches must all
     * pass.
     */
    public boolean isHardwareRecordSupported() {
        return isHardwareEncodeSupported() && hardwareRecord;
    }

}
