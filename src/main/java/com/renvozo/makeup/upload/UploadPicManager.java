/*
 * Sends the current photo to a server in a no-face flow and a face flow. The send methods check
 * consent, then choose by network. On Wi-Fi with the upload switch on, a background thread writes
 * the scaled file and calls the matching upload method. Off Wi-Fi, a row is queued in DaoManager
 * (type 0 for no-face, type 1 for face) while fewer than three unuploaded rows of that type exist.
 * Each upload requests a token from UploadApi, then uploads the file using that token and its key.
 * In the face flow the first successful key is kept in preferences, and later calls only report
 * landmark data against it.
 */
package com.renvozo.makeup.upload;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.renvozo.core.util.CryptUtil;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.bitmap.BitmapUtils;
import com.renvozo.library.util.file.FileUtil;
import com.renvozo.library.util.net.NetworkUtils;
import com.renvozo.makeup.R;
import com.renvozo.makeup.api.APIException;
import com.renvozo.makeup.api.ApiCallback;
import com.renvozo.makeup.api.UploadApi;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.bean.CommonBean;
import com.renvozo.makeup.bean.DaoManager;
import com.renvozo.makeup.bean.ErrorBean;
import com.renvozo.makeup.bean.UploadPicBean;
import com.renvozo.makeup.bean.UploadTokenBean;
import com.renvozo.makeup.beauty.common.tips.PhotoInfoBuilder;
import com.renvozo.makeup.beauty.v3.FaceLandmarkCache;
import com.renvozo.makeup.beauty.v3.material.FileSaver;
import com.renvozo.makeup.image.MtImageControl;
import com.renvozo.makeup.push.token.PushTokenStore;
import com.renvozo.makeup.setting.account.countrycode.AccountHelper;
import com.renvozo.makeup.settings.MakeupPreferences;
import com.renvozo.makeup.util.FilePathUtils;
import com.renvozo.makeup.util.PathUtil;

import java.io.File;

public class UploadPicManager {
    private static final String logTag = UploadPicManager.class.getName();
    /**
     * Written by encryptAndScalePic on whichever thread calls it; if the size cannot be read, the
     * previous values remain and are only logged.
     */
    private static int imageWidth = 0;
    private static int imageHeight = 0;
    /**
     * Written by the face-upload thread in sendFacePicData; uploadFacePic's parameter of the same
     * name hides this field.
     */
    private static String facePosition = "";

    /**
     * Only logs the error; no caller retries after it.
     */
    public static void logUploadError(String error) {
        Debug.f(logTag, ">>>uploadPic error = " + error);
    }

    /**
     * 上传无脸图：先获取上传 token，再上传图片文件
     */
    public static void uploadNoFacePic(final String imagePath, final String logs) {
        // With no network this gives up and logs a localized message; unlike the send methods, it
        // does not queue anything.
        if (!NetworkUtils.isNetworkAvailable(MakeupApplication.getCurrentApplication())) {
            logUploadError(MakeupApplication.getCurrentApplication().getResources()
                    .getString(R.string.error_network));
            return;
        }
        String pushToken = PushTokenStore.getPushToken(MakeupApplication
                .getCurrentApplication());

        UploadApi uploadApi = new UploadApi();
        // This first request gets a token using the account id, push token and logs; only its
        // onSuccess starts the file upload, with the returned token and key.
        uploadApi.requestNoFaceToken(
                AccountHelper.getAccountId(),
                pushToken,
                logs,
                new ApiCallback<UploadTokenBean>() {
                    @Override
                    public void onSuccess(int statusCode, @NonNull UploadTokenBean bean) {
                        // @NonNull is not enforced at runtime, so a null bean is still checked and
                        // logged.
                        if (bean != null) {
                            new UploadApi().uploadFile(bean.getUpload_token(),
                                    bean.getKey(), imagePath,
                                    new ApiCallback<UploadTokenBean>() {
                                        @Override
                                        public void onSuccess(int statusCode,
                                                              @NonNull UploadTokenBean nopointDataGuidBean) {
                                            super.onSuccess(statusCode, nopointDataGuidBean);
                                            // The file is deleted only after a successful upload;
                                            // any failure leaves it on disk.
                                            FileUtil.deleteFile(imagePath);
                                            Debug.f("hsl", ">>>>delete  imageUrl====" + imagePath);
                                            Debug.f("hsl", ">>>>UploadPic noface success");
                                        }

                                        @Override
                                        public void parseResponse(int statusCode, String text) {
                                            super.parseResponse(statusCode, text);
                                        }
                                    });
                        } else {
                            logUploadError("bean is null");
                        }
                    }

                    @Override
                    public void parseResponse(int statusCode, String text) {
                        super.parseResponse(statusCode, text);
                        // Logs the raw status and body after the base class has handled them.
                        Debug.f("hsl", ">>onResponse>>statusCode==" + statusCode + "==text==" + text);
                    }

                    @Override
                    public void onRequestError(APIException e) {
                        logUploadError("getUploadNoFaceToken postException = " + e.getErrorType());
                        Debug.c(e.getResponse());
                    }

                    @Override
                    public void onApiError(ErrorBean errorBean) {
                        logUploadError("getUploadNoFaceToken APIError = " + errorBean.getError());
                        Debug.c(errorBean.getError());
                    }
                });

    }

