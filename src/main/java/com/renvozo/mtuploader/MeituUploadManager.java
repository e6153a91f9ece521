/*
 * Builds a Qiniu UploadManager bound to one fixed upload host, with 512 KiB chunks, no retries,
 * timeouts from MtUploadService's global config, and resumable-upload records kept in
 * UploadHelper's shared recorder. upload() is inherited unchanged from QiniuUploadManager, so this
 * class differs only in the "meitu" prefix it puts on record keys.
 */
package com.renvozo.mtuploader;

import com.renvozo.mtuploader.log.UploadLog;
import android.net.Uri;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.KeyGenerator;
import com.qiniu.android.storage.UploadManager;

import java.io.File;

public class MeituUploadManager extends QiniuUploadManager {

    private static MeituUploadManager instance;

    public MeituUploadManager(String path) {
        // path is the upload address (scheme, host and port); the zone takes the host and port
        Uri address = Uri.parse(path);
        FixedZone zone = new FixedZone(new String[]{address.getAuthority()});
        // Record keys are "meitu" plus the absolute path, the form UploadHelper.clearCache
        // deletes, so clearing works only when it is given the absolute path.
        KeyGenerator keyGen = new KeyGenerator() {
            @Override
            public String gen(String key, File file) {
                return "meitu" + file.getAbsolutePath();
            }
        };

        UploadLog.logDebug("MtUploadManager", "myPid:" + android.os.Process.myPid());
        UploadLog.logDebug("MtUploadManager", "uploadCloudConnectTimeout:" + MtUploadService.getGlobalConfig()
                .getUploadCloudConnectTimeout());
        UploadLog.logDebug("MtUploadManager", "uploadCloudResponseTimeout:" + MtUploadService.getGlobalConfig()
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
     * The first path wins: later calls return the cached instance even if they pass a different
     * address.
     */
    public static MeituUploadManager getInstance(String path) {
        if (instance == null) {
            instance = new MeituUploadManager(path);
        }
        return instance;
    }
}
