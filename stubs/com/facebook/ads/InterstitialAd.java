// Stand-in for the Facebook Audience Network SDK: an interstitial ad of one placement (loaded through StandInLoads).
// There is no screen to show it in here: show() reports it displayed and at once dismissed.
package com.facebook.ads;

import android.content.Context;

import com.google.gson.JsonObject;

public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;
    private boolean destroyed;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        StandInLoads.load(placementId, new StandInLoads.Result() {
            @Override
            public void loaded(JsonObject data) {
                loaded = true;
                if (listener != null && !destroyed) {
                    listener.onAdLoaded(InterstitialAd.this);
                }
            }

            @Override
            public void failed(AdError error) {
                if (listener != null && !destroyed) {
                    listener.onError(InterstitialAd.this, error);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded && !destroyed;
    }

    public boolean show() {
        if (!isAdLoaded()) {
            return false;
        }
        loaded = false;
        if (listener != null) {
            listener.onInterstitialDisplayed(this);
            listener.onLoggingImpression(this);
            listener.onInterstitialDismissed(this);
        }
        return true;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public void destroy() {
        destroyed = true;
    }
}
