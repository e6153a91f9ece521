/*
 * Carries out the rendering steps after a schedule has won. findCommand turns a status code into a
 * constant whose execute works on a RenderContext. RENDER prepares the request and load
 * parameters, decides whether rendering is needed and hands over to the context's Dispatcher
 * through onLayout. LAYOUT lets the schedule's renderable lay out the DspRender and reports
 * success or failure back to the Dispatcher, and the NOTIFY constants forward that result to the
 * ICpmListener. FAILED shows the default UI instead and reports the failure.
 */
package com.renvozo.business.ads.core.cpm.handler;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.renvozo.business.ads.core.AbsRequest;
import com.renvozo.business.ads.core.agent.AdLoadParams;
import com.renvozo.business.ads.core.cpm.CpmAgent;
import com.renvozo.business.ads.core.cpm.callback.ICpmListener;
import com.renvozo.business.ads.core.cpm.callback.IExecutable;
import com.renvozo.business.ads.core.cpm.callback.IRenderable;
import com.renvozo.business.ads.core.cpm.config.DspScheduleInfo;
import com.renvozo.business.ads.core.cpm.helper.CpmHelper;
import com.renvozo.business.ads.core.data.report.ReportEvents;
import com.renvozo.business.ads.core.dsp.bean.DspRender;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.core.view.MtbBaseLayout;

/**
 * 渲染命令
 *
 */
