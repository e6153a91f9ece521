/*
 * Captures every thread's stack in-process, then asks ActivityManager whether this process is in
 * the NOT_RESPONDING error state. If it is, the process name, the short and long messages, the
 * build time and the stacks are packed into an AnrInfo. detectAnr makes a single query, while
 * waitForAnr can poll every 500 ms up to a timeout. Both return null when stacks can't be read or
 * no matching entry is found.
 */
package com.renvozo.library.optimus.sampler.monitor.anr;

import android.app.ActivityManager;
import android.content.Context;
import android.support.annotation.Nullable;

import com.renvozo.library.optimus.sampler.element.AnrInfo;
import com.renvozo.library.optimus.sampler.element.ThreadInfo;
import com.renvozo.library.optimus.sampler.util.Logger;
import com.renvozo.library.optimus.sampler.util.ThreadTraceUtil;

import java.util.List;
import java.util.Map;

public class AnrUtil {

    /**
     * 仅作为检测anr作用
     *
     * @param context context
     * @return AnrInfo
     */
    public static AnrInfo detectAnr(Context context) {
        // A timeout of -1 makes waitForAnr query once and return at once, with no sleeping.
        return waitForAnr(context, -1);
    }

    /**
     * 查找处于 NOT_RESPONDING 状态的进程，timeout 大于 0 时每 500ms 重试一次直到超时
     */
    @Nullable
    public static AnrInfo waitForAnr(Context context, long timeout) {
        Map<String, ThreadInfo> threadStackMap;
        try {
            // Stacks are taken before any waiting, so they show the threads as they were when the
            // call began, not when the error state appeared.
            threadStackMap = ThreadTraceUtil.getAllThreadStacks();
        } catch (Throwable e) {
            Logger.error("AnrUtil", " get all thread stack fail!");
            Logger.logException("AnrUtil", e);
            return null;
        }

        // With no stacks there is no report, even if the process is not responding.
        if (threadStackMap == null || threadStackMap.size() <= 0) {
            Logger.debug("AnrUtil", "can't get all thread skip this anr");
            return null;
        }
        ActivityManager.ProcessErrorStateInfo procInfo = null;
        boolean found = false;
        Logger.debug("AnrUtil", "to find not responding process!");

        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        long timeCount = 0L;
        long sleepTime = 500;
        // With timeout 10000, each miss sleeps 500 ms, so queries happen at about 0, 500, ...,
        // 9500 ms; after the 20th miss timeCount reaches 10000 and the loop ends with null. A zero
        // or negative timeout, or a hit, leaves the loop after the first query.
        do {
            Logger.debug("AnrUtil", "waiting!");
            List<ActivityManager.ProcessErrorStateInfo> errorStateInfoList = manager.getProcessesInErrorState();
            if (errorStateInfoList != null) {
                // Only the first NOT_RESPONDING entry of this process is taken; an ANR of another
                // process is never taken. Later entries are not checked.
                for (ActivityManager.ProcessErrorStateInfo processErrorStateInfo : errorStateInfoList) {
                    if (processErrorStateInfo.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING
                            && processErrorStateInfo.pid == android.os.Process.myPid()) {
                        Logger.debug("AnrUtil", "found not responding!");
                        procInfo = processErrorStateInfo;
                        found = true;
                        break;
                    }
                }
            }
            if (!found && timeout > 0) {
                try {
                    Thread.sleep(sleepTime);
                } catch (InterruptedException e) {
                    Logger.logException("AnrUtil", e);
                }
                // An interrupted sleep still counts as a full 500 ms toward the timeout.
                timeCount += sleepTime;
            } else {
                break;
            }
            if (timeCount >= timeout) {
                Logger.debug("AnrUtil", "waiting time overflow ,end!");
                procInfo = null;
                break;
            }
        } while (true);
        if (procInfo == null) {
            Logger.debug("AnrUtil", "proc state is unvisiable!");
            return null;
        }

        Logger.debug("AnrUtil", "found visiable anr , start to process!");
        AnrInfo anrInfo = new AnrInfo();

        // The crash time is when this method built the record, not when the system flagged the
        // error.
        anrInfo.setCrashTime(System.currentTimeMillis());

        anrInfo.setProcessName(procInfo.processName);

        anrInfo.setShortMsg(procInfo.shortMsg);
        anrInfo.setLongMsg(procInfo.longMsg);

        anrInfo.setThreadTraces(threadStackMap);

        return anrInfo;
    }

}
