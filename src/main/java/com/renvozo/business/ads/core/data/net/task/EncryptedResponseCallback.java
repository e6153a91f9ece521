package com.renvozo.business.ads.core.data.net.task;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.renvozo.http.client.HttpRequest;
import com.renvozo.http.client.handler.HttpResponseCallback;
import com.renvozo.business.ads.core.utils.EncryptUtils;
import com.renvozo.business.ads.core.utils.LogUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Expects a JSON body whose "data" field holds the encrypted payload; subclasses receive the
 * decrypted text.
 */
public abstract class EncryptedResponseCallback extends HttpResponseCallback {

    private static final boolean DEBUG = LogUtils.enabled;

    public abstract void onSuccess(final int statusCode, final String responseString);

    public abstract void onFailure(final Exception error, final String errorResponse);

    /**
     * @return 解密后的data字段数据，没有data字段时返回null
     * @throws JSONException 响应不是合法的json时抛出
     */
    @Nullable
    private String parseData(String response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        String data = jsonObject.getString("data");
        if (data == null) {
            onException(null, new RuntimeException("no data field in getAppFilter API"));
            return null;
        }
        return EncryptUtils.decrypt(data);
    }

    /**
     * Bad JSON, a missing "data" field (getString throws) and decryption errors all reach
     * onFailure with the raw response. Only a non-empty decrypted string reaches onSuccess.
     */
    @Override
    public void onResponse(int statusCode, Map<String, List<String>> headers, String response) {
        String data;
        try {
            data = parseData(response);
            if (!TextUtils.isEmpty(data)) {
                onSuccess(statusCode, data);
            } else {
                onFailure(new RuntimeException("empty data field"), response);
            }
        } catch (Exception e) {
            LogUtils.logException(e);
            onFailure(e, response);
        }
    }

    /**
     * Transport errors reach onFailure with an empty response string.
     */
    @Override
    public void onException(HttpRequest httpRequest, Exception error) {
        if (DEBUG) {
            LogUtils.logError("EncryptResponseCallback", error.toString());
        }
        onFailure(error, "");
    }
}
