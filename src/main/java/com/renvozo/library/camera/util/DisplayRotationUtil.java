/*
 * Turns display rotation, device orientation from OrientationEventListener and camera sensor
 * orientation from FocusSettings into rotation degrees, with front cameras treated as mirrored. It
 * also holds two small lookups: whether a package is installed, and list membership that tolerates
 * null.
 */
package com.renvozo.library.camera.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.view.OrientationEventListener;
import android.view.Surface;

import com.renvozo.library.camera.MTCamera;

import java.util.List;

public class DisplayRotationUtil {

    public static int getDisplayRotation(Activity activity) {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                return 0;
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * Front cameras subtract the device orientation and rear ones add it; e.g. front sensor 270
     * with device 90 gives (270-90+360)%360=180, and rear sensor 90 with device 90 gives 180. The
     * result is not rounded to quarter turns, and an unknown orientation gives 0.
     */
    public static int computeRotation(MTCamera.FocusSettings focusSettings,
                                      int orientation) {
        if (orientation != OrientationEventListener.ORIENTATION_UNKNOWN) {
            if (focusSettings.getFacing() == MTCamera.Facing.FRONT) {
                return (focusSettings.getOrientation() - orientation + 360) % 360;
            } else {  // back-facing
                return (focusSettings.getOrientation() + orientation) % 360;
            }
        } else {
            return 0;
        }
    }

    public static int getDisplayOrientation(MTCamera.FocusSettings focusSettings, Activity activity) {
        int degrees = getDisplayRotation(activity);
        int result;
        if (focusSettings.getFacing() == MTCamera.Facing.FRONT) {
            // The front result is mirrored by negating it modulo 360: sensor 270 with display 0
            // gives 270, then 90; rear sensor 90 with display 90 gives 0.
            result = (focusSettings.getOrientation() + degrees) % 360;
            result = (360 - result) % 360;
        } else {
            result = (focusSettings.getOrientation() - degrees + 360) % 360;
        }
        return result;
    }


    public static boolean isPackageInstalled(Context context, String packageName) {
        // Flags 0 asks for all installed packages, which are scanned in order; the first match
        // ends the scan, and no match returns false.
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packages.size(); i++) {
            String name = packages.get(i).packageName;
            if (!TextUtils.isEmpty(name) && (name.equals(packageName))) {
                return true;
            } else {
                continue;
            }
        }
        return false;
    }

    public static <T> boolean contains(T element, List<T> list) {
        // A null element or a null list yields false rather than an exception.
        return (element != null && list != null && list.contains(element));
    }
}
