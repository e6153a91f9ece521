/*
 * Base activity that calls initData and then initView right after the platform onCreate, and logs
 * lifecycle callbacks when LogUtils.enabled is on. Subclasses override the two empty hooks.
 * Because the hooks run inside super.onCreate, a subclass can use their results right after its
 * own super.onCreate call.
 */
package com.renvozo.business.ads.core.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.renvozo.business.ads.core.utils.LogUtils;

/**
 * log封装基类
 */
public abstract class BaseActivity extends Activity {

    private static final boolean DEBUG = LogUtils.enabled;

    // 日志tag
    private static final String TAG = "MtbBaseActivity";

    /**
     * Empty by default; it runs before initView, so view setup can rely on data read here.
     */
    public void initData() {

    }

    public void initView() {

    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (DEBUG) {
            LogUtils.logInfo(TAG, "onAttachedToWindow");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DEBUG) {
            LogUtils.logInfo(TAG, "onCreate");
        }
        // Runs after the platform onCreate; onNewIntent here does not call these hooks again.
        initData();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (DEBUG) {
            LogUtils.logInfo(TAG, "detach");
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (DEBUG) {
            LogUtils.logInfo(TAG, "onDetachedFromWindow");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (DEBUG) {
            LogUtils.logInfo(TAG, "onNewIntent");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (DEBUG) {
            LogUtils.logInfo(TAG, "onPause");
        }
    }

    @Override
    protected void onRestart() {
        // The only lifecycle callback here that logs nothing.
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (DEBUG) {
            LogUtils.logInfo(TAG, "onResume");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (DEBUG) {
            LogUtils.logInfo(TAG, "onStart");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (DEBUG) {
            LogUtils.logInfo(TAG, "onStop");
        }
    }

}
