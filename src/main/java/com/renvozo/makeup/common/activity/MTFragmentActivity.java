/*
 * Adds the application's Resources as a field and also calls the Umeng pause and resume hooks and
 * updates isPaused after its parent's.
 */
package com.renvozo.makeup.common.activity;

import android.content.res.Resources;
import android.os.Bundle;

import com.renvozo.library.application.BaseApplication;
import com.umeng.analytics.MobclickAgent;

/**
 * 继承自{@link com.renvozo.makeup.common.activity.MTBaseActivity}
 */
public class MTFragmentActivity extends MTBaseActivity {

    protected Resources resources;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken from the current application object, not from this activity.
        resources = BaseApplication.getCurrentApplication().getResources();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        isPaused = false;
    }

}
