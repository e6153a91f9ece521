/*
 * Opens a camera screen that hosts a MakeupCameraFragment built from the CameraExtra in its
 * intent. It uses the same single-top launch flags and extra key as MakeupCameraActivity, but
 * offers no option to forward the result.
 */
package com.renvozo.makeup.camera.normal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.renvozo.makeup.R;
import com.renvozo.makeup.camera.common.BaseCameraActivity;
import com.renvozo.makeup.camera.common.CameraExtra;

public class MakeupCameraAdjustActivity extends BaseCameraActivity {

    public static Intent createIntent(Activity activity, CameraExtra extra) {
        Intent intent = new Intent(activity, MakeupCameraAdjustActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(CameraExtra.class.getSimpleName(), extra);
        return intent;
    }

    public static void start(Activity activity, CameraExtra extra, int requestCode) {
        final Intent starter = createIntent(activity, extra);
        // A negative requestCode starts the activity without expecting a result.
        if (requestCode >= 0){
            activity.startActivityForResult(starter, requestCode);
        } else {
            activity.startActivity(starter);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_activity);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        // A fragment restored under MakeupCameraFragment.TAG is reused. Only when none exists is a
        // new one built, from an extra that may be null because no default is substituted.
        MakeupCameraFragment fragment = (MakeupCameraFragment) getSupportFragmentManager().findFragmentByTag(MakeupCameraFragment.TAG);

        if(fragment == null) {
            CameraExtra cameraExtra = getIntent().getParcelableExtra(CameraExtra.class.getSimpleName());
            fragment = MakeupCameraFragment.newInstance(cameraExtra);
        }
        // The replace runs on every creation, even when the fragment was restored.
        ft.replace(R.id.root_view, fragment, MakeupCameraFragment.TAG).commitAllowingStateLoss();
        // Runs the committed transaction at once, so the fragment is attached before onCreate
        // returns.
        getSupportFragmentManager().executePendingTransactions();
    }

}
