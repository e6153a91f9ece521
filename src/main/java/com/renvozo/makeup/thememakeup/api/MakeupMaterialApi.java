/*
 * Fetches the makeup material list. It builds request parameters with the shared soft id, language
 * and country code, and adds makeup_id only when the given id is non-empty. It puts the app
 * version into a header map and passes everything to the inherited requestWithFiles, with null and
 * an empty string for the file arguments, reporting through the MakeupMaterialBean callback.
 */
package com.renvozo.makeup.thememakeup.api;

import android.text.TextUtils;

import com.renvozo.makeup.api.AppVersionParams;
import com.renvozo.makeup.api.ApiCallback;
import com.renvozo.makeup.api.BaseApi;
import com.renvozo.makeup.api.CommonParams;
import com.renvozo.makeup.api.RequestParams;

import java.util.HashMap;

public class MakeupMaterialApi extends BaseApi {
    private String getMaterialUrl() {
        return buildBaseUrl().append("material/material").toString();
    }

    public void fetchMaterials(String makeupId, ApiCallback<MakeupMaterialBean> apiCallback) {
        RequestParams requestParams = new RequestParams();
        new CommonParams(requestParams).addSoftId().addLang().addCountryCode();
        if (!TextUtils.isEmpty(makeupId)) {
            requestParams.putString("makeup_id", makeupId);
        }
        HashMap<String, String> headers = new HashMap<>();
        new AppVersionParams(headers).addAppVersion();
        requestWithFiles(getMaterialUrl(), headers, requestParams, null, "", apiCallback);
    }
}
