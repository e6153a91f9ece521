/*
 * Snapshots the stack of every live thread via Thread.getAllStackTraces and wraps each non-empty
 * stack in a ThreadInfo keyed by thread name, with the thread id passed as a string.
 */
package com.renvozo.library.optimus.sampler.util;

import android.support.annotation.Nullable;

import com.renvozo.library.optimus.sampler.element.ThreadInfo;

import java.util.HashMap;
import java.util.Map;

public class ThreadTraceUtil {

    @Nullable
    public static Map<String, ThreadInfo> getAllThreadStacks() {
        final Map<Thread, StackTraceElement[]> mapStack = Thread.getAllStackTraces();

        if (null == mapStack) {
            Logger.debug("ThreadTraceUtil", "getAllStackTraces null");
            return null;
        }

        final Map<String, ThreadInfo> mapReturn = new HashMap<>(12);
        for (Map.Entry<Thread, StackTraceElement[]> entry : mapStack.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            // Threads with no frames are left out.
            if (entry.getValue().length == 0) {
                continue;
            }
            final Thread thread = entry.getKey();
            final ThreadInfo info = new ThreadInfo(thread.getName(), String.valueOf(thread.getId()), entry.getValue());
            // Threads that share a name collide: whichever comes later in iteration replaces the
            // earlier entry.
            mapReturn.put(thread.getName(), info);
        }

        return mapReturn;
    }
}
