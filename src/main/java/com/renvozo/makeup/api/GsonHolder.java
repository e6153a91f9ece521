/*
 * Provides one process-wide Gson with custom deserializers registered for the main-popup,
 * share-platform, label, page and banner beans, so API responses of those types parse through
 * their own logic. The GsonHolder is created on the first getInstance call through the nested
 * holder class, whose class initialization the JVM performs once. The builder is filled in the
 * constructor, and the Gson itself is built on the first getGson call.
 */
package com.renvozo.makeup.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.renvozo.makeup.api.dataanalysis.BannerDeserilizer;
import com.renvozo.makeup.api.dataanalysis.MainPopDeserializer;
import com.renvozo.makeup.api.dataanalysis.MijiLabelDeserilizer;
import com.renvozo.makeup.api.dataanalysis.MijiPageNewDeserializer;
import com.renvozo.makeup.bean.BannerList;
import com.renvozo.makeup.bean.MainPopBean;
import com.renvozo.makeup.bean.MijiLableApiBean;
import com.renvozo.makeup.bean.MijiPageNewBean;
import com.renvozo.makeup.platform.online.ShareOnlineBean;
import com.renvozo.makeup.platform.online.SharePlatformDeserializer;

public class GsonHolder {

    public static GsonHolder getInstance() {
        return SingletonHolder.instance;
    }

    private Gson gson;
    private GsonBuilder builder;

    private GsonHolder() {
        builder = new GsonBuilder();
        builder.registerTypeAdapter(MainPopBean.class, new MainPopDeserializer());
        builder.registerTypeAdapter(ShareOnlineBean.class, new SharePlatformDeserializer());
        builder.registerTypeAdapter(MijiLableApiBean.class, new MijiLabelDeserilizer());
        builder.registerTypeAdapter(MijiPageNewBean.class, new MijiPageNewDeserializer());
        builder.registerTypeAdapter(BannerList.class, new BannerDeserilizer());
    }

    /**
     * Builds the Gson from the configured builder on the first call and returns that cached
     * instance afterwards.
     */
    public Gson getGson() {
        if (gson == null) {
            gson = builder.create();
        }

        return gson;
    }

    /**
     * Loaded only when getInstance first touches it, which is what defers creating the GsonHolder.
     */
    private static final class SingletonHolder {
        private static final GsonHolder instance = new GsonHolder();
    }
}
