/*
 * Shared base for the SDK-backed ad generators. It holds the SDK handle and builds the click
 * listener that each subclass hands to its presenter callback. Each click goes to the SDK's native
 * ad data, then through confirmClick, and is reported only if confirmClick allows it. destroy()
 * clears the SDK handle after the parent's teardown. Both the listener and the report step do
 * nothing once the generator is destroyed.
 */
package com.renvozo.business.ads.tencent.generator;

import android.support.annotation.NonNull;
import android.view.View;

import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.cpm.generator.AbsCpmGenerator;
import com.renvozo.business.ads.core.dsp.bean.DspRender;
import com.renvozo.business.ads.core.presenter.AdData;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.tencent.Tencent;
import com.renvozo.business.ads.tencent.TencentAdsBean;
import com.renvozo.business.ads.tencent.TencentRequest;
import com.renvozo.business.ads.tencent.TencentReport;

public abstract class BaseTencentGenerator<V extends AdData> extends
        AbsCpmGenerator<TencentRequest, TencentAdsBean, V> {
    private static final boolean debug = LogUtils.isEnabled;

    protected Tencent mTencent;

    protected boolean mHasAddClicked = false;

    public BaseTencentGenerator(ConfigInfo.Config config, TencentRequest tencentRequest,
            DspRender dspRender, TencentAdsBean tencentAdsBean,
            Tencent tencent) {
        super(config, tencentRequest, dspRender, tencentAdsBean);
        mTencent = tencent;
        if (debug)
            LogUtils.i("BaseTencentGenerator", "[BaseTencentGenerator] BaseTencentGenerator(): mTencent = " + mTencent);
    }

    private void uploadTencentClick() {
        if (isDestroyed()) {
            return;
        }
        if (debug) {
            LogUtils.i("BaseTencentGenerator", "[BaseTencentGenerator] uploadTencentClick(): uploadClick");
        }
        // Reports only while the SDK handle is still set and its status is 0. The load params fall
        // back to null when there is no render.
        if (mTencent != null && mTencent.getAdStatus() == 0) {
            TencentReport.reportClick(request,
                    dspRender != null ? dspRender.getLoadParams() : null);
        }
    }

    protected
    @NonNull
    View.OnClickListener createClickListener(final TencentAdsBean tencentAdsBean) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isDestroyed()) {
                    return;
                }
                if (debug)
                    LogUtils.i("BaseTencentGenerator", "[BaseTencentGenerator] onClick()");
                // The SDK is told about every click, including repeats; only our own report below
                // is limited.
                tencentAdsBean.getNativeADDataRef().onClicked(v);
                if (confirmClick()) {
                    uploadTencentClick();
                }
            }
        };
    }

    /**
     * Returns true only on the first call for this generator. For example, on the first call the
     * flag is false, is set to true, and true is returned; on every later call false is returned.
     * The flag is never reset in this class.
     */
    protected boolean confirmClick() {
        if (debug)
            LogUtils.i("BaseTencentGenerator", "[BaseTencentGenerator] confirmClick(): hasClick = " + mHasAddClicked);
        boolean hasClicked = mHasAddClicked;
        mHasAddClicked = true;
        return !hasClicked;
    }

    @Override
    public void destroy() {
        super.destroy();
        mTencent = null;
    }
}
