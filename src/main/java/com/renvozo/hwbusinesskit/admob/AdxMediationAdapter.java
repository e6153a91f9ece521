/*
 * Plugs an Ad Exchange native load into mediation as a custom event: requestNativeAd validates its
 * inputs and starts an AdLoader, and the loader's per-format listeners wrap the returned ad in a
 * mapper. Each mapper copies the ad's assets into the mediation format and reports back through
 * the private NativeAdMapperListener, which forwards success or failure to the stored mediation
 * listener. Failures at every stage (bad input, null ad, missing assets, loader error) end in
 * onAdFailedToLoad with a different error code. All callbacks read the single mNativeListener
 * field, so it must be set before any loading starts.
 */
package com.renvozo.hwbusinesskit.admob;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.google.android.gms.ads.mediation.NativeAppInstallAdMapper;
import com.google.android.gms.ads.mediation.NativeContentAdMapper;
import com.google.android.gms.ads.mediation.NativeMediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventNative;
import com.google.android.gms.ads.mediation.customevent.CustomEventNativeListener;

public class AdxMediationAdapter implements CustomEventNative {

    private static final String TAG = "AdxMediationAdapter";

    /**
     * The one listener for this adapter; a later requestNativeAd call replaces it, so callbacks
     * from an earlier load then reach the newer listener.
     */
    private CustomEventNativeListener mNativeListener;

