/*
 * Forwards the launcher intent to MakeupStartupActivity. Once its window is attached, it starts
 * that screen with a fade. It closes itself right away when it is not the task root, or later when
 * a StartupFinishEvent arrives on the main thread.
 */
package com.renvozo.makeup.startup.activity;

import android.os.Bundle;

import com.renvozo.makeup.common.activity.MTBaseActivity;
import com.renvozo.makeupcore.util.ActivityTransitions;
import com.renvozo.pushkit.sdk.MeituPush;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Launcher entry point; forwards to {@link MakeupStartupActivity}.
 */
public class LauncherSplashActivity extends MTBaseActivity {

    /**
     * Created with the activity, so onCreate registers and onDestroy unregisters the same
     * instance.
     */
    private SplashFinishSubscriber finishSubscriber = new SplashFinishSubscriber();

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Because this sits in onAttachedToWindow, the startup screen is started only after
        // onCreate has run and this window exists.
        MakeupStartupActivity.launch(this);
        ActivityTransitions.fadeIn(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MeituPush.handleIntent(getApplicationContext(), getIntent());

        // Not the root of its task: the app is already running, so just close.
        if (!isTaskRoot()) {
            finish();
        } else {
            EventBus.getDefault().register(finishSubscriber);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(finishSubscriber);
    }

    public class SplashFinishSubscriber {

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(StartupFinishEvent event) {
            finish();
        }
    }
}
