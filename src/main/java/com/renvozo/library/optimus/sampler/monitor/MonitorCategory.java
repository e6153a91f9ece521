/*
 * Fixed table tying each monitor's string key to its BaseMonitor subclass and to the RuleConfig
 * class for its strategy. The two static lookups scan the constants in declaration order and
 * return the first match, or null when nothing matches. Callers can therefore go from a configured
 * key, or from a monitor class, to the other two values.
 */
package com.renvozo.library.optimus.sampler.monitor;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.renvozo.library.optimus.sampler.config.rules.ActivityDumpConfig;
import com.renvozo.library.optimus.sampler.config.rules.MonitorStrategy;
import com.renvozo.library.optimus.sampler.config.rules.NativeLibConfig;
import com.renvozo.library.optimus.sampler.config.rules.OomConfig;
import com.renvozo.library.optimus.sampler.config.rules.PerformanceConfig;
import com.renvozo.library.optimus.sampler.config.rules.RuleConfig;
import com.renvozo.library.optimus.sampler.config.rules.TagFilterConfig;
import com.renvozo.library.optimus.sampler.config.rules.ThresholdConfig;
import com.renvozo.library.optimus.sampler.monitor.anr.smart.SmartAnrMonitor;
import com.renvozo.library.optimus.sampler.monitor.crash.CrashMonitor;
import com.renvozo.library.optimus.sampler.util.Logger;

public enum MonitorCategory {

    /**
     * The key, not the constant name, is what getMonitorCategoryByName matches: "java_crash" finds
     * JAVA_EXCEPTION_MONITOR. APP_INIT_MONITOR and JAVA_EXCEPTION_MONITOR share OomConfig but
     * differ in monitor class, so a lookup by class still tells them apart.
     */
    APP_INIT_MONITOR("app_init_crash", CrashMonitor.class, OomConfig.class),   // APP初始化监控
    ANR_MONITOR("anr", SmartAnrMonitor.class, MonitorStrategy.class),       // ANR监控
    JAVA_EXCEPTION_MONITOR("java_crash", OomMonitor.class, OomConfig.class),   // Java崩溃监控
    NATIVE_EXCEPTION_MONITOR("native_crash", NativeCrashMonitor.class, NativeLibConfig.class),   // Native崩溃监控
    PERFORMANCE_MONITOR("performance", PerformanceMonitor.class, PerformanceConfig.class),        // 卡顿监控
    /**
     * ActivityDumpConfig here is the same type that DumpViewMonitor declares as its strategy
     * parameter.
     */
    DUMP_VIEW_MONITOR("dumpView", DumpViewMonitor.class, ActivityDumpConfig.class),               // 界面XML
    NET_MONITOR("netMonitor", NetworkMonitor.class, ThresholdConfig.class),               // 网络监控
    LOGCAT_MONITOR("logcatMonitor", LogcatMonitor.class, TagFilterConfig.class);                  //Logcat监控


    private static final String TAG = MonitorCategory.class.getName();

    private String mMonitorName;
    private Class<? extends BaseMonitor> mMonitorType;
    /**
     * Strategy class paired with the monitor; this enum only stores and returns it.
     */
    private Class<? extends RuleConfig> mMonitorStrategyType;

    private MonitorCategory(@NonNull String monitorName, @NonNull Class<? extends BaseMonitor> monitorType, @NonNull Class<? extends RuleConfig> monitorStrategyType) {
        mMonitorName = monitorName;
        mMonitorType = monitorType;
        mMonitorStrategyType = monitorStrategyType;
    }

    /**
     * Matches by fully qualified class name rather than by Class identity. Each listed monitor
     * class occurs once, so DumpViewMonitor.class yields DUMP_VIEW_MONITOR, and a class not in the
     * table yields null.
     */
    @Nullable
    public static MonitorCategory getMonitorCategoryByMonitorClass(Class<? extends BaseMonitor> monitorType) {
        if (monitorType == null) {
            Logger.warn(TAG, "monitorType was null when calling getMonitorCategoryByMonitorClass.");
            return null;
        }
        MonitorCategory target = null;
        MonitorCategory[] values = MonitorCategory.values();
        for (MonitorCategory monitor : values) {
            if (monitor.getMonitorType().getName().equals(monitorType.getName())) {
                target = monitor;
                break;
            }
        }
        return target;
    }

    /**
     * Exact, case-sensitive match on the key: "anr" gives ANR_MONITOR while "ANR" gives null. Null
     * or empty input skips the scan and returns null.
     */
    @Nullable
    public static MonitorCategory getMonitorCategoryByName(String name) {
        MonitorCategory target = null;
        if (!TextUtils.isEmpty(name)) {
            MonitorCategory[] values = MonitorCategory.values();
            for (MonitorCategory monitor : values) {
                if (monitor.getMonitorName().equals(name)) {
                    target = monitor;
                    break;
                }
            }
        }
        return target;
    }

    public String getMonitorName() {
        return mMonitorName;
    }

    public Class<? extends RuleConfig> getMonitorStrategyType() {
        return mMonitorStrategyType;
    }

    public Class<? extends BaseMonitor> getMonitorType() {
        return mMonitorType;
    }
}
