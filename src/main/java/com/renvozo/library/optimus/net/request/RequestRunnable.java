/*
 * When run, executes one HTTP request synchronously on the shared HttpClient and reports to a
 * RequestCallback. A non-2xx response is reported with its status code and the response's
 * toString. A 2xx body is parsed with Gson as a ResponseData wrapping responseType. Its err_code
 * then decides between onSuccess with the data and onError with the server's code and message. A
 * null callback drops all results.
 */
package com.renvozo.library.optimus.net.request;

import com.renvozo.library.optimus.sampler.util.Logger;
import com.renvozo.library.optimus.util.GsonFactory;
import com.renvozo.library.optimus.util.TypeUtil;
import com.renvozo.net.http.HttpClient;
import com.renvozo.net.http.HttpRequest;

import java.lang.reflect.Type;

import okhttp3.Response;

public class RequestRunnable<T> implements Runnable {
    private HttpRequest request;
    private RequestCallback<T> callback;
    private Class<?> responseType;

    public RequestRunnable(HttpRequest request, Class<?> responseType, RequestCallback<T> callback) {
        this.request = request;
        this.callback = callback;
        this.responseType = responseType;
    }

    @Override
    public void run() {
        // Set just before onSuccess, so an exception thrown inside the caller's onSuccess does not
        // also trigger onError.
        boolean successDelivered = false;
        try {
            Response response = HttpClient.getInstance().newCall(request).execute();
            boolean requestSuccess = response.isSuccessful();
            if (!requestSuccess) {
                int code = response.code();
                String message = response.toString();
                // The failing response is closed here because its body is never read.
                response.close();
                onError(code, message);
            } else {
                String responseBody = response.body().string();
                //noinspection unchecked
                Type type = TypeUtil.newParameterizedType(null, ResponseData.class, responseType);
                ResponseData<T> responseData = GsonFactory.newGson().fromJson(responseBody, type);
                if (callback != null) {
                    if (responseData.isSuccess()) {
                        successDelivered = true;
                        callback.onSuccess(responseData.data);
                    } else {
                        // This is a server-side failure: the parsed err_code and err_msg are
                        // reported, not the HTTP status.
                        callback.onError(responseData.errCode, responseData.errMsg);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception ends up here, including network, body-read and parse failures, and is
            // reported as code -1 with a null message, unless success was already delivered.
            Logger.logException("BaseRequestRunnable", e);
            if (!successDelivered) {
                onError(-1, null);
            }
        }
    }

    private void onError(int code, String message) {
        if (callback != null) {
            callback.onError(code, message);
        }
    }
}
