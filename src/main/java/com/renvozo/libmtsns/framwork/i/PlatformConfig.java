package com.renvozo.libmtsns.framwork.i;

import android.content.Context;

/**
 * The settings of one platform: its app key, plus what the platform's own config class adds.
 */
public class PlatformConfig {
    private String appKey;

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    /** Reads what the platform's config keeps from the app (its manifest, its resources). */
    public void load(Context context) {
    }
}
