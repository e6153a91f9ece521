/*
 * Static entry point for apps: most methods move the caller's context to its application context
 * and forward to PushConfig, which holds the stored settings and tokens, or to PushTaskManager,
 * which carries out the work. The bind and unbind methods write a value into PushConfig first and
 * only then notify PushTaskManager, so the work it starts reads the new value. Read methods such
 * as getUid, getBindCountry and getTokenInfo return what PushConfig has stored, and the
 * channel-based calls use the channels PushConfig stores. initAsync is the registration entry and
 * is throttled by a shared timestamp.
 */
package com.renvozo.pushkit.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.renvozo.pushkit.PushConfig;
import com.renvozo.pushkit.PushKitHelper;
import com.renvozo.pushkit.PushTaskManager;
import com.renvozo.pushkit.sdk.info.PushChannel;
import com.renvozo.pushkit.sdk.info.PushInfo;
import com.renvozo.pushkit.sdk.info.TokenInfo;

public class MeituPush {
    /**
     * Minimum gap in milliseconds between two accepted initAsync calls; a call must come strictly
     * more than this long after the last accepted one.
     */
    public static final int MIN_CALL_DELAY_TIME = 2000;
    /**
     * Time of the last accepted initAsync call; starting at 0 lets the first call through, and the
     * method being synchronized keeps reads and writes of it from interleaving.
     */
    private static long lastCallTime = 0;

    /**
     * 注册Push（注册结果从Token返回），距上次调用不超过MIN_CALL_DELAY_TIME毫秒的调用会被忽略
     *
     * @param options     初始化所需信息
     * @param isDebug     是否为开发环境
     * @param pushChannel 推送渠道
     */
    public static synchronized void initAsync(Context context, InitOptions options, boolean isDebug, PushChannel[] pushChannel) {
        // Only accepted calls move lastCallTime: with an accepted call at 10000 ms, a call at
        // 11500 ms is dropped (1500 is not above 2000) and one at 12001 ms passes, since the gap
        // is still measured from 10000.
        long nowTime = System.currentTimeMillis();
        if (nowTime - lastCallTime > MIN_CALL_DELAY_TIME) {
            lastCallTime = nowTime;
            PushTaskManager.getInstance().initSdk(context.getApplicationContext(), options, isDebug, pushChannel);
        }
    }

    /**
     * 是否合并推送
     *
     * @return 1：合并推送，0：不合并
     */
    public static int isCombine(Context context) {
        return PushConfig.getInstance().getCombine(context);
    }

    /**
     * 关闭推送
     */
    public static void turnOffPush(Context context) {
        turnOffPush(context, null);
    }


    /**
     * 关闭推送
     *
     * @param pushChannels 指定需要关闭推送的渠道，可多选，为空时关闭当前渠道
     */
    public static void turnOffPush(Context context, PushChannel[] pushChannels) {
        // Only a null array falls back to the channels stored in PushConfig; an empty array is
        // passed through to unregisterChannels unchanged.
        if (pushChannels == null) {
            pushChannels = PushConfig.getPushChannels(context);
        }

        // When no channels are stored either, nothing is unregistered.
        if (pushChannels != null) {
            PushTaskManager.getInstance().unregisterChannels(context.getApplicationContext(), pushChannels);
        }
    }

    /**
     * 重新打开当前渠道的推送
     */
    public static void turnOnPush(Context context) {
        // Channels come only from PushConfig, not from the caller; a null result means the call
        // does nothing.
        PushChannel[] currPushChannels = PushConfig.getPushChannels(context);
        if (currPushChannels != null) {
            PushTaskManager.getInstance().registerChannels(context.getApplicationContext(), currPushChannels);
        }
    }


    /**
     * 切换推送渠道
     *
     * @param pushChannel 切换到的目标渠道
     */
    public static void switchPushChannel(Context context, PushChannel[] pushChannel) {
        PushTaskManager.getInstance().switchChannel(context.getApplicationContext(), pushChannel);
    }


    /**
     * 绑定uid
     */
    public static void bindUid(Context context, long uid) {
        bindUid(context, uid, false);
    }

    /**
     * 绑定uid
     *
     * @param reSubUidAsync 为true时标记需要重新订阅uid
     */
    public static void bindUid(Context context, long uid, boolean reSubUidAsync) {
        // The uid is stored before the sync task is triggered, so the task sees the new value;
        // this method only ever sets the re-bind flag to true, so passing false leaves any earlier
        // flag as it is.
        PushConfig.getInstance().setUid(context.getApplicationContext(), uid);
        if (reSubUidAsync) {
            PushConfig.getInstance().setReBindAliasFlag(context.getApplicationContext(), true);
        }
        PushTaskManager.getInstance().triggerSyncTask(context.getApplicationContext());
    }

    /**
     * 绑定IMEI
     */
    public static void bindIMEI(Context context, String imei) {
        PushConfig.getInstance().setImei(context.getApplicationContext(), imei);
        PushTaskManager.getInstance().triggerSyncTask(context.getApplicationContext());
    }

    /**
     * 绑定GID
     */
    public static void bindGID(Context context, String gid) {
        PushConfig.getInstance().setGid(context.getApplicationContext(), gid);
        PushTaskManager.getInstance().triggerSyncTask(context.getApplicationContext());
    }


    /**
     * 绑定国家
     */
    public static void bindCountry(Context context, String country) {
        // Country and language changes ask for a token upload instead of the sync task used by the
        // uid, IMEI and GID bind methods.
        PushConfig.getInstance().setCountry(context.getApplicationContext(), country);
        PushTaskManager.getInstance().notifyNeedUploadToken(context.getApplicationContext());
    }

