/*
 * Groups static helpers that the ad layer calls for settings, preload data, downloads, the image
 * cache, preference storage, startup state and reporting, and most of them hand the work to
 * managers and tasks in other packages. Settings come from a network task and are read back
 * through weak-reference memory caches; when a reference is empty, the stored preference string is
 * parsed again. A settings response can start ad prefetching for main-ad positions through
 * PrefetchAd. HotStartup's static startup type feeds StartupConfig and the pre-impression reports
 * in LaunchReporter. Shared state lives in static fields, so setters such as recordHotStartup,
 * setRecordedActivity and markStart must run before the checks that read them.
 */
package com.renvozo.business.ads.core.data;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.renvozo.network.http.HttpRequest;
import com.renvozo.network.http.HttpResponse;
import com.renvozo.network.http.callback.ResponseCallback;
import com.renvozo.business.ads.analytics.avro.AnalyticsEntity;
import com.renvozo.business.ads.analytics.common.entities.bigdata.ImpressionEntity;
import com.renvozo.business.ads.analytics.common.entities.bigdata.LaunchEntity;
import com.renvozo.business.ads.analytics.common.entities.bigdata.PreImpressionEntity;
import com.renvozo.business.ads.analytics.common.entities.server.InstallPackageEntity;
import com.renvozo.business.ads.core.AbsRequest;
import com.renvozo.business.ads.core.MtbGlobalAdConfig;
import com.renvozo.business.ads.core.StartupAdClient;
import com.renvozo.business.ads.core.agent.AdCompleteCallback;
import com.renvozo.business.ads.core.agent.AdLoadCallback;
import com.renvozo.business.ads.core.agent.AdLoadOption;
import com.renvozo.business.ads.core.agent.AdLoadParams;
import com.renvozo.business.ads.core.agent.AdLoadSession;
import com.renvozo.business.ads.core.agent.AdSessionPool;
import com.renvozo.business.ads.core.agent.DspConfigManager;
import com.renvozo.business.ads.core.cpm.CpmAgent;
import com.renvozo.business.ads.core.cpm.callback.ICpmListener;
import com.renvozo.business.ads.core.data.bean.AdsInfoBean;
import com.renvozo.business.ads.core.data.bean.PreloadBean;
import com.renvozo.business.ads.core.data.bean.RenderInfoBean;
import com.renvozo.business.ads.core.data.bean.SettingsBean;
import com.renvozo.business.ads.core.data.bean.preload.AdDataInfosBean;
import com.renvozo.business.ads.core.data.cache.disk.ImageLoadListeners;
import com.renvozo.business.ads.core.data.cache.file.DiskImageLoader;
import com.renvozo.business.ads.core.data.cache.file.DiskLruCacheManager;
import com.renvozo.business.ads.core.data.cache.file.FileCache;
import com.renvozo.business.ads.core.data.cache.preference.PreloadPreference;
import com.renvozo.business.ads.core.data.cache.preference.SettingsPreference;
import com.renvozo.business.ads.core.data.cache.preference.SharedPreferenceUtils;
import com.renvozo.business.ads.core.data.listener.StatusListener;
import com.renvozo.business.ads.core.data.net.download.AsyncCacheListener;
import com.renvozo.business.ads.core.data.net.download.NetRequestManager;
import com.renvozo.business.ads.core.data.net.json.JsonResolver;
import com.renvozo.business.ads.core.data.net.task.AdsFilterTask;
import com.renvozo.business.ads.core.data.net.task.PreloadTask;
import com.renvozo.business.ads.core.data.net.task.SettingsTask;
import com.renvozo.business.ads.core.data.report.ReportCollector;
import com.renvozo.business.ads.core.data.report.ReportHelper;
import com.renvozo.business.ads.core.data.watchdog.SettingsWatchDog;
import com.renvozo.business.ads.core.data.watchdog.StartupWatchDog;
import com.renvozo.business.ads.core.dsp.bean.DspConfigNode;
import com.renvozo.business.ads.core.pool.AsyncPool;
import com.renvozo.business.ads.core.utils.AppInstallFilter;
import com.renvozo.business.ads.core.utils.CollectionUtils;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.core.utils.NetUtils;
import com.renvozo.business.ads.core.utils.TimeUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据接口管理类
 * <p>
 * 该类中的方法大多分组放在静态内部类中
 */
public final class DataManager {
    /**
     * Copied once from LogUtils.enabled when the class initializes; every log call below is
     * guarded by it, so message strings are only built while logging is on.
     */
    private static final boolean debug = LogUtils.enabled;

    private DataManager() {
    }

    public static <T> T fromJson(String data, Class<? extends T> clz) {
        return JsonResolver.fromJson(data, clz);
    }

    public static String toJson(Object obj) {
        return JsonResolver.toJson(obj);
    }

