/*
 * Builds the default log directory as the StorageUtils storage root joined with "optimus",
 * returning an empty string when the context is null or the root lookup throws.
 */
package com.renvozo.library.optimus.util;

import android.content.Context;

import com.renvozo.library.optimus.OptimusLog;
import com.renvozo.library.util.storage.StorageUtils;

import java.io.File;

/**
 * 文件目录
 */
public class FilePathUtil {

    private static final String AREA_LOG = "optimus";

    public static String getDefaultLogDir(Context context) {
        String defaultDir = "";
        if (context == null) {
            OptimusLog.debug("FilePathUtil", "getDefaultLogDir context : null");
        } else {
            try {
                // With a root R this yields R, the platform separator, then optimus; any exception
                // from getStorageRoot is caught below.
                defaultDir = StorageUtils.getStorageRoot(context) + File.separator + AREA_LOG;
                OptimusLog.debug("FilePathUtil", "getDefaultLogDir:" + defaultDir);
            } catch (Exception e) {
                OptimusLog.debug("FilePathUtil", "");
                defaultDir = "";
            }
        }
        return defaultDir;
    }
}
