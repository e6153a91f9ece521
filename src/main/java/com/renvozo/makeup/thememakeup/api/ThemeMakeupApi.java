/*
 * Builds two GET requests under the shared base URL, one for the makeup bag material list and one
 * for the AR makeup list, and hands each ThemeMakeupCategoryWrapperBean result to the caller's
 * callback. Both put soft id, language and country code into RequestParams. Both pass the app
 * version in a separate string map as the file-parameter argument of requestWithFiles.
 */
package com.renvozo.makeup.thememakeup.api;

import com.renvozo.makeup.api.AppVersionParams;
import com.renvozo.makeup.api.ApiCallback;
import com.renvozo.makeup.api.BaseApi;
import com.renvozo.makeup.api.CommonParams;
import com.renvozo.makeup.api.RequestParams;

import java.util.HashMap;

public class ThemeMakeupApi extends BaseApi {
    private String buildMakeupBagUrl() {
        return buildBaseUrl().append("material/makeup_bag").toString();
    }

    public void loadMakeupBag(ApiCallback<ThemeMakeupCategoryWrapperBean> callback) {
        RequestParams requestParams = new RequestParams();
        // Only this request adds the version parameter; loadArMakeup stops after the country code.
        new CommonParams(requestParams)
                .addSoftId()
                .addLang()
                .addCountryCode()
                .addVersion();

        HashMap<String, String> fileParams = new HashMap<>();
        // AppVersionParams wraps fileParams, so addAppVersion runs before the map is handed to
        // requestWithFiles.
        AppVersionParams params = new AppVersionParams(fileParams);
        params.addAppVersion();
        requestWithFiles(buildMakeupBagUrl(), fileParams, requestParams, null, "GET", callback);
    }

    private String buildArMakeupUrl() {
        return buildBaseUrl().append("material/armakeup").toString();
    }

    public void loadArMakeup(ApiCallback<ThemeMakeupCategoryWrapperBean> callback) {
        RequestParams requestParams = new RequestParams();
        new CommonParams(requestParams)
                .addSoftId()
                .addLang()
                .addCountryCode();

        HashMap<String, String> fileParams = new HashMap<>();
        AppVersionParams params = new AppVersionParams(fileParams);
        params.addAppVersion();
        requestWithFiles(buildArMakeupUrl(), fileParams, requestParams, null, "GET", callback);
    }
}
