/*
 * Records a like sent from a page. execute reads id, category_id and from, taking them from the
 * page's JSON reply when a handler code is present and from the URI query otherwise. sendLike then
 * stores the id and posts a LikeEvent. Only likes whose from is "mijidetail" and whose id is
 * positive have any effect.
 */
package com.renvozo.makeup.common.protocol.mtscript;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.google.a.a.a.a.a.a_2;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.net.NetworkUtils;
import com.renvozo.makeup.R;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.bean.DaoManager;
import com.renvozo.makeup.common.protocol.event.LikeEvent;
import com.renvozo.makeupcore.widget.toast.ToastHelper;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Objects;

/**
 * 点赞脚本
 */
public class MakeupLikeScript extends BaseMakeupScript {

    @Override
    public boolean shouldThrottle() {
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
        ParamsScript paramsScript = new ParamsScript(activity, webView, uri);
        // Here missing keys become "" through optString, and an empty from is not rejected as it
        // is in the query branch; sendLike simply ignores it.
        if (paramsScript.hasHandlerCode()) {
            paramsScript.fetchParams(Objects.requireNonNull(paramsScript).new MTScriptParamsCallback<MakeupModel>(MakeupModel.class) {
                @Override
                protected void notify(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String id = jsonObject.optString("id");
                        String from = jsonObject.optString("from");
                        String categoryId = jsonObject.optString("category_id");
                        sendLike(id, categoryId, from);
                    } catch (JSONException e) {
                        a_2.a(e);
                    }
                }

                @Override
                public void onReceiveValue(MakeupModel apiResult) {

                }
            });
        } else {
            String url = uri.toString();
            // Masks '#' so it does not end the query early; the values are used without restoring
            // it, so an id such as "1#2" reads as "1@_@2" and fails to parse.
            url = url.replaceAll("#", "@_@");
            Debug.logMessage("url :" + url);
            uri = Uri.parse(url);
            String from = uri.getQueryParameter("from");
            if (TextUtils.isEmpty(from)) {
                // In the query form a missing from rejects the request; the other parameters may
                // be absent.
                return false;
            }
            String id = uri.getQueryParameter("id");
            String categoryId = uri.getQueryParameter("category_id");
            sendLike(id, categoryId, from);
        }
        return true;
    }

    /**
     * Returns false only for an empty id; every other outcome, including parse failures and a
     * missing network, returns true.
     */
    final boolean sendLike(String id, String categoryId, String from) {
        if (TextUtils.isEmpty(id)) {
            return false;
        }

        int idInt = -1;
        int categoryIdInt = -1;
        // Both parses share one try. If id parses but category_id is missing or not numeric, idInt
        // keeps its value and categoryIdInt stays -1; for example, id "12" with no category_id
        // posts a like for 12 in category -1.
        try {
            idInt = Integer.parseInt(id);
            categoryIdInt = Integer.parseInt(categoryId);
        } catch (Exception e) {
            a_2.a(e);
        }

        if ("mijidetail".equals(from)) {
            // Ids of 0 or below, including the -1 left by a failed parse, are ignored.
            if (idInt > 0) {
                //判断网络
                if (!NetworkUtils.isNetworkAvailable(MakeupApplication.getCurrentApplication())) {
                    // When offline, the like is neither stored nor posted; the toast is the only
                    // effect.
                    ToastHelper.showToast(R.string.error_network_please_check);
                    return true;
                }

                // Stored first, then posted with like set to true and the parsed or -1 category.
                DaoManager.insertLikedMiji(idInt);
                EventBus.getDefault().post(new LikeEvent(true, idInt, categoryIdInt));
            }
        }
        return true;
    }

    public static class MakeupModel implements UnProguard{
    }

}
