/*
 * Decides whether to show the startup ad when the app comes back to the foreground, and counts
 * shows and results. One lazily built instance is loaded with the interval and frequency from the
 * settings. watch runs isShowStartupAd, which also decides whether this show is a supply show. It
 * skips AdActivity, requires network use to be allowed, counts the attempt, calls the
 * ShownListener and reports a PV unless the show is a supply show. recordShowStatus feeds each
 * result back, and resetState clears the counters.
 */
package com.renvozo.business.ads.core.data.watchdog;

import android.app.Activity;

import com.renvozo.business.ads.analytics.common.entities.bigdata.PVEntity;
import com.renvozo.business.ads.core.MtbGlobalAdConfig;
import com.renvozo.business.ads.core.activity.AdActivity;
import com.renvozo.business.ads.core.data.DataManager;
import com.renvozo.business.ads.core.data.bean.SettingsBean;
import com.renvozo.business.ads.core.data.report.ReportCollector;
import com.renvozo.business.ads.core.utils.LogUtils;

/**
 * 用来检测是否在开关控制范围内
 *
 */
public final class StartupWatchDog {
    private static final boolean isDebug = LogUtils.enabled;//是否是调试模式
    private volatile int currentShowTimes;//当前已显示的次数
    private volatile int successShowTimes;//现在连续成功显示的次数
    private volatile boolean isFromBackground;//是不是来自后台
    /**
     * The defaults of 1800 and 3 apply until updateFromSettings finds settings.
     */
    private volatile int hotStartUpShowInterval = 30 * 60;//连续显示的间隔（秒）
    private volatile int hotFrequency = 3;//热启动最多成功展示的次数
    /**
     * Written by isShowStartupAd on every check and read by watch right after to decide whether to
     * report a PV.
     */
    private boolean isSupplyQuantity;//是否来自补量数据
    /**
     * Starts false, so the first check ignores the interval and only the frequency limit applies.
     */
    private volatile boolean lastStartupShowSuccess;

    /**
     * Runs once, on the first getInstance; DataManager.SettingsManager must be usable by then.
     */
    private StartupWatchDog() {
        if (isDebug) {
            LogUtils.logDebug("StartupWatchDog", "StartupWatchDog 初始化方法！");
        }
        resetState();
        updateFromSettings();
    }

    public static StartupWatchDog getInstance() {
        return SingletonHolder.instance;
    }

    private static final class SingletonHolder {
        private static StartupWatchDog instance = new StartupWatchDog();
    }

    /**
     * 上报开机页的PV
     */
    private void logStartUpPv() {
        if (isDebug)
            LogUtils.logDebug("StartupWatchDog", "logStartUpPv");
        // launch_type comes from StartupConfig, keyed by the same string that is used as page_id.
        int launchType = DataManager.StartupConfig.getStartupPageId("startup_page_id");
        PVEntity pvEntity = new PVEntity();
        pvEntity.page_type = "1";
        pvEntity.page_id = "startup_page_id";
        pvEntity.launch_type = launchType;
        ReportCollector.collectPv(pvEntity);
    }

    /**
     * 开机广告展示回调
     */
    public interface ShownListener {
        //在给定的Activity上展示开机广告
        void showAds(Activity activity);
    }

    /**
     * 判断是否显示开机广告
     * 
     */
    private boolean isShowStartupAd() {
        long backgroundDuration = DataManager.ColdStartTimer.elapsed();
        // Example with the defaults (interval 1800, frequency 3): after a successful show, an
        // elapsed 600 gives false and 2000 gives true while fewer than 3 successes are counted.
        // After 3 counted successes it stays false until resetState.
        boolean isShow = (!lastStartupShowSuccess || backgroundDuration >= hotStartUpShowInterval)//最新的显示是成功的，直到超过间隔时间
                && successShowTimes < hotFrequency;//次数用完了
        // 上次未展示成功、已展示过、允许展示且未超过间隔时视为补量
        isSupplyQuantity = !(lastStartupShowSuccess
                || currentShowTimes <= 0
                || !isShow
                || backgroundDuration > hotStartUpShowInterval);
        if (isDebug) {
            LogUtils.logDebug("StartupWatchDog", "isShowStartupAd "
                    + "\nisShow : " + isShow
                    + "\nhotStartUpShowInterval  :" + hotStartUpShowInterval
                    + "\nbackgroundDuration      :" + backgroundDuration
                    + "\ncurrentShowSuccessTimes :" + successShowTimes
                    + "\ncurrentShowTimes        :" + currentShowTimes
                    + "\nhotFrequency            :" + hotFrequency
                    + "\nisSupplyQuantity        :" + isSupplyQuantity
                    + "\nisLastStartupShowSuccess:" + lastStartupShowSuccess);
        }
        // isSupplyQuantity is set as a side effect and watch reads it right after, so this must
        // run first. When backgroundDuration equals the interval, both isShow (>=) and supply (not
        // >) can hold.
        return isShow;
    }

