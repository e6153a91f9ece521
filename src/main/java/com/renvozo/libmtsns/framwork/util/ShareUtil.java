package com.renvozo.libmtsns.framwork.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.renvozo.libmtsns.framwork.core.ImageItem;

import java.io.File;
import java.util.List;

public final class ShareUtil {
    /** The app's file provider, which the share handlers use too. */
    private static final String FILE_PROVIDER = "com.renvozo.makeup.ownfileprovider";

    private ShareUtil() {
    }

    /** 1 installed and enabled, -1 installed but disabled, 0 not installed. */
    public static int getAppInstallState(Context context, String packageName) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            return info.enabled ? 1 : -1;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** The same as getAppInstallState. */
    public static int isAppInstalled(Context context, String packageName) {
        return getAppInstallState(context, packageName);
    }

    /** Puts the file in the intent (EXTRA_STREAM) and lets the receiving app read it. */
    public static void attachShareFile(Context context, Intent intent, File file) {
        Uri uri;
        try {
            uri = FileProvider.getUriForFile(context, FILE_PROVIDER, file);
        } catch (IllegalArgumentException e) {
            uri = Uri.fromFile(file);
        }
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    public static boolean isValidBitmap(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }

    public static boolean hasImage(ImageItem item) {
        return item != null && (isValidBitmap(item.bitmap) || item.imageUrl != null);
    }

    public static boolean hasImages(List<ImageItem> items) {
        if (items == null) {
            return false;
        }
        for (ImageItem item : items) {
            if (hasImage(item)) {
                return true;
            }
        }
        return false;
    }
}
