/*
 * Drives ad display for one MtbBaseLayout. refresh parses the DSP config, maps the layout's ad
 * config id to a position, and starts an AdLoadSession whose callback routes each outcome back
 * here: plain ad data goes to displayAd, a CPM result to displayCpm, a cache hit to displayCache,
 * and failures to handleRenderFailed, which clears the layout and asks the activity callback for
 * its default UI. The DspManager is created lazily as a DefaultDspAgent unless setDspAgent
 * installs another, and its position feeds broadcasts and teardown. setAdJson and setNeedRenderNew
 * keep a flag telling callers whether the layout must render again, and destroy and destroyCpm
 * release the manager, the session and both CpmAgent fields.
 */
package com.renvozo.business.ads.core.dsp.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.renvozo.business.ads.core.AbsRequest;
import com.renvozo.business.ads.core.MtbGlobalAdConfig;
import com.renvozo.business.ads.core.StartupAdClient;
import com.renvozo.business.ads.core.agent.AdCompleteCallback;
import com.renvozo.business.ads.core.agent.AdLoadCallback;
import com.renvozo.business.ads.core.agent.AdLoadOption;
import com.renvozo.business.ads.core.agent.AdLoadParams;
import com.renvozo.business.ads.core.agent.AdLoadSession;
import com.renvozo.business.ads.core.agent.AdSessionPool;
import com.renvozo.business.ads.core.agent.AdsPrefetchCache;
import com.renvozo.business.ads.core.agent.DspConfigManager;
import com.renvozo.business.ads.core.agent.FirstShowChecker;
import com.renvozo.business.ads.core.callback.DefaultUiCallback;
import com.renvozo.business.ads.core.callback.LoadCallback;
import com.renvozo.business.ads.core.callback.TimerCallback;
import com.renvozo.business.ads.core.cpm.CpmAgent;
import com.renvozo.business.ads.core.cpm.CpmPrefetchManager;
import com.renvozo.business.ads.core.cpm.callback.CpmCallback;
import com.renvozo.business.ads.core.cpm.callback.ICpmListener;
import com.renvozo.business.ads.core.cpm.config.DspScheduleInfo;
import com.renvozo.business.ads.core.data.bean.preload.AdDataInfosBean;
import com.renvozo.business.ads.core.dsp.Dsp;
import com.renvozo.business.ads.core.dsp.bean.DspRender;
import com.renvozo.business.ads.core.utils.CollectionUtils;
import com.renvozo.business.ads.core.utils.LaunchUtils;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.core.utils.TimeUtils;
import com.renvozo.business.ads.core.utils.observer.Broadcaster;
import com.renvozo.business.ads.core.view.MtbBaseLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告代理类
 */
public final class AdAgent {

    /**
     * Holds the rendering state for one MtbBaseLayout. cpmAgent comes from displayCpm and
     * cacheCpmAgent from displayCache; destroyCpm tears both down.
     */
    private static final String TAG = "AdAgent";
    /**
     * Read once at class load; every log call below is gated on it, so log strings are not built
     * when logging is off.
     */
    private static final boolean debug = LogUtils.isEnabled;
    private DspManager dspAgent;
    private CpmAgent cpmAgent;
    private CpmAgent cacheCpmAgent;
    private MtbBaseLayout layout;
    private String adJson;
    /**
     * Starts true, so the first content counts as new until setAdJson recomputes it.
     */
    private boolean needRenderNew = true;
    /**
     * When set, setAdJson reports a re-render even for an ad JSON identical to the stored one.
     */
    private boolean forceRender;
    /**
     * Session from the latest refresh that resolved a position; each such refresh replaces it, and
     * destroy and destroyCpm act on the current one.
     */
    private AdLoadSession loadController;

    public AdAgent(MtbBaseLayout layout) {
        this.layout = layout;
    }

