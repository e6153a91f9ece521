/*
 * Uploads the current photo and a hair-colour mask through DataCollection. A static block
 * registers crypt callbacks when the class loads. uploadPic checks consent, then on a background
 * thread saves a scaled copy of the current image and copies the mask into one data directory. On
 * Wi-Fi it calls uploadHairColorData, which hands both files to DataCollection and deletes that
 * directory after a successful upload. Off Wi-Fi it queues a type 2 row in DaoManager while fewer
 * than three such rows are waiting.
 */
package com.renvozo.makeup.upload;

import android.text.TextUtils;

import com.renvozo.library.labdataanalysis.DataCollection;
import com.renvozo.library.labdataanalysis.listener.OnUploadFileListener;
import com.renvozo.library.labdataanalysis.model.BaseUploadModel;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.app.PackageUtils;
import com.renvozo.library.util.bitmap.BitmapUtils;
import com.renvozo.library.util.device.ScreenUtil;
import com.renvozo.library.util.file.FileUtil;
import com.renvozo.library.util.net.NetworkUtils;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.bean.DaoManager;
import com.renvozo.makeup.bean.UploadPicBean;
import com.renvozo.makeup.image.MtImageControl;
import com.renvozo.makeup.location.LocationCache;
import com.renvozo.makeup.settings.MakeupPreferences;
import com.renvozo.makeup.util.FilePathUtils;
import com.renvozo.makeup.util.LanguageUtils;
import com.renvozo.secret.MtSecret;

import java.io.File;
import java.io.IOException;

/**
 * 上传染发数据
 */
public class UploadHairColorUtil {

    static {
        // Runs once when the class is loaded, so the callbacks are registered before any upload
        // method uses DataCollection; both delegate straight to MtSecret.
        DataCollection.getInstance().init(new DataCollection.MtSecretCallBack() {
            @Override
            public String DesEnCrypt(String plaintext, String encoder) {
                return MtSecret.DesEnCrypt(plaintext, encoder);
            }

            @Override
            public boolean shiftCrypt(String mode) {
                return MtSecret.shiftCrypt(mode);
            }
        });
    }

