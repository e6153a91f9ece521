// Stand-in for the Google Mobile Ads SDK (play-services-ads 11): a mapped native content ad, holding its assets.
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.formats.NativeAd;

import java.util.List;

public class NativeContentAdMapper extends NativeAdMapper {
    private String headline;
    private List<NativeAd.Image> images;
    private String body;
    private NativeAd.Image logo;
    private String callToAction;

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

    public final void setLogo(NativeAd.Image logo) {
        this.logo = logo;
    }

    public final NativeAd.Image getLogo() {
        return logo;
    }

    public final void setCallToAction(String callToAction) {
        this.callToAction = callToAction;
    }

    public final String getCallToAction() {
        return callToAction;
    }
}