    /**
     * Packs the layout, request and ad data into a DspRender. The position comes from params, or
     * is 0 when params is null; the startup ad position gets the animator "none" while any other
     * position takes its configured animator, and waitLoad is also looked up per position. The
     * named-DSP paths (refreshNativePage, displayAd) pass ideaId 0, and the CPM paths pass -1 with
     * no request.
     */
    private DspRender buildRenderInfo(MtbBaseLayout layout, AbsRequest request, String dspName, int ideaId, AdLoadParams params, AdDataInfosBean dataInfos) {
        if (debug) {
            LogUtils.d(TAG, "buildRender() called with: adView = [" + layout + "], request = [" + request + "], dspName = [" + dspName + "], ideaId = [" + ideaId + "], params = [" + params + "], bean = [" + dataInfos + "]");
        }
        int position = 0;
        if (params != null) {
            position = params.getPositionId();
        }

        String animator = StartupAdClient.getInstance().getPositionId() == position ? "none" : DspConfigManager.getAnimator(
                position);

        return new DspRender.Builder()
                .setLayout(layout)
                .setIdeaId(ideaId)
                .setViewRequest(request)
                .setAnimator(animator)
                .setWaitLoad(DspConfigManager.shouldWaitLoad(position))
                .setLoadParams(params)
                .setDataInfos(dataInfos)
                .setDsp(dspName)
                .build();
    }

    /**
     * Failure path shared by every load and render error. The order is: notify the layout's
     * refresh callback via onOpen, broadcast render-fail with the manager's position, empty the
     * layout, then ask the activity callback to show its default UI for the first DSP's id. The
     * last step is skipped when the manager has no DSPs, the first request is null, or no Activity
     * can be resolved for the layout.
     */
    private void handleRenderFailed() {
        if (debug) {
            LogUtils.d(TAG, "renderFailed, position : " + getDspAgent().getPosition());
        }

        if (layout != null && layout.getRefreshCallback() != null) {
            layout.getRefreshCallback().onOpen();
        }
        reportRenderFail();
        clearAdView();
        List<Dsp> dspList = getDspAgent().getDsps();
        if (!CollectionUtils.isEmpty(dspList)) {
            AbsRequest request = dspList.get(0).getRequest();
            DefaultUiCallback callback = getRenderCallback();
            if (request != null && callback != null) {
                if (debug) {
                    LogUtils.d(TAG, "renderFailed 回调showDefaultUi true, position : " + request.getAdSubType());
                }

                callback.showDefaultUi(request.getDspId(), true, 0, 0);
            }
        }
    }

    private Context getLayoutContext() {
        return layout == null ? null : layout.getContext();
    }

    /**
     * Returns null when no Activity can be resolved from the layout's context, so callers must
     * null-check the result.
     */
    private DefaultUiCallback getRenderCallback() {
        Activity activity = LaunchUtils.getActivity(getLayoutContext());
        return activity == null ? null : layout.getActivityCallback(activity);
    }

    /**
     * Listeners receive the manager's position as the argument; before the manager has a config
     * node, that position is -1.
     */
    private void reportRenderFail() {
        Broadcaster.getInstance().fireUpdate("mtb.observer.render_fail_action", getDspAgent().getPosition());
    }

    /**
     * The lazily created DefaultDspAgent has not had init called, so until it is initialized it
     * holds no DSPs and reports position -1.
     */
    public DspManager getDspAgent() {
        if (dspAgent == null) {
            dspAgent = new DefaultDspAgent();
        }
        return dspAgent;
    }

