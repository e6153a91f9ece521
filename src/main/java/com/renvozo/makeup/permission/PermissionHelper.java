package com.renvozo.makeup.permission;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * The permission log sent with feedback: each permission the app asks for and whether it is
 * granted.
 */
public class PermissionHelper {

    /**
     * One line per requested permission, "name: granted" or "name: denied"; empty when the app's
     * package can't be read.
     */
    public static String getPermissionLog(Context context) {
        StringBuilder log = new StringBuilder();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String permission : info.requestedPermissions) {
                    boolean granted = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
                    log.append(permission).append(": ").append(granted ? "granted" : "denied").append('\n');
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
        return log.toString();
    }
}
