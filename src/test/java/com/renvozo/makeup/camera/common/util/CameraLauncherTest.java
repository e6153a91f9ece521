package com.renvozo.makeup.camera.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.renvozo.makeup.camera.common.CameraExtra;
import com.renvozo.makeup.camera.normal.MakeupCameraActivity;
import com.renvozo.makeup.camera.normal.MakeupCameraAdjustActivity;
import com.renvozo.makeup.camera.realtime.ar.ArCameraActivity;
import com.renvozo.makeup.camera.realtime.trymakeup.TryMakeupCameraActivity;
import com.renvozo.makeup.home.activity.MakeupMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The camera router opens the camera that CameraExtra.mWhat names, or the calibration first. */
@RunWith(RobolectricTestRunner.class)
public class CameraLauncherTest {

    private Activity caller;

    @Before
    public void caller() {
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static CameraExtra extra(int what) {
        CameraExtra extra = new CameraExtra();
        extra.mWhat = what;
        return extra;
    }

    private String launched(int what) {
        CameraLauncher.launchCamera(caller, extra(what));
        Intent next = shadowOf(caller).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    /** The phone (it has autofocus) with its front camera marked correct needs no calibration. */
    private void calibratedDevice() {
        CameraPreferences.setFrontCameraCorrect(true);
    }

    @Test
    public void eachKindOfCameraOpensItsPageWithTheExtra() {
        assertEquals(TryMakeupCameraActivity.class.getName(), launched(CameraExtra.TO_TRY_AR));
        assertEquals(ArCameraActivity.class.getName(), launched(CameraExtra.AR));
        assertEquals(MakeupCameraActivity.class.getName(), launched(CameraExtra.TO_TRY_NO_AR));

        CameraLauncher.launchCamera(caller, extra(CameraExtra.NORMAL_SELECT));
        Intent next = shadowOf(caller).getNextStartedActivity();
        CameraExtra passed = next.getParcelableExtra(CameraExtra.class.getSimpleName());
        assertEquals(CameraExtra.NORMAL_SELECT, passed.mWhat);
    }

    @Test
    public void withHomeTheCameraIsStackedOverTheHomeScreen() {
        calibratedDevice();
        CameraExtra extra = extra(CameraExtra.AR);

        CameraLauncher.startCameraWithHome(caller, extra);

        ShadowActivity shadow = shadowOf(caller);
        java.util.Set<String> started = new java.util.HashSet<>();
        started.add(shadow.getNextStartedActivity().getComponent().getClassName());
        started.add(shadow.getNextStartedActivity().getComponent().getClassName());
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList(ArCameraActivity.class.getName(),
                MakeupMainActivity.class.getName())), started);
        assertTrue("autofocus devices open the front camera", extra.mIsFrontOpen);
    }

    @Test
    public void anUncalibratedDeviceGetsTheCalibrationWhateverTheKind() {
        CameraLauncher.startCameraWithHome(caller, extra(CameraExtra.AR));
        java.util.Set<String> started = new java.util.HashSet<>();
        started.add(shadowOf(caller).getNextStartedActivity().getComponent().getClassName());
        started.add(shadowOf(caller).getNextStartedActivity().getComponent().getClassName());
        assertTrue(started.contains(MakeupCameraAdjustActivity.class.getName()));
        assertTrue(!started.contains(ArCameraActivity.class.getName()));

        CameraLauncher.startCameraAdjustWithHome(caller, extra(CameraExtra.TO_TRY_AR), 3);
        Intent adjust = shadowOf(caller).getNextStartedActivityForResult().intent;
        assertEquals(MakeupCameraAdjustActivity.class.getName(), adjust.getComponent().getClassName());
    }

    @Test
    public void calibratedTheAdjustRouteOpensTheCameraForAResult() {
        calibratedDevice();
        CameraLauncher.startCameraAdjustWithHome(caller, extra(CameraExtra.TO_TRY_AR), 3);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(TryMakeupCameraActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(3, started.requestCode);
        assertTrue(!caller.isFinishing());
    }
}
