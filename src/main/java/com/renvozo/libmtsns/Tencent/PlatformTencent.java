package com.renvozo.libmtsns.Tencent;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.renvozo.libmtsns.framwork.b.b_2;
import com.renvozo.libmtsns.framwork.base.BasePlatform;
import com.renvozo.libmtsns.framwork.i.PlatformResultListener;
import com.renvozo.makeup.R;

import java.io.File;
import java.util.ArrayList;

/**
 * QQ and Qzone. A share goes to the QQ app (which posts to friends and to Qzone alike) for a result:
 * -1006 when QQ isn't installed or can't take it, -1004 when there is nothing to share, -1001 once
 * QQ is opened, then 0 when it comes back done or -1008 when cancelled. Each outcome carries the
 * share target (1 QQ friends, 2 Qzone). Signing in goes through QQ's SDK, which can't be had here:
 * it answers -1006, as when QQ isn't installed.
 */
public class PlatformTencent extends BasePlatform {
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final String APP_NAME = "QQ";
    private static final int REQUEST_SHARE = 5102;

    /** The share waiting for QQ to come back. */
    private TencentShareParams pendingShare;

    public PlatformTencent(Activity activity) {
        super(activity);
    }

    /** A share to QQ friends (shareTarget 1) or Qzone (2). */
    public abstract static class TencentShareParams extends ShareParams {
        public int shareTarget = 1;

        @Override
        protected abstract int getAction();

        /** What goes to QQ as text. */
        String shareText() {
            return text;
        }
    }

    /** A local image (action 1008). */
    public static class ImageParams extends TencentShareParams {
        @Override
        protected int getAction() {
            return 1008;
        }
    }

    /** A web page: its title, summary, address and image (action 1009). */
    public static class WebPageParams extends TencentShareParams {
        public String title;
        public String summary;
        public String targetUrl;
        public String imageUrl;

        @Override
        protected int getAction() {
            return 1009;
        }

        @Override
        String shareText() {
            return joinLines(title, summary, targetUrl);
        }
    }

    /** A web page to Qzone with a list of images (action 1010). */
    public static class QzoneLinkParams extends TencentShareParams {
        public String title;
        public String summary;
        public String targetUrl;
        public ArrayList<String> imageUrls;

        public QzoneLinkParams() {
            shareTarget = 2;
        }

        @Override
        protected int getAction() {
            return 1010;
        }

        @Override
        String shareText() {
            return joinLines(title, summary, targetUrl);
        }
    }

    /** Plain text under a title (action 1011). */
    public static class TextParams extends TencentShareParams {
        public String title;

        @Override
        protected int getAction() {
            return 1011;
        }

        @Override
        String shareText() {
            return joinLines(title, text, null);
        }
    }

    private static String joinLines(String first, String second, String third) {
        StringBuilder sb = new StringBuilder();
        for (String part : new String[]{first, second, third}) {
            if (!TextUtils.isEmpty(part)) {
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                sb.append(part);
            }
        }
        return sb.toString();
    }

    @Override
    public void doAction(BaseRequestParams request) {
        if (!isContextValid() || !(request instanceof TencentShareParams)) {
            return;
        }
        TencentShareParams params = (TencentShareParams) request;
        int action = params.getAction();
        File image = params instanceof ImageParams ? existingFile(params.imagePath) : null;
        String text = params.shareText();
        if (image == null && TextUtils.isEmpty(text)) {
            fail(action, b_2.fromCode(getContext(), -1004), params.toastOnError, params.listener, params.shareTarget);
            return;
        }
        if (!isAppInstalled(QQ_PACKAGE)) {
            fail(action, notInstalled(APP_NAME), params.toastOnError, params.listener, params.shareTarget);
            return;
        }
        try {
            getActivity().startActivityForResult(sendIntent(QQ_PACKAGE, text, image), REQUEST_SHARE);
        } catch (RuntimeException e) {
            fail(action, notInstalled(APP_NAME), params.toastOnError, params.listener, params.shareTarget);
            return;
        }
        pendingShare = params;
        respond(action, -1001, params.listener, params.shareTarget);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_SHARE || pendingShare == null) {
            return;
        }
        TencentShareParams params = pendingShare;
        pendingShare = null;
        respond(params.getAction(), resultCode == Activity.RESULT_OK ? 0 : -1008, params.listener, params.shareTarget);
    }

    @Override
    protected void authorize(BaseShareRequest request) {
        PlatformResultListener listener = request == null || request.getParams() == null ? null
                : request.getParams().listener;
        if (!isAppInstalled(QQ_PACKAGE)) {
            respond(ACTION_LOGIN, notInstalled(APP_NAME), listener);
        } else {
            respond(ACTION_LOGIN, new b_2(-1006, getContext().getString(R.string.login_fail)), listener);
        }
    }
}
