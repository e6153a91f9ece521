/*
 * Runs one ad-loading session for a single position. run() waits for the DSP configuration, then
 * refreshAd() picks one path: show prefetched data, follow a cached schedule, or send a first-step
 * network load; results reach the AdLoadCallback on the UI thread. loadAd() builds the request
 * and, by the returned sale type, downloads materials, reads the local DB cache, or starts
 * third-party CPM loading through CpmAgent, CpmAgentManager or CpmPrefetchManager, reporting
 * through ReportEvents. After most first-step outcomes the static loadAdForPosition() sends a
 * second-step request that only refreshes stored schedules, priorities and materials for the next
 * refresh and never touches the session callback. The volatile mIsDestroyed flag and the calling
 * thread's interrupt status decide whether the result helpers post anything.
 */
package com.renvozo.business.ads.core.agent;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.renvozo.business.ads.analytics.common.MtbAnalyticConstants;
import com.renvozo.business.ads.core.StartupAdClient;
import com.renvozo.business.ads.core.cpm.CpmAgent;
import com.renvozo.business.ads.core.cpm.CpmAgentManager;
import com.renvozo.business.ads.core.cpm.CpmPrefetchManager;
import com.renvozo.business.ads.core.cpm.NextCpmAgent;
import com.renvozo.business.ads.core.cpm.cache.MemCache;
import com.renvozo.business.ads.core.cpm.callback.CpmCallback;
import com.renvozo.business.ads.core.cpm.callback.ICpmListener;
import com.renvozo.business.ads.core.cpm.config.DspScheduleInfo;
import com.renvozo.business.ads.core.cpm.helper.CpmHelper;
import com.renvozo.business.ads.core.data.AdDBManager;
import com.renvozo.business.ads.core.data.AdDataDBManager;
import com.renvozo.business.ads.core.data.AdIndexInfoDBManager;
import com.renvozo.business.ads.core.data.AdPriorityDBManager;
import com.renvozo.business.ads.core.data.bean.AdDataDB;
import com.renvozo.business.ads.core.data.bean.AdIndexInfoDB;
import com.renvozo.business.ads.core.data.bean.AdPriorityDB;
import com.renvozo.business.ads.core.data.bean.AdsInfoBean;
import com.renvozo.business.ads.core.data.bean.LoadBean;
import com.renvozo.business.ads.core.data.bean.RenderInfoBean;
import com.renvozo.business.ads.core.data.bean.ReportInfoBean;
import com.renvozo.business.ads.core.data.bean.preload.AdDataInfosBean;
import com.renvozo.business.ads.core.data.cache.material.MaterialCacheUtils;
import com.renvozo.business.ads.core.data.DataManager.LaunchReporter;
import com.renvozo.business.ads.core.data.DataManager.SettingsManager;
import com.renvozo.business.ads.core.data.net.json.JsonResolver;
import com.renvozo.business.ads.core.data.net.task.AdsLoadHelper;
import com.renvozo.business.ads.core.data.net.task.RequestParams;
import com.renvozo.business.ads.core.data.report.ReportEvents;
import com.renvozo.business.ads.core.pool.AsyncPool;
import com.renvozo.business.ads.core.utils.CollectionUtils;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.core.utils.RandomUtils;
import com.renvozo.business.ads.core.utils.TimeUtils;
import com.renvozo.business.ads.core.utils.UIUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class AdLoadSession implements Runnable {
    private static final String TAG = "AdLoadSession";
    /**
     * Fixed when the class is initialised, so every log call in this class is skipped unless
     * LogUtils.isEnabled was true at that moment.
     */
    private static final boolean DEBUG = LogUtils.isEnabled;

    /**
     * Position this session serves; run(), refreshAd's pre-impression report and the second
     * fallback stage of loadFromLocalCache read it instead of a params value.
     */
    private int mPositionId;
    /**
     * Supplies the prefetch, wait-load and startup flags that steer nearly every branch; run()
     * also writes the position's DSP config into it for non-startup sessions.
     */
    private AdLoadOption mLoadOption;
    /**
     * Holds the first-step LoadTask built in loadAd; destroy only drops the reference and calls
     * nothing on it.
     */
    private LoadTask mLoader;
    /**
     * CPM agent created on the UI thread for non-prefetch, non-startup third-party loads; it is
     * handed to the callback once in onLoadCpmSuccess and otherwise destroyed by destroyCpm.
     */
    private CpmAgent mCpmSession;
    /**
     * Volatile because destroy or destroyCpm may set it on one thread while network and cache
     * callbacks read it on worker and UI threads.
     */
    private volatile boolean mIsDestroyed;
    /**
     * Set by the constructor and nulled by destroy; every posted UI runnable checks it again,
     * because destroy can run between posting and execution.
     */
    private AdLoadCallback mLoadSessionCallback;
    {
        // The only constructor assigns the position right after this initializer runs, so -1 never
        // survives construction.
        mPositionId = -1;
    }

    /**
     * Only stores its arguments; no loading starts until run() is executed, typically by a thread
     * pool given this Runnable.
     */
    public AdLoadSession(int positionId, AdLoadOption option, AdLoadCallback listener) {
        mPositionId = positionId;
        mLoadOption = option;
        mLoadSessionCallback = listener;
    }

    /**
     * Picks one entry at random so repeated refreshes spread impressions over the eligible
     * creatives; returns null when the list is empty, which callers treat as having no local ad.
     */
    private AdIndexInfoDB randomAdInfo(List<AdIndexInfoDB> adIndexInfoList) {
        AdIndexInfoDB adIndexInfo;
        if (CollectionUtils.isEmpty(adIndexInfoList)) {
            if (DEBUG) {
                LogUtils.d(TAG, "randomAdInfo adIndexInfoList == empty");
            }
            adIndexInfo = null;
        } else {
            // The index comes from RandomUtils.nextInt with the list size as its bound and is used
            // directly with get, so the result must lie within the list.
            int random = RandomUtils.nextInt(adIndexInfoList.size());
            if (DEBUG) {
                LogUtils.d(TAG, "randomAdInfo random = " + random);
            }
            adIndexInfo = adIndexInfoList.get(random);
        }
        return adIndexInfo;
    }

    /**
     * Answers a preferred-ad query from the local DB when the server returned no ad data. Stage
     * one parses the stored data of the preferred idea id; stage two walks the index rows for the
     * preferred ad id and takes the first whose stored data is present. Either hit sets data type
     * 2 and returns a new AdDataInfosBean; no hit returns null. Callers must ensure
     * getPreferredAd() is non-null, since it is dereferenced without a check.
     */
    private AdDataInfosBean loadFromLocalCache(final AdLoadParams params, final LoadBean loadBean) {
        if (DEBUG) {
            LogUtils.d(TAG, "load1 onResponse 询量 positionId= " + params.getPositionId() + " adId" + params.getAdId() + " getAdIdeaId" + params.getAdIdeaId() + " loadBean.date " + loadBean.date);
        }
        //1.根据优先素材id查询本地缓存
        AdLoadParams.PreferredAd preferredAd = params.getPreferredAd();
        // Stage one: look up stored creative data by the preferred idea id.
        AdDataDB adDataDB = AdDataDBManager.getAdData(preferredAd.getIdeaId());
        if (DEBUG) {
            LogUtils.d(TAG, "load1 onResponse 询量， queryLocalAd adDataDB = " + adDataDB);
        }
        AdDataInfosBean adDataInfosBean = null;
        if (adDataDB != null) {
            // A parse that yields null skips to stage two instead of returning a bean without ad
            // data.
            AdsInfoBean adsInfoBean = JsonResolver.fromJson(adDataDB.getAdData(), AdsInfoBean.class);
            if (adsInfoBean != null) {
                // 设置请求数据类型
                params.setDataType(2);
                // 如果从DB中获取到了优先素材，则其AdIndexInfo也可以得到
                AdIndexInfoDB adIndexInfo = AdIndexInfoDBManager.getAdIndexInfo(params.getPositionId(), loadBean.date, params.getAdId(), params.getAdIdeaId());
                // Without an index row the stored tracking URLs are left as they are; the bean is
                // still returned.
                if (adIndexInfo != null) {
                    // 更新AdsInfoBean当中的追踪链接
                    AdDBManager.replaceTrackingInfo(adsInfoBean, adIndexInfo.getTrackingUrl(), adIndexInfo.getClickTrackingUrl());
                } else {
                    if (DEBUG) {
                        LogUtils.d(TAG, "load1 onResponse 询量 queryLocalAd adIndexInfo === null");
                    }
                }
                // The result carries the preferred idea id so later reporting and onLoadSuccess
                // record which creative was used.
                adDataInfosBean = new AdDataInfosBean();
                adDataInfosBean.ad_data = adsInfoBean;
                adDataInfosBean.ad_idea_id = preferredAd.getIdeaId();
                if (DEBUG) {
                    LogUtils.w(TAG, "load1 onResponse 询量，最后使用的是 ad_idea_id = " + preferredAd.getIdeaId() + "adId " + preferredAd.getAdId() + " adDataInfosBean = " + adDataInfosBean);
                }
                return adDataInfosBean;
            }
        }
        // Stage two: any creative of the preferred ad id stored for this date. This uses the
        // session's mPositionId rather than params.getPositionId().
        List<AdIndexInfoDB> adIndexInfoList = AdIndexInfoDBManager.getAdIndexInfoByPositionAndAd(mPositionId, loadBean.date, preferredAd.getAdId());
        for (AdIndexInfoDB adIndexInfo : adIndexInfoList) {
            if (DEBUG) {
                LogUtils.w(TAG, "load1 onResponse 询量广告为空，随机从ad_id取一个展示，queryLocalAd info = " + adIndexInfo);
            }
            AdDataDB adDataInfo = AdDataDBManager.getAdData(adIndexInfo.getAdIdeaId());
            // The first row whose stored ad data is non-null wins, so list order from the DB
            // manager decides which creative is shown.
            if (adDataInfo != null && adDataInfo.getAdData() != null) {
                // 设置请求数据类型
                params.setDataType(2);
                AdsInfoBean adsInfoBeanCache = JsonResolver.fromJson(adDataInfo.getAdData(), AdsInfoBean.class);
                AdDBManager.replaceTrackingInfo(adsInfoBeanCache, adIndexInfo.getTrackingUrl(), adIndexInfo.getClickTrackingUrl());
                adDataInfosBean = new AdDataInfosBean();
                adDataInfosBean.ad_data = adsInfoBeanCache;
                adDataInfosBean.ad_idea_id = adIndexInfo.getAdIdeaId();
                if (DEBUG) {
                    LogUtils.w(TAG, "load1 onResponse 询量，最后使用的是 ad_idea_id = " + adIndexInfo.getAdIdeaId());
                }
                return adDataInfosBean;
            }
        }
        if (DEBUG) {
            LogUtils.d(TAG, "load1 onResponse 询量 queryLocalAd return null");
        }
        return adDataInfosBean;
    }

    /**
     * Returns the first entry that CpmHelper.isCpmDsp accepts, or null when the array is null,
     * empty or has no such entry. Example: ["a","b","c"] where only b and c are CPM sources gives
     * "b".
     */
    private String selectCpmPriority(String[] priorityFromDB) {
        String selectedDspName = null;
        if (!CollectionUtils.isEmpty(priorityFromDB)) {
            for (String name : priorityFromDB) {
                // select the first CPM dsp.
                if (CpmHelper.isCpmDsp(name)) {
                    selectedDspName = name;
                    break;
                }
            }
        }

        return selectedDspName;
    }

    /**
     * Builds the query map for both load steps; static so the static second-step path can share
     * it. Example: position 7, step 1, sale type 3, no preferred ad gives position=7, load_type=1,
     * ad_join_id=<uuid>, load_sale_type=3, followed by the common parameters.
     */
    private static Map<String, String> buildLoadParamMap(AdLoadParams params) {
        int positionId = params.getPositionId();
        if (DEBUG) {
            LogUtils.d(TAG, "getLoadParam positionId = " + positionId);
        }
        Map<String, String> loadParams = new HashMap<>();
        loadParams.put("position", String.valueOf(positionId));
        // The preferred pair is sent only when a cached creative was chosen, which is how a
        // schedule-driven CPM refresh asks the server whether that creative may still be shown.
        if (params.getPreferredAd() != null) {
            String adId = String.valueOf(params.getPreferredAd().getAdId());
            String ideaId = String.valueOf(params.getPreferredAd().getIdeaId());
            if (DEBUG) {
                LogUtils.d(TAG, "getLoadParam 询量 preferred_ad_id = " + adId + " preferredCreativeId = " + ideaId + " positionId = " + positionId);
            }
            loadParams.put("preferred_ad_id", adId);
            loadParams.put("preferred_creative_id", ideaId);
        }
        loadParams.put("load_type", String.valueOf(params.getLoadStep()));
        loadParams.put("ad_join_id", params.getUUId());
        // Only first-step requests with a positive sale type carry load_sale_type; step-2 requests
        // never do.
        if (params.getLoadStep() == 1 && params.getSaleType() > 0) {
            // 上报第一实现的类型
            loadParams.put("load_sale_type", String.valueOf(params.getSaleType()));
        }
        //添加公参
        RequestParams.fillCommonParams(loadParams);
        // Common parameters are added last, after every request-specific key is in the map.
        return loadParams;
    }

    /**
     * 第二实现拉取广告
     *
     * @param positionId 广告位id
     * @param isPrefetch 是否预加载
     */
    public static void loadAdForPosition(final int positionId, boolean isPrefetch) {
        // Second-step load for a position, used after every first-step outcome and for startup
        // prefetch sessions. It does not deliver an ad: responses only update schedules,
        // priorities, materials and CPM agents that a later refreshAd reads. isWaitLoad is forced
        // true and the sale type starts unset, so the request carries no load_sale_type.
        if (DEBUG) {
            LogUtils.d(TAG, "load2 positionId = " + positionId + " isPrefetch = " + isPrefetch);
        }
        final AdLoadParams params = new AdLoadParams();
        params.setPositionId(positionId)
              .setLoadStep(2)
              .setIsWaitLoad(true)
              .setPrefetch(isPrefetch);
        // The same join id goes into the request and the synthetic error report, so a failed load
        // can be matched to its request.
        final String joinId = UUID.randomUUID().toString();
        params.setUUId(joinId);
        final Map<String, String> loadParams = buildLoadParamMap(params);
        final long startTime = System.currentTimeMillis();
        // 第二实现在线程池中执行
        AsyncPool.execute("AdLoadSession" + positionId + params.getDspName(), new Runnable() {
            @Override
            public void run() {
                LoadTask task = new LoadTask(loadParams, new LoadCallback() {
                    @Override
                    public void onError(int errorCode, Exception exception) {
                        if (DEBUG) {
                            LogUtils.d(TAG, "load2 onError = " + positionId + " errorCode = " + errorCode);
                        }
                        // An error clears the cached schedule so the next refresh does not follow
                        // a schedule from an earlier response, then reports LOAD2 with a bean that
                        // carries only the join id.
                        onLoad2Error(params, errorCode, exception);
                        AdsInfoBean adsBean = new AdsInfoBean();
                        adsBean.report_info = new ReportInfoBean();
                        adsBean.report_info.ad_join_id = joinId;
                        ReportEvents.reportLoad(MtbAnalyticConstants.MtbReportAdActionEnum.LOAD2, "", positionId, startTime, "", errorCode, adsBean);
                    }

                    @Override
                    public void onResponse(LoadBean loadBean) {
                        // A null response returns early and sends no LOAD2 report.
                        if (loadBean == null) {
                            if (DEBUG) {
                                LogUtils.d(TAG, "load2 onResponse = " + positionId + ", loadBean is null");
                            }
                            return;
                        }
                        AdsInfoBean adsBean;
                        // The first returned creative's data is reused for reporting; without data
                        // a placeholder bean carries the response's join id.
                        if ((loadBean.ad_data_infos != null) && (loadBean.ad_data_infos.size() > 0)) {
                            adsBean = loadBean.ad_data_infos.get(0).ad_data;
                        } else {
                            adsBean = new AdsInfoBean();
                            adsBean.report_info = new ReportInfoBean();
                            adsBean.report_info.ad_join_id = loadBean.ad_join_id;
                        }
                        final int saleType = loadBean.ad_sale_type;
                        if (DEBUG) {
                            LogUtils.d(TAG, "load2 onResponse = " + positionId + ", saleType = " + saleType);
                        }
                        // 为上报设置广告平台名称
                        params.setDspName(loadBean.ad_network_id);
                        params.setSaleType(saleType);
                        switch (saleType) {
                            case 1:
                            case 2:
                                // Sale types 1 and 2 (logged as MT_CPT/CPM) download materials as
                                // step 2; a finished download stores the creative with its video
                                // duration in the DB for later refreshes, while a failed one is
                                // only logged.
                                AdsLoadHelper.downloadMaterialAndUpdateDb(positionId, loadBean, 2, new AdsLoadHelper.CacheListener() {
                                    @Override
                                    public void onCacheFinished(int positionId, AdDataInfosBean dataBean, boolean isSuccessFromCache) {
                                        if (dataBean != null) {
                                            if (DEBUG) {
                                                LogUtils.d(TAG, "load2 onCacheSuccess , position = " + positionId + ", isPrefetch = " + params.isPrefetch()
                                                                + ", ad_idea_id = " + dataBean.ad_idea_id);
                                            }
                                            if (dataBean.ad_data != null) {
                                                dataBean.ad_data.duration = MaterialCacheUtils.getVideoDuration(dataBean.ad_data);
                                            }
                                            AdDBManager.insertAdDataInfo(dataBean);
                                        }
                                    }

                                    @Override
                                    public void onCacheFailed(int positionId, AdDataInfosBean dataBean, int errorCode) {
                                        if ((dataBean != null) && DEBUG) {
                                            LogUtils.d(TAG, "load2 onCacheFailed , position = " + positionId + ", isPrefetch = " + params.isPrefetch()
                                                            + ", ad_idea_id = " + dataBean.ad_idea_id);
                                        }
                                    }

                                });
                                if (DEBUG) {
                                    LogUtils.d(TAG, "load2 SALE_TYPE_MT_CPT/CPM , 准备更新schedule , position : " + positionId + ", saleType = " + saleType);
                                }
                                // The schedule is saved right after the download starts, not
                                // inside its callbacks, so it is stored even if the materials
                                // later fail.
                                AdsScheduleCache.updateSchedule(positionId, loadBean);
                                break;
                            case 3:
                                // Sale type 3 (logged as 3RD_CPM): only with a priority list is it
                                // saved and a NextCpmAgent started; the schedule is updated either
                                // way.
                                if ((loadBean.third_cpm_info != null) && (loadBean.third_cpm_info.priority != null)) {
                                    if (DEBUG) {
                                        LogUtils.d(TAG, "load2 onResponse SALE_TYPE_3RD_CPM , positionId : " + positionId + ", saleType = " + saleType);
                                    }
                                    /* set adsInfoBean for report */
                                    params.setAdsInfoBean(adsBean);
                                    AdDBManager.savePriorityToDb(positionId, loadBean.third_cpm_info.priority);
                                    // Posted to the front of the UI queue, so the NextCpmAgent is
                                    // obtained and loadNext runs on the UI thread ahead of other
                                    // pending work.
                                    UIUtils.runAtFrontOfQueue(new Runnable() {
                                        @Override
                                        public void run() {
                                            NextCpmAgent nextCpmAgent = NextCpmAgent.getNextCpmAgent(positionId, loadBean.third_cpm_info.timeout, loadBean.third_cpm_info.priority);
                                            if (nextCpmAgent != null) {
                                                nextCpmAgent.loadNext(positionId, null);
                                            }
                                        }
                                    });
                                }
                                if (DEBUG) {
                                    LogUtils.d(TAG, "load2 SALE_TYPE_3RD_CPM , 准备更新schedule , position : " + positionId + ", saleType = " + saleType);
                                }
                                // Stores this response as the position's schedule; refreshAd reads
                                // it on the next visit and deletes it.
                                AdsScheduleCache.updateSchedule(positionId, loadBean);
                                break;
                            case 4:
                                if (DEBUG) {
                                    LogUtils.d(TAG, "load2 SALE_TYPE_MT_DSP , 准备更新schedule , position : " + positionId + ", saleType = " + saleType);
                                }
                                AdsScheduleCache.updateSchedule(positionId, loadBean);
                                break;
                            // An unknown sale type clears the schedule through onLoad2Error with
                            // code 0, yet the report below still sends 200.
                            default:
                                onLoad2Error(params, 0, null);
                                break;
                        }
                        // Every non-null response is reported as LOAD2 with code 200, whatever
                        // branch the switch took.
                        ReportEvents.reportLoad(MtbAnalyticConstants.MtbReportAdActionEnum.LOAD2, loadBean.ad_network_id, positionId, startTime, params.getUploadSaleType(), 200, adsBean);
                    }
                });
                task.executeNoCallback();
            }
        });
    }

    /**
     * Lets the callback render a cached third-party ad: if the session is alive and the thread is
     * not interrupted, onCpmLoad is posted to the UI thread with the priority, timeout and
     * listener, and the listener's render callbacks drive what follows. Otherwise the listener is
     * never used, so for non-prefetch params the second step starts here, since nothing else would
     * start it.
     */
    private void onCpmCacheHit(final AdLoadParams adLoadParams, final int positionId, final ArrayList<String> cpmPriority, final double cpmTimeout, final ICpmListener listener) {
        if (DEBUG) {
            LogUtils.d(TAG, "[AdSessionPool] onCpmCacheHitSuccess, positionId = " + adLoadParams.getPositionId() + ", thread name = " + Thread.currentThread().getName());
        }
        // Both checks are made on the calling thread at call time; a destroy that happens after
        // posting is caught only by the callback null check inside the runnable.
        if (!mIsDestroyed && !Thread.currentThread().isInterrupted()) {
            UIUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mLoadSessionCallback != null) {
                        mLoadSessionCallback.onCpmLoad(adLoadParams, positionId, cpmPriority, cpmTimeout, listener);
                    }
                }
            });
        } else {
            if (DEBUG) {
                LogUtils.d(TAG, "[AdSessionPool] onCpmCacheHitSuccess interrupted thread name=" + Thread.currentThread().getName() + " mIsDestroyed = " + mIsDestroyed);
            }
            if (!adLoadParams.isPrefetch()) {
                loadNonPrefetch(positionId);
            }
        }
    }

    /**
     * Delivers a ready ad. The idea id is copied onto params before posting so the callback sees
     * which creative is shown. When the session is destroyed or the thread interrupted the result
     * is dropped without any failure callback. adDataInfosBean is dereferenced on the live path,
     * so it must not be null.
     */
    private void onLoadSuccess(final AdLoadParams adLoadParams, final AdDataInfosBean adDataInfosBean) {
        if (DEBUG) {
            LogUtils.d(TAG, "[AdSessionPool] onLoadSuccess, positionId = " + adLoadParams.getPositionId() + ", thread name = " + Thread.currentThread().getName());
        }
        if (mIsDestroyed) {
            if (DEBUG) {
                LogUtils.d(TAG, "[AdSessionPool] onLoadSuccess mIsDestroyed thread name=" + Thread.currentThread().getName());
            }
        } else if (Thread.currentThread().isInterrupted()) {
            if (DEBUG) {
                LogUtils.d(TAG, "[AdSessionPool] onLoadSuccess interrupted thread name=" + Thread.currentThread().getName());
            }
        } else {
            // Set on the calling thread before the post, so the callback always reads the idea id
            // of this result.
            adLoadParams.setAdIdeaId(adDataInfosBean.ad_idea_id);
            UIUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mLoadSessionCallback != null) {
                        mLoadSessionCallback.onDataLoaded(adLoadParams, adDataInfosBean);
                    }
                }
            });
        }
    }

    /**
     * Posts a third-party network success to the callback on the UI thread, dropped like
     * onLoadSuccess when destroyed or interrupted.
     */
    private void onLoadCpmSuccess(final AdLoadParams adLoadParams, final String dspName) {
        if (DEBUG) {
            LogUtils.d(TAG, "[AdSessionPool] onLoadCpmSuccess thread name = " + Thread.currentThread().getName());
        }
        if (mIsDestroyed) {
            if (DEBUG) {
                LogUtils.d(TAG, "[AdSessionPool] onLoadCpmSuccess mIsDestroyed thread name=" + Thread.currentThread().getName());
            }
        } else if (Thread.currentThread().isInterrupted()) {
            if (DEBUG) {
                LogUtils.d(TAG, "[AdSessionPool] onLoadCpmSuccess interrupted thread name=" + Thread.currentThread().getName());
            }
        } else {
            UIUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (DEBUG) {
                        LogUtils.i(TAG, "[onLoadCpmSuccess] mLoadSessionCallback : " + String.valueOf(mLoadSessionCallback));
                    }
                    if (mLoadSessionCallback != null) {
                        // 开屏不传递CpmAgent
                        mLoadSessionCallback.onCpmResult(adLoadParams, mLoadOption.isStartup() ? null : mCpmSession, dspName);
                        // Cleared only after a delivery, so once the callback holds the agent
                        // destroyCpm no longer destroys it.
                        mCpmSession = null;
                    }
                }
            });
        }
    }

    /**
     * Shows a prefetched third-party ad from the memory cache through onCpmCacheHit. Both render
     * outcomes remove the prefetch agent for the position, so a new prefetch can start later.
     * Success marks today's first show; failure is passed on through onCpmRenderFailed.
     * Non-prefetch params then start the second step.
     */
    private void displayPrefetchCpm(final AdLoadParams params, ArrayList<String> cpmPriority, final double cpmTimeout) {
        final int positionId = params.getPositionId();
        if (DEBUG) {
            LogUtils.d(TAG, "refreshAd displayPrefetch3rdCpm, positionId = " + positionId + ", priority = " + cpmPriority + ", timeout = " + cpmTimeout);
        }
        onCpmCacheHit(params, positionId, cpmPriority, cpmTimeout, new CpmCallback() {
            @Override
            public void onCpmRenderSuccess(DspScheduleInfo.DspSchedule info) {
                if (DEBUG) {
                    LogUtils.d(TAG, "displayPrefetch3rdCpm onCpmRenderSuccess()");
                }
                // 第三方展示成功后 删除Agent
                CpmPrefetchManager.getInstance().removeAgent(positionId);

                // Once the first show is marked, FirstShowChecker.isFirstShow in refreshAd no
                // longer replaces the schedule with the first-show index row for this date.
                FirstShowChecker.markFirstShow(params.getPositionId(), TimeUtils.getCurrentDate());

                if (!params.isPrefetch()) {
                    // 直接load2
                    loadNonPrefetch(positionId);
                }
            }

            @Override
            public void onCpmRenderFailure() {
                if (DEBUG) {
                    LogUtils.d(TAG, "displayPrefetch3rdCpm onCpmRenderFailure()");
                }
                // 第三方展示失败后也删除Agent
                CpmPrefetchManager.getInstance().removeAgent(positionId);

                // Render failure reaches the callback through onCpmRenderFailed, which calls
                // onLoadSuccess on the callback.
                onCpmRenderFailed(params);

                if (!params.isPrefetch()) {
                    // 直接load2
                    loadNonPrefetch(positionId);
                }
            }
        });
    }

    /**
     * Starts third-party CPM loading for a priority list returned by the first step. A destroyed
     * session only reports code -100. Otherwise on the UI thread: a non-prefetch startup session
     * loads through CpmAgentManager; a non-prefetch other session creates its own agent in
     * mCpmSession; a prefetch session starts CpmPrefetchManager unless a prefetch for the position
     * is running or has succeeded. In the non-prefetch paths the second step starts only from the
     * failure callbacks.
     */
    private void requestCpmPriority(final AdLoadParams params, final List<String> priority, final double timeout) {
        final int positionId = params.getPositionId();
        if (DEBUG) {
            LogUtils.d(TAG, "request3rdCpmPriority priority size=" + priority.size() + " positionId = " + positionId);
        }
        // The destroyed path neither calls back nor starts the second step; it only records the
        // third-party result with -100 and the elapsed time.
        if (mIsDestroyed) {
            if (DEBUG) {
                LogUtils.d(TAG, "request3rdCpmPriority isRunning() position = [" + params.getPositionId() + "]");
            }
            ReportEvents.reportThird(null, params.getPositionId(), CpmAgent.getElapsedTime(), -100, params.getAdsInfoBean());
        } else {
            // The agent is created and started on the UI thread, ahead of other queued work.
            UIUtils.runAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    if (!params.isPrefetch()) {
                        if (mLoadOption.isStartup()) {
                            if (DEBUG) {
                                LogUtils.d(TAG, "request3rdCpmPriority 不是prefetch 是开屏广告  positionId = " + positionId);
                            }
                            // Startup sessions go through the shared CpmAgentManager and keep no
                            // agent, which matches onLoadCpmSuccess passing null for startup.
                            CpmAgentManager.getInstance().startLoad(positionId, timeout, priority, new CpmCallback() {

                                @Override
                                public void onCpmNetSuccess(DspScheduleInfo.DspSchedule dsp) {
                                    if (DEBUG) {
                                        LogUtils.d(TAG, "request3rdCpmPriority 不是prefetch 是开屏广告 onCpmNetSuccess positionId = " + positionId);
                                    }
                                    // Data type 1 marks the ad as freshly loaded from the network
                                    // for later reports.
                                    params.setDataType(1);
                                    onLoadCpmSuccess(params, dsp.getConfig().getDspName());
                                }

                                @Override
                                public void onCpmNetFailure(long clientUserTime) {
                                    if (DEBUG) {
                                        LogUtils.d(TAG, "request3rdCpmPriority 不是prefetch 是开屏广告 onCpmNetFailure positionId = [" + positionId + "], clientUserTime = [" + clientUserTime + "]");
                                    }
                                    // 第三方没有广告填充，当做广告请求失败。
                                    onLoadFailed(params);
                                    // loadAd skips the second step for sale type 3, so this
                                    // no-fill path starts it, after failing the session and before
                                    // reporting code 0 with the client time.
                                    loadNonPrefetch(positionId);
                                    ReportEvents.reportThird(null, positionId, clientUserTime, 0, params.getAdsInfoBean());
                                }
                            });
                        } else {
                            if (DEBUG) {
                                LogUtils.d(TAG, "request3rdCpmPriority 不是prefetch 不是开屏广告 positionId = " + positionId);
                            }
                            // The agent is kept in mCpmSession so onLoadCpmSuccess can hand it to
                            // the callback and destroyCpm can destroy it.
                            mCpmSession = CpmAgent.createCpmAgent(positionId, timeout, priority, false, null, new CpmCallback() {

                                @Override
                                public void onCpmNetSuccess(DspScheduleInfo.DspSchedule info) {
                                    if (DEBUG) {
                                        LogUtils.d(TAG, "request3rdCpmPriority 不是prefetch 不是开屏广告 onCpmNetSuccess positionId = " + positionId);
                                    }
                                    params.setDataType(1);
                                    onLoadCpmSuccess(params, info.getConfig().getDspName());
                                }

                                @Override
                                public void onCpmNetFailure(long clientUserTime) {
                                    if (DEBUG) {
                                        LogUtils.d(TAG, "request3rdCpmPriority 不是prefetch 不是开屏广告 onCpmNetFailure positionId = [" + positionId + "], clientUserTime = [" + clientUserTime + "]");
                                    }
                                    // 第三方没有广告填充，当做广告请求失败。
                                    onLoadFailed(params);
                                    loadNonPrefetch(positionId);
                                    ReportEvents.reportThird(null, positionId, clientUserTime, 0, params.getAdsInfoBean());
                                }
                            });
                            // loadCpm runs only when createCpmAgent returned an agent; a null
                            // agent leaves the session without any result callback.
                            if (mCpmSession != null) {
                                mCpmSession.loadCpm();
                            }
                        }
                    } else {
                        if (DEBUG) {
                            LogUtils.d(TAG, "request3rdCpmPriority 是prefetch positionId = " + positionId);
                        }
                        CpmPrefetchManager pfManager = CpmPrefetchManager.getInstance();
                        // Prevents a second concurrent prefetch for the position and skips a
                        // position whose prefetch already succeeded.
                        if (!pfManager.isRunning(positionId) && !pfManager.isSuccess(positionId)) {
                            // prefetch 设置监听
                            CpmPrefetchManager.getInstance().startPrefetch(positionId, timeout, priority, new CpmCallback() {
                                @Override
                                public void onCpmNetSuccess(DspScheduleInfo.DspSchedule dsp) {
                                    if (DEBUG) {
                                        LogUtils.d(TAG, "request3rdCpmPriority 是prefetch onCpmNetSuccess positionId = " + positionId);
                                    }
                                    // Without a usable DSP name nothing is cached, so no prefetch
                                    // record points at a source that cannot be looked up later.
                                    if(dsp == null || dsp.getConfig() == null || TextUtils.isEmpty(dsp.getConfig().getDspName())){
                                        return;
                                    }
                                    if (DEBUG) {
                                        LogUtils.d(TAG, "onCpmNetSuccess schedule " + dsp);
                                    }
                                    //缓存第三方CPM预加载的相关信息
                                    AdsPrefetchCache.saveCpmPrefetchInfo(params, dsp.getConfig().getConfigDsp(), timeout);
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    private void refreshAdBySchedule(AdSchedule adSchedule) {
        int positionId = adSchedule.getPositionId();
        int saleType = adSchedule.getSaleType();
        if (DEBUG) {
            LogUtils.d(TAG, "refreshAdBySchedule . positionId = " + positionId + ", saleType = " + saleType + ", adSchedule = " + adSchedule);
        }
        // Routes a cached schedule by its sale type: 1 goes to the CPT path, 2 to the CPM query
        // path, 3 may show a cached third-party ad, 4 and others start a first-step load. Example:
        // a schedule with sale type 4 produces step-1 params with sale type 4 and goes straight to
        // loadAd.
        switch (saleType) {
            case 1:
                refreshCptSchedule(adSchedule);
                break;
            case 2:
                refreshCpmSchedule(adSchedule);
                break;
            case 3:
                AdLoadParams params = createLoadParams(positionId).setLoadStep(1);
                params.setSaleType(3);

                // 当前默认的广告源的优先级
                String[] priorityArr = AdPriorityDBManager.getPriorityArray(params.getPositionId());
                // The stored priority comes from an earlier response that
                // AdDBManager.savePriorityToDb saved.
                if (DEBUG) {
                    LogUtils.d(TAG, "refreshAdBySchedule SALE_TYPE_3RD_CPM. positionId = " + positionId + ", priorityArr[0] : " + (CollectionUtils.isEmpty(priorityArr) ? "null" : priorityArr[0]));
                }

                // 不是预请求
                if (!params.isPrefetch()) {
                    // 都不是空
                    if (!CollectionUtils.isEmpty(priorityArr) && !TextUtils.isEmpty(priorityArr[0])) {
                        // 优先的广告源
                        String primaryDsp = priorityArr[0];
                        // The cache is tried only when the first stored source is a CPM source.
                        // Example: priority "x,y" with x a CPM source and its cache fresh shows
                        // x's cache; with x not a CPM source, load1 runs.
                        if (CpmHelper.isCpmDsp(primaryDsp)) {
                            //判断有无缓存
                            boolean isExpiredCache = MemCache.getInstance().isCacheExpired(positionId, primaryDsp);
                            // A fresh cache entry is shown without any network load1; either
                            // render outcome then starts the second step so the schedule is
                            // refreshed.
                            if (!isExpiredCache) {
                                final String dspName = primaryDsp;
                                // The whole stored priority is passed on, with a timeout of 1.
                                onCpmCacheHit(params, positionId, new ArrayList<>(Arrays.asList(priorityArr)), 1, new CpmCallback() {
                                    @Override
                                    public void onCpmRenderSuccess(DspScheduleInfo.DspSchedule info) {
                                        if (DEBUG) {
                                            LogUtils.d(TAG, "refreshAdBySchedule SALE_TYPE_3RD_CPM. have cache,回调展示成功，并准备开始load2 positionId : " + positionId + ", dspName : " + dspName);
                                        }
                                        loadNonPrefetch(positionId);
                                    }

                                    @Override
                                    public void onCpmRenderFailure() {
                                        if (DEBUG) {
                                            LogUtils.d(TAG, "refreshAdBySchedule SALE_TYPE_3RD_CPM. have cache,回调展示失败，onCpmRenderFailure，并准备开始load2 positionId : " + positionId + ", dspName : " + dspName);
                                        }
                                        loadNonPrefetch(positionId);
                                    }
                                });
                                // Leaves the switch so the load1 below is skipped once a cached ad
                                // is shown.
                                break;
                            } else {
                                if (DEBUG) {
                                    LogUtils.d(TAG, "refreshAdBySchedule SALE_TYPE_3RD_CPM. 无缓存 , positionId : " + positionId + ", dspName : " + primaryDsp);
                                }
                            }
                        } else {
                            //该源不是CPM特殊广告源，直接load
                            if (DEBUG) {
                                LogUtils.d(TAG, "refreshAdBySchedule SALE_TYPE_3RD_CPM. 不是特殊广告源 , positionId : " + positionId + ", dspName : " + primaryDsp);
                            }
                        }
                    }
                }

                // Reached whenever the cached path did not break out: prefetch sessions, a missing
                // or blank first entry, a non-CPM first source, or an expired cache.
                if (DEBUG) {
                    LogUtils.d(TAG, "refreshAdBySchedule SALE_TYPE_3RD_CPM. 最近优先级列表为空，准备load1 , positionId : " + positionId);
                }
                loadAd(params);
                break;
            case 4:
                // params from the case above is reused as a variable, but a new instance is
                // created here.
                params = createLoadParams(positionId).setLoadStep(1);
                params.setSaleType(4);
                loadAd(params);
                break;
            default:
                // Unknown sale types fall back to a plain first-step load with no sale type set.
                defaultLoad(positionId);
                break;
        }
    }

    private void displayPrefetch(@NonNull PrefetchInfo prefetchInfo) {
        AdLoadParams adLoadParams = prefetchInfo.getAdLoadParams();
        final int positionId = adLoadParams.getPositionId();
        if (DEBUG) {
            LogUtils.d(TAG, "refreshAd displayPrefetch position : " + positionId + " , adid = " + prefetchInfo.getAdId() + " ideaid = " + prefetchInfo.getAdIdeaId() + " saleType = " + prefetchInfo.getSaleType());
        }
        // displayPrefetch is reached only from handlePrefetchData when this session is not a
        // prefetch, so the stored params become non-prefetch here and every later isPrefetch check
        // in this method is false.
        adLoadParams.setPrefetch(mLoadOption.isPrefetch());
        adLoadParams.setIsWaitLoad(mLoadOption.isWaitLoad());
        int saleType = prefetchInfo.getSaleType();
        // Data type 3 marks results that come from an earlier prefetch.
        adLoadParams.setDataType(3);
        // 设置请求的adId
        adLoadParams.setAdId(prefetchInfo.getAdId());
        switch (saleType) {
            case 1:
            case 2:
                // Sale types 1 and 2: the stored S2S data for the prefetched idea id is shown
                // directly, with tracking URLs replaced when an index row exists, and the second
                // step follows.
                AdDataInfosBean adData = AdDBManager.getS2sData(prefetchInfo.getAdIdeaId());
                if (DEBUG) {
                    LogUtils.d(TAG, "refreshAd displayPrefetch prefetchInfo, position : " + positionId + " , adData = " + adData);
                }
                // Missing stored data turns this into a normal non-prefetch load1 without a
                // preferred ad.
                if (adData != null) {
                    AdIndexInfoDB adIndexInfo = AdIndexInfoDBManager.getAdIndexInfo(adLoadParams.getPositionId(), prefetchInfo.getDate(), adLoadParams.getAdId(), adLoadParams.getAdIdeaId());
                    if (DEBUG) {
                        LogUtils.d(TAG, "refreshAd displayPrefetch prefetchInfo, position : " + positionId + ", isPrefetch : " + adLoadParams.isPrefetch() + " , adIndexInfo = " + adIndexInfo);
                    }
                    if (adIndexInfo != null) {
                        // 替换追踪链接中可能出现的宏
                        AdDBManager.replaceTrackingInfo(adData.ad_data, adIndexInfo.getTrackingUrl(), adIndexInfo.getClickTrackingUrl());
                    }
                    onLoadSuccess(adLoadParams, adData);
                    if (!adLoadParams.isPrefetch()) {
                        loadNonPrefetch(adLoadParams.getPositionId());
                    }
                } else {
                    // 如果没有缓存，走正常流程
                    adLoadParams.setPrefetch(false);
                    // Clearing the preferred ad keeps preferred_ad_id and preferred_creative_id
                    // out of the fallback request.
                    adLoadParams.setPreferredAd(null);
                    loadAd(adLoadParams);
                }
                break;
            case 3:
                // Sale type 3 replays only the one DSP that succeeded during prefetch, with its
                // saved timeout.
                ArrayList<String> cpmPriority = new ArrayList<>();
                cpmPriority.add(prefetchInfo.getDspName());
                if(DEBUG){
                    LogUtils.d(TAG, "refreshAd displayPrefetch，position : " + positionId + " , dspName = " + prefetchInfo.getDspName());
                }
                displayPrefetchCpm(adLoadParams, cpmPriority, prefetchInfo.getTimeout());
                break;
            case 4:
                // Sale type 4 reads the in-memory DSP cache that loadAd filled through
                // saveMtDspPrefetchInfo.
                AdDataInfosBean dspAdDataInfoBean = AdsPrefetchCache.getMtDspCache(positionId);
                if (DEBUG) {
                    LogUtils.d(TAG, "refreshAd displayPrefetch dspAdDataInfoBean = [" + dspAdDataInfoBean + "]");
                }
                if (dspAdDataInfoBean != null) {
                    adData = dspAdDataInfoBean;
                    onLoadSuccess(adLoadParams, adData);
                    if (!adLoadParams.isPrefetch()) {
                        loadNonPrefetch(adLoadParams.getPositionId());
                    }
                } else {
                    // The same fallback as for types 1 and 2 when the DSP cache is gone. Other
                    // sale types never get here from handlePrefetchData, because
                    // isPrefetchOutdated treats them as outdated.
                    adLoadParams.setPrefetch(false);
                    adLoadParams.setPreferredAd(null);
                    loadAd(adLoadParams);
                }
                break;
        }
    }

    /**
     * 上一次预加载距今超过5分钟，视为过期
     *
     * @param position     广告位ID
     * @param prefetchInfo 上一次的PrefetchInfo信息
     * @return true: 过期  false: 未过期
     */
    private boolean isPrefetchExpired(int position, PrefetchInfo prefetchInfo) {
        // Expiry is strict: an age above 300000 ms counts. Example: a prefetch 299000 ms old, or
        // exactly 300000 ms old, is still valid; 300001 ms is expired. The position is only
        // logged.
        if (DEBUG) {
            LogUtils.d(TAG, "isPrefetchExpired, 第二次 prefetch, prefetchInfo.lastTime = [" + prefetchInfo.getLastTime() + "], position = [" + position + "]");
        }

        //缓存超时时间为5分钟
        if (System.currentTimeMillis() - prefetchInfo.getLastTime() > TimeUnit.MINUTES.toMillis(5)) {
            if (DEBUG) {
                LogUtils.d(TAG, "isPrefetchExpired, 本次 Prefetch 过期");
            }
            return true;
        }
        if (DEBUG) {
            LogUtils.d(TAG, "isPrefetchExpired, 本次 Prefetch 未过期");
        }
        return false;
    }

    private void loadAd(AdLoadParams params) {
        final int positionId = params.getPositionId();
        if (DEBUG) {
            LogUtils.d(TAG, "load1 positionId = " + positionId);
        }
        if (DEBUG) {
            LogUtils.d(TAG, "load1 sale_type = [" + params.getSaleType() + "]");
        }
        // The start notification goes out before the wait-load check, so the callback sees a start
        // even when the load fails at once below.
        notifyStartLoad(params);
        // Without prefetch or wait-load no request is sent; the else branch fails the session and
        // starts the second step.
        if (params.isPrefetch() || mLoadOption.isWaitLoad()) {
            final long startTime = System.currentTimeMillis();
            // A new join id per request ties the request, the error report and the server's
            // reports together.
            final String joinId = UUID.randomUUID().toString();
            params.setUUId(joinId);
            final Map<String, String> loadParams = buildLoadParamMap(params);
            // Kept in mLoader; destroy drops this reference without stopping the task.
            mLoader = new LoadTask(loadParams, new LoadCallback() {
                @Override
                public void onError(int errorCode, Exception exception) {
                    if (DEBUG) {
                        LogUtils.d(TAG, "load1 onError errorCode=" + errorCode + " positionId = " + positionId);
                    }
                    onLoadError(params, errorCode, exception);
                    AdsInfoBean adsBean = new AdsInfoBean();
                    adsBean.report_info = new ReportInfoBean();
                    adsBean.report_info.ad_join_id = joinId;
                    ReportEvents.reportLoad(getAdActionEnum(), "", positionId, startTime, "", errorCode, adsBean);
                }

                @Override
                public void onResponse(final LoadBean loadBean) {
                    if (DEBUG) {
                        LogUtils.w(TAG, "load1 onResponse, current positionId = " + positionId);
                    }
                    // A null response counts as failure; non-prefetch sessions still start the
                    // second step.
                    if (loadBean == null) {
                        if (DEBUG) {
                            LogUtils.w(TAG, "load1 onResponse, loadBean is null! call onLoadFailed and load2(). positionId = " + positionId);
                        }
                        onLoadFailed(params);
                        if (!params.isPrefetch()) {
                            loadNonPrefetch(positionId);
                        }
                    } else {
                        final AdsInfoBean adsBean;
                        // The first returned creative's data, or a placeholder holding only the
                        // join id, is what the load and material reports send.
                        if ((loadBean.ad_data_infos != null) && (loadBean.ad_data_infos.size() > 0)) {
                            adsBean = loadBean.ad_data_infos.get(0).ad_data;
                        } else {
                            adsBean = new AdsInfoBean();
                            adsBean.report_info = new ReportInfoBean();
                            adsBean.report_info.ad_join_id = loadBean.ad_join_id;
                        }
                        final int saleType = loadBean.ad_sale_type;
                        if (DEBUG) {
                            LogUtils.d(TAG, "load1 onResponse， positionId = " + positionId + " saleType = " + saleType);
                        }
                        // 先设置卖量类型
                        params.setSaleType(saleType);
                        // 为上报设置广告平台名称
                        params.setDspName(loadBean.ad_network_id);
                        // The response sets the sale type and DSP name first, so every branch and
                        // the final report use the server's values rather than those set from the
                        // schedule.
                        switch (saleType) {
                            case 1:
                            case 2:
                                AdDataInfosBean dataBean = null;
                                // Sale types 1 and 2 with ad data: materials are downloaded as
                                // step 1 and the ad is delivered only when the download finishes
                                // with data.
                                if (!CollectionUtils.isEmpty(loadBean.ad_data_infos)) {
                                    if (DEBUG) {
                                        LogUtils.d(TAG, "load1 onResponse 不是询量或者超量了  positionId = " + positionId);
                                    }
                                    // 接口返回成功
                                    params.setDataType(1);
                                    // Start time for the material report, so the reported duration
                                    // covers the download alone.
                                    final long downLoadStartTime = System.currentTimeMillis();
                                    final AdsInfoBean finalAdsBean = adsBean;
                                    // Listener outcomes with a null dataBean deliver nothing,
                                    // neither success nor failure.
                                    AdsLoadHelper.downloadMaterialAndUpdateDb(positionId, loadBean, 1, new AdsLoadHelper.CacheListener() {
                                        @Override
                                        public void onCacheFinished(int positionId, AdDataInfosBean dataBean, boolean isSuccessFromCache) {
                                            if (DEBUG) {
                                                LogUtils.d(TAG, "load1 onCacheSuccess 缓存成功  \npositionId = " + positionId + "\nisPrefetch = " + params.isPrefetch()
                                                                + "\nisSuccessFromCache : " + isSuccessFromCache + "\ndataBean : " + dataBean);
                                            }
                                            if (dataBean != null) {
                                                if (DEBUG) {
                                                    LogUtils.d(TAG, "load1 onCacheSuccess dataBean != null 缓存成功 \npositionId = " + positionId + "\nisPrefetch = " + params.isPrefetch()
                                                                    + "\nad_idea_id = " + dataBean.ad_idea_id
                                                                    + "\nisSuccessFromCache : " + isSuccessFromCache + "\ndataBean : " + dataBean);
                                                }
                                                // 设置adId和AdIdeaId，用于之后的上报
                                                params.setAdId(loadBean.ad_id);
                                                // Ids are set before saveMtPrefetchInfo and the
                                                // index lookup, which both read them from params.
                                                params.setAdIdeaId(dataBean.ad_idea_id);
                                                // A prefetch session stores where the ad lives, with
                                                // the response date, so a later non-prefetch refresh
                                                // can show it through handlePrefetchData.
                                                if (params.isPrefetch()) {
                                                    AdsPrefetchCache.saveMtPrefetchInfo(params, loadBean.date);
                                                }

                                                // The index row supplies the tracking URLs for this
                                                // position, date and creative; without it the
                                                // downloaded URLs stay.
                                                AdIndexInfoDB adIndexInfo = AdIndexInfoDBManager.getAdIndexInfo(positionId,
                                                        loadBean.date, params.getAdId(), params.getAdIdeaId());
                                                // 替换追踪链接中可能出现的宏
                                                if (adIndexInfo != null) {
                                                    AdDBManager.replaceTrackingInfo(dataBean.ad_data, adIndexInfo.getTrackingUrl(), adIndexInfo.getClickTrackingUrl());
                                                }
                                                // 入库广告素材信息
                                                if (dataBean.ad_data != null) {
                                                    dataBean.ad_data.duration = MaterialCacheUtils.getVideoDuration(dataBean.ad_data);
                                                }
                                                AdDBManager.insertAdDataInfo(dataBean);
                                                // 回调返回成功
                                                onLoadSuccess(params, dataBean);

                                                if (DEBUG) {
                                                    LogUtils.d(TAG, "load1 cacheSuccess  onCacheSuccess ,  isSuccessFromCache : " + isSuccessFromCache + " position : " + positionId + " adLoadParams.getDspName() : " + params.getDspName());
                                                }
                                                // hit的cache，不需要再上报一次素材下载结果
                                                if (!isSuccessFromCache) {
                                                    // Material results are reported only for real
                                                    // downloads; a cache hit sends no material report.
                                                    ReportEvents.reportMaterial(params.getDspName(), positionId, downLoadStartTime, params.getUploadSaleType(), finalAdsBean, 200);
                                                }
                                            }
                                        }

                                        @Override
                                        public void onCacheFailed(int positionId, AdDataInfosBean dataBean, int errorCode) {
                                            if (DEBUG) {
                                                LogUtils.w(TAG, "load1 onCacheFailed 缓存失败, call onLoadFailed positionId = " + positionId + "\ndataBean : " + dataBean);
                                            }
                                            // A failed download with data fails the session and
                                            // reports the material error code; a null dataBean is
                                            // only logged.
                                            if (dataBean != null) {
                                                if (DEBUG) {
                                                    LogUtils.w(TAG, "load1 onCacheFailed, call onLoadFailed positionId = " + positionId);
                                                }
                                                onLoadFailed(params);
                                                ReportEvents.reportMaterial(params.getDspName(), positionId, downLoadStartTime, params.getUploadSaleType(), finalAdsBean, errorCode);
                                            }
                                        }
                                    });
                                } else if (CollectionUtils.isEmpty(loadBean.ad_data_infos) && (params.getPreferredAd() != null)) {
                                    // The server returned no data for a preferred-ad query, so the
                                    // preferred creative is served from the local DB through
                                    // loadFromLocalCache.
                                    if (DEBUG) {
                                        LogUtils.w(TAG, "load1 onResponse, CPM询量结果是 未超量 positionId = " + positionId);
                                    }
                                    // 询量，无广告配置下发的情况下，本地查询缓存存在的本次请求对应的PreferredAd
                                    dataBean = loadFromLocalCache(params, loadBean);
                                    if (DEBUG) {
                                        LogUtils.d(TAG, "load1 onResponse CPM询量，positionId = " + positionId + ", adDataInfosBean = " + dataBean);
                                    }
                                    // A local hit is delivered with data type 2 and, for prefetch
                                    // sessions, saved as prefetch info; a miss fails the session.
                                    if (dataBean != null) {
                                        if (DEBUG) {
                                            LogUtils.w(TAG, "load1 onResponse, adDataInfosBean != null ，CPM询量结果是 未超量 positionId = " + positionId);
                                        }
                                        // Data type 2 marks ads served from the local DB.
                                        params.setDataType(2);
                                        // 查询CPM询量的有效创意对应的AdId用于后面的上报
                                        params.setAdId(loadBean.ad_id);
                                        params.setAdIdeaId(dataBean.ad_idea_id);
                                        if (params.isPrefetch()) {
                                            // 询量且预拉取，存储预拉取信息
                                            if (DEBUG) {
                                                LogUtils.d(TAG, "load1 onResponse CPM询量且是预拉取，positionId = " + positionId + ", ad_idea_id = " + dataBean.ad_idea_id + ", date = " + loadBean.date);
                                            }
                                            AdsPrefetchCache.saveMtPrefetchInfo(params, loadBean.date);
                                        }
                                        onLoadSuccess(params, dataBean);
                                    } else {
                                        onLoadFailed(params);
                                    }
                                } else {
                                    if (DEBUG) {
                                        LogUtils.w(TAG, "load1 onResponse, loadBean.ad_data_infos is null, call onLoadFailed, positionId = " + positionId);
                                    }
                                    onLoadFailed(params);
                                }
                                break;
                            case 4:
                                if (DEBUG) {
                                    LogUtils.w(TAG, "load1 onResponse, SALE_TYPE_MT_DSP, positionId = " + positionId);
                                }
                                // Sale type 4 needs ad data; an empty list fails the session
                                // without a download.
                                if (!CollectionUtils.isEmpty(loadBean.ad_data_infos)) {
                                    if (DEBUG) {
                                        LogUtils.d(TAG, "load1 onResponse 不是询量或者超量了, SALE_TYPE_MT_DSP positionId = [" + positionId + "]");
                                    }
                                    // 接口返回成功
                                    params.setDataType(1);
                                    final long downLoadStartTime = System.currentTimeMillis();
                                    final AdsInfoBean finalAdsBean = adsBean;
                                    // downloadAdData does not save to the DB the way the type 1
                                    // and 2 path does; a prefetch keeps the bean through
                                    // saveMtDspPrefetchInfo instead.
                                    AdsLoadHelper.downloadAdData(positionId, loadBean, new AdsLoadHelper.CacheListener() {
                                        @Override
                                        public void onCacheFinished(int positionId, AdDataInfosBean dataBean, boolean isSuccessFromCache) {
                                            if (dataBean != null) {
                                                if (DEBUG) {
                                                    LogUtils.d(TAG, "load1 cacheSuccess  positionId = " + positionId + " isPrefetch = " + params.isPrefetch()
                                                                    + ", ad_idea_id = " + dataBean.ad_idea_id + " , isSuccessFromCache : " + isSuccessFromCache);
                                                }

                                                // 设置adId和AdIdeaId，用于之后的上报
                                                params.setAdId(loadBean.ad_id);
                                                params.setAdIdeaId(dataBean.ad_idea_id);

                                                // 使用外层的 tracking url
                                                if (!CollectionUtils.isEmpty(loadBean.ad_idea_id_infos) && dataBean.ad_data != null) {
                                                    // The first idea-info entry's tracking URL overrides
                                                    // the one inside the creative data.
                                                    dataBean.ad_data.tracking_url = loadBean.ad_idea_id_infos.get(0).tracking_url;
                                                }

                                                //填充dataBean.ad_data中各个创意的click_tracking_url
                                                if (dataBean.ad_data != null && dataBean.ad_data.render_info != null && !CollectionUtils.isEmpty(dataBean.ad_data.render_info.elements)) {
                                                    if (DEBUG) {
                                                        LogUtils.d(TAG, "load1 onResponse, SALE_TYPE_MT_DSP, elements size = [" + dataBean.ad_data.render_info.elements.size() + "], click_tracking_url = [" + loadBean.ad_idea_id_infos.get(0).click_tracking_url.toString() + "]");
                                                    }
                                                    // Every element gets the same click-tracking list,
                                                    // the first idea-info entry's.
                                                    for (RenderInfoBean.ElementsBean elementsBean : dataBean.ad_data.render_info.elements) {
                                                        elementsBean.click_tracking_url = loadBean.ad_idea_id_infos.get(0).click_tracking_url;
                                                    }
                                                }
                                                //计算视频的时长
                                                if (dataBean.ad_data != null) {
                                                    dataBean.ad_data.duration = MaterialCacheUtils.getVideoDuration(dataBean.ad_data);
                                                    if (DEBUG) {
                                                        LogUtils.d(TAG, "load1 onResponse, SALE_TYPE_MT_DSP, dataBean.ad_data.duration = [" + dataBean.ad_data.duration + "]");
                                                    }
                                                }

                                                // The DSP prefetch is saved with today's date and
                                                // the whole bean, which isPrefetchOutdated and
                                                // displayPrefetch later read through getMtDspCache.
                                                if (params.isPrefetch()) {
                                                    AdsPrefetchCache.saveMtDspPrefetchInfo(params, TimeUtils.getCurrentDate(), dataBean);
                                                }

                                                // 回调返回成功
                                                onLoadSuccess(params, dataBean);

                                                // hit的cache，不需要再上报一次素材下载结果
                                                if (!isSuccessFromCache) {
                                                    if (DEBUG) {
                                                        LogUtils.d(TAG, "load1 onResponse 准备上报material， position : " + positionId + " , dspName : " + params.getDspName());
                                                    }
                                                    ReportEvents.reportMaterial(params.getDspName(), positionId, downLoadStartTime, params.getUploadSaleType(), finalAdsBean, 200);
                                                }
                                            }
                                        }

                                        @Override
                                        public void onCacheFailed(int positionId, AdDataInfosBean dataBean, int errorCode) {
                                            // Same failure handling as for sale types 1 and 2:
                                            // fail and report only when a dataBean is present.
                                            if (dataBean != null) {
                                                if (DEBUG) {
                                                    LogUtils.w(TAG, "load1 cacheFail, call onLoadFailed positionId = " + positionId);
                                                }
                                                onLoadFailed(params);
                                                ReportEvents.reportMaterial(params.getDspName(), positionId, downLoadStartTime, params.getUploadSaleType(), finalAdsBean, errorCode);
                                            }
                                        }
                                    });
                                } else {
                                    onLoadFailed(params);
                                }
                                break;
                            case 3:
                                if (DEBUG) {
                                    LogUtils.w(TAG, "load1 onResponse, SALE_TYPE_3RD_CPM, positionId = " + positionId);
                                }
                                /* set adsInfoBean for report */
                                params.setAdsInfoBean(adsBean);
                                // Sale type 3 needs a non-empty priority list; without one the
                                // session fails here and the second step still runs below, since
                                // the early failure path sends nothing.
                                if ((loadBean.third_cpm_info == null) || CollectionUtils.isEmpty(loadBean.third_cpm_info.priority)) {
                                    if (DEBUG) {
                                        LogUtils.w(TAG, "load1 SALE_TYPE_3RD_CPM, info is null, call onLoadFailed.");
                                    }
                                    onLoadFailed(params);
                                } else {
                                    // Saved first so a later refreshAdBySchedule or onLoadError
                                    // can try the cached CPM source from this priority.
                                    AdDBManager.savePriorityToDb(positionId, loadBean.third_cpm_info.priority);
                                    // CPM loading continues asynchronously; its callbacks report
                                    // the outcome and start the second step.
                                    requestCpmPriority(params, loadBean.third_cpm_info.priority, loadBean.third_cpm_info.timeout);
                                }
                                break;
                            default:
                                if (DEBUG) {
                                    LogUtils.w(TAG, "load1 default, saleType is wrong! call onLoadFailed, positionId = " + positionId);
                                }
                                onLoadFailed(params);
                                break;
                        }
                        if (DEBUG) {
                            LogUtils.w(TAG, "load1 on response  positionId = " + positionId + " , isPrefetch() = " + params.isPrefetch());
                        }
                        // Runs right after the switch, without waiting for material downloads.
                        // Sale type 3 is excluded because the CPM callbacks start the second step
                        // themselves.
                        if (!params.isPrefetch() && params.getSaleType() != 3) {
                            loadNonPrefetch(positionId);
                        }
                        final AdsInfoBean finalAdsBean = adsBean;
                        // The load report is posted to the front of the UI queue, so the startup
                        // state and mIsDestroyed are read there and not on the network thread.
                        UIUtils.runAtFrontOfQueue(new Runnable() {
                            @Override
                            public void run() {
                                // 是否是开屏位置的请求
                                boolean isStartupRequest = StartupAdClient.getInstance().isPosition(positionId);
                                // 开屏任务是否已失败
                                boolean isStartupOverTime = StartupAdClient.getInstance().isTaskFailed();

                                if (DEBUG) {
                                    LogUtils.d(TAG, "load1 on response 开屏请求到数据，开屏是否已过去 = [" + (isStartupRequest && isStartupOverTime) + "], 其他位置请求到数据，view是否消失 = [" + mIsDestroyed + "], position = [" + mPositionId + "]");
                                }

                                // Example: a response for the startup position after the startup
                                // task has failed gives -100, as does any response for a destroyed
                                // session; everything else reports 200.
                                boolean isAdFinish = (isStartupRequest && isStartupOverTime) || mIsDestroyed;

                                // Reports the network id and upload sale type stored on params by
                                // this response.
                                ReportEvents.reportLoad(getAdActionEnum(), loadBean.ad_network_id, positionId, startTime, params.getUploadSaleType(), isAdFinish ? -100 : 200, finalAdsBean);
                            }
                        });
                    }
                }

                // Chooses the report action from two flags: prefetch with no preferred ad gives
                // LOAD1PREFETCH, prefetch with one gives LOAD1PREFETCHANDASK, a preferred ad alone
                // gives LOAD1ASK, and neither gives LOAD1.
                private MtbAnalyticConstants.MtbReportAdActionEnum getAdActionEnum() {
                    MtbAnalyticConstants.MtbReportAdActionEnum adAction = null;
                    if (params.isPrefetch()) {
                        if (params.getPreferredAd() == null) {
                            adAction = MtbAnalyticConstants.MtbReportAdActionEnum.LOAD1PREFETCH;
                        } else {
                            adAction = MtbAnalyticConstants.MtbReportAdActionEnum.LOAD1PREFETCHANDASK;
                        }
                    } else if (params.getPreferredAd() != null) {
                        adAction = MtbAnalyticConstants.MtbReportAdActionEnum.LOAD1ASK;
                    } else {
                        adAction = MtbAnalyticConstants.MtbReportAdActionEnum.LOAD1;
                    }
                    if (DEBUG) {
                        LogUtils.d(TAG, "getAdActionEnum() called adAction = [" + adAction.getAdActionName() + "]");
                    }
                    return adAction;
                }
            });
            // Starts the request; the outcome arrives only through the LoadCallback above.
            mLoader.executeNoCallback();
        } else {
            if (DEBUG) {
                LogUtils.d(TAG, "load1 positionId = " + positionId + " 0s 超时 不load");
            }
            // Failure is delivered before the second step starts.
            onLoadFailed(params);
            loadNonPrefetch(positionId);
        }
    }

    /**
     * Handles a network error on the first step. If this is not a prefetch and the first CPM
     * source in the stored priority still has a fresh memory cache, that cache is shown as a
     * supply instead of failing. Otherwise the session fails and, for non-prefetch, the second
     * step starts. The caller sends the load1 error report after this returns.
     */
    private void onLoadError(final AdLoadParams params, int errorCode, Exception exception) {
        final int positionId = params.getPositionId();
        if (DEBUG) {
            LogUtils.d(TAG, "load1 onError positionId = " + positionId + ", errorCode = " + errorCode);
        }
        String[] priorityFromDB = getPriorityFromDB(positionId);
        // Example: stored priority "a,b" where only b is a CPM source gives "b"; a null or empty
        // priority gives null and goes to the else branch.
        String dspName = selectCpmPriority(priorityFromDB);
        // 非预加载、存在CPM广告源且其缓存未过期时，展示缓存
        if (!params.isPrefetch() && !TextUtils.isEmpty(dspName)
                && !MemCache.getInstance().isCacheExpired(positionId, dspName)
                ) {
            ArrayList<String> cpmPriority = new ArrayList<>();
            cpmPriority.add(dspName);
            // Marks the params as supply; the render-success callback reports the third-party
            // result with -500 when this flag is set.
            params.setSupply(true);
            // Only the chosen source is passed, with a timeout of 1.
            onCpmCacheHit(params, positionId, cpmPriority, 1, new CpmCallback() {
                @Override
                public void onCpmRenderSuccess(DspScheduleInfo.DspSchedule info) {
                    if (DEBUG) {
                        LogUtils.d(TAG, "[onLoad1Error] onCpmRenderSuccess, dspName = [" + info + "] , adLoadParams = [" + params + "]");
                    }
                    // 第三方展示成功后，标志首次展示成功
                    FirstShowChecker.markFirstShow(params.getPositionId(), TimeUtils.getCurrentDate());

                    loadNonPrefetch(positionId);
                    // The flag was set just before the cache was shown, so a successful supply
                    // render normally sends this -500 report.
                    if (params.isSupply()) {
                        ReportEvents.reportThird(dspName, positionId, 0, -500, params.getAdsInfoBean());
                    }
                }

                @Override
                public void onCpmRenderFailure() {
                    if (DEBUG) {
                        LogUtils.d(TAG, "[onLoad1Error] onCpmRenderFailure");
                    }
                    onCpmRenderFailed(params);
                    if (!params.isPrefetch()) {
                        loadNonPrefetch(positionId);
                    }
                }
            });
        } else {
            // The error path of a prefetch session only fails the session; it starts no second
            // step.
            onLoadFailed(params);
            if (!params.isPrefetch()) {
                loadNonPrefetch(positionId);
            }
        }
    }

    /**
     * Serves a CPT schedule from the local DB without a network request when possible. Index rows
     * for the schedule's position, date and ad id are filtered by
     * AdDBManager.getEligibleAdInfoList and one is picked at random. If a row, its S2S data and
     * all its materials are present, the ad is delivered with data type 2 and the second step
     * follows; otherwise a sale-type-1 load1 runs.
     */
    private void refreshCptSchedule(AdSchedule adSchedule) {
        final int positionId = adSchedule.getPositionId();
        String date = adSchedule.getDate();
        String adId = adSchedule.getAdId();
        if (DEBUG) {
            LogUtils.d(TAG, "refreshMtCpt . positionId = " + positionId + ", date = " + date + ", adId = " + adId);
        }
        // The list is only logged here; filtering happens in getEligibleAdInfoList below.
        List<AdIndexInfoDB> dbAdIndexInfoList = AdIndexInfoDBManager.getAdIndexInfoByPositionAndAd(positionId, date, adId);
        if (!CollectionUtils.isEmpty(dbAdIndexInfoList)) {
            if (DEBUG) {
                LogUtils.d(TAG, "refreshMtCpt dbAdIndexInfoList size = " + dbAdIndexInfoList.size() + ". positionId = " + positionId);
            }
        } else {
            if (DEBUG) {
                LogUtils.d(TAG, "refreshMtCpt dbAdIndexInfoList is null. positionId = " + positionId);
            }
        }

        List<AdIndexInfoDB> adIndexInfoList = AdDBManager.getEligibleAdInfoList(dbAdIndexInfoList);

        if (!CollectionUtils.isEmpty(adIndexInfoList)) {
            if (DEBUG) {
                LogUtils.d(TAG, "refreshMtCpt adIndexInfoList size = " + adIndexInfoList.size() + ". positionId = " + positionId);
            }
        } else {
            if (DEBUG) {
                LogUtils.d(TAG, "refreshMtCpt adIndexInfoList is null. positionId = " + positionId);
            }
        }

        // A null or empty eligible list gives null, which sends this refresh to loadAd.
        AdIndexInfoDB adIndexInfo = randomAdInfo(adIndexInfoList);
        AdDataInfosBean adData = null;
        if (adIndexInfo != null) {
            adData = AdDBManager.getS2sData(adIndexInfo.getAdIdeaId());
            if (DEBUG) {
                LogUtils.d(TAG, "refreshMtCpt adIndexInfo is not null. positionId = " + positionId + "\nadData = " + adData + "\nadData.ad_data = " + (adData == null ? "" : adData.ad_data));
            }
        }
        // Params get step 1 and sale type 1 before the branch, so the network fallback and the
        // local hit report the same sale type.
        AdLoadParams adLoadParams = createLoadParams(positionId).setLoadStep(1);
        adLoadParams.setSaleType(1);
        // 数据为空
        if (adIndexInfo == null || adData == null || adData.ad_data == null || !MaterialCacheUtils.isResourcesCached(adData.ad_data)) {
            if (DEBUG) {
                LogUtils.d(TAG, "refreshMtCpt data 为空 , positionId = " + positionId);
            }
            loadAd(adLoadParams);
        }
        // 数据不为空
        else {
            if (DEBUG) {
                LogUtils.d(TAG, "refreshMtCpt adData.ad_idea_id = " + adData.ad_idea_id + ", positionId = " + positionId);
            }
            // The ad id comes from the schedule, the idea id from the stored data, and the DSP
            // name from the index row.
            adLoadParams.setDataType(2);
            adLoadParams.setAdId(adId);
            // 设置AdIdeaId，用于后续上报
            adLoadParams.setAdIdeaId(adData.ad_idea_id);
            adLoadParams.setDspName(adIndexInfo.getAdNetworkId());
            // A prefetch session records the local hit so a later non-prefetch refresh shows it
            // through handlePrefetchData.
            if (adLoadParams.isPrefetch()) {
                AdsPrefetchCache.saveMtPrefetchInfo(adLoadParams, date);
            }
            // 替换追踪链接中可能出现的宏,用于去执行对追踪链接的提交
            AdDBManager.replaceTrackingInfo(adData.ad_data, adIndexInfo.getTrackingUrl(), adIndexInfo.getClickTrackingUrl());
            // Tracking URLs are replaced before delivery, so the callback gets the URLs for this
            // position and date.
            onLoadSuccess(adLoadParams, adData);
            if (!adLoadParams.isPrefetch()) {
                loadNonPrefetch(positionId);
            }
        }
    }

    /**
     * 处理预请求数据。
     *
     * @param positionId 广告位id
     * @return true: 预请求数据已处理   false: 没有缓存数据或者缓存的数据已过期
     */
    private boolean handlePrefetchData(int positionId) {
        // Decides whether stored prefetch info settles this refresh. With no info it returns
        // false. In a prefetch session it returns true, doing nothing, while the info is under
        // five minutes old, and false after. In a normal session outdated info is cancelled and
        // deleted and false is returned; fresh info is deleted and then displayed, returning true.
        if (DEBUG) {
            LogUtils.d(TAG, "refreshAd handlePrefetchData  positionId = " + positionId);
        }
        PrefetchInfo prefetchInfo = AdsPrefetchCache.getPrefetchInfo(positionId);
        if (prefetchInfo != null) {
            if (DEBUG) {
                LogUtils.d(TAG, "refreshAd handlePrefetchData 有prefetch. positionId = [" + positionId + "], mLoadOption.isPrefetch() = [" + mLoadOption.isPrefetch() + "]");
            }
            // A prefetch session does not refetch while a recent prefetch exists, which limits
            // repeated prefetches to one per five minutes.
            if (mLoadOption.isPrefetch()) {
                if (isPrefetchExpired(positionId, prefetchInfo)) {
                    return false;
                }
                return true;
            }
            // not isPrefetch
            else if (isPrefetchOutdated(positionId, prefetchInfo)) {
                if (DEBUG) {
                    LogUtils.d(TAG, "refreshAd handlePrefetchData prefetch广告过期. positionId = " + positionId);
                }
                // Cancels and removes any CPM prefetch agent and deletes the record, so the next
                // prefetch for this position starts clean.
                CpmPrefetchManager.getInstance().cancel(positionId);
                CpmPrefetchManager.getInstance().removeAgent(positionId);
                AdsPrefetchCache.deletePrefetchInfo(positionId);
                return false;
            } else {
                if (DEBUG) {
                    LogUtils.d(TAG, "refreshAd handlePrefetchData 上次是prefetch，且这次不是prefetch， 准备展示， positionId = " + positionId);
                }
                // Deleted before display, so each prefetch record is shown at most once even if
                // the display falls back to load1.
                AdsPrefetchCache.deletePrefetchInfo(positionId);
                // 展示prefetch数据
                displayPrefetch(prefetchInfo);
                return true;
            }
        }
        return false;
    }

    /**
     * 判断预加载广告是否过期
     *
     * @param positionId   广告位Id
     * @param prefetchInfo 预加载数据信息
     * @return true: 过期  false: 未过期
     */
    private boolean isPrefetchOutdated(int positionId, PrefetchInfo prefetchInfo) {
        // Decides per sale type whether prefetched data can still be shown: types 1 and 2 check
        // the stored creative's expiry and show window, type 3 the memory cache, type 4 the
        // in-memory DSP cache. Any other type counts as outdated, so displayPrefetch only ever
        // receives types 1 to 4.
        int saleType = prefetchInfo.getSaleType();
        if ((1 == saleType) || (2 == saleType)) {
            String adId = prefetchInfo.getAdId();
            String adIdeaId = prefetchInfo.getAdIdeaId();
            AdIndexInfoDB adIndexInfo = AdIndexInfoDBManager.getAdIndexInfo(positionId, prefetchInfo.getDate(), adId, adIdeaId);
            // Looked up by idea id; with no stored data the prefetch counts as valid, and
            // displayPrefetch then falls back to load1 when getS2sData finds nothing.
            AdDataDB adData = AdDataDBManager.getAdDataByKey(adIdeaId);
            if (DEBUG) {
                LogUtils.d(TAG, "isExpired 是美图CPT/CPM广告, adId = " + adId + ", adIdeaId = " + adIdeaId + ", adData = " + adData);
            }
            // Example: a cache expiry earlier than TimeUtils.getCurrentTime() deletes both the
            // index row and the creative data and reports outdated; otherwise the show window
            // decides.
            if (adData != null) {
                if (adData.getCacheExpires() < TimeUtils.getCurrentTime()) {
                    // 该广告信息对应的创意已经过期，删除
                    AdIndexInfoDBManager.deleteAdIndexInfo(adIndexInfo);
                    AdDataDBManager.deleteAdData(adData);
                    if (DEBUG) {
                        LogUtils.d(TAG, "isExpired 该广告信息对应的创意已过期，删除 , positionId = " + adIndexInfo.getPositionId() + " adId=" + adIndexInfo.getAdId() + " ideaId=" + adData.getAdIdeaId());
                    }
                    return true;
                } else {
                    // Unexpired data is still outdated outside its show window as judged by
                    // AdDBManager.inShowTime.
                    boolean isInShowTime = AdDBManager.inShowTime(adIndexInfo);
                    if (DEBUG) {
                        LogUtils.d(TAG, "isExpired 是美图CPT/CPM广告, isShowTime = " + isInShowTime);
                    }
                    return !isInShowTime;
                }
            } else {
                return false;
            }
        } else if (3 == saleType) {
            if (DEBUG) {
                LogUtils.d(TAG, "isExpired 是第三方CPM广告 positionId = " + positionId + ", dspName = " + prefetchInfo.getDspName());
            }
            // Type 3 relies on MemCache alone: the prefetch is valid while the DSP's cache entry
            // has not expired.
            return MemCache.getInstance().isCacheExpired(positionId, prefetchInfo.getDspName());
        } else if (4 == saleType) {
            AdDataInfosBean dspAdDataInfoBean = AdsPrefetchCache.getMtDspCache(positionId);
            if (DEBUG) {
                LogUtils.d(TAG, "isExpired 是 SALE_TYPE_MT_DSP 广告，dspAdDataInfoBean = [" + dspAdDataInfoBean + "]");
            }
            if (dspAdDataInfoBean != null && dspAdDataInfoBean.ad_data != null) {
                // An expired DSP cache is cleared here, so displayPrefetch cannot find it later.
                if (dspAdDataInfoBean.ad_data.cache_expires < TimeUtils.getCurrentTime()) {
                    if (DEBUG) {
                        LogUtils.d(TAG, "isExpired 是 SALE_TYPE_MT_DSP 广告，该广告信息对应的创意已过期，删除 , positionId = [" + positionId + "]");
                    }
                    AdsPrefetchCache.clearMtDspCache(positionId);
                    return true;
                } else {
                    if (DEBUG) {
                        LogUtils.d(TAG, "isExpired 是 SALE_TYPE_MT_DSP 广告，该广告信息对应的创意未过期, positionId = [" + positionId + "]");
                    }
                    return false;
                }
            } else {
                // A missing DSP cache counts as valid; displayPrefetch then finds no bean and runs
                // load1.
                return false;
            }
        } else {
            if (DEBUG) {
                LogUtils.d(TAG, "isExpired sale_type 错误 positionId = " + positionId);
            }
            // Unknown sale types are treated as outdated, so their record is deleted and a normal
            // load follows.
            return true;
        }
    }

    private void defaultLoad(int positionId) {
        if (DEBUG) {
            LogUtils.d(TAG, "defaultLoad . positionId = " + positionId);
        }
        // No sale type is set, so the server's response alone picks the branch in loadAd.
        AdLoadParams adLoadParams = createLoadParams(positionId).setLoadStep(1);
        loadAd(adLoadParams);
    }

    private void notifyStartLoad(AdLoadParams adLoadParams) {
        if (DEBUG) {
            LogUtils.d(TAG, "[AdSessionPool] onStartToLoadNetAd mLoadSessionCallback = " + mLoadSessionCallback + "\n" + "thread name = " + Thread.currentThread().getName());
        }
        // Called directly on the thread running loadAd, not posted to the UI thread, and without
        // the destroyed or interrupt checks used by the result helpers.
        if (mLoadSessionCallback != null) {
            mLoadSessionCallback.onLoadStart(adLoadParams);
        }
    }

    private static void onLoad2Error(AdLoadParams params, int errorCode, Exception e) {
        // Static so the static second-step path can use it; its only effect is deleting the cached
        // schedule, and the error code appears only in the log.
        int positionId = params.getPositionId();
        if (DEBUG) {
            LogUtils.d(TAG, "onLoad2Error positionId = " + positionId + " errorCode = " + errorCode);
        }
        // 清除上一次缓存的schedule信息。
        AdsScheduleCache.deleteSchedule(positionId);
    }

    /**
     * Refreshes a CPM schedule by always asking the server. When a random eligible creative with
     * all materials cached exists, it is sent as the preferred ad with its ids on params; a server
     * reply without data then makes loadAd serve that creative through loadFromLocalCache. Without
     * one, a plain sale-type-2 load1 is sent.
     */
    private void refreshCpmSchedule(AdSchedule adSchedule) {
        final int positionId = adSchedule.getPositionId();
        if (DEBUG) {
            LogUtils.d(TAG, "refreshMtCpm . positionId = " + positionId);
        }
        List<AdIndexInfoDB> dbAdIndexInfoList = AdIndexInfoDBManager.getAdIndexInfoByPositionAndAd(positionId, adSchedule.getDate(), adSchedule.getAdId());
        // Filters the rows for this position, date and ad id before the random pick, as in the CPT
        // path.
        List<AdIndexInfoDB> finalAdIndexInfoList = AdDBManager.getEligibleAdInfoList(dbAdIndexInfoList);
        AdIndexInfoDB finalAdIndexInfo = randomAdInfo(finalAdIndexInfoList);
        AdDataInfosBean adData = null;
        if (finalAdIndexInfo != null) {
            if (DEBUG) {
                LogUtils.d(TAG, "refreshMtCpm adIndexInfo is not null. positionId = " + positionId);
            }
            adData = AdDBManager.getS2sData(finalAdIndexInfo.getAdIdeaId());
        } else if (DEBUG) {
            LogUtils.d(TAG, "refreshMtCpm adIndexInfo is null. positionId = " + positionId);
        }
        AdLoadParams adLoadParams = createLoadParams(positionId).setLoadStep(1);
        adLoadParams.setSaleType(2);
        if (finalAdIndexInfo == null || adData == null || adData.ad_data == null || !MaterialCacheUtils.isResourcesCached(adData.ad_data)) {
            if (DEBUG) {
                LogUtils.d(TAG, "refreshMtCpmrefreshMtCpm 询量 ad为空. positionId = " + positionId);
            }
        } else {
            if (DEBUG) {
                LogUtils.d(TAG, "refreshMtCpm 询量 ad_id = " + finalAdIndexInfo.getAdId() + " ad_idea_id = " + finalAdIndexInfo.getAdIdeaId());
            }
            // The preferred pair becomes preferred_ad_id and preferred_creative_id in
            // buildLoadParamMap and also makes the load report a LOAD1ASK or LOAD1PREFETCHANDASK
            // action.
            adLoadParams.setPreferredAd(new AdLoadParams.PreferredAd(finalAdIndexInfo.getAdId(), finalAdIndexInfo.getAdIdeaId()));
            adLoadParams.setAdId(finalAdIndexInfo.getAdId());
            adLoadParams.setAdIdeaId(finalAdIndexInfo.getAdIdeaId());
        }
        loadAd(adLoadParams);
    }

    private void loadNonPrefetch(int positionId) {
        if (DEBUG) {
            LogUtils.d(TAG, "load2 positionId = " + positionId);
        }
        // Second step as a non-prefetch load; it runs on the thread pool and never reaches this
        // session's callback.
        loadAdForPosition(positionId, false);
    }

    private void onLoadFailed(final AdLoadParams adLoadParams) {
        if (DEBUG) {
            LogUtils.d(TAG, "[AdSessionPool] onLoadFailed thread name = " + Thread.currentThread().getName());
        }
        // A destroyed session gets no failure callback.
        if (mIsDestroyed) {
            if (DEBUG) {
                LogUtils.d(TAG, "[AdSessionPool] onLoadFailed mIsDestroyed thread name=" + Thread.currentThread().getName());
            }
            return;
        }

        // An interrupted thread also suppresses the callback, but the interrupt status is left
        // unchanged.
        if (Thread.currentThread().isInterrupted()) {
            if (DEBUG) {
                LogUtils.e(TAG, "[AdSessionPool] onLoadFailed interrupted thread name=" + Thread.currentThread().getName());
            }
        } else {
            // Posted to the UI thread; the callback is read there and may already be null after
            // destroy.
            UIUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mLoadSessionCallback != null) {
                        mLoadSessionCallback.onLoadFailed(adLoadParams);
                    }
                }
            });
        }
    }

    private void startPrefetch(int positionId) {
        if (DEBUG) {
            LogUtils.d(TAG, "prefetchStartup positionId = " + positionId);
        }
        // Used only for startup prefetch sessions from run(): such a session sends one second-step
        // prefetch request and never calls its own callback.
        loadAdForPosition(positionId, true);
    }

    private void onCpmRenderFailed(final AdLoadParams adLoadParams) {
        if (DEBUG) {
            LogUtils.d(TAG, "[AdSessionPool] onCpmRenderFailed thread name = " + Thread.currentThread().getName());
        }
        // Same gating as onLoadFailed: destroyed or interrupted means nothing is posted.
        if (mIsDestroyed) {
            if (DEBUG) {
                LogUtils.d(TAG, "[AdSessionPool] onCpmRenderFailed mIsDestroyed thread name=" + Thread.currentThread().getName());
            }
            return;
        }

        if (Thread.currentThread().isInterrupted()) {
            if (DEBUG) {
                LogUtils.d(TAG, "[AdSessionPool] onCpmRenderFailed interrupted thread name=" + Thread.currentThread().getName());
            }
        } else {
            UIUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mLoadSessionCallback != null) {
                        // The callbacks take onLoadSuccess(params) as this render failure.
                        mLoadSessionCallback.onLoadSuccess(adLoadParams);
                    }
                }
            });
        }
    }

    private String[] getPriorityFromDB(int positionId) {
        if (DEBUG) {
            LogUtils.d(TAG, "getPriorityFromDB positionId= " + positionId);
        }
        String[] priorityArr = null;
        // Returns null when the position has no stored row or its priority string is empty;
        // otherwise the comma split. Example: "a,b" gives ["a","b"], and since String.split drops
        // trailing empty strings, "a,b," gives the same.
        AdPriorityDB adPriorityDB = AdPriorityDBManager.getAdPriority(positionId);
        if (adPriorityDB != null) {
            String priority = adPriorityDB.getPriority();
            if (!TextUtils.isEmpty(priority)) {
                if (DEBUG) {
                    LogUtils.d(TAG, "getPriorityFromDB positionId= " + positionId + " priority = " + priority);
                }
                priorityArr = priority.split(",");
            }
        }
        return priorityArr;
    }

    private AdLoadParams createLoadParams(int positionId) {
        AdLoadParams params = new AdLoadParams();
        // Copies only the prefetch and wait-load flags; callers set the load step and sale type
        // afterwards.
        params.setPositionId(positionId)
              .setPrefetch(mLoadOption.isPrefetch())
              .setIsWaitLoad(mLoadOption.isWaitLoad());
        return params;
    }

    /**
     * 销毁cpm 缓存controller。
     */
    public void destroyCpm() {
        // Marks the session destroyed and destroys its own CPM agent. Agents owned by
        // CpmAgentManager, CpmPrefetchManager, or already handed to the callback, are not touched.
        if (DEBUG) {
            LogUtils.d(TAG, "destroyCpm() called positionId = [" + mPositionId + "]");
        }
        // The flag is set before the agent is destroyed, so callbacks fired during destruction are
        // already gated.
        mIsDestroyed = true;
        if (mCpmSession != null) {
            mCpmSession.destroy();
            mCpmSession = null;
        }
    }

    /**
     * 刷新广告的总入口。 逻辑：首先判断广告位是否开启，其次判断广告位是预取数据，
     * 如果没有预取数据，则再判断广告位对应时间戳是否存在调度配置信息，如没有，
     * 则本地缓存中取，再没有，则触发首次加载逻辑(sale_type)
     *
     * @param positionId 广告位ID
     */
    public void refreshAd(int positionId) {
        // Entry for a refresh. A closed position fails at once. Otherwise the cached schedule is
        // read and deleted, dropped if expired, prefetch data is tried, and then the first-show
        // rule, the schedule, or a default load decides the first step. Example: a valid schedule
        // of sale type 1 with no prefetch record and no first-show row leads to
        // refreshCptSchedule.
        if (DEBUG) {
            LogUtils.d(TAG, "refreshAd positionId = " + positionId);
        }
        // 广告位是否开启，如果未开启，回调loadFailed
        if (!SettingsManager.isAdOpen(positionId)) {
            if (DEBUG) {
                LogUtils.d(TAG, " refreshAd 广告位未开启positionId = " + positionId);
            }
            // A closed position fails without starting the second step and without touching the
            // cached schedule.
            onLoadFailed(createLoadParams(positionId));
        }
        // 广告位开启
        else {
            // The schedule is read and then deleted at once, so each stored schedule guides at
            // most one refresh; the second step stores a new one.
            AdSchedule localSchedule = AdsScheduleCache.getSchedule(positionId);
            if (DEBUG) {
                LogUtils.d(TAG, "refreshAd positionId = " + positionId + " , adSchedule = " + localSchedule);
            }
            //首先清除上一次缓存的数据。
            AdsScheduleCache.deleteSchedule(positionId);
            if ((localSchedule != null) && localSchedule.isExpired()) {
                if (DEBUG) {
                    LogUtils.d(TAG, "refreshAd adSchedule 过期， positionId = " + positionId);
                }
                localSchedule = null;
            }
            if (DEBUG) {
                LogUtils.d(TAG, "refreshAd() called with = mLoadOption.isPrefetch() = " + mLoadOption.isPrefetch());
            }
            // Pre-impressions are reported only for real displays, using the session's
            // mPositionId.
            if (!mLoadOption.isPrefetch()) {
                // 上报各个广告位收集到的预览
                LaunchReporter.reportPreImpression(mPositionId, "");
            }
            // 处理Prefetch数据
            if (handlePrefetchData(positionId)) {
                if (DEBUG) {
                    LogUtils.d(TAG, "refreshAd handlePrefetchData(positionId=" + positionId + ") is true");
                }
            }
            // 无Prefetch或者prefetch过期
            else {
                if (DEBUG) {
                    LogUtils.d(TAG, "refreshAd 无prefetch或prefetch过期. positionId = " + positionId);
                }
                String currentDate = TimeUtils.getCurrentDate();
                // On the first show of the day, a first-show index row replaces any cached
                // schedule with its own sale type and ad id.
                if (FirstShowChecker.isFirstShow(positionId, currentDate)) {
                    if (DEBUG) {
                        LogUtils.d(TAG, "refreshAd 首次加载. positionId = " + positionId);
                    }
                    AdIndexInfoDB firstAdIndexInfo = FirstShowChecker.getFirstShowAdIndexInfo(positionId, currentDate);
                    if (firstAdIndexInfo != null) {
                        if (DEBUG) {
                            LogUtils.d(TAG, "refreshAd 首次加载. positionId = " + positionId + " , saleType = " + firstAdIndexInfo.getAdSaleType() + " , adId = " + firstAdIndexInfo.getAdId());
                        }
                        localSchedule = new AdSchedule(positionId,
                                                       firstAdIndexInfo.getAdSaleType(),
                                                       firstAdIndexInfo.getAdId());
                    }
                }
                // With neither a schedule nor a first-show row, defaultLoad sends a first-step
                // load with no sale type.
                if (localSchedule != null) {
                    refreshAdBySchedule(localSchedule);
                } else {
                    defaultLoad(positionId);
                }
            }
        }
    }

    /**
     * 销毁
     *
     * @param hasDone 是否完成
     */
    public void destroy(boolean hasDone) {
        if (DEBUG) {
            LogUtils.d(TAG, "destroy positionId = [" + mPositionId + "], runnable hasDone = [" + hasDone + "]");
        }
        // The callback is dropped first, so runnables already posted to the UI thread find null
        // and deliver nothing.
        mLoadSessionCallback = null;
        // destroyCpm also sets mIsDestroyed; the assignment below repeats it.
        destroyCpm();
        mIsDestroyed = true;
        // Only the reference is cleared; a request already running still calls its LoadCallback,
        // whose outcome the destroyed flag then gates.
        mLoader = null;
    }

    /**
     * Entry when the session runs on a worker thread. The DSP config is parsed first, and nothing
     * loads before its callback. On success, non-startup sessions copy the position's DSP config
     * into mLoadOption and refresh; startup prefetch sessions only start the second-step prefetch;
     * startup non-prefetch sessions refresh. A failed parse reports onLoadFailed.
     */
    @Override
    public void run() {
        if (DEBUG) {
            LogUtils.d(TAG, "AdSessionPool AdLoadSession run().  thread name = " + Thread.currentThread().getName());
        }
        // 初始化DSP配置
        DspConfigManager.parseConfig(new AdCompleteCallback() {
            @Override
            public void onCompleted(boolean isSuccess) {
                if (DEBUG) {
                    LogUtils.d(TAG, "run onCompleted isSuccess = " + isSuccess);
                }
                // 配置初始化成功
                if (isSuccess) {
                    // 更改线程名
                    if (DEBUG) {
                        // The thread is renamed only when logging is on, tagging logs with the
                        // position; other builds keep the pool's thread name.
                        Thread thread = Thread.currentThread();
                        thread.setName(thread.getName() + "#" + mPositionId);
                    }
                    if (DEBUG) {
                        LogUtils.d(TAG, "start to refreshAd(), mPositionId = " + mPositionId);
                    }
                    // 如果不是开屏，从缓存直接读取dspConfig。
                    if (!mLoadOption.isStartup()) {
                        // The config is stored in the load option before refreshAd, so the loading
                        // paths see the position's settings.
                        mLoadOption.setDspConfig(DspConfigManager.getConfigNodeByPosition(mPositionId));
                    } else {
                        // 开屏，处理预加载prefetch。
                        if (mLoadOption.isPrefetch()) {
                            // Returns so a startup prefetch session skips refreshAd and runs no
                            // first step.
                            startPrefetch(mPositionId);
                            return;
                        }
                    }
                    refreshAd(mPositionId);
                }
                // 配置初始化失败
                else {
                    if (DEBUG) {
                        LogUtils.d(TAG, "refreshAd run ConfigAgent.init failed, mPositionId = " + mPositionId);
                    }
                    // A config failure ends the session with a failure callback; no second step is
                    // started.
                    onLoadFailed(createLoadParams(mPositionId));
                }
            }
        });
    }
}
