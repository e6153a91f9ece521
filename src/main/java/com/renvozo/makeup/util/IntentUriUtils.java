/*
 * Resolves images handed to the app by an Intent into readable local file paths, and reads the
 * app's custom actions and query parameters. getLocalPathFromIntent, getPathFromProvider and
 * getEditImagePath share one pattern: turn the Uri into a filesystem path, fall back to the Uri
 * path for file: Uris, keep it only if isImageFile accepts it, and otherwise copy the Uri content
 * into a fixed "uri.tmp" in the temp directory.
 */
package com.renvozo.makeup.util;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.storage.StorageUtils;
import com.renvozo.library.util.io.UriPathHelper;
import com.renvozo.library.util.io.UriUtils;
import com.renvozo.makeup.app.MakeupApplication;

import java.io.File;

public class IntentUriUtils {

    /**
     * @return -1: 无效; 1: MAKEUPBEAUTY; 2: ONEKEYMAKEUPBEAUTY
     */
    public static int getIntentMode(Intent intent) {
        // A null intent, a null action or any other action gives -1.
        int result = -1;
        if (intent != null) {
            final String action = intent.getAction();
            if (action != null) {
                if ("com.renvozo.makeup.intent.action.MAKEUPBEAUTY".equals(action)) {
                    result = 1;
                } else if ("com.renvozo.makeup.intent.action.ONEKEYMAKEUPBEAUTY".equals(action)) {
                    result = 2;
                }
            }
        }
        return result;
    }

    public static boolean isImageFile(String fileName) {
        boolean isImage = false;
        // Rejects null, empty, names shorter than 4 characters and names with no "/", so bare file
        // names never pass.
        if (fileName == null || fileName.equalsIgnoreCase("")
                || fileName.lastIndexOf("/") < 0 || fileName.length() < 4 || fileName.equals("")) {
            return false;
        }
        // 判断文件的后缀,是否为支持的图片
        int typeindex = fileName.lastIndexOf(".");
        if (typeindex == -1) {
            return false;
        }
        // Takes the extension after the last dot, lower-cased: "/dcim/a.tar.PNG" gives "png"; a
        // matching file must also exist on disk.
        String type = fileName.substring(typeindex + 1, fileName.length()).toLowerCase();
        if (type.equals("bmp") || type.equals("jpg") || type.equals("jpeg") || type.equals("peg")
                || type.equals("png") || type.equals("gif") || type.equals("wbmp")
                || type.equals("webp")) {
            File file = new File(fileName);
            isImage = file.exists();
        }
        return isImage;
    }

    /**
     * 读取 Intent 数据 Uri 中的 result 参数
     *
     * @return 无该参数时为 0
     */
    public static int getIntResult(Intent intent) {
        int rst = 0;
        if (intent != null) {
            Uri localUri = intent.getData();
            if (localUri != null) {
                String rIt = localUri.getQueryParameter("result");
                Debug.b("dev", "localUri =" + localUri + "==rst=" + rIt);
                if (rIt != null) {
                    try {
                        // A non-numeric value also gives 0, the same as a missing parameter or
                        // "result=0".
                        rst = Integer.parseInt(rIt);
                    } catch (NumberFormatException e) {
                        rst = 0;
                    }
                }
            }
        }
        return rst;
    }

    public static String getLocalPathFromIntent(Intent intent) { // 获取本地路径
        // The intent must be non-null; for any action other than the two custom ones, the data Uri
        // is not read and null is returned.
        String filePath = null;
        String action = intent.getAction();

        Uri localUri;
        if ("com.renvozo.makeup.intent.action.MAKEUPBEAUTY".equals(action)
                || "com.renvozo.makeup.intent.action.ONEKEYMAKEUPBEAUTY".equals(action)) {
            localUri = intent.getData();
        } else {
            localUri = null;
        }
        if (localUri != null) {
            filePath = UriUtils.getFilePathFromUri(MakeupApplication.getAppInstance(), localUri);
            // 可能是本地路径
            if (filePath == null && localUri != null
                    && "file".equals(localUri.getScheme())) {
                filePath = localUri.getPath();
            }

            boolean isSuccess = false;
            if (filePath != null) {
                isSuccess = IntentUriUtils.isImageFile(filePath);
            }
            // Reached when no image path was found; the copy target is fixed, so each call
            // overwrites the previous copy.
            if (!isSuccess) {
                filePath = StorageUtils.getTempDir(BaseApplication.getAppInstance())
                        + File.separator + "uri.tmp";
                isSuccess = UriUtils.copyUriToFile(MakeupApplication.getAppInstance(),
                        localUri, filePath);
            }

            // Checked after either branch, so the result is null unless the file actually exists.
            if (isSuccess && new File(filePath).exists()) {
                return filePath;
            } else {
                return null;
            }

        }
        return null;
    }

