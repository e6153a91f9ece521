/*
 * Holds one slot's HW ad, the HW view meant to show it and the Mtb ad view, plus the location flag
 * fixed at construction. Each Mtb method is a null-guarded pass-through to that view, so calls
 * made before a subclass sets it do nothing, and startMtbAd and stopMtbAd are meant to be paired
 * like onStart and onStop.
 */
package com.renvozo.hwbusinesskit.mix.ad;

import android.app.Activity;

import com.renvozo.business.ads.core.view.MtbBaseLayout;
import com.renvozo.hwbusinesskit.core.ad.BaseAd;
import com.renvozo.hwbusinesskit.core.widget.BaseAdView;

/**
 * Mtb/HW广告基类
 */
public class MTHWBusinessBaseAd<HwAd extends BaseAd, MtbAdView extends MtbBaseLayout> {

    /**
     * Attached from outside through setHwAd; MTHWBusinessSDK.getNativeAd sets it only for HW
     * locations.
     */
    protected HwAd mHwAd;
    /**
     * Both views are assigned by subclasses; this class only reads them.
     */
    protected BaseAdView mHwAdView;
    protected MtbAdView mMtbAdView;
    protected boolean mIsHwLocation;
    protected String mAdSlotId;

    public MTHWBusinessBaseAd(String adSlotId, boolean isHwLocation) {
        mAdSlotId = adSlotId;
        mIsHwLocation = isHwLocation;
    }

    /**
     * 回收所有广告资源
     */
    public void destroy() {
        // The HW ad and the Mtb view are released independently, each only if present.
        if (mHwAd != null) {
            mHwAd.destroy();
        }
        if (mMtbAdView != null) {
            mMtbAdView.destroy();
        }
    }

    public MtbAdView getMtbAdView() {
        return mMtbAdView;
    }

    /**
     * 释放Mtb广告，相当于主Activity调用onStop（需要配合显示{@link #startMtbAd(Activity)}）
     */
    public void hideMtbAd() {
        if (mMtbAdView != null) {
            mMtbAdView.destroyLayout();
        }
    }

    /**
     * 强制Mtb广告布局重绘，相当于主Activity调用onRelayout
     */
    public void onRelayoutMtbAd() {
        if (mMtbAdView != null) {
            mMtbAdView.onRelayout();
        }
    }

    public void setHwAd(HwAd hwAd) {
        mHwAd = hwAd;
    }

    /**
     * 设置Mtb广告容器可见性
     *
     * @param visibility 可见性，是{@link android.view.View}对应可见性的一种
     */
    public void setMtbAdVisibility(int visibility) {
        if (mMtbAdView != null) {
            mMtbAdView.setVisibility(visibility);
        }
    }

    /**
     * 开启Mtb广告，相当于主Activity调onStart（需要配合隐藏{@link #stopMtbAd()}）
     */
    public void startMtbAd(Activity activity) {
        if (mMtbAdView != null) {
            mMtbAdView.onStart(activity);
        }
    }

    /**
     * 隐藏Mtb广告，相当于主Activity调onStop（需要配合显示{@link #startMtbAd(Activity)}）
     */
    public void stopMtbAd() {
        if (mMtbAdView != null) {
            mMtbAdView.close();
        }
    }
}