    @Override
    public void requestNativeAd(Context context, CustomEventNativeListener customEventNativeListener, String serverParameters, NativeMediationAdRequest nativeMediationAdRequest, Bundle customEventExtra) {
        // Stored first so the validation failures below can report through it.
        this.mNativeListener = customEventNativeListener;
        // A missing context or an empty parameter string fails at once with an invalid-request
        // code; the log names context when it is null, otherwise serverParameters.
        if (context == null || TextUtils.isEmpty(serverParameters)) {
            Log.w(TAG, "Failed to request native ad, " + (context == null ? "context" : "serverParameters") + " is null");
            this.mNativeListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
        } else if (!nativeMediationAdRequest.isAppInstallAdRequested() || !nativeMediationAdRequest.isContentAdRequested()) {
            Log.w(TAG, "Failed to request native ad. Both app install and content ad should be requested");
            this.mNativeListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
        } else {
            // serverParameters is used directly as the ad unit id for the loader, and one listener
            // per format means whichever format the server returns is routed to the matching
            // mapper.
            AdLoader adLoader = new AdLoader.Builder(context, serverParameters)
                .forAppInstallAd(new MyOnAppInstallAdLoadedListener())
                .forContentAd(new MyOnContentAdLoadedListener())
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        AdxMediationAdapter.this.mNativeListener.onAdFailedToLoad(errorCode);
                    }

                    @Override
                    public void onAdOpened() {
                        AdxMediationAdapter.this.mNativeListener.onAdOpened();
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder().build())
                .build();
            // A fresh empty AdRequest is sent, so only the two format flags of the mediation
            // request affect this load.
            adLoader.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Pause, resume and destroy hold no logic; the adapter keeps no resources of its own to
     * release.
     */
    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {
    }

    private class MyOnAppInstallAdLoadedListener implements NativeAppInstallAd.OnAppInstallAdLoadedListener {
        @Override
        public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
            // A null ad is treated as an internal error rather than no fill, separating it from
            // the asset check in the mapper.
            if (nativeAppInstallAd == null) {
                Log.w(TAG, "Ad loaded is not a native ad.");
                AdxMediationAdapter.this.mNativeListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
                return;
            }
            // The mapper itself is what onAdLoaded hands to mediation, so it must be fully
            // populated before onMappingSuccess fires.
            final AdxAppInstallMapper mapper = new AdxAppInstallMapper(nativeAppInstallAd);
            mapper.mapNativeAd(new NativeAdMapperListener() {
                @Override
                public void onMappingSuccess() {
                    AdxMediationAdapter.this.mNativeListener.onAdLoaded(mapper);
                }

                @Override
                public void onMappingFailed() {
                    AdxMediationAdapter.this.mNativeListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            });

        }
    }

    private class MyOnContentAdLoadedListener implements NativeContentAd.OnContentAdLoadedListener {
        @Override
        public void onContentAdLoaded(NativeContentAd ad) {
            if (ad == null) {
                Log.w(TAG, "Ad loaded is not a native ad.");
                AdxMediationAdapter.this.mNativeListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
                return;
            }
            final AdxContentMapper mapper = new AdxContentMapper(ad);
            mapper.mapNativeAd(new NativeAdMapperListener() {
                @Override
                public void onMappingSuccess() {
                    AdxMediationAdapter.this.mNativeListener.onAdLoaded(mapper);
                }

                @Override
                public void onMappingFailed() {
                    AdxMediationAdapter.this.mNativeListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            });
        }
    }

    /**
     * Adapts a NativeAppInstallAd to the mediation app install mapper by copying its assets and
     * binding the original ad to the view when tracked.
     */
    private class AdxAppInstallMapper extends NativeAppInstallAdMapper {
        private NativeAppInstallAd mNativeAppInstallAd;

        public AdxAppInstallMapper(NativeAppInstallAd nativeAppInstallAd) {
            this.mNativeAppInstallAd = nativeAppInstallAd;
        }

        /**
         * Headline, body and call to action are required because mapNativeAd calls toString on
         * each; images, icon and star rating may be null and are passed through as they are.
         */
        private boolean containsRequiredFieldsForNativeAppInstallAd(NativeAppInstallAd appInstallAd) {
            return (appInstallAd.getHeadline() != null)
                    && (appInstallAd.getBody() != null)
                    && (appInstallAd.getCallToAction() != null);
        }

        /**
         * Either fails without setting anything or sets every asset and then reports success, so a
         * failed mapper is never handed to mediation.
         */
        public void mapNativeAd(NativeAdMapperListener listener) {
            if (!containsRequiredFieldsForNativeAppInstallAd(this.mNativeAppInstallAd)) {
                Log.w(TAG, "Ad from Adx doesn't have all assets required for the app install format.");
                listener.onMappingFailed();
                return;
            }

            setHeadline(mNativeAppInstallAd.getHeadline().toString());
            setImages(mNativeAppInstallAd.getImages());
            setBody(mNativeAppInstallAd.getBody().toString());
            setIcon(mNativeAppInstallAd.getIcon());
            setCallToAction(mNativeAppInstallAd.getCallToAction().toString());
            setStarRating(mNativeAppInstallAd.getStarRating());

            // Tags the mapped ad with a mediation_platform extra whose value is adx.
            Bundle extras = new Bundle();
            extras.putCharSequence("mediation_platform", "adx");
            setExtras(extras);

            listener.onMappingSuccess();
        }

        /**
         * Overriding impression and click handling leaves recording to the wrapped ad; it is bound
         * only when the view is a NativeAppInstallAdView, otherwise nothing is attached.
         */
        @Override
        public void trackView(View view) {
            setOverrideImpressionRecording(true);
            setOverrideClickHandling(true);
            if (view instanceof NativeAppInstallAdView) {
                ((NativeAppInstallAdView) view).setNativeAd(mNativeAppInstallAd);
            }
        }
    }

    /**
     * Same pattern as the app install mapper for content ads, mapping a logo instead of an icon
     * and no star rating.
     */
    private class AdxContentMapper extends NativeContentAdMapper {

        private NativeContentAd mNativeContentAd;

        public AdxContentMapper(NativeContentAd nativeContentAd) {
            this.mNativeContentAd = nativeContentAd;
        }

        private boolean containsRequiredFieldsForNativeContentAd(NativeContentAd contentAd) {
            return (contentAd.getHeadline() != null)
                    && (contentAd.getBody() != null)
                    && (contentAd.getCallToAction() != null);
        }

        public void mapNativeAd(NativeAdMapperListener listener) {
            if (!containsRequiredFieldsForNativeContentAd(this.mNativeContentAd)) {
                Log.w(TAG, "Ad from Adx doesn't have all assets required for the app install format.");
                listener.onMappingFailed();
                return;
            }

            setHeadline(mNativeContentAd.getHeadline().toString());
            setImages(mNativeContentAd.getImages());
            setBody(mNativeContentAd.getBody().toString());
            setLogo(mNativeContentAd.getLogo());
            setCallToAction(mNativeContentAd.getCallToAction().toString());

            Bundle extras = new Bundle();
            extras.putCharSequence("mediation_platform", "adx");
            setExtras(extras);

            listener.onMappingSuccess();
        }

        /**
         * As with the app install mapper, the original ad is bound only to a NativeContentAdView.
         */
        @Override
        public void trackView(View view) {
            setOverrideImpressionRecording(true);
            setOverrideClickHandling(true);
            if (view instanceof NativeContentAdView) {
                ((NativeContentAdView) view).setNativeAd(mNativeContentAd);
            }
        }
    }

    /**
     * Lets each mapper report its result back to the listener class that created it, which turns
     * it into a mediation callback.
     */
    private interface NativeAdMapperListener {
        void onMappingSuccess();

        void onMappingFailed();
    }
}
