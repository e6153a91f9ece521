/*
 * Verifies a feedback pass key against a remote endpoint and turns the response into stored state
 * in FeedbackPrefs. verifyPassKey strips the key prefix, sends the request, and on a zero result
 * code saves the key and expiration, may switch the pre-release environment on, and then reloads
 * online data. Error codes -1 and -2 reset the stored state instead. EnvironmentChangedEvent is
 * posted whenever the pre-release flag changes, and results reach the caller through
 * VerifyCallback.
 */
package com.renvozo.makeup.setting.feedback2;

import android.text.TextUtils;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeup.api.net.HttpRequestUtil;
import com.renvozo.makeup.api.net.listener.NetCallback;
import com.renvozo.makeup.beauty.v3.material.ModelAlbumManager;
import com.renvozo.makeup.config.AppConfig;
import com.renvozo.makeup.setting.country.CountryPlaceholder;
import com.renvozo.makeup.share.util.MaterialCourseLoader;
import com.renvozo.makeup.startup.preload.OnlineDataLoader;
import com.renvozo.makeup.startup.preload.ThemeMakeupPreloader;
import com.renvozo.makeup.util.ParserConfigUtil;
import com.renvozo.makeupcore.util.ExecutorUtil;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class FeedbackVerifier {
    private static FeedbackVerifier instance;

    /**
     * Creates the single instance on the first call and returns that same object afterwards.
     */
    public static FeedbackVerifier getInstance() {
        if (instance == null) {
            instance = new FeedbackVerifier();
        }
        return instance;
    }

    private FeedbackVerifier() {
    }

    /**
     * Compares in seconds, and an expiration of 0 never expires. For example, expiration 1000 with
     * a current time of 1500 s returns true, while 0 always returns false.
     */
    public static boolean isExpired(long expirationTime) {
        long currentTime = System.currentTimeMillis() / 1000L;
        return expirationTime != 0 && (currentTime > expirationTime);
    }

    /**
     * The pre-release flag wins outright. Otherwise a negative stored time gives false and zero
     * gives true; a positive value gives true only once the current time in milliseconds is past
     * it.
     */
    public static boolean isAllowed() {
        if (FeedbackPrefs.isPreEnvironment()) {
            return true;
        } else {
            long expirationTime = FeedbackPrefs.getExpirationTime();
            if (expirationTime < 0) {
                return false;
            } else if (expirationTime == 0) {
                return true;
            } else {
                long currentTime = System.currentTimeMillis();
                if (currentTime <= expirationTime) {
                    return false;
                } else {
                    return true;
                }
            }
        }
    }

    /**
     * A key starting with "mttest:" is a test key and only sets the test flag on success. For
     * other keys, "mtsecret:" is removed, so "mtsecret:abc" sends pass=abc. When shouldVerify is
     * true, a success stores the key and expiration but does not switch the pre-release
     * environment on.
     */
    public void verifyPassKey(String passkey, final boolean shouldVerify, final VerifyCallback callback){
        // The test endpoint is used whenever the test configuration is loaded.
        String url = AppConfig.isTestConfigLoaded() ? "https://api-test.example/pre" : "https://api.example/pre";
        HashMap<String, String> params = new HashMap<>();
        // Computed before the prefix is removed, because the stripped key no longer shows which
        // kind it was.
        final boolean isTestPasskey = passkey.startsWith("mttest:");
        String key;
        if (passkey.startsWith("mtsecret:")) {
            key = passkey.replace("mtsecret:", "");
        } else {
            key = passkey.replace("mttest:", "");
        }
        params.put("pass", key);

        // Final copy of the stripped key so that the anonymous callback can store it.
        final String passkey2 = key;

        HttpRequestUtil.getInstance().requestAsync(url, params, null, new NetCallback<String>() {
            @Override
            public void onException(int errorCode, String errorString, String originResponse) {
                super.onException(errorCode, errorString, originResponse);
                // A transport exception ends in onFailure.
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void handleResult(int statusCode, String response) {
                super.handleResult(statusCode, response);
                if (statusCode == 200) {
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject dataJson;
                        try {
                            JSONObject jsonResult = new JSONObject(response);
                            final int code = jsonResult.getInt("code");
                            String msg = jsonResult.getString("msg");
                            if (code != 0) {
                                // A -1 or -2 code for a non-test key puts the three prefs back to
                                // their defaults, which makes isAllowed false. Test keys leave the
                                // stored state untouched.
                                if (code == -1 || code == -2) {
                                    if(!isTestPasskey){
                                        Debug.log("verify_", "code===" + code);
                                        FeedbackPrefs.setPreEnvironment(false);
                                        FeedbackPrefs.setExpirationTime(-1);
                                        FeedbackPrefs.setSecretPassKey("");
                                    }
                                }
                                // When msg is non-empty, onFailureWithMessage fires and then
                                // onFailure fires as well, so implementers receive both calls.
                                if (!TextUtils.isEmpty(msg)) {
                                    if (callback != null) {
                                        callback.onFailureWithMessage(msg);
                                    }
                                }
                                if (callback != null) {
                                    callback.onFailure();
                                }
                            } else {
                                // No callback is invoked on this success path for test keys.
                                if(isTestPasskey){
                                    FeedbackPrefs.setTestEnvironment(true);
                                }else{
                                    // The key is saved before the expiration check. The expired
                                    // branch clears it again.
                                    FeedbackPrefs.setSecretPassKey(passkey2);

                                    dataJson = jsonResult.getJSONObject("data");
                                    Long expirationTime = dataJson.getLong("expiration");
                                    if (expirationTime != null) {
                                        // The expired branch resets every pref, announces the
                                        // environment as off and reports failure. It returns
                                        // before the reload and before onSuccess.
                                        if (FeedbackVerifier.isExpired(expirationTime)) {
                                            FeedbackPrefs.setPreEnvironment(false);
                                            FeedbackPrefs.setExpirationTime(-1);
                                            FeedbackPrefs.setSecretPassKey("");
                                            EventBus.getDefault().post(new EnvironmentChangedEvent(false));
                                            if (callback != null) {
                                                callback.onFailure();
                                            }
                                            return;
                                        } else {
                                            FeedbackPrefs.setExpirationTime(expirationTime);
                                        }
                                    }

                                    dataJson.getLong("now");
                                    // Only the non-verify mode flips the pre-release flag on and
                                    // notifies subscribers.
                                    if (!shouldVerify) {
                                        FeedbackPrefs.setPreEnvironment(true);
                                        EventBus.getDefault().post(new EnvironmentChangedEvent(true));
                                    }

                                    // onSuccess runs before the reload is queued. Callers
                                    // therefore see success while online data is still loading.
                                    if (callback != null) {
                                        callback.onSuccess();
                                    }

                                    // 更新线上数据
                                    FeedbackVerifier.getInstance().reloadAfterVerify();
                                }
                            }
                        } catch (Exception e) {
                            // Any JSON error, such as a missing code, msg or data field, ends in
                            // onFailure.
                            com.google.a.a.a.a.a.a_2.a(e);
                            if (callback != null) {
                                callback.onFailure();
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }
                } else {
                    // Any status other than 200 counts as failure.
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }
        });
    }

    /**
     * Queues one task on ExecutorUtil that runs the reload steps in this order: reset the model
     * copy flag, load online models, switch the parser away from local parts, refresh and load
     * theme makeup, load material courses, then post CountryPlaceholder.
     */
    public void reloadAfterVerify() {
        ExecutorUtil.execute(new Runnable() {

            @Override
            public void run() {
                ModelAlbumManager.setCopyOnlineFlag(0);
                OnlineDataLoader.loadOnlineModels();
                ThemeMakeupPreloader loader = new ThemeMakeupPreloader();
                // Set before the theme loader refreshes, so the refresh below runs with it already
                // off.
                ParserConfigUtil.setParserLocalPart(false);
                loader.refreshThemeMakeup(false);
                loader.loadThemeMakeup();
                MaterialCourseLoader.loadMaterialCourse();
                EventBus.getDefault().post(new CountryPlaceholder());
            }
        });
    }

    /**
     * verifyPassKey delivers at most one onSuccess, or one onFailure that may be preceded by
     * onFailureWithMessage. A successful test key produces no call at all.
     */
    public static interface VerifyCallback {
        public void onSuccess();

        public void onFailure();

        public void onFailureWithMessage(String msg);
    }
}
