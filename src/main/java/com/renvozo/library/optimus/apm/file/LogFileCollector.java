package com.renvozo.library.optimus.apm.file;

import android.util.Log;

import com.renvozo.library.optimus.apm.Cancelable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the report files into the entries of the upload's file list: each existing, readable
 * file within its size limit gives one entry with its tag, name, path and size, in list order.
 */
public class LogFileCollector implements Cancelable {
    private static final String TAG = "LogFileCollector";

    private final List<ReportFile> files;
    private final String folder;
    private volatile boolean cancelled = false;

    public LogFileCollector(List<ReportFile> files, String folder) {
        this.files = files;
        this.folder = folder;
    }

    public ArrayList<JSONObject> collect(boolean debugMode) {
        ArrayList<JSONObject> entries = new ArrayList<>();
        if (files == null) {
            return entries;
        }
        for (ReportFile reportFile : files) {
            if (cancelled) {
                break;
            }
            File file = reportFile == null ? null : reportFile.getFile();
            if (file == null || !file.isFile() || !file.canRead()) {
                continue;
            }
            if (reportFile.getSizeLimit() > 0 && file.length() > reportFile.getSizeLimit()) {
                if (debugMode) {
                    Log.d(TAG, "over size limit: " + file.getAbsolutePath());
                }
                continue;
            }
            try {
                JSONObject entry = new JSONObject();
                entry.put("tag", reportFile.getTag());
                entry.put("fileName", file.getName());
                entry.put("filePath", file.getAbsolutePath());
                entry.put("fileSize", file.length());
                entry.put("folder", folder);
                entries.add(entry);
            } catch (JSONException e) {
                Log.e(TAG, "collect", e);
            }
        }
        return entries;
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }
}
