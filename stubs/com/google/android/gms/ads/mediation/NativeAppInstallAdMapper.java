// Stand-in for the Google Mobile Ads SDK (play-services-ads 11): a mapped native app-install ad, holding its assets.
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.formats.NativeAd;

import java.util.List;

public class NativeAppInstallAdMapper extends NativeAdMapper {
    private String headline;
    private List<NativeAd.Image> images;
    private String body;
    private NativeAd.Image icon;
    private String callToAction;
    private double starRating;

    public final void setHeadline(String headline) {
        this.headline = headline;
    }

    public final String getHeadline() {
        return headline;
    }

    public final void setImages(List<NativeAd.Image> images) {
        this.images = images;
    }

    public final List<NativeAd.Image> getImages() {
        return images;
    }

    public final void setBody(String body) {
        this.body = body;
    }

    public final String getBody() {
        return body;
    }

    public final void setIcon(NativeAd.Image icon) {
        this.icon = icon;
    }

    public final NativeAd.Image getIcon() {
        return icon;
    }

    public final void setCallToAction(String callToAction) {
        this.callToAction = callToAction;
    }

    public final String getCallToAction() {
        return callToAction;
    }

    public final void setStarRating(Double starRating) {
        this.starRating = starRating == null ? 0 : starRating;
    }

    public final double getStarRating() {
        return starRating;
    }
}
