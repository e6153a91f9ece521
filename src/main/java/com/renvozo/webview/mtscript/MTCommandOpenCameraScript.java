package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.FileNameGenerator;
import com.renvozo.webview.utils.Utils;

import java.io.File;

/**
 * mtcommand://openCamera?width=&height=: takes a photo (through the app's listener, else the
 * system camera, request 680) and gives the page the photo's path and size, scaled to the
 * width/height asked for.
 */
public class MTCommandOpenCameraScript extends MTScript {
    public static final int REQUEST_CODE = 680;
    private static String sHandler;
    private static String sPhotoPath;
    private static int sWidth;
    private static int sHeight;

    public MTCommandOpenCameraScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }

    @Override
    public boolean execute() {
        Activity activity = getActivity();
        if (activity == null) {
            return false;
        }
        sHandler = getHandlerCode();
        sWidth = parse(getParam("width"));
        sHeight = parse(getParam("height"));
        if (getListener() != null && getListener().onOpenCamera(activity, getUri().toString())) {
            return true;
        }
        sPhotoPath = FileNameGenerator.generateImageSavePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photo = new File(sPhotoPath);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(activity, "com.renvozo.makeup.ownfileprovider", photo) : Uri.fromFile(photo));
        try {
            activity.startActivityForResult(intent, REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            Utils.w("OpenCameraScript", "no camera app");
        }
        return true;
    }

    static int parse(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** After the photo was taken: tells the page about it (data: a photo uri, else the file asked for). */
    public static void postImageInfoToH5(CommonWebView webView, Uri data) {
        String path = data != null && "file".equals(data.getScheme()) ? data.getPath() : sPhotoPath;
        if (webView == null || path == null || !new File(path).exists()) {
            return;
        }
        Utils.scanFile(path);
        String[] js = MTJavaScriptFactory.createImageInfoJsString(sHandler, path, sWidth, sHeight);
        for (String script : js) {
            webView.loadUrl(script);
        }
    }

    @Override
    public boolean isNeedProcessInterval() {
        return true;
    }
}