    public static String getPathFromProvider(Intent intent) {
        // Reads a "path" query parameter from the data Uri; a missing Uri or parameter, or any
        // exception while reading them, gives null.
        String uri = null;
        Uri localUri;
        String path;
        try {
            localUri = intent.getData();
            Debug.b("dev", "====localUri==" + localUri);
            if (localUri == null) {
                return null;
            }
            path = localUri.getQueryParameter("path");
            if (path == null) {
                return null;
            }
        } catch (Exception e) {
            com.google.a.a.a.a.a.a_2.a(e);
            return null;
        }
        try {
            File file = new File(path);
            Uri fileUri;
            try {
                // The path is wrapped as a content Uri under this app's provider authority;
                // FileProvider throws IllegalArgumentException for files outside its configured
                // roots, and that case gives null.
                fileUri = FileProvider.getUriForFile(MakeupApplication.getCurrentApplication(),
                        "com.renvozo.makeup.ownfileprovider", file);
            } catch (IllegalArgumentException e) {
                com.google.a.a.a.a.a.a_2.a(e);
                return null;
            }

            // 可能是本地路径
            path = UriUtils.getFilePathFromUri(MakeupApplication.getAppInstance(), fileUri);
            if (path == null && localUri != null
                    && localUri.getScheme().equals("file")) {
                path = localUri.getPath();
            }

            boolean isSuccess = false;
            if (path != null) {
                isSuccess = IntentUriUtils.isImageFile(path);
            }
            if (!isSuccess) {
                path = StorageUtils.getTempDir(BaseApplication.getAppInstance())
                        + File.separator + "uri.tmp";
                // Copies from the provider Uri, not from the incoming one.
                isSuccess = UriUtils.copyUriToFile(MakeupApplication.getAppInstance(),
                        fileUri, path);
            }
            if (isSuccess && new File(path).exists()) {
                // Stays null unless the image check or the copy succeeded and the file exists.
                uri = path;
            }
            return uri;
        } catch (Exception e) {
            com.google.a.a.a.a.a.a_2.a(e);
            // 出错时返回当时已得到的路径
            return path;
        }
    }

    public static Uri getIntentUri(Intent intent) {
        // A null intent or missing data both give null.
        Uri uri = null;
        if (intent != null) {
            uri = intent.getData();
        }
        return uri == null ? null : uri;

    }

    /**
     * 获取编辑过来的图片路径
     */
    public static String getEditImagePath(Intent intent) {
        String intentAction = intent.getAction();
        Uri data = null;
        // VIEW, EDIT and the custom edit action carry the image as data, and SEND carries it in
        // the EXTRA_STREAM extra; any other action leaves data null, and the method returns null.
        if (Intent.ACTION_VIEW.equals(intentAction)) {
            data = intent.getData();
        } else if (Intent.ACTION_SEND.equals(intentAction)) {
            data = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        } else if (Intent.ACTION_EDIT.equals(intentAction)) {
            data = intent.getData();
        } else if ("com.renvozo.makeup.intent.action.MEIOS_EDIT".equals(intentAction)) {
            data = intent.getData();
        }
        String filePath = null;

        if (data != null) {
            // Uses UriPathHelper here, where the other two getters use UriUtils.
            filePath = UriPathHelper.getFilePathFromUri(MakeupApplication.getAppInstance(), data);
            // 可能是本地路径
            if (filePath == null && data != null
                    && "file".equals(data.getScheme())) {
                filePath = data.getPath();
            }

            boolean isSuccess = false;
            if (filePath != null) {
                isSuccess = IntentUriUtils.isImageFile(filePath);
            }
            if (!isSuccess) {
                filePath = StorageUtils.getTempDir(BaseApplication.getAppInstance())
                        + File.separator + "uri.tmp";
                isSuccess = UriPathHelper.copyUriToFile(MakeupApplication.getAppInstance(),
                        data, filePath);
            }
            // A failed copy or a missing file both give null.
            if (isSuccess) {
                if (new File(filePath).exists()) {
                    return filePath;
                } else {
                    return null;
                }
            }
            return null;
        }
        return filePath;
    }
}
