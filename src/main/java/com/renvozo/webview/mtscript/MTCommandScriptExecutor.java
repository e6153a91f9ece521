package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.core.JavascriptCallback;
import com.renvozo.webview.listener.MTCommandScriptListener;
import com.renvozo.webview.utils.Utils;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Runs the page's mtcommand://<command> scripts. Commands: openCamera, openAlbum, sharePhoto,
 * sharePageInfo, openWebview, loading, bounces, logEvent, httpGetRequest, httpPostRequest,
 * download. Parameters come from the page by handler, else from the query.
 */
public final class MTCommandScriptExecutor {
    private static final String TAG = "MTCommandScriptExecutor";
    private static final Map<String, Long> lastCallTimes = new HashMap<>();
    private static final Set<String> processing = Collections.synchronizedSet(new HashSet<String>());

    private MTCommandScriptExecutor() {
    }

    public static boolean isMTCommandScript(String url) {
        return !TextUtils.isEmpty(url) && url.startsWith("mtcommand://");
    }

    /** Whether this script is being run now. */
    public static boolean isProcessing(String script) {
        return processing.contains(script);
    }

    public static boolean execute(Activity activity, CommonWebView webView, Uri uri, MTCommandScriptListener listener) {
        MTScript script = create(activity, webView, uri);
        if (script == null) {
            Utils.w(TAG, "unknown script: " + uri);
            return false;
        }
        script.setListener(listener);
        String command = uri.getHost();
        if (script.isNeedProcessInterval() && isThrottled(command)) {
            Utils.w(TAG, "script too frequent: " + uri);
            return true;
        }
        String key = uri.toString();
        processing.add(key);
        try {
            return script.execute();
        } finally {
            processing.remove(key);
        }
    }

    private static synchronized boolean isThrottled(String command) {
        long now = System.currentTimeMillis();
        Long last = lastCallTimes.put(command, now);
        return last != null && now - last >= 0 && now - last < 1000;
    }

    private static MTScript create(Activity activity, CommonWebView webView, Uri uri) {
        String host = uri == null ? null : uri.getHost();
        if (host == null) {
            return null;
        }
        switch (host) {
            case "openCamera":
                return new MTCommandOpenCameraScript(activity, webView, uri);
            case "openAlbum":
                return new MTCommandOpenAlbumScript(activity, webView, uri);
            case "sharePhoto":
                return new MTCommandSharePhotoScript(activity, webView, uri);
            case "sharePageInfo":
            case "openWebview":
            case "loading":
            case "bounces":
            case "logEvent":
            case "httpGetRequest":
            case "httpPostRequest":
            case "download":
                return new ListenerScript(activity, webView, uri);
            default:
                return null;
        }
    }

    /**
     * The commands that only hand their parameters to the app's listener (and, where there is
     * an answer, send it back to the page).
     */
    private static final class ListenerScript extends MTScript {

        ListenerScript(Activity activity, CommonWebView webView, Uri uri) {
            super(activity, webView, uri);
        }

        @Override
        public boolean execute() {
            if (getListener() == null || getActivity() == null) {
                return false;
            }
            if (hasHandlerCode() && getWebView() != null) {
                getWebView().executeJavascript("MTJs.getParams(" + getHandlerCode() + ")", new JavascriptCallback() {
                    @Override
                    public void onReceiveValue(String value) {
                        JSONObject params;
                        try {
                            params = TextUtils.isEmpty(value) ? new JSONObject() : new JSONObject(value);
                        } catch (Exception e) {
                            params = new JSONObject();
                        }
                        run(params);
                    }
                });
            } else {
                JSONObject params = new JSONObject();
                Uri uri = getUri();
                for (String name : uri.getQueryParameterNames()) {
                    try {
                        params.put(name, uri.getQueryParameter(name));
                    } catch (Exception ignored) {
                    }
                }
                run(params);
            }
            return true;
        }

        private void run(final JSONObject params) {
            final MTCommandScriptListener listener = getListener();
            final Activity activity = getActivity();
            if (listener == null || activity == null) {
                return;
            }
            switch (getUri().getHost()) {
                case "sharePageInfo":
                    listener.onWebViewShare(activity, params.optString("image"), params.optString("title"),
                            params.optString("description"), params.optString("link"),
                            new MTCommandScriptListener.ShareCallback() {
                                @Override
                                public void onShareSuccess(String platform) {
                                    doJsPostMessage("{platform:'" + platform + "'}");
                                }
                            });
                    break;
                case "openWebview": {
                    OpenWebViewConfig config = new OpenWebViewConfig();
                    config.isNeedShareButton = isTrue(params.optString("share"));
                    listener.onOpenWebViewActivity(activity, isTrue(params.optString("closeSelf")),
                            params.optString("url"), params.optString("shareUrl"), config);
                    break;
                }
                case "loading":
                    listener.onWebViewLoadingStateChanged(activity, isTrue(params.optString("show")));
                    break;
                case "bounces":
                    listener.onWebViewBouncesEnableChanged(activity, isTrue(params.optString("enable")));
                    break;
                case "logEvent":
                    listener.onWebViewLogEvent(activity, params.optString("event"), toMap(params.optJSONObject("params")));
                    break;
                case "httpGetRequest":
                case "httpPostRequest":
                    request(listener, activity, params);
                    break;
                case "download":
                    listener.onDownloadFile(activity, params.optString("url"), params.optString("path"),
                            new MTCommandScriptListener.DownloadCallback() {
                                @Override
                                public void onSuccess() {
                                    doJsPostMessage("{code:0}");
                                }

                                @Override
                                public void onError() {
                                    doJsPostMessage("{code:-1}");
                                }
                            });
                    break;
                default:
                    break;
            }
        }

        /** The listener runs the request off the main thread; the body goes back to the page. */
        private void request(final MTCommandScriptListener listener, final Activity activity, final JSONObject params) {
            final NetworkConfig config = new NetworkConfig();
            if (params.has("timeout")) {
                config.timeout = params.optLong("timeout", config.timeout);
            }
            final boolean post = "httpPostRequest".equals(getUri().getHost());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String url = params.optString("url");
                    String result = post
                            ? listener.onDoHttpPostSyncRequest(activity, url, toMap(params.optJSONObject("params")),
                            toMap(params.optJSONObject("data")), config)
                            : listener.onDoHttpGetSyncRequest(activity, url, toMap(params.optJSONObject("params")), config);
                    final String data = JSONObject.quote(result == null ? "" : result);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            doJsPostMessage("{response:" + data + "}");
                        }
                    });
                }
            }, TAG).start();
        }

        private static boolean isTrue(String value) {
            return "1".equals(value) || "true".equalsIgnoreCase(value);
        }

        private static HashMap<String, String> toMap(JSONObject object) {
            HashMap<String, String> map = new HashMap<>();
            if (object != null) {
                Iterator<String> keys = object.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    map.put(key, object.optString(key));
                }
            }
            return map;
        }

        @Override
        public boolean isNeedProcessInterval() {
            return false;
        }
    }
}
