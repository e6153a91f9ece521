/*
 * Hosts the AR camera screen by adding one ArCameraFragment under a fixed tag and forwarding key
 * events to it. Callers launch it through createIntent or start, which store the CameraExtra under
 * the class's simple name. Because the intent uses CLEAR_TOP and SINGLE_TOP, a re-launch can reach
 * onNewIntent, which passes the new extra to the existing fragment.
 */
package com.renvozo.makeup.camera.realtime.ar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeup.R;
import com.renvozo.makeup.analytics.AnalyticsEvents;
import com.renvozo.makeup.camera.common.BaseCameraActivity;
import com.renvozo.makeup.camera.common.BaseCameraFragment;
import com.renvozo.makeup.camera.common.CameraExtra;

public class ArCameraActivity extends BaseCameraActivity {

    private static final String TAG = "Debug_" + ArCameraActivity.class.getSimpleName();
    private BaseCameraFragment cameraFragment;

    public static Intent createIntent(Activity activity, CameraExtra extra) {
        Intent intent = new Intent(activity, ArCameraActivity.class);
        // These flags let a new launch reuse a running instance through onNewIntent instead of
        // stacking a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(CameraExtra.class.getSimpleName(), extra);
        return intent;
    }

    public static void start(Activity activity, CameraExtra extra, boolean needSave, int requestCode) {
        Intent intent = createIntent(activity, extra);
        if (needSave) {
            // With FORWARD_RESULT, the result set here goes back to the caller's own caller, so a
            // plain startActivity is used and requestCode is ignored.
            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            activity.startActivity(intent);
        } else {
            // A negative requestCode means the caller does not want a result.
            if (requestCode >= 0) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivity(intent);
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The fragment sees each key first; the activity handles it only when the fragment does
        // not consume it.
        if (cameraFragment != null && cameraFragment.handleKeyEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With request code 8, an OK result and non-null data, the data is passed up unchanged and
        // the screen closes.
        if (requestCode == 8 && resultCode == Activity.RESULT_OK && data != null) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_activity);

        Intent intent = getIntent();
        // The extra must be present, because isFromHome is read from it below.
        CameraExtra extra = intent.getParcelableExtra(CameraExtra.class.getSimpleName());
        // Only a fresh launch logs entry, so recreation after a configuration change does not
        // count twice.
        if (savedInstanceState == null) {
            AnalyticsEvents.logArcameraEnter(extra.isFromHome);
        }
        String fragmentTag = BaseCameraFragment.class.getSimpleName();
        FragmentManager fm = getSupportFragmentManager();
        // After recreation, the fragment restored by the FragmentManager is found by its tag and
        // reused instead of a second one being added.
        cameraFragment = (BaseCameraFragment) fm.findFragmentByTag(fragmentTag);
        if (cameraFragment == null) {
            cameraFragment = ArCameraFragment.newInstance(extra);
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.root_view, cameraFragment, fragmentTag);
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Debug.c(TAG, "onNewIntent:" + intent);

        // Replaces the stored intent so that later getIntent calls see the latest extra.
        setIntent(intent);
        if (cameraFragment != null) {
            Intent newIntent = getIntent();
            CameraExtra extra = newIntent.getParcelableExtra(CameraExtra.class.getSimpleName());
            cameraFragment.setExtra(extra);
        }
    }
}
