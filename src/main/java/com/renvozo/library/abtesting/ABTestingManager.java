/*
 * Fetches AB test codes from a server, caches them in SharedPreferences and answers membership
 * queries against that cache. init(Context, AbConfig) must run first: it stores the config and
 * registers the receivers once. requestAbCodes lets only one request run at a time through the
 * tri-state requesting flag. On a first call with no network, it reports the cached codes instead
 * of posting. requestWithRetry posts an AbRequest, stores the decrypted reply via saveAbCodes,
 * then notifies the listener and optional broadcasts. isInAbTesting parses the cache into the
 * shared codes set, which saveAbCodes and clearAbCodes reset to null so the next query re-reads
 * storage.
 */
package com.renvozo.library.abtesting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.renvozo.net.http.HttpRequest;
import com.renvozo.net.http.HttpResponse;
import com.renvozo.net.http.callback.ResponseCallback;
import com.renvozo.library.abtesting.util.NetworkUtils;
import com.renvozo.library.abtesting.broadcast.ABTestingBroadcastReceiver;
import com.renvozo.library.abtesting.broadcast.ABTestingNetworkBroadcastReceiver;
import com.renvozo.library.abtesting.broadcast.BroadcastSender;

import java.net.HttpURLConnection;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * AB 码的请求、本地缓存与查询。
 */
public final class ABTestingManager {

    private static final String TAG = "ABTestingManager";
    private static final String PREF_NAME = "sp_ab_testing";
    private static final String KEY_AB_CODES = "ab_codes";
    /**
     * Guards the codes set and the check-and-set of requesting; every read and write of codes
     * happens inside a block on this lock.
     */
    private static final Object LOCK = new Object();

    private static boolean debug = false;
    /**
     * Extra attempts after the first failed post; with 1, a request is posted at most twice before
     * abcode_retryFail is sent.
     */
    private static int retries = 1;

    /**
     * Replaced on every init(Context, AbConfig) call, even after the first; each new AbRequest
     * captures the value current when the request starts.
     */
    private volatile static AbConfig config;
    /**
     * Receives the cached code string in notifyResult whenever it is non-null.
     */
    private static AbCodeListener listener;

    /**
     * Lazily parsed form of the stored JSON array; null means it must be rebuilt from
     * SharedPreferences on the next isInAbTesting call.
     */
    private static Set<Integer> codes;
    private static BroadcastReceiver networkReceiver;

    private static boolean initialized = false;
    /**
     * Tri-state: null before any request in this process, true while one is in flight, false once
     * one has ended; only null marks the first request that may take the offline shortcut.
     */
    private static volatile Boolean requesting = null;

    /**
     * 请求 AB 码（同步请求网络，发送广播）
     *
     * @param context Context
     */
    public static void init(Context context) {
        // Synchronous post with broadcasts; it does not set config, so it stops in isValidConfig
        // unless init(Context, AbConfig) already supplied a valid one.
        requestAbCodesOnce(context, false);
    }