public enum RenderCommand {
    /**
     * Copies schedule data onto the request: sale type cpm, the data type, and the ad network id.
     * The id is set only for names that isNameMatch rejects, so names that NetworkCommand batches
     * leave the existing id unchanged.
     */
    RENDER {
        @Override
        public void execute(RenderContext context) {
            DspRender dspRender = context.getDspBean();
            DspScheduleInfo.DspSchedule schedule = context.getSchedule();
            AbsRequest abs = schedule.getConfig().getAbsRequest();
            schedule.getConfig().getAbsRequest().setSaleType("cpm");
            abs.setDataType(schedule.getConfig().getDataType());
            String adNetName = schedule.getConfig().getDspName();
            if (!CpmHelper.isNameMatch(adNetName)) {
                abs.setAdNetworkId(adNetName);
            }
            if (DEBUG) {
                LogUtils.logInfo(TAG, "[CPMTest] network start receive RENDER, adNetworkId = [" + abs.getAdNetworkId() + "]");
            }
            AdLoadParams adLoadParams = dspRender.getLoadParams();
            if (DEBUG) {
                LogUtils.logInfo(TAG, "[CPMTest] network start receive RENDER, adLoadParams = [" + adLoadParams + "]");
            }
            if (adLoadParams != null) {
                adLoadParams.setDspName(adNetName);//统一DSPName为名单中的名字，简化逻辑
                if (DEBUG) {
                    LogUtils.logInfo(TAG, "[CPMTest] network start receive RENDER, adNetworkId = [" + adNetName + "]");
                }
            }
            dspRender.setViewRequest(abs);
            IExecutable executable = schedule.getExecutable();
            boolean isUsePreload = TextUtils.isEmpty(schedule.getConfig().getConfigInfo().getUsePreload());
            // isUsePreload is true when the config's usePreload string is empty. For a CPM DSP
            // with that flag and an existing executable, the executable's own cache state decides;
            // in every other case the flag alone decides. Example: a CPM DSP with empty usePreload
            // and an executable whose isCacheOwnLoaded is false gives false. A non-CPM DSP with a
            // non-empty usePreload also gives false.
            dspRender.setNeedRender(CpmHelper.isCpmDsp(adNetName) && isUsePreload && schedule.isExecutableExist() ? executable.isCacheOwnLoaded() : isUsePreload);//如果是CPM的返回结果则是要判断是否预热成功
            // Every field above is set before this call, so the Dispatcher receives a fully
            // prepared DspRender.
            context.getRenderer().onLayout(context);
            if (DEBUG) {
                LogUtils.logInfo(TAG, "[CPMTest] network start receive RENDER, start report load third, adLoadParams = [" + adLoadParams + "]");
            }
            // Reports code 200 with the elapsed time only when load parameters exist and are not
            // marked as supply.
            if (adLoadParams != null && !adLoadParams.isSupply()) {//结果收集
                ReportEvents.reportThird(adNetName, adLoadParams.getPositionId(), CpmAgent.getElapsedTime(), 200, adLoadParams.getAdsInfoBean());//需要统计到CPM
            }
        }
    },
    /**
     * Makes the layout visible and asks the activity callback to show the default UI. It then
     * reports the failure to the Dispatcher and records a third-party result with code 0 and no
     * DSP name.
     */
    FAILED {
        @Override
        public void execute(RenderContext context) {
            if (DEBUG) {
                LogUtils.logInfo(TAG, "[CPMTest] network start receive RENDER_FAILED");
            }
            MtbBaseLayout layout = context.getDspBean().getMtbBaseLayout();
            layout.setVisibility(View.VISIBLE);
            // The layout's context is cast to Activity; the default UI is shown only when both the
            // context and its callback are present.
            if (layout.getContext() != null && layout.getActivityCallback((Activity) layout.getContext()) != null) {
                layout.getActivityCallback((Activity) layout.getContext()).showDefaultUi("dsp", true, 0, 0);
            }
            context.getRenderer().onRenderNotifyFailure(context);//回调一次降级结果
            AdLoadParams adLoadParams = context.getDspBean().getLoadParams();
            if (DEBUG) {
                LogUtils.logInfo(TAG, "[CPMTest] network start receive RENDER_FAILED, start report load third, adLoadParams = [" + adLoadParams + "]");
            }
            if (adLoadParams != null) {//结果收集
                ReportEvents.reportThird(null, adLoadParams.getPositionId(), CpmAgent.getElapsedTime(), 0, adLoadParams.getAdsInfoBean());//需要统计到CPM
            }
        }
    },
    /**
     * A schedule without a renderable is reported to the Dispatcher as a render failure. Otherwise
     * the renderable lays out the DspRender before success is reported.
     */
    LAYOUT {
        @Override
        public void execute(RenderContext context) {
            DspRender dspRender = context.getDspBean();
            dspRender.getMtbBaseLayout().setVisibility(View.VISIBLE);
            DspScheduleInfo.DspSchedule schedule = context.getSchedule();
            IRenderable render = schedule.getRenderable();
            if (DEBUG) {
                LogUtils.logInfo(TAG, "[CPMTest] network start receive LAYOUT for " + schedule + " render = " + render);
            }
            if (render != null) {
                render.layout(dspRender);
                context.getRenderer().onRenderNotifySuccess(context);
            } else {
                context.getRenderer().onRenderNotifyFailure(context);
            }
        }
    },
    NOTIFY_SUCCESS {
        @Override
        public void execute(RenderContext context) {
            notifyCpmRenderSuccess(context.getListener(), context.getSchedule());
        }
    },
    NOTIFY_FAILURE {
        @Override
        public void execute(RenderContext context) {
            notifyCpmRenderFailure(context.getListener());
        }
    },
    NOTHING {
        @Override
        public void execute(RenderContext context) {
        }
    };

    private static final boolean DEBUG = LogUtils.isEnabled;

    private static final String TAG = "RenderCommand";

    /**
     * Maps 0 to RENDER, 2 to LAYOUT, 3 to NOTIFY_SUCCESS, 4 to NOTIFY_FAILURE and 5 to FAILED; 1
     * and any other value give NOTHING.
     */
    public static RenderCommand findCommand(int status) {
        switch (status) {
            case 0:
                return RENDER;
            case 1:
                return NOTHING;
            case 2:
                return LAYOUT;
            case 3:
                return NOTIFY_SUCCESS;
            case 4:
                return NOTIFY_FAILURE;
            case 5:
                return FAILED;
            default:
                return NOTHING;
        }
    }

    public abstract void execute(final RenderContext context);

    /**
     * Both notify helpers drop the result without error when the listener is null.
     */
    private static void notifyCpmRenderSuccess(final ICpmListener listener, final DspScheduleInfo.DspSchedule successSchedule) {
        if (listener != null) {
            listener.onCpmRenderSuccess(successSchedule);
        }
    }

    private static void notifyCpmRenderFailure(final ICpmListener listener) {
        if (listener != null) {
            listener.onCpmRenderFailure();
        }
    }
}
