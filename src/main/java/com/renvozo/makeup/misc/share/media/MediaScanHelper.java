/*
 * Asks the system media scanner to index one file, only if it exists, using the application
 * context and no MIME type or callback.
 */
package com.renvozo.makeup.misc.share.media;

import android.media.MediaScannerConnection;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.file.FileUtil;

public class MediaScanHelper {
    public static void scanMediaFile(String mediaFile) {
        if (FileUtil.isFileExist(mediaFile)) {
            MediaScannerConnection.scanFile(BaseApplication.getCurrentApplication(), new String[] {
                mediaFile
            }, null, null);
        }
    }
}
