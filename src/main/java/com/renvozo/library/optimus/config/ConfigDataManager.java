/*
 * Singleton that loads, fetches, persists and applies the monitoring strategy configuration.
 * requestServerConfig sends a GET request with app and device parameters on a one-thread executor.
 * On success the response is persisted through ConfigPersistenceUtil together with a refresh time
 * and the crash-monitor flag. applyStrategies then parses each monitor's and each extra sampler's
 * raw JSON strategy into the typed class registered for its enable key and sets it on the config
 * object. loadConfig performs the same apply step on the cached copy, while getCachedConfig and
 * getHeaderConfig return the cached copy without it.
 */
package com.renvozo.library.optimus.config;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.renvozo.http.request.HttpRequest;
import com.renvozo.library.optimus.OptimusConfig;
import com.renvozo.library.optimus.config.persistence.ConfigPersistenceUtil;
import com.renvozo.library.optimus.net.request.RequestCallback;
import com.renvozo.library.optimus.net.request.RequestRunnable;
import com.renvozo.library.optimus.model.ConfigResponse;
import com.renvozo.library.optimus.model.MonitorConfig;
import com.renvozo.library.optimus.model.OptimusStrategy;
import com.renvozo.library.optimus.model.SamplerConfig;
import com.renvozo.library.optimus.model.StrategyConfig;
import com.renvozo.library.optimus.model.UploadStrategy;
import com.renvozo.library.optimus.sampler.SamplerCategory;
import com.renvozo.library.optimus.sampler.monitor.MonitorCategory;
import com.renvozo.library.optimus.sampler.util.Logger;
import com.renvozo.library.optimus.util.GsonFactory;
import com.renvozo.library.optimus.util.NamedThreadFactory;
import com.renvozo.library.optimus.util.NullSafePutUtil;
import com.renvozo.library.optimus.util.WhitespaceUtil;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ConfigDataManager {

    public interface ConfigRequestCallback {
        void onSuccess(@Nullable ConfigResponse configResponse);
        void onFailure(int responseCode, String response);
    }

    /**
     * Created eagerly, so the executor exists from the first use of the class.
     */
    private static final ConfigDataManager instance = new ConfigDataManager();

    /**
     * Single worker with an unbounded queue, so config requests run one at a time in submission
     * order.
     */
    private ThreadPoolExecutor executor;

    private ConfigDataManager() {
        executor = createExecutor();
        executor.setThreadFactory(new NamedThreadFactory("Optimus-refresh-config"));
    }

    public static ConfigDataManager getInstance() {
        return instance;
    }

    /**
     * The refresh time is recorded even when the response or its nested strategy is null, and the
     * crash-monitor flag is stored as null when the response, its config data or its strategy is
     * missing.
     */
    private void saveConfig(Context context, ConfigResponse configResponse) {
        ConfigPersistenceUtil.saveConfig(context, configResponse);
        ConfigPersistenceUtil.saveRefreshTime(context, System.currentTimeMillis());

        StrategyConfig strategyConfig = configResponse == null ? null : configResponse.getConfigData();
        OptimusStrategy optimusStrategy = strategyConfig == null ? null : strategyConfig.getOptimusStrategy();
        ConfigPersistenceUtil.saveJavaCrashMonitor(context, optimusStrategy == null ? null : optimusStrategy.getNeedSyncInitMonitors());
    }

    /**
     * For each monitor, the monitor's own strategy is parsed first and then its extra samplers;
     * the results are set on the passed objects, so the response is changed in place.
     */
    private void applyStrategies(ConfigResponse configResponse) {
        if (configResponse != null) {
            StrategyConfig strategyConfig = configResponse.getConfigData();
            if (strategyConfig != null) {
                List<MonitorConfig> monitors = strategyConfig.getMonitors();
                if (monitors != null && !monitors.isEmpty()) {
                    for (MonitorConfig monitorConfig : monitors) {
                        applyMonitorStrategy(monitorConfig);
                        applySamplerStrategies(monitorConfig);
                    }
                }
            }
        }
    }

    /**
     * A missing strategy, an empty key or an unknown sampler name ends the loop and leaves later
     * samplers in the list unparsed, while a JSON parse error only skips the current sampler.
     */
    private void applySamplerStrategies(@NonNull MonitorConfig categoryConfig) {

        List<SamplerConfig> extraSamplers = categoryConfig.getExtraSamplers();
        if (extraSamplers == null || extraSamplers.isEmpty()) {
            return;
        }

        for (SamplerConfig samplerConfig : extraSamplers) {
            JsonObject samplerStrategyElement = samplerConfig.getSamplerStrategy();
            if (samplerStrategyElement == null || samplerStrategyElement.isJsonNull()) {
                Logger.error("ConfigDataManager", "strategy should not be null while enable extra sampler.");
                return;
            }

            String enable = samplerConfig.getEnableKey();
            if (TextUtils.isEmpty(enable)) {
                Logger.error("ConfigDataManager", "key should not be null while enable extra sampler.");
                return;
            }

            SamplerCategory samplerCategory = SamplerCategory.getSamplerCategoryByName(enable);
            if (samplerCategory != null) {
                try {
                    samplerConfig.setSampler(GsonFactory.newGson().fromJson(samplerStrategyElement, samplerCategory.getSamplerStrategyType()));
                } catch (Throwable e) {
                    Logger.logException("ConfigDataManager", e);
                }
            } else {
                Logger.error("ConfigDataManager", "not found sampler:" + enable);
                return;
            }
        }
    }

    /**
     * Silently skips monitors that have no strategy JSON or whose enable key maps to no
     * MonitorCategory; only an empty key is logged.
     */
    private void applyMonitorStrategy(@NonNull MonitorConfig categoryConfig) {

        JsonObject monitorStrategyElement = categoryConfig.getMonitorStrategy();
        if (monitorStrategyElement == null) {
            return;
        }

        String enable = categoryConfig.getEnableKey();
        if (TextUtils.isEmpty(enable)) {
            Logger.error("ConfigDataManager", "key should not be null while enable monitor.");
            return;
        }

        MonitorCategory monitorCategory = MonitorCategory.getMonitorCategoryByName(enable);
        if (monitorCategory == null) {
            return;
        }
        try {
            categoryConfig.setSampler(GsonFactory.newGson().fromJson(monitorStrategyElement, monitorCategory.getMonitorStrategyType()));
        } catch (Throwable e) {
            Logger.logException("ConfigDataManager", e);
        }
    }

    /**
     * Returns null when nothing is cached or the cache fails to parse; applyStrategies accepts
     * null.
     */
    @Nullable
    public ConfigResponse loadConfig(@NonNull Context context) {
        ConfigResponse configEntity = ConfigPersistenceUtil.readConfig(context);
        applyStrategies(configEntity);
        return configEntity;
    }

    public void requestServerConfig(@NonNull final Context context, final OptimusConfig optimusContext, @Nullable final ConfigRequestCallback callback) {
        Logger.debug("ConfigDataManager", "requestServerConfig");
        // A null config fails at once through the callback with code -1, on the calling thread.
        if (optimusContext == null) {
            Logger.debug("ConfigDataManager", "request server config is null");
            if (callback != null) {
                callback.onFailure(-1, "request server config is null");
            }
        } else {
            try {
                String deviceName = Build.MODEL + Build.PRODUCT;
                // Model and product strings are joined without a separator before whitespace
                // handling.
                String strDeviceModel = TextUtils.isEmpty(deviceName) ? "" : WhitespaceUtil.removeWhitespace(deviceName);

                // The path is appended directly, so the server URL must end with a separator.
                String url = optimusContext.getServerUrl() + "log/strategy";

                Logger.debug("ConfigDataManager", "requestServerConfig, url:" + url);

                HttpRequest request = new HttpRequest("Get");
                request.setUrl(url);

                // Optional values go through putIfNotNull while fixed values are added directly;
                // the user_id parameter is filled from getAppId and uuid from getUserId.
                NullSafePutUtil.putIfNotNull(request, "app", optimusContext.getAppKey());
                request.addParam("platform", "2");
                NullSafePutUtil.putIfNotNull(request, "user_id", optimusContext.getAppId());
                NullSafePutUtil.putIfNotNull(request, "uuid", optimusContext.getUserId());
                request.addParam("sdk_version", "1.0.0");
                request.addParam("sdk_version_code", "1.0.0");
                NullSafePutUtil.putIfNotNull(request, "app_version", optimusContext.getAppVersionName());
                NullSafePutUtil.putIfNotNull(request, "app_version_code", optimusContext.getAppVersionCode());
                NullSafePutUtil.putIfNotNull(request, "channel", optimusContext.getChannel());
                request.addParam("device_model", strDeviceModel.trim());
                request.addParam("os_version", Build.VERSION.RELEASE);
                request.addParam("os_version_code", String.valueOf(Build.VERSION.SDK_INT));

                // The response is saved before strategies are applied, and the callback then
                // receives the same object with its typed strategies set.
                RequestRunnable<ConfigResponse> runnable = new RequestRunnable<ConfigResponse>(request, ConfigResponse.class, new RequestCallback<ConfigResponse>() {
                    @Override
                    public void onSuccess(ConfigResponse configResponse) {
                        Logger.debug("ConfigDataManager", "requestServerConfig onSuccessInAsyncThread:" + configResponse);
                        saveConfig(context, configResponse);
                        applyStrategies(configResponse);
                        if (callback != null) {
                            callback.onSuccess(configResponse);
                        }
                    }

                    @Override
                    public void onError(int responseCode, String response) {
                        Logger.debug("ConfigDataManager", "requestServerConfig onFailureInAsyncThread，responseCode:" + responseCode + "  response:" + response);
                        if (callback != null) {
                            callback.onFailure(responseCode, response);
                        }
                    }
                });

                executor.submit(runnable);
            } catch (Throwable e) {
                Logger.error("ConfigDataManager", "requestServerConfig error");
                Logger.logException("ConfigDataManager", e);
            }
        }
    }

    /**
     * Null when the flag was never stored or was stored as null.
     */
    public Boolean getJavaCrashMonitorFlag(@NonNull Context context) {
        return ConfigPersistenceUtil.readJavaCrashMonitor(context);
    }

    /**
     * A one-second keep-alive with core timeout allowed lets the single thread end when idle, so
     * no thread stays alive between refreshes.
     */
    public ThreadPoolExecutor createExecutor() {
        ThreadPoolExecutor mExecutor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory("Optimus-refresh-config"));
        mExecutor.allowCoreThreadTimeOut(true);
        return mExecutor;
    }

    @Nullable
    public ConfigResponse getCachedConfig(@NonNull Context context) {
        return ConfigPersistenceUtil.readConfig(context);
    }

    /**
     * Reads the cached config without applying strategies and returns its upload app-init
     * strategy, or null when any level is missing.
     */
    @Nullable
    public UploadStrategy getHeaderConfig(@NonNull Context context) {
        ConfigResponse entity = getInstance().getCachedConfig(context);
        StrategyConfig strategyEntity = entity == null ? null : entity.getConfigData();
        return strategyEntity == null ? null : strategyEntity.getUploadAppInitStrategy();
    }

    /**
     * Time in ms of the last saved server response, or 0 when none has been saved.
     */
    public long getRefreshTime(Context context) {
        return ConfigPersistenceUtil.readRefreshTime(context);
    }
}