    /**
     * 刷新原生页面广告
     *
     * @param loadParams 用于加载请求的参数
     */
    public void refreshNativePage(AdLoadParams loadParams) {
        if (debug) {
            LogUtils.d(TAG, "refreshNativePage() called with: loadParams = [" + loadParams + "]");
        }

        Dsp mtbDsp = getDspAgent().findDsp("meitu");

        // The cast assumes the installed DspManager is a DspManagerImpl. Any other
        // implementation throws ClassCastException here.
        List<AbsRequest> requestList = ((DspManagerImpl) getDspAgent()).getRequests();
        if (debug) {
            LogUtils.d(TAG, "[AdAgent] refreshNativePage, requestList not null \n" + "mtbDsp         : " + mtbDsp + "\n" +
                    "requestList    : " + requestList);
        }
        if (CollectionUtils.isEmpty(requestList) || requestList.get(0) == null) {
            if (debug) {
                LogUtils.w(TAG, "[AdAgent] refreshNativePage, request list is null!");
            }
            return;
        }

        // Only the first request is used; its request config supplies the load callback handed to
        // the native-page render.
        AbsRequest request = requestList.get(0);
        LoadCallback adLoadCallBack = request.getRequestConfig();
        DspRender r = buildRenderInfo(layout, request, "meitu", 0, loadParams, null);
        // setNeedRender(false) and null ad data are what set this render info apart from the one
        // displayAd builds for the same DSP name.
        r.setNeedRender(false);

        if (debug) {
            LogUtils.d(TAG, "[AdAgent] refreshNativePage, requestList not null \n" + "mtbDsp         : " + mtbDsp + "\n" +
                    "requestList    : " + requestList + "\n" + "adLoadCallBack : " + adLoadCallBack);
        }

        // With no load callback, the refresh is dropped without any failure handling.
        if (adLoadCallBack != null) {
            mtbDsp.renderNativePage(r, adLoadCallBack);
        }
    }

    /**
     * Renders a cached CPM result. Any previous cache agent is shut down and replaced, so only the
     * newest is kept. A null or empty dspNames leaves everything untouched, including the previous
     * agent. The render info uses the first DSP name, and the new agent renders only if
     * createCpmAgent returned one.
     */
    public void displayCache(AdLoadParams adLoadParams, int position, List<String> dspNames, double timeout, ICpmListener cpmListener) {
        if (debug) {
            LogUtils.d(TAG, "displayCache() called with: adLoadParams = [" + adLoadParams + "], position = [" + position + "], dspNames = [" + dspNames + "], timeout = [" + timeout + "], cpmListener = [" + cpmListener + "]");
        }

        if (!CollectionUtils.isEmpty(dspNames)) {
            if (cacheCpmAgent != null) {
                cacheCpmAgent.shutdown();
                cacheCpmAgent = null;
            }

            DspRender r = buildRenderInfo(layout, null, dspNames.get(0), -1, adLoadParams, null);
            cacheCpmAgent = CpmAgent.createCpmAgent(position, timeout, dspNames, true, r, cpmListener);

            if (cacheCpmAgent != null) {
                cacheCpmAgent.renderCpm(adLoadParams);
            }
        }
    }

    /**
     * Attaches render info to an already loaded CpmAgent and keeps it in cpmAgent so refresh and
     * destroyCpm can destroy it. A null agent or an empty DSP name returns early and leaves the
     * stored agent as it was. After either CPM outcome, a non-prefetch load starts another load
     * for the same position. Only failure broadcasts render-fail, and only success records the
     * first-show date.
     */
    public void displayCpm(AdLoadParams adLoadParams, CpmAgent cpmAgent, String dspName) {
        if (debug) {
            LogUtils.d(TAG, "display dspName = " + dspName + " cpmAgent = " + cpmAgent + " position : " + adLoadParams.getPositionId());
        }
        if (cpmAgent == null || TextUtils.isEmpty(dspName)) {
            return;
        }

        this.cpmAgent = cpmAgent;
        DspRender dspRender = buildRenderInfo(layout, null, dspName, -1, adLoadParams, null);
        this.cpmAgent.setDspRender(dspRender, new CpmCallback() {
            @Override
            public void onCpmRenderFailure() {
                if (debug) {
                    LogUtils.d(TAG, "display onCpmRenderFailure()");
                }
                reportRenderFail();

                if (!adLoadParams.isPrefetch()) {
                    AdLoadSession.loadAdForPosition(adLoadParams.getPositionId(), false);
                }
            }

            @Override
            public void onCpmRenderSuccess(DspScheduleInfo.DspSchedule dspSchedule) {
                if (debug) {
                    LogUtils.d(TAG, "display onCpmRenderSuccess()");
                }
                FirstShowChecker.markFirstShow(adLoadParams.getPositionId(), TimeUtils.getCurrentDate());

                if (!adLoadParams.isPrefetch()) {
                    AdLoadSession.loadAdForPosition(adLoadParams.getPositionId(), false);
                }
            }
        });
    }

