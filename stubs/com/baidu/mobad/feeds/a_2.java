// Stand-in for the Baidu Mobads SDK (shrunk names kept): the feed loader of one placement. a(params) loads; the
// listener (a_3) hears on the main thread a(list) with up to the asked count of ads from the small data set
// (server.AdNetworks, network "baidu", keyed by placement id), or a(NativeErrorCode): CONFIG_ERROR without an app
// id set by mobads.a_2.a, LOAD_AD_FAILED when the set does not fill the placement.
package com.baidu.mobad.feeds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import server.AdNetworks;

public final class a_2 {
    private final String placementId;
    private final a_3 listener;

    public interface a_3 {
        void a(NativeErrorCode errorCode);

        void a(List<NativeResponse> list);
    }

    public a_2(Context context, String placementId, a_3 listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void a(final d params) {
        final String appId = com.baidu.mobads.a_2.appId();
        final JsonArray ads = AdNetworks.find("baidu", placementId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(appId)) {
                listener.a(NativeErrorCode.CONFIG_ERROR);
                return;
            }
            if (ads.size() == 0) {
                listener.a(NativeErrorCode.LOAD_AD_FAILED);
                return;
            }
            List<NativeResponse> list = new ArrayList<>();
            for (int i = 0; i < ads.size() && i < Math.max(1, params.count); i++) {
                list.add(new Response(ads.get(i).getAsJsonObject()));
            }
            listener.a(list);
        });
    }

    static final class Response implements NativeResponse {
        private final JsonObject data;
        int impressions;
        int clicks;

        Response(JsonObject data) {
            this.data = data;
        }

        @Override
        public String a() {
            return AdNetworks.text(data, "title");
        }

        @Override
        public String b() {
            return AdNetworks.text(data, "desc");
        }

        @Override
        public String c() {
            return AdNetworks.text(data, "icon");
        }

        @Override
        public String d() {
            return AdNetworks.text(data, "image");
        }

        @Override
        public boolean e() {
            return "true".equals(AdNetworks.text(data, "download_app"));
        }

        @Override
        public boolean a(Context context) {
            return true;
        }

        @Override
        public void a(View view) {
            impressions++;
        }

        @Override
        public void b(View view) {
            clicks++;
        }
    }
}
