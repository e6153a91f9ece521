package com.renvozo.scheme.download;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.renvozo.scheme.util.SchemeLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads an APK of the openapp scheme into the app's external files folder "download" on a
 * background thread; the listener is called on the main thread.
 */
public class Downloader {

    private static final String TAG = "Downloader";
    private static final OkHttpClient client = new OkHttpClient();

    public static void download(final Context context, final String url, final DownloadListener listener) {
        if (context == null) {
            return;
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        final File dir = context.getExternalFilesDir("download");
        String name = Uri.parse(url).getLastPathSegment();
        if (name != null) {
            name = new File(name).getName();
        }
        final File target = new File(dir, name == null || name.isEmpty() || name.equals(".") || name.equals("..") ? "download.apk" : name);
        post(handler, listener, new Call() {
            public void run(DownloadListener l) {
                l.onStart(url);
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                try {
                    dir.mkdirs();
                    Response response = client.newCall(new Request.Builder().url(url).build()).execute();
                    if (response.isSuccessful() && response.body() != null) {
                        long total = response.body().contentLength();
                        long done = 0;
                        int lastProgress = -1;
                        byte[] buffer = new byte[8192];
                        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(target)) {
                            int n;
                            while ((n = in.read(buffer)) != -1) {
                                out.write(buffer, 0, n);
                                done += n;
                                if (total > 0) {
                                    final int progress = (int) (done * 100 / total);
                                    if (progress != lastProgress) {
                                        lastProgress = progress;
                                        post(handler, listener, new Call() {
                                            public void run(DownloadListener l) {
                                                l.onProgress(url, progress);
                                            }
                                        });
                                    }
                                }
                            }
                        }
                        ok = true;
                    }
                    response.close();
                } catch (Exception e) {
                    SchemeLog.logError(TAG, "download failure, " + e);
                }
                final boolean success = ok;
                post(handler, listener, new Call() {
                    public void run(DownloadListener l) {
                        if (success) {
                            l.onComplete(url, target.getAbsolutePath());
                        } else {
                            l.onFailure(url);
                        }
                    }
                });
            }
        }, "scheme-download").start();
    }

    private interface Call {
        void run(DownloadListener listener);
    }

    private static void post(Handler handler, final DownloadListener listener, final Call call) {
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                call.run(listener);
            }
        });
    }
}
