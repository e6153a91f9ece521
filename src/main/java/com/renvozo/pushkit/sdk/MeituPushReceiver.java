/*
 * Turns push broadcasts into calls on app-defined callbacks: onReceive reads an action code and a
 * channel id from the intent extras, maps the channel through PushChannel, and switches on the
 * action. Nothing is dispatched when the extras are missing, when MeituPush.isCombine reports -1,
 * or when the channel maps to NONE. Payload actions are parsed, filtered for duplicates and
 * optionally reported as arrived before reaching onPush or onClickedPush; token actions are passed
 * to PushTaskManager before onReceiveToken. Subclasses must implement the three abstract
 * callbacks, while the bind, unbind, upload and combine result callbacks are empty unless
 * overridden.
 */
package com.renvozo.pushkit.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.renvozo.pushkit.PushApiClient;
import com.renvozo.pushkit.PushConfig;
import com.renvozo.pushkit.PushKitHelper;
import com.renvozo.pushkit.PushTaskManager;
import com.renvozo.pushkit.sdk.info.PushChannel;
import com.renvozo.pushkit.sdk.info.PushInfo;
import com.renvozo.pushkit.sdk.info.TokenInfo;

public abstract class MeituPushReceiver extends BroadcastReceiver {
    /**
     * Called for a payload that was not clicked, after duplicate filtering and any arrival report.
     */
    protected abstract void onPush(Context context, PushInfo pushInfo, PushChannel pushChannel);

    /**
     * Called for a clicked payload; clicked payloads skip the channel match and the arrival
     * report.
     */
    protected abstract void onClickedPush(Context context, PushInfo pushInfo, PushChannel pushChannel);

    /**
     * Receives each non-empty token when combine is 0, and only MT_PUSH tokens when combine is 1.
     */
    protected abstract void onReceiveToken(Context context, String token, PushChannel pushChannel);

    /**
     * Optional result callbacks; each defaults to doing nothing and is only called from the
     * matching action branch of onReceive.
     */
    public void onTokenUpload(TokenInfo tokenInfo, boolean result, String appLang, String country, String msg) {
    }

    public void onBindIMEI(TokenInfo tokenInfo, String imei, boolean result, String msg) {
    }

    public void onUnbindIMEI(TokenInfo tokenInfo, String imei, boolean result, String msg) {
    }

    public void onBindGID(TokenInfo tokenInfo, String gid, boolean result, String msg) {

    }

    public void onUnbindGID(TokenInfo tokenInfo, String gid, boolean result, String msg) {

    }

    public void onBindUID(TokenInfo tokenInfo, long uid, boolean result, String msg) {

    }

    public void onUnbindUID(TokenInfo tokenInfo, long uid, boolean result, String msg) {

    }

    public void onTokenCombine(TokenInfo tokenInfo, TokenInfo manuTokenInfo, boolean result, String appLang, String country, String msg) {

    }

    /**
     * Called when a payload cannot be parsed by PushApiClient.parsePushInfo.
     */
    public void onEmptyPush() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Context appContext = context.getApplicationContext();
        Bundle bundle = intent.getExtras();
        if (bundle == null)
            return;

        int combine = MeituPush.isCombine(appContext);

