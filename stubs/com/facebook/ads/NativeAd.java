// Stand-in for the Facebook Audience Network SDK: a native ad of one placement (loaded through StandInLoads).
// registerViewForInteraction makes the given views report clicks to the listener.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonObject;

import java.util.EnumSet;
import java.util.List;

import server.AdNetworks;

public class NativeAd implements Ad {
    private final String placementId;
    private AdListener listener;
    private JsonObject data;
    private boolean destroyed;

    public enum MediaCacheFlag {
        NONE,
        ICON,
        IMAGE,
        VIDEO;

        public static final EnumSet<MediaCacheFlag> ALL = EnumSet.allOf(MediaCacheFlag.class);
    }

    public static class Image {
        private final String url;

        Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        loadAd(MediaCacheFlag.ALL);
    }

    public void loadAd(EnumSet<MediaCacheFlag> flags) {
        StandInLoads.load(placementId, new StandInLoads.Result() {
            @Override
            public void loaded(JsonObject ad) {
                data = ad;
                if (listener != null && !destroyed) {
                    listener.onAdLoaded(NativeAd.this);
                }
            }

            @Override
            public void failed(AdError error) {
                if (listener != null && !destroyed) {
                    listener.onError(NativeAd.this, error);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return data != null;
    }

    private String text(String field) {
        return data == null ? null : AdNetworks.text(data, field);
    }

    public String getAdTitle() {
        return text("title");
    }

    public String getAdBody() {
        return text("body");
    }

    public String getAdCallToAction() {
        return text("call_to_action");
    }

    public Image getAdIcon() {
        String url = text("icon");
        return url == null ? null : new Image(url);
    }

    public Image getAdCoverImage() {
        String url = text("image");
        return url == null ? null : new Image(url);
    }

    /**
     * The real SDK fetches the image into the view; nothing is fetched here.
     */
    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
    }

    public void registerViewForInteraction(View container, List<View> clickableViews) {
        for (View v : clickableViews) {
            v.setOnClickListener(view -> {
                if (listener != null && !destroyed) {
                    listener.onAdClicked(NativeAd.this);
                }
            });
        }
        if (listener != null && !destroyed) {
            listener.onLoggingImpression(this);
        }
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public void destroy() {
        destroyed = true;
        data = null;
    }
}