    /**
     * @param activity       被分发通知的Activity
     * @param shownListener 展示回调
     */
    public void watch(Activity activity, ShownListener shownListener) {
        //如果这里走进来，那么代表来自后台
        this.isFromBackground = true;

        boolean isShowStartupAd = isShowStartupAd();
        if (isDebug) {
            LogUtils.logDebug("StartupWatchDog", "isShowStartupAd:" + isShowStartupAd);
        }
        if (!(activity instanceof AdActivity) && isShowStartupAd // 针对从自己页面内的回到前台，显示原来的页面，而不会触发再次拉取并显示开机页
                && (null != shownListener)) {
            if (isDebug) {
                LogUtils.logDebug("StartupWatchDog", "showAds shownListener.showAds(activity)");
            }
            // When network use is not allowed, nothing is counted or shown, though
            // isFromBackground is already set.
            if (MtbGlobalAdConfig.isAllowUseNetwork()) {
                if (isDebug) {
                    LogUtils.logDebug("StartupWatchDog", "isAllowUseNetwork is true");
                }
                // Counted before showAds, so the next check treats this as a prior attempt even if
                // the show then fails.
                currentShowTimes += 1;
                shownListener.showAds(activity);

                if (isDebug)
                    LogUtils.logInfo("StartupWatchDog", "watch() called with: isSupplyQuantity = [" + isSupplyQuantity + "], need pv [" + !isSupplyQuantity + "]");
                // A supply show reports no PV, and every other show that reaches this point
                // reports one.
                if (!isSupplyQuantity) {
                    logStartUpPv();
                }
            } else {
                if (isDebug) {
                    LogUtils.logDebug("StartupWatchDog", "isAllowUseNetwork is false");
                }
            }
        }
    }

    /**
     * 记录开机广告的展示结果
     *
     * @param isSuccess 展示是否成功，true代表成功，false代表失败
     */
    public void recordShowStatus(boolean isSuccess) {
        if (isDebug) {
            LogUtils.logInfo("StartupWatchDog", "recordShowStatus() called with: isSuccess = [" + isSuccess + "], isFromBacked = [" + isFromBackground + "]");
        }
        // A failed result lets the next watch show without waiting for the interval.
        lastStartupShowSuccess = isSuccess;
        if (isSuccess) {
            // successShowTimes stays 0 until watch has run at least once after resetState.
            if (isFromBackground) {
                //只有显示成功并且来自后台才计数
                successShowTimes += 1;
            }
        }
    }



    /**
     * 重置展示状态
     */
    public void resetState() {
        // Leaves the interval and frequency alone. updateFromSettings reloads those.
        successShowTimes = 0;
        currentShowTimes = 0;
        lastStartupShowSuccess = false;
        isFromBackground = false;
        isSupplyQuantity = false;
    }

    public void updateFromSettings() {
        SettingsBean settings = DataManager.SettingsManager.getSettings();

        // With no settings, the previous values stay, including the 1800 and 3 defaults.
        if (null != settings) {
            hotStartUpShowInterval = settings.getHotSplashInterval();
            if (isDebug) {
                LogUtils.logDebug("StartupWatchDog", "interval:" + hotStartUpShowInterval);
            }
            hotFrequency = settings.getHotFrequency();
            if (isDebug) {
                LogUtils.logDebug("StartupWatchDog", "hotFrequency:" + hotFrequency);
            }
        }
    }

    /**
     * 展示次数加一
     */
    public void increaseShowTimes() {
        if (isDebug)
            LogUtils.logInfo("StartupWatchDog", "increaseShowTimes() called currentShowTimes [" + currentShowTimes + "]");

        // Raises only the attempt count and not successShowTimes, so it affects supply detection
        // but not the hotFrequency limit.
        currentShowTimes ++;
    }

}
