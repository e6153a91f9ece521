/*
 * Runs a single shared manager that starts app monitors, writes their output to a log sink and
 * uploads collected logs on command. initWithConfig must run before init, report or any monitor
 * callback, because those use the config, handler and log sink it creates. It builds a dedicated
 * HandlerThread whose Handler runs all later work in order, sets up the APM client and log sink,
 * and starts the extra monitors. It then posts loading of the cached config, which restarts
 * monitors from it and applies it. init fetches the server config and, when its version differs
 * from the applied one, posts applyConfig to the same handler. Monitors call back through the
 * Listener methods, which start a report service or write log entries.
 */
package com.renvozo.library.optimus;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.renvozo.library.optimus.apm.AbstractApm;
import com.renvozo.library.optimus.apm.ApmParams;
import com.renvozo.library.optimus.apm.common.ApmToggle;
import com.renvozo.library.optimus.apm.core.ApmController;
import com.renvozo.library.optimus.config.ConfigDataManager;
import com.renvozo.library.optimus.log.AppenderLogger;
import com.renvozo.library.optimus.log.base.LogSink;
import com.renvozo.library.optimus.model.CommandConfig;
import com.renvozo.library.optimus.model.ConfigResponse;
import com.renvozo.library.optimus.model.MonitorConfig;
import com.renvozo.library.optimus.model.OptimusStrategy;
import com.renvozo.library.optimus.model.Report;
import com.renvozo.library.optimus.model.SamplerConfig;
import com.renvozo.library.optimus.model.StorageStrategy;
import com.renvozo.library.optimus.model.StrategyConfig;
import com.renvozo.library.optimus.model.UploadStrategy;
import com.renvozo.library.optimus.report.service.AppInitExceptionReportService;
import com.renvozo.library.optimus.report.service.InterProcessReportBean;
import com.renvozo.library.optimus.sampler.Sampler;
import com.renvozo.library.optimus.sampler.SamplerFactory;
import com.renvozo.library.optimus.sampler.config.rules.ExceptionRecordConfig;
import com.renvozo.library.optimus.sampler.config.rules.RuleConfig;
import com.renvozo.library.optimus.sampler.core.ApplicationHolder;
import com.renvozo.library.optimus.sampler.monitor.BaseMonitor;
import com.renvozo.library.optimus.sampler.monitor.MonitorFactory;
import com.renvozo.library.optimus.sampler.util.Dispatcher;
import com.renvozo.library.optimus.sampler.util.Listener;
import com.renvozo.library.optimus.sampler.util.Logger;
import com.renvozo.library.optimus.sampler.util.PreferenceHelper;
import com.renvozo.library.optimus.util.ProcessUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class OptimusManager extends Listener {

    private static final String TAG = OptimusManager.class.getName();

    /**
     * Marked volatile so the double-checked lock in getInstance never hands out a partly built
     * object.
     */
    private static volatile OptimusManager instance;

    private AppenderLogger logManager;
    private Application application;
    @NonNull
    private List<BaseMonitor> monitors;
    @NonNull
    private List<BaseMonitor> extraMonitors;
    private Handler handler;
    private AbstractApm apmClient;
    private HandlerThread handlerThread;
    private OptimusConfig config;
    private MonitorListener listener;
    /**
     * The last response passed to applyConfig. initLegacy compares versions against it, and
     * getExtras reads from it.
     */
    private com.renvozo.library.optimus.model.ConfigResponse configEntity;

    private OptimusManager() {

    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static OptimusManager getInstance() {
        if (instance == null) {
            synchronized (OptimusManager.class) {
                if (instance == null) {
                    instance = new OptimusManager();
                }
            }
        }

        return instance;
    }

    public void init(Application application) {
        initLegacy(application, null);
    }

    @Deprecated
    public void initLegacy(Application application, @Nullable final LegacyInitCallback callback) {
        ConfigDataManager.getInstance().requestServerConfig(application, config, new ConfigDataManager.ConfigRequestCallback() {
            @Override
            public void onSuccess(@Nullable ConfigResponse configEntity) {
                if (callback != null) {
                    callback.onStart();
                }

                // The update is skipped only when both responses exist and the old version is
                // non-empty and equal to the new one, for example "3" and "3". A null new response
                // is not skipped: it reaches applyConfig, which only notifies the listener.
                if (OptimusManager.this.configEntity != null && configEntity != null) {
                    String oldVersion = OptimusManager.this.configEntity.getVersion();
                    String newVersion = configEntity.getVersion();

                    if (!TextUtils.isEmpty(oldVersion) && oldVersion.equals(newVersion)) {
                        OptimusLog.debug(TAG,
                                "online config update time is equal cached config, update when restart");

                        return;
                    }
                }

                // Clearing the stored upload count and timestamp makes reportCommands treat the
                // new config's quota and interval as unused.
                PreferenceHelper.resetUploadTime(OptimusManager.this.application);
                PreferenceHelper.resetLastUploadTimestamp(OptimusManager.this.application);

                if (callback != null) {
                    callback.onFinish();
                }

                postConfig(configEntity);
            }

            @Override
            public void onFailure(int code, String msg) {
                Logger.error(TAG, "Optimus config request error.");

                if (callback != null) {
                    callback.onError();
                }
            }
        });
    }

    @Nullable
    private List<Sampler> createSamplers(MonitorConfig monitorConfig) {
        List<Sampler> samplers = null;

        if (monitorConfig != null) {
            List<SamplerConfig> samplerConfigEntities = monitorConfig.getExtraSamplers();

            if (samplerConfigEntities != null && samplerConfigEntities.size() != 0) {
                samplers = new ArrayList<>();
                for (SamplerConfig samplerConfig : samplerConfigEntities) {
                    String samplerName = samplerConfig.getEnableKey();
                    Sampler sampler = SamplerFactory.create(application, samplerName, samplerConfig.getSampler());
                    if (sampler != null) {
                        samplers.add(sampler);
                    }
                }
            }
        }

        return samplers;
    }

    private void postConfig(final ConfigResponse configEntity) {
        // Posting keeps applyConfig on the monitor thread, in order with monitor start-up and log
        // writes, rather than on the thread that delivered the network result.
        handler.post(new Runnable() {
            @Override
            public void run() {
                applyConfig(configEntity);
            }
        });
    }

    private void startMonitorService(final BaseMonitor monitor, final Object data) {
        // The bean always carries the monitor name. It carries the log text only when data is a
        // String, and the exception-record settings only when the monitor's rule config is an
        // ExceptionRecordConfig.
        RuleConfig ruleConfigInterface = monitor.getRuleConfig();
        InterProcessReportBean reportBean = new InterProcessReportBean();
        reportBean.setLogTag(monitor.getName());

        if (data != null && data instanceof String) {
            reportBean.setLogString((String) data);
        }

        if (ruleConfigInterface != null && ruleConfigInterface instanceof ExceptionRecordConfig) {
            ExceptionRecordConfig recordConfig = (ExceptionRecordConfig) ruleConfigInterface;
            reportBean.setConfigValidTime(recordConfig.getConfigValidTime());
            reportBean.setDefaultNeedReport(recordConfig.isDefaultNeedReport());
            reportBean.setNeedRefreshConfig(recordConfig.isNeedRefreshConfig());
            reportBean.setSameExceptionRecordInterval(recordConfig.getSameExceptionRecordInterval());
        }

        AppInitExceptionReportService.start(application, reportBean);
        Logger.debug(TAG, "startService");
    }

    private void notifyMonitorState(final BaseMonitor monitor, boolean started) {
        if (listener != null) {
            if (started) {
                listener.onMonitorStarted(monitor);
            } else {
                listener.onMonitorStopped(monitor);
            }
        }
    }

    private void restartMonitors(final List<BaseMonitor> currentMonitors, final List<MonitorConfig> monitorConfigs) {
        // A null config list leaves the running monitors untouched. Otherwise every current
        // monitor is released, reported as stopped and detached before the new set is built.
        if (monitorConfigs == null) {
            Logger.debug(TAG, "no monitor config was found, monitorEntity was null, if not unexpected, please check config.");
            return;
        }

        List<BaseMonitor> tempMonitors;
        if (currentMonitors != null) {
            Logger.debug(TAG, "start to stop monitors.");
            BaseMonitor monitor;
            for (int index = 0; index < currentMonitors.size(); index++) {
                monitor = currentMonitors.get(index);
                monitor.release();
                notifyMonitorState(monitor, false);
                monitor.removeListener(this);
            }

            // The list is cleared in place and refilled, so the caller's list (the monitors field,
            // shared with the config) ends up holding the new set.
            currentMonitors.clear();
            tempMonitors = currentMonitors;
        } else {
            tempMonitors = new ArrayList<>();
            Logger.debug(TAG, "no need to stop monitor.");
        }

        for (int index = 0; index < monitorConfigs.size(); index++) {
            MonitorConfig config = monitorConfigs.get(index);
            String key = config.getEnableKey();
            // Entries with an empty key, or a key the factory does not know, are skipped, so the
            // new set can be smaller than the config list.
            if (TextUtils.isEmpty(key)) {
                Logger.error(TAG, "key should not be null while enable monitor.");
                continue;
            }
            BaseMonitor monitor = MonitorFactory.create(key);
            Logger.debug(TAG, "server monitor config, enable_key: " + config.getEnableKey() + "," + monitor);
            if (monitor != null) {
                monitor.setSampler(createSamplers(config));
                RuleConfig ruleConfig = config.getSampler();
                tempMonitors.add(monitor);
                // Monitors built from server config are started through prepare with their rule
                // config, not through start as the defaults are.
                monitor.prepare(ruleConfig, handler, application);
                notifyMonitorState(monitor, true);
                monitor.addListener(this);
            } else {
                Logger.error(TAG, "monitor should not be null please check enableKey: " + key);
            }
        }
    }

    private void setDebugEnabled(boolean debug) {
        // One flag drives all four debug switches, both at init from the local config and later
        // from the server strategy.
        OptimusLog.setEnabled(debug);
        ApplicationHolder.getInstance().setDebuggable(debug);
        ApmToggle.setEnabled(debug);
        ApmController.setEnabled(debug);
    }

    private void applyConfig(final ConfigResponse configEntity) {
        // A null response only notifies the listener. Otherwise debug settings, pending commands
        // and monitors are applied before the response is stored, then the listener is told.
        if (configEntity == null) {
            Logger.debug(TAG, "no config was found, configEntity was null, if not unexpected, please check config request.");
            if (listener != null) {
                listener.onConfigUpdated();
            }
        } else {
            applyDebugConfig(configEntity);
            reportCommands(configEntity);
            List<MonitorConfig> monitorConfigs;
            StrategyConfig strategyConfig = configEntity.getConfigData();

            if (strategyConfig != null) {
                monitorConfigs = strategyConfig.getMonitors();
            } else {
                monitorConfigs = null;
            }

            restartMonitors(monitors, monitorConfigs);
            // It is stored after the monitors restart, so a later server response with the same
            // version is treated as already applied.
            this.configEntity = configEntity;
            if (listener != null) {
                listener.onConfigUpdated();
            }
        }
    }

    private void applyDebugConfig(final ConfigResponse configEntity) {
        if (configEntity != null) {
            StrategyConfig strategyConfig = configEntity.getConfigData();

            if (strategyConfig != null) {
                OptimusStrategy optimusStrategy = strategyConfig.getOptimusStrategy();
                if (optimusStrategy != null) {
                    setDebugEnabled(optimusStrategy.getDebugLogEnable());
                }
            }
        }
    }

    private void reportCommands(final ConfigResponse configEntity) {
        // The upload strategy comes from the response when present, and otherwise from the local
        // config; with neither, nothing is sent.
        StrategyConfig strategyConfig = null;
        if (configEntity != null) {
            strategyConfig = configEntity.getConfigData();
        }

        UploadStrategy uploadStrategy = null;
        if (strategyConfig != null) {
            uploadStrategy = strategyConfig.getUploadStrategy();
        }

        if (uploadStrategy == null) {
            uploadStrategy = this.config.getSamplerConfig();
        }

        if (uploadStrategy != null) {
            long interval = uploadStrategy.getInterval();
            long lastUploadTime = PreferenceHelper.getLastUploadTimestamp(application);
            long now = System.currentTimeMillis();
            int allowUploadTime = uploadStrategy.getUploadTime();
            int reportedTimes = PreferenceHelper.getUploadTime(application);

            boolean canGo;

            // -1 allows an unlimited number of uploads
            if (allowUploadTime == -1) {
                canGo = true;
            } else if (allowUploadTime > 0 && reportedTimes < allowUploadTime) {
                canGo = true;
            } else {
                canGo = false;
            }

            // The interval is in the same units as the millisecond clock: with a last upload at
            // 1000 and an interval of 60000, the first run that goes is at 61001 or later.
            if (canGo && (now - lastUploadTime) > interval) {
                List<CommandConfig> commandConfigs = strategyConfig != null ? strategyConfig.getCommands() : null;
                if (commandConfigs != null) {
                    for (int index = 0; index < commandConfigs.size(); index++) {
                        CommandConfig scheduledCommand = commandConfigs.get(index);
                        String command = scheduledCommand.getCommand();
                        String type = scheduledCommand.getType();
                        if (type == null) {
                            Logger.error(TAG, "can not report while types was null, " + command);
                            continue;
                        }
                        Calendar calendar = Calendar.getInstance();
                        Report report = new Report(Report.LogType.APP_FEEDBACK, calendar.get(Calendar.YEAR),
                                calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
                        report.setType(type);
                        // Each callback gets the same run time and the same prior count, so
                        // however many commands succeed in one run, the stored count rises by one.
                        report(command, report, new ReportCallbackImpl(now, reportedTimes, application));
                    }
                }
            }
        }
    }

    private void initSyncMonitors() {
        boolean isNeedStart;
        Boolean value = ConfigDataManager.getInstance().getJavaCrashMonitorFlag(application);
        OptimusLog.debug(TAG, "initSyncInitMonitors isNeedStart:" + value);
        // An unset flag counts as on, so the extra monitors start on a first run with no stored
        // value.
        if (value == null) {
            isNeedStart = true;
        } else {
            isNeedStart = value.booleanValue();
        }

        if (isNeedStart) {
            for (int index = 0; index < extraMonitors.size(); index++) {
                BaseMonitor monitor = extraMonitors.get(index);
                OptimusLog.debug(TAG, "" + monitor);
                // These start on the thread that called initWithConfig, not on the handler thread.
                monitor.start(handler, application);
                notifyMonitorState(monitor, true);
                monitor.addListener(this);
            }
        }
    }

    private void loadConfigAsync() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<MonitorConfig> monitorConfigs = null;
                // The cached config is read on the handler thread, so disk access stays off the
                // caller's thread.
                com.renvozo.library.optimus.model.ConfigResponse configEntity = ConfigDataManager.getInstance().loadConfig(application);
                StrategyConfig strategyConfig = null;

                if (configEntity != null) {
                    strategyConfig = configEntity.getConfigData();
                }

                StorageStrategy strategy = null;
                if (strategyConfig != null) {
                    monitorConfigs = strategyConfig.getMonitors();
                    strategy = strategyConfig.getStorageStrategy();
                }

                applyDebugConfig(configEntity);

                // With no cached monitor list, the monitors supplied by the config are started as
                // given; a list in the cache replaces them through restartMonitors.
                if (monitorConfigs == null) {
                    for (int index = 0; index < monitors.size(); index++) {
                        BaseMonitor monitor = monitors.get(index);
                        OptimusLog.debug(TAG, "" + monitor);
                        monitor.start(handler, application);
                        notifyMonitorState(monitor, true);
                        monitor.addListener(OptimusManager.this);
                    }
                } else {
                    restartMonitors(monitors, monitorConfigs);
                }

                if (strategy != null) {
                    float unit = 1024.0f * 1024.0f;
                    // The cached limit is in megabytes and replaces the one set at init: 5 becomes
                    // 5242880 bytes, and the cast drops any fraction of a byte.
                    float storageSize = strategy.getLimitSize() * unit;
                    Logger.debug(TAG, "storageSize:" + storageSize);
                    logManager.setMaxDiskSize((long) storageSize);
                }

                // applyConfig runs restartMonitors again with the same list. With a cached monitor
                // list, the set just built is released and rebuilt. It also stores the cached
                // response, which later server responses are version-checked against.
                applyConfig(configEntity);
            }
        });
    }

    public void initWithConfig(Application application, OptimusConfig config, MonitorListener listener) {
        // Both checks happen before any field is set, so a failed call leaves the manager
        // unchanged.
        if (config == null) {
            throw new NullPointerException("Config should not be null.");
        }

        if (application == null) {
            throw new NullPointerException("context should not be null.");
        }

        this.config = config;
        this.application = application;
        this.listener = listener;

        Logger.setTagPrefix("[MTOptimus]");
        setDebugEnabled(config.isDebug());

        String currentProcession = ProcessUtil.getCurrentProcessName();

        // In the crash-report process only the config, listener and debug switches are set. No
        // handler, log sink or monitor is created there.
        if (AppInitExceptionReportService.isCrashProcess(currentProcession)) {
            return;
        }

        ApplicationHolder.getInstance().init(application);
        this.monitors = config.getMonitors();
        this.extraMonitors = config.getExtraMonitors();

        if (this.monitors == null) {
            throw new NullPointerException("Monitor list should not be null.");
        }

        handlerThread = new HandlerThread("Optimus-Monitor Thread");
        handlerThread.start();
        // The handler must exist before the APM setup and monitor start, since monitors, posted
        // tasks and report all run on it.
        handler = new Handler(handlerThread.getLooper());
        String logFileName = config.getProcessName();
        apmClient = new AbstractApm.Builder(application)
                .setDebugMode(this.config.isNetworkEnabled())
                .setExecutor(this.config.getExecutorService())
                .build();

        if (this.config.getServerType() == 1) {
            ApmController.initialize();
            ApmParams params = apmClient.getParams();
            params.setDebug(true);
        }

        ApmParams params = apmClient.getParams();
        params.setUid(this.config.getAppId());

        //当渠道号不为空时，才会设置到公共参数里面。
        String channel = this.config.getChannel();
        if (!TextUtils.isEmpty(channel)) {
            params.setChannel(channel);
        }

        // The log sink is opened before any monitor starts, because monitor callbacks write to it
        // straight away.
        logManager = AppenderLogger.create(application);
        AppenderLogger.setDebugLogLevel(config.isDebug() ? 0 : 6);
        float storageSize = this.config.getStorageSize();

        if (storageSize > 0) {
            float unit = 1024.0f * 1024.0f;
            storageSize *= unit;
            Logger.debug(TAG, "storageSize:" + storageSize);
            logManager.setMaxDiskSize((long) storageSize);
        }

        logManager.open(0, logFileName, "exception_file_name");
        logManager.setSecurityLevel(this.config.getSecurityLevel());

        // The extra monitors start synchronously here; the cached config is applied later on the
        // handler thread.
        initSyncMonitors();
        loadConfigAsync();
    }

    @Override
    protected void onStart(Dispatcher dispatcher, Object data) {
        if (dispatcher != null && dispatcher instanceof BaseMonitor) {
            BaseMonitor monitor = (BaseMonitor) dispatcher;
            switch (monitor.getCategory()) {
                case 1:
                    startMonitorService(monitor, data);
                    break;
                default:
                    handler.post(new LogWriteTask(logManager, (BaseMonitor) dispatcher, (String) data));
                    break;
            }
        }
    }

    @Override
    protected void onStartMessage(Dispatcher dispatcher, String hprofFilePath) {
        PreferenceHelper.setHprofFilePath(application, hprofFilePath);
    }

    public void report(final String command, final Report report, final ReportCallback callback) {
        // Both checks throw NullPointerException, even for an empty command.
        if (config == null) {
            throw new NullPointerException("please call #init() before report.");
        }

        if (TextUtils.isEmpty(command)) {
            throw new NullPointerException("command should not be null.");
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                // The config is reloaded from the cache on every report, so the newest stored
                // upload strategy is used, falling back to the local config's one.
                String logFileName = config.getProcessName();
                com.renvozo.library.optimus.model.ConfigResponse configEntity = ConfigDataManager.getInstance().loadConfig(application);
                StrategyConfig strategyConfig = null;

                if (configEntity != null) {
                    strategyConfig = configEntity.getConfigData();
                }

                UploadStrategy uploadStrategy = null;
                if (strategyConfig != null) {
                    uploadStrategy = strategyConfig.getUploadStrategy();
                }

                if (uploadStrategy == null) {
                    uploadStrategy = config.getSamplerConfig();
                }

                // The flush comes before dispatch so entries still held in memory reach the log
                // file that is uploaded.
                logManager.flush(true);
                new CommandDispatcher().dispatch(application, command, report, logFileName, apmClient, uploadStrategy, callback);
            }
        });
    }

    @Nullable
    public Map<String, Object> getExtras() {
        Map<String, Object> extras = null;

        if (this.configEntity != null && this.configEntity.getConfigData() != null) {
            OptimusStrategy strategy = this.configEntity.getConfigData().getOptimusStrategy();
            if (strategy != null) {
                extras = strategy.getAppCustomizedStrategy();
            }
        }

        return extras;
    }

    @Override
    protected void onStop(Dispatcher dispatcher, Object data) {
        LogWriteTask.writeChunked(logManager, (BaseMonitor) dispatcher, (String) data);
    }

    public OptimusConfig getConfig() {
        return config;
    }

    public interface ReportCallback {
        /*
         * 本方法运行在 Worker 线程
         */
        @WorkerThread
        void onSuccess();

        /*
         * 本方法运行在 Worker 线程
         */
        @WorkerThread
        void onFailure(int errorCode, String message);
    }

    @Deprecated
    public interface LegacyInitCallback {
        void onStart();

        void onFinish();

        void onError();
    }

    /**
     * Holds the log sink and monitor weakly. If either is collected before run, nothing is written.
     */
    private static class LogWriteTask implements Runnable {

        private WeakReference<LogSink> logWriterRef;
        private WeakReference<BaseMonitor> monitorRef;
        private String message;

        public LogWriteTask(LogSink logWriter, BaseMonitor monitor, String message) {
            logWriterRef = new WeakReference<>(logWriter);
            monitorRef = new WeakReference<>(monitor);
            this.message = message;
        }

        /**
         * Does nothing when any argument is null. Longer messages are written as 4095-character
         * entries under the monitor's name: 10000 characters give pieces [0,4095), [4095,8190) and
         * [8190,10000). A message of exactly 4095 characters is written whole.
         */
        public static void writeChunked(LogSink logWriter, BaseMonitor monitor, String message) {
            if (logWriter != null && monitor != null && message != null) {
                int maxLenPerLogEntry = 4095;
                int messageLen = message.length();
                if (messageLen > maxLenPerLogEntry) {
                    int id = 0;
                    while (true) {
                        int end = id + maxLenPerLogEntry;
                        if (end > messageLen) {
                            end = messageLen;
                        }

                        String str = message.substring(id, end);
                        logWriter.debug(monitor.getName(), str);

                        if (end >= messageLen) {
                            break;
                        } else {
                            id = end;
                        }
                    }
                } else {
                    logWriter.debug(monitor.getName(), message);
                }
            }
        }

        @Override
        public void run() {
            writeChunked(this.logWriterRef.get(), this.monitorRef.get(), this.message);
        }
    }

    private static class ReportCallbackImpl implements ReportCallback {
        /**
         * Holds the start time and the upload count from before the run. On success it stores them
         * as the new last time and count + 1, unless the Application has been collected.
         */
        private WeakReference<Application> applicationRef;
        private long startTime;
        private int retryCount;

        public ReportCallbackImpl(long startTime, int retryCount, Application application) {
            this.startTime = startTime;
            this.retryCount = retryCount;
            applicationRef = new WeakReference<>(application);
        }

        @Override
        public void onSuccess() {
            Application application = applicationRef.get();
            if (application != null) {
                PreferenceHelper.setLastUploadTimestamp(application, this.startTime);
                PreferenceHelper.setUploadTime(application, this.retryCount + 1);
            }
        }

        /**
         * On failure the stored time and count stay as they were, so the next check still measures
         * the interval from the previous successful upload.
         */
        @Override
        public void onFailure(int errorCode, String message) {
        }
    }

    /**
     * onMonitorStarted can arrive on the initWithConfig caller's thread for the extra monitors;
     * the other calls come from the handler thread.
     */
    public interface MonitorListener {
        void onConfigUpdated();

        void onMonitorStarted(BaseMonitor monitor);

        void onMonitorStopped(BaseMonitor monitor);
    }
}
