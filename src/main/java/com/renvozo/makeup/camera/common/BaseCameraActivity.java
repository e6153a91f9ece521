/*
 * Base activity for camera screens. On creation it sets the window brightness to 0.75, keeps the
 * screen on and registers an inner EventBus receiver, which onDestroy unregisters. Pause and
 * resume are forwarded to MobclickAgent. When a ClassSet event arrives that is null or does not
 * contain the running class, the receiver finishes the activity.
 */
package com.renvozo.makeup.camera.common;

import android.os.Bundle;
import android.view.WindowManager;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renvozo.makeup.common.activity.MTBaseActivity;
import com.renvozo.makeup.event.ClassSet;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseCameraActivity extends MTBaseActivity {
    private EventReceiver eventReceiver = new EventReceiver();

    /**
     * Changes brightness only for this window, as a fraction of full brightness. Any exception is
     * printed and swallowed, so onCreate continues.
     */
    private void setScreenBrightness() {
        try {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.screenBrightness = 0.75f;
            getWindow().setAttributes(lp);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setScreenBrightness();

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Registering here is paired with the unregister in onDestroy, so the receiver gets events
        // only while the activity exists.
        EventBus.getDefault().register(eventReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(eventReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * A non-static inner class, so the subscriber reaches the enclosing activity to call finish().
     * The activity itself is never registered.
     */
    public class EventReceiver {
        // Finishes this activity unless the event names its class.
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(ClassSet classSet) {
            // getClass() is the concrete subclass, so an event must list that exact class for the
            // screen to stay open.
            if (classSet == null || !classSet.contains(BaseCameraActivity.this.getClass())) {
                finish();
            }
        }
    }
}
