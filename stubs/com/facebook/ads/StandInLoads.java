// Stand-in for the Facebook Audience Network SDK: how its ads load. An ad loads on the main thread from the small data
// set (server.AdNetworks, network "facebook", keyed by placement id): onAdLoaded, or onError(NO_FILL).
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import server.AdNetworks;

final class StandInLoads {
    interface Result {
        void loaded(JsonObject data);

        void failed(AdError error);
    }

    private StandInLoads() {
    }

    static void load(String placementId, Result result) {
        final JsonArray ads = AdNetworks.find("facebook", placementId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ads.size() == 0) {
                result.failed(AdError.NO_FILL);
            } else {
                result.loaded(ads.get(0).getAsJsonObject());
            }
        });
    }
}
