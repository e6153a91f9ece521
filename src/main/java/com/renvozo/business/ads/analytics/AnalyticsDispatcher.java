/*
 * Fans each analytics event out to the reporters. `init` stores the application context and the
 * app, user, device, channel and version identifiers in static holders. It also sets the server
 * base URL, builds a list holding a ServerReporter and then an AvroReporter, and starts the shared
 * ReportThread once. Each record method and `flush` walk that list in order, so the server
 * reporter sees every entity before the Avro reporter does. `startSchedule` starts ReportScheduler
 * with the stored context and then flushes. `listeners` is only assigned in `init`, so `init` has
 * to run before any record, `flush` or `startSchedule` call.
 */
package com.renvozo.business.ads.analytics;

import android.content.Context;
import android.util.Log;

import com.renvozo.business.ads.analytics.avro.AnalyticsSwitch;
import com.renvozo.business.ads.analytics.avro.AvroReporter;
import com.renvozo.business.ads.analytics.avro.ReportScheduler;
import com.renvozo.business.ads.analytics.common.DeviceInfoUtils;
import com.renvozo.business.ads.analytics.common.EntityRecorder;
import com.renvozo.business.ads.analytics.common.MtbAnalyticConstants;
import com.renvozo.business.ads.analytics.common.ReportThread;
import com.renvozo.business.ads.analytics.common.entities.bigdata.ClickEntity;
import com.renvozo.business.ads.analytics.common.entities.bigdata.ImpressionEntity;
import com.renvozo.business.ads.analytics.common.entities.bigdata.LaunchEntity;
import com.renvozo.business.ads.analytics.common.entities.bigdata.PVEntity;
import com.renvozo.business.ads.analytics.common.entities.bigdata.PreImpressionEntity;
import com.renvozo.business.ads.analytics.common.entities.server.DamageIdeaEntity;
import com.renvozo.business.ads.analytics.common.entities.server.DspEntity;
import com.renvozo.business.ads.analytics.common.entities.server.InstallPackageEntity;
import com.renvozo.business.ads.analytics.common.entities.server.LoadEntity;
import com.renvozo.business.ads.analytics.common.entities.server.MaterialEntity;
import com.renvozo.business.ads.analytics.common.entities.server.PreloadEntity;
import com.renvozo.business.ads.analytics.common.entities.server.PriorityEntity;
import com.renvozo.business.ads.analytics.common.entities.server.SettingEntity;
import com.renvozo.business.ads.analytics.server.ServerReporter;
import com.renvozo.business.ads.analytics.server.ServerRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * The analytics dispatcher.
 */
public class AnalyticsDispatcher implements EntityRecorder {
    /**
     * Set by init and read through getContext, for example by the Avro encoder. It prefers the
     * application context so that this static field does not hold a shorter-lived context, and
     * falls back to the given context when getApplicationContext returns null.
     */
    private static Context appContext;

    /**
     * Reporters that every entity is forwarded to.
     */
    private List<EntityRecorder> listeners;

    /**
     * The singleton.
     */
    private static class SingletonHolder {
        /**
         * Holder idiom: the JVM creates the instance when SingletonHolder is first loaded, which
         * happens on the first getInstance call, and class initialization runs that creation only
         * once across threads.
         */
        private static AnalyticsDispatcher instance = new AnalyticsDispatcher();
    }

    /**
     * Get the singleton.
     *
     * @return the singleton
     */
    public static AnalyticsDispatcher getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Returns null until init has run.
     */
    public static Context getContext() {
        return appContext;
    }

