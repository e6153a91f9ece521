/*
 * Reads total RAM once from /proc/meminfo, caches it in megabytes, and classes devices by that
 * figure together with the API level.
 */
package com.renvozo.makeupcore.util;

import android.os.Build;

import com.renvozo.library.util.Debug.Debug;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class MemoryUtil {

    private static final String TAG = "Debug_" + MemoryUtil.class.getSimpleName();

    private static int cachedTotalMemory;

    public static int getTotalMemory() {

        // A failed read caches 0, so the file is tried again on the next call.
        if (cachedTotalMemory > 0) {
            return cachedTotalMemory;
        }

        int totalMemory = 0;
        BufferedReader br = null;
        String str = null;
        try {
            br = new BufferedReader(new FileReader("/proc/meminfo"), 8);
            str = br.readLine();
            if (str != null) {
                // The figure between ':' and 'k' is in kB: 'MemTotal: 3891228 kB' gives 3891228,
                // which the division by 1024 turns into 3800 MB.
                totalMemory =
                        Integer.parseInt(str.substring(str.indexOf(':') + 1, str.indexOf('k'))
                                .trim());
                Debug.a(TAG, ">>>total memory=" + totalMemory + "KB");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        cachedTotalMemory = (totalMemory /= 1024);
        return cachedTotalMemory;
    }

    public static boolean isSmallMemory(int totalMemory) {
        // Thresholds are in MB; at API 18 or lower any amount counts as small, and at API 20 or
        // lower as moderate.
        return Build.VERSION.SDK_INT <= 18 || totalMemory < 1024;
    }

    public static boolean isModerateMemory(int totalMemory) {
        return Build.VERSION.SDK_INT < 21 || totalMemory < 3076;
    }

    public static boolean isLargeMemory(int totalMemory) {
        return Build.VERSION.SDK_INT >= 23 && totalMemory >= 3076;
    }
}
