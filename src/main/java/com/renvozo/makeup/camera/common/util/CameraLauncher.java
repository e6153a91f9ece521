/*
 * Starts the right camera screen for a CameraExtra, choosing by its mWhat among the try-makeup, AR
 * and default makeup camera activities. The plain launch finishes the calling screen and sends no
 * request code (-1). The with-home variants first set mIsFrontOpen on the passed CameraExtra when
 * DeviceCompat reports autofocus support. On devices where DeviceCompat asks for compat handling,
 * they start the adjust activity instead of the type-specific camera.
 */
package com.renvozo.makeup.camera.common.util;

import android.app.Activity;
import android.content.Intent;

import com.renvozo.makeup.camera.common.CameraExtra;
import com.renvozo.makeup.camera.common.compat.DeviceCompat;
import com.renvozo.makeup.camera.normal.MakeupCameraActivity;
import com.renvozo.makeup.camera.normal.MakeupCameraAdjustActivity;
import com.renvozo.makeup.camera.realtime.ar.ArCameraActivity;
import com.renvozo.makeup.camera.realtime.trymakeup.TryMakeupCameraActivity;
import com.renvozo.makeup.home.activity.MakeupMainActivity;

public class CameraLauncher {

	public static void launchCamera(Activity activity, CameraExtra cameraInfo) {
		// Finishes the old screen and passes -1, so no result is expected back.
		launchByType(activity, cameraInfo, true, -1);
	}

	public static void launchCameraAdjust(Activity activity, CameraExtra cameraInfo, int activityRequestCode) {
		MakeupCameraAdjustActivity.start(activity, cameraInfo, activityRequestCode);
	}

	/**
	 * A null activity does nothing. cameraInfo must be non-null, because mWhat is read without a
	 * check.
	 */
	private static void launchByType(Activity activity, final CameraExtra cameraInfo, boolean finishOld, int activityRequestCode) {
		if (activity != null) {

			switch (cameraInfo.mWhat) {
			case CameraExtra.TO_TRY_AR:
				com.renvozo.makeup.camera.realtime.trymakeup.TryMakeupCameraActivity.start(activity, cameraInfo, finishOld, activityRequestCode);
				break;
			case CameraExtra.AR:
				ArCameraActivity.start(activity, cameraInfo, finishOld, activityRequestCode);
				break;
			default:
				// Any mWhat other than the two AR cases lands here, including values added to
				// CameraExtra later.
				MakeupCameraActivity.start(activity, cameraInfo, finishOld, activityRequestCode);
				break;
			}
		}
	}

	public static void startCameraWithHome(Activity activity, CameraExtra cameraInfo) {
		// This changes the caller's CameraExtra object, so the change is still there after the
		// call returns.
		if (DeviceCompat.isAutoFocusSupported()) {
			cameraInfo.mIsFrontOpen = true;
		}

		if (DeviceCompat.shouldApplyCompat()) {
			// startActivities builds the back stack from the array, with the main screen at the
			// bottom and the camera on top, so pressing back from the camera returns home.
			Intent[] intents = new Intent[2];
			intents[0] = MakeupMainActivity.createIntent(activity, null);
			intents[1] = MakeupCameraAdjustActivity.createIntent(activity, cameraInfo);
			activity.startActivities(intents);
		} else {
			Intent[] intents = new Intent[2];
			intents[0] = MakeupMainActivity.createIntent(activity, null);

			switch (cameraInfo.mWhat) {
			case CameraExtra.TO_TRY_AR:
				intents[1] = TryMakeupCameraActivity.createIntent(activity, cameraInfo);
				break;
			case CameraExtra.AR:
				intents[1] = ArCameraActivity.createIntent(activity, cameraInfo);
				break;
			default:
				intents[1] = MakeupCameraActivity.createIntent(activity, cameraInfo);
				break;
			}
			activity.startActivities(intents);
		}
	}

	public static void startCameraAdjustWithHome(Activity activity, CameraExtra cameraInfo, int activityRequestCode) {
		if (DeviceCompat.isAutoFocusSupported()) {
			cameraInfo.mIsFrontOpen = true;
		}

		if (DeviceCompat.shouldApplyCompat()) {
			launchCameraAdjust(activity, cameraInfo, activityRequestCode);
		} else {
			// Passes false, so the calling screen stays open, and forwards the request code so a
			// result can come back.
			launchByType(activity, cameraInfo, false, activityRequestCode);
		}
	}
}
