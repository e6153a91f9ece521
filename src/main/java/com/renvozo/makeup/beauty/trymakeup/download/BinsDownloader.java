/*
 * Makes sure the model bin files are on disk before a caller starts. It first checks the locally
 * stored record for category 0 and the files that record lists. Only when those are incomplete
 * does it fetch fresh metadata from ModelBinApi, save it, download the zip and unpack it into the
 * Bins folder. One BinsCallback is kept in a static field and each requestBins call replaces it;
 * direct calls and results posted through the main-thread handler both go to whichever callback is
 * current at that moment. A finished download is recorded by setting the stored record's download
 * status to 1, which isBinsReady later checks together with the file list.
 */
package com.renvozo.makeup.beauty.trymakeup.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.file.FileUtil;
import com.renvozo.library.util.net.NetworkUtils;
import com.renvozo.makeup.api.APIException;
import com.renvozo.makeup.api.ModelBinApi;
import com.renvozo.makeup.api.RefreshCallback;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.bean.ErrorBean;
import com.renvozo.makeup.bean.NativeOnline;
import com.renvozo.makeup.bean.NativeOnlineBean;
import com.renvozo.makeup.bean.dao.NativeOnlineBeanRepository;
import com.renvozo.makeup.beauty.v3.material.MaterialPaths;
import com.renvozo.makeup.common.download.manager.DownloadTaskListener;
import com.renvozo.makeup.common.download.manager.DownloadManager;
import com.renvozo.makeup.common.download.manager.DownloadTask;
import com.renvozo.makeup.util.BinNameParser;
import com.renvozo.makeupcore.util.ZipUtils;

import java.io.File;
import java.util.List;

/**
 * bins 下载工具类
 */

public class BinsDownloader {

    /**
     * Both the download target and the unzip destination; isBinsReady resolves each parsed bin
     * name against this folder.
     */
    private static final String binsDir = MaterialPaths.rootDir + "/" + "Bins" + "/";

    private static BinsDownloader sInstance;
    /**
     * Shared by every caller; the handler reads it when a message is delivered, not when it was
     * sent, so a newer requestBins caller receives the result of an older download.
     */
    private static BinsCallback sCallback;

    private BinsDownloader() {

    }

    /**
     * Creates the single instance on the first call and returns the same one afterwards.
     */
    public static BinsDownloader getInstance() {
        if (sInstance == null) {
            sInstance = new BinsDownloader();
        }
        return sInstance;
    }

    /**
     * Codes passed to onBinsError: 1 is reported before any request when the device is offline, 2
     * for any API, download or unzip failure.
     */
    public static int NO_NETWORK_ERROR = 1;
    public static int DOWNLOAD_ERROR = 2;

    public interface BinsCallback {
        void onBinsError(int errorCode);

        void onBinsDownloading(); //正在下载

        void onBinsReady();

        void onBinsStart(); //bins文件完好在手 开始
    }

    /**
     * Bound to the main looper so results from download threads reach the callback on the UI
     * thread; what 0 means the bins are unpacked, and what 1 carries the error code in arg1.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (sCallback != null) {
                        sCallback.onBinsStart();
                    }
                    break;
                case 1:
                    if (sCallback != null) {
                        sCallback.onBinsError(msg.arg1);
                    }
                default:
                    break;
            }
        }
    };


    /**
     * Returns true if the folder already exists or was just created; the caller here ignores the
     * result.
     */
    private boolean ensureBinsDir() {
        File downloadDir = new File(binsDir);
        return downloadDir.exists() || downloadDir.mkdirs();
    }


