package com.renvozo.library.labdataanalysis;

import android.net.Uri;
import android.util.Log;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.renvozo.library.labdataanalysis.http.AsynchronousCallBack;
import com.renvozo.library.labdataanalysis.listener.OnHttpCallBack;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * The lab server: the switches of the user experience plan, and upload grants for data files,
 * which go to cloud storage (Qiniu).
 */
public final class ApiService {
    private static final String TAG = "ApiService";
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private ApiService() {
    }

    static String getHost(boolean isDebug) {
        return isDebug ? "http://pre.lab.example/" : "https://lab.example/";
    }

    /**
     * Asks for the switches of the software; the callback gets the status and body text, or 0 and
     * the error text when no response came.
     */
    public static void getSwitchStatus(boolean isDebug, String softId, final AsynchronousCallBack<String> callBack) {
        HttpUrl url = HttpUrl.get(getHost(isDebug) + "switch").newBuilder()
                .addQueryParameter("softid", softId).build();
        CLIENT.newCall(new Request.Builder().url(url).get().build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callBack.onResponse(0, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    callBack.onResponse(response.code(), response.body() == null ? null : response.body().string());
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     * Gets an upload grant (host url, key, token) for the zip from the lab server, then uploads
     * the zip to that host.
     */
    public static void onUploadFileToQiNiu(boolean isDebug, final String zipFile, String softId, String funcName,
                                           final OnHttpCallBack callBack) {
        FormBody body = new FormBody.Builder().add("softid", softId).add("func", funcName).build();
        CLIENT.newCall(new Request.Builder().url(getHost(isDebug) + "upload/token").post(body).build())
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        callBack.onHttpFail(zipFile, e.toString());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String text;
                        try {
                            text = response.body() == null ? null : response.body().string();
                        } finally {
                            response.close();
                        }
                        if (!response.isSuccessful() || text == null) {
                            callBack.onHttpFail(zipFile, "token status " + response.code() + ": " + text);
                            return;
                        }
                        try {
                            JSONObject grant = new JSONObject(text);
                            upload(zipFile, grant.getString("url"), grant.getString("key"), grant.getString("token"), callBack);
                        } catch (Exception e) {
                            Log.e(TAG, "upload grant", e);
                            callBack.onHttpFail(zipFile, text);
                        }
                    }
                });
    }

    /** host: the upload address (scheme, host and port). */
    private static void upload(final String zipFile, String host, String key, String token, final OnHttpCallBack callBack) {
        Uri address = Uri.parse(host);
        Configuration config = new Configuration.Builder().zone(new FixedZone(new String[]{address.getAuthority()}))
                .useHttps("https".equals(address.getScheme())).build();
        new UploadManager(config).put(zipFile, key, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                if (info.isOK()) {
                    callBack.onHttpSuccess(zipFile);
                } else {
                    callBack.onHttpFail(zipFile, info.toString());
                }
            }
        }, null);
    }
}
