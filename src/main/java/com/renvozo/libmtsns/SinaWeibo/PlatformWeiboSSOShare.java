package com.renvozo.libmtsns.SinaWeibo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.renvozo.libmtsns.framwork.b.b_2;
import com.renvozo.libmtsns.framwork.util.ShareUtil;
import com.renvozo.makeup.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shares text and an image to Weibo through the Weibo app, for a result (action 2010): -1004 when
 * there is nothing to share, -1006 when Weibo isn't installed, -1011 when the share can't be handed
 * to it, -1001 once Weibo is opened, then 0 when it comes back done or -1008 when cancelled.
 */
public class PlatformWeiboSSOShare extends PlatformSinaWeibo {
    private static final int REQUEST_SHARE = 5202;

    /** The share waiting for Weibo to come back. */
    private ImageShareData pendingShare;

    public PlatformWeiboSSOShare(Activity activity) {
        super(activity);
    }

    /** Text and/or an image. */
    public static class ImageShareData extends ShareParams {
        public Bitmap image;

        @Override
        protected int getAction() {
            return 2010;
        }
    }

    @Override
    public void doAction(BaseRequestParams request) {
        if (!isContextValid() || !(request instanceof ImageShareData)) {
            return;
        }
        ImageShareData data = (ImageShareData) request;
        int action = data.getAction();
        boolean hasImage = ShareUtil.isValidBitmap(data.image);
        if (!hasImage && TextUtils.isEmpty(data.text)) {
            fail(action, b_2.fromCode(getContext(), -1004), data.toastOnError, data.listener);
            return;
        }
        if (!isAppInstalled(WEIBO_PACKAGE)) {
            fail(action, notInstalled(APP_NAME), data.toastOnError, data.listener);
            return;
        }
        try {
            File image = hasImage ? writeImage(data.image) : null;
            getActivity().startActivityForResult(sendIntent(WEIBO_PACKAGE, data.text, image), REQUEST_SHARE);
        } catch (IOException | RuntimeException e) {
            fail(action, new b_2(-1011, getContext().getString(R.string.share_fail)), data.toastOnError, data.listener);
            return;
        }
        pendingShare = data;
        respond(action, -1001, data.listener);
    }

    /** The image as a JPEG file the Weibo app can read. */
    private File writeImage(Bitmap image) throws IOException {
        File dir = new File(getContext().getCacheDir(), "sns_share");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("can't make " + dir);
        }
        File file = new File(dir, "weibo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!image.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new IOException("can't write " + file);
            }
        }
        return file;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_SHARE || pendingShare == null) {
            return;
        }
        ImageShareData share = pendingShare;
        pendingShare = null;
        respond(share.getAction(), resultCode == Activity.RESULT_OK ? 0 : -1008, share.listener);
    }
}
