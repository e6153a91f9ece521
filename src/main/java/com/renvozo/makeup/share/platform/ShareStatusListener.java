/*
 * Subclasses e so that its a method logs every status it receives: the platform, the action type,
 * the two values read from resultMsg and the extra objects. It then passes the same arguments
 * unchanged to handleStatus, the one method concrete listeners implement.
 */
package com.renvozo.makeup.share.platform;

import com.renvozo.libmtsns.framwork.b.b_2;
import com.renvozo.libmtsns.framwork.i.d;
import com.renvozo.libmtsns.framwork.i.e;
import com.renvozo.library.util.Debug.Debug;

import java.util.Arrays;

/**
 * 打印平台回调状态后交给子类处理
 */
public abstract class ShareStatusListener extends e {
    private static final String TAG = "Debug_" + ShareStatusListener.class.getSimpleName();


    @Override
    public void a(d platform, int actionType, b_2 resultMsg, Object... objects) {
        Debug.c(TAG, "onStatus() called with: " + "platform = [" + platform + "], action = [" + actionType + "], resultMsg.getResultCode() = ["
                + resultMsg.b() + "], resultMsg.getResultStr() = [" + resultMsg.a() + "], objects = [" + Arrays.toString(objects) + "]");

        handleStatus(platform, actionType, resultMsg, objects);
    }

    protected abstract void handleStatus(d platform, int actionType, b_2 resultMsg, Object... objects);
}
