/*
 * Decides whether an upload is due and sends a single log file through ApmController.
 * checkStrategy compares the stored last upload time and upload count with a strategy's interval
 * and count limit. reportFile checks that the file exists and is under the size limit from
 * ConfigDataManager's header strategy, then passes it to uploadAsync along with the callback.
 * reportFile never calls checkStrategy, so callers that want the strategy enforced must check it
 * first.
 */
package com.renvozo.library.optimus.report.service;

import android.content.Context;

import com.renvozo.library.optimus.OptimusConfig;
import com.renvozo.library.optimus.OptimusLog;
import com.renvozo.library.optimus.apm.AbstractApm;
import com.renvozo.library.optimus.apm.file.ReportFile;
import com.renvozo.library.optimus.config.AppInitExceptionManager;
import com.renvozo.library.optimus.config.ConfigDataManager;
import com.renvozo.library.optimus.model.Report;
import com.renvozo.library.optimus.model.UploadStrategy;
import com.renvozo.library.optimus.sampler.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ReportController {
    private ApmController apmController;
    private Context context;

    public ReportController(Context context, OptimusConfig config) {
        this.context = context;
        apmController = new ApmController(config);
    }

    /**
     * Returns the limit in megabytes. With no header strategy the limit is Integer.MAX_VALUE, so
     * no real file is rejected for size.
     */
    private float getUploadLimitMb() {
        final UploadStrategy strategy = ConfigDataManager.getInstance().getHeaderConfig(context);
        return strategy == null ? Integer.MAX_VALUE : strategy.getLimitSize();
    }

    /**
     * true 满足策略 false不满足执行策略
     */
    public boolean checkStrategy(UploadStrategy strategy) {
        //本次上传间隔
        final long strategyInterval = strategy.getInterval();
        //上次上传时间
        long lastUploadTime = AppInitExceptionManager.getReportInterval(context.getApplicationContext());
        long currentTimeMillis = System.currentTimeMillis();

        int strategyUploadTime = strategy.getUploadTime();
        int uploadTime = AppInitExceptionManager.getReportCount(context.getApplicationContext());
        OptimusLog.debug("ReportController", "totalUploadCount: " + uploadTime + " totalCanUploadCount:" + strategyUploadTime);
        // -1 means unlimited uploads. Any other limit must be positive and above the stored count,
        // so 0 or another negative value blocks every upload.
        boolean isUploadTimesValidate = strategyUploadTime == -1
                || (strategyUploadTime > 0 && uploadTime < strategyUploadTime);
        // Example: interval 60000, last upload at 100000 and now 160001 give 60001 > 60000, so the
        // check passes; a gap of exactly 60000 fails.
        boolean isValidateTime = currentTimeMillis - lastUploadTime > strategyInterval;

        if (isUploadTimesValidate && isValidateTime) {
            OptimusLog.debug("ReportController", "uploadStrategyEntity need do report");
            return true;
        }

        OptimusLog.debug("ReportController", "not do report canUpload:" + isUploadTimesValidate + " isMoreThanUploadInterval:" + isValidateTime);
        return false;
    }

    public boolean reportFile(final File file, AbstractApm.UploadCallback callback) {
        if (file == null || !file.exists()) {
            Logger.debug("ReportController", "logFile is not exist");
            return false;
        }
        float uploadLimitMb = getUploadLimitMb();
        // Example: a file of 3145728 bytes gives 3.0 MB, and with a 3.0 limit the >= check below
        // rejects it.
        float fileSizeMb = (float) file.length() / (1024 * 1024F);
        OptimusLog.debug("ReportController", "fileSizeMb: " + fileSizeMb + " uploadLimitSizeMb: " + uploadLimitMb);
        if (fileSizeMb >= uploadLimitMb) {
            OptimusLog.debug("ReportController", "fileSizeMb more than limit ");
            return false;
        }

        final List<ReportFile> reportFiles = new ArrayList<>();
        ReportFile reportFile = new ReportFile("logApm", file);
        // Converts the megabyte limit back to bytes so the ReportFile carries the same bound that
        // was just checked.
        reportFile.setSizeLimit((long) (uploadLimitMb * 1024 * 1024));
        reportFiles.add(reportFile);

        OptimusLog.debug("ReportController", "doReport uploadAsync");
        // The payload is an empty byte array and the content travels in the file list. Returning
        // true only means uploadAsync was called; the outcome goes to the callback.
        apmController.uploadAsync(Report.LogType.APP_FEEDBACK.getValue(), "".getBytes(), reportFiles, callback);
        OptimusLog.debug("ReportController", "done report uploadAsync");
        return true;
    }
}
