/*
 * Stand-in for the in-house HTTP client's callback com.renvozo.net.http.callback.JsonResponseCallback, outside code
 * that can't be had here: the body is parsed as a JSON object. A body that is not one gives onJsonException for a 200
 * and onJsonResponse with a null object for other statuses; no response gives onJsonException.
 */
package com.renvozo.net.http.callback;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.renvozo.net.http.HttpRequest;

public abstract class JsonResponseCallback extends com.renvozo.http.client.callback.ResponseCallback {

    public abstract void onJsonResponse(int statusCode, Map<String, List<String>> headers, JSONObject json);

    public abstract void onJsonException(HttpRequest request, Exception e);

    @Override
    public void onResponse(com.renvozo.http.client.HttpResponse response) {
        JSONObject json;
        try {
            json = new JSONObject(response.getBody());
        } catch (JSONException e) {
            if (response.getCode() == 200) {
                onJsonException(response.getRequest(), e);
                return;
            }
            json = null;
        }
        onJsonResponse(response.getCode(), response.getHeaders(), json);
    }

    @Override
    public void onFailure(com.renvozo.http.client.HttpRequest request, Exception e) {
        onJsonException(request, e);
    }

    @Override
    public void dispatchFailure(com.renvozo.network.http.HttpRequest request, Exception e) {
        onJsonException(request instanceof HttpRequest ? (HttpRequest) request : null, e);
    }
}
