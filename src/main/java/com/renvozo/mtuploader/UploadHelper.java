/*
 * Static helpers shared by the upload managers. It lazily creates the single FileRecorder, under
 * the app's files directory, that both managers use for resumable-upload state, and deletes that
 * state for given paths. It also holds the cancel-record list polled by RecordCanceller and
 * classifies upload error codes.
 */
package com.renvozo.mtuploader;

import com.qiniu.android.storage.Recorder;
import com.qiniu.android.storage.persistent.FileRecorder;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.mtuploader.bean.MtTokenBean;
import com.renvozo.mtuploader.bean.MtUploadBean;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;

public class UploadHelper {

    /**
     * Stays null if FileRecorder creation threw. getRecorder then returns null and tries again on
     * the next call.
     */
    private static Recorder recorder;
    private static List<MtUploadBean> records;

    public static Recorder getRecorder() {
        if (recorder == null) {
            try {
                recorder = new FileRecorder(BaseApplication.getAppInstance().getFilesDir() + "/QiniuAndroid");
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }

        return recorder;
    }

    /**
     * Both prefixes are deleted because either manager may have recorded the file. Example:
     * "/sdcard/a.jpg" removes "qiniu/sdcard/a.jpg" and "meitu/sdcard/a.jpg".
     */
    static void clearCache(String fileName) {
        if (recorder == null) {
            getRecorder();
        }

        if (recorder != null) {
            recorder.del("qiniu" + fileName);
            recorder.del("meitu" + fileName);
        }
    }

    /**
     * 记录正在进行上传的文件，去重
     */
    public static synchronized void addRecord(String uploadKey, String file) {
        if (records == null) {
            records = new CopyOnWriteArrayList<>();
        }
        MtUploadBean bean = new MtUploadBean();
        bean.setUploadKey(uploadKey);
        bean.setFile(file);
        if (!records.contains(bean)) {
            records.add(bean);
        }
    }

    static void clearCaches(List<String> clearRecord) {
        if (clearRecord != null && !clearRecord.isEmpty()) {
            for (String cls : clearRecord) {
                clearCache(cls);
            }
        }
    }

    /**
     * 可重试的错误码
     */
    public static boolean isRetryableError(int error) {
        return error == -1 || error == -1001 || error == -1003 || error == -1004 || error == -1005;
    }

    public static boolean isUnauthorized(int error) {
        return error ==  401;
    }

    public static List<MtUploadBean> getRecords() {
        return records;
    }

    public static void removeRecord(MtUploadBean bean) {
        if (records != null && !records.isEmpty()) {
            records.remove(bean);
        }
    }

    /**
     * Only error -2 saves the token for that mode and access key; every other code is ignored.
     */
    public static void handleTokenError(int error, String mode, String accessKey, MtTokenBean bean) {
        if (error == -2) {
            MtTokenUtil.saveToken(mode, accessKey, bean);
        }
    }
}
