/*
 * Native variant that binds the HW ad and the Mtb ad to views found by id in an Activity and picks
 * which one to show. show refreshes the Mtb view when initMtbAd set one, and otherwise shows the
 * HW ad in the view found by initHwAd. The HW ad is also shown when the Mtb side reports default
 * data, through the wrapper installed by setMtbDefaultUICallBack. Outside HW locations initHwAd,
 * setHwAdListener and the HW show are skipped.
 */
package com.renvozo.hwbusinesskit.mix.ad;

import android.app.Activity;

import com.renvozo.business.ads.core.callback.DefaultUiCallback;
import com.renvozo.business.ads.core.view.MtbBaseLayout;
import com.renvozo.hwbusinesskit.core.ad.NativeAd;
import com.renvozo.hwbusinesskit.core.listener.OnAdListener;
import com.renvozo.hwbusinesskit.core.widget.BaseAdView;

/**
 * Mtb/HW原生广告
 */
public class MTHWBusinessNativeAd extends
    MTHWBusinessBaseAd<NativeAd, MtbBaseLayout> {

    public MTHWBusinessNativeAd(String adSlotId, boolean isHwLocation) {
        super(adSlotId, isHwLocation);
    }

    private void showHwAd() {
        // Needs both the HW location flag and an ad attached through setHwAd.
        if (mIsHwLocation && mHwAd != null) {
            mHwAd.show(mHwAdView);
        }
    }

    /**
     * 初始化HW广告，设置广告容器ID
     *
     * @param activity 当前Activity
     * @param hwViewResId HW广告容器ID
     */
    public void initHwAd(Activity activity, int hwViewResId) {
        if (!mIsHwLocation || activity == null) {
            return;
        }
        // The found view is cast to BaseAdView, so the id must refer to one.
        mHwAdView = (BaseAdView) activity.findViewById(hwViewResId);
    }

    /**
     * 初始化Mtb广告，设置广告容器ID
     *
     * @param activity 当前Activity
     * @param mtbViewResId Mtb广告容器ID
     */
    public void initMtbAd(Activity activity, int mtbViewResId) {
        if (activity == null) {
            return;
        }
        mMtbAdView = (MtbBaseLayout) activity.findViewById(mtbViewResId);
        // The slot id given at construction becomes the Mtb view's config id.
        mMtbAdView.setAdConfigId(mAdSlotId);
    }

    /**
     * 设置HW广告监听
     *
     * @param listener HW广告监听
     */
    public void setHwAdListener(OnAdListener listener) {
        // Has effect only after setHwAd; earlier calls are dropped.
        if (!mIsHwLocation || mHwAd == null) {
            return;
        }
        mHwAd.setOnAdListener(listener);
    }

    /**
     * 设置Mtb广告UI渲染回调
     *
     * @param defaultUiCallback Mtb提供UI渲染回调
     */
    public void setMtbDefaultUICallBack(DefaultUiCallback defaultUiCallback) {
        if (mMtbAdView != null) {
            // Wrapping the caller's callback lets a default-data result also trigger the HW ad.
            mMtbAdView.setActivityCallback(new MtbDefaultCallBackWrapper(defaultUiCallback));
        }
    }

    /**
     * 展示广告：有Mtb广告容器时刷新Mtb广告，否则展示HW广告
     */
    public void show() {
        // An Mtb view takes priority; the HW ad then appears only through the default-data
        // callback.
        if (mMtbAdView != null) {
            mMtbAdView.refresh();
        } else {
            showHwAd();
        }
    }

    private class MtbDefaultCallBackWrapper implements DefaultUiCallback {

        private DefaultUiCallback mMtbDefaultCallBack;

        public MtbDefaultCallBackWrapper(DefaultUiCallback mtbDefaultCallBack) {
            mMtbDefaultCallBack = mtbDefaultCallBack;
        }

        @Override
        public void showDefaultUi(String dspName, boolean isDefaultData, int materialType,
            int defaultDrawableID) {
            if (isDefaultData) { // 显示Mtb默认数据时依然显示HW广告
                showHwAd();
            }
            // The caller's callback is always invoked afterwards, with the same arguments, whether
            // or not the HW ad was shown.
            mMtbDefaultCallBack.showDefaultUi(dspName, isDefaultData, materialType, defaultDrawableID);
        }
    }
}
