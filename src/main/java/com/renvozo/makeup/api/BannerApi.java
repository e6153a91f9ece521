/*
 * Requests the banner list. Soft id, language and country code are encoded into the query string,
 * the app version code goes in the separate headMap, and the result reaches the caller's callback
 * as a BannerList.
 */
package com.renvozo.makeup.api;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeup.bean.BannerList;

import java.util.HashMap;

public class BannerApi extends BaseApi {

    public void loadBanner(ApiCallback<BannerList> callback) {
        RequestParams params = new RequestParams();
        new CommonParams(params).addSoftId().addLang().addCountryCode();

        String url = buildBaseUrl().append("banner").toString() + "?" + params.encode();

        Debug.log("", "loadBanner==url=" + url);
        HashMap<String, String> appVersionParams = new HashMap<String, String>();
        new AppVersionParams(appVersionParams).addAppVersion();
        // An empty method string is not "GET", so requestWithFiles takes its other branch. The
        // common parameters it merges in after the encode above go only into the field map, not
        // the URL.
        requestWithFiles(url, appVersionParams, params, null, "", callback);
    }
}