    /**
     * 初始化，注册网络变化与 AB 码相关的广播接收器。
     */
    public static synchronized void init(Context context, AbConfig config) {
        if (context == null || config == null) {
            Log.e(TAG, "init: failed, context or config is null");
            return;
        }

        final Context applicationContext = context.getApplicationContext();

        // Stored before the initialized check so a later call can swap in a new config without
        // registering the receivers again.
        ABTestingManager.config = config;

        if (initialized) {
            return;
        }

        initialized = true;

        // On API 24 and later the connectivity receiver is registered at runtime, posted to the
        // main looper, which rechecks networkReceiver before registering.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && networkReceiver == null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (networkReceiver == null) {
                        if (debug) {
                            Log.d(TAG, "run: register connectivity receiver on API 24+");
                        }
                        networkReceiver = new ABTestingNetworkBroadcastReceiver();
                        // Registered on the application context so the receiver is not tied to the
                        // lifetime of the caller's component.
                        applicationContext.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
                    }
                }
            });
        }

        // The local receiver handles the two in-app actions for getting and requesting codes; it
        // is registered only on the first successful init.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.renvozo.library.abtesting.ACTION_GET_ABTESTING_CODE");
        intentFilter.addAction("com.renvozo.library.abtesting.ACTION_REQUEST_ABTESTING_CODE");
        LocalBroadcastManager.getInstance(context).registerReceiver(new ABTestingBroadcastReceiver(),
                intentFilter);
    }

    /**
     * 向AB Server请求新的AB码，并发送广播
     **/
    public static void requestAbCodesOnce(Context context, boolean asyncHttpMode) {
        requestAbCodes(context, asyncHttpMode, true);
    }

    /**
     * 向AB Server请求新的AB码
     *
     * @param context         Context
     * @param asyncHttpMode   是否异步请求网络
     * @param sendBroadcast   是否发送广播
     */
    public static void requestAbCodes(Context context, boolean asyncHttpMode, boolean sendBroadcast) {
        if (context == null) {
            Log.e(TAG, "requestABTestingCode context == null");
            return;
        }
        // Uses the static config set by init; a missing or invalid one stops here without any
        // event or broadcast.
        if (!isValidConfig(config))
            return;

        boolean firstRequest;
        // Check-and-set under LOCK so two callers cannot both start a request; a call made while
        // one is in flight returns with no callback or broadcast.
        synchronized (LOCK) {
            if (requesting != null && requesting) {
                return;
            }
            firstRequest = requesting == null;
            requesting = true;
        }

        // 首次请求且无网络时，直接返回本地缓存的AB码
        if (firstRequest) {
            // Read before the connectivity check so the offline path can broadcast the cached
            // codes. That path sets requesting to false, so the next call is no longer first and
            // will post even if still offline.
            String codes = getAbCodeString(context);
            if (!NetworkUtils.isConnected(context)) {
                requesting = false;
                if (debug) Log.d(TAG, "requestABTestingCode: no connection & first startup");
                BroadcastSender.sendEvent(context, "abcode_noConnection");
                if (sendBroadcast) {
                    BroadcastSender.sendErrorCode(context, -100);
                    BroadcastSender.sendAbCodes(context, codes);
                }

                // An empty cache adds the abcode_noLastCode event and, with broadcasts on, error
                // -300 after -100.
                if (TextUtils.isEmpty(codes)) {
                    BroadcastSender.sendEvent(context, "abcode_noLastCode");
                    if (sendBroadcast) {
                        BroadcastSender.sendErrorCode(context, -300);
                    }
                }
                return;
            }
        }

        // Passes the application context so the response callback holds that rather than the
        // caller's context.
        requestWithRetry(new AbRequest(config), context.getApplicationContext(), asyncHttpMode, sendBroadcast, retries);
    }

    public static void setDebug(boolean en) {
        debug = en;
    }

    public static boolean isDebugEnabled() {
        return debug;
    }

    /**
     * 判断是否处于某AB测试分组内
     *
     * @param abCode int，分组的唯一标示
     * @return boolean, true,处于该分组，false不处于该分组
     **/
    public static boolean isInAbTesting(Context context,int abCode) {
        if (context == null) {
            Log.e(TAG, "isInABTesting context == null");
            return false;
        }

        // Only positive codes can match; zero or a negative value returns false even if stored.
        if (abCode <= 0){
            return false;
        }

        boolean inAbTesting = false;
        synchronized (LOCK) {
            // Storage is read on every call, but it is parsed only while codes is null.
            String abCodeStr = getAbCodeString(context.getApplicationContext());
            // Example: stored "[3,7]" with abCode 7 fills codes with 3 and 7 and returns true;
            // later calls answer from the set until saveAbCodes or clearAbCodes reset it.
            if (codes == null) {
                codes = new HashSet<>();
                try {
                    JSONArray jArr = new JSONArray(abCodeStr);
                    for (int i = 0; i < jArr.length(); i++) {
                        // A bad element is logged and skipped so one unreadable entry does not
                        // discard the rest.
                        try {
                            if (!jArr.isNull(i)) {
                                int code = jArr.getInt(i);
                                codes.add(code);
                                if (abCode == code) {
                                    inAbTesting = true;
                                }
                            }
                        } catch (Exception e) {
                            Log.e(TAG, e.toString());
                        }
                    }
                } catch (JSONException e) {
                    // Text that is not a JSON array leaves codes null, so the next call tries to
                    // parse storage again.
                    codes = null;
                    Log.e(TAG, e.toString());
                    return false;
                }
            }
            return inAbTesting || codes.contains(abCode);
        }
    }

    /**
     * Package-private so AbRequest can recheck before posting. Requires a 16-character appKey, a
     * 32-character encryptKey and appKeyVersion of at least 1; each failure logs a warning and
     * returns false.
     */
    static boolean isValidConfig(AbConfig config) {
        if (config == null) {
            Log.w(TAG, "ABTesting config=null");
            return false;
        }

        if (TextUtils.isEmpty(config.getAppKey()) || config.getAppKey().length() != 16) {
            Log.w(TAG, "ABTesting appKey is invalidate");
            return false;
        }

        if (TextUtils.isEmpty(config.getEncryptKey()) || config.getEncryptKey().length() != 32) {
            Log.w(TAG, "ABTesting encryptKey is invalidate");
            return false;
        } else if (config.appKeyVersion < 1) {
            Log.w(TAG, "ABTesting appKeyVersion input error");
            return false;
        }
        return true;
    }

    /**
     * Returns the stored JSON array text, or an empty string for a null context or when nothing is
     * stored; it never consults the parsed codes set.
     */
    public static String getAbCodeString(Context context) {
        String abCodes = "";
        if (context == null) {
            Log.e(TAG, "getABTestingCodeString context == null");
        } else {
            SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            abCodes = prefs.getString(KEY_AB_CODES, "");
            if (debug) {
                Log.d(TAG, "get ABTestingCode from SharedPreferences=" + abCodes);
            }
        }
        return abCodes;
    }

    /**
     * Expects the decrypted reply as a JSON object whose ab_codes member is an array and stores
     * that array's text; a missing member or bad JSON is logged and leaves storage unchanged.
     */
    private static void saveAbCodes(Context context, String jsonStr) {
        if (context == null) {
            Log.e(TAG, "setABTestingCodes context == null");
            return;
        }

        // Cleared first, so the set is reset even when the reply is empty or cannot be parsed.
        synchronized (LOCK) {
            if (debug) {
                Log.d(TAG, "clear ABTestingSet");
            }
            codes = null;
        }

        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                final JSONObject jason = new JSONObject(jsonStr);
                JSONArray value = jason.getJSONArray(KEY_AB_CODES);
                if (value != null) {
                    String abCodes = value.toString();
                    if (TextUtils.isEmpty(abCodes)) {
                        abCodes = "";
                    }
                    // commit() writes synchronously, so the getAbCodeString call in notifyResult
                    // right after sees the new value. The set is cleared again because a query may
                    // have rebuilt it from the old value during the write.
                    SharedPreferences.Editor edit = getPrefs(context).edit();
                    edit.putString(KEY_AB_CODES, abCodes);
                    edit.commit();
                    synchronized (LOCK) {
                        codes = null;
                    }
                    if (debug) {
                        Log.d(TAG, "set ABTestingCode and save to SharedPreferences=" + abCodes);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
    }

    /**
     * 请求AB码，请求失败时按剩余次数重试
     */
    private static void requestWithRetry(final AbRequest request, final Context context, boolean asyncHttpMode,
                                         final boolean sendBroadcast, final int retries) {
        // retries counts the extra attempts left; each failure recurses with one less. A negative
        // value only clears the flag.
        if (retries < 0) {
            requesting = false;
            return;
        }

        // Set again on each attempt so the flag stays true across retries.
        requesting = true;

        request.post(new ResponseCallback() {
            @Override
            public void onFailure(HttpRequest httpRequest, Exception e) {
                Log.e(TAG, e.toString());

                // Example with retries 1: the first failure posts again with 0; a second failure
                // sends abcode_retryFail, error -200 if broadcasting, then notifyResult(false).
                if (retries > 0) {
                    requestWithRetry(request, context, asyncHttpMode, sendBroadcast, retries - 1);
                    if (debug)
                        Log.d(TAG, "handleException: retry : " + retries);
                    return;
                } else {
                    BroadcastSender.sendEvent(context, "abcode_retryFail");
                    if (sendBroadcast) {
                        BroadcastSender.sendErrorCode(context, -200);
                    }

                    notifyResult(false);
                    if (debug) {
                        Log.d(TAG, "handleException: retry failed");
                    }
                }
            }

            // Shared end point for success and failure: clears the request flag, then hands the
            // cached codes, old or newly saved, to the listener and the broadcast. On failure, an
            // empty cache also reports abcode_noLastCode and -300.
            private void notifyResult(boolean success) {
                requesting = false;
                String codes = getAbCodeString(context);
                if (listener != null) {
                    listener.onCodesReady(codes);
                }

                if (!success && TextUtils.isEmpty(codes)) {
                    BroadcastSender.sendEvent(context, "abcode_noLastCode");
                    if (sendBroadcast) {
                        BroadcastSender.sendErrorCode(context, -300);
                    }
                }

                if (sendBroadcast) {
                    BroadcastSender.sendAbCodes(context, codes);
                }
            }

            @Override
            public void onResponse(HttpResponse httpResponse) {
                // Only HTTP 200 is parsed; other statuses go straight to notifyResult(false) with
                // no retry, unlike transport failures in onFailure.
                int code = httpResponse.code();
                if (code == HttpURLConnection.HTTP_OK) {
                    AbResponse response = request.parseResponse(httpResponse.body());
                    String data = response.getData();
                    // A reply that failed its status or length checks yields null data. Nothing is
                    // saved, but notifyResult(true) still runs and reports the previous cache.
                    if (!TextUtils.isEmpty(data)) {
                        if (isDebugEnabled()) {
                            Log.d(TAG, "server response ab_codes: " + data);
                        }
                        saveAbCodes(context, data);
                    }
                    notifyResult(true);
                } else {
                    notifyResult(false);
                    Log.e(TAG, "httpResponse.code()=" + code);
                }
            }
        }, asyncHttpMode);
    }

    /**
     * 清除本地缓存的ab code
     *
     * @param context Context
     */
    public static void clearAbCodes(Context context) {
        // Empties both the parsed set and storage; apply() writes asynchronously, but later reads
        // through the same preferences already see the empty value.
        if (debug) {
            Log.d(TAG, "clear ABTestingCode from SharedPreferences, reset to [0]");
        }
        synchronized (LOCK) {
            codes = null;
        }
        getPrefs(context).edit().putString(KEY_AB_CODES, "").apply();
        if (debug) {
            Log.d(TAG, "set ABTestingCode and save to SharedPreferences=");
        }
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
