/*
 * Ad container view that builds its own AdAgent and forwards every display, refresh and destroy
 * request to it. At construction it reads XML attributes (config id, max height, and whether width
 * is match_parent with height wrap_content). The config id is passed to the agent only when its
 * DSP manager is a DefaultDspAgent. The view also stores callbacks that other code sets and reads
 * back through getters. close() decides by Android version whether to tear down everything or only
 * the CPM part, and then clears isHotStart.
 */
package com.renvozo.business.ads.core.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.renvozo.business.ads.core.AdContext;
import com.renvozo.business.ads.core.agent.AdLoadParams;
import com.renvozo.business.ads.core.callback.ContainerCallback;
import com.renvozo.business.ads.core.callback.DefaultUiCallback;
import com.renvozo.business.ads.core.callback.LegacyCallback;
import com.renvozo.business.ads.core.callback.MarkerCallback;
import com.renvozo.business.ads.core.callback.ReadyCallback;
import com.renvozo.business.ads.core.callback.ToggleCallback;
import com.renvozo.business.ads.core.callback.ViewCallback;
import com.renvozo.business.ads.core.cpm.CpmAgent;
import com.renvozo.business.ads.core.cpm.callback.ICpmListener;
import com.renvozo.business.ads.core.data.config.AbTestRegistry;
import com.renvozo.business.ads.core.data.bean.preload.AdDataInfosBean;
import com.renvozo.business.ads.core.dsp.manager.AdAgent;
import com.renvozo.business.ads.core.dsp.manager.DefaultDspAgent;
import com.renvozo.business.ads.core.dsp.manager.DspManager;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.core.utils.UIUtils;

import java.util.List;

public class MtbBaseLayout extends BaseLayout {
    private static final boolean DEBUG = LogUtils.isEnabled;

    private MarkerCallback resumeCallback;
    @Deprecated
    private LegacyCallback pauseCallback;
    private ReadyCallback relayoutCallback;
    private ViewCallback closeCallback;
    private ContainerCallback customCallback;
    private DefaultUiCallback activityCallback;
    private String adConfigId;
    private String useABTestStrategy = "";
    // 是否在刷新流程中
    private boolean isRefreshing = false;
    // 是否调用过pause()，refresh时重置
    @Deprecated
    private boolean pauseCalled = false;
    // 是否是热启动
    private boolean isHotStart = true;
    // 广告位高度最大值限制
    private float maxHeight;
    // A/B Test策略是否有效，默认无效
    private boolean abTestStrategyValid = false;
    /**
     * Both outcomes end the refresh flow, so both clear the isRefreshing flag that refresh() sets.
     * Going by the log text, onOpen reports a failed refresh and onClose a successful one.
     */
    private ToggleCallback refreshCallback = new ToggleCallback() {
        @Override
        public void onOpen() {
            if (DEBUG) {
                LogUtils.d("MtbBaseLayout", "MtbRefreshCallback refreshFail");
            }
            isRefreshing = false;
        }

        @Override
        public void onClose() {
            if (DEBUG) {
                LogUtils.d("MtbBaseLayout", "MtbRefreshCallback refreshSuccess");
            }
            isRefreshing = false;
        }
    };
    /**
     * 该layout布局是否指定Width为MATCH_PARENT，指定Height为WRAP_CONTENT
     */
    private boolean matchWidthWrapHeight = false;
    /**
     * DFP广告布局设置是否显示广告Logo(默认为true)
     */
    private boolean dfpIconShowAdLogo = true;
    /**
     * Created once in the constructor and never replaced; every load, display and teardown call
     * goes through this agent.
     */
    private final AdAgent adAgent;

    public MtbBaseLayout(Context context) {
        this(context, null);
    }

