/*
 * Holds the settings the monitoring manager reads at start-up, copied once from a Builder into
 * fields that getters expose. The Builder is created with an Application and reads the installed
 * version code and name from the package manager. The caller then sets the server type, key, debug
 * flag, id, version name and channel, and build() hands the builder to the constructor. Two values
 * are worked out when read: getServerUrl picks a base address from the server type, and
 * getProcessName fills in and caches a default when none was set.
 */
package com.renvozo.library.optimus;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.renvozo.library.optimus.log.core.SecurityLevel;
import com.renvozo.library.optimus.model.UploadStrategy;
import com.renvozo.library.optimus.sampler.monitor.BaseMonitor;
import com.renvozo.library.optimus.util.FilePathUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class OptimusConfig {
    /**
     * The constructor stores the Builder's list object itself, not a copy, so the manager's
     * clearing and refilling of it in restartMonitors shows through getMonitors.
     */
    @NonNull
    private List<BaseMonitor> monitors;
    /**
     * The manager starts these at init, before any server or cached config is read, unless the
     * stored crash-monitor flag is false.
     */
    @NonNull
    private List<BaseMonitor> extraMonitors;
    private boolean debug;
    @NonNull
    private String appKey;
    private SecurityLevel securityLevel = SecurityLevel.LOW;
    private UploadStrategy samplerConfig;
    private String appId;
    private String userId;
    private String appVersionName;
    private String appVersionCode;
    private String channel;
    private String processName;
    /**
     * A value of 1 selects the alternate base address in getServerUrl and makes the manager turn
     * on APM debug parameters; any other value uses the default address.
     */
    private int serverType = 0;
    /**
     * Megabytes: the manager multiplies a positive value by 1024 * 1024, so 2.5 becomes 2621440
     * bytes of log disk limit. Zero or less leaves the log sink's limit as it was.
     */
    private float storageSize;
    private boolean networkEnabled;
    private Application application;
    /**
     * May be null; it is passed straight to the APM client builder.
     */
    private ExecutorService executorService;

    /**
     * Every field is copied from the builder, and both monitor lists are shared with it by
     * reference.
     */
    public OptimusConfig(Builder builder) {
        this.monitors = builder.monitors;
        this.extraMonitors = builder.extraMonitors;
        this.debug = builder.debug;
        this.appKey = builder.appKey;
        this.securityLevel = builder.securityLevel;
        this.samplerConfig = builder.samplerConfig;
        this.appId = builder.appId;
        this.userId = builder.userId;
        this.appVersionName = builder.appVersionName;
        this.appVersionCode = builder.appVersionCode;
        this.channel = builder.channel;
        this.processName = builder.processName;
        this.storageSize = builder.storageSize;
        this.serverType = builder.serverType;
        this.networkEnabled = builder.networkEnabled;
        this.application = builder.application;

        executorService = builder.executorService;
    }

    public List<BaseMonitor> getMonitors() {
        return monitors;
    }

    public boolean isDebug() {
        return debug;
    }

    public String getAppKey() {
        return appKey;
    }

    public SecurityLevel getSecurityLevel() {
        return securityLevel;
    }

    public UploadStrategy getSamplerConfig() {
        return samplerConfig;
    }

    public String getAppId() {
        return appId;
    }

    public String getUserId() {
        return userId;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public String getAppVersionCode() {
        return appVersionCode;
    }

    public String getChannel() {
        return channel;
    }

    public int getServerType() {
        return serverType;
    }

    public float getStorageSize() {
        return storageSize;
    }

    public @Nullable
    ExecutorService getExecutorService() {
        return executorService;
    }

    public boolean isNetworkEnabled() {
        return networkEnabled;
    }

    /**
     * A server type of 1 picks the fixed alternate address, and every other value, including the
     * default 0, picks the default one, so the result is never null.
     */
    public @NonNull
    String getServerUrl() {
        String url;
        switch (serverType) {
            case 1:
                url = "http://203.0.113.10:8083/";
                break;
            default:
                url = "https://strategy.service.example/";
                break;
        }

        return url;
    }

    public Application getApplication() {
        return application;
    }

    /**
     * The value is filled on the first read when null or empty, then kept, so later calls return
     * the same string. The manager uses it as the log file name, both when opening the log and
     * when dispatching reports.
     */
    public String getProcessName() {
        if (TextUtils.isEmpty(processName)) {
            processName = FilePathUtil.getDefaultLogDir(this.application);
        }

        return processName;
    }

    public List<BaseMonitor> getExtraMonitors() {
        return extraMonitors;
    }

    public static final class Builder {
        /**
         * Both lists are created empty and are final, so a built config never returns null lists.
         */
        private final List<BaseMonitor> monitors = new ArrayList<>();
        private final List<BaseMonitor> extraMonitors = new ArrayList<>();
        private Application application;
        private boolean debug;
        private String appKey;
        private SecurityLevel securityLevel = SecurityLevel.LOW;
        private UploadStrategy samplerConfig;
        private String appId;
        private String userId;
        private String appVersionName;
        private String appVersionCode;
        private String channel;
        private String processName;
        private int serverType;
        private float storageSize;
        /**
         * Defaults to true. The manager passes it to the APM builder's setDebugMode.
         */
        private boolean networkEnabled = true;
        private ExecutorService executorService;

        /**
         * The version code is stored as text, so a code of 42 becomes "42". If the package lookup
         * fails, the error is logged and both version fields stay null; setAppVersionName can
         * still set the name afterwards.
         */
        public Builder(Application application) {
            this.application = application;
            try {
                PackageInfo info = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
                this.appVersionCode = String.valueOf(info.versionCode);
                this.appVersionName = info.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                OptimusLog.logException("MTOptimusConfig", e);
            }
        }

        public Builder setServerType(int serverType) {
            this.serverType = serverType;
            return this;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public OptimusConfig build() {
            return new OptimusConfig(this);
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setAppVersionName(String appVersionName) {
            this.appVersionName = appVersionName;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }
    }
}
