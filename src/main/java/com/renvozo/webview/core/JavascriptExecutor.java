/*
 * Runs JavaScript in a CommonWebView and routes its result back to a Java callback by wrapping the
 * expression in a prompt call tagged with NAME and a numeric id. execute stores the callback under
 * that id. onResultForScript, given the prompt's message and value, matches the tag, removes the
 * callback and delivers the decoded value on the UI thread.
 */
package com.renvozo.webview.core;

import android.text.TextUtils;

import com.renvozo.webview.utils.UIHelper;
import com.renvozo.webview.utils.Utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class JavascriptExecutor {
    private Map<String, JavascriptCallback> mCallbackMap = new ConcurrentHashMap<>();
    public static final String NAME = "MTJs:commonJsExecute";
    /**
     * JS执行的唯一标示
     */
    private long mJsResultUniqueId = 0;

    public void clear() {
        mCallbackMap.clear();
        mJsResultUniqueId = 0;
    }

    public void execute(CommonWebView webView, String js, final JavascriptCallback callback) {
        mJsResultUniqueId++;
        // Ids count up from 1 after construction or clear; e.g. the third call sends
        // prompt('MTJs:commonJsExecute#3', js), with js evaluated as the prompt's default value.
        final String apiId = mJsResultUniqueId + "";
        mCallbackMap.put(apiId, callback);
        webView.loadUrl("javascript:prompt('" +
                NAME + "#" + apiId +
                "'," + js + ")");
    }

    /**
     * 在此处处理callback
     * if return true, stop to get js java result
     */
    public boolean onResultForScript(String scrip, String msg) {
        boolean stop = false;

        if (!TextUtils.isEmpty(scrip) && scrip.startsWith(NAME)) {
            String[] split = scrip.split("#");
            // NAME contains no #, so a tagged message splits into exactly two parts; true is
            // returned for any such message, even when no callback remains for that id.
            if (split != null && split.length == 2) {
                String apiId = split[1];
                final String jsonString = Utils.unicodeDecode(msg);

                Utils.i("CommonWebView", "[" + apiId + "]onReceiveValue:" + jsonString);

                // Removing rather than reading makes each callback fire at most once.
                final JavascriptCallback callback = mCallbackMap.remove(apiId);
                if (callback != null) {
                    UIHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onReceiveValue(jsonString);
                        }
                    });
                }

                stop = true;
            }
        }
        return stop;
    }
}
