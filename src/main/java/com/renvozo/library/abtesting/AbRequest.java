/*
 * Wraps one AB-code post: it builds the encrypted body from its config, sends it through the
 * shared HttpClient and turns reply bytes into an AbResponse decrypted with the same config's key.
 */
package com.renvozo.library.abtesting;

import android.util.Log;

import com.renvozo.net.http.HttpRequest;
import com.renvozo.net.http.callback.ResponseCallback;

public class AbRequest {
    private final AbConfig config;

    AbRequest(AbConfig config) {
        this.config = config;
    }

    AbResponse parseResponse(byte[] response) {
        return new AbResponse(config, response);
    }

    void post(ResponseCallback callback, boolean asyncHttpMode) {
        // An invalid config, or the empty body checked below, returns without invoking the
        // callback, so neither onResponse nor onFailure runs.
        if (!ABTestingManager.isValidConfig(config)) {
            return;
        }

        byte[] requestContent = AbRequestBuilder.buildRequestBody(config);

        if (requestContent == null || requestContent.length == 0) {
            Log.e("ABTestingAPI", "ABTesting requestContent=null");
            return;
        }

        String url;
        // The config's own debug flag, not the manager's, picks the test endpoint.
        if (config.isDebug()) {
            url = "http://test.abtesting.example/ab_allot";
        } else {
            url = "https://abtesting.example/ab_allot";
        }

        if (ABTestingManager.isDebugEnabled()) {
            Log.d("ABTestingAPI", "requestABTestingCode url=" + url);
        }

        HttpRequest httpRequest = new HttpRequest("POST", url);
        // The whole encrypted packet goes out as one parameter with an empty name.
        httpRequest.addParam("", requestContent);
        // asyncHttpMode picks enqueue over execute on the shared client.
        if (asyncHttpMode) {
            HttpClientProvider.getHttpClient().enqueue(httpRequest, callback);
        } else {
            HttpClientProvider.getHttpClient().execute(httpRequest, callback);
        }

    }
}
