/*
 * Routes a named command to a ReportUploader. Only "uploadExceptionLog" is handled, by a new
 * LogUploader that receives the report, strategy id, apm, optional upload strategy and callback
 * unchanged.
 */
package com.renvozo.library.optimus;

import android.content.Context;
import android.support.annotation.Nullable;

import com.renvozo.library.optimus.apm.AbstractApm;
import com.renvozo.library.optimus.model.Report;
import com.renvozo.library.optimus.model.UploadStrategy;
import com.renvozo.library.optimus.sampler.util.Logger;
import com.renvozo.library.optimus.upload.LogUploader;
import com.renvozo.library.optimus.upload.ReportUploader;

public class CommandDispatcher {

    private static final String TAG = CommandDispatcher.class.getName();

    public void dispatch(Context context, String command, Report report, String strategyId,
                         AbstractApm apm, @Nullable UploadStrategy uploadStrategy,
                         OptimusManager.ReportCallback callback) {
        ReportUploader uploader = null;
        // command must be non-null because equals is called on it; the match is exact and
        // case-sensitive.
        if (command.equals("uploadExceptionLog")) {
            uploader = new LogUploader();
        }

        if (uploader != null) {
            uploader.upload(context, report, strategyId, apm, uploadStrategy, callback);
        } else {
            // Unknown commands are only logged, and the callback is not invoked on this path.
            Logger.error(TAG, "error command: " + command + ", cannot dispatch to handler.");
        }
    }
}
