/*
 * Uploads one file to Qiniu storage through the SDK's UploadManager and reports the outcome to the
 * bean's UploadCallback. The path constructor builds a client for one fixed host. upload() wires
 * completion, progress and cancellation handlers and then calls put. The SDK decides cancellation
 * by polling RecordCanceller, which consumes a matching entry in UploadHelper's record list.
 * MeituUploadManager reuses upload() with its own client.
 */
package com.renvozo.mtuploader;

import com.renvozo.mtuploader.bean.MtUploadBean;
import android.net.Uri;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.KeyGenerator;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import com.renvozo.mtuploader.log.UploadLog;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class QiniuUploadManager implements Uploader {

    private static QiniuUploadManager instance;
    /**
     * Set only by the path constructors. The no-arg constructor leaves it null, so a subclass must
     * assign it before upload() is called, as MeituUploadManager does.
     */
    protected UploadManager client;

    public QiniuUploadManager() {
    }

    public QiniuUploadManager(String path) {
        // path is the upload address (scheme, host and port); the zone takes the host and port
        Uri address = Uri.parse(path);
        FixedZone zone = new FixedZone(new String[]{address.getAuthority()});
        KeyGenerator keyGen = new KeyGenerator() {
            @Override
            public String gen(String key, File file) {
                // The "qiniu" prefix matches the first key UploadHelper.clearCache deletes.
                return "qiniu" + file.getAbsolutePath();
            }
        };

        UploadLog.logDebug("QnUploadManager", "myPid:" + android.os.Process.myPid());
        UploadLog.logDebug("QnUploadManager", "uploadCloudConnectTimeout:" + MtUploadService.getGlobalConfig()
                .getUploadCloudConnectTimeout());
        UploadLog.logDebug("QnUploadManager", "uploadCloudResponseTimeout:" + MtUploadService.getGlobalConfig()
                .getUploadCloudResponseTimeout());
        Configuration config = new Configuration.Builder().chunkSize(512 * 1024)
                .recorder(UploadHelper.getRecorder(), keyGen)
                .zone(zone)
                .useHttps("https".equals(address.getScheme()))
                .retryMax(0)
                .connectTimeout(MtUploadService.getGlobalConfig().getUploadCloudConnectTimeout())
                .responseTimeout(MtUploadService.getGlobalConfig().getUploadCloudResponseTimeout())
                .build();
        client = new UploadManager(config);
    }

    /**
     * Only the first call's path is used; later calls return the same instance.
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

        UpCompletionHandler completion = new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                // res is read only on success. On failure the code comes from info.statusCode and
                // the message from info.toString().
                if (info.isOK()) {
                    callback.onSuccess(file, res.toString());
                } else {
                    callback.onFailure(file, info.statusCode, info.toString());
                }
            }
        };

        // No custom parameters or MIME type, and CRC checking off. Progress and cancellation are
        // the only options set.
        UploadOptions opt = new UploadOptions(null, null, false, new UpProgressHandler() {
            @Override
            public void progress(String s, double v) {
                // The SDK reports a fraction, which is scaled and truncated: 0.457 becomes 45.
                callback.onProgress(file, (int) (v * 100));
            }
        }, new RecordCanceller(uploadKey, file));

        // onStart runs on the caller's thread before put starts the transfer.
        callback.onStart(file);
        client.put(file, accessKey, domain, completion, opt);
    }


    /**
     * 记录中存在对应的上传时移除该记录并返回取消
     */
    class RecordCanceller implements UpCancellationSignal {
        private String uploadKey;
        private String fileName;

        public RecordCanceller(String uploadKey, String fileName) {
            this.uploadKey = uploadKey;
            this.fileName = fileName;
        }

        @Override
        public boolean isCancelled() {
            // Records stay null until the first addRecord, which gives "not cancelled". The list
            // is created as a CopyOnWriteArrayList, whose iterator works on a snapshot, so
            // removing from the list inside this loop does not break iteration.
            List<MtUploadBean> records = UploadHelper.getRecords();
            if (records != null) {
                Iterator<MtUploadBean> it = records.iterator();
                while (it.hasNext()) {
                    MtUploadBean bean = it.next();
                    // Stored entries may carry a null key or file. Those are skipped rather than
                    // matched.
                    if (bean.getUploadKey() != null && bean.getUploadKey().equals(uploadKey)) {
                        if (bean.getFile() != null && bean.getFile().equals(fileName)) {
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
