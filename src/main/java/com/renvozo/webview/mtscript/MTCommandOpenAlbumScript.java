package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.Utils;

import java.io.File;

/**
 * mtcommand://openAlbum?width=&height=: picks a picture (through the app's listener, else the
 * system picker, request 681) and gives the page its path and size, scaled to the width/height
 * asked for.
 */
public class MTCommandOpenAlbumScript extends MTScript {
    public static final int REQUEST_CODE = 681;
    private static String sHandler;
    private static int sWidth;
    private static int sHeight;

    public MTCommandOpenAlbumScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }

    @Override
    public boolean execute() {
        Activity activity = getActivity();
        if (activity == null) {
            return false;
        }
        sHandler = getHandlerCode();
        sWidth = MTCommandOpenCameraScript.parse(getParam("width"));
        sHeight = MTCommandOpenCameraScript.parse(getParam("height"));
        if (getListener() != null && getListener().onOpenAlbum(activity, getUri().toString())) {
            return true;
        }
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        try {
            activity.startActivityForResult(intent, REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            Utils.w("OpenAlbumScript", "no album app");
        }
        return true;
    }

    /** After a picture was picked: tells the page its path and size. */
    public static void postImageInfoToH5(CommonWebView webView, Uri data) {
        String path = toPath(webView, data);
        if (webView == null || path == null || !new File(path).exists()) {
            return;
        }
        String[] js = MTJavaScriptFactory.createImageInfoJsString(sHandler, path, sWidth, sHeight);
        for (String script : js) {
            webView.loadUrl(script);
        }
    }

    private static String toPath(CommonWebView webView, Uri data) {
        if (data == null || webView == null) {
            return null;
        }
        if ("file".equals(data.getScheme())) {
            return data.getPath();
        }
        try (Cursor cursor = webView.getContext().getContentResolver().query(data,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            Utils.w("OpenAlbumScript", "no path for " + data);
        }
        return null;
    }

    @Override
    public boolean isNeedProcessInterval() {
        return true;
    }
}
