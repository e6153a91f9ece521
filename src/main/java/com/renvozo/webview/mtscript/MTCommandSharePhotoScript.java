package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.listener.MTCommandScriptListener;
import com.renvozo.webview.utils.UnProguard;
import com.renvozo.webview.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * mtcommand://sharePhoto: shares the image the page handed over before (androidPostImageData
 * .saveShareImage, kept in the cache folder until release) through the app, with a title, link
 * and scene.
 */
public class MTCommandSharePhotoScript extends MTScript {
    private static final String TAG = "SharePhotoScript";
    private static volatile String sShareImagePath;

    public static class Model implements UnProguard {
        public String title;
        public String link;
        public int scene;
    }

    public MTCommandSharePhotoScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }

    /** Keeps the page's Base64 image as the photo to share. */
    public static void saveShareImage(String base64Image) {
        if (TextUtils.isEmpty(base64Image)) {
            return;
        }
        String data = base64Image.contains("base64,") ? base64Image.substring(base64Image.indexOf("base64,") + 7) : base64Image;
        File file = new File(BaseApplication.getCurrentApplication().getCacheDir(), "webview_share_image.jpg");
        try {
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(bytes);
                sShareImagePath = file.getAbsolutePath();
            }
        } catch (IllegalArgumentException | IOException e) {
            Utils.e(TAG, "saveShareImage failed: " + e);
        }
    }

    public static String getShareImagePath() {
        return sShareImagePath;
    }

    /** Drops the kept photo. */
    public static void release() {
        String path = sShareImagePath;
        sShareImagePath = null;
        if (path != null) {
            new File(path).delete();
        }
    }

    @Override
    public boolean execute() {
        if (hasHandlerCode()) {
            requestParams(new MTScriptParamsCallback<Model>(Model.class) {
                @Override
                protected void onReceiveValue(Model value) {
                    share(value == null ? new Model() : value);
                }
            });
        } else {
            Model model = new Model();
            model.title = getParam("title");
            model.link = getParam("link");
            try {
                model.scene = Integer.parseInt(getParam("scene"));
            } catch (NumberFormatException ignored) {
            }
            share(model);
        }
        return true;
    }

    private void share(Model model) {
        MTCommandScriptListener listener = getListener();
        Activity activity = getActivity();
        if (listener == null || activity == null) {
            return;
        }
        listener.onWebViewSharePhoto(activity, model.title, model.link, model.scene,
                new MTCommandScriptListener.ShareCallback() {
                    @Override
                    public void onShareSuccess(String platform) {
                        doJsPostMessage("{platform:'" + platform + "'}");
                    }
                });
    }

    @Override
    public boolean isNeedProcessInterval() {
        return true;
    }
}
