/*
 * Adapts the Facebook Audience Network SDK to the BaseAdManager lifecycle for both native and
 * interstitial ads. A native load creates a NativeAd whose listener copies title, body and
 * call-to-action into mAdData before reporting success. doShowAdvert then binds that Ad into a
 * BaseAdView's text, icon and cover views, adds the AdChoices badge and registers the filled views
 * for clicks. An interstitial load keeps its ad in the inherited mInterstitialAd field, which the
 * show and prepared checks both read for a loaded state. Load errors, clicks and dismissals go to
 * the base class callbacks, and the destroy methods release the SDK objects and clear their
 * fields.
 */
package com.renvozo.hwbusinesskit.facebook;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.renvozo.hwbusinesskit.core.HWBusinessSDK;
import com.renvozo.hwbusinesskit.core.MTHWBusinessConfig;
import com.renvozo.hwbusinesskit.core.manager.BaseAdManager;
import com.renvozo.hwbusinesskit.core.utils.TestLog;
import com.renvozo.hwbusinesskit.core.widget.BaseAdView;
import com.renvozo.hwbusinesskit.core.widget.MultiNativeAdView;
import com.renvozo.hwbusinesskit.core.widget.NativeAdView;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * Facebook广告
 */
public class FacebookAdManager extends BaseAdManager<Ad, InterstitialAd> {

    /**
     * Always false, so doLoadAdvert passes MediaCacheFlag.ALL rather than the icon-only set.
     */
    private boolean isCacheIconForFacebook() {
        return false;
    }

    @Override
    public void destroyInterstitialAd() {
        // The null check lets this run more than once, and clearing the field makes
        // isInterstitialAdPrepared report false until a new load runs.
        if (mInterstitialAd != null) {
            mInterstitialAd.destroy();
            mInterstitialAd = null;
        }
    }

