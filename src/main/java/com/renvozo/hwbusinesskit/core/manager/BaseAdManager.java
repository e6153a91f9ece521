package com.renvozo.hwbusinesskit.core.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.renvozo.hwbusinesskit.core.MTHWBusinessConfig;
import com.renvozo.hwbusinesskit.core.bean.AdData;
import com.renvozo.hwbusinesskit.core.listener.GlobalAdListener;
import com.renvozo.hwbusinesskit.core.listener.OnAdListener;
import com.renvozo.hwbusinesskit.core.utils.TestLog;
import com.renvozo.hwbusinesskit.core.widget.BaseAdView;

/**
 * One advert of one platform for an ad slot: loads its native ad (T) or interstitial (I) through
 * the platform (do* methods) and reports what happens to the ad's listener and the global one.
 */
public abstract class BaseAdManager<T, I> {
    protected MTHWBusinessConfig mConfig;
    protected AdData mAdData = new AdData();
    protected AdData mPreviousAdData;
    protected AdData mNextAdData;
    protected T mNativeAd;
    protected I mInterstitialAd;

    private String mAdSlotId;
    private String mPlatform;
    private String mAdvertId;
    private String mCustomId;
    private OnAdListener mOnAdListener;
    private GlobalAdListener mGlobalAdListener;

    public void init(MTHWBusinessConfig config, String adSlotId, MTHWBusinessConfig.Advert advert) {
        mConfig = config;
        mAdSlotId = adSlotId;
        mPlatform = advert.platform;
        mAdvertId = advert.advertId;
        mCustomId = advert.customId;
    }

    public void setOnAdListener(OnAdListener listener) {
        mOnAdListener = listener;
    }

    public void setGlobalAdListener(GlobalAdListener listener) {
        mGlobalAdListener = listener;
    }

    public void setNeighbourAdData(AdData previous, AdData next) {
        mPreviousAdData = previous;
        mNextAdData = next;
    }

    public AdData getAdData() {
        return mAdData;
    }

    public String getAdvertId() {
        return mAdvertId;
    }

    public String getCustomId() {
        return mCustomId;
    }

    public boolean hasNativeAd() {
        return mNativeAd != null;
    }

    public void loadAdvert(Context context) {
        doLoadAdvert(context);
    }

    public void loadInterstitialAdvert(Activity activity) {
        doLoadInterstitialAdvert(activity);
    }

    /**
     * Shows the loaded native ad in adView; without one the show fails.
     */
    public void showAdvert(Context context, BaseAdView adView) {
        if (mNativeAd == null) {
            onAdShowFailed(1011, "no ad loaded");
            return;
        }
        doShowAdvert(context, adView, mNativeAd);
    }

    public void showInterstitialAdvert() {
        doShowInterstitialAdvert();
    }

    public boolean isInterstitialReady() {
        return isInterstitialAdPrepared();
    }

    protected abstract void doLoadAdvert(Context context);

    protected abstract void doLoadInterstitialAdvert(Activity activity);

    protected abstract void doShowAdvert(Context context, BaseAdView adView, T ad);

    protected abstract void doShowInterstitialAdvert();

    protected abstract boolean isInterstitialAdPrepared();

    public abstract void destroyInterstitialAd();

    /**
     * Drops the native ad's data; subclasses release the ad itself first.
     */
    public void destroyNativeAd() {
        mNativeAd = null;
        mAdData = new AdData();
    }

    protected void onAdLoadSuccess(T ad) {
        TestLog.log(this + ": load success " + mAdSlotId + "/" + mPlatform);
        mNativeAd = ad;
        if (mOnAdListener != null) {
            mOnAdListener.onAdLoadSuccess();
        }
        if (mGlobalAdListener != null) {
            mGlobalAdListener.onAdLoadSuccess(mAdSlotId, mPlatform);
        }
    }

    protected void onInterstitialAdLoadSuccess() {
        if (mOnAdListener != null) {
            mOnAdListener.onAdLoadSuccess();
        }
        if (mGlobalAdListener != null) {
            mGlobalAdListener.onAdLoadSuccess(mAdSlotId, mPlatform);
        }
    }

    protected void onAdLoadFail(int code, String message) {
        TestLog.log(this + ": load failed " + code + " " + message);
        if (mOnAdListener != null) {
            mOnAdListener.onAdLoadFailed(code, message);
        }
        if (mGlobalAdListener != null) {
            mGlobalAdListener.onAdLoadFailed(mAdSlotId, mPlatform, code, message);
        }
    }

    protected void onAdShowSuccess(T ad, BaseAdView adView) {
        if (mOnAdListener != null) {
            mOnAdListener.onAdShowSuccess();
        }
        if (mGlobalAdListener != null) {
            mGlobalAdListener.onAdShow(mAdSlotId, mPlatform);
        }
    }

    protected void onAdShowFailed(int code, String message) {
        if (mOnAdListener != null) {
            mOnAdListener.onAdShowFailed(code, message);
        }
    }

    protected void onAdClick() {
        if (mOnAdListener != null) {
            mOnAdListener.onAdClick();
        }
        if (mGlobalAdListener != null) {
            mGlobalAdListener.onAdClick(mAdSlotId, mPlatform);
        }
    }

    protected void onAdClosed() {
        if (mOnAdListener != null) {
            mOnAdListener.onAdClosed();
        }
    }

    /**
     * Stops an animated image left in view by earlier image loading and clears it.
     */
    protected void destroyImageLoaderGifAnim(ImageView view) {
        if (view == null) {
            return;
        }
        Drawable drawable = view.getDrawable();
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).stop();
        }
        view.setImageDrawable(null);
    }
}
