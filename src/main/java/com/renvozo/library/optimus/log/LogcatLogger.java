package com.renvozo.library.optimus.log;

import android.util.Log;

import com.renvozo.library.optimus.log.base.LogSink;

/**
 * Writes to Android logcat and drops messages below the set level. Debug passes at level 1 or
 * lower, warn at 3 or lower and error at 4 or lower, and the default 0 lets everything through.
 */
public class LogcatLogger implements LogSink {

    private int level = 0;

    @Override
    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public void debug(String tag, String msg) {
        if (level <= 1) {
            Log.d(tag, msg);
        }
    }

    @Override
    public void warn(String tag, String msg) {
        if (level <= 3) {
            Log.w(tag, msg);
        }
    }

    @Override
    public void error(String tag, String msg) {
        if (level <= 4) {
            Log.e(tag, msg);
        }
    }

}