    /**
     * 升级图片缓存
     * <p/>
     * 旧版图片缓存文件的清理工作。
     */
    @Deprecated
    public static void upgradeCache() {
        boolean defValue = false;
        // The flag is read here, before the task is scheduled, and stays false until a task
        // finishes, so calls made before then may each schedule their own clear.
        boolean isUpgraded = DefaultPreference.getBoolean("s_cache_upgrade_key", defValue);
        if (!isUpgraded) {
            AsyncPool.execute("MtbDataManager", new Runnable() {
                @Override
                public void run() {
                    // The class lock makes overlapping clears run one after another. The flag is
                    // written only after the clear returns, so a clear that never completes leaves
                    // the flag false and a later call schedules it again.
                    synchronized (DataManager.class) {
                        ImageCacheHelper.clearDiskCache();
                        DefaultPreference.putBoolean("s_cache_upgrade_key", true);
                    }
                }
            });
        }
    }


    public static StartupWatchDog getCache() {
        return StartupWatchDog.getInstance();
    }

    /**
     * 配置相关的缓存
     */
    public final static class StartupConfig {

        /**
         * 启动页返回当前的启动类型，其他返回-1
         */
        public static int getStartupPageId(String key) {
            // Only the exact key "startup_page_id" maps to the current HotStartup type, which
            // starts at 1. Any other key, including null, yields -1, because the literal is the
            // receiver of equals.
            if ("startup_page_id".equals(key)) {
                return HotStartup.getStartupType();
            }

            return -1;
        }
    }


    // 预加载相关的缓存
    public final static class PreloadManager {

        /**
         * On success this marks the startup client's preload fetch as done. Failure only logs, so
         * the flag keeps whatever value it had before.
         */
        public static void fetchPreload() {
            new PreloadTask(new StatusListener() {
                @Override
                public void onSuccess(int resultCode, String cache) {
                    StartupAdClient.getInstance().setPreloadFetchSuccess(true);
                    if (debug) {
                        LogUtils.logInfo("Mtb_Preload", "fetchPreload onSuccess setPreloadFetchSuccess(true)");
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    if (debug) {
                        LogUtils.logInfo("Mtb_Preload", "fetchPreload onFailure");
                    }
                }
            }).executeAsyncNoCallback();
        }

        /**
         * Writes the raw preload string as-is through the preload preference singleton; getPreload
         * reads the same cache back.
         */
        public static void savePreload(String preloadData) {
            PreloadPreference.getInstance().savePreloadCache(preloadData);
        }

        /**
         * Parsing and saving happen as one step inside PreloadBean; the prefetch flag is passed
         * through unchanged.
         */
        public static void parseAndSavePreload(String preloadData, boolean isPrefetchCpmCode) {
            PreloadBean.parseAndSavePreload(preloadData, isPrefetchCpmCode);
        }


        public static String getPreload() {
            return PreloadPreference.getInstance().getPreloadCache();
        }

        /**
         * Runs savePreload on the shared async pool so the caller's thread does not wait for the
         * preference write; the response is captured as a final local for the runnable.
         */
        public static void savePreloadAsync(final String preloadResponse) {
            AsyncPool.execute("Mtb_Preload", new Runnable() {
                @Override
                public void run() {
                    PreloadManager.savePreload(preloadResponse);
                }
            });
        }
    }

    public final static class AdsInfoUtils {

        /**
         * 获得启动页广告的倒计时的秒数
         */
        public static int getSplashDuration(AdsInfoBean adsInfoBean) {
            // -1 means no usable config and is returned when the bean, its render_info or
            // extra_configs is null. When the config exists but reports -1, the countdown defaults
            // to 3. Any other value, including 0, is returned as it is, so 5 stays 5.
            int duration = -1;
            if (adsInfoBean != null && adsInfoBean.render_info != null && adsInfoBean.render_info.extra_configs != null) {
                duration = adsInfoBean.render_info.extra_configs.getDuration();
                if (duration == -1) {
                    duration = 3;
                }
            }
            return duration;
        }

        public static int getVideoDuration(AdsInfoBean adsInfoBean) {
            if (debug) {
                LogUtils.logInfo("Mtb_AdsInfo", "[getVideoDuration] getSplashDuration() start! adsInfoBean = " + adsInfoBean);
            }
            // Starts invalid. Each element with element_type 1 sets it from the bean's own
            // duration, so the number of video elements does not change the result: a duration of
            // 15 gives 15, and a duration of 0 gives -1.
            int duration = -1;
            if (adsInfoBean != null && adsInfoBean.render_info != null && !CollectionUtils.isEmpty(adsInfoBean.render_info.elements)) {
                for (RenderInfoBean.ElementsBean element : adsInfoBean.render_info.elements) {
                    if (element.element_type == 1) {
                        if (debug) {
                            LogUtils.logInfo("Mtb_AdsInfo", "[getVideoDuration] " + ImageCacheHelper.getCachedFilePath(element.resource));
                        }
                        // duration小于等于0视为无效
                        duration = adsInfoBean.duration > 0 ? adsInfoBean.duration : -1;
                        if (debug) {
                            LogUtils.logInfo("Mtb_AdsInfo", "[getVideoDuration] duration = " + duration);
                        }
                    }
                }
            }
            // A missing video element or a non-positive duration falls back to the splash
            // countdown. A bean whose config reports -1 therefore yields 3, while a null bean
            // still yields -1.
            if (duration < 0) {
                if (debug) {
                    LogUtils.logInfo("Mtb_AdsInfo", "[getVideoDuration] The video duration resolved failure.");
                }
                duration = getSplashDuration(adsInfoBean);
                if (debug) {
                    LogUtils.logInfo("Mtb_AdsInfo", "[getVideoDuration] Get duration from config duration = " + duration);
                }
            }
            return duration;
        }


