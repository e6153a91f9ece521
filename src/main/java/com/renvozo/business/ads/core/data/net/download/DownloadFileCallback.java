/*
 * Streams an HTTP response body into a file at a fixed path and reports start, progress, finish or
 * error to subclass hooks. onResponse validates the response and works out the expected size, then
 * writeToFile copies the body in 16 KiB reads from offset 0. Transport failures reach onError
 * through onFailure with code -1001, while bad responses report the HTTP status code. onFinish
 * fires only after the response and file are closed and the written count matched both sizes.
 */
package com.renvozo.business.ads.core.data.net.download;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.renvozo.business.ads.core.data.cache.file.FileUtils;
import com.renvozo.business.ads.core.utils.ConvertUtils;
import com.renvozo.business.ads.core.utils.IoUtils;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.core.utils.StringUtils;
import com.renvozo.http.client.HttpRequest;
import com.renvozo.http.client.HttpResponse;
import com.renvozo.http.client.callback.ResponseCallback;

import java.io.File;
import java.io.RandomAccessFile;

import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSource;

abstract class DownloadFileCallback extends ResponseCallback {
    private static final boolean DEBUG = LogUtils.enabled;
    private static final String TAG = "DownloadFileCallback";
    private final String path;

    /**
     * Any file left at the path is deleted when the callback is built, so each download starts
     * from an empty target.
     */
    DownloadFileCallback(String path) {
        this.path = path;
        if (FileUtils.isFileExists(path)) {
            FileUtils.deleteFile(path);
        }
    }

    @NonNull
    private static String afterSlash(String val) {
        // Returns everything after the first slash, e.g. "bytes 0-99/200" gives "200".
        return val.substring(val.indexOf("/") + 1, val.length());
    }

    /**
     * Without a Range header on the request, the total is the Content-Length header. With one, it
     * is the size after the slash in Content-Range, or -1 when that header is empty or has no
     * slash.
     */
    private static long resolveTotalLength(@NonNull Response res) {
        long totalLength;
        if (TextUtils.isEmpty(res.request().header("Range"))) {
            totalLength = ConvertUtils.asLong(res.header("Content-Length"));
        } else {
            String val = res.header("Content-Range");
            //断点下载方式
            if (TextUtils.isEmpty(val) || !StringUtils.containsChar(val, '/')) {
                totalLength = -1L;
            } else {
                totalLength = ConvertUtils.asLong(afterSlash(val));
            }
        }
        return totalLength;
    }

    public abstract void onError(int errorCode, Exception exception);

    private void reportBadStatus(Response res) {
        onError(res.code(), new Exception("statu code is : " + res.code()));
    }

    public abstract void onWriteStart(long total, long contentLength);

    /**
     * @param total           下载文件的大小
     * @param contentLength   文件总共的字节数
     * @param fileWritedBytes 文件的当前写入的字节数
     */
    public abstract void onProgress(long total, long contentLength, long fileWritedBytes);

    // called when download fail.
    @Override
    public void onFailure(HttpRequest request, Exception exception) {
        onError(-1001, exception);
    }

    @Override
    public final void onResponse(HttpResponse response) {
        long fileSize = 0, contentLength = 0;
        if (DEBUG) {
            LogUtils.logDebug(TAG, "onHandleResponse");
        }

        Response res = null;
        ResponseBody body = null;
        try {
            res = response.getResponse();
            if (res == null) {
                onFailure(response.getRequest(), new Exception("HttpResponse's okhttpRespone is null"));
                return;
            }
            if (!res.isSuccessful()) {
                reportBadStatus(res);
                IoUtils.closeQuietly(res);
                return;
            }
            body = res.body();
            if (body == null) {
                reportBadStatus(res);
                IoUtils.closeQuietly(res);
                return;
            }
            fileSize = resolveTotalLength(res);
            contentLength = body.contentLength();
            if (DEBUG) {
                LogUtils.logDebug(TAG, "fileSize : " + fileSize + "  contentLength : " + contentLength);
            }
            // A zero total or a body of unknown length (-1) is treated as a bad status, because
            // the final check needs both numbers to compare against the bytes written.
            if (fileSize == 0 || contentLength == -1L) {
                reportBadStatus(res);
                IoUtils.closeQuietly(res);
                return;
            }
        } catch (Exception e) {
            if (DEBUG) {
                LogUtils.logError(TAG, "onHandleResponse e:" + e.getMessage());
            }
            onFailure(response.getRequest(), e);
            IoUtils.closeQuietly(res);
            return;
        }
        writeToFile(res, body, fileSize, contentLength);
    }

    private void writeToFile(Response res, ResponseBody body, long fileSize, long contentLength) {
        boolean downloadSuccess = true;
        RandomAccessFile locker = null;
        byte[] data = new byte[16 * 1024];
        long fileWritedBytes = 0;
        try {
            if (DEBUG) {
                LogUtils.logDebug(TAG, "writeToFile begin");
            }
            locker = new RandomAccessFile(new File(path), "rw");
            // Writing always begins at offset 0, even when the request carried a Range header.
            locker.seek(0);
            onWriteStart(fileSize, contentLength);
            BufferedSource source = body.source();
            if (source == null) {
                downloadSuccess = false;
                onError(res.code(), new Exception("body.source() is null"));
                return;
            }
            int len;
            while ((len = source.read(data)) > 0) {
                locker.write(data, 0, len);
                fileWritedBytes += len;
                // Progress is reported after every read with the running byte count, so the last
                // call's count equals the bytes in the file.
                onProgress(fileSize, contentLength, fileWritedBytes);
            }
            if (DEBUG) {
                LogUtils.logDebug(TAG, "writeToFile end : fileSize = " + fileSize + ", contentLength = " + contentLength
                        + ",write = " + fileWritedBytes);
            }
            // All three sizes must agree: a Content-Length of 500 with 500 bytes written passes,
            // while a ranged response passes only when its length equals the whole file size.
            if ((fileSize != contentLength) || (contentLength != fileWritedBytes)) {
                downloadSuccess = false;
                onError(res.code(), new Exception("fileSize, contentLength, fileWritedBytes not equals!"));
                return;
            }
        } catch (Exception e) {
            downloadSuccess = false;
            onError(res.code(), e);
            if (DEBUG) {
                LogUtils.logError(TAG, "writeToFile e:" + e.getMessage());
            }
        } finally {
            // The finally block closes the response and file on every path, including the early
            // returns, and only then calls onFinish, so a finish handler sees a closed file.
            IoUtils.closeQuietly(res);
            IoUtils.closeQuietly(locker);
            if (downloadSuccess) {
                onFinish(fileSize, contentLength, fileWritedBytes);
            }
        }
    }

    public abstract void onFinish(long total, long contentLength, long fileWritedBytes);

}
