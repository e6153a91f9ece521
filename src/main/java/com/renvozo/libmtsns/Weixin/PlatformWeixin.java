package com.renvozo.libmtsns.Weixin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.renvozo.libmtsns.Weixin.auth.WeixinUserStore;
import com.renvozo.libmtsns.framwork.PlatformManager;
import com.renvozo.libmtsns.framwork.b.b_2;
import com.renvozo.libmtsns.framwork.base.BasePlatform;
import com.renvozo.libmtsns.framwork.i.PlatformResultListener;
import com.renvozo.libmtsns.framwork.util.SNSLog;
import com.renvozo.libmtsns.framwork.util.ShareUtil;
import com.renvozo.makeup.R;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * WeChat, through its SDK: shares to a chat or to Moments (the timeline flag) and signs in. Share
 * outcomes, under the request's action and with the timeline flag as data: -1004 nothing to share,
 * -1006 WeChat isn't installed (or won't take the request), -1001 WeChat was opened, then through
 * the app's WXEntryActivity 0 done, -1008 cancelled, -1011 failed. Signing in answers under the login
 * action (-1006 not installed, -1001 WeChat opened), then under 3008 once WeChat has authorized: 0
 * with its code kept as the token (WeixinUserStore), -1008 cancelled, -1011 refused.
 */
public class PlatformWeixin extends BasePlatform {
    private static final String APP_NAME = "WeChat";
    public static final int ACTION_TOKEN = 3008;
    private static final int THUMB_SIZE = 150;

    private final IWXAPI api;
    /** The shares and the sign-in waiting for WeChat's answer, by transaction. */
    private final Map<String, Pending> pending = new HashMap<>();

    private static final class Pending {
        final int action;
        final Boolean timeline;
        final PlatformResultListener listener;
        final AuthListener authListener;

        Pending(int action, Boolean timeline, PlatformResultListener listener, AuthListener authListener) {
            this.action = action;
            this.timeline = timeline;
            this.listener = listener;
            this.authListener = authListener;
        }
    }

    public PlatformWeixin(Activity activity) {
        super(activity);
        api = createApi(activity, getPlatformConfig().getAppKey());
    }

