/*
 * Reads a process name from /proc/<pid>/cmdline, taking the first line trimmed, and falls back to
 * "unknown_process_name" on any exception or empty result.
 */
package com.renvozo.library.optimus.util;

import android.os.Process;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * 进程名称工具类
 */
public class ProcessUtil {
    
    /**
     * 返回当前应用的进程名称
     * @return 应用进程的名称
     */
    public static String getCurrentProcessName() {
    	// Uses the calling process's own pid.
    	return getProcessName(Process.myPid());
    }
    
    /**
     * @param pid 进程 pid
     * @return 指定进程号的进程名称
     */
    public static String getProcessName(int pid) {
    	String processName = "unknown_process_name";
		BufferedReader mBufferedReader = null;
		try {
			File file = new File("/proc/" + pid + "/" + "cmdline");
			mBufferedReader = new BufferedReader(new FileReader(file));
			// trim strips leading and trailing characters at or below U+0020, which includes NUL;
			// an empty file makes readLine return null, and the resulting exception keeps the
			// default.
			processName = mBufferedReader.readLine().trim();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mBufferedReader != null) {
				try {
					mBufferedReader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Inside finally, so the empty-name fallback applies whether or not reading threw.
			if (TextUtils.isEmpty(processName)) {
				processName = "unknown_process_name";
			}
		}
		return processName;
    }
}
