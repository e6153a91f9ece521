/*
 * Posts processed bytes to params.getUrl through HttpRequestSender and registers itself on the
 * token while the send runs. Callback results come from the sender.
 */
package com.renvozo.library.optimus.apm;

import com.renvozo.library.optimus.apm.net.HttpRequestSender;
import com.renvozo.net.http.HttpRequest;

/**
 * HTTP 上传类
 */

public class HttpUploader implements Cancelable {
    private HttpRequest request;
    private volatile boolean cancelled = false;

    public void upload(ApmParams params, CancelToken token, byte[] data, AbstractApm.UploadCallback callback) {
        // If the token is already cancelled, no request is created and no callback runs.
        if (token.isCancelled()) {
            return;
        }
        request = new HttpRequest("POST");
        request.setUrl(params.getUrl());
        token.setListener(this);
        HttpRequestSender.send(request, data, callback);
        token.clearListener();
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }
}
