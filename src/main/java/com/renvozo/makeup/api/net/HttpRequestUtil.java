/*
 * Sends string and file requests through the shared HttpClient and delivers their outcome to a
 * NetCallback. The public async methods queue work on a cached pool of background threads, where
 * requestString or performRequest builds the request, runs it synchronously and routes the body or
 * an error text to the callback. Request building goes through buildRequestByParams, which picks a
 * plain, string-param or form-plus-file encoding based on which maps are non-empty. uploadFile
 * bypasses HttpClient and posts through its own OkHttpClient on the same pool. One instance from
 * getInstance owns both the pool and the OkHttp client.
 */
package com.renvozo.makeup.api.net;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.a.a.a.a.a.a_2;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeup.api.net.listener.NetCallback;
import com.renvozo.makeup.guidsync.GuidSyncCallback;
import com.renvozo.network.http.HttpClient;
import com.renvozo.network.http.HttpRequest;
import com.renvozo.network.http.HttpResponse;
import com.renvozo.network.http.callback.HttpDownloadListener;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpRequestUtil {
    /**
     * Created on the first getInstance call and kept afterwards; getInstance checks and assigns
     * without locking.
     */
    private static HttpRequestUtil instance;
    /**
     * A cached pool starts a thread whenever none is idle and reuses idle ones, so concurrent
     * requests are not capped by a fixed thread count.
     */
    private ThreadPoolExecutor executor = (ThreadPoolExecutor) Executors.newCachedThreadPool(new ThreadFactory() {
        private final AtomicInteger threadNumber = new AtomicInteger(1);

        @Override
        public Thread newThread(@NonNull final Runnable r) {
            return new Thread(r, "Makeup-HttpRequestUtil #" + this.threadNumber.getAndIncrement()) {
                @Override
                public void run() {
                    // 10 is Process.THREAD_PRIORITY_BACKGROUND; it is set inside run because
                    // setThreadPriority applies to the calling thread, which here is the new
                    // worker.
                    android.os.Process.setThreadPriority(10);
                    super.run();
                }
            };
        }
    });
    /**
     * Used only by uploadFile; the other requests go through HttpClient.
     */
    private final OkHttpClient httpClient = new OkHttpClient();

    private HttpRequestUtil() {}

    public static HttpRequestUtil getInstance() {
        if (instance == null) {
            instance = new HttpRequestUtil();
        }
        return instance;
    }

    private void addParams(HttpRequest request, HashMap<String, String> params) {
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Concatenating with "" turns a null key or value into the text "null" instead of
            // passing null on.
            request.addParam("" + entry.getKey(), "" + entry.getValue());
        }
    }

    /**
     * Unlike addParams, values go in unchanged as fields, so a null value stays null, and each
     * pair is written to the debug log.
     */
    private void addParamsAndLog(HttpRequest request, HashMap<String, String> params) {
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            request.addField(key, value);
            Debug.b("hsl", " hair==key===" + key + "==val==" + value);
        }
    }

    /**
     * Runs the request on the caller's thread and returns the body or an error text. If handleResult
     * throws, onException follows with the body and "-1". statusCode stays -1 when no response
     * arrives.
     */
    private String requestString(String url, HashMap<String, String> fields, HashMap<String, String> params, HashMap<String, File> files, NetCallback<String> callback) {
        HttpResponse response = null;
        String str = null;
        int statusCode = -1;
        boolean failed = false;
        try {
            // HttpClient exceptions are swallowed inside executeRequestWithFields, which then
            // returns null; this catch sees only what escapes it, such as failures while building
            // the request or reading the body.
            response = executeRequestWithFields(url, fields, params, files, callback);
            if (response != null) {
                str = response.getResponseString();
                statusCode = response.getStatusCode();
            }
        } catch (Throwable th) {
            str = ErrorMessages.requestError;
            failed = true;
            Debug.d("HttpRequestUtil", th);
        } finally {
            // Report the outcome to the callback; an empty response counts as a failure
            boolean sendSuccess = false;
            // An empty body takes the failure branch even with a status code: body "" and status
            // 200 yields onException(200, null, "").
            if (!failed && !TextUtils.isEmpty(str)) {
                if (callback != null) {
                    try {
                        Debug.a("HttpRequestUtil", "[" + Thread.currentThread().getName() + "]" + " response str = " + str);
                        // Only the log line is guarded here. The flag is set after logging
                        // succeeds, so handleResult runs outside this try.
                        sendSuccess = true;
                    } catch (Throwable e) {
                        Debug.d("HttpRequestUtil", e);
                        str = ErrorMessages.errorNetwork;
                        if (callback != null) {
                            callback.onException(statusCode, null, str);
                        }
                    }
                }
                if (sendSuccess) {
                    try {
                        callback.handleResult(statusCode, str);
                    } catch (Throwable e2) {
                        Debug.d("HttpRequestUtil", e2);
                        callback.onException(statusCode, str, "-1");
                    }
                }
            } else if (callback != null) {
                // No response at all leaves str null, so the callback gets onException(-1, null,
                // errorNetwork).
                if (str == null) {
                    str = ErrorMessages.errorNetwork;
                }
                callback.onException(statusCode, null, str);
            }
        }
        // The async entry points ignore this value; it matters only to a direct caller.
        return str;
    }

    private HttpRequest buildParamRequest(String url, HashMap<String, String> params, HashMap<String, File> files, NetCallback<String> callback) {
        HttpRequest request = new HttpRequest();
        // A null or empty URL yields a null request instead of one with no address.
        if (TextUtils.isEmpty(url)) {
            request = null;
        } else {
            request.setUrl(url);
            if (params != null && params.size() > 0) {
                addParams(request, params);
            }
            if (files != null && files.size() > 0) {
                addFiles(request, files);
            }
        }
        return request;
    }

    /**
     * Follows the same reporting rules as requestString, but the request carries no logged fields
     * because it goes through executeRequest.
     */
    private String performRequest(String url, HashMap<String, String> params, HashMap<String, File> files, NetCallback<String> callback) {
        HttpResponse response = null;
        String str = null;
        int statusCode = -1;
        boolean failed = false;
        try {
            response = executeRequest(url, params, files, callback);
            if (response != null) {
                str = response.getResponseString();
                statusCode = response.getStatusCode();
            }
        } catch (Throwable th) {
            str = ErrorMessages.requestError;
            failed = true;
            Debug.d("HttpRequestUtil", th);
        } finally {
            // Report the outcome to the callback; an empty response counts as a failure
            boolean sendSuccess = false;
            if (!failed && !TextUtils.isEmpty(str)) {
                if (callback != null) {
                    try {
                        Debug.a("HttpRequestUtil", "[" + Thread.currentThread().getName() + "]" + " response str = " + str);
                        sendSuccess = true;
                    } catch (Throwable e) {
                        Debug.d("HttpRequestUtil", e);
                        str = ErrorMessages.errorNetwork;
                        if (callback != null) {
                            callback.onException(statusCode, null, str);
                        }
                    }
                }
                if (sendSuccess) {
                    try {
                        callback.handleResult(statusCode, str);
                    } catch (Throwable e2) {
                        Debug.d("HttpRequestUtil", e2);
                        callback.onException(statusCode, str, "-1");
                    }
                }
            } else if (callback != null) {
                if (str == null) {
                    str = ErrorMessages.errorNetwork;
                }
                callback.onException(statusCode, null, str);
            }
        }
        return str;
    }

    /**
     * Unlike the other builders it does not check the URL, so an empty URL still produces a
     * request object.
     */
    public HttpRequest buildSimpleRequest(String url, HashMap<String, String> params, final NetCallback<String> callback) {
        HttpRequest request = new HttpRequest();
        request.setUrl(url);
        addQueryParams(request, params);
        return request;
    }

    @Nullable
    public HttpResponse executeRequest(String url, HashMap<String, String> params, HashMap<String, File> files, final NetCallback<String> callback) {
        Debug.b("HttpRequestUtil", "[" + Thread.currentThread().getName() + "] request url = " + url);
        HttpRequest request = buildRequestByParams(url, params, files, callback);
        HttpResponse response = null;
        try {
            response = HttpClient.getInstance().execute(request);
        } catch (Exception e) {
            a_2.a(e);
        }
        return response;
    }

    public HttpResponse executeRequestWithFields(String url, HashMap<String, String> fields, HashMap<String, String> params, HashMap<String, File> files, final NetCallback<String> callback) {
        Debug.b("HttpRequestUtil", "[" + Thread.currentThread().getName() + "] request url = " + url);
        HttpRequest request = buildRequestByParams(url, params, files, callback);
        // Fields are added after the builder chose the encoding, so they do not affect that
        // choice; if an empty URL made the builder return null, addParamsAndLog throws here and
        // requestString reports requestError.
        if (fields != null && fields.size() > 0) {
            addParamsAndLog(request, fields);
        }
        HttpResponse response = null;
        try {
            response = HttpClient.getInstance().execute(request);
        } catch (Exception e) {
            a_2.a(e);
        }
        return response;
    }

    private void addFiles(HttpRequest request, HashMap<String, File> files) {
        if (files != null) {
            for (Map.Entry<String, File> entry : files.entrySet()) {
                request.addFile(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Keys and values are passed unchanged, unlike addParams and addFormParams, which turn them
     * into strings.
     */
    public void addQueryParams(HttpRequest request, HashMap<String, String> params) {
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                request.addQueryParam(entry.getKey(), entry.getValue());
            }
        }
    }

    public void enqueueRequest(String url, final HttpDownloadListener listener) {
        Debug.b("HttpRequestUtil", "[" + Thread.currentThread().getName() + "] request url = " + url);
        // With no params, files or callback, buildRequestByParams takes the plain path;
        // HttpClient.enqueue delivers the result to listener.
        HttpClient.getInstance().enqueue(buildRequestByParams(url, null, null, null), listener);
    }

    public void uploadFile(final String url, final String path, final GuidSyncCallback callback) {
        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                Request.Builder builder = new Request.Builder();
                try {
                    // With a String argument, OkHttp sends the characters of path themselves as
                    // the request body.
                    RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), path);
                    builder.url(url);
                    builder.post(body);
                } catch (Exception e) {
                    a_2.a(e);
                    if (callback != null) {
                        callback.onFailure();
                    }
                    return;
                }
                Request request = builder.build();
                try {
                    Response response = HttpRequestUtil.this.httpClient.newCall(request).execute();
                    // A status outside 200-299 closes the body and throws, so the catch below
                    // reports onFailure just as it does for a network error.
                    if (!response.isSuccessful()) {
                        response.body().close();
                        throw new IOException("Unexpected code " + response);
                    }
                    // onSuccess runs only when code() returns exactly 200. Other values that pass the
                    // isSuccessful() check get no callback.
                    if (response.code() == 200 && callback != null) {
                        callback.onSuccess(response.body().string());
                    }
                    response.body().close();
                } catch (IOException e2) {
                    a_2.a(e2);
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }
        });
    }

    /**
     * Mirrors buildParamRequest, but params are sent as form params next to the attached files.
     */
    public HttpRequest buildFormRequest(String url, HashMap<String, String> params, HashMap<String, File> files, NetCallback<String> callback) {
        HttpRequest request = new HttpRequest();
        if (TextUtils.isEmpty(url)) {
            request = null;
        } else {
            request.setUrl(url);
            if (params != null && params.size() > 0) {
                addFormParams(request, params);
            }
            if (files != null && files.size() > 0) {
                addFiles(request, files);
            }
        }
        return request;
    }

    public void addFormParams(HttpRequest request, HashMap<String, String> params) {
        // params must not be null; buildFormRequest checks size before calling, and a null key or
        // value becomes the text "null".
        for (Map.Entry<String, String> entry : params.entrySet()) {
            request.addFormParam("" + entry.getKey(), "" + entry.getValue());
        }
    }

    /**
     * The fields are added as logged fields, the params as string params, the files as
     * attachments.
     */
    public void requestAsyncWithFields(String url, HashMap<String, String> fields, HashMap<String, String> params, HashMap<String, File> files, NetCallback<String> callback) {
        // Returns at once; the callback runs later on a pool thread, not on the caller's thread.
        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpRequestUtil.this.requestString(url, fields, params, files, callback);
            }
        });
    }

    /**
     * String params, then File attachments, then the callback.
     */
    public void requestAsync(String url, HashMap<String, String> params, HashMap<String, File> files, NetCallback<String> callback) {
        // Same threading as requestAsyncWithFields: the callback is invoked from a background
        // worker.
        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpRequestUtil.this.performRequest(url, params, files, callback);
            }
        });
    }

    /**
     * For example, params {a=1} with no files go to buildParamRequest, params {a=1} plus one file
     * go to buildFormRequest, and both empty go to buildSimpleRequest, which then has no query
     * params to add.
     */
    public HttpRequest buildRequestByParams(String url, HashMap<String, String> params, HashMap<String, File> files, NetCallback<String> callback) {
        HttpRequest request = null;
        if ((params == null || params.isEmpty()) && (files == null || files.isEmpty())) {
            request = buildSimpleRequest(url, params, callback);
        } else {
            request = buildRequestByFiles(url, params, files, callback);
        }
        return request;
    }

    public HttpRequest buildRequestByFiles(String url, HashMap<String, String> params, HashMap<String, File> files, NetCallback<String> callback) {
        // A null or empty files map keeps the string-param encoding; only a request with
        // attachments becomes a form request.
        if (files == null || files.size() <= 0) {
            return buildParamRequest(url, params, files, callback);
        }
        return buildFormRequest(url, params, files, callback);
    }
}
