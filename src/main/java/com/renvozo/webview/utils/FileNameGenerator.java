package com.renvozo.webview.utils;

import android.os.Environment;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Paths for images the web view saves: the camera folder of the public pictures directory, named
 * by the time, e.g. .../DCIM/Camera/IMG_20190307_102030_123.jpg.
 */
public final class FileNameGenerator {

    private FileNameGenerator() {
    }

    public static String generateImageSavePath() {
        return generateImageSavePath(null);
    }

    /** The extension follows the link's (jpg when it has none). */
    public static String generateImageSavePath(String link) {
        String extension = link == null ? null : MimeTypeMap.getFileExtensionFromUrl(link);
        if (extension == null || extension.isEmpty()) {
            extension = "jpg";
        }
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + "." + extension;
        return new File(dir, name).getAbsolutePath();
    }
}
