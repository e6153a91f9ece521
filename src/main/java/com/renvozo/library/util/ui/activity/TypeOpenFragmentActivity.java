/*
 * Gives an activity a numeric open type and lets a broadcast finish every registered activity
 * whose type differs from one excepted type. The type comes from the starting intent, survives
 * recreation through the saved state, and is copied into each intent this activity starts, so a
 * chain of screens shares one type. When isAutoCloseEnabled() is true, a receiver for
 * "auto_close_action" is registered in onCreate and removed in onDestroy.
 */
package com.renvozo.library.util.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

/**
 * 使用类型标记打开的Activity通用基类,需要指定close_type 特征值来作为可被统一关闭的标识
 */
public abstract class TypeOpenFragmentActivity extends BaseFragmentActivity {

    /**
     * -1 means no type was passed in; such an activity is still finished by any matching close
     * broadcast whose except type is not -1.
     */
    private int openType = -1;

    public int getOpenType() {
        return openType;
    }

    private boolean closedByReceiver = false;
    /**
     * 是否注册统一关闭的广播
     */
    public abstract boolean isAutoCloseEnabled();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null == savedInstanceState) {
            openType = getIntent().getIntExtra("default_open_type", -1);
        } else {
            openType = savedInstanceState.getInt("saved_open_type");
        }

        // isAutoCloseEnabled() must give the same answer here and in onDestroy, or the unregister
        // call has no matching registration.
        if (isAutoCloseEnabled()) {
            IntentFilter filter = new IntentFilter("auto_close_action");
            registerReceiver(closeReceiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isAutoCloseEnabled()) {
            unregisterReceiver(closeReceiver);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored as a serializable Integer, which getInt in onCreate reads back.
        outState.putSerializable("saved_open_type", openType);
    }

    @Override
    public void startActivity(Intent intent) {
        intent.putExtra("default_open_type", openType);
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int reqId) {
        intent.putExtra("default_open_type", openType);
        super.startActivityForResult(intent, reqId);
    }


    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            int tmpOpenType = intent.getIntExtra("except_close_type", -1);
            // Example: with openType 2, an except type of 3 finishes this activity, while 2, -1 or
            // another package's name leaves it open.
            if (-1 != tmpOpenType && getOpenType() != tmpOpenType && getPackageName().equals(intent.getStringExtra("extra_package_name"))) {
                closedByReceiver = true;
                TypeOpenFragmentActivity.this.finish();
            }
        }
    };
}
