/*
 * Sends the push SDK's HTTP calls to its server: alias bind and unbind, single and combined token
 * upload, message arrival and click reports, wake statistics and the channel strategy request,
 * plus helpers for country, language, device id, silent flag, payload parsing and form bodies.
 * Every request method follows one path: gather fields into a HashMap, pass the map's values to
 * SigEntity.generatorSig, add the three signature fields, encode a form body and enqueue a POST on
 * a fresh OkHttpClient. Results arrive later on OkHttp's callback thread. There, PushConfig flags
 * and stored lists are updated, PushTaskManager is told about new channels, and result broadcasts
 * go out through PushKitHelper.
 */
package com.renvozo.pushkit;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renvozo.pushkit.sdk.MeituPush;
import com.renvozo.pushkit.sdk.info.PopInfo;
import com.renvozo.pushkit.sdk.info.PushChannel;
import com.renvozo.pushkit.sdk.info.PushInfo;
import com.renvozo.pushkit.sdk.info.StrategyBean;
import com.renvozo.pushkit.sdk.info.TokenInfo;
import com.renvozo.pushkit.sdk.info.WakeBean;
import com.renvozo.secret.SigEntity;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static methods and no fields. Each request builds its own map, body and client, so
 * concurrent calls share no state inside this class; anything that must outlive a call is written
 * to the PushConfig singleton.
 */
public class PushApiClient {