    /**
     * Renders server ad data through a freshly created DefaultDspAgent rather than this agent's
     * manager, building the DSP from the config of the position's ad config id. Sale type 3
     * returns at once without logging or failure handling. Null data first drops this position's
     * prefetched CPM agent and prefetch info, then runs the failure path; a DSP that cannot be
     * built also goes to handleRenderFailed.
     */
    public void displayAd(AdLoadParams adLoadParams, AdDataInfosBean adDataResponse) {
        if (adLoadParams.getSaleType() == 3) {
            return;
        }
        if (debug) {
            LogUtils.d(TAG, "display position = " + adLoadParams.getPositionId() + " adData = " + adDataResponse);
        }
        if (adDataResponse == null) {
            if (debug) {
                LogUtils.e(TAG, "display AdDataInfosBean is null !!!");
            }
            CpmPrefetchManager.getInstance().removeAgent(adLoadParams.getPositionId());
            AdsPrefetchCache.deletePrefetchInfo(adLoadParams.getPositionId());

            handleRenderFailed();
            return;
        }

        if (debug) {
            LogUtils.d(TAG, "display position : " + adLoadParams.getPositionId() + ", ad_idea_id : " + adDataResponse.ad_idea_id);
        }
        Dsp dsp = new DefaultDspAgent().getDspByName(adLoadParams.getPositionId(), "meitu", DspConfigManager.getAdConfigId(adLoadParams.getPositionId()));
        if (dsp == null) {
            if (debug) {
                LogUtils.e(TAG, "display dsp == null");
            }
            handleRenderFailed();
            return;
        }

        DspRender render = buildRenderInfo(layout, dsp.getRequest(), "meitu", 0, adLoadParams, adDataResponse);
        // In this timer callback, onStart runs the failure path, onDelay records the first-show
        // date for the position, and onStop only logs.
        dsp.render(render, new TimerCallback() {
            @Override
            public void onStart() {
                if (debug) {
                    LogUtils.d(TAG, "display onRenderFailed() position : " + adLoadParams.getPositionId() + " adLoadParams.getAdId:" + adLoadParams.getAdId() + " adLoadParams.getAdIdeaId:" + adLoadParams.getAdIdeaId());
                }
                handleRenderFailed();
            }

            @Override
            public void onDelay(long curDelay) {
                if (debug) {
                    LogUtils.d(TAG, "display onRenderSuccess() position : " + adLoadParams.getPositionId() + " adLoadParams.getAdId:" + adLoadParams.getAdId() + " adLoadParams.getAdIdeaId:" + adLoadParams.getAdIdeaId());
                }
                FirstShowChecker.markFirstShow(adLoadParams.getPositionId(), TimeUtils.getCurrentDate());
            }

            @Override
            public void onStop() {
                if (debug) {
                    LogUtils.d(TAG, "display onFinished()" + adLoadParams.getPositionId() + " adLoadParams.getAdId:" + adLoadParams.getAdId() + " adLoadParams.getAdIdeaId:" + adLoadParams.getAdIdeaId());
                }
            }
        });
    }