    /**
     * 上传有脸图；图片已上传过时只上报点位数据
     */
    public static void uploadFacePic(final String facePosition, final String filePath, final String logs) {
        if (!NetworkUtils.isNetworkAvailable(MakeupApplication.getCurrentApplication())) {
            logUploadError(MakeupApplication.getCurrentApplication().getResources()
                    .getString(R.string.error_network));
            return;
        }


        final long accountId = AccountHelper.getAccountId();
        final String pushToken = PushTokenStore.getPushToken(MakeupApplication
                .getCurrentApplication());

        // A stored key means the image was already uploaded; the token request and file upload are
        // skipped and filePath goes unused. sendFacePicData passes "" in that case.
        if (!TextUtils.isEmpty(MakeupPreferences.getUploadPoint())) {
            Debug.f(logTag, ">>>pic has upload send point");
            postUploadPoints(MakeupPreferences.getUploadPoint(), facePosition, logs, accountId,
                    pushToken);
        } else {
            new UploadApi().requestUploadToken(accountId, pushToken, facePosition,
                    new ApiCallback<UploadTokenBean>() {
                        @Override
                        public void onSuccess(int statusCode, @NonNull UploadTokenBean bean) {
                            if (bean != null) {
                                new UploadApi().uploadFile(bean.getUpload_token(),
                                        bean.getKey(), filePath,
                                        new ApiCallback<UploadTokenBean>() {
                                            @Override
                                            public void onSuccess(int statusCode,
                                                                  @NonNull UploadTokenBean nopointDataGuidBean) {
                                                super.onSuccess(statusCode, nopointDataGuidBean);
                                                // The key is saved before the points are posted, so
                                                // the next call takes the point-only branch even if
                                                // this report fails.
                                                MakeupPreferences.setUploadPoint(nopointDataGuidBean.getKey());

                                                postUploadPoints(nopointDataGuidBean.getKey(), facePosition, logs,
                                                        accountId, pushToken);

                                                // Deletion happens right after the report request is
                                                // started, without waiting for its result.
                                                FileUtil.deleteFile(filePath);
                                                Debug.f("hsl", ">>>>delete  imageUrl====" + filePath);
                                                Debug.f("hsl", ">>>>UploadPic face111 success");

                                            }
                                        });
                            } else {
                                logUploadError("bean is null");
                            }
                        }

                        @Override
                        public void onRequestError(APIException e) {
                            logUploadError("getUploadToken postException = " + e.getErrorType());
                            Debug.c(e.getResponse());
                        }

                        @Override
                        public void onApiError(ErrorBean errorBean) {
                            logUploadError("getUploadToken APIError = " + errorBean.getError());
                            Debug.c(errorBean.getError());
                        }
                    });
        }

    }

