/*
 * Sends two GET requests for native model-bin data, one to the older endpoint and one to the newer
 * one. Both use the same soft id, country code, language and version parameters and differ only in
 * path and callback type.
 */
package com.renvozo.makeup.api;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeup.bean.NativeOnline;
import com.renvozo.makeup.bean.NativeOnlineNew;

public class ModelBinApi extends BaseApi {

    public void loadModelBin(ApiCallback<NativeOnline> callback) {
        RequestParams params = new RequestParams();
        CommonParams commonParams = new CommonParams(params);
        commonParams.addSoftId().addCountryCode().addLang().addVersion();
        StringBuilder builder = buildBaseUrl();
        builder.append("mixed/model_bin");

        String url = "";
        url += builder.toString();

        Debug.log("", "BIN_URL==url=" + url);

        // request appends the encoded params after "?" and fires onStartRequest first. BaseApi's
        // common parameters are not added on this route.
        request(url, params, "GET", callback);
    }

    public void loadModelBinNew(ApiCallback<NativeOnlineNew> callback) {
        RequestParams params = new RequestParams();
        CommonParams commonParams = new CommonParams(params);
        commonParams.addSoftId().addCountryCode().addLang().addVersion();
        StringBuilder builder = buildBaseUrl();
        builder.append("mixed/model_bin_new");

        String url = "";
        url += builder.toString();

        Debug.log("", "BIN_NEW_URL==BIN_NEW_URL=" + url);

        // Same route as loadModelBin, so the query holds only the four CommonParams values.
        request(url, params, "GET", callback);
    }
}