    /**
     * A null argument is ignored, so the current manager, or the lazily created default, stays in
     * place.
     */
    public void setDspAgent(DspManager dspAgent) {
        if (debug) {
            LogUtils.d(TAG, "setDspAgent");
        }
        if (dspAgent != null) {
            this.dspAgent = dspAgent;
        }
    }

    /**
     * Decides whether the layout must render again. Empty input forces a re-render and is stored.
     * "native_page" forces a re-render but returns before storing, so the previous JSON stays for
     * the next comparison. Any other value re-renders when it differs from the stored one or
     * forceRender is set: with "A" stored, "A" gives false and "B" gives true, and the new value
     * is stored either way.
     */
    public void setAdJson(String adJson) {
        if (debug) {
            LogUtils.i(TAG, "[setAdJson] adJson : " + adJson + "   mAdJson : " + this.adJson);
        }

        if (TextUtils.isEmpty(adJson)) {
            setNeedRenderNew(true);
        } else {
            if ("native_page".equals(adJson)) {
                if (debug) {
                    LogUtils.i(TAG, "[setAdJson] 自定义页面，need render new");
                }

                setNeedRenderNew(true);
                return;
            }
            setNeedRenderNew(!adJson.equals(this.adJson) || forceRender);
        }
        this.adJson = adJson;

        if (debug) {
            LogUtils.i(TAG, "[setAdJson] isNeedRenderNew : " + isNeedRenderNew() + ", position : " + getDspAgent().getPosition());
        }
    }

    public void setNeedRenderNew(boolean b) {
        if (debug) {
            LogUtils.i(TAG, "[isNeedRenderNew] b : " + b + ", position : " + getDspAgent().getPosition());
        }

        needRenderNew = b;
    }

    public boolean isNeedRenderNew() {
        return needRenderNew;
    }

