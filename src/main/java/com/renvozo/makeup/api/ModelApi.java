/*
 * Loads the model list with a GET. The default CommonParams set plus BaseApi's common parameters
 * are encoded into the query string, and the app version code goes in the separate headMap. No
 * onStartRequest is fired on this requestWithFiles route.
 */
package com.renvozo.makeup.api;

import com.renvozo.makeup.bean.ResultModelBean;

import java.util.HashMap;

public class ModelApi extends BaseApi {

    public void loadModels(ApiCallback<ResultModelBean> callback) {

        RequestParams params = new RequestParams();
        addDefaultParams(params);
        StringBuilder builder = buildBaseUrl();
        builder.append("model");

        HashMap<String, String> appVersionParams = new HashMap<String, String>();
        new AppVersionParams(appVersionParams).addAppVersion();

        requestWithFiles(builder.toString(), appVersionParams, params, null, "GET", callback);
    }
}
