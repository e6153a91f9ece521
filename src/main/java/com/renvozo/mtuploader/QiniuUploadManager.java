package com.renvozo.mtuploader;

import com.renvozo.mtuploader.bean.MtUploadBean;
import com.qiniu.android.c.h;
import com.qiniu.android.c.i;
import com.qiniu.android.c.k;
import com.qiniu.android.c.l;

import com.renvozo.mtuploader.log.UploadLog;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class QiniuUploadManager implements Uploader {

    private static QiniuUploadManager instance;
    protected k client;

    /**
     * Leaves client unset. MeituUploadManager assigns it in its own constructor.
     */
    public QiniuUploadManager() {
    }

    public QiniuUploadManager(String path) {
        String[] ip = {"203.0.113.10"};
        com.qiniu.android.b.c_2 dns = new com.qiniu.android.b.c_2(path, ip);
        com.qiniu.android.b.b_2 zone = new com.qiniu.android.b.b_2(dns, null);
        com.qiniu.android.c.c_2 keyGen = new com.qiniu.android.c.c_2() {
            @Override
            public String a(String key, File file) {
                // The key argument is ignored, so records are keyed by this prefix plus the
                // absolute path, which UploadHelper.clearCache rebuilds.
                return "qiniu" + file.getAbsolutePath();
            }
        };

        UploadLog.logDebug("QnUploadManager", "myPid:" + android.os.Process.myPid());
        UploadLog.logDebug("QnUploadManager", "uploadCloudConnectTimeout:" + MtUploadService.getGlobalConfig()
                .getUploadCloudConnectTimeout());
        UploadLog.logDebug("QnUploadManager", "uploadCloudResponseTimeout:" + MtUploadService.getGlobalConfig()
                .getUploadCloudResponseTimeout());
        com.qiniu.android.c.a_2 config = new com.qiniu.android.c.a_2.a_3().a(512 * 1024)
                .a(UploadHelper.getRecorder(), keyGen)
                .a(zone)
                .d(0)
                .b(MtUploadService.getGlobalConfig().getUploadCloudConnectTimeout())
                .c(MtUploadService.getGlobalConfig().getUploadCloudResponseTimeout())
                .a();
        client = new k(config);
    }

    /**
     * path is used only on the first call.
     */
    public static QiniuUploadManager getInstance(String path) {
        if (instance == null) {
            instance = new QiniuUploadManager(path);
        }
        return instance;
    }

    @Override
    public void upload(final MtUploadBean bean, final String accessKey, String domain) {
        final UploadCallback callback = bean.getCallback();
        final String file = bean.getFile();
        final String uploadKey = bean.getUploadKey();

        h completion = new h() {
            @Override
            public void a(String key, com.qiniu.android.http.g info, JSONObject res) {
                // res is read only on success. On failure the code comes from info.a and the
                // message from info.toString().
                if (info.b()) {
                    callback.onSuccess(file, res.toString());
                } else {
                    callback.onFailure(file, info.a, info.toString());
                }
            }
        };

        l opt = new l(null, null, false, new i() {
            @Override
            public void a(String s, double v) {
                // The fraction is truncated to a whole percent, so 0.999 becomes 99.
                callback.onProgress(file, (int) (v * 100));
            }
        }, new RecordCanceller(uploadKey, file));

        // onStart runs synchronously, before the request is handed to the client.
        callback.onStart(file);
        client.a(file, accessKey, domain, completion, opt);
    }


    /**
     * 记录中存在对应的上传时移除该记录并返回取消
     */
    class RecordCanceller implements com.qiniu.android.c.g {
        private String uploadKey;
        private String fileName;

        public RecordCanceller(String uploadKey, String fileName) {
            this.uploadKey = uploadKey;
            this.fileName = fileName;
        }

        /**
         * Returns true once for a matching record and removes it, so the next check returns false
         * unless addRecord is called again.
         */
        @Override
        public boolean a() {
            List<MtUploadBean> records = UploadHelper.getRecords();
            if (records != null) {
                Iterator<MtUploadBean> it = records.iterator();
                while (it.hasNext()) {
                    MtUploadBean bean = it.next();
                    // Records from addRecord may hold a null key or file, hence these checks.
                    if (bean.getUploadKey() != null && bean.getUploadKey().equals(uploadKey)) {
                        if (bean.getFile() != null && bean.getFile().equals(fileName)) {
                            // Removing through the list instead of the iterator works only because
                            // the method returns right after.
                            records.remove(bean);
                            return true;
                        }
                    }
                }
            }

            return false;
        }
    }
}