        /**
         * Returns true at the first element whose element_type is 1, the same test
         * getVideoDuration uses; a null bean, render_info or element list gives false.
         */
        public static boolean hasVideoElement(AdsInfoBean bean) {
            if (bean != null && bean.render_info != null && bean.render_info.elements != null) {
                for (RenderInfoBean.ElementsBean elementsBean : bean.render_info.elements) {
                    if (elementsBean.element_type == 1) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    // 设置相关的数据
    public final static class SettingsManager {

        // 使用弱引用缓存
        private static WeakReference<SettingsBean.RegionBean> regionReference;
        /**
         * Either reference can be cleared by the garbage collector at any time, so every reader
         * checks get() and rebuilds from preferences when it is empty. Both references only ever
         * wrap non-null beans, because the save methods skip null.
         */
        private static WeakReference<SettingsBean> settingsReference;

        /**
         * Records fetch outcomes: fetchSettings reports a network error here when offline and
         * marks success on any HTTP response. Other code reaches it through getSettingsStore.
         */
        private static final SettingsWatchDog settingsStore = new SettingsWatchDog();

        /**
         * Refreshes settings without the main-ad prefetch that fetchPrefetchMainAds asks for after
         * the response.
         */
        public static void fetchSettingOnly() {
            if (debug) {
                LogUtils.logInfo("Mtb_Settings", "Settings fetchSettingOnly");
            }
            boolean isNeedPrefetchMain = false;
            fetchSettings(isNeedPrefetchMain);
        }

        public static void saveRegionReference(SettingsBean.RegionBean regionBean) {
            if (regionBean != null) {
                regionReference = new WeakReference<>(regionBean);
            }
        }

        /**
         * Only non-null beans replace the reference, so a null argument keeps the bean cached
         * before, if it is still alive.
         */
        private static void saveSettingsToReference(SettingsBean settingsBean) {
            if (debug) {
                LogUtils.logInfo("Mtb_Settings", "saveSettingsToReference settingsBean == null =========== " + (settingsBean == null));
            }
            if (settingsBean != null) {
                settingsReference = new WeakReference<>(settingsBean);
            }
        }

        /**
         * 保存配置文件缓存
         *
         * @param json
         */
        public static void saveCache(String json) {
            if (debug) {
                LogUtils.logInfo("Mtb_Settings", "saveCache " + json);
            }
            // The preference layer stores the raw JSON and returns a parsed bean. A null result
            // leaves the previous in-memory bean in place, so reads can briefly serve the older
            // settings.
            SettingsBean settingsBean = SettingsPreference.getInstance().saveCache(json);
            saveSettingsToReference(settingsBean);
        }

        private static void fetchSettings(final boolean isNeedPrefetchMain) {
            if (debug) {
                LogUtils.logInfo("Mtb_Settings", "fetchSetting isNeedPrefetchMain : " + isNeedPrefetchMain);
            }
            // Offline is recorded on the watchdog. The network-permission check below returns
            // without touching the watchdog, so the two early exits leave different state behind.
            boolean netEnable = NetUtils.isNetworkConnected();
            if (!netEnable) {
                if (debug) {
                    LogUtils.logInfo("Mtb_Settings", "fetchSetting net is not enable");
                }
                settingsStore.updateNetErrorState();
                return;
            }

            if (!MtbGlobalAdConfig.isAllowUseNetwork()) {
                if (debug) {
                    LogUtils.logWarning("Mtb_Settings", "fetchSetting not allow to use network!");
                }
                return;
            }

            SettingsTask taskImpl = new SettingsTask();
            ResponseCallback responseCallback = new ResponseCallback() {
                @Override
                public void onResponse(HttpResponse httpResponse) {
                    // Any HTTP response counts as a success for the watchdog, whatever its
                    // content, and this happens before the prefetch decision.
                    settingsStore.markOnceSucceed();
                    if (debug) {
                        LogUtils.logInfo("Mtb_Settings", "fetchSetting handleResponse isNeedPrefetchMain : " + isNeedPrefetchMain);
                    }
                    if (isNeedPrefetchMain) {
                        // With no main-ad nodes it returns without prefetching. Otherwise each
                        // node whose isMainAd is true starts a prefetch for its own position, and
                        // nodes without that flag are skipped.
                        List<DspConfigNode> mainAdConfigList = DspConfigManager.getMainAdNodes();
                        if (CollectionUtils.isEmpty(mainAdConfigList)) {
                            if (debug) {
                                LogUtils.logWarning("Mtb_Settings", "fetchSetting handleResponse mainAdConfigList is empty");
                            }
                            return;
                        }

                        for (DspConfigNode dspConfigNode : mainAdConfigList) {
                            if (dspConfigNode.isMainAd) {
                                if (debug) {
                                    LogUtils.logInfo("Mtb_Settings", "fetchSetting handleResponse start prefetchAdByPositionId , Position : " + dspConfigNode.position);
                                }
                                PrefetchAd.prefetchByPositionId(dspConfigNode.position);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(HttpRequest httpRequest, Exception exception) {
                    if (debug) {
                        LogUtils.logError("Mtb_Settings", "fetchSetting handleException :" + exception.toString());
                    }
                }
            };
            taskImpl.executeAsync(responseCallback);
        }


        public static boolean isAdOpen(int position) {
            // getSettings either returns a non-null bean or throws while dereferencing the parsed
            // result. When nothing real is stored, this answer comes from a bean whose isDefault()
            // is true.
            boolean ret = getSettings().isAdOpen(position);
            if (debug) {
                LogUtils.logInfo("Mtb_Settings", "isAdOpen positionId = " + position + " isOpen = " + ret);
            }
            return ret;
        }

        public static double getSplashDelay(String dsp) {
            double delayTime;
            // The literal is the receiver of equals, so a null dsp name falls into the other-DSP
            // branch instead of throwing.
            if ("meitu".equals(dsp)) {
                delayTime = getSettings().getMeituSplashDelay();
            } else {
                delayTime = getSettings().getOtherSplashDelay();
            }
            if (debug) {
                LogUtils.logInfo("Mtb_Settings", "getStartUpDelayTime dsp" + dsp + " delayTime " + delayTime);
            }
            return delayTime;
        }

        public static int getMaxRequestNum(int positionId) {
            SettingsBean settings = getSettings();
            if (debug) {
                // The delegate is called once for the log and again for the return value while
                // logging is on; both calls read the same bean.
                LogUtils.logInfo("Mtb_Settings", "getMaxRequestfengNum positionId:"
                        + positionId + "getMaxRequestNum:" + settings.getMaxRequestNum(positionId));
            }
            return settings.getMaxRequestNum(positionId);
        }

        public static void fetchPrefetchMainAds() {
            if (debug) {
                LogUtils.logInfo("Mtb_Settings", "Settings fetchSettingPrefetchMainAds");
            }
            boolean isNeedPrefetchMain = true;
            fetchSettings(isNeedPrefetchMain);
        }

        /**
         * Reads the stored update time from preferences, not from the in-memory bean.
         */
        public static long getSettingsCacheTime() {
            return SettingsPreference.getInstance().getUpdateTime();
        }

        public static boolean isMaterialPreload4G(int positionId) {
            SettingsBean settings = getSettings();
            if (debug) {
                LogUtils.logInfo("Mtb_Settings", "isMaterialPreload4G positionId " + positionId + "isMaterialPreload4G " + settings.isMaterialPreload4G(positionId));
            }
            return settings.isMaterialPreload4G(positionId);
        }

        public static SettingsBean.RegionBean getRegion() {
            SettingsBean.RegionBean bean = null;
            // Serves the weakly held bean while it is alive. Otherwise it parses the stored region
            // JSON and caches the result; a null parse result is not cached, so the next call
            // parses again.
            if (regionReference != null && regionReference.get() != null) {
                bean = regionReference.get();
            } else {
                String regionString = SettingsPreference.getInstance().getRegion();
                if (debug) {
                    LogUtils.logDebug("Mtb_Settings", "getRegion regionString : " + regionString);
                }
                bean = JsonResolver.fromJson(regionString, SettingsBean.RegionBean.class);
                saveRegionReference(bean);
            }
            return bean;
        }

        public static long getDfpSplashDuration() {
            SettingsBean settings = getSettings();
            if (debug) {
                LogUtils.logInfo("Mtb_Settings", "getDfpSplashDuration " + settings.getDfpSplashDuration());
            }
            return settings.getDfpSplashDuration();
        }

        public static boolean isPreloadWifi() {
            SettingsBean settings = getSettings();
            if (debug) {
                LogUtils.logInfo("Mtb_Settings", "isPreloadWifi " + settings.isPreloadWifi());
            }
            return settings.isPreloadWifi();
        }

        public static boolean isPreload4G() {
            SettingsBean settings = getSettings();
            if (debug) {
                LogUtils.logInfo("Mtb_Settings", "isPreload4G " + settings.isPreload4G());
            }
            return settings.isPreload4G();
        }


        public static SettingsBean getSettings() {
            SettingsBean settingsBean = getSettingsFromReference();
            // Only a bean whose isDefault() is false is kept in memory. Until real settings exist,
            // every call re-reads and re-parses the stored string; after that, the cached bean is
            // reused until the collector drops it.
            if (settingsBean == null) {
                String settingsString = getSettingsString();
                settingsBean = SettingsPreference.parseSettings(settingsString);

                if (!settingsBean.isDefault()) {
                    saveSettingsToReference(settingsBean);
                }
            }
            if (debug) {
                LogUtils.logInfo("Mtb_Settings", "getSettingsBeansettingsBean.isDefault():" + settingsBean.isDefault());
            }
            return settingsBean;
        }

        public static SettingsWatchDog getSettingsStore() {
            return settingsStore;
        }


        /**
         * Returns the raw stored settings JSON, which getSettings parses whenever the memory
         * reference is empty.
         */
        private static String getSettingsString() {
            return SettingsPreference.getInstance().getCacheString();
        }

        /**
         * 获取缓存在内存中的配置文件参数bean
         */
        private static SettingsBean getSettingsFromReference() {
            SettingsBean settingsBean = null;
            // get() is called twice, and the collector may clear the referent in between. The
            // value returned is whatever the second call yields, so callers still check it for
            // null.
            if (settingsReference != null && settingsReference.get() != null) {
                if (debug) {
                    LogUtils.logInfo("Mtb_Settings", "getFromReference sSettingsBeanMemoryCache.get() is not null");
                }
                settingsBean = settingsReference.get();
            } else {
                if (debug) {
                    LogUtils.logInfo("Mtb_Settings", "getFromReference sSettingsBeanMemoryCache.get() ==== null");
                }
            }
            return settingsBean;
        }


    }


    //Download
    public final static class NetRequests {

        /**
         * Cancels only queued preloads, unlike clearNetQueue, which cancels every download.
         */
        public static void flushNetQueue() {
            NetRequestManager.getInstance().cancelPreloads();
        }


        /**
         * Hands the whole url list to one download call; syncLoadMaterial is passed through to
         * choose synchronous or asynchronous material loading.
         */
        public static void requestByUrls(List<String> urls, boolean syncLoadMaterial, AsyncCacheListener asyncCacheListener) {
            NetRequestManager.getInstance().download(urls, syncLoadMaterial, asyncCacheListener);
        }

        /**
         * @param imageUrl             网络图片url
         * @param syncLoadMaterial     是否同步下载素材
         * @param asyncCacheListener asyncCacheListener
         */
        public static void requestByUrl(String imageUrl, boolean syncLoadMaterial, AsyncCacheListener asyncCacheListener) {
            NetRequestManager.getInstance().download(imageUrl, syncLoadMaterial, asyncCacheListener);
        }

        /**
         * 清空下载队列
         */
        public static void clearNetQueue() {
            NetRequestManager.getInstance().cancelAll();
        }


        public static void requestUnlessCached(String url, boolean syncLoadMaterial, AsyncCacheListener aynAsyncCacheListener) {
            // A cached file skips the download and calls onComplete with code 1 on the caller's
            // thread. The listener must be non-null on this path because it is called directly.
            if (ImageCacheHelper.hasCachedFile(url)) {
                aynAsyncCacheListener.onComplete(url, 1);
                return;
            }
            NetRequestManager.getInstance().download(url, syncLoadMaterial, aynAsyncCacheListener);
        }

    }

    public final static class HashMapHelper {

        /**
         * Each call returns a new, empty, mutable map, so callers never share parameter state.
         */
        public static Map<String, String> newParamMap() {
            return new HashMap<String, String>();
        }
    }

    public final static class AppInstallHelper {

        public static void reportInstalledApps() {
            // Installed packages are added on every call, but the filter upload task starts only
            // while InstallPackageEntity reports nothing sent.
            AppInstallFilter.instance.addInstalledPackages(MtbGlobalAdConfig.getApplication());
            if (!InstallPackageEntity.isSent()) {
                new AdsFilterTask().executeAsyncNoCallback();

            }
        }


        public static String getBinaryFilter() {
            // The encoder stores each non-empty hex code under "binaryFilter". When handed an
            // empty or null code, it substitutes the last stored value, which is an empty string
            // if nothing was ever stored.
            return AppInstallFilter.instance.encodeBinaryCode(new AppInstallFilter.HexCodeEncoder() {
                @Override
                public String encode(String hexCode) {
                    if (TextUtils.isEmpty(hexCode)) {
                        hexCode = DefaultPreference.getString("binaryFilter", "");
                    } else {
                        DefaultPreference.putString("binaryFilter", hexCode);
                    }
                    return hexCode;
                }
            });
        }


    }

    public final static class ImageCacheHelper {
        /**
         * 清除旧版图片缓存
         */
        @Deprecated
        static void clearDiskCache() {
            // Within this class, only upgradeCache calls it, inside its class lock and before the
            // upgrade flag is set.
            FileCache.clearOldCache();
        }


        public static boolean loadImage(View target, String originalUrl, boolean isUseAnim, boolean isDirectSetImage,
                final ImageLoadListeners.ImageLoadCallback imageListeners) {
            // Returns the loader's own boolean. isDirectSetImage and isUseAnim are passed through
            // untouched, and the callback goes to the loader.
            return DiskImageLoader.displayImage(target, originalUrl, isUseAnim, isDirectSetImage, imageListeners);
        }

        public static boolean hasCachedFile(String key) {
            // Checks the disk LRU cache by the given key, which callers here pass as a resource
            // url; requestUnlessCached relies on it to skip downloads.
            return DiskLruCacheManager.fileExistInDiskCache(key);
        }

        /**
         * 根据url地址获取缓存图片路径
         *
         * @param url
         * @return
         */
        public static String getCachedFilePath(String url) {
            return DiskLruCacheManager.getCachedFilePath(url);
        }


    }

    // 默认表 sp_default_table 的读写
    public final static class DefaultPreference {

        /**
         * All four accessors work on the same "sp_default_table" store; the keys used in this
         * class are "s_cache_upgrade_key" and "binaryFilter".
         */
        public static void putString(String key, String value) {
            SharedPreferenceUtils.putString("sp_default_table", key, value);
        }

        public static void putBoolean(String key, boolean value) {
            SharedPreferenceUtils.putBoolean("sp_default_table", key, value);
        }

        public static String getString(String key, String defValue) {
            return SharedPreferenceUtils.getString("sp_default_table", key, defValue);
        }

        public static boolean getBoolean(String key, boolean defValue) {
            return SharedPreferenceUtils.getBoolean("sp_default_table", key, defValue);
        }
    }

    public final static class ColdStartTimer {
        /**
         * Zero until markStart runs. elapsed() subtracts it from now, so before markStart or after
         * reset it returns the raw current TimeUtils value rather than a duration.
         */
        private static long startTime;

        public static void markStart() {
            startTime = TimeUtils.now();
        }

        public static void reset() {
            startTime = 0;
        }

        public static long elapsed() {
            // Example: markStart at 1000 and elapsed at 1250 gives 250, in whatever units
            // TimeUtils.now uses.
            return TimeUtils.now() - startTime;
        }
    }

    public final static class HotStartup {
        /**
         * Starts at 1 and is read by StartupConfig.getStartupPageId as the startup page's launch
         * type in pre-impression reports.
         */
        private static int startupType = 1;
        /**
         * recordHotStartup sets both flags together. Each flag is consumed once by its own check,
         * so a resume match leaves the stop flag armed.
         */
        private static boolean hotStartupResume = false;
        private static boolean hotStartupStop = false;


        /**
         * The activity name both checks compare against; it must be set through
         * setRecordedActivity before they can ever return true.
         */
        private static String recordedActivity;


        public static int getStartupType() {
            return startupType;
        }

        public static void setStartupType(int startupType) {
            HotStartup.startupType = startupType;
        }

        public static void setRecordedActivity(String recordedActivity) {
            HotStartup.recordedActivity = recordedActivity;
        }

        public static void recordHotStartup(boolean isHotStartup) {
            if (debug) {
                LogUtils.logWarning("MtbDataManager", "recordHotStartup isHotStartup : " + isHotStartup);
            }
            // Both flags receive the same value, so recording false also disarms any pending
            // resume or stop match.
            setHotStartupResume(isHotStartup);
            setHotStartupStop(isHotStartup);
        }

        public static void setHotStartupResume(boolean isHotStartupResume) {
            HotStartup.hotStartupResume = isHotStartupResume;
        }

        /**
         * 判断是否是切回前台引起的热启动，如果是的话，则设置{@link #hotStartupResume} = false，否则返回false
         */
        public static boolean isHotStartupCausedResume(String currentActivity) {
            if (debug) {
                LogUtils.logDebug("MtbDataManager", "isHotStartupCausedResume \n" +
                        "传入的Activity : " + currentActivity +
                        "\n记录的Activity : " + recordedActivity +
                        "\nisHotStartupCausedResume : " + hotStartupResume);
            }
            // Returns true at most once per recordHotStartup(true). The flag is cleared only when
            // currentActivity equals the recorded name, so a different activity leaves it armed
            // for a later match. currentActivity must be non-null because equals is called on it.
            if (hotStartupResume) {
                // 如果记录的Activity和现在传入的Activity相同，则认为是对应的热启动
                if (currentActivity.equals(recordedActivity)) {
                    hotStartupResume = false;
                    if (debug) {
                        LogUtils.logWarning("MtbDataManager", "isHotStartupCausedResume " +
                                "走过判断方法，设置 isHotStartupCausedResume = false");
                    }
                    return true;
                }
            }
            return false;
        }

        private static void setHotStartupStop(boolean isHotStartupStop) {
            HotStartup.hotStartupStop = isHotStartupStop;
        }

        /**
         * 判断是否是充前台进入后台引起的热启动，如果是的话，则设置{@link #hotStartupStop} = false，否则返回false
         */
        public static boolean isHotStartupCausedStop(String currentActivity) {
            if (debug) {
                LogUtils.logDebug("MtbDataManager", "isHotStartupCausedStop \n" +
                        "传入的Activity : " + currentActivity +
                        "\n记录的Activity : " + recordedActivity +
                        "\nisHotStartupCausedStop : " + hotStartupStop);
            }
            // The same one-shot rule as the resume check, applied to the stop flag independently
            // of it.
            if (hotStartupStop) {
                // 如果记录的Activity和现在传入的Activity相同，则认为是对应的热启动
                if (currentActivity.equals(recordedActivity)) {
                    hotStartupStop = false;
                    if (debug) {
                        LogUtils.logWarning("MtbDataManager", "isHotStartupCausedStop " +
                                "走过判断方法，设置 isHotStartupCausedStop = false");
                    }
                    return true;
                }
            }
            return false;
        }
    }

    public final static class LaunchReporter {

        public static String getLaunchTypeName(int launchType) {
            String launchTypeName = "";
            // 2 maps to "cache" and 1 to "realtime". Any other value, such as the -1 used for
            // non-startup pre-impressions, maps to an empty string.
            if (launchType == 2) {
                launchTypeName = "cache";
            } else if (launchType == 1) {
                launchTypeName = "realtime";
            }
            return launchTypeName;
        }

        /**
         * Returns the sale type name that ReportHelper derives from the request; nothing is
         * recorded here.
         */
        public static String describeAd(AbsRequest request) {
            return ReportHelper.getSaleTypeName(request);
        }

        public static void flushAdData() {
            ReportHelper.flush();
        }

        public static void reportLaunch(int launchType, double duration) {
            // The launch entity is built and collected only when network use is allowed; otherwise
            // the call does nothing.
            if (MtbGlobalAdConfig.isAllowUseNetwork()) {
                LaunchEntity launchEntity = new LaunchEntity();
                launchEntity.duration = duration;
                launchEntity.launch_type = launchType;
                ReportCollector.collectLaunch(launchEntity);
            }
        }

        public static void reportPreImpression(int positionId, String adNetworkId) {
            AnalyticsEntity entityParams = new AnalyticsEntity();
            // Only ad_position_id is set, as the decimal string of positionId. transFields then
            // merges it into the pre-impression entity built in each branch.
            entityParams.ad_position_id = positionId + "";

            // The startup position takes its launch type from HotStartup and the fixed page id
            // "startup_page_id". Any other position gets launch_type -1 and the page id from its
            // DSP config node, or an empty string when no node is found for that position.
            if (positionId == StartupAdClient.getInstance().getPositionId()) {
                int launchType = StartupConfig.getStartupPageId("startup_page_id");
                PreImpressionEntity preImpressionEntity = new PreImpressionEntity();
                preImpressionEntity.page_type = "1";
                preImpressionEntity.page_id = "startup_page_id";
                preImpressionEntity.ad_network_id = adNetworkId;
                preImpressionEntity.sale_type = "";
                preImpressionEntity.launch_type = launchType;
                preImpressionEntity.ad_load_type = "";
                ImpressionEntity.transFields(preImpressionEntity, entityParams);
                ReportCollector.collectPreImpression(preImpressionEntity);
            } else {
                DspConfigNode dspConfigNode = DspConfigManager.getConfigNodeByPosition(positionId);
                PreImpressionEntity preImpressionEntity = new PreImpressionEntity();
                preImpressionEntity.page_type = "1";
                preImpressionEntity.page_id = dspConfigNode != null ? dspConfigNode.pageId : "";
                preImpressionEntity.ad_network_id = adNetworkId;
                preImpressionEntity.sale_type = "";
                preImpressionEntity.launch_type = -1;
                preImpressionEntity.ad_load_type = "";
                ImpressionEntity.transFields(preImpressionEntity, entityParams);
                ReportCollector.collectPreImpression(preImpressionEntity);
            }
        }


        public static void forwardEvent(Context context, String event, String pageId, String adPosition
                , String dspName, String adType, String adNetworkId, boolean isRendered) {
            ReportHelper.logEvent(context, event, pageId, adPosition, dspName, adType, adNetworkId, isRendered);
        }
    }

    public final static class AgentHelper {

        public static void setAgentKey(String agentKey) {
            // Storing a new key also hands null to setCompleteCallback, the same setter
            // prefetchByConfigId uses to register its callback. Order calls to the two with that
            // in mind.
            DspConfigManager.agentKey = agentKey;
            DspConfigManager.setCompleteCallback(null);
        }
    }

    public static final class PrefetchAd {

        /**
         * 根据运营位id预拉取下一轮的广告数据
         *
         * @param positionId 运营位id
         */
        public static void prefetchByPositionId(final int positionId) {
            // Returns without prefetching whenever isAllowDebug() is true; this check runs before
            // the position is logged.
            if (MtbGlobalAdConfig.isAllowDebug()) {
                if (debug) {
                    LogUtils.logInfo("MtbDataManager", "Prefetch prefetchAdByConfigId MtbGlobalAdConfig.isMtbAdsClosed().");
                }
                return;
            }

            if (debug) {
                LogUtils.logInfo("MtbDataManager", "prefetchAdByPositionId  positionId : " + positionId);
            }

            // Whether this is the startup client's position becomes the second AdLoadOption
            // argument.
            boolean isSplash = StartupAdClient.getInstance().isPosition(positionId);


            // Every callback below only logs, and this method returns nothing, so callers of
            // prefetchByPositionId cannot learn from it whether the prefetch succeeded.
            AdLoadSession loadSession = new AdLoadSession(positionId, new AdLoadOption(true, isSplash), new AdLoadCallback() {
                @Override
                public void onLoadStart(AdLoadParams params) {
                    if (debug) {
                        LogUtils.logInfo("MtbDataManager", "prefetchAdByPositionId onStartToLoadNetAd position : " + params.getPositionId());
                    }
                }

                @Override
                public void onCpmLoad(AdLoadParams params, int position, ArrayList<String> list, double timeOut, ICpmListener listener) {
                    if (debug) {
                        LogUtils.logInfo("MtbDataManager", "prefetchAdByConfigId onCpmCacheHitSuccess() position : " + position + ", dspNames = " + list + ", timeout = " + timeOut);
                    }
                }

                @Override
                public void onCpmResult(AdLoadParams params, CpmAgent cpmAgent, String dspName) {
                    if (debug) {
                        LogUtils.logInfo("MtbDataManager", "prefetchAdByPositionId onLoadCpmSuccess() cpmAgent : " + cpmAgent + ", dspName = " + dspName);
                    }
                }

                @Override
                public void onDataLoaded(AdLoadParams params, AdDataInfosBean adDataInfosBean) {
                    if (debug) {
                        LogUtils.logInfo("MtbDataManager", "prefetchAdByConfigId onLoadSuccess position : " + params.getPositionId());
                    }
                }

                @Override
                public void onLoadSuccess(AdLoadParams params) {
                    if (debug) {
                        LogUtils.logInfo("MtbDataManager", "prefetchAdByPositionId onCpmRenderFailed position : " + params.getPositionId());
                    }
                }

                @Override
                public void onLoadFailed(AdLoadParams params) {
                    if (debug) {
                        LogUtils.logInfo("MtbDataManager", "prefetchAdByPositionId onLoadFailed position : " + params.getPositionId());
                    }
                }
            }
            );
            // The session is handed to AdSessionPool together with its positionId.
            AdSessionPool.runPrefetch(positionId, loadSession);
        }

        /**
         * 根据广告配置id预拉取下一轮的广告数据
         *
         * @param adConfigId 广告配置id
         */
        public static void prefetchByConfigId(final String adConfigId) {
            if (debug) {
                LogUtils.logInfo("MtbDataManager", "prefetchAdByConfigId  adConfigId : " + adConfigId);
            }

            // Unlike prefetchByPositionId, the debug log here comes before this guard; both return
            // without work when isAllowDebug() is true.
            if (MtbGlobalAdConfig.isAllowDebug()) {
                if (debug) {
                    LogUtils.logInfo("MtbDataManager", "Prefetch prefetchAdByConfigId MtbGlobalAdConfig.isMtbAdsClosed().");
                }
                return;
            }

            // Nothing is fetched now. The callback runs when DspConfigManager invokes onCompleted,
            // whether isSuccess is true or false, and only then maps adConfigId to a position.
            DspConfigManager.setCompleteCallback(new AdCompleteCallback() {
                @Override
                public void onCompleted(boolean isSuccess) {
                    if (debug) {
                        LogUtils.logInfo("MtbDataManager", "run onCompleted isSuccess : " + isSuccess);
                    }
                    int positionId = DspConfigManager.getAdPositionId(adConfigId);
                    // A result of -1 stops here without a prefetch. Any other position goes to
                    // prefetchByPositionId, which applies its own isAllowDebug guard again.
                    if (positionId == -1) {
                        if (debug) {
                            LogUtils.logInfo("MtbDataManager", "prefetchAdByConfigId positionId === -1");
                        }
                        return;
                    }

                    PrefetchAd.prefetchByPositionId(positionId);
                }
            });
        }
    }

}
