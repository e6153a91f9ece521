package com.renvozo.library.optimus.apm.util;

import com.renvozo.library.optimus.apm.Cancelable;
import com.renvozo.library.optimus.apm.file.ReportFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the report files that exist on disk. With removable set, only files that are not sticky
 * are returned: those are the ones deleted once the upload is over.
 */
public final class LogFileScanner {

    private LogFileScanner() {
    }

    public static List<File> scan(List<ReportFile> files, boolean removable, Cancelable token) {
        List<File> result = new ArrayList<>();
        if (files == null) {
            return result;
        }
        for (ReportFile reportFile : files) {
            if (token != null && token.isCancelled()) {
                break;
            }
            if (reportFile == null || reportFile.getFile() == null || !reportFile.getFile().exists()) {
                continue;
            }
            if (removable && reportFile.isSticky()) {
                continue;
            }
            result.add(reportFile.getFile());
        }
        return result;
    }
}
