/*
 * Uploads a local file with the Qiniu storage SDK, using type as the storage key and token as the
 * upload token. It reports the HTTP status code and the same type through UploadCallback from the
 * SDK's completion handler.
 */
package com.renvozo.makeup.upload2;

import android.text.TextUtils;
import android.util.Log;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import org.json.JSONObject;

public class QiniuUploader {

    public static void upload(String type, String token, String imgPath, final UploadCallback callback) {
        Log.d("qiniu", "upload()-1->");
        // With an empty path, type or token, nothing is uploaded and the callback is never called.
        if (TextUtils.isEmpty(imgPath) || TextUtils.isEmpty(type) || TextUtils.isEmpty(token)) return;
        Log.d("qiniu", "upload()-2->");
        try {
            new UploadManager().put(imgPath, type, token, new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject jsonObject) {
                    Log.d("qiniu", key + ",\r\n " + info + ",\r\n " + jsonObject);

                    // isOK chooses the branch; a failure passes info.error as the message.
                    if (info.isOK()) {
                        Log.e("qiniu", key + " upload success");
                        callback.onSuccess(info.statusCode, type);
                    } else {
                        Log.e("qiniu", key + " upload failed");
                        callback.onFailure(info.statusCode, type, info.error);
                    }
                }
            }, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
