/*
 * Uploads a local avatar image in two requests. The first asks for an upload token and sends the
 * stored push token. The second uploads the file using the token and key from that answer. If the
 * upload returns a key, the key is appended to a fixed CDN base and the resulting URL goes to
 * onUploadSucceeded. A null token bean, a missing key or an upload error ends in onUploadFailed.
 */
package com.renvozo.makeup.setting.account.countrycode;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeup.api.APIException;
import com.renvozo.makeup.api.ApiCallback;
import com.renvozo.makeup.api.UploadApi;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.bean.ErrorBean;
import com.renvozo.makeup.bean.UploadTokenBean;
import com.renvozo.makeup.push.token.PushTokenStore;
import com.renvozo.makeupcore.widget.toast.ToastHelper;

public class AvatarUploadUtil {

    /**
     * callback must not be null, because each outcome calls it without a check.
     */
    public static void uploadAvatar(final String localImagePath, final FragmentManager fragmentManager, final UploadCallback callback) {
        String pushToken = PushTokenStore.getPushToken(MakeupApplication.getCurrentApplication());
        UploadApi api = new UploadApi();
        api.requestAvatarToken(pushToken, new ApiCallback<UploadTokenBean>() {
            @Override
            public void onSuccess(int resultcode, @NonNull final UploadTokenBean avatarToken) {
                super.onSuccess(resultcode, avatarToken);
                // A null token bean is logged and reported as failure instead of starting the
                // upload.
                if (avatarToken != null) {
                    Debug.info("AvatarUploadUtil", "start upload avatar" + " localImg:" + localImagePath);

                    UploadApi uploadApi = new UploadApi();
                    // Sends the file at localImagePath with the upload token and key from the
                    // first response; the result is read as another UploadTokenBean.
                    uploadApi.uploadFileWithKey(avatarToken.getUpload_token(), avatarToken.getKey(), localImagePath, new ApiCallback<UploadTokenBean>() {
                        @Override
                        public void onSuccess(int resultcode, @NonNull UploadTokenBean fileInfoBean) {
                            // A response without a key ends here and reports failure.
                            if (fileInfoBean == null || TextUtils.isEmpty(fileInfoBean.getKey())) {
                                callback.onUploadFailed();
                                return;
                            }
                            Debug.info("AvatarUploadUtil",
                                    "onComplete upload avatar" + ":" + "http://cdn.service.example/" + fileInfoBean.getKey());
                            // The public URL is the fixed CDN base followed by the returned key;
                            // for example, key "a/b.jpg" gives the base plus "a/b.jpg".
                            String url = "http://cdn.service.example/" + fileInfoBean.getKey();
                            callback.onUploadSucceeded(url);
                        }


                        // Of the three error handlers, this one only logs, while notifyError and
                        // notifyApiError also show a toast. Each of them calls onUploadFailed.
                        @Override
                        public void onApiError(ErrorBean error) {
                            super.onApiError(error);
                            callback.onUploadFailed();
                            Debug.error("AvatarUploadUtil", ">>>onAPIError = " + error.getError_detail());
                        }

                        @Override
                        public void notifyError(APIException apiE) {
                            super.notifyError(apiE);
                            Debug.info("AvatarUploadUtil", "apiE：" + apiE.toString());
                            ToastHelper.show(apiE.getErrorType());
                            callback.onUploadFailed();
                        }

                        @Override
                        public void notifyApiError(ErrorBean e) {
                            super.notifyApiError(e);
                            Debug.error("AvatarUploadUtil", ">>>update userInfo = " + e.getError());
                            ToastHelper.show(e.getError());
                            callback.onUploadFailed();
                        }
                    });
                } else {
                    Debug.info("AvatarUploadUtil", "bean is null");
                    callback.onUploadFailed();
                }
            }
        });
    }
}
