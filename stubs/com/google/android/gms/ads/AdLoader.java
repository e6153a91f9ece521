// Stand-in for the Google Mobile Ads SDK (play-services-ads 11): loads a native ad for an ad unit. It answers on the
// main thread from the small data set (server.AdNetworks, network "google", keyed by unit id): the first ad of the
// unit in a format the loader asked for goes to that format's listener, then AdListener.onAdLoaded; a unit the set
// does not fill gets AdListener.onAdFailedToLoad(ERROR_CODE_NO_FILL).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
import com.google.android.gms.ads.internal.StandInAds;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import server.AdNetworks;

public final class AdLoader {
    private final String adUnitId;
    private final NativeContentAd.OnContentAdLoadedListener contentListener;
    private final NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallListener;
    private final String templateId;
    private final NativeCustomTemplateAd.OnCustomTemplateAdLoadedListener templateListener;
    private final NativeCustomTemplateAd.OnCustomClickListener templateClickListener;
    private final AdListener adListener;
    private boolean loading;

    private AdLoader(Builder b) {
        this.adUnitId = b.adUnitId;
        this.contentListener = b.contentListener;
        this.appInstallListener = b.appInstallListener;
        this.templateId = b.templateId;
        this.templateListener = b.templateListener;
        this.templateClickListener = b.templateClickListener;
        this.adListener = b.adListener;
    }

    public void loadAd(AdRequest request) {
        load();
    }

    public void loadAd(PublisherAdRequest request) {
        load();
    }

    public boolean isLoading() {
        return loading;
    }

    private void load() {
        loading = true;
        final JsonObject ad = pick();
        new Handler(Looper.getMainLooper()).post(() -> {
            loading = false;
            if (ad == null) {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
                return;
            }
            String format = AdNetworks.text(ad, "format");
            if ("app_install".equals(format)) {
                appInstallListener.onAppInstallAdLoaded(StandInAds.appInstall(ad, adListener));
            } else if ("custom_template".equals(format)) {
                templateListener.onCustomTemplateAdLoaded(StandInAds.customTemplate(ad, adListener, templateClickListener));
            } else {
                contentListener.onContentAdLoaded(StandInAds.content(ad, adListener));
            }
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        });
    }

    /** The first ad of the unit in a format this loader takes. */
    private JsonObject pick() {
        for (JsonElement e : AdNetworks.find("google", adUnitId)) {
            JsonObject ad = e.getAsJsonObject();
            String format = AdNetworks.text(ad, "format");
            if ("app_install".equals(format) ? appInstallListener != null
                    : "custom_template".equals(format)
                    ? templateListener != null && templateId != null && templateId.equals(AdNetworks.text(ad, "template_id"))
                    : contentListener != null) {
                return ad;
            }
        }
        return null;
    }

    public static final class Builder {
        private final String adUnitId;
        private NativeContentAd.OnContentAdLoadedListener contentListener;
        private NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallListener;
        private String templateId;
        private NativeCustomTemplateAd.OnCustomTemplateAdLoadedListener templateListener;
        private NativeCustomTemplateAd.OnCustomClickListener templateClickListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            this.contentListener = listener;
            return this;
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            this.appInstallListener = listener;
            return this;
        }

        public Builder forCustomTemplateAd(String templateId,
                NativeCustomTemplateAd.OnCustomTemplateAdLoadedListener listener,
                NativeCustomTemplateAd.OnCustomClickListener clickListener) {
            this.templateId = templateId;
            this.templateListener = listener;
            this.templateClickListener = clickListener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
