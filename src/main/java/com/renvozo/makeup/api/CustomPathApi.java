/*
 * Requests a resource at the base URL plus the path field, with soft id, language, country code
 * and version encoded and appended straight to the URL string.
 */
package com.renvozo.makeup.api;

public class CustomPathApi extends BaseApi {
    String path = "";

    public void loadCustomPath(ApiCallback callback) {

        RequestParams params = new RequestParams();
        CommonParams commonParams = new CommonParams(params);
        commonParams.addSoftId().addLang().addCountryCode().addVersion();
        StringBuilder builder = buildBaseUrl();
        builder.append(path);
        String url = builder.toString()
                + "";
        url += params.encode();
        // Params are passed as null, so request adds nothing further. The empty method string
        // takes the non-GET branch with a null map.
        request(url, null, "", callback);
    }
}
