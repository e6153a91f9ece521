package com.renvozo.makeup.platform.online;

import com.renvozo.makeup.api.AppVersionParams;
import com.renvozo.makeup.api.ApiCallback;
import com.renvozo.makeup.api.BaseApi;
import com.renvozo.makeup.api.CommonParams;
import com.renvozo.makeup.api.RequestParams;

import java.util.HashMap;

/**
 * Asks the server which share platforms to show in this region.
 */
public class ShareOnlineApi extends BaseApi {

    public void loadShareOnline(ApiCallback callback) {
        RequestParams params = new RequestParams();
        new CommonParams(params).addSoftId().addLang().addCountryCode();

        String url = buildBaseUrl().append("shareonline").toString();

        HashMap<String, String> appVersionParams = new HashMap<String, String>();
        new AppVersionParams(appVersionParams).addAppVersion();
        requestWithFiles(url, appVersionParams, params, null, "GET", callback);
    }
}