        // A combine value of -1 drops every broadcast, whatever its action.
        if (combine == -1) {
            //do nothing
        } else {
            // A missing action or channel extra reads as 0.
            int cmd = bundle.getInt("key_action");
            int channel = bundle.getInt("key_channel");
            PushChannel pc = PushChannel.getPushChannel(channel);

            PushKitHelper.getLogger().debug("Dispatch cmd=" + cmd + " channel=" + pc.name() + " combine=" + combine);

            if (pc != PushChannel.NONE) {
                PushChannel curPushChannel = PushChannel.NONE;
                // The current channel comes from the stored token info for the sending channel,
                // falling back to the pending one; if neither exists curPushChannel stays NONE, so
                // unclicked payloads from that channel are dropped.
                TokenInfo tokenInfo = PushConfig.getInstance().getTokenInfo(appContext, channel);
                if (tokenInfo == null) {
                    tokenInfo = PushConfig.getInstance().getPendingTokenInfo(channel);
                    PushKitHelper.getLogger().debug("receiver get pending tokenInfo");
                }
                if (tokenInfo != null)
                    curPushChannel = tokenInfo.pushChannel;
                // Action values not handled by a case below fall through the switch and are
                // ignored.
                switch (cmd) {
                    // 收到PayLoad
                    case 10000: {
                        String payload = bundle.getString("key_payload");
                        boolean isClicked = bundle.getBoolean("key_clicked", false);
                        boolean arrivalStatistics = bundle.getBoolean("key_arrivalStatistic", true);
                        PushKitHelper.getLogger().debug("payload from:" + pc + " curPushChannel=" + curPushChannel + " clicked=" + isClicked + " arrivalStat=" + arrivalStatistics + " payload=" + payload);


                        // Example: a payload from channel A is delivered if it was clicked, or if
                        // the token stored for A names A as its channel; an unclicked payload
                        // whose stored token names another channel is silently skipped.
                        if (isClicked || curPushChannel == pc) {

                            PushInfo pushInfo = PushApiClient.parsePushInfo(appContext, payload);
                            if (pushInfo == null) {
                                PushKitHelper.getLogger().warn("GET_PAYLOAD is not PushKit Schema");
                                onEmptyPush();
                                return;
                            }
                            // The duplicate check comes before the arrival report, so a repeated
                            // id is neither reported nor delivered again.
                            if (PushTaskManager.getInstance().isDuplicate(pushInfo.id)) {
                                PushKitHelper.getLogger().warn("PushInfo " + pushInfo.id + " is Duplicate");
                                return;
                            }
                            // Arrival is reported only for unclicked payloads with a non-empty id,
                            // and only when key_arrivalStatistic is true or absent.
                            PushKitHelper.getLogger().debug("GET_PAYLOAD push.id=" + pushInfo.id);
                            // 推送打点
                            if (!isClicked && arrivalStatistics && !TextUtils.isEmpty(pushInfo.id))
                                PushTaskManager.getInstance().notifyMsgReceived(appContext, pushInfo);

                            PushKitHelper.getLogger().debug("MeituPushReceiver channel=" + channel + " clicked=" + isClicked + " pushInfo=" + pushInfo);
                            if (isClicked)
                                onClickedPush(appContext, pushInfo, pc);
                            else
                                onPush(appContext, pushInfo, pc);
                        }
                    }
                    break;
                    case 10002: {
                        String token = bundle.getString("key_token");
                        boolean result = bundle.getBoolean("key_result", false);
                        //接口调用的返回信息
                        String msg = bundle.getString("key_msg");
                        // The token info passed to the callback is built from the broadcast's
                        // channel and token, not read from PushConfig.
                        onTokenUpload(new TokenInfo(pc, token), result, bundle.getString("key_app_lang"), bundle.getString("key_country"), msg);
                    }
                    break;
                    case 10003: {
                        String token = bundle.getString("key_token");
                        boolean result = bundle.getBoolean("key_result", false);
                        //接口调用的返回信息
                        String msg = bundle.getString("key_msg");
                        TokenInfo curMainTokenInfo = new TokenInfo(pc, token);
                        String subToken = bundle.getString("key_token_manu");
                        // The second token info uses its own channel extra, key_channel_manu,
                        // which also reads as 0 when absent.
                        PushChannel subPushChannel = PushChannel.getPushChannel(bundle.getInt("key_channel_manu"));
                        TokenInfo subTokenInfo = new TokenInfo(subPushChannel, subToken);
                        onTokenCombine(curMainTokenInfo, subTokenInfo, result, bundle.getString("key_app_lang"), bundle.getString("key_country"), msg);
                    }
                    break;
                    case 10001: {
                        String token = bundle.getString("key_token");
                        PushKitHelper.getLogger().debug("getToken from " + pc + " combine=" + combine + " curPushChannel=" + curPushChannel + " token=" + token);
                        // Empty tokens are ignored entirely: neither PushTaskManager nor the app
                        // is told.
                        if (!TextUtils.isEmpty(token)) {
                            TokenInfo tokenInfo1 = new TokenInfo(pc, token);
                            // PushTaskManager is notified before the app callback, for every
                            // channel and combine state.
                            PushTaskManager.getInstance().notifyTokenInfo(appContext, tokenInfo1);

                            // Combine is read again here instead of reusing the value read on
                            // entry; any value other than 0 or 1 means the app receives no token
                            // callback.
                            int combineNum = MeituPush.isCombine(appContext);
                            if (combineNum == 1) {
                                // Channels are compared by id, so under combine 1 only a token
                                // whose channel id equals MT_PUSH's reaches onReceiveToken.
                                if (pc.getPushChannelId() == PushChannel.MT_PUSH.getPushChannelId()) {
                                    onReceiveToken(appContext, token, pc);
                                }
                            } else if (combineNum == 0) {
                                onReceiveToken(appContext, token, pc);
                            }
                        }
                    }
                    break;
                    case 10100: {
                        String token = bundle.getString("key_token");
                        boolean result = bundle.getBoolean("key_result", false);
                        //绑定imei结果
                        String imei = bundle.getString("key_imei");
                        //绑定gid结果
                        String gid = bundle.getString("key_gid");
                        //绑定uid结果
                        long uid = bundle.getLong("key_uid", 0L);

                        //接口调用的返回信息
                        String msg = bundle.getString("key_msg");
                        // One broadcast can carry several bound values; each present one fires its
                        // own callback, all sharing the same token info, result and message, in
                        // the order IMEI, GID, uid.
                        TokenInfo tokenInfo2 = new TokenInfo(pc, token);
                        if (!TextUtils.isEmpty(imei))
                            onBindIMEI(tokenInfo2, imei, result, msg);

                        if (!TextUtils.isEmpty(gid))
                            onBindGID(tokenInfo2, gid, result, msg);

                        // A uid of 0, also the default when key_uid is absent, means no uid
                        // result.
                        if (uid != 0)
                            onBindUID(tokenInfo2, uid, result, msg);
                    }
                    break;
                    case 10101: {
                        String token = bundle.getString("key_token");
                        boolean result = bundle.getBoolean("key_result", false);
                        //解绑imei结果
                        String imei = bundle.getString("key_imei");

                        //解绑gid结果
                        String gid = bundle.getString("key_gid");

                        //解绑uid结果
                        long uid = bundle.getLong("key_uid", 0L);

                        //接口调用的返回信息
                        String msg = bundle.getString("key_msg");
                        // Mirrors the bind branch: each present value fires its unbind callback
                        // with the shared result and message.
                        TokenInfo tokenInfo2 = new TokenInfo(pc, token);
                        if (!TextUtils.isEmpty(imei))
                            onUnbindIMEI(tokenInfo2, imei, result, msg);
                        if (!TextUtils.isEmpty(gid))
                            onUnbindGID(tokenInfo2, gid, result, msg);
                        if (uid != 0)
                            onUnbindUID(tokenInfo2, uid, result, msg);
                    }
                    break;
                }
            }
        }
    }
}
