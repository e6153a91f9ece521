/*
 * Hosts the camera screen. It launches itself with a CameraExtra, creates or reuses a tagged
 * BaseCameraFragment, and hands key events, new intents, back presses and a returning child result
 * over to it. The extra travels in the intent under CameraExtra's simple class name. onCreate
 * reads it for the fragment and analytics, and onNewIntent passes a fresh one to the existing
 * fragment.
 */
package com.renvozo.makeup.camera.normal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeup.R;
import com.renvozo.makeup.analytics.AnalyticsEvents;
import com.renvozo.makeup.camera.common.BaseCameraActivity;
import com.renvozo.makeup.camera.common.BaseCameraFragment;
import com.renvozo.makeup.camera.common.CameraExtra;

public class MakeupCameraActivity extends BaseCameraActivity {
    private static final String TAG = "Debug_" + MakeupCameraActivity.class.getSimpleName();
    private BaseCameraFragment cameraFragment;
    public static Intent createIntent(Activity activity, CameraExtra extra) {
        Intent intent = new Intent(activity, MakeupCameraActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing instance at the top of the task, which then
        // receives the extra through onNewIntent instead of onCreate.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(CameraExtra.class.getSimpleName(), extra);
        return intent;
    }

    public static void start(Activity activity, CameraExtra extra, boolean forwardResult, int requestCode) {
        final Intent starter = createIntent(activity, extra);
        // The forwarding flag hands this activity's result to the caller's own caller, and it is
        // paired with plain startActivity because it cannot be combined with
        // startActivityForResult, so requestCode is ignored in this branch. A negative requestCode
        // also starts the activity without expecting a result.
        if (forwardResult) {
            starter.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            activity.startActivity(starter);
        } else if (requestCode >= 0){
            activity.startActivityForResult(starter, requestCode);
        } else {
            activity.startActivity(starter);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The fragment gets the first chance at every key event; default dispatch runs only when
        // the fragment is absent or does not consume the event.
        boolean consumed = cameraFragment != null && cameraFragment.handleKeyEvent(event);
        return consumed || super.dispatchKeyEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result with data for request code 8 is passed on unchanged as this activity's own
        // result, and the activity closes; any other result is ignored here.
        if (requestCode == 8 && resultCode == Activity.RESULT_OK
                && data != null) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling; cameraFragment is assigned in onCreate, so it is
        // set by the time back is pressed.
        cameraFragment.onExit();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_activity);

        CameraExtra extra = getIntent().getParcelableExtra(CameraExtra.class.getSimpleName());
        // A launch without an extra falls back to a default CameraExtra rather than null.
        if (extra == null) {
            extra = new CameraExtra();
        }
        // Logged only on first creation, so recreating the activity after a configuration change
        // does not log the event again.
        if (savedInstanceState == null && extra.mWhat == CameraExtra.TO_TRY_NO_AR) {
            AnalyticsEvents.logEditorCosmeticShared(String.valueOf(extra.mStatisticsFrom));
        }

        final String tag = BaseCameraFragment.class.getSimpleName();
        // After recreation the fragment manager restores the fragment under this tag, and reusing
        // it avoids adding a second one.
        cameraFragment = (BaseCameraFragment) getSupportFragmentManager().findFragmentByTag(tag);
        if (cameraFragment == null) {
            cameraFragment = NormalCameraFragment.newInstance(extra);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.root_view, cameraFragment, tag);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Debug.c(TAG, "onNewIntent:" + intent);
        // setIntent makes later getIntent calls return this intent. Unlike onCreate, a missing
        // extra is passed on as null.
        setIntent(intent);
        if (cameraFragment != null) {
            CameraExtra extra = getIntent().getParcelableExtra(CameraExtra.class.getSimpleName());
            cameraFragment.setExtra(extra);
        }
    }
}
