package com.renvozo.business.ads.core.cpm.dispatch;

import android.os.HandlerThread;

/**
 * The one background thread whose looper runs the CPM network messages of every dispatcher.
 */
public final class DispatchThread extends HandlerThread {

    private DispatchThread() {
        super("MtbCpmDispatch");
    }

    public static DispatchThread getInstance() {
        return Holder.INSTANCE;
    }

    private static final class Holder {
        private static final DispatchThread INSTANCE = create();

        private static DispatchThread create() {
            DispatchThread thread = new DispatchThread();
            thread.start();
            return thread;
        }
    }
}