    /**
     * Starts a fresh load for the layout's ad config id; layout must be non-null here. The current
     * CPM agent is destroyed first, and when MtbGlobalAdConfig.isAllowDebug returns true nothing
     * else happens. Otherwise, once the config parse completes, whatever isSuccess is, the id is
     * mapped to a position, and -1 means no load starts.
     */
    public void refresh() {
        final String adConfigId = layout.getAdConfigId();
        if (debug) {
            LogUtils.d(TAG, "AdAgent start refresh adConfigId : " + adConfigId);
        }
        if (cpmAgent != null) {
            cpmAgent.destroy();
        }
        if (MtbGlobalAdConfig.isAllowDebug()) {
            if (debug) {
                LogUtils.d(TAG, "AdAgent refresh MtbGlobalAdConfig.isMtbAdsClosed().");
            }
        } else {
            DspConfigManager.parseConfig(new AdCompleteCallback() {
                @Override
                public void onCompleted(boolean isSuccess) {
                    if (debug) {
                        LogUtils.d(TAG, "refresh run onCompleted isSuccess : " + isSuccess + ", adConfigId : " + adConfigId);
                    }
                    int position = DspConfigManager.getAdPositionId(adConfigId);
                    if (debug) {
                        LogUtils.d(TAG, "refresh run onCompleted 解析出的 position : " + position + ", adConfigId : " + adConfigId);
                    }
                    if (position != -1) {
                        boolean isSplash = StartupAdClient.getInstance().isPosition(position);
                        // isSplash is true only for the startup ad position and goes into the load
                        // options. Data loaded for a prefetch is not displayed.
                        loadController = new AdLoadSession(position, new AdLoadOption(false, isSplash), new AdLoadCallback() {
                            @Override
                            public void onLoadStart(AdLoadParams adLoadParams) {
                                if (debug) {
                                    LogUtils.d(TAG, "onStartToLoadNetAd position : " + adLoadParams.getPositionId());
                                }
                            }

                            @Override
                            public void onDataLoaded(AdLoadParams adLoadParams, AdDataInfosBean adDataResponse) {
                                if (debug) {
                                    LogUtils.d(TAG, "onLoadSuccess position : " + adLoadParams.getPositionId());
                                }

                                if (!adLoadParams.isPrefetch()) {
                                    displayAd(adLoadParams, adDataResponse);
                                }
                            }

                            @Override
                            public void onCpmResult(AdLoadParams adLoadParams, CpmAgent cpmAgent, String dspName) {
                                if (debug) {
                                    LogUtils.d(TAG, "[CPMTest] onLoadCpmSuccess() adLoadParams : " + adLoadParams + " cpmAgent : " + cpmAgent + ", dspName = " + dspName);
                                }
                                displayCpm(adLoadParams, cpmAgent, dspName);
                            }

                            // This callback runs the failure path and then, for non-prefetch
                            // loads, starts another load for the position, the same follow-up
                            // displayCpm performs.
                            @Override
                            public void onLoadSuccess(AdLoadParams adLoadParams) {
                                if (debug) {
                                    LogUtils.d(TAG, "onCpmRenderFailed position : " + adLoadParams.getPositionId());
                                }
                                handleRenderFailed();
                                if (!adLoadParams.isPrefetch()) {
                                    AdLoadSession.loadAdForPosition(adLoadParams.getPositionId(), false);
                                }
                            }

                            @Override
                            public void onCpmLoad(AdLoadParams adLoadParams, int position, ArrayList<String> dspNames, double timeout, ICpmListener cpmListener) {
                                if (debug) {
                                    LogUtils.d(TAG, "[CPMTest] adLoadParams ： " + adLoadParams + "onCpmCacheHitSuccess() position : " + position + ", dspNames = " + dspNames + ", timeout = " + timeout);
                                }
                                displayCache(adLoadParams, position, dspNames, timeout, cpmListener);
                            }

                            @Override
                            public void onLoadFailed(AdLoadParams adLoadParams) {
                                if (debug) {
                                    LogUtils.d(TAG, "onLoadFailed position : " + adLoadParams.getPositionId());
                                }
                                handleRenderFailed();
                            }
                        });

                        // The pool runs the session under its position; destroy later asks the
                        // same pool whether that position's load is done.
                        AdSessionPool.runLoad(position, loadController);
                    }
                }
            });
        }
    }

    public void setForceRender(boolean forceRender) {
        this.forceRender = forceRender;
    }

    /**
     * The manager is destroyed before the session. DefaultDspAgent keeps its config node after
     * destroy, so getPosition still returns the real position for the pool lookup.
     */
    public void destroy() {
        if (debug) {
            LogUtils.d(TAG, "destroy");
        }
        getDspAgent().destroy();
        if (loadController != null) {
            loadController.destroy(AdSessionPool.isLoadDone(getDspAgent().getPosition()));
        }
    }

    /**
     * Also destroys the session's CPM state and then nulls both fields, so a later displayCpm or
     * displayCache starts from nothing. Repeated calls do no further work because each step checks
     * for null.
     */
    public void destroyCpm() {
        if (debug) {
            LogUtils.d(TAG, "destroyCpm");
        }
        if (cpmAgent != null) {
            cpmAgent.destroy();
        }
        if (cacheCpmAgent != null) {
            cacheCpmAgent.destroy();
        }
        if (loadController != null) {
            loadController.destroyCpm();
        }
        cpmAgent = null;
        cacheCpmAgent = null;
    }

    /**
     * Resets the layout's ad JSON to empty, removes every child view and requests a redraw; with
     * no layout it only logs.
     */
    public void clearAdView() {
        if (debug) {
            LogUtils.d(TAG, "clearAdView");
        }
        if (layout != null) {
            if (debug) {
                LogUtils.d(TAG, "clearAdView mAdBaseLayout.getVisibility ===== " + layout.getVisibility());
            }
            layout.setAdJson("");
            layout.removeAllViews();
            layout.postInvalidate();
        }
    }
}
