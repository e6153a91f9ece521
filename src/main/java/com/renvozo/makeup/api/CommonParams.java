/*
 * Appends shared query fields to a wrapped RequestParams. Each add method puts one key and returns
 * this, so calls can be chained, and the chain order becomes the order of pairs in the encoded
 * string. Values come from app config, region, app version, language setting and the cached
 * location.
 */
package com.renvozo.makeup.api;

import com.renvozo.countrylocation.LocationBean;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeup.config.AppConfig;
import com.renvozo.makeup.location.LocationCache;
import com.renvozo.makeup.location.RegionUtils;
import com.renvozo.makeup.util.AppUtils;
import com.renvozo.makeup.util.LanguageUtils;

import java.util.Date;

public class CommonParams {
    private RequestParams params;

    public CommonParams(RequestParams params) {
        this.params = params;
    }

    public CommonParams addSoftId() {
        params.putInt("softid", 2);
        return this;
    }

    public CommonParams addPage(int page) {
        params.putInt("page", page);
        return this;
    }

    public CommonParams addLang() {
        params.putString("lang", LanguageUtils.getHttpLangParam());
        return this;
    }

    public CommonParams addIsTest() {
        // istest is 1 when the test config is loaded, and 0 otherwise.
        params.putInt("istest", AppConfig.isTestConfigLoaded() ? 1 : 0);
        return this;
    }

    /**
     * The timestamp key t is added only under the test config. Otherwise the call adds nothing.
     */
    public CommonParams addTimestamp() {
        if (AppConfig.isTestConfigLoaded()) {
            params.putLong("t", (new Date()).getTime());
        }
        return this;
    }

    public CommonParams addArea() {
        // area is 1 for an overseas region and 2 otherwise.
        params.putInt("area", RegionUtils.isOverseasRegion() ? 1 : 2);
        return this;
    }

    public CommonParams addVersion() {
        params.putInt("version", AppUtils.getVersionCode());
        return this;
    }

    public CommonParams addContinents() {
        params.putString("continents", LocationCache.getContinent());
        return this;
    }

    public CommonParams addType() {
        params.putInt("type", 2);
        return this;
    }

    public CommonParams addCountryCode(){
        // The cached location bean is used without a null check, so it must be present before this
        // is called.
        LocationBean locationBean =LocationCache.getLocationBean();
        params.putString("country_code",locationBean.getCountry_code());

        Debug.c("hsl","====="+"locationBean.getCountry_code()==="+locationBean.getCountry_code());
        return this;
    }
}
