package com.renvozo.webview.mtscript;

import android.text.TextUtils;
import android.util.Base64;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.webview.R;
import com.renvozo.webview.utils.FileNameGenerator;
import com.renvozo.webview.utils.Utils;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves an image the page hands over as Base64 into the pictures folder (the page's
 * androidresult.saveToClient, or "save" on a long-pressed inline image).
 */
public final class MTCommandImageBase64SaveScript {
    private static final String TAG = "ImageBase64Save";

    private MTCommandImageBase64SaveScript() {
    }

    /** The saved file's path, or null when the data can't be decoded or written. */
    public static String saveToClient(String base64Image) {
        if (TextUtils.isEmpty(base64Image)) {
            return null;
        }
        String data = base64Image.contains("base64,") ? base64Image.substring(base64Image.indexOf("base64,") + 7) : base64Image;
        try {
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            String path = FileNameGenerator.generateImageSavePath();
            try (FileOutputStream out = new FileOutputStream(path)) {
                out.write(bytes);
            }
            Utils.scanFile(path);
            return path;
        } catch (IllegalArgumentException | IOException e) {
            Utils.e(TAG, "save failed: " + e);
            return null;
        }
    }

    /** As saveToClient, telling the user where the image went (or that it failed). */
    public static String saveToClientWithToast(String base64Image) {
        String path = saveToClient(base64Image);
        if (path != null) {
            Utils.showToast(BaseApplication.getCurrentApplication().getString(R.string.meitu_webview_pic_save_at) + path);
        } else {
            Utils.showToast(BaseApplication.getCurrentApplication().getString(R.string.meitu_webview_download_failed));
        }
        return path;
    }
}
