/*
 * Copies text sent by a page to the clipboard. execute needs a live activity and a URI. The text
 * comes from the "content" field of the page's JSON reply when the URI carries a handler code, and
 * from the content query parameter otherwise. copyText then writes it as plain text and shows a
 * success toast.
 */
package com.renvozo.makeup.common.protocol.mtscript;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.a.a.a.a.a.a_2;
import com.renvozo.makeup.R;
import com.renvozo.makeupcore.widget.toast.ToastHelper;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Objects;

/**
 * 复制脚本
 */
public class MakeupCopyScript extends BaseMakeupScript {

    @Override
    public boolean shouldThrottle() {
        // Not throttled, so each repeated copy request runs.
        return false;
    }

    @Override
    public boolean execute() {
        Activity activity = getActivity();
        if (activity == null) {
            return false;
        }
        Uri uri = getUri();
        if (uri == null) {
            return false;
        }
        CommonWebView webView = getView();
        final ParamsScript paramsScript = new ParamsScript(activity, webView, uri);
        if (paramsScript.hasHandlerCode()) {
            paramsScript.fetchParams(Objects.requireNonNull(paramsScript).new MTScriptParamsCallback<MakeupModel>(MakeupModel.class) {
                @Override
                protected void notify(String response) {
                    try {
                        JSONObject object = new JSONObject(response);
                        String content = object.optString("content");
                        copyText(content);
                    } catch (JSONException e) {
                        a_2.a(e);
                    }
                }

                @Override
                public void onReceiveValue(MakeupModel apiResult) {

                }
            });
        } else {
            uri = Uri.parse(uri.toString().replaceAll("#", "@_@"));
            String content = uri.getQueryParameter("content");
            if (content != null) {
                content = content.replace("@_@", "#");
            }
            copyText(content);
        }
        // Returns true even when nothing was copied, because copyText's result is not used.
        return true;
    }

    /**
     * Null or empty text, or a collected activity, returns false without touching the clipboard.
     */
    private boolean copyText(String content) {
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        Activity activity = getActivity();
        if (activity == null) {
            return false;
        }
        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(null, content));
        ToastHelper.showSuccessToast(R.string.copy_link_success);
        return true;
    }

    public static class MakeupModel implements UnProguard{
    }

}
