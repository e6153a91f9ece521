/*
 * Requests share-ad material by GET. Soft id, language, country code and BaseApi's common
 * parameters go into the query string, and the app version code goes in the separate headMap
 * passed to requestWithFiles.
 */
package com.renvozo.makeup.api;

import com.renvozo.makeup.beauty.v3.bean.MaterialCourseBean;

import java.util.HashMap;

public class ShareAdApi extends BaseApi {
    public void loadShareAd(ApiCallback<MaterialCourseBean> callback) {
        RequestParams params = new RequestParams();
        new CommonParams(params).addSoftId().addLang().addCountryCode();

        StringBuilder builder = buildBaseUrl();
        builder.append("sharead");

        HashMap<String, String> appVersionParams = new HashMap<String, String>();
        new AppVersionParams(appVersionParams).addAppVersion();
        // The GET branch appends the query after merging the common parameters, and this route
        // fires no onStartRequest.
        requestWithFiles(builder.toString(), appVersionParams, params, null, "GET", callback);
    }
}