    /** The SDK's entry for the app id (the platform config's app key). */
    static IWXAPI createApi(Context context, String appId) {
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, false);
        if (!TextUtils.isEmpty(appId)) {
            wxapi.registerApp(appId);
        }
        return wxapi;
    }

    /**
     * A link card: c the page's address, l its title, g its description, the thumbnail d (a bitmap)
     * or else k (an image address); e to Moments, else to a chat; a whether a failure is also shown as
     * a toast (action 3002).
     */
    public static class i extends BaseRequestParams {
        public String c;
        public String l;
        public String g;
        public Bitmap d;
        public String k;
        public boolean e;
        public boolean a = true;

        @Override
        protected int getAction() {
            return 3002;
        }
    }

    /**
     * An image: k its path (or, without one, the text l alone); e the request's transaction; d to
     * Moments, else to a chat; a whether a failure is also shown as a toast (action 3001).
     */
    public static class g extends BaseRequestParams {
        public String k;
        public String l;
        public String e;
        public boolean d;
        public boolean a = true;

        @Override
        protected int getAction() {
            return 3001;
        }
    }

    /** Signs in (the login action, then 3008). */
    public static class LoginParams extends BaseRequestParams {
        @Override
        protected int getAction() {
            return ACTION_LOGIN;
        }
    }

    /** Told how WeChat's authorization ended, after the platform has reported it. */
    public static class AuthListener {
        public void onComplete(String code) {
        }

        public void onCancel() {
        }

        public void onError(int errCode, String errStr) {
        }
    }

    @Override
    public void doAction(BaseRequestParams request) {
        if (!isContextValid()) {
            return;
        }
        if (request instanceof g) {
            shareImage((g) request);
        } else if (request instanceof i) {
            shareLink((i) request);
        } else if (request instanceof LoginParams) {
            signIn(request.listener, new AuthListener());
        }
    }

    /** Signs in; listener is told as for LoginParams. */
    public void authorize(AuthListener listener) {
        signIn(null, listener);
    }

    @Override
    protected void authorize(BaseShareRequest request) {
        signIn(request == null || request.getParams() == null ? null : request.getParams().listener, new AuthListener());
    }

    private void signIn(PlatformResultListener listener, AuthListener authListener) {
        if (!api.isWXAppInstalled()) {
            respond(ACTION_LOGIN, notInstalled(APP_NAME), listener);
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "login" + System.currentTimeMillis();
        req.transaction = req.state;
        if (!api.sendReq(req)) {
            respond(ACTION_LOGIN, notInstalled(APP_NAME), listener);
            return;
        }
        pending.put(req.transaction, new Pending(ACTION_TOKEN, null, listener, authListener));
        respond(ACTION_LOGIN, -1001, listener);
    }

    private void shareImage(g params) {
        int action = params.getAction();
        String path = params.k;
        if (existingFile(path) == null && TextUtils.isEmpty(params.l)) {
            fail(action, b_2.fromCode(getContext(), -1004), params.a, params.listener, params.d);
            return;
        }
        if (!api.isWXAppInstalled()) {
            fail(action, notInstalled(APP_NAME), params.a, params.listener, params.d);
            return;
        }
        WXMediaMessage message;
        Bitmap image = existingFile(path) == null ? null : BitmapFactory.decodeFile(path);
        if (ShareUtil.isValidBitmap(image)) {
            message = new WXMediaMessage(new WXImageObject(image));
            message.setThumbImage(thumbnail(image));
        } else if (!TextUtils.isEmpty(params.l)) {
            message = new WXMediaMessage(new WXTextObject(params.l));
        } else {
            fail(action, b_2.fromCode(getContext(), -1004), params.a, params.listener, params.d);
            return;
        }
        message.description = params.l;
        send(message, TextUtils.isEmpty(params.e) ? "img" + System.currentTimeMillis() : params.e, params.d, action,
                params.a, params.listener);
    }

    private void shareLink(final i params) {
        final int action = params.getAction();
        if (TextUtils.isEmpty(params.c)) {
            fail(action, b_2.fromCode(getContext(), -1004), params.a, params.listener, params.e);
            return;
        }
        if (!api.isWXAppInstalled()) {
            fail(action, notInstalled(APP_NAME), params.a, params.listener, params.e);
            return;
        }
        final WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(params.c));
        message.title = params.l;
        message.description = params.g;
        final String transaction = "webpage" + System.currentTimeMillis();
        if (ShareUtil.isValidBitmap(params.d) || TextUtils.isEmpty(params.k)) {
            if (ShareUtil.isValidBitmap(params.d)) {
                message.setThumbImage(thumbnail(params.d));
            }
            send(message, transaction, params.e, action, params.a, params.listener);
            return;
        }
        // the thumbnail is fetched from its address first
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap thumb = download(params.k);
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (thumb != null) {
                            message.setThumbImage(thumbnail(thumb));
                        }
                        send(message, transaction, params.e, action, params.a, params.listener);
                    }
                });
            }
        }, "WeixinThumb").start();
    }

    private static Bitmap download(String address) {
        try (InputStream in = new URL(address).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            SNSLog.d("weixin thumbnail " + address + ": " + e);
            return null;
        }
    }

    private static Bitmap thumbnail(Bitmap image) {
        float scale = Math.min(1f, (float) THUMB_SIZE / Math.max(image.getWidth(), image.getHeight()));
        return Bitmap.createScaledBitmap(image, Math.max(1, Math.round(image.getWidth() * scale)),
                Math.max(1, Math.round(image.getHeight() * scale)), true);
    }

    private void send(WXMediaMessage message, String transaction, boolean timeline, int action, boolean toast,
                      PlatformResultListener listener) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = transaction;
        req.message = message;
        req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        if (!api.sendReq(req)) {
            fail(action, notInstalled(APP_NAME), toast, listener, timeline);
            return;
        }
        pending.put(transaction, new Pending(action, timeline, listener, null));
        respond(action, -1001, listener, timeline);
    }

    /** WeChat's answer to a request of this platform (from the app's WXEntryActivity). */
    void onResponse(BaseResp resp) {
        Pending request = pending.remove(resp.transaction);
        if (request == null) {
            return;
        }
        int code;
        String msg;
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                code = 0;
                msg = null;
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                code = -1008;
                msg = null;
                break;
            default:
                code = -1011;
                msg = TextUtils.isEmpty(resp.errStr) ? getContext().getString(R.string.share_fail) : resp.errStr;
                break;
        }
        b_2 response = msg == null ? b_2.fromCode(getContext(), code) : new b_2(code, msg);
        if (request.authListener == null) {
            respond(request.action, response, request.listener, request.timeline);
            return;
        }
        String authCode = resp instanceof SendAuth.Resp ? ((SendAuth.Resp) resp).code : null;
        if (code == 0 && !TextUtils.isEmpty(authCode)) {
            WeixinUserStore.saveAccessToken(getContext(), authCode);
        }
        respond(request.action, response, request.listener);
        if (code == 0) {
            request.authListener.onComplete(authCode);
        } else if (code == -1008) {
            request.authListener.onCancel();
        } else {
            request.authListener.onError(resp.errCode, resp.errStr);
        }
    }

    /** Hands WeChat's answer to the platform (the one made; none when nothing asked). */
    static void dispatchResponse(Activity entry, BaseResp resp) {
        PlatformManager.getPlatform(entry, PlatformWeixin.class, false).onResponse(resp);
    }

    /** The app id the entry page answers for. */
    static String appId(Context context) {
        return PlatformManager.getPlatformConfig(context, PlatformWeixin.class).getAppKey();
    }
}
