package com.renvozo.libmtsns.net.client;

import com.renvozo.libmtsns.net.i.HttpRequestCallback;
import com.renvozo.libmtsns.net.request.HttpRequestParams;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts the SNS requests (form-encoded, multipart when a param is a file) with okhttp.
 */
public final class SnsHttpClient {
    private static final SnsHttpClient INSTANCE = new SnsHttpClient();
    private final OkHttpClient client = new OkHttpClient();

    private SnsHttpClient() {
    }

    public static SnsHttpClient getInstance() {
        return INSTANCE;
    }

    public void requestSync(HttpRequestCallback callback, HttpRequestParams params) {
        long start = System.currentTimeMillis();
        try (Response response = client.newCall(build(params)).execute()) {
            long cost = System.currentTimeMillis() - start;
            if (!response.isSuccessful()) {
                callback.onException(params.url, cost, response.code(), new IOException("HTTP " + response.code()));
                return;
            }
            callback.onProgress(params.url, cost, 100);
            callback.onResponse(params.url, cost, response.body() == null ? null : response.body().string());
        } catch (IOException e) {
            callback.onException(params.url, System.currentTimeMillis() - start, -1, e);
        }
    }

    public void requestAsync(final HttpRequestCallback callback, final HttpRequestParams params) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                requestSync(callback, params);
            }
        }, "SnsHttpClient").start();
    }

    private static Request build(HttpRequestParams params) {
        boolean hasFile = false;
        for (Object value : params.params.values()) {
            hasFile |= value instanceof File;
        }
        RequestBody body;
        if (hasFile) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, Object> e : params.params.entrySet()) {
                if (e.getValue() instanceof File) {
                    File file = (File) e.getValue();
                    multipart.addFormDataPart(e.getKey(), file.getName(),
                            RequestBody.create(MediaType.parse("application/octet-stream"), file));
                } else if (e.getValue() != null) {
                    multipart.addFormDataPart(e.getKey(), String.valueOf(e.getValue()));
                }
            }
            body = multipart.build();
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, Object> e : params.params.entrySet()) {
                if (e.getValue() != null) {
                    form.add(e.getKey(), String.valueOf(e.getValue()));
                }
            }
            body = form.build();
        }
        return new Request.Builder().url(params.url).post(body).build();
    }
}