    /**
     * Names the local file after the last path segment of the zip URL, so ".../model/bins.zip" is
     * saved as binsDir + "bins.zip"; a URL with no slash gives lastIndexOf -1 and is used whole as
     * the name.
     */
    public void downloadBins(NativeOnlineBean bean, final BinsCallback callback) {
        String url = bean.getZip_path();

        ensureBinsDir();

        String name = url.substring(url.lastIndexOf("/") + 1);

        String path = binsDir + name;


        DownloadManager.getInstance().download(url, path, new DownloadTaskListener() {
            @Override
            public void onProgress(DownloadTask task, double progress) {


            }

            @Override
            public void onError(DownloadTask task) {

                handler.obtainMessage(1, DOWNLOAD_ERROR, 0).sendToTarget();

            }

            @Override
            public void onComplete(DownloadTask task) {
                //解压
                if (ZipUtils.unzip(task.getSavePath(), binsDir)) {
                    // The zip is deleted only after a successful unzip; on failure it stays on
                    // disk and the case is reported through onError as DOWNLOAD_ERROR.
                    FileUtil.deleteFile(task.getSavePath());

                    //成功更新数据库

                    NativeOnlineBeanRepository.setDownStatus(0, 1);

                    // Status 1 has just been stored for record 0, which is what isBinsReady
                    // requires alongside the files. The callback argument only decides whether the
                    // start message is sent; it is delivered to the static sCallback.
                    if (callback != null) {

                        handler.obtainMessage(0).sendToTarget();
                    }
                } else {
                    onError(task);
                }

            }
        });
    }

    /**
     * Checks run in this order: report downloading, use the local record if all its files are
     * present, fail with NO_NETWORK_ERROR when offline, otherwise query the server. The early
     * outcomes call the callback directly on the calling thread, while download results arrive
     * through the handler.
     */
    public void requestBins(final BinsCallback callback) {
        sCallback = callback;
        if (sCallback != null) {
            sCallback.onBinsDownloading();
        }
        //本地获取
        NativeOnlineBean bean = NativeOnlineBeanRepository.findByCategoryId(0);
        if (bean != null) {

            // A record whose files are all present ends the request with onBinsStart; a missing
            // record or incomplete files fall through to the network path.
            if (isBinsReady(bean)) {

                if (sCallback != null) {
                    sCallback.onBinsStart();
                }
                return;
            }
        }

        if (!NetworkUtils.isNetworkAvailable(MakeupApplication.getCurrentApplication())) {

            if (sCallback != null) {
                sCallback.onBinsError(NO_NETWORK_ERROR);
            }
            return;
        }

        // On a code 0 response with data, the bins list becomes a stored name string and the
        // record is saved under category 0. onBinsReady then fires and the download starts, so
        // onBinsReady comes before the files exist and onBinsStart follows after unzipping.
        new ModelBinApi().loadModelBin(new RefreshCallback<NativeOnline>() {

            private NativeOnlineBean onlineBean;

            @Override
            public void onSuccess(int statusCode, @NonNull NativeOnline bean) {
                super.onSuccess(statusCode, bean);
                Debug.debug("dev_", "bean" + bean.toString());
                onlineBean = bean.getData();
                if (bean.getCode() == 0 && onlineBean != null) {


                    onlineBean.setBinsName(BinNameParser.buildBinsName(bean.getData().getBins()));

                    NativeOnlineBeanRepository.saveOrUpdate(0, onlineBean);

                    Debug.info("dev_", "==bean=如果未下载，处理下载==");
                    if (sCallback != null) {

                        sCallback.onBinsReady();
                    }

                    downloadBins(onlineBean, sCallback);


                } else {
                    // A non-zero code or missing data is reported through the handler, while
                    // transport and API errors below call onBinsError directly.
                    handler.obtainMessage(1, DOWNLOAD_ERROR, 0).sendToTarget();
                }

            }

            @Override
            public void notifySuccess(int statusCode, @NonNull NativeOnline bean) {
                super.notifySuccess(statusCode, bean);

            }

            @Override
            public void notifyError(APIException e) {
                super.notifyError(e);
                if (sCallback != null) {
                    sCallback.onBinsError(DOWNLOAD_ERROR);
                }
            }

            @Override
            public void notifyApiError(ErrorBean error) {
                super.notifyApiError(error);
                if (sCallback != null) {
                    sCallback.onBinsError(DOWNLOAD_ERROR);
                }
            }
        });


    }

    /**
     * True only when the download status is 1 and every name parsed from getBinsName exists in
     * binsDir. A null parse result gives false; an empty list gives true, since no file is
     * checked.
     */
    public boolean isBinsReady(NativeOnlineBean bean) {
        if (bean == null) {
            return false;
        }

        if (bean.getDownStatus() == 1) {
            List<String> list = BinNameParser.parseBinNames(bean.getBinsName());
            if (list != null) {
                for (String name : list) {
                    String path = binsDir + name;
                    if (!FileUtil.isFileExists(path)) {
                        return false;
                    }
                }

                return true;
            }
        }

        return false;
    }
}
