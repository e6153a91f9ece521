package com.renvozo.makeup.push.helper;

import android.content.Context;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.makeup.push.innerpush.PushData;
import com.renvozo.makeup.push.innerpush.PushManager2;

/**
 * Access to the in-app push round for the start and home screens.
 */
public class PushHelper {

    /** Forgets which pushes and popups were shown and when the last round ran. */
    public static void clearPushCache() {
        BaseApplication.getCurrentApplication().getSharedPreferences("push", Context.MODE_PRIVATE).edit().clear().apply();
        PushManager2.reset();
    }

    /** The push of this round waiting to be shown, if any. */
    public static PushData getPushData() {
        return PushManager2.getShownPushData();
    }
}