    public MtbBaseLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MtbBaseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The agent must exist before initAttrs runs, because a config id found in XML is pushed
        // straight into the agent's DSP manager.
        adAgent = new AdAgent(this);
        initAttrs(context, attrs);
    }

    private void initAttrs(@NonNull Context context, @NonNull AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, AdContext.Styleable.mtbusiness, 0, 0);
        if (a != null) {
            // 解析配置文件的属性
            adConfigId = a.getString(AdContext.Styleable.mtbusiness_ad_config_id);
            // An empty or absent id still goes into the field, but only a non-empty id reaches the
            // agent.
            if (!TextUtils.isEmpty(adConfigId)) {
                setAdConfigIdByAgent(adConfigId);
            }

            // getDimension returns pixels already scaled by density, and 0 when the attribute is
            // not set.
            maxHeight = a.getDimension(AdContext.Styleable.mtbusiness_max_height, 0);
            // 解析布局的属性
            try {
                // getLayoutDimension throws when the attribute is missing, so the catch treats a
                // missing width or height as not match-width/wrap-height.
                int heightLayoutParam = a.getLayoutDimension(AdContext.Styleable.mtbusiness_android_layout_height, "layout_height");
                int widthLayoutParam = a.getLayoutDimension(AdContext.Styleable.mtbusiness_android_layout_width, "layout_width");
                // For example, layout_width="match_parent" gives -1 and
                // layout_height="wrap_content" gives -2, so the flag becomes true; any fixed size
                // makes it false.
                matchWidthWrapHeight = (widthLayoutParam == ViewGroup.LayoutParams.MATCH_PARENT) && (heightLayoutParam == ViewGroup.LayoutParams.WRAP_CONTENT);
            } catch (Exception e) {
                matchWidthWrapHeight = false;
            }

            // The TypedArray goes back to the pool here and must not be read after this point.
            a.recycle();
        }
    }

    private void setAdConfigIdByAgent(String adConfigId) {
        // Other DspManager implementations ignore the config id entirely; only the default agent
        // is initialised with it.
        DspManager dspManager = adAgent.getDspAgent();
        if (dspManager instanceof DefaultDspAgent) {
            ((DefaultDspAgent) dspManager).init(adConfigId);
        }
    }

    /**
     * 设置Activity回调
     *
     * @param activityCallback
     */
    public MtbBaseLayout setActivityCallback(final DefaultUiCallback activityCallback) {
        this.activityCallback = activityCallback;
        return this;
    }

    /**
     * 设置广告位组号
     *
     * @param adConfigId 广告版位组号
     */
    public MtbBaseLayout setAdConfigId(String adConfigId) {
        if (DEBUG) {
            LogUtils.d("MtbBaseLayout", "setAdConfigId adConfigId=" + adConfigId);
        }
        this.adConfigId = adConfigId;
        setAdConfigIdByAgent(adConfigId);
        return this;
    }

    /**
     * 弃用接口pause：标记已调用并通知暂停回调
     */
    @Override
    @Deprecated
    public void show() {
        // Sets the flag reported by isPauseCalled(), which stays true until refresh() or
        // refreshNative() resets it.
        pauseCalled = true;
        if (pauseCallback != null) {
            pauseCallback.onLegacyEvent();
        }
    }

    /**
     * 广告View生命周期回调
     *
     * @param activity 容纳广告View的Activity
     */
    public void onStart(Activity activity) {
        super.hide();
        if (DEBUG) {
            LogUtils.d("MtbBaseLayout", "onStart isHotStart: " + isHotStart + " in " + activity.getClass().getSimpleName());
        }
    }

    /**
     * 获取广告位组号
     */
    public String getAdConfigId() {
        return adConfigId;
    }

    /**
     * 刷新原生页广告
     *
     * @param loadParams 加载数据参数
     */
    public void refreshNative(AdLoadParams loadParams) {
        if (DEBUG) {
            LogUtils.d("MtbBaseLayout", "refresh native page.");
        }
        // A new native load counts as a fresh start, so isPauseCalled() reports false from here
        // on.
        pauseCalled = false;
        if (adAgent != null) {
            adAgent.refreshNativePage(loadParams);
        }
    }

    /**
     * 展示CPM类型处理流程
     *
     * @param loadParams  加载数据参数
     * @param style       广告样式
     * @param dataKeyList 数据key集合
     * @param cpmPrice    cpm价格
     * @param listener    展示回调监听
     */
    public void displayWithCpm(AdLoadParams loadParams, int style, final List<String> dataKeyList,
                               double cpmPrice, ICpmListener listener) {
        if (adAgent != null) {
            adAgent.displayCache(loadParams, style, dataKeyList, cpmPrice, listener);
        }
    }

    /**
     * 展示CPM广告
     *
     * @param loadParams 加载数据参数
     * @param cpmAgent   cpm代理对象
     * @param dspName    dsp名称
     */
    public void displayWithDsp(AdLoadParams loadParams, CpmAgent cpmAgent, String dspName) {
        if (adAgent != null) {
            if (DEBUG) {
                LogUtils.d("MtbBaseLayout", "display() called with: adLoadParams = [" + loadParams + "], cpmAgent = [" + cpmAgent + "], dspName = [" + dspName + "]");
            }
            adAgent.displayCpm(loadParams, cpmAgent, dspName);
        }
    }

    /**
     * 展示广告数据
     *
     * @param loadParams    加载数据参数
     * @param dspAdDataBean 广告数据
     */
    public void displayWithData(AdLoadParams loadParams, AdDataInfosBean dspAdDataBean) {
        if (adAgent != null) {
            adAgent.displayAd(loadParams, dspAdDataBean);
        }
    }

    /**
     * 获取Activity回调，当前Activity不再活跃时清空并返回null
     *
     * @param currentActivity 当前Activity类
     */
    public DefaultUiCallback getActivityCallback(Activity currentActivity) {
        // Once the given Activity is no longer alive, the stored callback is dropped for good.
        // Every later call returns null until setActivityCallback is called again.
        if (!UIUtils.isActivityAlive(currentActivity)) {
            activityCallback = null;
        }
        return activityCallback;
    }

    @Override
    public void close() {
        super.close();
        if (DEBUG) {
            LogUtils.d("MtbBaseLayout", "stop");
        }
        // Before Android N, closing runs the full destroy(): clear the view, destroy the agent and
        // CPM, and empty the ad JSON. On N and later only the CPM part is destroyed, and the agent
        // and its view stay in place.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            destroy();
        } else {
            if (adAgent != null) {
                adAgent.destroyCpm();
            }
        }

        // Nothing in this class sets the flag back to true, so after the first close it stays
        // false.
        isHotStart = false;
    }

    public void onRelayout() {
        if (DEBUG) {
            LogUtils.d("MtbBaseLayout", "onRelayout");
        }
        if (relayoutCallback != null) {
            if (DEBUG) {
                LogUtils.d("MtbBaseLayout", "onRelayout mtbRelayoutCallback != null");
            }
            // The relayout callback fires at most once: it is cleared right after running, and
            // later onRelayout calls do nothing until a new one is set.
            relayoutCallback.onReady();
            relayoutCallback = null;
        }
    }

    @Deprecated
    public void destroyLayout() {
        destroy();
    }

    /**
     * 获得DFP统一处理布局（包含Logo）设置是否显示广告Logo
     */
    public boolean isDfpIconShowAdLogo() {
        return dfpIconShowAdLogo;
    }

    @Deprecated
    public void setUseABTestStrategy(String useABTestStrategy) {
        // Only strategy names in the registry are accepted. Any other value resets the strategy to
        // an empty string and marks it invalid.
        if (AbTestRegistry.AB_TEST_STRATEGIES.contains(useABTestStrategy)) {
            this.abTestStrategyValid = true;
            this.useABTestStrategy = useABTestStrategy;
        } else {
            this.abTestStrategyValid = false;
            this.useABTestStrategy = "";
        }
    }

    @Deprecated
    public String getUseABTestStrategy() {
        return useABTestStrategy;
    }

    @Deprecated
    public boolean isPauseCalled() {
        return pauseCalled;
    }

    public void refresh() {
        if (DEBUG) {
            LogUtils.d("MtbBaseLayout", "MtbBaseLayout refresh mIsRefreshing : " + isRefreshing
                    + ", isHotStart : " + isHotStart + ", mAdAgent : " + adAgent);
        }
        pauseCalled = false;

        if (adAgent != null) {
            // The flag is raised only when a refresh is actually sent to the agent.
            // refreshCallback lowers it again on success or failure.
            isRefreshing = true;
            adAgent.refresh();
        }
    }

    public ToggleCallback getRefreshCallback() {
        return refreshCallback;
    }

    public void destroy() {
        if (DEBUG) {
            LogUtils.d("MtbBaseLayout", "destroy.");
        }
        if (adAgent != null) {
            // The ad view is cleared first, then the agent and CPM are destroyed, and finally the
            // ad JSON is emptied. After destroy, getters on the agent see an empty configuration.
            adAgent.clearAdView();
            adAgent.destroy();
            adAgent.destroyCpm();
            adAgent.setAdJson("");
            clearAnimation();
        }
    }

    /**
     * Value in pixels, taken from the XML max_height attribute or set through setMaxHeight; 0 when
     * neither supplied one.
     */
    public float getMaxHeight() {
        return maxHeight;
    }

    public void setMaxHeight(float maxHeight) {
        this.maxHeight = maxHeight;
    }

    public ContainerCallback getMtbCustomCallback() {
        return customCallback;
    }

    public ViewCallback getMtbCloseCallback() {
        return closeCallback;
    }

    public boolean isAdAgentReady() {
        // This reports the agent's need-render-new flag, the same value written by
        // setIsNeedRenderNew.
        return adAgent.isNeedRenderNew();
    }

    public boolean isMatchWidthWrapHeight() {
        return matchWidthWrapHeight;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (DEBUG) {
            LogUtils.i("MtbBaseLayout", "onAttachedToWindow.");
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (DEBUG) {
            LogUtils.i("MtbBaseLayout", "onDetachedFromWindow mAdAgent.destroy(), ActivityName : " + getContext().getClass().getSimpleName());
        }
    }

    public void setAdJson(String adJson) {
        adAgent.setAdJson(adJson);
    }

    public void setCustomCallback(ContainerCallback customCallback) {
        this.customCallback = customCallback;
    }

    public void setDspAgent(DspManager dspManager) {
        if (adAgent != null) {
            adAgent.setDspAgent(dspManager);
        }
    }

    /**
     * 设置DFP统一处理布局（包含Logo）是否要显示广告Logo
     *
     * @param isDfpIconShowAdLogo
     */
    public void setIsDfpIconShowAdLogo(boolean isDfpIconShowAdLogo) {
        this.dfpIconShowAdLogo = isDfpIconShowAdLogo;
    }

    public void setIsNeedRenderNew(boolean isNeedRenderNew) {
        adAgent.setNeedRenderNew(isNeedRenderNew);
    }

    @Deprecated
    public void setMtbPauseCallback(LegacyCallback pauseCallback) {
        this.pauseCallback = pauseCallback;
    }

    public void setMtbRelayoutCallback(ReadyCallback relayoutCallback) {
        this.relayoutCallback = relayoutCallback;
    }

    public void setMtbResumeCallback(MarkerCallback resumeCallback) {
        this.resumeCallback = resumeCallback;
    }

    public void setRecentRenderFailed(boolean isRecentRenderFailed) {
        if (DEBUG) {
            LogUtils.d("MtbBaseLayout", "setRecentRenderFailed isRecentRenderFailed\uff1a" + isRecentRenderFailed);
        }
        // A recent render failure is passed to the agent as a force-render flag.
        adAgent.setForceRender(isRecentRenderFailed);
    }
}
