package com.renvozo.makeup.common.protocol.mtscript;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.a.a.a.a.a.a_2;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeup.api.RequestParams;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

public class MTScriptExecutor {

    /**
     * Maps a script class name to the time of its last isThrottled call, in epoch milliseconds.
     * The map is static and shared by all callers, and it is touched only inside the synchronized
     * isThrottled.
     */
    private static Map<String, Long> lastCallTimes = new HashMap<String, Long>();

    /** 处理URI */
    public static boolean handleUri(Activity activity, CommonWebView view, Uri uri) {
        boolean isHandled = false;
        final BaseMakeupScript mtScript = createScript(activity, view, uri);
        if (mtScript != null) {
            // A script runs when it does not ask for throttling, or when its class was not seen
            // within the last second; like, postData and copy return false from shouldThrottle, so
            // each call reaches execute.
            if (!mtScript.shouldThrottle() || !isThrottled(mtScript.getClass().getName())) {
                isHandled = mtScript.execute();
            }
        } else if (isMakeupUrl(uri.toString())) {
            try {
                // Set before the work, so the URI counts as handled even if the page's reply or
                // the intent later fails.
                isHandled = true;
                final ParamsScript paramsScript = new ParamsScript(activity, view, uri);
                if (paramsScript.hasHandlerCode()) {
                    paramsScript.fetchParams(Objects.requireNonNull(paramsScript).new MTScriptParamsCallback<MakeupModel>(MakeupModel.class) {
                        @Override
                        protected void notify(String s) {
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                Iterator<String> it = jsonObject.keys();
                                RequestParams requestParams = new RequestParams();
                                while (it.hasNext()) {
                                    String key = it.next();
                                    requestParams.putString(key, jsonObject.getString(key));
                                }
                                StringBuilder url = new StringBuilder();
                                url.append("makeup://");
                                url.append(uri.getHost());
                                url.append("?");
                                url.append(requestParams.encode());
                                Debug.logDebug("Debug_", "协议带handle,转换后：" + url.toString());
                                openExternal(url.toString(), paramsScript.getActivity());
                            } catch (Exception e) {
                                a_2.a(e);
                            }
                        }

                        @Override
                        protected void onReceiveValue(MakeupModel apiResult) {

                        }
                    });
                } else {
                    Debug.logDebug("Debug_", "协议没有带handle，直接处理");
                    // Without a handler code the original URI, whatever its scheme, goes to the
                    // system unchanged.
                    openExternal(uri.toString(), activity);
                }

            } catch (Exception e) {
                a_2.a(e);
            }
        }
        return isHandled;
    }

    /** 处理URI字符串 */
    public static boolean handleUriString(Activity activity, CommonWebView view, String uriStr) {
        if (!TextUtils.isEmpty(uriStr)) {
            // Null or empty strings return false before any parsing.
            return handleUri(activity, view, Uri.parse(uriStr));
        }
        return false;
    }

    /** 静态创建一个新的MTScript */
    public static BaseMakeupScript createScript(Activity activity, CommonWebView view, Uri uri) {
        BaseMakeupScript mtScript = null;

        // Only the scheme "makeup" yields a script; a null URI or any other scheme gives null and
        // leaves the fallback to the caller.
        String scheme = uri == null ? null : uri.getScheme();
        if (scheme != null && "makeup".equals(scheme)) {
            mtScript = createScriptForHost(activity, view, uri);
        }

        return mtScript;
    }

    /** 节流 */
    public static synchronized boolean isThrottled(String mClassPath) {
        Long lastCallTime = lastCallTimes.get(mClassPath);
        boolean isThrottled = false;
        if (lastCallTime != null) {
            long current = System.currentTimeMillis();
            long interval = current - lastCallTime;
            if (interval >= 0 && interval < 1000) {
                isThrottled = true;
            }
        }
        lastCallTimes.put(mClassPath, System.currentTimeMillis());
        return isThrottled;
    }

    /** 根据“host”判断MTScript种类 */
    private static BaseMakeupScript createScriptForHost(Activity activity, CommonWebView view, Uri uri) {
        BaseMakeupScript mtScript = null;

        String host = uri.getHost();
        if (!TextUtils.isEmpty(host)) {
            Class<? extends BaseMakeupScript> cls = null;

            if (!TextUtils.isEmpty(host)) {
                // The match is case-sensitive; any host other than these three leaves cls null,
                // and the method returns null.
                switch (host) {
                    case "like":
                        cls = MakeupLikeScript.class;
                        break;
                    case "postData":
                        cls = MakeupPostDataScript.class;
                        break;
                    case "copy" :
                        cls = MakeupCopyScript.class;
                        break;
                }
            }

            if (cls != null) {
                try {
                    // newInstance needs a public no-argument constructor. Any failure is logged
                    // and becomes null, which sends handleUri to its makeup-URL fallback.
                    mtScript = cls.newInstance();
                    mtScript.setActivity(activity);
                    mtScript.setView(view);
                    mtScript.setUri(uri);
                } catch (Exception e) {
                    Debug.logThrowable(e);
                    mtScript = null;
                }
            }
        }
        return mtScript;
    }

    /**
     * Starts an ACTION_VIEW intent for the URL; any exception, for example no app able to handle
     * the URI or a null activity, is caught here.
     */
    private static void openExternal(String url, Activity activity) {
        try {
            Intent intent = new Intent();
            Uri openUri = Uri.parse(url);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(openUri);
            activity.startActivity(intent);
        } catch (Exception e) {
            a_2.a(e);
        }
    }

    public static boolean isMakeupUrl(String url) {
        return !TextUtils.isEmpty(url) && url.startsWith("makeup");
    }

    /**
     * Empty type used only as the callback's type argument to meet the UnProguard bound; the value
     * passed to onReceiveValue is ignored.
     */
    public static class MakeupModel implements UnProguard{
    }
}