    /**
     * Init the analytics sdk.
     * it must be called before every things.
     *
     * @param context 上下文
     * @param appKey  AppKey
     * @param uid     UId
     */
    public void init(Context context, String appKey, String uid, String installationId, String channel, String appVer, String host, boolean isDebug) {
        if (context == null) {
            throw new RuntimeException("Context is null!");
        }
        Log.i("mt_business_ana", "3.3.1-SNAPSHOT201712262113");
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        ServerRequest.baseUrl = host;
        AnalyticsSwitch.enabled = isDebug;
        MtbAnalyticConstants.setAppId(appKey);
        MtbAnalyticConstants.setUserId(uid);
        MtbAnalyticConstants.setDeviceId(installationId);
        MtbAnalyticConstants.setChannel(channel);
        MtbAnalyticConstants.setVersion(appVer);
        // A second init keeps the existing reporters rather than adding another pair, so entities
        // are not forwarded twice; only an unset or empty list is rebuilt. The settings assigned
        // above are overwritten on every call.
        if (listeners == null || listeners.size() == 0) {
            ServerReporter serverReporter = new ServerReporter();
            AvroReporter avroReporter = new AvroReporter();
            listeners = new ArrayList<>();
            listeners.add(serverReporter);
            listeners.add(avroReporter);
        }
        // Thread.start throws IllegalThreadStateException if called a second time, so the thread
        // is started only while its state is still NEW. When DeviceInfoUtils.mockTime is set, the
        // thread is not started at all.
        if (!DeviceInfoUtils.mockTime && ReportThread.getInstance().getState() == Thread.State.NEW) {
            ReportThread.getInstance().start();
        }
    }

    @Override
    public void recordClick(ClickEntity entity) {
        // Forwards in list order. An exception thrown by the first reporter stops the entity from
        // reaching the second, and the other record methods below behave the same way.
        for (EntityRecorder listener : listeners) {
            listener.recordClick(entity);
        }
    }

    @Override
    public void recordImpression(ImpressionEntity entity) {
        for (EntityRecorder listener : listeners) {
            listener.recordImpression(entity);
        }
    }

    @Override
    public void recordLaunch(LaunchEntity entity) {
        for (EntityRecorder listener : listeners) {
            listener.recordLaunch(entity);
        }
    }

    @Override
    public void recordPageView(PVEntity entity) {
        for (EntityRecorder listener : listeners) {
            listener.recordPageView(entity);
        }
    }

    @Override
    public void recordPreImpression(PreImpressionEntity entity) {
        for (EntityRecorder listener : listeners) {
            listener.recordPreImpression(entity);
        }
    }

    @Override
    public void recordDamageIdea(DamageIdeaEntity entity) {
        for (EntityRecorder listener : listeners) {
            listener.recordDamageIdea(entity);
        }
    }

    @Override
    public void recordDsp(DspEntity entity) {
        for (EntityRecorder listener : listeners) {
            listener.recordDsp(entity);
        }
    }

    @Override
    public void recordInstallPackage(InstallPackageEntity entity) {
        for (EntityRecorder listener : listeners) {
            listener.recordInstallPackage(entity);
        }
    }

    @Override
    public void recordLoad(LoadEntity entity) {
        for (EntityRecorder listener : listeners) {
            listener.recordLoad(entity);
        }
    }

    @Override
    public void recordMaterial(MaterialEntity entity) {
        for (EntityRecorder listener : listeners) {
            listener.recordMaterial(entity);
        }
    }

    @Override
    public void recordPreload(PreloadEntity entity) {
        for (EntityRecorder listener : listeners) {
            listener.recordPreload(entity);
        }
    }

    @Override
    public void recordPriority(PriorityEntity entity) {
        for (EntityRecorder listener : listeners) {
            listener.recordPriority(entity);
        }
    }

    @Override
    public void recordSetting(SettingEntity entity) {
        for (EntityRecorder listener : listeners) {
            listener.recordSetting(entity);
        }
    }

    /**
     * Does nothing while mockTime is set. Otherwise it starts the scheduler with the context
     * stored by init, which is null if init was never called, and then flushes both reporters.
     */
    public void startSchedule() {
        // 开始调度
        if (!DeviceInfoUtils.mockTime) {
            ReportScheduler.start(appContext);
            flush();
        }
    }

    @Override
    public void flush() {
        // Asks each reporter to push what it has buffered; the dispatcher itself holds no
        // entities.
        for (EntityRecorder listener : listeners) {
            listener.flush();
        }
    }
}
