/*
 * Loads and shows native custom template ads from Google Ad Manager under the BaseAdManager
 * lifecycle. doLoadAdvert checks the configuration and ids, then builds an AdLoader on a
 * background thread; its callbacks feed onAdLoadSuccess, onAdClick or onAdLoadFail in the base
 * class. doShowAdvert reads named text and image fields from the loaded template, fills the shared
 * ad data, and binds the image and icon visibility into the given view. Interstitial ads are not
 * supported and always report failure.
 */
package com.renvozo.hwbusinesskit.admob;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
import com.renvozo.hwbusinesskit.core.manager.BaseAdManager;
import com.renvozo.hwbusinesskit.core.utils.TestLog;
import com.renvozo.hwbusinesskit.core.widget.BaseAdView;
import com.renvozo.hwbusinesskit.core.widget.NativeAdView;
import com.renvozo.library.application.BaseApplication;

public class DFPAdManager extends BaseAdManager<NativeCustomTemplateAd, Object> {

    /**
     * Values of the template's fullScreen text field: 1 hides the bottom image, 0 shows it.
     */
    private static final int BG_TYPE_FULL_SCREEN = 1;
    private static final int BG_TYPE_NO_FULL_SCREEN = 0;

    @Override
    protected void doLoadAdvert(Context context) {
        // Without Google services no loader is built; failure code 1200 is reported instead.
        if (!mConfig.isGoogleServiceAvailable()) {
            onAdLoadFail(1200, "谷歌服务问题机型");
            return;
        }
        final String advertId = getAdvertId();
        final String customId = getCustomId();
        // Loading starts only when both the ad unit id and the template id are non-empty;
        // otherwise the method returns with no callback at all.
        if (!TextUtils.isEmpty(advertId) && !TextUtils.isEmpty(customId)) {
            Runnable runnable = () -> {
                // Built with the application context rather than the passed one; the loaded
                // template goes to onCustomLoaded and clicks go to onCustomClick.
                AdLoader adLoader = new AdLoader.Builder(BaseApplication.getCurrentApplication(), advertId).forCustomTemplateAd(customId,
                        this::onCustomLoaded
                        , (ad,
                           s) -> onCustomClick(ad, s)).withAdListener(new AdListener() {
                    public void onAdLoaded() {
                    }

                    public void onAdClosed() {
                    }

                    // Loader failures are reported as code 1202 with the SDK error code as the
                    // message, e.g. error 3 becomes "3".
                    public void onAdFailedToLoad(int errorCode) {
                        onAdLoadFail(1202, String.valueOf(errorCode));
                    }

                    public void onAdOpened() {
                    }
                }).withNativeAdOptions((new NativeAdOptions.Builder()).build()).build();
                adLoader.loadAd((new PublisherAdRequest.Builder()).build());
            };
            (new Thread(runnable)).start();
        }
    }

    @Override
    protected void doLoadInterstitialAdvert(Activity context) {
        // Interstitials are unsupported, so every interstitial load fails with 1209.
        onAdLoadFail(1209, "未支持插屏广告");
    }

    private void onCustomClick(NativeCustomTemplateAd nativeCustomTemplateAd, String s) {
        onAdClick();
    }

    private void onCustomLoaded(NativeCustomTemplateAd nativeCustomTemplateAd) {
        onAdLoadSuccess(nativeCustomTemplateAd);
    }

    @Override
    protected void doShowAdvert(final Context context, final BaseAdView adView, final NativeCustomTemplateAd ad) {
        if (context == null || adView == null || ad == null) {
            return;
        }
        NativeAdView nativeAdView = (adView instanceof NativeAdView) ? (NativeAdView) adView : null;
        // Empty template fields are stored as null rather than empty strings; the ad type is fixed
        // to brand whatever the template holds.
        mAdData.setAction(TextUtils.isEmpty(ad.getText("callType")) ? null : ad.getText("callType").toString());
        mAdData.setUrl(TextUtils.isEmpty(ad.getText("callToUrl")) ? null : ad.getText("callToUrl").toString());
        mAdData.setAdId(TextUtils.isEmpty(ad.getText("adId")) ? null : ad.getText("adId").toString());
        mAdData.setAdType("brand");

        String adType = TextUtils.isEmpty(ad.getText("adType")) ? null : ad.getText("adType").toString();
        Drawable gadImage = ad.getImage("gadImage") == null ? null : ad.getImage("gadImage").getDrawable();

        // Stays 0 when adType is null or not numeric, since parseInt throws and the exception is
        // ignored; for example "2" gives 2, which later shows the ad choices icon.
        int adTypeInt = 0;
        try {
            adTypeInt = Integer.parseInt(adType);
        } catch (Exception e) {
        }

        adView.inflateContentView();
        adView.addContentView();
        adView.removeOldAdContentView();
        RelativeLayout rlParent = adView.getRlContainer();
        ImageView civLeftIcon = adView.getIvAdChoices();
        ImageView ivBottom = null, mediaView = null, imageView = null;
        if (nativeAdView != null) {
            ivBottom = nativeAdView.getIvBottom();
            mediaView = nativeAdView.getIvBackground();
            imageView = nativeAdView.getIvCover();
        }
        // The background image takes precedence over the cover image as the place to show the
        // template image.
        ImageView imageMediaView = (mediaView != null) ? mediaView : imageView;
        if (rlParent != null) {
            if (ivBottom != null) {
                // The bottom image is changed only when fullScreen is present: "0" or an
                // unparseable value shows it, any other number such as "1" hides it, and an absent
                // field leaves it as it was.
                CharSequence bgTypeStr = ad.getText("fullScreen");
                if (!TextUtils.isEmpty(bgTypeStr)) {
                    int bgType = BG_TYPE_NO_FULL_SCREEN;
                    try {
                        bgType = Integer.parseInt(bgTypeStr.toString());
                    } catch (Exception e) {
                    }
                    if (bgType == BG_TYPE_NO_FULL_SCREEN) {
                        ivBottom.setVisibility(View.VISIBLE);
                    } else {
                        ivBottom.setVisibility(View.GONE);
                    }
                }
            }
            // The impression is recorded only when an image is actually placed in a view, and taps
            // on it are passed to the template as a click on the gadImage asset.
            if (gadImage != null && imageMediaView != null) {
                destroyImageLoaderGifAnim(imageMediaView);
                imageMediaView.setImageDrawable(gadImage);
                imageMediaView.setVisibility(View.VISIBLE);
                ad.recordImpression();
                imageMediaView.setOnClickListener(view -> {
                    ad.performClick("gadImage");
                });
            }
        }
        if (civLeftIcon != null) {
            // an ad type of 0 hides the ad choices icon
            civLeftIcon.setVisibility(adTypeInt == 0 ? View.GONE : View.VISIBLE);
        }
        // Reported as shown even when no image view or image was available.
        onAdShowSuccess(ad, adView);
    }

    @Override
    protected void doShowInterstitialAdvert() {
        // Interstitial display is unsupported and always fails with 1012.
        onAdShowFailed(1012, "未支持插屏广告");
    }

    @Override
    protected boolean isInterstitialAdPrepared() {
        return false;
    }

    @Override
    public void destroyInterstitialAd() {

    }

    @Override
    public void destroyNativeAd() {
        // Destroys the held template ad once and clears the reference so a repeated call skips it,
        // then lets the base class finish its own cleanup.
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
            TestLog.log(this + ":NativeAd置空");
        }
        super.destroyNativeAd();
    }
}
