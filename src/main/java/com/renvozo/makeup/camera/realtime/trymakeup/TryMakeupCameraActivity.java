/*
 * Hosts the try-makeup camera screen. It creates or restores a single camera fragment from the
 * CameraExtra in its intent, lets that fragment handle key events first, and hands new intents to
 * it. A result from request code 8 is passed back to the caller and closes this screen.
 */
package com.renvozo.makeup.camera.realtime.trymakeup;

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

public class TryMakeupCameraActivity extends BaseCameraActivity {

    private static final String TAG = "Debug_" + TryMakeupCameraActivity.class.getSimpleName();
    private BaseCameraFragment contentFragment;

    public static Intent createIntent(Activity activity, CameraExtra extra) {
        Intent intent = new Intent(activity, TryMakeupCameraActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a running instance, which then gets the extra through
        // onNewIntent instead of being recreated.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(CameraExtra.class.getSimpleName(), extra);
        return intent;
    }

    public static void start(Activity activity, CameraExtra extra, boolean isHome, int requestCode) {
        Intent intent = createIntent(activity, extra);
        if (isHome) {
            // With FORWARD_RESULT the result goes to whatever started the calling activity, so no
            // request code is used on this path.
            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            activity.startActivity(intent);
        } else {
            // A negative request code means no result is wanted.
            if (requestCode >= 0) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivity(intent);
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Short-circuits: when the fragment consumes the event, the activity's default handling is
        // skipped.
        return ((contentFragment != null && contentFragment.handleKeyEvent(event)) || super.dispatchKeyEvent(event));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 8
                && resultCode == RESULT_OK && data != null) {
            // The returned data becomes this activity's own result.
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_activity);
        CameraExtra extra = getIntent().getParcelableExtra(CameraExtra.class.getSimpleName());
        // Logged only on a fresh start, not after recreation from saved state.
        if (savedInstanceState == null) {
            AnalyticsEvents.logCameraEnter(extra);
        }
        String tag = BaseCameraFragment.class.getName();
        // After recreation the fragment manager restores the fragment under this tag; reusing it
        // avoids adding a second one.
        contentFragment = (BaseCameraFragment) getSupportFragmentManager().findFragmentByTag(tag);
        if (contentFragment == null) {
            contentFragment = TryMakeupCameraFragment.newInstance(extra);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.root_view, contentFragment, tag);
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Debug.log(TAG, "onNewIntent:" + intent);
        // setIntent makes later getIntent calls return the new intent rather than the one that
        // first created the activity.
        setIntent(intent);
        if (contentFragment != null) {
            CameraExtra extra = getIntent().getParcelableExtra(CameraExtra.class.getSimpleName());
            contentFragment.setExtra(extra);
        }
    }
}
