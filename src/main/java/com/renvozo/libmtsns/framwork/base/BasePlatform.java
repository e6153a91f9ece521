package com.renvozo.libmtsns.framwork.base;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.renvozo.libmtsns.framwork.b.b_2;
import com.renvozo.libmtsns.framwork.i.PlatformResultListener;
import com.renvozo.libmtsns.framwork.i.d;
import com.renvozo.libmtsns.framwork.util.ShareUtil;
import com.renvozo.makeup.R;

import java.io.File;

/**
 * A platform that hands what is shared to the network's app. Outcomes, under the request's action:
 * -1004 nothing to share, -1006 the app isn't installed (or the share can't be handed to it),
 * -1001 the app was opened with the share, and for the apps that answer, 0 done or -1008 cancelled
 * when they come back.
 */
public abstract class BasePlatform extends d {

    public BasePlatform(Activity activity) {
        super(activity);
    }

    /** A share: text and/or an image; a failure is also shown as a toast unless toastOnError is off. */
    public abstract static class ShareParams extends BaseRequestParams {
        public boolean toastOnError = true;
    }

    protected boolean isAppInstalled(String packageName) {
        return ShareUtil.getAppInstallState(getContext(), packageName) == 1;
    }

    /** -1006 with the app's "not installed" text. */
    protected b_2 notInstalled(String appName) {
        return new b_2(-1006, getContext().getString(R.string.share_uninstall_message, appName, appName));
    }

    /** Tells an outcome to the request's listener, else the platform's. */
    protected void respond(int action, b_2 response, PlatformResultListener listener, Object... data) {
        callbackResult(action, response, listener, data);
    }

    protected void respond(int action, int code, PlatformResultListener listener, Object... data) {
        respond(action, b_2.fromCode(getContext(), code), listener, data);
    }

    /** A failure: shown as a toast when asked, and told as respond does. */
    protected void fail(int action, b_2 response, boolean toast, PlatformResultListener listener, Object... data) {
        if (toast && isContextValid() && !TextUtils.isEmpty(response.a())) {
            Toast.makeText(getContext(), response.a(), Toast.LENGTH_SHORT).show();
        }
        respond(action, response, listener, data);
    }

    /** ACTION_SEND to the app's package: the image as a stream when there is one, else plain text. */
    protected Intent sendIntent(String packageName, String text, File image) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(packageName);
        if (image != null) {
            intent.setType("image/*");
            ShareUtil.attachShareFile(getContext(), intent, image);
        } else {
            intent.setType("text/plain");
        }
        if (!TextUtils.isEmpty(text)) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        return intent;
    }

    /** The file at the path, when there is one. */
    protected static File existingFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        return file.isFile() ? file : null;
    }
}
