/*
 * Runs the S2S CPM DSP. It serves a cached S2S response when one is available; otherwise it
 * requests one through CpmS2SHttpTask and downloads the first ad's materials with
 * MaterialBatchLoader. Only after that does it report success and store the response in MemCache.
 * Rendering is delegated to another registered DSP that implements IRenderable, which receives the
 * first ad as extra data. On the network path every outcome sets isFinished, so onTimeout reports
 * only while no result has arrived. clear drops the cache entry, response and callback, so a load
 * that finishes afterwards skips its success branch.
 */
package com.renvozo.business.ads.core.cpm.s2s;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.renvozo.business.ads.analytics.common.MtbAnalyticConstants;
import com.renvozo.business.ads.core.agent.AdLoadParams;
import com.renvozo.business.ads.core.cpm.CpmDsp;
import com.renvozo.business.ads.core.cpm.cache.CacheModels;
import com.renvozo.business.ads.core.cpm.cache.MemCache;
import com.renvozo.business.ads.core.cpm.callback.ICpmCallback;
import com.renvozo.business.ads.core.cpm.callback.IRenderable;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.cpm.helper.CpmHelper;
import com.renvozo.business.ads.core.data.bean.AdsInfoBean;
import com.renvozo.business.ads.core.data.bean.Loads2sBean;
import com.renvozo.business.ads.core.data.report.ReportEvents;
import com.renvozo.business.ads.core.dsp.Dsp;
import com.renvozo.business.ads.core.dsp.bean.DspRender;
import com.renvozo.business.ads.core.utils.Checks;
import com.renvozo.business.ads.core.utils.CollectionUtils;
import com.renvozo.business.ads.core.utils.LogUtils;

import java.util.List;

/**
 * S2S CPM Dsp
 */
public class S2SCpmDsp extends CpmDsp {
    private static final boolean DEBUG = LogUtils.enabled;

    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * 缓存Key
     */
    private CacheModels.CacheKey cacheKey;
    /**
     * loads2s 广告请求接口
     */
    private CpmS2SHttpTask httpTask;
    /**
     * loads2s 请求成功后返回的广告数据
     */
    private Loads2sBean loads2sBean;
    /**
     * 开始请求loads2s的时间戳,用于上报
     */
    private long startTime;
    /**
     * 渲染时从 DspRender 取得的广告加载参数
     */
    private AdLoadParams adLoadParams;

