package com.renvozo.library.optimus.apm.net;

import com.renvozo.library.optimus.apm.AbstractApm;
import com.renvozo.library.optimus.apm.ApmResult;
import com.renvozo.net.http.HttpClient;
import com.renvozo.net.http.HttpRequest;
import com.renvozo.net.http.callback.HttpResponseCallback;

import java.util.List;
import java.util.Map;

/**
 * Posts the processed APM packet on the calling thread and reports the server's answer to the
 * callback's onFinish: success when the reply parses with code and extCode 0.
 */
public final class HttpRequestSender {

    private HttpRequestSender() {
    }

    public static void send(HttpRequest request, byte[] data, final AbstractApm.UploadCallback callback) {
        request.addParam("data", data);
        HttpClient.getInstance().execute(request, new HttpResponseCallback() {
            @Override
            public void onResponse(int statusCode, Map<String, List<String>> headers, String text) {
                ApmResult result = ApmResult.parse(text);
                if (callback != null) {
                    callback.onFinish(result.isSuccess(), result);
                }
            }

            @Override
            public void onException(HttpRequest httpRequest, Exception e) {
                ApmResult result = new ApmResult();
                result.setMessage(String.valueOf(e));
                if (callback != null) {
                    callback.onFinish(false, result);
                }
            }
        });
    }
}