    /**
     * 有脸图，发送上传图片请求 （根据是否wifi，上传或存库）
     */
    public static void sendFacePicData(final boolean notBehalfTakePhotos) {

        // Without consent, nothing is written or sent.
        if (!MakeupPreferences.isUserPlan()) {
            Debug.a("hsl", "==不同意");
            return;
        }

        final String uploadPath = PathUtil.FACE_PATH_DIR
                + "/" + FilePathUtils.getDataFileName();

        if (NetworkUtils.isWifiConnected(MakeupApplication
                .getCurrentApplication())) {
            // On Wi-Fi with the upload switch off, nothing is uploaded and nothing is queued.
            if (MakeupPreferences.isUploadSwitch()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String previewPath = "";
                            // The image is written only when no key is stored; otherwise
                            // previewPath stays "" and uploadFacePic goes straight to
                            // postUploadPoints.
                            if (TextUtils.isEmpty(MakeupPreferences.getUploadPoint())) {
                                previewPath = encryptAndScalePic(uploadPath);
                                Debug.a("hsl", "=sendPicData=同意上传===uploadPath:" + uploadPath);
                                if (TextUtils.isEmpty(previewPath)) {
                                    return;
                                }
                            }
                            // Empty when FaceLandmarkCache reports no faces, in which case nothing
                            // is sent.
                            facePosition = buildFacePosition();
                            if (!TextUtils.isEmpty(facePosition)) {
                                Debug.f(logTag, ">>>facePosition = " + facePosition);

                                String logs = PhotoInfoBuilder
                                        .buildPhotoInfo(notBehalfTakePhotos);

                                uploadFacePic(facePosition, previewPath, logs);
                            }
                        } catch (Exception e) {
                            // Any exception is logged and ends the thread; nothing is queued in
                            // its place.
                            Debug.c(e);
                        }
                    }
                }).start();
            }
        } else if (DaoManager.countUnuploadedPics(1)
                < 3) {
            // Off Wi-Fi, up to three type 1 rows are queued, each storing the landmarks of the
            // current photo.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Off Wi-Fi the image is always written, even when a key is already stored.
                    String previewPath = encryptAndScalePic(uploadPath);
                    if (TextUtils.isEmpty(previewPath)) {
                        return;
                    }

                    UploadPicBean uploadPicBean = new UploadPicBean();

                    uploadPicBean
                            .setLogs(PhotoInfoBuilder
                                    .buildPhotoInfo(notBehalfTakePhotos));
                    uploadPicBean.setPicPath(previewPath);
                    // Landmarks are captured when the row is queued, not when it is uploaded
                    // later.
                    uploadPicBean.setPoints(buildFacePosition());
                    uploadPicBean.setType(1);
                    uploadPicBean.setState(0);
                    DaoManager.insertUploadPicBean(uploadPicBean);

                    Debug.c("hsl", "=feiwifi=UploadPicBean==" + uploadPicBean.toString());
                }
            }).start();
        }
    }

    /**
     * 对照片进行缩放和加密
     * @return 缩放后的图片路径，失败时为空串
     */
    public static String encryptAndScalePic(String uploadPath) {
        // The same path is used for input and output: the file is recreated, saved, then
        // overwritten with the CryptUtil result.
        String previewPath = uploadPath;
        File f = new File(previewPath);
        if (f.exists()) {
            FileUtil.deleteFile(previewPath);
        }
        FileUtil.createFile(previewPath);
        // The longer side is scaled toward 960; for example, 1920x1080 gives 0.5. Values above 1
        // are passed on unchanged.
        float scale = 960f / Math.max(MtImageControl.getInstance().getRealWidth(), MtImageControl.getInstance().getRealHeight());
        boolean savePicSucceed = MtImageControl.getInstance().saveCurrentImage(previewPath, scale,
                85, 0, 1.0f);

        // Runs even if the save failed, but the method returns "" unless the save and the rewrite
        // both succeed.
        byte[] bytes = CryptUtil.deCryptFile2Bytes(previewPath, false);
        boolean saveEncrySucceed = FileSaver.writeBytes(previewPath, bytes);
        Debug.a("hsl", "===uploadPath===" + previewPath + "==encrypt==" + saveEncrySucceed);

        if (savePicSucceed && saveEncrySucceed) {
            // The size is read from the rewritten file; a null array, a wrong length or a zero
            // dimension returns "".
            int[] imageSize = BitmapUtils.getImageSize(previewPath);
            if (null != imageSize && imageSize.length == 2) {
                imageWidth = imageSize[0];
                imageHeight = imageSize[1];
            }
            Debug.f(logTag, ">>>uploadPic width =" + imageWidth + " height=" + imageHeight);
            if (null == imageSize || imageSize.length != 2 || imageSize[0] == 0 || imageSize[1] == 0) {
                Debug.f(logTag, ">>>uploadPic with or height = 0");
                previewPath = "";
            } else {
                Debug.f(logTag, ">>>save upload pic path = " + previewPath);
            }
        } else {
            Debug.f(logTag, ">>>>save upload pic fail");
            previewPath = "";
        }
        return previewPath;
    }

    /**
     * Joins each face's landmark string; for example, two faces A and B give [[A],[B]], and zero
     * faces give "".
     */
    private static String buildFacePosition() {
        String position = "";
        for (int i = 0; i < FaceLandmarkCache.getInstance().getFaceCount(); i++) {
            if (i > 0) {
                position += ",";
            }
            position += "[" + FaceLandmarkCache.getInstance().getLandmarkString(i) + "]";
        }
        return TextUtils.isEmpty(position) ? "" : "[" + position + "]";
    }

    private static void postUploadPoints(String key, String facePosition, String logs, long accountId,
                                         String pushToken) {
        // Reports the key, positions and logs; on success only pointData is logged, and a null
        // response logs "".
        new UploadApi().reportFaceppData(accountId, pushToken, key,
                facePosition, logs,
                new ApiCallback<CommonBean>() {
                    @Override
                    public void onSuccess(int statusCode,
                                          @NonNull CommonBean staticResponse) {
                        String pointData = staticResponse != null ? staticResponse.getPointdata() : "";
                        Debug.f(logTag, ">>>>UploadPic success pointData = " + pointData);
                    }

                    @Override
                    public void onRequestError(APIException e) {
                        logUploadError("uploadPic postException =" + e.errorType);
                    }

                    @Override
                    public void onApiError(ErrorBean errorBean) {
                        logUploadError("uploadPic postAPIError = " + errorBean.getError());
                    }
                });
    }

    /**
     * 无脸图，发送上传图片请求 （根据是否wifi，上传或存库）
     */
    public static void sendNoFacePicData(final boolean notBehalfTakePhotos) {
        // The path is built before the consent check; the order has no effect because nothing is
        // written before that check.
        final String uploadNoFacePath = PathUtil.NO_FACE_PATH_DIR
                + "/" + FilePathUtils.getDataFileName();

        if (!MakeupPreferences.isUserPlan()) {
            Debug.a("hsl", "==客户端不同意上传");
            return;
        }

        if (NetworkUtils.isWifiConnected(MakeupApplication
                .getCurrentApplication())) {
            if (MakeupPreferences.isUploadSwitch()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String previewPath = encryptAndScalePic(uploadNoFacePath);
                            Debug.a("hsl", "==同意上传===uploadNoFacePath:" + uploadNoFacePath);
                            if (TextUtils.isEmpty(previewPath)) {
                                return;
                            }

                            String logs = PhotoInfoBuilder
                                    .buildPhotoInfo(notBehalfTakePhotos);
                            uploadNoFacePic(previewPath, logs);
                        } catch (Exception e) {
                            Debug.c(e);
                        }
                    }
                }).start();
            }
        } else if (DaoManager.countUnuploadedPics(0)
                < 3) {
            // 写入DB，等待上传
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Rows are queued only after the image has been written successfully, so a
                    // queued row always points at an existing file path.
                    String previewPath = encryptAndScalePic(uploadNoFacePath);
                    if (TextUtils.isEmpty(previewPath)) {
                        return;
                    }

                    UploadPicBean uploadPicBean = new UploadPicBean();

                    uploadPicBean
                            .setLogs(PhotoInfoBuilder
                                    .buildPhotoInfo(notBehalfTakePhotos));
                    uploadPicBean.setPicPath(previewPath);
                    uploadPicBean.setState(0);
                    uploadPicBean.setType(0);
                    DaoManager.insertUploadPicBean(uploadPicBean);

                    Debug.c("hsl", "=feiwifi=uploadNoFacePath==" + uploadPicBean.toString());
                }
            }).start();
        } else {
            // Queries the count a second time just for this log line; nothing is queued.
            Debug.c("hsl", "sendPicData() called with: DBHelper.getAllUnUploadPicDataCount() = ["
                    + DaoManager.countUnuploadedPics(0)
                    + "]");
        }
    }

}