    /**
     * 上传实验室
     * @param path   蒙版图路径
     */
    public static void uploadPic(final String path) {
        // Consent is checked first, so nothing is written to disk when the user has not agreed.
        if (!MakeupPreferences.isUserPlan()) {
            Debug.a("hsl", "==客户端不同意上传");
            return;
        }
        // An empty path or an invalid file returns before any thread is started.
        if (TextUtils.isEmpty(path) || !FileUtil.isValidFile(path)) {
            return;
        }
        // Encoding the image, copying files and writing to the database all happen off the calling
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // All three files live under this directory, which onUploadSuccess later deletes
                // recursively.
                final String tempPath = FilePathUtils.getDataDirName();
                String filePathVendor = tempPath + FilePathUtils.getDataFileName();
                String uploadMaskPath = tempPath + FilePathUtils.getMaskDataFileName();
                // Returns filePathVendor on success or "" on failure; an empty path later fails
                // the file check in uploadHairColorData, so nothing is uploaded.
                String uploadPath = prepareUploadPic(filePathVendor);
                try {
                    // A failed copy is only printed; the missing mask file then fails the validity
                    // check in uploadHairColorData.
                    FileUtil.copyFile(path, uploadMaskPath);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Debug.b("hsl", "==需要上传的图片1====" + uploadPath + "===uploadMaskPath==" + uploadMaskPath);
                if (NetworkUtils.isWifiConnected(MakeupApplication.getCurrentApplication())) {
                    uploadHairColorData(tempPath, uploadPath, uploadMaskPath);
                } else if (DaoManager.countUnuploadedPics(2) < 3) {
                    // 非 wifi 下存库，等待上传
                    UploadPicBean uploadPicBean = new UploadPicBean();
                    // Three comma-joined paths, in the order directory, original, mask; whatever
                    // reads the row must split them in that order.
                    uploadPicBean.setPicPath(tempPath + "," + filePathVendor + ","
                            + uploadMaskPath);
                    // Type 2 marks hair-colour rows, apart from the type 0 and type 1 rows written
                    // by UploadPicManager; rows are inserted with state 0.
                    uploadPicBean.setType(2);
                    uploadPicBean.setState(0);
                    DaoManager.insertUploadPicBean(uploadPicBean);

                    Debug.c("hsl", "=非wifi=UploadPicBean==" + uploadPicBean.toString());
                }
            }
        }).start();
    }

    /**
     * 上报原图和蒙版图到实验室
     */
    public static void uploadHairColorData(final String tempPath, final String uploadPath, final String uploadMaskPath) {
        if (!FileUtil.isValidFile(uploadPath) || !FileUtil.isValidFile(uploadMaskPath)) {
            return;
        }

        // Consent is checked again because this public method can be called without going through
        // uploadPic.
        if (!MakeupPreferences.isUserPlan()) {
            Debug.a("hsl", "==客户端不同意上传");
            return;
        }
        // Read once and captured as final, so the function and the model built below both use the
        // same area.
        final String userArea = LocationCache.getCountryCode();
        // The app name, module id and app id given here are repeated on the model that buildModule
        // returns.
        DataCollection.getInstance().createDCFunc(
                "MakeupPlus",
                "haircolor",
                userArea,
                "YOUR_LAB_APP_ID")
                .AddDCModle(new DataCollection.LabOperationCallBack() {
                    @Override
                    public BaseUploadModel getDCModel(String dcTempPath) {
                        return buildModule(dcTempPath);
                    }

                    public UploadHairColorMoudle buildModule(String dcTempPath) {
                        UploadHairColorMoudle uploadPicMoudle = new UploadHairColorMoudle();
                        uploadPicMoudle.setAppID("YOUR_LAB_APP_ID");
                        uploadPicMoudle.setAppName("MakeupPlus");
                        uploadPicMoudle.setModuleID("haircolor");
                        uploadPicMoudle.setSystemVersion(ScreenUtil.getOsVersion());
                        uploadPicMoudle.setDevice(ScreenUtil.getDeviceModel());
                        uploadPicMoudle.setAppLanguage(LanguageUtils.getCurrentIsoLanguage());
                        uploadPicMoudle.setAppBuildVersion(PackageUtils.getVersionName());
                        uploadPicMoudle.setAppVersion(PackageUtils.getVersionName());
                        uploadPicMoudle.setUserArea(userArea);

                        // Fixed names inside the supplied directory, so each model holds exactly
                        // one ori.jpg and one mask.jpg.
                        String mUploadOriName = dcTempPath + "/ori.jpg";
                        String mUploadMaskName = dcTempPath + "/mask.jpg";

                        // The finally block deletes both source files whether or not the copy
                        // succeeded; after a failure the model still points at the target names.
                        try {
                            FileUtil.copyFile(uploadPath, mUploadOriName);
                            FileUtil.copyFile(uploadMaskPath, mUploadMaskName);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            FileUtil.deleteFile(uploadPath);
                            FileUtil.deleteFile(uploadMaskPath);
                        }
                        uploadPicMoudle.maskImagePath = mUploadMaskName;
                        uploadPicMoudle.oriImagePath = mUploadOriName;
                        return uploadPicMoudle;
                    }

                }).commit(MakeupApplication.getCurrentApplication(), true, new OnUploadFileListener() {
            @Override
            public boolean onUploadInNoWifi() {
                // 只在wifi下提交数据
                return false;
            }

            @Override
            public void onUploadSuccess(String funcId) {
                Debug.b("hsl", "提交到实验室成功：" + "funcName:" + funcId);
                // Only success removes the data directory, together with anything still in it; on
                // failure it is left in place.
                if (FileUtil.isValidFile(tempPath)) {
                    FileUtil.deleteRecursively(FileUtil.toFile(tempPath), true);
                }
            }

            @Override
            public void onUploadFail(String funcId, String reason) {
                // A failure is only logged; nothing here retries the upload or re-queues it.
                Debug.b("hsl", "提交到实验室失败：" + "reason:" + reason + " ,funcName:" + funcId);
            }
        });
    }

    /**
     * 把当前图片缩放后保存到指定路径
     * @return 保存成功返回该路径，失败返回空串
     */
    private static String prepareUploadPic(String uploadPath) {
        String previewPath = uploadPath;
        int width = 0;
        int height = 0;

        // Any existing file is removed and an empty one created before the current image is saved
        // to that path.
        File f = new File(uploadPath);
        if (f.exists()) {
            FileUtil.deleteFile(uploadPath);
        }
        FileUtil.createFile(uploadPath);
        // Caps the longer side at 960. For example, a 3000x2000 image gives 0.32, while 800x600
        // gives 1.2, clamped to 1 so the image is never enlarged; a 0 size gives Infinity, which
        // is also clamped to 1.
        float scale = 960f / Math.max(MtImageControl.getInstance().getRealWidth(), MtImageControl.getInstance().getRealHeight());
        Debug.b("hsl", "scale====" + scale);
        if (scale > 1) {
            scale = 1;
        }
        boolean savePicSucceed = MtImageControl.getInstance().saveCurrentImage(uploadPath, scale,
                85, 0, 1.0f);
        if (savePicSucceed) {
            // The size is read back from the saved file; an unreadable or zero width or height
            // counts as a failure and returns "".
            int[] imageSize = BitmapUtils.getImageSize(uploadPath);
            if (null != imageSize && imageSize.length == 2) {
                width = imageSize[0];
                height = imageSize[1];
            }
            Debug.f("UploadHairColorUtil", ">>>uploadPic width =" + width + " height=" + height);
            if (width == 0 || height == 0) {
                Debug.f("UploadHairColorUtil", ">>>uploadPic with or height = 0");
                previewPath = "";
            } else {
                Debug.f("UploadHairColorUtil", ">>>save upload pic path = " + uploadPath);
            }
        } else {
            Debug.f("UploadHairColorUtil", ">>>>save upload pic fail");
            previewPath = "";
        }
        return previewPath;
    }
}
