/*
 * Opens the AR camera with the makeupid parameter as the theme makeup id, using the
 * camera-with-home launcher, and always returns true.
 */
package com.renvozo.makeup.push.business.processor;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeup.camera.common.CameraExtra;
import com.renvozo.makeup.camera.common.util.CameraLauncher;

public class MakeupThemeProcessor extends SchemeProcessor {

    private static final String LOG_TAG = "Debug_" + MakeupThemeProcessor.class.getSimpleName();

    private void openMakeupTheme(Uri uri, Activity activity) {
        String makeupId = uri.getQueryParameter("makeupid");
        if (TextUtils.isEmpty(makeupId)) {
            Debug.c(LOG_TAG, "illegal makeupId");
        }
        CameraExtra cameraExtra = new CameraExtra();
        cameraExtra.mWhat = CameraExtra.AR;
        cameraExtra.mThemeMakeupExtra.mMakeupId = makeupId;
        cameraExtra.mIsFromOther = true;
        // There is no outer-push branch; the same launcher is used in every case, with -1 as the
        // last argument.
        CameraLauncher.startCameraAdjustWithHome(activity, cameraExtra, -1);
    }

    @Override
    public boolean process(Uri uri, Activity activity) {
        openMakeupTheme(uri, activity);
        return true;
    }
}
