// Stand-in for the Tencent GDT SDK: the native ad loader of one position. loadAD(count) answers on the main thread
// from the small data set (server.AdNetworks, network "gdt", keyed by position id): onADLoaded with up to count ads,
// or onNoAD(5004, no ad) when the set does not fill the position.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

import server.AdNetworks;

public class NativeAD {
    public static final int NO_AD = 5004;

    private final String appId;
    private final String posId;
    private final NativeAdListener listener;

    public interface NativeAdListener {
        void onADLoaded(List<NativeADDataRef> list);

        void onNoAD(AdError error);

        void onADStatusChanged(NativeADDataRef ad);

        void onADError(NativeADDataRef ad, AdError error);
    }

    public NativeAD(Context context, String appId, String posId, NativeAdListener listener) {
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD(final int count) {
        final JsonArray ads = AdNetworks.find("gdt", posId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ads.size() == 0) {
                listener.onNoAD(new AdError(NO_AD, "no ad"));
                return;
            }
            List<NativeADDataRef> list = new ArrayList<>();
            for (int i = 0; i < ads.size() && i < Math.max(1, count); i++) {
                list.add(new DataRef(ads.get(i).getAsJsonObject()));
            }
            listener.onADLoaded(list);
        });
    }

    static final class DataRef implements NativeADDataRef {
        private final JsonObject data;
        int exposures;
        int clicks;

        DataRef(JsonObject data) {
            this.data = data;
        }

        private int number(String field) {
            String v = AdNetworks.text(data, field);
            return v == null ? 0 : Integer.parseInt(v);
        }

        @Override
        public String getTitle() {
            return AdNetworks.text(data, "title");
        }

        @Override
        public String getDesc() {
            return AdNetworks.text(data, "desc");
        }

        @Override
        public String getIconUrl() {
            return AdNetworks.text(data, "icon");
        }

        @Override
        public String getImgUrl() {
            return AdNetworks.text(data, "image");
        }

        @Override
        public boolean isAPP() {
            return "true".equals(AdNetworks.text(data, "is_app"));
        }

        @Override
        public int getAPPStatus() {
            return number("app_status");
        }

        @Override
        public double getAPPPrice() {
            String v = AdNetworks.text(data, "app_price");
            return v == null ? 0 : Double.parseDouble(v);
        }

        @Override
        public int getAPPScore() {
            return number("app_score");
        }

        @Override
        public long getDownloadCount() {
            return number("download_count");
        }

        @Override
        public int getProgress() {
            return 0;
        }

        @Override
        public void onExposured(View view) {
            exposures++;
        }

        @Override
        public void onClicked(View view) {
            clicks++;
        }
    }
}
