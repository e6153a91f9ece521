package com.renvozo.webview.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.webview.core.CommonWebView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Offline page modules (a zip of a web page, kept unpacked under files/H5Modular/<zip name>) and
 * facts about the device and hosts that the pages are told.
 */
public final class MTCommandWebH5Utils {
    public static final int MODULAR_UNCOMPRESS_ZIPPING = 1003;
    public static final int MODULAR_UNCOMPRESS_SUCCESS = 1004;
    public static final int MODULAR_UNCOMPRESS_FAILED = 1005;
    private static final String TAG = "MTCommandWebH5Utils";

    private MTCommandWebH5Utils() {
    }

    /**
     * Told how unpacking a module goes: zipping, success (needClearCache when the module changed)
     * or failure.
     */
    public interface IOnWebViewModularUncompressListener {
        void onWebViewModularUncompressStatusChange(int zipState, boolean needClearCache);
    }

    public static File getModularRoot() {
        return new File(BaseApplication.getCurrentApplication().getFilesDir(), "H5Modular");
    }

    /**
     * Makes sure the module of zipUrl is unpacked at the given md5, fetching and unpacking it in
     * the background when it isn't. An unchanged module reports success without clearing the
     * cache.
     */
    public static void checkModularUpdateIfNeed(final String zipUrl, final String md5,
                                                final IOnWebViewModularUncompressListener listener) {
        final String name = moduleName(zipUrl);
        final File moduleDir = new File(getModularRoot(), name);
        final File stamp = new File(moduleDir, ".md5");
        if (!TextUtils.isEmpty(md5) && md5.equalsIgnoreCase(readText(stamp))) {
            listener.onWebViewModularUncompressStatusChange(MODULAR_UNCOMPRESS_SUCCESS, false);
            return;
        }
        listener.onWebViewModularUncompressStatusChange(MODULAR_UNCOMPRESS_ZIPPING, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                File zip = new File(getModularRoot(), name + ".zip");
                try {
                    download(zipUrl, zip);
                    String actual = md5Of(zip);
                    if (!TextUtils.isEmpty(md5) && !md5.equalsIgnoreCase(actual)) {
                        throw new IOException("md5 mismatch: " + actual);
                    }
                    unzip(zip, moduleDir);
                    writeText(stamp, TextUtils.isEmpty(md5) ? actual : md5);
                    listener.onWebViewModularUncompressStatusChange(MODULAR_UNCOMPRESS_SUCCESS, true);
                } catch (Exception e) {
                    Utils.e(TAG, "modular " + zipUrl + ": " + e);
                    listener.onWebViewModularUncompressStatusChange(MODULAR_UNCOMPRESS_FAILED, false);
                } finally {
                    zip.delete();
                }
            }
        }, TAG).start();
    }

    private static String moduleName(String zipUrl) {
        String last = Uri.parse(zipUrl).getLastPathSegment();
        if (TextUtils.isEmpty(last)) {
            last = Integer.toHexString(zipUrl.hashCode());
        }
        return last.toLowerCase(Locale.US).endsWith(".zip") ? last.substring(0, last.length() - 4) : last;
    }

    private static void download(String url, File target) throws IOException {
        target.getParentFile().mkdirs();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("status " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                copy(in, out);
            }
        } finally {
            connection.disconnect();
        }
    }

    private static void unzip(File zip, File dir) throws IOException {
        dir.mkdirs();
        String root = dir.getCanonicalPath() + File.separator;
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(dir, entry.getName());
                if (!out.getCanonicalPath().startsWith(root)) {
                    throw new IOException("entry outside the module: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    out.getParentFile().mkdirs();
                    try (OutputStream os = new FileOutputStream(out)) {
                        copy(in, os);
                    }
                }
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
    }

    private static String md5Of(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        try (InputStream in = new FileInputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                digest.update(buf, 0, n);
            }
        }
        return String.format("%032x", new BigInteger(1, digest.digest()));
    }

    private static String readText(File file) {
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            int read = in.read(bytes);
            return new String(bytes, 0, Math.max(read, 0), "UTF-8").trim();
        } catch (IOException e) {
            return null;
        }
    }

    private static void writeText(File file, String text) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
    }

    /** The screen width in pixels. */
    public static int getDevicePhysicsWidth() {
        return BaseApplication.getCurrentApplication().getResources().getDisplayMetrics().widthPixels;
    }

    /** The device's memory in MB. */
    public static int getTotalMemory() {
        ActivityManager am = (ActivityManager) BaseApplication.getCurrentApplication().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return (int) (info.totalMem / (1024 * 1024));
    }

    /** A device with less than 1 GB of memory counts as low end. */
    public static boolean isLowerMachine(int totalMemoryMb) {
        return totalMemoryMb < 1024;
    }

    /**
     * Whether the page may talk to the app: local pages, and hosts on the extra white list (a
     * listed host matches itself and its sub-domains).
     */
    public static boolean isWhiteListHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        if ("file".equals(uri.getScheme())) {
            return true;
        }
        String host = uri.getHost();
        List<String> whiteList = CommonWebView.getExtraHostWhiteList();
        if (host == null || whiteList == null) {
            return false;
        }
        for (String allowed : whiteList) {
            if (!TextUtils.isEmpty(allowed) && (host.equals(allowed) || host.endsWith("." + allowed))) {
                return true;
            }
        }
        return false;
    }
}
