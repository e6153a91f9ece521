/*
 * Fetches the list of native bin packages from ModelBinApi and saves each entry through
 * NativeOnlineBeanRepository. For each entry not already on disk it downloads the zip into
 * NativeLibPaths.NATIVE_LIB_DIR, unzips it there and marks it downloaded. Progress goes to one
 * StatusListener kept in a static field that loadNativeList sets. Per-item completion and download
 * errors are posted through a main-looper Handler, while load start, the no-network case and API
 * errors call the listener directly. isBinDownloaded decides whether a download is skipped.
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
import com.renvozo.makeup.bean.NativeOnlineBean;
import com.renvozo.makeup.bean.NativeOnlineNew;
import com.renvozo.makeup.bean.dao.NativeOnlineBeanRepository;
import com.renvozo.makeup.common.download.manager.DownloadTaskListener;
import com.renvozo.makeup.common.download.manager.DownloadManager;
import com.renvozo.makeup.common.download.manager.DownloadTask;
import com.renvozo.makeup.nativelib.NativeLibPaths;
import com.renvozo.makeup.util.BinNameParser;
import com.renvozo.makeupcore.util.ZipUtils;

import java.io.File;
import java.util.List;

/**
 * 下载bin工具类
 */
public class NativeOnlineManager {
    /**
     * Joined straight onto file names with no separator added, so bin paths depend on this value
     * ending in one.
     */
    private final static String binDir = NativeLibPaths.NATIVE_LIB_DIR;
    /**
     * Codes passed to StatusListener.onError; ERROR_NO_NETWORK comes only from loadNativeList's
     * network check.
     */
    public static int ERROR_NO_NETWORK = 1;
    public static int ERROR_DOWNLOAD = 2;
    private static NativeOnlineManager instance;
    /**
     * One listener for the singleton, set only by loadNativeList; the handler always delivers to
     * this field, not to the listener passed into downloadBin.
     */
    private static StatusListener listener;
    /**
     * Delivers on the main thread: what 0 calls onComplete, and what 1 calls onError with arg1 as
     * the code. Each item posts its own message, so onComplete fires once per item, not once per
     * list.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (listener != null) {
                        listener.onComplete();
                    }
                    break;
                case 1:
                    if (listener != null) {
                        listener.onError(msg.arg1);
                    }
                    break;
            }
        }
    };

    private NativeOnlineManager() {
    }

    public static NativeOnlineManager getInstance() {
        if (instance == null) {
            instance = new NativeOnlineManager();
        }
        return instance;
    }

    /**
     * True only when downStatus is 1, the parsed name list is non-null and every named file exists
     * under binDir; an empty list passes. Example: status 1 with names x and y and y missing gives
     * false.
     */
    public static boolean isBinDownloaded(NativeOnlineBean item) {
        if (item == null) {
            return false;
        }
        if (item.getDownStatus() == 1) {
            List<String> binsName = BinNameParser.parseBinNames(item.getBinsName());
            if (binsName != null) {
                for (String name : binsName) {
                    if (!FileUtil.fileExists(binDir + name)) {
                        return false;
                    }
                }
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Returns whether the directory exists afterwards.
     */
    private boolean ensureBinDir() {
        File dir = new File(binDir);
        if (dir.exists()) {
            return true;
        }
        return dir.mkdirs();
    }

    /**
     * 下载bin
     */
    public void downloadBin(final NativeOnlineBean bean, final StatusListener listener) {
        // bean must be non-null: a null bean counts as not downloaded and then getZip_path is
        // called on it.
        if (!NativeOnlineManager.isBinDownloaded(bean)) {
            Debug.log("dev_", "==bean=如果未下载，处理下载==");
            String zipPath = bean.getZip_path();
            ensureBinDir();
            // The zip keeps its last path segment; a zipPath ending in "/pack.zip" saves to binDir
            // + "pack.zip", and a path with no slash is used whole.
            String savePath = binDir + zipPath
                    .substring(zipPath.lastIndexOf("/") + 1);
            DownloadManager.getInstance().download(zipPath, savePath, new DownloadTaskListener() {
                @Override
                public void onComplete(DownloadTask task) {
                    // The zip is deleted and downStatus set to 1 only after a successful unzip, so
                    // after a failure isBinDownloaded stays false and a later run downloads again.
                    boolean success = ZipUtils.unzip(task.getSavePath(), binDir);
                    if (success) {
                        FileUtil.deleteFile(task.getSavePath());
                        NativeOnlineBeanRepository.setDownStatus(bean.getCategory_id(), 1);
                        // The passed listener is only checked here; the message still goes to the
                        // static listener.
                        if (listener != null) {
                            handler.obtainMessage(0).sendToTarget();
                        }
                    } else {
                        // An unzip failure is reported just like a failed download, as
                        // ERROR_DOWNLOAD.
                        onError(task);
                    }
                }

                @Override
                public void onProgress(DownloadTask task, double perc) {
                }

                @Override
                public void onError(DownloadTask task) {
                    handler.obtainMessage(1, ERROR_DOWNLOAD, 0).sendToTarget();
                }
            });
        } else if (listener != null) {
            // Items already on disk still post a completion, so every item ends in one completion
            // or error message.
            handler.obtainMessage(0).sendToTarget();
        }
    }

    /**
     * 请求api保存本地
     */
    public void loadNativeList(final StatusListener _listener) {
        // Replaces the static listener, including for downloads already in flight.
        listener = _listener;
        if (listener != null) {
            listener.onLoadStart();
        }
        // Without a network, onError(ERROR_NO_NETWORK) is called directly and no request is made.
        if (!NetworkUtils.isNetworkAvailable(MakeupApplication.getCurrentApplication())) {
            if (listener != null) {
                listener.onError(ERROR_NO_NETWORK);
            }
            return;
        }
        new ModelBinApi().loadModelBinNew(new RefreshCallback<NativeOnlineNew>() {
            private List<NativeOnlineBean> beans;

            @Override
            public void onSuccess(int requestCode, @NonNull NativeOnlineNew response) {
                super.onSuccess(requestCode, response);
                Debug.print("dev_", "bean" + response.toString());
                beans = response.getData();
                // Needs code 0 and non-null data; anything else posts ERROR_DOWNLOAD through the
                // handler.
                if (response.getCode() == 0 && beans != null) {
                    int size = beans.size();
                    for (int i = 0; i < size; i++) {
                        //下载前先保存本地
                        NativeOnlineBean item = beans.get(i);
                        // response.getData() is the same list as beans, so this reads item's own
                        // bins; the joined name string is saved so isBinDownloaded can parse it
                        // later.
                        item.setBinsName(BinNameParser.buildBinsName(response.getData().get(i).getBins()));
                        // saveOrUpdate is keyed by category id, and the returned record, not the
                        // API item, is what downloadBin checks and downloads.
                        NativeOnlineBean dbitem = NativeOnlineBeanRepository.saveOrUpdate(item.getCategory_id(),
                                item);
                        if (listener != null) {
                            // Fires once per item before its download starts, so a listener can
                            // match starts against later completions or errors.
                            listener.onItemStart();
                        }
                        downloadBin(dbitem, listener);
                    }
                } else {
                    handler.obtainMessage(1, ERROR_DOWNLOAD, 0).sendToTarget();
                }
            }

            @Override
            public void notifySuccess(int requestCode, @NonNull NativeOnlineNew response) {
                super.notifySuccess(requestCode, response);
            }

            @Override
            public void notifyError(APIException exception) {
                // API failures call the listener directly, not through the handler.
                super.notifyError(exception);
                if (listener != null) {
                    listener.onError(ERROR_DOWNLOAD);
                }
            }

            @Override
            public void notifyApiError(ErrorBean errorBean) {
                super.notifyApiError(errorBean);
                if (listener != null) {
                    listener.onError(ERROR_DOWNLOAD);
                }
            }
        });
    }

    public interface StatusListener {
        void onLoadStart();

        void onError(int errcode);

        void onComplete();

        void onItemStart();
    }
}
