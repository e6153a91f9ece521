/*
 * Sends upload-related requests. The token requests and the face-data report fill RequestParams,
 * pass them through RequestParametersUtil.generateDesKey last, and POST them via requestWithPath.
 * The two file-upload methods first check that the local path exists and report a missing file
 * straight to notifyApiError. They then hand the file to BaseApi.upload or to an uploader helper
 * that reports back through an UploadCallback.
 */
package com.renvozo.makeup.api;

import android.text.TextUtils;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeup.R;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.bean.CommonBean;
import com.renvozo.makeup.bean.ErrorBean;
import com.renvozo.makeup.bean.UploadTokenBean;
import com.renvozo.makeup.config.AppConfig;
import com.renvozo.makeup.upload2.QiniuUploader;
import com.renvozo.makeup.upload2.UploadCallback;
import com.renvozo.makeup.util.RequestParametersUtil;

import java.io.File;
import java.util.HashMap;

public class UploadApi extends BaseApi {

    public void requestUploadToken(long uid, String token, String log, ApiCallback<UploadTokenBean> callback) {
        // The test config selects the staging host, and the production host is used otherwise.
        String url = AppConfig.isTestConfigLoaded() ? "https://staging.beautyapp.example/facepp/get_upload_token" : "https://prod.beautyapp.example/facepp/get_upload_token";
        RequestParams params = new RequestParams();

        // tag is sent only for a positive uid.
        if (uid > 0) {
            params.putLong("tag", uid);
        }
        // An empty token is replaced by the current time in milliseconds, written as text.
        params.putString("token", TextUtils.isEmpty(token) ? String.valueOf(System.currentTimeMillis()) : token);
        RequestParametersUtil.generateDesKey(params);
        requestWithPath(url, params, "POST", callback);
    }

    public void reportFaceppData(long uid, String token, String key, String face, String log, ApiCallback<CommonBean> callback) {
        RequestParams params = new RequestParams();
        params.putString("token", TextUtils.isEmpty(token) ? String.valueOf(System.currentTimeMillis()) : token);

        if (uid > 0) {
            params.putLong("tag", uid);
        }
        params.putString("key",key);
        params.putString("face", face);
        params.putString("log", log);
        RequestParametersUtil.generateDesKey(params);
        requestWithPath("https://prod.beautyapp.example/facepp/facepp_data", params, "POST", callback);
    }


    public void requestAvatarToken(String token, ApiCallback<UploadTokenBean> callback) {
        String url = AppConfig.isTestConfigLoaded() ? "https://staging.beautyapp.example/facepp/get_upload_token" : "https://prod.beautyapp.example/facepp/get_upload_token";
        RequestParams params = new RequestParams();
        // type=avatar is put first, and unlike requestUploadToken no tag is sent.
        params.putString("type", "avatar");
        params.putString("token", TextUtils.isEmpty(token) ? String.valueOf(System.currentTimeMillis()) : token);
        RequestParametersUtil.generateDesKey(params);
        requestWithPath(url, params, "POST", callback);
    }

    public void uploadFile(String token, String key, String path, ApiCallback<UploadTokenBean> callback) {
        // A missing path is reported on the calling thread straight to notifyApiError. onApiError,
        // onFinish and the progress dismissal are not reached, and a null callback means no report
        // at all.
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            // error
            ErrorBean errorBean = new ErrorBean();
            errorBean.setError(MakeupApplication.getCurrentApplication().getApplicationContext().getString(R.string.upload_error_path));
            if (callback != null) {
                callback.notifyApiError(errorBean);
            }
            return;
        }

        String domainQiniu = "https://up.qbox.me";
        HashMap<String, File> uploadFile = new HashMap<String, File>();
        uploadFile.put("file", new File(path));
        RequestParams params = new RequestParams();
        // token is sent only when non-empty, while key is always put. A null key stays a pair and
        // is left out by encode.
        if (!TextUtils.isEmpty(token)) {
            params.putString("token", token);
        }
        params.putString("key", key);
        // The file goes under the form name file to the fixed upload domain.
        upload(domainQiniu, params, uploadFile, callback);
    }

    /**
     * 无人脸照片上传token
     */
    public void requestNoFaceToken(long uid,String token,String log,ApiCallback<UploadTokenBean> callback){
        RequestParams params = new RequestParams();
        if (uid > 0) {
            params.putLong("tag", uid);
        }
        // Same fields as requestUploadToken, plus log, which is sent here.
        params.putString("token", TextUtils.isEmpty(token) ? String.valueOf(System.currentTimeMillis()) : token);
        params.putString("log",log);
        RequestParametersUtil.generateDesKey(params);
       requestWithPath("https://prod.beautyapp.example/facepp/get_noface_upload_token",params,"POST",callback);
        Debug.c("hsl","uid=="+"token=="+"log==="+log);
    }


    /**
     * 七牛上传
     * @param path 本地文件path
     */
    public void uploadFileWithKey(String token,String key,String path,final ApiCallback<UploadTokenBean> callback){
        // Same missing-path rule as uploadFile: the report goes directly to notifyApiError, with
        // no null-safe fallback beyond the check.
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            // error
            ErrorBean errorBean = new ErrorBean();
            errorBean.setError(MakeupApplication.getCurrentApplication().getApplicationContext().getString(R.string.upload_error_path));
            if (callback != null) {
                callback.notifyApiError(errorBean);
            }
            return;
        }
        Debug.b("hsl","===key==="+key);

        // callback is dereferenced in both results, so it must be non-null past the path check.
        // Success wraps the returned key in a new UploadTokenBean, and failure copies the status
        // and raw response into an ErrorBean. A success goes to onSuccess, a failure to
        // notifyApiError (as the missing-path check above reports it).
        QiniuUploader.upload(key, token, path, new UploadCallback() {
            @Override
            public void onSuccess(int statusCode, String key) {
                UploadTokenBean bean = new UploadTokenBean();
                bean.setKey(key);
                // Whatever thread the uploader uses, no handler message is queued here, unlike
                // parseResponse, so notifySuccess and onFinish are not reached for this upload.
                callback.onSuccess(statusCode,bean);
            }

            @Override
            public void onFailure(int statusCode, String key, String response) {
                ErrorBean errorBean = new ErrorBean();
                errorBean.setStatusCode(statusCode);
                errorBean.setError_detail(response);
                callback.notifyApiError(errorBean);
            }
        });
    }

}