    public S2SCpmDsp(List<String> serviceName,@NonNull ConfigInfo.Config config, @NonNull ICpmCallback callback) {
        Checks.checkNotNull(config);
        Checks.checkNotNull(config.getConfigInfo());
        Checks.checkNotNull(callback);
        this.mConfigInfo = config.getConfigInfo();
        this.mConfig = config;
        this.mCpmCallback = callback;
        // The key is built from the DSP name at construction. The success path later renames the
        // DSP after the returned network, but the key keeps the original name, so layout and clear
        // still address the same entry.
        this.cacheKey = new CacheModels.CacheKey(mConfig.getDspName(), mConfigInfo.getPosition(), mConfigInfo.getUsePreload());

        // Service names are joined with commas, for example [a, b, c] becomes "a,b,c". An empty
        // list yields an empty string.
        StringBuilder stringBuilder = new StringBuilder();
        int size = serviceName.size();
        for(int i = 0; i < size; i++){
            if(i == size-1){
                stringBuilder.append(serviceName.get(i));
            }else{
                stringBuilder.append(serviceName.get(i)).append(",");
            }
        }

        httpTask = new CpmS2SHttpTask(stringBuilder.toString(), config, mConfigInfo, new CpmS2SHttpTask.S2SLoadCallback() {
            @Override
            public void onLoadFailure(ConfigInfo.Config config, int errorCode) {
                isFinished = true;
                onDspFailure(errorCode);
            }

            @Override
            public void onLoadSuccess(ConfigInfo.Config config, @NonNull Loads2sBean bean) {
                handleLoadSuccess(bean);
            }

            private void handleLoadSuccess(final Loads2sBean bean) {
                if (CollectionUtils.isEmpty(bean.ad_data)) { // 广告加载成功，但是无数据
                    isFinished = true;
                    onDspFailure(-1);
                } else { // 如果广告加载成功
                    MaterialBatchLoader batchLoader = new MaterialBatchLoader();
                    // Only the first ad's materials are downloaded, and success is held back until
                    // all of them have completed.
                    batchLoader.download(mConfig.getDspName(), mConfigInfo.getPosition(), bean.ad_data.get(0), new BatchLoadTask.BatchLoadListener() {
                        @Override
                        public void onError(final int errorCode) {
                            isFinished = true;
                            onDspFailure(errorCode);
                            ReportEvents.reportMaterial(mConfig.getAbsRequest().getDspExactName(), mConfigInfo.getPosition(), startTime, "cpm", null, errorCode);
                        }

                        @Override
                        public void onSuccess(boolean fromCache) {
                            if (DEBUG) {
                                LogUtils.logInfo("S2SCpmDsp", "onSuccess() called with: cached = [" + fromCache + "], mCpmCallback = [" + mCpmCallback + "], isRunning() = [" + isRunning() + "]");
                            }
                            isFinished = true;
                            // A cleared DSP (null callback), or one no longer running, drops the
                            // result. isFinished is still set above, so a later timeout is not
                            // reported.
                            if (mCpmCallback != null && isRunning()) {
                                // 物料加载成功
                                loads2sBean = bean;
                                // The request and config take on the network name and type
                                // returned by the server, so later reports use that name.
                                mConfig.getAbsRequest().setDspExactName(loads2sBean.ad_network_id);
                                mConfig.setDspName(loads2sBean.ad_network_id);
                                mConfig.setDspType(loads2sBean.oriadn);

                                // The response is cached with the config's expire time before
                                // onDspSuccess, so a later execute with the same key can take the
                                // cache path.
                                CacheModels.CacheValue cacheValue = new CacheModels.CacheValue(bean, mConfig.getExpireTime());
                                MemCache.getInstance().put(cacheKey, cacheValue);

                                // 回调成功
                                onDspSuccess();

                                // 如果是网络拉取则上报加载素材成功
                                if (!fromCache) {
                                    // Material success is reported only when the completion that
                                    // finished the batch came from the network, following
                                    // BatchLoadTask's fromCache flag.
                                    ReportEvents.reportMaterial(mConfig.getAbsRequest().getDspExactName(), mConfigInfo.getPosition(), startTime, "cpm", null, 200);
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void cancel() {
        super.cancel();
        if (httpTask != null) {
            httpTask.cancel();
        }
    }

    @Override
    public void clear() {
        super.clear();
        // Removing the key and nulling the callback means a material load still in flight skips
        // its success branch.
        MemCache.getInstance().remove(cacheKey);
        loads2sBean = null;
        mCpmCallback = null;
    }


    /**
     * 拉取广告
     */
    @Override
    public void execute() {
        super.execute();
        // startTime is reset on every execute and is shared by the material reports and the
        // timeout report.
        startTime = System.currentTimeMillis();
        // Cache path: data type 2 is recorded and success is reported synchronously, without
        // touching httpTask. Network path: data type 1 is recorded and the result arrives later on
        // the main thread.
        if(isCacheAvailable()){
            if (DEBUG) {
                LogUtils.logInfo("S2SCpmDsp", "[S2SCpmDsp] get " + mConfig.getDspName() + " cache " + loads2sBean);
            }
            mConfig.setDataType(2);
            mConfig.getAbsRequest().setAdNetworkId(loads2sBean.ad_network_id);
            mConfig.getAbsRequest().setDataType(2);
            onDspSuccess();
        } else {
            // 走httpTask请求广告
            mConfig.setDataType(1);
            httpTask.load();
            if (DEBUG) {
                LogUtils.logInfo("S2SCpmDsp", "[S2SCpmDsp] executeOnCache loads2sBean = " + loads2sBean);
            }
        }
    }

    /**
     * 检测缓存中是否已经有可用的广告物料
     * @return true表示物料广告数据已经缓存，可以直接使用
     */
    @Override
    public boolean isCacheAvailable() {
        // The field is overwritten only on a hit. A response kept from an earlier success in this
        // instance therefore also counts as available until clear nulls it.
        CacheModels.CacheValue cacheValue = MemCache.getInstance().get(cacheKey);
        if (cacheValue != null && (cacheValue.getData() instanceof Loads2sBean)) {
            loads2sBean = (Loads2sBean) cacheValue.getData();
        }
        return loads2sBean != null;
    }

    /**
     * 使用 meitu Dsp 渲染广告
     */
    @Override
    public void layout(final DspRender dspRender) {
        // The renderer is looked up by a fixed DSP name and checked against IRenderable inside the
        // posted task. If it is absent or not renderable, nothing is laid out. The cache entry is
        // removed before rendering, so a cached response is used at most once through this key.
        Dsp dsp = CpmHelper.getDspManager(mConfigInfo.getPosition()).findDsp("meitu");
        // 移除 CacheKey 对应的缓存
        MemCache.getInstance().remove(cacheKey);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (dsp instanceof IRenderable) {
                    if (loads2sBean != null && !CollectionUtils.isEmpty(loads2sBean.ad_data)) {
                        AdsInfoBean adsInfoBean = loads2sBean.ad_data.get(0);
                        dspRender.setExtra(adsInfoBean);

                        adLoadParams = dspRender.getLoadParams();
                        // ad_id and ad_idea_id come from the top-level response, not from the ad
                        // entry. They are set only when the render carries load params.
                        if (adLoadParams != null) {
                            // 把ad_id传递到params中
                            adLoadParams.setAdId(loads2sBean.ad_id);
                            adLoadParams.setAdIdeaId(loads2sBean.ad_idea_id);
                        }
                        ((IRenderable) dsp).layout(dspRender);
                    }
                }
            }
        });
    }

    /**
     * 发生超时的处理
     */
    @Override
    public void onTimeout() {
        super.onTimeout();
        // -100 is the same code CpmS2SHttpTask uses for socket timeouts. This report carries no ad
        // bean.
        if (!isFinished) {
            if (DEBUG) {
                LogUtils.logInfo("S2SCpmDsp", "[onTimeOut] S2SCpmDsp time out");
            }
            ReportEvents.reportCpm(MtbAnalyticConstants.MtbReportAdActionEnum.LOADS2S, "", startTime, mConfigInfo.getPosition(), -100, null);
        }
    }

    @Override
    public String toString() {
        return super.toString() + " adTag = " + mConfig.getDspName();
    }
}
