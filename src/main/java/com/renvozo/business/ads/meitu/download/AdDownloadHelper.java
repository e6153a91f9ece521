/*
 * Starts system downloads of Android package files into the public Downloads folder and records
 * each one in the download and path maps inherited from DownloadHelper. downloadFile checks its
 * inputs, the storage state and whether the URL is already recorded, then derives a notification
 * title from the URL. It removes any earlier file with the target name, enqueues a DownloadManager
 * request and stores the returned id. It returns false at any failed step.
 */
package com.renvozo.business.ads.meitu.download;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.renvozo.business.ads.core.data.cache.file.FileUtils;
import com.renvozo.business.ads.core.utils.CompatUtils;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.storage.StorageUtils;
import com.renvozo.webview.download.DownloadHelper;

import java.io.File;

public final class AdDownloadHelper extends DownloadHelper {

    private static final boolean DEBUG = LogUtils.isEnabled;
    private static final String TAG = "MtbDownloadHelper";

    /**
     * Ensure download dir.
     *
     * @param targetDirType The download dir type
     * @return True if verify target dir success.
     */
    private static boolean ensureDownloadDir(String targetDirType) {
        // Fails at once for an empty type or when StorageUtils reports no SD card, before touching
        // external storage.
        if (TextUtils.isEmpty(targetDirType) || !StorageUtils.isSDCardAvailable()) {
            return false;
        }
        File targetDir;
        targetDir = Environment.getExternalStoragePublicDirectory(targetDirType);
        // Succeeds if the folder already exists as a directory; otherwise tries to create it,
        // along with any missing parents.
        return targetDir.exists() && targetDir.isDirectory() || targetDir.mkdirs();
    }

    /**
     * Download file.
     *
     * @param url      The download URL
     * @param fileName The file name
     * @return True if the download was enqueued.
     */
    public static boolean downloadFile(String url, String fileName) {
        if (DEBUG) LogUtils.i(TAG, "downloadFile url=" + url + ",path=" + fileName);
        // A URL already present as a value in sDownloadMap counts as in progress, so the same URL
        // is not enqueued twice.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(fileName) || sDownloadMap.containsValue(url)
                || !ensureDownloadDir(Environment.DIRECTORY_DOWNLOADS)) {
            return false;
        }
        Context context = BaseApplication.getCurrentApplication();
        if (context == null) {
            return false;
        }
        try {
            // Besides deriving the title, this call deletes any existing file named fileName in
            // the public Downloads folder.
            String resolveFileName = resolveFileName(url, fileName);
            if (DEBUG) LogUtils.i(TAG, "downloadFile fileName=" + resolveFileName);

            DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            if (dm == null) {
                return false;
            }

            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            // The title shown in the notification is the name guessed from the URL, while the file
            // itself is saved under the caller's fileName.
            request.setTitle(resolveFileName);
            request.setMimeType("application/" + "vnd.android.package-archive");

            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
            // Notification visibility is set only when CompatUtils reports support; otherwise the
            // request keeps DownloadManager's default.
            if (CompatUtils.supportsNotificationVisibility()) {
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            }

            long refId = dm.enqueue(request);

            // Both maps are keyed by the DownloadManager id, so a later lookup by that id finds
            // the original URL and target file name.
            sDownloadMap.put(refId, url);
            sPathMap.put(refId, fileName);
            return true;
        } catch (Exception e) {
            LogUtils.logException(e);
            return false;
        }
    }

    /**
     * Returns an empty string for an empty URL or file name. Otherwise it returns the name URLUtil
     * guesses from the URL alone, or "file" if that is null.
     */
    private static String resolveFileName(String urlToDownload, String fileName) {
        if (TextUtils.isEmpty(urlToDownload) || TextUtils.isEmpty(fileName)) {
            return "";
        }
        // Guess file name by url
        String resolveFileName = URLUtil.guessFileName(urlToDownload, null, null);
        if (resolveFileName == null) {
            resolveFileName = "file";
        }

        FileUtils.deleteFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName));
        return resolveFileName;
    }
}
