/*
 * Persists camera settings in the private "setting_config" SharedPreferences: a per-facing image
 * orientation int, an auto-mirror flag, and per-facing supported picture and preview sizes stored
 * as sets of "WxH" strings. Every method gets the preferences through getPreferences, so with a
 * null Context reads fall back to a fixed value and writes do nothing. Writes use apply(), which
 * updates memory at once and saves to disk in the background. ExifOrientationUtil reads the
 * orientation and mirror values when it works out JPEG rotation.
 */
package com.renvozo.library.camera.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.annotation.Nullable;

import com.renvozo.library.camera.MTCamera;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class CameraSettingStore {

    public static int getImageOrientation(Context context, MTCamera.Facing facing) {
        SharedPreferences pref = getPreferences(context);
        if (pref != null) {
            // Any facing other than FRONT, null included, uses the rear key.
            String key = facing == MTCamera.Facing.FRONT ?
                    "NEW_FRONT_IMAGE_ORITATION_NEW" : "NEW_REAR_IMAGE_ORITATION_NEW";
            // Unset keys read as 0; ExifOrientationUtil treats a stored 1, 2 or 3 as quarter turns
            // and any other value as degrees.
            return pref.getInt(key, 0);
        }
        return 0;
    }

    public static void setImageOrientation(Context context, MTCamera.Facing facing, int rotation) {
        SharedPreferences pref = getPreferences(context);
        if (pref != null) {
            String key = facing == MTCamera.Facing.FRONT ?
                    "NEW_FRONT_IMAGE_ORITATION_NEW" : "NEW_REAR_IMAGE_ORITATION_NEW";
            pref.edit().putInt(key, rotation).apply();
        }
    }

    public static void setSupportedPictureSizes(Context context, MTCamera.Facing facing, List<MTCamera.PictureSize> sizes) {
        SharedPreferences pref = getPreferences(context);
        if (pref != null) {
            String key = facing == MTCamera.Facing.FRONT ?
                    "supported_picture_sizes_of_front" : "supported_picture_sizes_of_back";
            // TreeSet drops duplicate sizes and sorts the strings as text, so "1920x1080" comes
            // before "640x480"; the sizes list must be non-null.
            Set<String> set = new TreeSet<>();
            for (MTCamera.CameraSize mtcs : sizes) {
                set.add(mtcs.width + "x" + mtcs.height);
            }
            pref.edit().putStringSet(key, set).apply();
        }
    }

    public static void setAutoMirror(Context context, boolean autoMirror) {
        SharedPreferences pref = getPreferences(context);
        if (pref != null) {
            pref.edit().putBoolean("auto_mirror", autoMirror).apply();
        }
    }

    public static boolean isAutoMirror(Context context) {
        // Only the device model compared here defaults to no mirroring; every other model defaults
        // to mirroring until a value is stored.
        boolean defaultMirror = !"M032".equals(Build.MODEL);
        SharedPreferences pref = getPreferences(context);
        if (pref != null) {
            return pref.getBoolean("auto_mirror", defaultMirror);
        }
        // A null Context yields false, not the model-based default.
        return false;
    }

    @Nullable
    private static SharedPreferences getPreferences(Context context) {
        if (context != null) {
            return context.getSharedPreferences("setting_config", Context.MODE_PRIVATE);
        } else {
            return null;
        }
    }

    public static void setSupportedPreviewSizes(Context context, MTCamera.Facing facing, List<MTCamera.PreviewSize> sizes) {
        SharedPreferences pref = getPreferences(context);
        if (pref != null) {
            String key = facing == MTCamera.Facing.FRONT ?
                    "supported_preview_sizes_of_front" : "supported_preview_sizes_of_back";
            Set<String> set = new TreeSet<>();
            for (MTCamera.PreviewSize size : sizes) {
                set.add(size.width + "x" + size.height);
            }
            pref.edit().putStringSet(key, set).apply();
        }
    }
}
