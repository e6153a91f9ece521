/*
 * Opens the real-time camera, marked as started from elsewhere, with no data taken from the Uri,
 * and always reports success.
 */
package com.renvozo.makeup.push.business.processor;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.makeup.beauty.v3.BeautyMakeupExtra;
import com.renvozo.makeup.camera.common.CameraExtra;
import com.renvozo.makeup.camera.common.util.CameraLauncher;
import com.renvozo.makeup.event.ClassSet;
import org.greenrobot.eventbus.EventBus;

public class CameraProcessor extends SchemeProcessor {

    private static final String LOG_TAG = "Debug_" + CameraProcessor.class.getSimpleName();

    private void openCamera(Activity activity) {
        CameraExtra cameraExtra = new CameraExtra();
        cameraExtra.mWhat = CameraExtra.REAL_TIME;
        cameraExtra.mIsFromOther = true;
        cameraExtra.mBeautyMakeupExtra.mStatisticsFrom = BeautyMakeupExtra.FROM_OTHER;
        // On an outer push it posts ClassSet and uses startCameraWithHome. Otherwise it calls
        // startCameraAdjustWithHome with -1 as the last argument.
        if (isFromOuterPush(activity)) {
            EventBus.getDefault().post(new ClassSet());
            CameraLauncher.startCameraWithHome(activity, cameraExtra);
        } else {
            CameraLauncher.startCameraAdjustWithHome(activity, cameraExtra, -1);
        }
    }

    @Override
    public boolean process(Uri uri, Activity activity) {
        openCamera(activity);
        return true;
    }
}
