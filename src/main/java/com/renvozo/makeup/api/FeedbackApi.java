/*
 * Talks to the feedback service. loadChats pages through the conversation 20 entries at a time,
 * and submitFeedback posts a FeedbackInfo with account, push-token and push-channel details. Both
 * switch to the test host when the test config is loaded and send through requestWithPath. That
 * fires onStartRequest and merges in BaseApi's common parameters, while values set here, such as
 * version and channel, take precedence for the keys that addCommonParams only fills when missing.
 */
package com.renvozo.makeup.api;

import android.text.TextUtils;

import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.bean.Chat;
import com.renvozo.makeup.config.AppConfig;
import com.renvozo.makeup.push.token.PushTokenStore;
import com.renvozo.makeup.setting.account.countrycode.AccountHelper;
import com.renvozo.makeup.util.RequestParametersUtil;
import com.renvozo.pushkit.sdk.MeituPush;
import com.renvozo.pushkit.sdk.info.PushChannel;

public class FeedbackApi extends BaseApi {

    /**
     * A negative lastId means the first page and sends no lastid. For example, -1 omits it, while
     * 40 sends lastid 40.0 as a double.
     */
    public void loadChats(float lastId, ApiCallback<Chat> callback) {
        String url = "https://api.app.example/suggest/data";

        RequestParams params = new RequestParams();
        params.putString("uid", AccountHelper.getOldAccount());
        params.putString("", "1");
        params.putString("token", PushTokenStore.getToken(MakeupApplication.getCurrentApplication()));

        // The soft id is fixed at 2 here instead of coming from CommonParams.
        params.putInt("softid", 2);

        params.putInt("pernum", 20);
        if (lastId >= 0) {
            params.putDouble("lastid", lastId);
        }

        if (AppConfig.isTestConfigLoaded()) {
            url = "https://apitest.app.example/suggest/data";
        }

        requestWithPath(url, params, "GET", callback);
    }

    public void submitFeedback(FeedbackInfo info, ApiCallback<Chat> callback) {
        String url = "https://api.app.example/suggest/submit";
        RequestParams params = new RequestParams();
        // The uid is sent only when an account id exists.
        if (AccountHelper.hasAccountId()) {
            params.putString("uid", AccountHelper.getOldAccount());
        }
        String tkn = PushTokenStore.getToken(MakeupApplication.getCurrentApplication());
        // An empty push token is replaced by the current time in milliseconds, so the token field
        // is never empty.
        if (TextUtils.isEmpty(tkn)) {
            tkn = String.valueOf(System.currentTimeMillis());
        }
        PushChannel pushChannel = MeituPush.getPushChannel(MakeupApplication.getCurrentApplication());
        // A missing push channel is sent as 0.
        params.putInt("", pushChannel == null ? 0 : pushChannel.getPushChannelId());
        params.putString("token", tkn);
        params.putInt("softid", info.getSoftId());
        params.putString("", "1");
        params.putString("version", info.getVersion());
        params.putString("device", info.getDevice());
        params.putString("equipment", info.getEquipment());
        params.putString("osversion", info.getOsVersion());
        params.putString("contact", info.getContact());
        params.putString("channel", info.getChannel());
        params.putString("content", info.getContent());
        params.putString("log", info.getLog());
        params.putString("image", info.getImage());
        params.putString("uname", info.getUserName());
        // label_id is sent only for label 29. Every other label, including the default 0, is left
        // out.
        if (info.getLabelId() == 29) {
            params.putInt("label_id", info.getLabelId());
        }

        // The test config also adds istest=1 and switches to the test host.
        if (AppConfig.isTestConfigLoaded()) {
            params.putInt("istest", 1);
            url = "https://apitest.app.example/suggest/submit";
        }

        // Applied after every feedback field is set and before requestWithPath merges in the
        // common parameters.
        RequestParametersUtil.addEncryptedInfo(params);

        // POST sends the parameters as a field map, not a query string.
        requestWithPath(url, params, "POST", callback);
    }
}
