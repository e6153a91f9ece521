package com.renvozo.mtuploader;

import com.renvozo.mtuploader.log.UploadLog;
import com.qiniu.android.c.k;

import java.io.File;

/**
 * Same setup as QiniuUploadManager(path), but resume records are keyed with a different prefix.
 * This class has its own instance field, separate from the parent's.
 */
public class MeituUploadManager extends QiniuUploadManager {

    private static MeituUploadManager instance;

    public MeituUploadManager(String path) {
        String[] ip = {"203.0.113.10"};
        com.qiniu.android.b.c_2 dns = new com.qiniu.android.b.c_2(path, ip);
        com.qiniu.android.b.b_2 zone = new com.qiniu.android.b.b_2(dns, null);
        com.qiniu.android.c.c_2 keyGen = new com.qiniu.android.c.c_2() {
            @Override
            public String a(String key, File file) {
                // The key argument is ignored. UploadHelper.clearCache rebuilds this prefix plus
                // the path, so the path must stay absolute.
                return "meitu" + file.getAbsolutePath();
            }
        };

        UploadLog.logDebug("MtUploadManager", "myPid:" + android.os.Process.myPid());
        UploadLog.logDebug("MtUploadManager", "uploadCloudConnectTimeout:" + MtUploadService.getGlobalConfig()
                .getUploadCloudConnectTimeout());
        UploadLog.logDebug("MtUploadManager", "uploadCloudResponseTimeout:" + MtUploadService.getGlobalConfig()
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
     * path is used only on the first call. Later calls return that first instance whatever path
     * they pass.
     */
    public static MeituUploadManager getInstance(String path) {
        if (instance == null) {
            instance = new MeituUploadManager(path);
        }
        return instance;
    }
}
