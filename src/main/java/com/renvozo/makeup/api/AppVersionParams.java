/*
 * Wraps a map owned by the caller and writes the app's version code into it under the app-version
 * key, changing the map in place and returning itself for chaining.
 */
package com.renvozo.makeup.api;

import android.text.TextUtils;

import com.renvozo.makeup.util.AppUtils;

import java.util.HashMap;

public class AppVersionParams {

    private HashMap<String, String> params;

    public AppVersionParams(HashMap<String, String> params) {
        this.params = params;
    }

    public AppVersionParams addAppVersion() {
        String appVersion = "";
        // The int version code becomes its decimal text, so 123 becomes "123".
        appVersion = String.valueOf(AppUtils.getVersionCode());

        if (!TextUtils.isEmpty(appVersion)) {
            params.put("app-version", appVersion);
        }

        return this;
    }

}
