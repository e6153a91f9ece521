/*
 * Runs as an Android service that receives one serialized report bean per start. It decides
 * whether an init exception should be logged to file and uploaded, and stops itself once no upload
 * or config refresh is pending. onStartCommand validates the bean and the shared config,
 * initialize builds the log, config and upload controllers, and handleStartCommand writes the log
 * and calls decideAndReport. decideAndReport queues the bean and posts DO_REPORT, and may start a
 * config refresh whose callbacks post success or failure back to the handler. The reportBeans list
 * and the isRefreshingConfig flag together form the busy state that tryStopService checks before
 * stopSelf.
 */
package com.renvozo.library.optimus.report.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renvozo.library.optimus.OptimusConfig;
import com.renvozo.library.optimus.OptimusLog;
import com.renvozo.library.optimus.OptimusManager;
import com.renvozo.library.optimus.apm.AbstractApm;
import com.renvozo.library.optimus.apm.ApmResult;
import com.renvozo.library.optimus.apm.file.ReportFile;
import com.renvozo.library.optimus.config.AppInitExceptionManager;
import com.renvozo.library.optimus.config.ConfigDataManager;
import com.renvozo.library.optimus.model.ConfigResponse;
import com.renvozo.library.optimus.model.UploadStrategy;
import com.renvozo.library.optimus.sampler.util.Logger;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AppInitExceptionReportService extends Service {

    /* constant keys */
    private final static String EXTRA_REPORT_BEAN = "reportBean";
    private final static String LOG_TAG = "AppInitExceptionReportService";

    /* State variables */
    private boolean initialized;
    /**
     * Set when decideAndReport starts a config request and cleared when the handler gets refresh
     * success or failure. While it is set the service does not stop, and handleStartCommand counts
     * a new command as work without deciding it.
     */
    private boolean isRefreshingConfig = false;

    /* Member Variables */
    private final List<InterProcessReportBean> reportBeans = new ArrayList<InterProcessReportBean>();
    /**
     * The three controllers are created together in initialize on the first valid start command
     * and reused afterwards. They stay null until then, which is why uploadLogFile checks them.
     */
    private MLogController logController;
    private ConfigController configController;
    private ReportController reportUploader;
    /**
     * Taken from the manager singleton in onStartCommand before initialize, because the
     * controllers are built from it. Later commands overwrite it, but the controllers already
     * built are kept.
     */
    private OptimusConfig optimusConfig;

    /* Message handler that sequences report and config refresh events */
    private Handler handler = new Handler() {
        // Upload and refresh outcomes arrive here as messages, so results from callbacks are
        // handled on the looper of the thread that created the service. No Looper is passed to the
        // Handler constructor, so it binds to that thread's looper.
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case Messages.DO_REPORT:
                    OptimusLog.debug(LOG_TAG, "do report");
                    doReport(msg);
                    break;

                case Messages.DO_REPORT_FAILED:
                    OptimusLog.debug(LOG_TAG, "do report finish");
                    clearReportsAndStop();
                    break;

                case Messages.DO_REPORT_SUCCESS:
                    OptimusLog.debug(LOG_TAG, "report success");
                    // Marking the last report complete makes shouldReportPreviousException return
                    // false on later starts, so the stored log is not resent.
                    AppInitExceptionManager.setReportFlag(getApplicationContext(), true);
                    clearReportsAndStop();
                    break;

                case Messages.CONFIG_REFRESH_SUCCESS:
                    OptimusLog.debug(LOG_TAG, "config refresh success");
                    // The flag is cleared before processReportBean, so if that path decides to do
                    // nothing, its tryStopService call sees the service as idle.
                    isRefreshingConfig = false;
                    processReportBean(msg);
                    break;

                case Messages.CONFIG_REFRESH_FAILED:
                    OptimusLog.debug(LOG_TAG, "config refresh failed");
                    isRefreshingConfig = false;
                    // A failed refresh does not retry the report; the service only stops if
                    // nothing is queued.
                    tryStopService();
                    break;

                default:
                    break;
            }
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only through startService.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        OptimusLog.debug(LOG_TAG, "onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int unused, int unusedToo) {
        OptimusLog.debug(LOG_TAG, "onStartCommand");
        // A queued bean means an upload is pending, so a new command is ignored rather than
        // queuing a second report, and the service keeps running for the pending one.
        if (!reportBeans.isEmpty()) {
            OptimusLog.debug(LOG_TAG, "is not empty!");
            return START_NOT_STICKY;
        }
        boolean doCommand = false;
        // A null intent or one without extras skips all work and falls through to tryStopService.
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras != null) {
            InterProcessReportBean reportBean = null;
            boolean isValidCommand = false;
            try {
                OptimusConfig optimusConfig = OptimusManager.getInstance().getConfig();
                // The cast is inside the try, so an extra of the wrong type is logged instead of
                // crashing the service.
                reportBean = (InterProcessReportBean) extras.getSerializable(EXTRA_REPORT_BEAN);
                // Tag and string are both required because handleStartCommand writes them to the
                // log and passes the string to shouldReport.
                if (reportBean != null && optimusConfig != null
                        && reportBean.getLogTag() != null && reportBean.getLogString() != null) {
                    OptimusLog.debug(LOG_TAG, "isDefaultNeedReport:" + reportBean.isDefaultNeedReport()
                            + " isNeedRefreshConfig:" + reportBean.isNeedRefreshConfig());
                    this.optimusConfig = optimusConfig;
                    isValidCommand = true;
                } else {
                    OptimusLog.debug(LOG_TAG, "nothing need report! reportBean:" + reportBean + " optimusConfig:" +
                            optimusConfig + " see log and tag...");
                }
            } catch (Exception e) {
                OptimusLog.logException(LOG_TAG, e);
            }
            if (isValidCommand) {
                // initialize runs only after validation because the controllers need the
                // optimusConfig stored just above.
                initialize();
                doCommand = handleStartCommand(reportBean);
                if (!doCommand) {
                    OptimusLog.debug(LOG_TAG, "don't handle start command!");
                }
            }
        }
        // When the command was invalid or handleStartCommand returned false, the service stops
        // unless an earlier refresh or upload is still pending.
        if (!doCommand) {
            tryStopService();
        }
        // Not sticky: after the process is killed the system does not recreate the service just to
        // deliver a null intent.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        OptimusLog.debug(LOG_TAG, "onDestroy");
    }

    /* Posts a config refresh failure if the bean has not been reported yet */
    private void onConfigRefreshFailed(InterProcessReportBean reportBean) {
        // Once the upload has started the bean is no longer un-reported, so a late refresh failure
        // only clears the refresh state.
        if (reportBean.isUnReport()) {
            Message message = new Message();
            message.what = Messages.CONFIG_REFRESH_FAILED;
            // The text is informational only; the CONFIG_REFRESH_FAILED case ignores obj, so both
            // branches are handled the same way.
            message.obj = "refresh config failed! it is not reported!";
            handler.sendMessage(message);
        } else {
            handler.sendEmptyMessage(Messages.CONFIG_REFRESH_FAILED);
        }
    }

    /* Posts a report failure */
    private void sendFailedMessage(int errorCode, String errorMsg) {
        Message message = new Message();
        message.what = Messages.DO_REPORT_FAILED;
        // The failure text travels on the message only; the DO_REPORT_FAILED case does not read
        // obj.
        message.obj = "report failed! errorCode:" + errorCode + " errorMsg:" + errorMsg;
        handler.sendMessage(message);
    }

    /* On Report Success */
    private void onReportSuccess() {
        // Deleting the log file first makes hasLogFile false, so the same log is not resent as a
        // previous exception. The persisted count is then incremented (for example 2 becomes 3)
        // and the time stamped before success is posted.
        logController.deleteLogFile();
        int previousCount = AppInitExceptionManager.getReportCount(this.getApplicationContext());
        AppInitExceptionManager.setReportCount(this.getApplicationContext(), ++previousCount);
        AppInitExceptionManager.setReportTime(this.getApplicationContext(), System.currentTimeMillis());
        Message message = new Message();
        message.what = Messages.DO_REPORT_SUCCESS;
        handler.sendMessage(message);
    }

    /* Is service doing work */
    private boolean isDoingRefreshOrReport() {
        // Busy means a config request is in flight or at least one bean is queued for upload. Both
        // tryStopService and shouldReportPreviousException rely on this.
        boolean doing = isRefreshingConfig || !reportBeans.isEmpty();
        OptimusLog.debug(LOG_TAG, "isDoingRefreshOrReport:" + doing);
        return doing;
    }
    
        
    /* Initialize the service */
    private void initialize() {
        // Later start commands reuse the controllers built here, even though onStartCommand stores
        // a new optimusConfig each time.
        if (initialized) {
            Logger.debug(LOG_TAG, "Has already been initialized");
            return;
        }
        initialized = true;
        logController = new MLogController(this.optimusConfig);
        configController = new ConfigController();
        reportUploader = new ReportController(this.getApplicationContext(), this.optimusConfig);
    }
    
        
    /**
     * Packs the bean as a Serializable intent extra and starts the service. A null context is only
     * logged and nothing starts.
     */
    public static void start(Context appContext, InterProcessReportBean beans) {
        if (appContext == null) {
            OptimusLog.debug(LOG_TAG, "context is null");
            return;
        }
        Intent intent = new Intent(appContext, AppInitExceptionReportService.class);
        intent.putExtra(EXTRA_REPORT_BEAN, beans);
        appContext.startService(intent);
    }
    
    
    /**
     * Runs on the handler after a successful refresh, using the bean held by the refresh callback,
     * so the decision is made again under the new config. A bean whose status has moved past
     * un-reported is skipped, because doReport has already taken it.
     */
    private void processReportBean(Message message) {
        InterProcessReportBean reportBean = (InterProcessReportBean) message.obj;
        if (reportBean == null) {
            OptimusLog.debug(LOG_TAG, "reportBean is null");
            return;
        }

        if (!reportBean.isUnReport()) {
            OptimusLog.debug(LOG_TAG, " reportBean is reported");
            return;
        }

        // Clearing the flag keeps decideAndReport from requesting yet another refresh, so this
        // path cannot loop.
        reportBean.setNeedRefreshConfig(false);
        boolean isDoReportOrRefresh = decideAndReport(reportBean);
        OptimusLog.debug(LOG_TAG, "isDoReportOrRefresh:" + isDoReportOrRefresh);
        if (!isDoReportOrRefresh) {
            // When the new config still rules out uploading, the flag is set so this log is not
            // treated later as an unreported previous exception.
            AppInitExceptionManager.setReportFlag(getApplicationContext(), true);
        }
    }

    
    /**
     * Returns true when work is pending: either a refresh is already in flight, or decideAndReport
     * started an upload or refresh. A new exception that shouldReport accepts is written to the
     * log file first. One that shouldReport rejects can still be sent when the previous log was
     * never reported and the service is idle.
     */
    private boolean handleStartCommand(InterProcessReportBean reportBean) {
        boolean isDoWork = false;
        OptimusLog.debug(LOG_TAG, "handleStartCommand");
        try {
            boolean isNeedRecord = AppInitExceptionManager.shouldReport(getApplicationContext(),
                    reportBean.getLogString(), reportBean.getSameExceptionRecordInterval());
            OptimusLog.debug(LOG_TAG, "isNeedRecord:" + isNeedRecord);

            if (!isNeedRecord) {
                boolean isNeedDoReportPreException = shouldReportPreviousException();
                OptimusLog.debug(LOG_TAG, "isNeedDoReportPreException :" + isNeedDoReportPreException);

                if (!isNeedDoReportPreException) { // do nothing
                    return isDoWork;
                }
            } else { //need record
                logController.writeLogToFile(reportBean.getLogTag(), reportBean.getLogString());
            }
            OptimusLog.debug(LOG_TAG, "isRefreshingConfig: " + isRefreshingConfig);
            // A refresh in flight short-circuits here, so decideAndReport is not called and this
            // command's bean is neither queued nor uploaded.
            isDoWork = isRefreshingConfig || decideAndReport(reportBean);
        } catch (Exception e) {
            // Any exception makes the command count as no work, so onStartCommand then tries to
            // stop the service.
            OptimusLog.logException(LOG_TAG, e);
        }
        return isDoWork;
    }
    
    
    /**
     * Makes two separate decisions, whether to upload now and whether to refresh config, and
     * returns true if either one was started. For uploading: without a stored strategy the bean's
     * default flag decides; with one, a stale config blocks the upload, and otherwise
     * checkStrategy decides. A refresh is requested only when the bean asks for it and the config
     * is stale.
     */
    private boolean decideAndReport(@NonNull final InterProcessReportBean reportBean) {
        boolean isDoSomething = false;
        boolean isNeedDoReport = false;

        boolean isConfigInValid = isConfigInvalid(reportBean);
        OptimusLog.debug(LOG_TAG, "configDataEntity isConfigInValid :" + isConfigInValid);

        //judge need report AppLog?
        UploadStrategy uploadStrategyEntity = ConfigDataManager.getInstance().getHeaderConfig(getApplicationContext());
        if (uploadStrategyEntity == null) {
            OptimusLog.debug(LOG_TAG, "uploadStrategyEntity is null");

            if (reportBean.isDefaultNeedReport()) {
                OptimusLog.debug(LOG_TAG, "reportBean isDefaultNeedReport true do report");
                isNeedDoReport = true;
            } else {
                isNeedDoReport = false;
            }
        } else {
            if (isConfigInValid) {
                isNeedDoReport = false;
            } else {
                OptimusLog.debug(LOG_TAG, "uploadStrategyEntity is not null");
                isNeedDoReport = reportUploader.checkStrategy(uploadStrategyEntity);
            }
        }

        if (isNeedDoReport) {
            OptimusLog.debug(LOG_TAG, "do report");
            // The bean is queued before the message is posted, so the service already counts as
            // busy and cannot stop between here and doReport.
            reportBeans.add(reportBean);
            Message message = new Message();
            message.what = Messages.DO_REPORT;
            message.obj = reportBean;
            handler.sendMessage(message);
        } else {
            OptimusLog.debug(LOG_TAG, "isNeedDoReport false remove");
            // Removing keeps a declined bean from holding the service busy; removing a bean that
            // is not in the list leaves the list unchanged.
            reportBeans.remove(reportBean);
        }

        //judge need refresh config?
        boolean isNeedRefreshConfig = false;
        if (reportBean.isNeedRefreshConfig()) {
            if (isConfigInValid) {
                OptimusLog.debug(LOG_TAG, "refresh config");
                // The callback keeps this bean so onConfigRefreshed can hand it back to
                // processReportBean for a second decision.
                configController.setCallback(new ConfigRefreshCallback(AppInitExceptionReportService.this, reportBean));
                configController.doRefreshConfig(getApplicationContext(), optimusConfig);
                isNeedRefreshConfig = true;
            } else {
                isNeedRefreshConfig = false;
            }
        } else {
            isNeedRefreshConfig = false;
        }
        if (isNeedRefreshConfig) {
            isRefreshingConfig = true;
        }

        if (isNeedDoReport || isNeedRefreshConfig) {
            isDoSomething = true;
        }

        boolean isReportBeansEmpty = reportBeans.isEmpty();
        OptimusLog.debug(LOG_TAG, "isDoSomething: " + isDoSomething + " mReportBeans.isEmpty():" + isReportBeansEmpty + " stop service");
        if (isDoSomething) {
            // Clearing the flag marks a report as outstanding, so if this attempt never completes,
            // a later start can resend the stored log through shouldReportPreviousException.
            AppInitExceptionManager.setReportFlag(getApplicationContext(), false);
        }

        // Stops only when nothing was started and no other bean is queued; tryStopService still
        // checks the refresh flag as well.
        if (!isDoSomething && isReportBeansEmpty) {
            tryStopService();
        }

        return isDoSomething;
    }

    
    /**
     * Used for both success and failure. It drops every queued bean, so afterwards only a pending
     * refresh keeps the service alive.
     */
    private void clearReportsAndStop() {
        reportBeans.clear();
        tryStopService();
    }

    /* Try stop the service*/
    private void tryStopService() {
        OptimusLog.debug(LOG_TAG, "tryStopService");
        if (!isDoingRefreshOrReport()) {
            OptimusLog.debug(LOG_TAG, "stopSelf");
            stopSelf();
        }
    }
    
    /* Whether the last config refresh is older than the bean's valid time */
    private boolean isConfigInvalid(InterProcessReportBean reportBean) {
        long refreshTime = ConfigDataManager.getInstance().getRefreshTime(getApplicationContext());
        // For example, a refresh 600000 ms ago with a valid time of 300000 ms gives 600000 >
        // 300000, so the config is stale; an interval equal to the valid time still counts as
        // valid.
        long intervalFromLastRefreshTime = System.currentTimeMillis() - refreshTime;
        return intervalFromLastRefreshTime > reportBean.getConfigValidTime();
    }
    
    /* Should report the previous exception*/
    private boolean shouldReportPreviousException() {
        // Returns true only when the service is idle, the last report was not marked complete, and
        // a non-empty log file exists; any failed check returns false.
        boolean isNeed = false;
        if (isDoingRefreshOrReport()) {
            OptimusLog.debug(LOG_TAG, "isDoingRefreshOrReport return");
            return false;
        }
        boolean isLastReportSuccess = AppInitExceptionManager.hasReportFlag(getApplicationContext());
        OptimusLog.debug(LOG_TAG, "isLastReportSuccess: " + isLastReportSuccess);
        if (isLastReportSuccess) {
            OptimusLog.debug(LOG_TAG, "isLastReportSuccess return");
            return false;
        }
        boolean isLogFileExist = logController.hasLogFile();
        OptimusLog.debug(LOG_TAG, "isLogFileExist:" + isLogFileExist);
        if (isLogFileExist) {
            isNeed = true;
        }
        return isNeed;
    }
    
    /* Do the report*/
    private void doReport(Message message) {
        // Runs on the handler after the bean was queued. It uploads the log file and marks the
        // bean as reporting, so a later refresh callback skips it in processReportBean. A false
        // return or an exception removes the bean and posts DO_REPORT_FAILED. A true return leaves
        // the bean queued until the upload callback posts success or failure.
        InterProcessReportBean reportBean = (InterProcessReportBean) message.obj;
        if (reportBean == null) {
            OptimusLog.error(LOG_TAG, "reportBean is null");

            return;
        }
        
        try {
            boolean isDoReportSuccess = uploadLogFile();
            reportBean.setReportStatus(InterProcessReportBean.STATUS_REPORTING);
            if (!isDoReportSuccess) {
                OptimusLog.debug(LOG_TAG, "doReport isDoReportSuccess false");
                reportBeans.remove(reportBean);
                handler.sendEmptyMessage(Messages.DO_REPORT_FAILED);
            }
        } catch (Exception e) {
            OptimusLog.logException(LOG_TAG, e);
            reportBeans.remove(reportBean);
            handler.sendEmptyMessage(Messages.DO_REPORT_FAILED);
        }
    }
    
    /* Upload the log file */
    private boolean uploadLogFile() {
        // Returns false without uploading when initialize has not run. Otherwise the buffered log
        // is flushed first, so the file given to reportFile holds the latest entries.
        boolean result = false;
        if (reportUploader != null && logController != null) {
            logController.flushToFile();
            File file = logController.getLogFile();
            result = reportUploader.reportFile(file, new ReportCallback(AppInitExceptionReportService.this));
        }
        return result;
    }
    

    /**
     * Called from the refresh callback. It clears the stored report count and state, then posts
     * the bean so processReportBean reruns the decision on the handler.
     */
    private void onConfigRefreshed(InterProcessReportBean reportBean) {
        AppInitExceptionManager.clearReportCount(this.getApplication());
        AppInitExceptionManager.resetReportState(this.getApplication());
        Message message = new Message();
        message.what = Messages.CONFIG_REFRESH_SUCCESS;
        message.obj = reportBean;
        handler.sendMessage(message);
    }
    


    public static boolean isCrashProcess(String processName) {
        // A null name returns false; otherwise the result is true only when the name contains the
        // given suffix.
        return processName != null && processName.contains(":optimusAppCrash");
    }

    /**
     * Message codes for the handler; the switch relies only on their being distinct.
     */
    private static class Messages {
        private static final int DO_REPORT = 2;
        private static final int CONFIG_REFRESH_SUCCESS = 4;
        private static final int CONFIG_REFRESH_FAILED = 5;
        private static final int DO_REPORT_SUCCESS = 6;
        private static final int DO_REPORT_FAILED = 3;
    }

    /**
     * Holds the service weakly, so if the service is gone when the upload finishes, the result is
     * just logged. onFinish routes success to onReportSuccess and failure to sendFailedMessage
     * with the result's code and message.
     */
    private static class ReportCallback implements AbstractApm.UploadCallback {
        private WeakReference<AppInitExceptionReportService> serviceRef;
        
        ReportCallback(AppInitExceptionReportService service) {
            serviceRef = new WeakReference<>(service);
        }
        
        AppInitExceptionReportService getService() {
            return serviceRef == null ? null : serviceRef.get();
        }
        
        private void onReportFailed(int errorCode, String errorMsg) {
            OptimusLog.debug(LOG_TAG, "report onFail...errorCode:" + errorCode + " errorMsg:" + errorMsg);
            AppInitExceptionReportService service = getService();
            if (service != null) {
                service.sendFailedMessage(errorCode, errorMsg);
            }
        }
        
        private void onReportSuccess() {
            OptimusLog.debug(LOG_TAG, "report onSuccess...");

            AppInitExceptionReportService service = getService();
            if (service != null) {
                service.onReportSuccess();
            }
        }
        
        @Override
        public void onStart() {   }
        
        @Override
        public void onProgress(int total, int progress) {   }
        
        @Override
        public void onFilesPrepared(List<ReportFile> files) {   }
        
        @Override
        public void onFinish(boolean isSuccess, ApmResult result) {
            if (isSuccess) {
                onReportSuccess();
            } else {
                onReportFailed(result.getCode(), result.getMessage());
            }
        }
    }

    /**
     * Holds the service weakly together with the bean that requested the refresh. If the service
     * is still reachable, success goes to onConfigRefreshed and failure to onConfigRefreshFailed.
     */
    private static class ConfigRefreshCallback implements ConfigDataManager.ConfigRequestCallback {
        private WeakReference<AppInitExceptionReportService> serviceRef;
        private InterProcessReportBean reportBean;
        
        ConfigRefreshCallback(AppInitExceptionReportService service, InterProcessReportBean beans) {
            serviceRef = new WeakReference<>(service);
            reportBean = beans;
        }
        @Override
        public void onFailure(int errorCode, String errorMsg) {
            OptimusLog.error(LOG_TAG, "Optimus config request error.");
            AppInitExceptionReportService service = serviceRef == null ? null : serviceRef.get();
            if (service != null) {
                service.onConfigRefreshFailed(reportBean);
            }
        }
        
        @Override
        public void onSuccess(@Nullable ConfigResponse configResponse) {
            AppInitExceptionReportService service = serviceRef == null ? null : serviceRef.get();
            if (service != null) {
                service.onConfigRefreshed(reportBean);
            }
        }
    }
}