    @Override
    public void destroyNativeAd() {
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
            TestLog.log(this + ":NativeAd置空");
        }
        // Base class cleanup runs even when no Facebook native ad was held.
        super.destroyNativeAd();
    }

    @Override
    protected void doLoadAdvert(Context context) {
        String adId = getAdvertId();
        // Without a slot id no NativeAd is created and no load callback fires, success or failure.
        if (TextUtils.isEmpty(adId)) {
            return;
        }
        NativeAd nativeAd = new NativeAd(context, adId);
        AdListener listener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                // Every Facebook native load error is reported with the same code 1202 and the
                // SDK's message.
                onAdLoadFail(1202, error.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                NativeAd nativeAd = (NativeAd) ad;
                // The text is copied into mAdData before onAdLoadSuccess, so it is already there
                // when the base class handles the success.
                mAdData.setTitle(nativeAd.getAdTitle());
                mAdData.setContent(nativeAd.getAdBody());
                mAdData.setBtnText(nativeAd.getAdCallToAction());
                onAdLoadSuccess(ad);
            }

            @Override
            public void onAdClicked(Ad ad) {
                onAdClick();
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };
        nativeAd.setAdListener(listener);
        // 测试设备
        if (MTHWBusinessConfig.isDebug()
            && HWBusinessSDK.getFacebookTestDevices() != null
            && !HWBusinessSDK.getFacebookTestDevices().isEmpty()) {
            // Test devices are added only in debug configuration with a non-empty list, and before
            // loadAd so they apply to this request.
            AdSettings.addTestDevices(HWBusinessSDK.getFacebookTestDevices());
        }
        // With the flag method returning false this is always NativeAd.MediaCacheFlag.ALL.
        nativeAd.loadAd(isCacheIconForFacebook()
            ? EnumSet.of(NativeAd.MediaCacheFlag.ICON)
            : NativeAd.MediaCacheFlag.ALL);
    }

    @Override
    protected void doLoadInterstitialAdvert(Activity activity) {
        // Kept in the shared field so doShowInterstitialAdvert, isInterstitialAdPrepared and
        // destroyInterstitialAd all work on the same instance.
        mInterstitialAd = new com.facebook.ads.InterstitialAd(activity, getAdvertId());
        InterstitialAdListener listener = new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                onInterstitialAdLoadSuccess();
            }

            @Override
            public void onError(Ad ad, AdError error) {
                // A null error gives an empty message instead of a lookup on null; the code is the
                // same 1202 used for native errors.
                onAdLoadFail(1202, error != null ? error.getErrorMessage() : "");
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Dismissing the interstitial is the only path to onAdClosed here.
                onAdClosed();
            }

            @Override
            public void onAdClicked(Ad ad) {
                onAdClick();
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };
        mInterstitialAd.setAdListener(listener);
        // 测试设备
        if (MTHWBusinessConfig.isDebug()
            && HWBusinessSDK.getFacebookTestDevices() != null
            && !HWBusinessSDK.getFacebookTestDevices().isEmpty()) {
            AdSettings.addTestDevices(HWBusinessSDK.getFacebookTestDevices());
        }
        mInterstitialAd.loadAd();
    }

    @Override
    protected void doShowAdvert(Context context, BaseAdView adView, Ad ad) {
        // Any missing argument ends the call without reporting success or failure.
        if (context == null || adView == null || ad == null) {
            return;
        }
        NativeAdView nativeView = null;
        MultiNativeAdView multiNativeAdView = null;
        // Any BaseAdView that is not a NativeAdView is cast to MultiNativeAdView, so exactly one
        // of the two locals is set after this.
        if (adView instanceof NativeAdView) {
            nativeView = (NativeAdView) adView;
        } else {
            multiNativeAdView = (MultiNativeAdView) adView;
        }
        NativeAd nativeAd = (NativeAd) ad;
        // The view getters below are read only after inflating, adding and clearing the old
        // content.
        adView.inflateContentView();
        adView.addContentView();
        adView.removeOldAdContentView(); // 一个广告可能展示多次一个位置，移除上一次添加的广告内容View

        RelativeLayout rlContainer = adView.getRlContainer();
        TextView tvTitle = adView.getTvTitle();
        TextView tvContent = adView.getTvContent();
        TextView tvButton = adView.getTvButton();
        ImageView ivIcon = adView.getIvIcon();
        View placeAdChoices = adView.getViewPlatformAdChoices();
        ImageView ivCompliance = adView.getIvAdChoices();
        ImageView ivCover = null;
        ImageView ivBottom = null;
        if (nativeView != null) {
            ivCover = nativeView.getIvCover();
            ivBottom = nativeView.getIvBottom();
        }
        if (multiNativeAdView != null) {
            // The neighbouring texts are filled only when both previous and next ad data exist;
            // otherwise those views keep whatever text they had.
            if (mPreviousAdData != null && mNextAdData != null) {
                TextView tvPreviousTitle = multiNativeAdView.getPreviousTvTitle();
                TextView tvPreviousContent = multiNativeAdView.getPreviousTvContent();
                TextView tvNextTitle = multiNativeAdView.getTvNextTitle();
                TextView tvNextContent = multiNativeAdView.getTvNextContent();
                tvPreviousTitle.setText(mPreviousAdData.getTitle());
                tvPreviousContent.setText(mPreviousAdData.getContent());
                tvNextTitle.setText(mNextAdData.getTitle());
                tvNextContent.setText(mNextAdData.getContent());
            }
        }
        // Only views present in the layout are filled, shown and collected; the list later decides
        // which views respond to clicks.
        List<View> clickViews = new ArrayList<>();
        if (tvTitle != null) {
            tvTitle.setText(nativeAd.getAdTitle());
            clickViews.add(tvTitle);
            tvTitle.setVisibility(View.VISIBLE);
        }
        if (tvButton != null) {
            tvButton.setText(nativeAd.getAdCallToAction());
            clickViews.add(tvButton);
            tvButton.setVisibility(View.VISIBLE);
        }
        if (tvContent != null) {
            tvContent.setText(nativeAd.getAdBody());
            clickViews.add(tvContent);
            tvContent.setVisibility(View.VISIBLE);
        }
        if (ivIcon != null) {
            destroyImageLoaderGifAnim(ivIcon);
            // The old image-loader animation on the view is cleared first, then the SDK downloads
            // the icon straight into the ImageView.
            NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), ivIcon);
            clickViews.add(ivIcon);
            ivIcon.setVisibility(View.VISIBLE);
        }
        if (ivCover != null) {
            destroyImageLoaderGifAnim(ivCover);
            NativeAd.downloadAndDisplayImage(nativeAd.getAdCoverImage(), ivCover);
            clickViews.add(ivCover);
            ivCover.setVisibility(View.VISIBLE);
        }
        // AdChoices and click registration both need the container; without it the texts and
        // images are still filled.
        if (rlContainer != null) {
            // 添加Add Choices（广告标识按钮）
            AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);
            if (placeAdChoices != null) {// 从原有广告标识占位View取得LayoutParams
                // The placeholder's parent and RelativeLayout params decide where the AdChoices
                // view goes, and the placeholder itself is hidden; with no placeholder it is added
                // to rlContainer with null params.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) placeAdChoices.getLayoutParams();
                adView.addFacebookAdChoices(adChoicesView, (ViewGroup) placeAdChoices.getParent(), params);
                placeAdChoices.setVisibility(View.GONE);
            } else {
                adView.addFacebookAdChoices(adChoicesView, rlContainer, null);
            }
            // Register the collected views to listen for clicks.
            if (!clickViews.isEmpty()) {
                // With an empty list nothing is registered, so a layout with none of the text or
                // image views gets no ad click handling.
                nativeAd.registerViewForInteraction(rlContainer, clickViews);
            }
        }
        if (ivCompliance != null) {
            ivCompliance.setVisibility(View.VISIBLE);
        }
        if (ivBottom != null) {
            ivBottom.setVisibility(View.VISIBLE);
        }
        // Success is reported even when some of the optional views were absent.
        onAdShowSuccess(ad, adView);
    }

    @Override
    protected void doShowInterstitialAdvert() {
        // Showing needs a loaded ad; a missing or unloaded ad is reported as code 1013 through
        // onAdShowFailed.
        if (mInterstitialAd != null && mInterstitialAd.isAdLoaded()) {
            mInterstitialAd.show();
        } else {
            onAdShowFailed(1013, "插屏广告未准备好");
        }
    }

    @Override
    protected boolean isInterstitialAdPrepared() {
        // Same condition that doShowInterstitialAdvert checks before calling show.
        return mInterstitialAd != null && mInterstitialAd.isAdLoaded();
    }

}
