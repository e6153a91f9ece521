package com.renvozo.library.segment;

import android.content.Context;
import android.content.res.AssetManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

final class ResourceUtils {

    public static boolean isResourceAvailable(@NonNull Context context, @Nullable String path) {
        // Null or empty paths count as missing.
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        if (path.startsWith("/") || path.startsWith("file://")) {
            return new File(filePath(path)).exists();
        } else {
            // An asset can only be tested by opening it; success means present, and the stream is
            // closed at once.
            AssetManager asset = context.getAssets();
            InputStream in = null;
            try {
                in = asset.open(path);
                return true;
            } catch (IOException ignore) {
                // ignore
                return false;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ignore) {
                        // ignored
                    }
                }
            }
        }
    }

    /**
     * "file:///a/b" names the file "/a/b"; a plain path is returned as it is.
     */
    private static String filePath(@NonNull String path) {
        return path.startsWith("file://") ? path.substring("file://".length()) : path;
    }

    @Nullable
    public static InputStream openStream(@NonNull Context context, @Nullable String path) {
        // A null or empty path, or any IOException while opening, gives null instead of an
        // exception. Example: "models/seg.bin" is opened from assets, "/sdcard/seg.bin" as a file.
        if (TextUtils.isEmpty(path)) {
            return null;
        } else {
            InputStream in = null;
            try {
                if (path.startsWith("/") || path.startsWith("file://")) {
                    in = new FileInputStream(new File(filePath(path)));
                } else {
                    in = context.getAssets().open(path);
                }
            } catch (IOException ignore) {
                // ignore
            }
            return in;
        }
    }

}
