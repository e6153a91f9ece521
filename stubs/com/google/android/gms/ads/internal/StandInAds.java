// Stand-in for the Google Mobile Ads SDK (play-services-ads 11): the ads the stand-in AdLoader hands back, made from
// an entry of the data set (server.AdNetworks, network "google"): "format" (content, app_install, custom_template),
// "headline", "body", "call_to_action", "advertiser", "logo"/"icon" and "image" URLs, "star_rating", and for custom
// templates "template_id" and "texts" (asset name -> text). A shown ad reports its impression and clicks to the
// AdListener of its loader, on the main thread.
package com.google.android.gms.ads.internal;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import server.AdNetworks;

public final class StandInAds {
    private StandInAds() {
    }

    /** An ad that reports its impression and clicks. */
    public interface Trackable {
        void recordImpression();

        void performClick();
    }

    static final class UriImage extends NativeAd.Image {
        private final Uri uri;

        UriImage(String url) {
            this.uri = Uri.parse(url);
        }

        @Override
        public Drawable getDrawable() {
            return null;
        }

        @Override
        public Uri getUri() {
            return uri;
        }

        @Override
        public double getScale() {
            return 1.0;
        }
    }

    static NativeAd.Image image(JsonObject data, String field) {
        String url = AdNetworks.text(data, field);
        return url == null ? null : new UriImage(url);
    }

    static List<NativeAd.Image> images(JsonObject data) {
        List<NativeAd.Image> list = new ArrayList<>();
        NativeAd.Image image = image(data, "image");
        if (image != null) {
            list.add(image);
        }
        return list;
    }

    /** Counts impressions and clicks and tells the loader's listener. */
    static final class Tracker implements Trackable {
        private final AdListener listener;
        private final Handler main = new Handler(Looper.getMainLooper());
        int impressions;
        int clicks;
        boolean destroyed;

        Tracker(AdListener listener) {
            this.listener = listener;
        }

        @Override
        public void recordImpression() {
            if (destroyed || impressions++ > 0) {
                return;
            }
            if (listener != null) {
                main.post(listener::onAdImpression);
            }
        }

        @Override
        public void performClick() {
            if (destroyed) {
                return;
            }
            clicks++;
            if (listener != null) {
                main.post(() -> {
                    listener.onAdClicked();
                    listener.onAdOpened();
                    listener.onAdLeftApplication();
                });
            }
        }
    }

    public static NativeContentAd content(JsonObject data, AdListener listener) {
        return new ContentAd(data, new Tracker(listener));
    }

    public static NativeAppInstallAd appInstall(JsonObject data, AdListener listener) {
        return new AppInstallAd(data, new Tracker(listener));
    }

    public static NativeCustomTemplateAd customTemplate(JsonObject data, AdListener listener,
            NativeCustomTemplateAd.OnCustomClickListener clickListener) {
        return new CustomTemplateAd(data, new Tracker(listener), clickListener);
    }

    static final class ContentAd extends NativeContentAd implements Trackable {
        private final JsonObject data;
        private final Tracker tracker;

        ContentAd(JsonObject data, Tracker tracker) {
            this.data = data;
            this.tracker = tracker;
        }

        @Override
        public CharSequence getHeadline() {
            return AdNetworks.text(data, "headline");
        }

        @Override
        public CharSequence getBody() {
            return AdNetworks.text(data, "body");
        }

        @Override
        public CharSequence getCallToAction() {
            return AdNetworks.text(data, "call_to_action");
        }

        @Override
        public CharSequence getAdvertiser() {
            return AdNetworks.text(data, "advertiser");
        }

        @Override
        public NativeAd.Image getLogo() {
            return image(data, "logo");
        }

        @Override
        public List<NativeAd.Image> getImages() {
            return images(data);
        }

        @Override
        public void destroy() {
            tracker.destroyed = true;
        }

        @Override
        public void recordImpression() {
            tracker.recordImpression();
        }

        @Override
        public void performClick() {
            tracker.performClick();
        }
    }

    static final class AppInstallAd extends NativeAppInstallAd implements Trackable {
        private final JsonObject data;
        private final Tracker tracker;

        AppInstallAd(JsonObject data, Tracker tracker) {
            this.data = data;
            this.tracker = tracker;
        }

        @Override
        public CharSequence getHeadline() {
            return AdNetworks.text(data, "headline");
        }

        @Override
        public CharSequence getBody() {
            return AdNetworks.text(data, "body");
        }

        @Override
        public CharSequence getCallToAction() {
            return AdNetworks.text(data, "call_to_action");
        }

        @Override
        public NativeAd.Image getIcon() {
            return image(data, "icon");
        }

        @Override
        public List<NativeAd.Image> getImages() {
            return images(data);
        }

        @Override
        public Double getStarRating() {
            String rating = AdNetworks.text(data, "star_rating");
            return rating == null ? null : Double.valueOf(rating);
        }

        @Override
        public void destroy() {
            tracker.destroyed = true;
        }

        @Override
        public void recordImpression() {
            tracker.recordImpression();
        }

        @Override
        public void performClick() {
            tracker.performClick();
        }
    }

    static final class CustomTemplateAd implements NativeCustomTemplateAd {
        private final JsonObject data;
        private final Tracker tracker;
        private final OnCustomClickListener clickListener;

        CustomTemplateAd(JsonObject data, Tracker tracker, OnCustomClickListener clickListener) {
            this.data = data;
            this.tracker = tracker;
            this.clickListener = clickListener;
        }

        @Override
        public CharSequence getText(String assetName) {
            JsonObject texts = data.has("texts") ? data.getAsJsonObject("texts") : null;
            return texts == null ? null : AdNetworks.text(texts, assetName);
        }

        @Override
        public NativeAd.Image getImage(String assetName) {
            JsonObject imgs = data.has("images") ? data.getAsJsonObject("images") : null;
            return imgs == null ? null : image(imgs, assetName);
        }

        @Override
        public String getCustomTemplateId() {
            return AdNetworks.text(data, "template_id");
        }

        @Override
        public void recordImpression() {
            tracker.recordImpression();
        }

        @Override
        public void performClick(String assetName) {
            if (tracker.destroyed) {
                return;
            }
            if (clickListener != null) {
                new Handler(Looper.getMainLooper()).post(() -> clickListener.onCustomClick(this, assetName));
            } else {
                tracker.performClick();
            }
        }

        @Override
        public void destroy() {
            tracker.destroyed = true;
        }
    }
}