    /**
     * Unbinds the aliases of the previously stored identity, read through the getPrevious*
     * accessors, not the current uid, imei and gid. It returns with only a log when the identity
     * JSON is empty, when no token is known, or when the app id is empty; none of those early
     * exits sends a broadcast. Otherwise the outcome is reported later through
     * sendUnregisterBroadcast, carrying the token, channel and the ids that were unbound.
     */
    public static void unbindAliases(final Context context) {
        String imei = PushConfig.getInstance().getPreviousImei(context);
        String gid = PushConfig.getInstance().getPreviousGid(context);
        final long uid = PushConfig.getInstance().getPreviousUidLong(context);
        // Final copies let the anonymous callback use these values after this method has already
        // returned.
        final String imei_unbind = imei;
        final String gid_unbind = gid;

        final String identity = PushKitHelper.buildIdentityJson(uid, imei, gid);
        if (TextUtils.isEmpty(identity)) {
            PushKitHelper.getLogger().error("unbind aliases json is null, return.");
            return;
        }

        TokenInfo tokenInfo = MeituPush.getTokenInfo(context);
        if (tokenInfo == null) {
            PushKitHelper.getLogger().error("unbind aliases tokenInfo is null, return.");
            return;
        }

        String appId = PushKitHelper.getPushKitAppId(context);
        if (TextUtils.isEmpty(appId)) {
            PushKitHelper.getLogger().error("unbind aliases return. appId " + appId);
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("app_id", appId);
        map.put("aliases", identity);
        final String deviceToken = tokenInfo.deviceToken;
        // tokenInfo.pushChannel must be non-null here; a null channel throws before any request is
        // built, and no broadcast is sent.
        int channel = tokenInfo.pushChannel.getPushChannelId();
        map.put("channel", String.valueOf(channel));
        map.put("device_token", deviceToken);
        final int channelId = channel;

        // The signer receives the values in HashMap iteration order, not insertion order. The
        // signature fields are added only after signing, so they are never part of the signed
        // input.
        Object[] sig1 = map.values().toArray();
        String sigStr[] = new String[sig1.length];
        for (int i = 0; i < sig1.length; i++) {
            sigStr[i] = String.valueOf(sig1[i]);
        }
        SigEntity entity = SigEntity.generatorSig("alias/unbind.json", sigStr, appId, context);
        addSignature(map, entity);

        // This path has no app id segment, unlike the message reports; the host string from
        // PushConfig is joined to it as is.
        final String url = PushConfig.getInstance().getHost(context) + "alias/unbind.json";
        PushKitHelper.getLogger().debug("start to unbind aliases " + map.toString());
        final RequestBody requestBody = buildFormBody(map);
        final Request request = new Request.Builder().url(url).post(requestBody)
                .build();
        // enqueue returns at once and the callbacks run later on an OkHttp worker thread, so this
        // method itself never learns the outcome.
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a transport failure the previous ids stay stored and the broadcast reports
                // failure with the exception message.
                PushKitHelper.getLogger().error("unbindAlias error. ", e);
                //fail. notify pushApp
                PushKitHelper.sendUnregisterBroadcast(context, false, deviceToken, channelId, uid, imei_unbind, gid_unbind, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // code starts at 0, so a body that cannot be read or parsed counts as failure;
                // optInt also yields 0 when the key is missing or not numeric.
                int code = 0;
                String errorMsg = null;
                try {
                    String json = response.body().string();
                    JSONObject jsonObject = new JSONObject(json);
                    PushKitHelper.getLogger().debug("unbindAlias response = " + json);
                    code = jsonObject.optInt("code");
                } catch (Exception e) {
                    PushKitHelper.getLogger().error("unbindAlias", e);
                    errorMsg = e.getMessage();
                }

                // Only a server code of 1 clears the stored previous ids. The broadcast reports
                // success exactly when code is 1, and carries errorMsg, which stays null when
                // parsing worked but the code was not 1.
                if (code == 1) {
                    PushConfig.getInstance().clearPreviousIds(context);
                }
                PushKitHelper.sendUnregisterBroadcast(context, code == 1, deviceToken, channelId, uid, imei_unbind, gid_unbind, errorMsg);
            }
        });
    }


    /**
     * 上报消息到达
     */
    public static void reportMessageReceived(final Context context, @NonNull PushInfo info) {
        // An id of "0" is skipped and no request is sent. Any other id, including null, goes on to
        // the checks below.
        final String id = info.id;
        final String taskType = info.taskType;
        final String sdkUri = info.sdk_uri;
        if ("0".equals(id)) {
            return;
        }

        // Without a current token nothing is reported, and unlike the app id check this exit
        // writes no log.
        TokenInfo tokenInfo = MeituPush.getTokenInfo(context);
        if (tokenInfo == null) {
            return;
        }

        Map<String, String> map = new HashMap<>();
        String appId = PushKitHelper.getPushKitAppId(context);
        if (TextUtils.isEmpty(appId)) {
            PushKitHelper.getLogger().error("requestMsgReceivedAck--> appId " + appId);
            return;
        }
        map.put("app_id", appId);
        //task id
        map.put("task_id", id);
        //task type
        map.put("task_type", taskType);
        //sdk_uri
        if (!TextUtils.isEmpty(sdkUri)) {
            map.put("sdk_uri", sdkUri);
        }
        //uid
        map.put("uid", Long.toString(PushConfig.getInstance().getUidLong(context)));
        //token
        map.put("device_token", tokenInfo.deviceToken);
        //channel
        map.put("channel", String.valueOf(tokenInfo.pushChannel.getPushChannelId()));

        map.put("os_version", PushKitHelper.getAndroidSdkVersion());

        map.put("version", PushKitHelper.getAppVersionName(context));

        map.put("country", getCountry(context));

        long bindTime = PushConfig.getInstance().getBindTokenLastTime(context);
        // last_bind is sent only when the stored bind time is non-zero.
        if (bindTime != 0) {
            map.put("last_bind", Long.toString(bindTime));
        }
        map.put("device_model", Build.MODEL);
        map.put("manufacturer", Build.MANUFACTURER);

        // Same signing step as every request: values in map iteration order, signature fields
        // added afterwards.
        Object[] sig = map.values().toArray();
        String sigStr[] = new String[sig.length];
        for (int i = 0; i < sig.length; i++) {
            sigStr[i] = String.valueOf(sig[i]);
        }
        SigEntity entity = SigEntity.generatorSig("push/message/ack.json", sigStr, appId, context);
        addSignature(map, entity);

        // Message reports put the app id into the URL path as well as into the form, as host +
        // appId + "/push/message/ack.json", while the signing path above has no app id segment.
        String url = PushConfig.getInstance().getHost(context) + appId + "/push/message/ack.json";
        final RequestBody requestBody = buildFormBody(map);
        PushKitHelper.getLogger().debug("reqMsgReceivedAck " + map.toString());
        final Request request = new Request.Builder().url(url).post(requestBody)
                .build();
        OkHttpClient okHttpClient = new OkHttpClient();
        // Fire-and-forget: a failure is only logged, nothing is stored for a retry and no
        // broadcast is sent.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                PushKitHelper.getLogger().error("requestMsgReceivedAck failure.", e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads and closes the body; an IOException from it propagates out of
                // onResponse to OkHttp.
                PushKitHelper.getLogger().debug("requestMsgReceivedAck response = " + response.body().string());
            }
        });
    }

    /**
     * 上报消息被点击
     */
    public static void reportMessageClicked(final Context context, PushInfo info, PushChannel pushChannel) {
        // pushChannel must be non-null. Its id selects which stored token is reported, so the
        // click is tied to the channel named by the caller rather than to the current token that
        // the arrival report uses.
        int channel = pushChannel.getPushChannelId();
        final String id = info.id;
        final String taskType = info.taskType;
        final String sdkUri = info.sdk_uri;
        if ("0".equals(id)) {
            return;
        }

        // A combine state of -1 stops the report; 0 and 1 both continue.
        if (MeituPush.isCombine(context) == -1) {
            return;
        }
        TokenInfo tokenInfo = PushConfig.getInstance().getTokenInfo(context, channel);
        // The stored channel is checked as well as the token because getPushChannelId is called on
        // it below.
        if (tokenInfo == null || tokenInfo.pushChannel == null) {
            return;
        }


        Map<String, String> map = new HashMap<>();
        String appId = PushKitHelper.getPushKitAppId(context);
        if (TextUtils.isEmpty(appId)) {
            PushKitHelper.getLogger().error("requestMsgClicked--> appId " + appId);
            return;
        }
        map.put("app_id", appId);
        //task id
        map.put("task_id", id);
        //task type
        map.put("task_type", taskType);
        //sdk_uri
        if (!TextUtils.isEmpty(sdkUri)) {
            map.put("sdk_uri", sdkUri);
        }
        //uid
        map.put("uid", Long.toString(PushConfig.getInstance().getUidLong(context)));
        //token
        map.put("device_token", tokenInfo.deviceToken);
        //channel
        map.put("channel", String.valueOf(tokenInfo.pushChannel.getPushChannelId()));

        map.put("os_version", PushKitHelper.getAndroidSdkVersion());

        map.put("version", PushKitHelper.getAppVersionName(context));

        map.put("country", getCountry(context));

        // The click report adds lang, which the arrival report does not send.
        map.put("lang", getLang(context));
        long bindTime = PushConfig.getInstance().getBindTokenLastTime(context);
        if (bindTime != 0) {
            map.put("last_bind", Long.toString(bindTime));
        }
        map.put("device_model", Build.MODEL);
        map.put("manufacturer", Build.MANUFACTURER);

        Object[] sig = map.values().toArray();
        String sigStr[] = new String[sig.length];
        for (int i = 0; i < sig.length; i++) {
            sigStr[i] = String.valueOf(sig[i]);
        }
        SigEntity entity = SigEntity.generatorSig("push/message/clicked.json", sigStr, appId, context);
        // Signing and URL follow the arrival report, only with the clicked path.
        addSignature(map, entity);

        String url = PushConfig.getInstance().getHost(context) + appId + "/push/message/clicked.json";
        final RequestBody requestBody = buildFormBody(map);
        PushKitHelper.getLogger().debug("reqMsgClickedAck " + map.toString());
        final Request request = new Request.Builder().url(url).post(requestBody)
                .build();
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                PushKitHelper.getLogger().error("requestMsgClicked error.", e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                PushKitHelper.getLogger().debug("requestMsgClicked response = " + response.body().string());
            }
        });
    }


    /**
     * Uploads one channel's token with device, locale and alias data; tokenInfo and its
     * pushChannel must be non-null. Success stores the token as bound, records the bind time and
     * sets the token-ready flag to false; any failure sets that flag to true. Every outcome is
     * broadcast through sendLangBroadcast, and sendResultBroadcast follows only after success with
     * a non-empty alias set.
     */
    public static void uploadToken(final Context context, final TokenInfo tokenInfo) {
        Map<String, String> map = new HashMap<>();
        String appId = PushKitHelper.getPushKitAppId(context);
        if (TextUtils.isEmpty(appId)) {
            PushKitHelper.getLogger().error("requestUploadTokenImpl return. appId=" + appId);
            return;
        }

        // These finals are captured by the callback, so its broadcasts carry the values sent in
        // this request even if PushConfig changes while the call is in flight.
        final String deviceToken = tokenInfo.deviceToken;
        final int channelId = tokenInfo.pushChannel.getPushChannelId();
        final long uid = PushConfig.getInstance().getUidLong(context);
        final String imei = PushConfig.getInstance().getImei(context);
        final String gid = PushConfig.getInstance().getGid(context);

        final String lang = getLang(context);
        final String country = getCountry(context);
        final int silent = getSilentFlag(context);
        // changed is 1 when the reupload flag is set, otherwise 0.
        final int changed = PushConfig.getInstance().isReuploadFlag(context) ? 1 : 0;
        long lastTime = PushConfig.getInstance().getBindTokenLastTime(context);

        map.put("app_id", appId);
        map.put("device_token", tokenInfo.deviceToken);
        map.put("channel", String.valueOf(tokenInfo.pushChannel.getPushChannelId()));
        map.put("lang", lang);

        map.put("version", PushKitHelper.getAppVersionName(context));
        map.put("os_version", PushKitHelper.getAndroidSdkVersion());
        // os_type is the literal 2 in every request of this class that sends it.
        map.put("os_type", Integer.toString(2));

        map.put("device_model", Build.MODEL);
        map.put("country", country);

        map.put("source", PushConfig.getInstance().getFlavor(context));
        map.put("sdk_version", "2.1.0");
        map.put("device_id", getDeviceId(context));
        map.put("manufacturer", Build.MANUFACTURER);

        //silent
        map.put("silent", String.valueOf(silent));
        // changed
        map.put("changed", Integer.toString(changed));
        //last_request_time
        map.put("last_request_time", Long.toString(lastTime));


        // Aliases are attached only when an identity JSON exists; the same value is kept in
        // identity to decide the alias handling after the response.
        String aliases = PushKitHelper.buildIdentityJson(uid, imei, gid);
        if (!TextUtils.isEmpty(aliases)) {
            map.put("aliases", aliases);
        }
        final String identity = aliases;

        Object[] sig = map.values().toArray();
        String sigStr[] = new String[sig.length];
        for (int i = 0; i < sig.length; i++) {
            sigStr[i] = String.valueOf(sig[i]);
        }
        SigEntity entity = SigEntity.generatorSig("token/upload.json", sigStr, appId, context);
        addSignature(map, entity);

        String url = PushConfig.getInstance().getHost(context) + "token/upload.json";
        PushKitHelper.getLogger().debug("start to uploadToken: " + map.toString());
        final RequestBody requestBody = buildFormBody(map);
        final Request request = new Request.Builder().url(url).post(requestBody)
                .build();
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Transport failure: the cached token is cleared, the ready flag is set to true
                // and the lang broadcast reports failure with a null message.
                PushKitHelper.getLogger().error("uploadToken errors ", e);
                PushTaskManager.clearTokenCache();
                PushConfig.getInstance().setTokenReady(context, true);
                PushKitHelper.sendLangBroadcast(context, false, tokenInfo.deviceToken, tokenInfo.pushChannel.getPushChannelId(), lang, country, null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                //清除缓存的token
                PushTaskManager.clearTokenCache();
                // code stays 0 when the body cannot be read, is not JSON, or lacks a numeric code,
                // since getInt throws in those cases; all of these take the failure branch.
                int code = 0;
                try {
                    String json = response.body().string();
                    PushKitHelper.getLogger().debug(" upload response = " + json);
                    JSONObject obj = new JSONObject(json);
                    code = obj.getInt("code");
                } catch (Exception e) {
                    PushKitHelper.getLogger().error("bind token", e);
                }
                if (code == 1) {
                    PushKitHelper.getLogger().debug("bind token success ");
                    // The uploaded token is saved before the pending copy is cleared, and the
                    // timestamp stored here becomes last_request_time and last_bind in later
                    // requests.
                    long now = System.currentTimeMillis();
                    //bind成功之后，同步pending info
                    PushConfig.getInstance().saveTokenInfo(context, tokenInfo);
                    //成功之后，清除缓存
                    PushConfig.getInstance().clearPendingTokenInfo();
                    //bind 时间
                    PushConfig.getInstance().setBindTokenLastTime(context, now);
                    PushConfig.getInstance().setTokenReady(context, false);

                    // Aliases went out with this upload, so the rebind flag is cleared;
                    // bindAliases then returns early until the flag is set again.
                    if (!TextUtils.isEmpty(identity)) {
                        PushConfig.getInstance().setReBindAliasFlag(context, false);
                    }

                    PushTaskManager.getInstance().disableLaunchBind();

                } else {
                    PushKitHelper.getLogger().debug("bind token failed ");
                    PushConfig.getInstance().setTokenReady(context, true);
                }
                // Sent for success and failure alike with a null message, so the failure broadcast
                // from this path never carries a parse error text.
                PushKitHelper.sendLangBroadcast(context, code == 1, tokenInfo.deviceToken, tokenInfo.pushChannel.getPushChannelId(), lang, country, null);
                // The alias result broadcast is sent only on success with aliases; a failed upload
                // sends no alias failure broadcast.
                if (code == 1 && !TextUtils.isEmpty(identity)) {
                    PushKitHelper.sendResultBroadcast(context, true, deviceToken, channelId, uid, imei, gid, null);
                }
            }
        });
    }

    /**
     * 合包上传token
     */
    public static void combineToken(final Context context, final TokenInfo mtTokenInfo, final TokenInfo manuTokenInfo) {
        // Same flow as uploadToken, but registers two tokens at once: mtTokenInfo goes out as
        // device_token and channel, manuTokenInfo as manu_token and manu_channel. Both token
        // objects and both channels must be non-null. Success saves both tokens; the combined
        // broadcast carries both tokens and, on failure, the exception message.
        Map<String, String> map = new HashMap<>();
        String appId = PushKitHelper.getPushKitAppId(context);
        if (TextUtils.isEmpty(appId)) {
            PushKitHelper.getLogger().error("requestUploadTokenImpl return. appId=" + appId);
            return;
        }

        // The token and channel for the alias result broadcast come from mtTokenInfo only.
        final String deviceToken = mtTokenInfo.deviceToken;
        final int channelId = mtTokenInfo.pushChannel.getPushChannelId();
        final long uid = PushConfig.getInstance().getUidLong(context);
        final String imei = PushConfig.getInstance().getImei(context);
        final String gid = PushConfig.getInstance().getGid(context);

        final String lang = getLang(context);
        final String country = getCountry(context);
        final int silent = getSilentFlag(context);
        final int changed = PushConfig.getInstance().isReuploadFlag(context) ? 1 : 0;
        long lastTime = PushConfig.getInstance().getBindTokenLastTime(context);

        map.put("app_id", appId);
        //mt token and manu token with their channels
        map.put("device_token", mtTokenInfo.deviceToken);
        map.put("channel", String.valueOf(mtTokenInfo.pushChannel.getPushChannelId()));
        map.put("manu_token", manuTokenInfo.deviceToken);
        map.put("manu_channel", String.valueOf(manuTokenInfo.pushChannel.getPushChannelId()));

        map.put("lang", lang);

        map.put("version", PushKitHelper.getAppVersionName(context));
        map.put("os_version", PushKitHelper.getAndroidSdkVersion());
        map.put("os_type", Integer.toString(2));

        map.put("device_model", Build.MODEL);
        map.put("country", country);

        map.put("source", PushConfig.getInstance().getFlavor(context));
        map.put("sdk_version", "2.1.0");
        map.put("device_id", getDeviceId(context));
        map.put("manufacturer", Build.MANUFACTURER);

        //silent
        map.put("silent", String.valueOf(silent));
        // changed
        map.put("changed", Integer.toString(changed));
        //last_request_time
        map.put("last_request_time", Long.toString(lastTime));


        String aliases = PushKitHelper.buildIdentityJson(uid, imei, gid);
        if (!TextUtils.isEmpty(aliases)) {
            map.put("aliases", aliases);
        }
        final String identity = aliases;

        Object[] sig = map.values().toArray();
        String sigStr[] = new String[sig.length];
        for (int i = 0; i < sig.length; i++) {
            sigStr[i] = String.valueOf(sig[i]);
        }
        // Signed and posted under the combine path, with no app id segment.
        SigEntity entity = SigEntity.generatorSig("token/combine.json", sigStr, appId, context);
        addSignature(map, entity);

        String url = PushConfig.getInstance().getHost(context) + "token/combine.json";
        PushKitHelper.getLogger().debug("start to combineToken: " + map.toString());
        final RequestBody requestBody = buildFormBody(map);
        final Request request = new Request.Builder().url(url).post(requestBody)
                .build();
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                PushKitHelper.getLogger().error("combindToken errors ", e);
                // Transport failure mirrors uploadToken, but the broadcast also carries the
                // exception message.
                PushTaskManager.clearTokenCache();
                PushConfig.getInstance().setTokenReady(context, true);
                PushKitHelper.sendManuTokenBroadcast(context, false, mtTokenInfo.deviceToken, mtTokenInfo.pushChannel.getPushChannelId(),
                        manuTokenInfo.deviceToken, manuTokenInfo.pushChannel.getPushChannelId(), lang, country, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                //清除缓存的token
                PushTaskManager.clearTokenCache();
                int code = 0;
                String msg = null;
                try {
                    String json = response.body().string();
                    PushKitHelper.getLogger().debug("combine response = " + json);
                    JSONObject obj = new JSONObject(json);
                    code = obj.getInt("code");
                } catch (Exception e) {
                    PushKitHelper.getLogger().warn("combine token errors", e);
                    // A parse failure sets the ready flag here; the else branch below sets it
                    // again because code is still 0.
                    PushConfig.getInstance().setTokenReady(context, true);
                    msg = e.getMessage();
                }
                if (code == 1) {
                    PushKitHelper.getLogger().debug("combine token success ");
                    long now = System.currentTimeMillis();
                    //bind成功之后，同步pending info
                    PushConfig.getInstance().saveTokenInfo(context, mtTokenInfo);
                    PushConfig.getInstance().saveTokenInfo(context, manuTokenInfo);
                    //成功之后，清除缓存
                    PushConfig.getInstance().clearPendingTokenInfo();
                    //bind 时间
                    PushConfig.getInstance().setBindTokenLastTime(context, now);
                    // Success runs the same steps as uploadToken, with both tokens saved before
                    // the pending data is cleared.
                    PushConfig.getInstance().setTokenReady(context, false);

                    if (!TextUtils.isEmpty(identity)) {
                        PushConfig.getInstance().setReBindAliasFlag(context, false);
                    }

                    PushTaskManager.getInstance().disableLaunchBind();

                } else {
                    PushKitHelper.getLogger().debug("bind token failed ");
                    PushConfig.getInstance().setTokenReady(context, true);
                }
                // msg is null when parsing succeeded, even if the server code was not 1.
                PushKitHelper.sendManuTokenBroadcast(context, code == 1, mtTokenInfo.deviceToken, mtTokenInfo.pushChannel.getPushChannelId(),
                        manuTokenInfo.deviceToken, manuTokenInfo.pushChannel.getPushChannelId(), lang, country, msg);
                if (code == 1 && !TextUtils.isEmpty(identity)) {
                    PushKitHelper.sendResultBroadcast(context, true, deviceToken, channelId, uid, imei, gid, null);
                }
            }
        });
    }

    /**
     * 上报即将唤醒的应用
     */
    public static void reportWake(final Context context, final List<String> listPkg) {
        // Reports packages about to be woken. Entries stored from earlier unsent reports are
        // appended to listPkg, so the caller's list is modified in place and must support addAll.
        List<String> listWillBeenWake = PushConfig.getInstance().getToWake(context);
        if (listWillBeenWake != null && listWillBeenWake.size() > 0) {
            listPkg.addAll(listWillBeenWake);
        }

        // Nothing is sent when both the new and the stored lists are empty.
        if (listPkg.size() == 0) {
            PushKitHelper.getLogger().debug("doWakeCount return.listPkg.size == 0");
            return;
        }


        Type type = new TypeToken<List<String>>() {
        }.getType();
        Gson gson = new Gson();
        // The merged list becomes one JSON array string. For example, new ["a"] plus stored ["b"]
        // gives ["a","b"]. This string is both the form value and what is stored again if the
        // report does not succeed.
        final String packages = gson.toJson(listPkg, type);

        Map<String, String> map = new HashMap<>();
        String appId = PushKitHelper.getPushKitAppId(context);
        map.put("app_id", appId);
        map.put("packages", packages);
        map.put("manufacturer", Build.MANUFACTURER);

        map.put("source", PushConfig.getInstance().getFlavor(context));
        map.put("version", PushKitHelper.getAppVersionName(context));
        map.put("os_version", PushKitHelper.getAndroidSdkVersion());
        map.put("os_type", Integer.toString(2));
        map.put("device_model", Build.MODEL);
        map.put("device_id", getDeviceId(context));
        map.put("country", getCountry(context));
        map.put("sdk_version", "2.1.0");

        Object[] sig = map.values().toArray();
        String sigStr[] = new String[sig.length];
        for (int i = 0; i < sig.length; i++) {
            sigStr[i] = String.valueOf(sig[i]);
        }
        // The signing path matches the URL path below, which has no app id segment.
        SigEntity entity = SigEntity.generatorSig("stats/waking.json", sigStr, appId, context);

        addSignature(map, entity);
        String url = PushConfig.getInstance().getHost(context) + "stats/waking.json";
        PushKitHelper.getLogger().debug("start to upload wake: " + map.toString());
        final RequestBody requestBody = buildFormBody(map);
        final Request request = new Request.Builder().url(url).post(requestBody)
                .build();
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                PushKitHelper.getLogger().error("upload wake1", e);
                // On transport failure the whole merged list is stored, so the next call sends it
                // again together with its new entries.
                PushConfig.getInstance().setToWake(context, packages);
            }

            @Override
            public void onResponse(Call call, Response response) {
                String json = null;
                int code = 0;
                try {
                    json = response.body().string();
                    PushKitHelper.getLogger().debug("wake response=" + json);
                    JSONObject obj = new JSONObject(json);
                    code = obj.getInt("code");
                } catch (Exception e) {
                    PushKitHelper.getLogger().error("upload wake2", e);
                }

                // A server code of 1 stores an empty string and so clears the pending list. Any
                // other code, including an unreadable body, stores the merged list. For example,
                // merged ["a","b"] with code 0 keeps ["a","b"] pending. The stored value is
                // replaced, not appended to, so old entries are not doubled.
                String packageName = packages;
                if (code == 1) {
                    packageName = "";
                }
                PushConfig.getInstance().setToWake(context, packageName);
            }
        });
    }


    /**
     * Adds the three signature fields after signing, so they are never among the values passed to
     * generatorSig; every request method calls it between signing and buildFormBody.
     */
    private static void addSignature(Map<String, String> map, SigEntity entity) {
        map.put("sig", entity.sig);
        map.put("sig_time", entity.sigTime);
        map.put("sig_version", entity.sigVersion);
    }


    /**
     * bind alias
     */
    public static void bindAliases(final Context context) {
        // Binds the current uid, imei and gid as aliases only while the rebind flag is set. The
        // flag is cleared on success and set again on any failure, so the next call retries, and
        // the result is broadcast through sendResultBroadcast.
        final boolean isRebind = PushConfig.getInstance().isReBindAliasFlag(context);
        PushKitHelper.getLogger().debug("checkNeedBindAlias--> isRebind=" + isRebind);
        if (!isRebind) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        String appId = PushKitHelper.getPushKitAppId(context);
        if (TextUtils.isEmpty(appId)) {
            PushKitHelper.getLogger().debug("checkNeedBindAlias return. appId=" + appId);
            return;
        }
        map.put("app_id", appId);
        String tokenBind = null;
        int channelId = 0;

        // The combine state selects the token source: -1 stops, 1 sends both the SDK's own channel
        // token and the vendor token, and 0 sends the single stored token. Any other value adds no
        // token fields at all.
        int combined = MeituPush.isCombine(context);
        if (combined == -1) {
            return;
        } else if (combined == 1) {
            TokenInfo tokenInfo = PushConfig.getInstance().getTokenInfo(context, PushChannel.MT_PUSH);
            TokenInfo tokenInfoManu = PushConfig.getInstance().getCombineChannelTokenInfo(context);
            if (tokenInfoManu != null) {
                map.put("manu_token", tokenInfoManu.deviceToken);
                map.put("manu_channel", Integer.toString(tokenInfoManu.pushChannel.getPushChannelId()));
            } else {
                PushKitHelper.getLogger().debug("combine bindAlias. tokenInfoManu is null.");
            }

            // Only the own-channel token fills device_token and the values later passed to the
            // result broadcast; the vendor token goes only into the form.
            if (tokenInfo != null) {
                tokenBind = tokenInfo.deviceToken;
                channelId = tokenInfo.pushChannel.getPushChannelId();
                map.put("device_token", tokenInfo.deviceToken);
                map.put("channel", Integer.toString(channelId));
            } else {
                PushKitHelper.getLogger().debug("combine bindAlias. tokenInfo is null.");
            }

        } else if (combined == 0) {
            TokenInfo tokenInfo = PushConfig.getInstance().getSingleChannelTokenInfo(context);
            if (tokenInfo != null) {
                tokenBind = tokenInfo.deviceToken;
                channelId = tokenInfo.pushChannel.getPushChannelId();
                map.put("device_token", tokenInfo.deviceToken);
                map.put("channel", Integer.toString(channelId));
            } else {
                PushKitHelper.getLogger().debug("single. tokenInfo is null.");
            }
        }

        map.put("lang", getLang(context));

        String imei = PushConfig.getInstance().getImei(context);
        final long uid = PushConfig.getInstance().getUidLong(context);
        String gid = PushConfig.getInstance().getGid(context);
        final String imeiNotify = imei;
        final String gidNotify = gid;
        // tokenNotify stays null and channelNotify 0 when no token was found, and those values are
        // what the result broadcast then carries.
        final String tokenNotify = tokenBind;
        final int channelNotify = channelId;


        int silent = getSilentFlag(context);
        // When uid, imei and gid give no identity JSON, the request still goes out without an
        // aliases field.
        String aliases = PushKitHelper.buildIdentityJson(uid, imei, gid);
        if (!TextUtils.isEmpty(aliases)) {
            map.put("aliases", aliases);
        }
        map.put("version", PushKitHelper.getAppVersionName(context));
        map.put("os_type", Integer.toString(2));

        map.put("silent", String.valueOf(silent));

        Object[] sig = map.values().toArray();
        String sigStr[] = new String[sig.length];
        for (int i = 0; i < sig.length; i++) {
            sigStr[i] = String.valueOf(sig[i]);
        }
        SigEntity entity = SigEntity.generatorSig("alias/bind.json", sigStr, appId, context);
        addSignature(map, entity);

        String url = PushConfig.getInstance().getHost(context) + "alias/bind.json";
        PushKitHelper.getLogger().debug("start to bindAliases channel=" + map.toString());
        final RequestBody requestBody = buildFormBody(map);
        final Request request = new Request.Builder().url(url).post(requestBody)
                .build();

        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                PushKitHelper.getLogger().error("bind aliases errors ", e);
                // A transport failure sets the rebind flag again, so a later call repeats the
                // bind.
                PushConfig.getInstance().setReBindAliasFlag(context, true);
                PushKitHelper.sendResultBroadcast(context, false, tokenNotify, channelNotify, uid, imeiNotify, gidNotify, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                String json = null;
                int code = 0;
                String msg = null;
                try {
                    json = response.body().string();
                    PushKitHelper.getLogger().debug("bind aliases response = " + json);
                    JSONObject obj = new JSONObject(json);
                    // optInt gives 0 for a missing or non-numeric code, which takes the failure
                    // branch and sets the rebind flag again.
                    code = obj.optInt("code");
                } catch (Exception e) {
                    PushKitHelper.getLogger().error("bind aliases Exception", e);
                    msg = e.getMessage();
                }
                if (code == 1) {
                    PushKitHelper.getLogger().debug("bind uid success ");
                    PushConfig.getInstance().setReBindAliasFlag(context, false);
                } else {
                    PushKitHelper.getLogger().debug("bind aliases failed ");
                    PushConfig.getInstance().setReBindAliasFlag(context, true);
                }
                PushKitHelper.sendResultBroadcast(context, code == 1, tokenNotify, channelNotify, uid, imeiNotify, gidNotify, msg);
            }
        });
    }

    /**
     * 上报已唤醒的应用
     */
    public static void reportBeenWake(final Context context, final List<String> listPkg) {
        //获取待上传列表
        List<String> listBeenWake = PushConfig.getInstance().getBeenWake(context);
        // Counterpart of reportWake for packages already woken: entries from getBeenWake are
        // appended to the caller's list, which must be mutable, and the merged JSON goes to the
        // waked endpoint.
        if (listBeenWake != null && listBeenWake.size() > 0) {
            listPkg.addAll(listBeenWake);
        }

        if (listPkg.size() == 0) {
            PushKitHelper.getLogger().debug("doBeenWakeCount return.listPkg.size == 0");
            return;
        }

        Type type = new TypeToken<List<String>>() {
        }.getType();
        Gson gson = new Gson();
        // As in reportWake, this one string is sent now and stored for a later call if the report
        // does not succeed.
        final String packages = gson.toJson(listPkg, type);

        Map<String, String> map = new HashMap<>();
        String appId = PushKitHelper.getPushKitAppId(context);
        map.put("app_id", appId);

        map.put("packages", packages);
        map.put("manufacturer", Build.MANUFACTURER);

        map.put("source", PushConfig.getInstance().getFlavor(context));
        map.put("version", PushKitHelper.getAppVersionName(context));
        map.put("os_version", PushKitHelper.getAndroidSdkVersion());
        map.put("os_type", Integer.toString(2));
        map.put("device_model", Build.MODEL);
        map.put("device_id", getDeviceId(context));
        map.put("country", getCountry(context));
        map.put("sdk_version", "2.1.0");


        Object[] sig = map.values().toArray();
        String sigStr[] = new String[sig.length];
        for (int i = 0; i < sig.length; i++) {
            sigStr[i] = String.valueOf(sig[i]);
        }
        SigEntity entity = SigEntity.generatorSig("stats/waked.json", sigStr, appId, context);
        addSignature(map, entity);


        String url = PushConfig.getInstance().getHost(context) + "stats/waked.json";
        PushKitHelper.getLogger().debug("start to upload beenWake: " + map.toString());
        final RequestBody requestBody = buildFormBody(map);
        final Request request = new Request.Builder().url(url).post(requestBody)
                .build();
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                PushKitHelper.getLogger().error("upload beenWake1", e);
                // Transport failure stores the merged list for the next call.
                PushConfig.getInstance().setBeenWake(context, packages);
            }

            @Override
            public void onResponse(Call call, Response response) {
                String json = null;
                int code = 0;
                try {
                    json = response.body().string();
                    PushKitHelper.getLogger().debug("beenWake response=" + json);
                    JSONObject obj = new JSONObject(json);
                    code = obj.getInt("code");
                } catch (Exception e) {
                    PushKitHelper.getLogger().error("upload beenWake2", e);
                }
                // A code of 1 stores an empty string to clear the pending list; any other code,
                // including an unreadable body, stores the merged list again.
                String packageName = packages;
                if (code == 1) {
                    packageName = "";
                }

                PushConfig.getInstance().setBeenWake(context, packageName);
            }
        });

    }

    /**
     * 请求推送策略，推送渠道，唤醒白名单列表
     */
    public static void requestPushChannel(final Context context) {
        // Asks the server which channel or channels to use, which host to talk to and which wake
        // tasks to run. When the entry class has no current token, the token saved under the
        // "key_token_info" key is used; if that is missing too, device_token and channel are left
        // out.
        TokenInfo token = MeituPush.getTokenInfo(context);
        PushKitHelper.getLogger().debug("reqStrategy, init tokenInfo " + token);
        Map<String, String> map = new HashMap<>();
        String appId = PushKitHelper.getPushKitAppId(context);
        if (TextUtils.isEmpty(appId)) {
            PushKitHelper.getLogger().error("requestPushChannelImpl--> appId " + appId);
            return;
        }
        map.put("app_id", appId);
        if (token == null) {
            token = PushConfig.getInstance().loadTokenInfo(context, "key_token_info");
        }
        if (token != null) {
            map.put("device_token", token.deviceToken);
            map.put("channel", String.valueOf(token.pushChannel.getPushChannelId()));
        }
        // Vendor ROM and service version probes; each is sent only when positive or non-empty, so
        // devices without them add no field.
        int hwApiVersion = DeviceRomUtils.getEmuiApiLevel(context);
        int hwIdVersion = DeviceRomUtils.getHwIdVersionCode(context);
        int xmsfVersion = DeviceRomUtils.getXmsfVersionCode(context);
        String mzFlymeVersion = DeviceRomUtils.getDisplayVersion(context);

        //对服务端上报的信息
        String deviceInfo = getDeviceId(context);
        map.put("device_id", deviceInfo);


        map.put("sdk_version", "2.1.0");
        //1.获取本地应用可以使用的推送渠道列表
        String pushChannelStrings = PushConfig.getInstance().getChannelArray(context);
        map.put("client_channels", pushChannelStrings);
        // 把语言也传给服务端
        String lang = getLang(context);
        map.put("lang", lang);

        //2.flavor
        map.put("source", PushConfig.getInstance().getFlavor(context));
        //3.是否支持OPPO MpushSDK
        if (pushChannelStrings.contains(Integer.toString(PushChannel.OPPO.getPushChannelId()))) {
            map.put("support_opush", Integer.toString(DeviceRomUtils.isOppoPushSupported(context) ? 1 : 0));
        }
        //4.是否安装了Google service framework
        map.put("has_gms", "" + PushKitHelper.hasGmsInstalled(context));

        if (xmsfVersion > 0) {
            map.put("xmsf_version", "" + xmsfVersion);
        }

        if (hwApiVersion > 0) {
            map.put("emui_api_level", "" + hwApiVersion);
        }

        if (hwIdVersion > 0) {
            map.put("hwid_version", "" + hwIdVersion);
        }

        if (!TextUtils.isEmpty(mzFlymeVersion)) {
            map.put("flyme", "" + mzFlymeVersion);
        }

        map.put("manufacturer", Build.MANUFACTURER);
        map.put("device_model", Build.MODEL);
        map.put("os_version", PushKitHelper.getAndroidSdkVersion());
        map.put("version", PushKitHelper.getAppVersionName(context));
        // The country here comes straight from the default locale, without the override that
        // getCountry reads.
        map.put("country", Locale.getDefault().getCountry());
        Object[] sig = map.values().toArray();
        String sigStr[] = new String[sig.length];
        for (int i = 0; i < sig.length; i++) {
            sigStr[i] = String.valueOf(sig[i]);
        }
        SigEntity entity = SigEntity.generatorSig("push/strategy/channel.json", sigStr, appId, context);
        addSignature(map, entity);
        PushKitHelper.getLogger().debug("requestPushChannel sig Param=" + map.toString());
        // Built from getDefaultHostUrl, not from getHost, which every other request in this class
        // uses.
        final String url = PushConfig.getInstance().getDefaultHostUrl(context) + appId + "/push/strategy/channel.json";

        // 标记渠道请求进行中
        PushConfig.getInstance().setRequestingChannel(context, true);
        final RequestBody requestBody = buildFormBody(map);
        final Request request = new Request.Builder().url(url).post(requestBody)
                .build();
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                PushKitHelper.getLogger().error("reqPushChannel errors", e);
                // Both callbacks clear the requesting flag first, so it does not stay set after a
                // failure.
                PushConfig.getInstance().setRequestingChannel(context, false);
            }

            @Override
            public void onResponse(Call call, Response response) {
                PushConfig.getInstance().setRequestingChannel(context, false);
                int code = 0;
                String respStrategy = null;
                PushChannel pushChannel = PushChannel.NONE;
                int channelId = 0;
                // Defaults that remain when parsing fails: a 30000 ms wake delay, the current
                // default host, no wake list and single mode.
                long tThenWake = 30 * 1000L;
                String defaultHost = PushConfig.getInstance().getDefaultHostUrl(context);
                List<WakeBean> listWakes = null;
                boolean isCombine = false;
                try {
                    respStrategy = response.body().string();
                    PushKitHelper.getLogger().debug("strategy response = " + respStrategy);
                    Gson gson = new Gson();
                    StrategyBean bean = gson.fromJson(respStrategy, StrategyBean.class);
                    // A null bean, as gson gives for an empty body, throws on this access and is
                    // caught below, leaving code at 0.
                    code = bean.code;
                    int channeIds[] = bean.channels;
                    // An empty or absent channels array throws here. The catch then leaves
                    // channelId, isCombine, host and wake list at their defaults, and resets code
                    // to 0.
                    channelId = channeIds[0];
                    isCombine = bean.combine;
                    defaultHost = bean.host;
                    listWakes = bean.listWakes;
                    // The wake delay has a floor of 30000 ms: a server value of 10000 becomes
                    // 30000, while 60000 stays 60000.
                    tThenWake = Math.max(30 * 1000L, bean.t_then_wake);
                } catch (Exception e) {
                    PushKitHelper.getLogger().error("respPushChannel", e);
                    code = 0;
                }
                if (code == 1) {
                    PushKitHelper.getLogger().debug("respPushChannel success ");
                    // The server host is stored only when URLUtil accepts it as an http or https
                    // URL; otherwise the current host is kept.
                    if (URLUtil.isNetworkUrl(defaultHost)) {
                        PushConfig.getInstance().setHost(context, defaultHost);
                    }
                    pushChannel = PushChannel.getPushChannel(channelId);
                    PushChannel[] pushChannels;
                    PushKitHelper.getLogger().debug("respPushChannel=" + pushChannel + " combine=" + isCombine);
                    // In combine mode the SDK's own channel is first and the server's channel
                    // second; otherwise the server's channel is used alone. For example, channels
                    // [X] with combine true makes switchChannel receive [own, X], while combine
                    // false gives [X].
                    if (isCombine) {
                        //保存合包的手机厂商推送渠道信息
                        PushConfig.getInstance().setCombineChannel(context, channelId);
                        pushChannels = new PushChannel[2];
                        pushChannels[0] = PushChannel.MT_PUSH;
                        pushChannels[1] = pushChannel;
                    } else {
                        PushConfig.getInstance().setSingleChannel(context, channelId);
                        pushChannels = new PushChannel[1];
                        pushChannels[0] = pushChannel;
                    }
                    // Channels are switched before the wake tasks are set, and neither happens
                    // unless code is 1.
                    PushTaskManager.getInstance().switchChannel(context, pushChannels);
                    PushTaskManager.getInstance().setWakeTasks(context, tThenWake, listWakes);
                } else {
                    PushKitHelper.getLogger().debug("reqPushChannel failed code=" + code);
                }
            }
        });
    }


    /**
     * Returns the country stored in PushConfig when non-empty, otherwise the default locale's
     * country code, which may itself be empty.
     */
    public static String getCountry(Context context) {
        String country = PushConfig.getInstance().getCountry(context);
        PushKitHelper.getLogger().debug("config.country=" + country);
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
            PushKitHelper.getLogger().debug("sysApi.country=" + country);
        }
        return country;
    }


    /**
     * Returns the app language stored in PushConfig when non-empty. Otherwise it falls back to
     * Locale.getDefault().toString(), which joins language and region with an underscore, e.g.
     * "en_US".
     */
    public static String getLang(Context context) {
        String lang = PushConfig.getInstance().getAppLang(context);
        if (!TextUtils.isEmpty(lang)) {
            PushKitHelper.getLogger().debug("appLang=" + lang);
        } else {
            Locale locale = context.getResources().getConfiguration().locale;
            String languageStr = Locale.getDefault().toString();

            PushKitHelper.getLogger().debug(" getLang = " + languageStr);
            return languageStr;
        }
        return lang;
    }


    /**
     * Returns the device id stored in PushConfig when present. Otherwise it derives a UUID from
     * build properties and the Android ID, stores it and returns it, so later calls, and every
     * request field that uses it, get the same value.
     */
    public static String getDeviceId(Context context) {
        String deviceUuid = PushConfig.getInstance().getDeviceId(context);
        if (!TextUtils.isEmpty(deviceUuid)) {
            PushKitHelper.getLogger().debug("deviceId =" + deviceUuid + "  Build.MANUFACTURER " + Build.MANUFACTURER);
            return deviceUuid;
        }

        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Since the expression starts with a String, each length % 10 is appended as a single
        // digit: a board name of length 7 adds "7", a brand of length 12 adds "2". The serial text
        // closes the string.
        String buildInfo = "35" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10 +

                Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10 +

                Build.DISPLAY.length() % 10 + Build.HOST.length() % 10 +

                Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10 +

                Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10 +

                Build.TAGS.length() % 10 + Build.TYPE.length() % 10 +

                Build.USER.length() % 10 +

                Build.SERIAL;

        // The most significant 64 bits come from the build string's hashCode, and the least
        // significant bits from the Android ID's hashCode, both sign-extended from int.
        // String.valueOf turns a null Android ID into the text "null", so the hash still has an
        // input.
        UUID deviceUuid1 = new UUID(buildInfo.hashCode(),
                String.valueOf(androidId).hashCode());
        String deviceId1 = deviceUuid1.toString();
        // Stored before returning, so the derivation runs only while no id is stored.
        PushConfig.getInstance().setDeviceId(context, deviceId1);
        PushKitHelper.getLogger().debug("buildInfo=" + buildInfo + " androidId=" + androidId + " deviceId=" + deviceId1);
        return deviceId1;
    }

    /**
     * Returns 1 when system notifications are disabled for the app or when the stored
     * show-new-notification setting is anything other than 1; otherwise 0.
     */
    public static int getSilentFlag(Context context) {
        int silent = 0;
        if (!DeviceRomUtils.isNotificationEnabled(context) || PushConfig.getInstance().getShowNewNotification(context) != 1) {
            silent = 1;
        }
        return silent;
    }

    /**
     * Parses a push payload into a PushInfo. The result is null when the JSON is invalid, when the
     * sdk_uri scheme does not match, when the message is a dry run, or when any step throws. The
     * raw msg is kept as payload on every PushInfo that is returned.
     */
    public static PushInfo parsePushInfo(Context context, String msg) {
        PushInfo result = null;

        try {
            PushInfo pushInfo = new PushInfo();
            JSONObject jsonObject = new JSONObject(msg);
            pushInfo.payload = msg;
            // optString yields "" for a missing sdk_uri, and a URI parsed from "" has no scheme,
            // so such a payload returns null.
            Uri uri = Uri.parse(jsonObject.optString("sdk_uri"));
            String scheme = uri.getScheme();

            if ("mtpushsdk".equals(scheme)) {
                pushInfo.taskType = uri.getQueryParameter("task_type");
                pushInfo.id = jsonObject.optString("id");

                String dryRun = uri.getQueryParameter("dryrun");
                // A non-numeric dryrun value makes parseInt throw, and the catch below turns that
                // into a null result.
                if (!TextUtils.isEmpty(dryRun) && 1 == Integer.parseInt(dryRun)) {
                    // 剔除dryRun=1属性的消息
                    PushKitHelper.getLogger().debug("dryrun for testing msg arrival rate");

                    // 统计测试消息可达率
                    PushTaskManager.getInstance().notifyMsgReceived(context, (PushInfo) null);
                } else {
                    // optString fills absent text fields with "" rather than null.
                    pushInfo.title = jsonObject.optString("title");
                    pushInfo.desc = jsonObject.optString("desc");
                    pushInfo.uri = jsonObject.optString("uri");
                    pushInfo.sound = jsonObject.optString("sound");
                    pushInfo.url = jsonObject.optString("url");
                    pushInfo.attachment = jsonObject.optString("attachment");
                    pushInfo.extra = jsonObject.optString("extra");
                    pushInfo.sdk_uri = jsonObject.optString("sdk_uri");

                    PopInfo popInfo = new PopInfo();
                    JSONObject jobjPop = jsonObject.optJSONObject("pop");
                    if (jobjPop != null) {
                        popInfo.title = jobjPop.optString("title");
                        popInfo.desc = jobjPop.optString("desc");

                        JSONArray jarrBtns = jobjPop.optJSONArray("buttons");
                        if (jarrBtns != null) {
                            popInfo.buttons = new String[jarrBtns.length()];
                            for (int i = 0; i < jarrBtns.length(); i++) {
                                // The cast throws for any non-string button entry, and the whole
                                // parse then returns null; a JSON null entry stays a null element.
                                popInfo.buttons[i] = (String) jarrBtns.opt(i);
                            }
                        }
                        // popInfo is attached only when a "pop" object exists, so pushInfo.popInfo
                        // keeps its default otherwise.
                        pushInfo.popInfo = popInfo;
                    }
                    result = pushInfo;
                }
            }
        } catch (Exception e) {
            PushKitHelper.getLogger().error("parsePushInfo [" + msg + "]", e);
        }

        return result;
    }

    /**
     * Builds a URL-encoded form from the map in its iteration order, leaving out any entry whose
     * key or value is null. A null value given to the signer as text therefore has no matching
     * form field.
     */
    public static RequestBody buildFormBody(Map<String, String> map) {
        FormBody.Builder builder = new FormBody.Builder();
        Set<Map.Entry<String, String>> entrySet = map.entrySet();
        for (Map.Entry<String, String> entry : entrySet) {
            if (null != entry) {
                String name = entry.getKey();
                String value = entry.getValue();
                if (name != null && value != null) {
                    builder.add(entry.getKey(), entry.getValue());
                }
            }
        }

        return builder.build();
    }
}
