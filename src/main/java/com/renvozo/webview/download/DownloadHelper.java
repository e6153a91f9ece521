/*
 * Starts APK and image downloads through the system DownloadManager and records each enqueued
 * download id in two static maps, one to the source link and one to the local save path.
 * downloadApk checks for an empty link, a link already in the map and a usable Downloads folder,
 * then derives the file name, enqueues, records and notifies the optional listener. downloadImage
 * follows the same steps with a generated image path and no duplicate check. Entries are only
 * added in this class, and isDownloading reports a link for as long as its entry remains.
 */
package com.renvozo.webview.download;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.storage.StorageUtils;
import com.renvozo.webview.R;
import com.renvozo.webview.utils.FileNameGenerator;
import com.renvozo.webview.utils.Utils;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Helps to download apk and image from url.
 */
public class DownloadHelper {
    private static final String TAG = "DownloadHelper";

    //download data map : key = download id , value = uri
    protected static ConcurrentHashMap<Long, String> sDownloadMap = new ConcurrentHashMap<Long, String>();

    // save image path map
    protected static ConcurrentHashMap<Long, String> sPathMap = new ConcurrentHashMap<>();


    /**
     * download apk file from the given link.
     *
     * @param link The link of the apk.
     * @return Returns true means task has been started.
     */
    public static boolean downloadApk(String link) {
        return downloadApk(link, null);
    }

    /**
     * download apk file from the given link.
     *
     * @param link        The link of the apk.
     * @param apkListener set a {@link DownloadApkListener} <br/>  if need
     * @return Returns true means task has been started.
     */
    public static boolean downloadApk(String link, DownloadApkListener apkListener) {
        if (TextUtils.isEmpty(link)) {
            Utils.w(TAG, "download url is null or length = 0");
            return false;
        }

        // is it downloading?
        if (sDownloadMap.containsValue(link)) {
            Utils.w(TAG, "file is downloading! so return. " + link);
            return false;
        }

        if (!isFolderExist(Environment.DIRECTORY_DOWNLOADS)) {
            return false;
        }

        String notificationTitle;

        Context application = BaseApplication.getCurrentApplication();
        // Computing the title also deletes any existing file of that name in the public Downloads
        // directory, and runs outside the try, so an exception here is not caught below.
        notificationTitle = getApkNameByUrl(application, link);
        try {
            DownloadManager downloadManager = (DownloadManager) application.getSystemService(Context.DOWNLOAD_SERVICE);
            Uri uri = Uri.parse(link);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setTitle(notificationTitle);
            request.setMimeType("application/vnd.android.package-archive");
            // The title doubles as the file name, so the stored path is the Downloads directory
            // plus that name; e.g. a link whose last path segment is demo.apk saves to the
            // Downloads directory as demo.apk.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                    notificationTitle);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            long id = downloadManager.enqueue(request);
            // The link is recorded only after enqueue succeeds, so a request that throws does not
            // block a later retry.
            sDownloadMap.put(id, link);

            String savePathKey = Environment.getExternalStoragePublicDirectory
                    (Environment.DIRECTORY_DOWNLOADS).getPath() + File.separator + notificationTitle;
            sPathMap.put(id, savePathKey);

            Utils.d(TAG, "start download app: " + link);
            Utils.showToast(application.getString(R.string.meitu_webview_start_download) + notificationTitle);

            // The listener hears only of a successful start; failures show up as the false return
            // and a toast.
            if (apkListener != null) {
                apkListener.onDownloadStart(link, savePathKey);
            }
            return true;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            Utils.showToast(application.getString(R.string.meitu_webview_download_failed));
        }
        return false;
    }

    @Deprecated
    public static boolean downloadApp(String link) {
        return downloadApk(link);
    }

    /**
     * download image via url.
     *
     * @param link The image link.
     * @return If task success to start return true.
     */
    public static boolean downloadImage(String link) {
        if (TextUtils.isEmpty(link)) {
            Utils.w(TAG, "download url is null or length = 0");
            return false;
        }

        // SD can not write
        if (!StorageUtils.isSDCardWritable()) {
            Utils.w(TAG, "SD Card can not Write");
            return false;
        }

        Context application = BaseApplication.getCurrentApplication();
        try {
            DownloadManager downloadManager = (DownloadManager) application.getSystemService(Context.DOWNLOAD_SERVICE);
            Uri uri = Uri.parse(link);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            // The destination comes from FileNameGenerator for this link rather than from the
            // Downloads folder, and the entry is hidden from the Downloads UI.
            File file = new File(FileNameGenerator.generateImageSavePath(link));
            request.setDestinationUri(Uri.fromFile(file));
            request.setVisibleInDownloadsUi(false);
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            // The extension is taken from the URL, and an unknown or missing one makes
            // getMimeTypeFromExtension return null.
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(link);
            request.setMimeType(mime.getMimeTypeFromExtension(fileExtension));
            request.allowScanningByMediaScanner();
            long id = downloadManager.enqueue(request);
            sDownloadMap.put(id, link);
            sPathMap.put(id, file.getPath());

            Utils.d(TAG, "start save image: " + link);
            Utils.showToast(application.getString(R.string.meitu_webview_saving));
            return true;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            Utils.showToast(application.getString(R.string.meitu_webview_download_failed));
        }
        return false;
    }

    private static String getApkNameByUrl(Context context, String url) {
        String fileName = URLUtil.guessFileName(url, null, null);
        if (fileName == null) {
            fileName = "application.apk";
        }


        File fileDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        String pathName = fileDir + File.separator + fileName;

        // delete the apk if exists
        File file = new File(pathName);
        // A file with the same name is deleted before the request is built; a failed delete is
        // only logged and does not stop the download.
        if (file.exists()) {
            boolean result = file.delete();
            Utils.w(TAG, fileName + " apk file exist, delete it, result: " + result);
        }

        return fileName;
    }

    public static boolean isDownloading(String url) {
        // True only while the exact link string is stored as a value in sDownloadMap.
        return sDownloadMap != null && sDownloadMap.containsValue(url);
    }

    /**
     * 创建folderName目录
     *
     * @param folderName 目录名
     * @return true: 已经存在，或创建成功 false:创建失败
     */
    private static boolean isFolderExist(String folderName) {
        boolean result = false;
        if (StorageUtils.isSDCardWritable()) {
            File folder = Environment.getExternalStoragePublicDirectory(folderName);
            // An existing directory or a successful mkdirs gives true; an unwritable card, or a
            // plain file occupying the name, gives false.
            if ((folder.exists() && folder.isDirectory()) || folder.mkdirs()) {
                result = true;
            }
        }
        return result;
    }
}