    /**
     * 获取国家
     */
    public static String getBindCountry(Context context) {
        return PushConfig.getInstance().getCountry(context.getApplicationContext());
    }

    /**
     * 绑定应用语言
     */
    public static void bindAppLang(Context context, String appLang) {
        PushConfig.getInstance().setAppLang(context.getApplicationContext(), appLang);
        PushTaskManager.getInstance().notifyNeedUploadToken(context.getApplicationContext());
    }

    /**
     * 获取应用语言
     */
    public static String getBindAppLang(Context context) {
        return PushConfig.getInstance().getAppLang(context.getApplicationContext());
    }

    /**
     * 解绑uid
     */
    public static void unbindUid(Context context) {
        // Unbinding stores 0 or null and triggers the refresh task rather than the sync task; 0 is
        // also what the receiver treats as no uid in its bind and unbind results.
        PushConfig.getInstance().setUid(context.getApplicationContext(), 0L);
        PushTaskManager.getInstance().triggerRefreshTask(context.getApplicationContext());
    }

    /**
     * 解绑IMEI
     */
    public static void unbindIMEI(Context context) {
        PushConfig.getInstance().setImei(context.getApplicationContext(), null);
        PushTaskManager.getInstance().triggerRefreshTask(context.getApplicationContext());
    }

    /**
     * 解绑GID
     */
    public static void unbindGID(Context context) {
        PushConfig.getInstance().setGid(context.getApplicationContext(), null);
        PushTaskManager.getInstance().triggerRefreshTask(context.getApplicationContext());
    }

    /**
     * 是否是调试模式
     */
    public static boolean debuggable(Context context) {
        return PushConfig.getInstance().isDebug(context.getApplicationContext());
    }

    /**
     * 获取推送通道
     */
    public static PushChannel getPushChannel(Context context) {
        // Only the first stored channel is reported; null when none are stored or the array is
        // empty.
        PushChannel[] cPubPushChannel = PushConfig.getPushChannels(context);
        if (cPubPushChannel == null || cPubPushChannel.length < 1) {
            return null;
        } else {
            return cPubPushChannel[0];
        }
    }


    /**
     * 获取绑定的uid
     */
    public static long getUid(Context context) {
        return PushConfig.getInstance().getUidLong(context.getApplicationContext());
    }


    /**
     * 获取推送的tokenInfo
     */
    public static TokenInfo getTokenInfo(Context context) {
        PushChannel pc = getPushChannel(context);
        // Looks up the token for that first channel only; null when no channel is stored.
        return pc == null ? null : PushConfig.getInstance().getTokenInfo(context.getApplicationContext(), pc);
    }

    /**
     * 获取推送的DeviceToken
     */
    public static String getCID(Context context) {
        TokenInfo tokenInfo = getTokenInfo(context);
        // An empty string, not null, is returned when no token info is found.
        return tokenInfo == null ? "" : tokenInfo.deviceToken;
    }

    /**
     * 处理华为推送点击通知后拉起的Intent，返回是否处理了其中的payload
     */
    public static boolean handleIntent(Context context, Intent intent) {
        boolean _isNotified = false; // 是否由华为推送数据
        if (intent == null) {
            PushKitHelper.getLogger().debug("MeituPush.handleIntent is null.false.");
            return false;
        }

        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // The payload is read from the extra named payload; a missing or empty value leaves
            // the result false.
            String notifyContent = bundle.getString("payload");

            if (!TextUtils.isEmpty(notifyContent)) {
                // The stored HUA_WEI token info is looked up whatever the intent came from;
                // without it, or without its channel, the payload is not forwarded and false is
                // returned.
                TokenInfo tokenInfo = PushConfig.getInstance().getTokenInfo(context, PushChannel.HUA_WEI);
                if (tokenInfo != null && tokenInfo.pushChannel != null) {
                    PushKitHelper.getLogger().debug("Manu click handleIntent--> " + tokenInfo.pushChannel.name() + " payload=" + notifyContent);
                    PushKitHelper.sendPayloadBroadcast(context.getApplicationContext(), notifyContent, tokenInfo.pushChannel.getPushChannelId(), true, true); // Push点击
                    _isNotified = true;
                }
            }
        }

        return _isNotified;
    }

    /**
     * 获取Push启用的isShowNewNotification状态
     *
     * @return 是否启用新的呈现方式
     */
    public static boolean isShowNewNotification(@NonNull Context context) {
        boolean _new = false;
        if (context != null) {
            Context ctx = context.getApplicationContext();
            // Only a stored value of 1 counts as enabled; any other value, or a null context,
            // gives false.
            int cur = PushConfig.getInstance().getShowNewNotification(ctx);
            _new = (cur == 1);
        }
        return _new;
    }

    /**
     * 设置Push是否启用新的呈现
     *
     * @param isNewNotification 指示是否新的呈现方式。
     */
    public static void showNewNotification(@NonNull Context context, boolean isNewNotification) {
        if (context != null) {
            // The setting is not stored here; it is passed to the static
            // PushTaskManager.onCombineChanged, and a null context is ignored.
            PushTaskManager.onCombineChanged(context.getApplicationContext(), isNewNotification);
        }
    }


    /**
     * 清空所有通知栏通知
     */
    public static void clearNotification(Context context) {
        PushTaskManager.getInstance().clearNotifications(context.getApplicationContext());
    }


    /**
     * 上报消息点击
     */
    public static void requestMsgClick(Context context, PushInfo pushInfo, PushChannel pushChannel) {
        // Unlike most methods here, the caller's context is passed on as given rather than its
        // application context.
        PushTaskManager.getInstance().notifyMsgClicked(context, pushInfo, pushChannel);
    }

}
