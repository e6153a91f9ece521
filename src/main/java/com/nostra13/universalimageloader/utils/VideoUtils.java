/*
 * Android helpers that decide whether a content or file URI points to a video, using the
 * resolver's MIME type or the file extension, and produce mini-kind thumbnails for either form.
 */
package com.nostra13.universalimageloader.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;

public class VideoUtils {
    private static final boolean TRY_NEW_API = false;


    public static Bitmap getVideoThumbnailFromContent(Context context, Uri uri) {
        // The URI's last segment must be a numeric media id, otherwise Long.valueOf throws
        // NumberFormatException.
        Long id = Long.valueOf(uri.getLastPathSegment());
        return MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), id, MediaStore.Video.Thumbnails.MINI_KIND, null);
    }

    public static Bitmap getVideoThumbnailFromFile(String path) {
        return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
    }

    public static boolean isVideoContentUri(Context context, Uri uri) {
        ContentResolver cR = context.getContentResolver();
        String type = cR.getType(uri);
        return type != null && type.toLowerCase().startsWith("video/");
    }

    public static boolean isVideoFileUri(String fileUri) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(fileUri);
        // Fallback when the URL gives no extension: strip the file scheme and take the text after
        // the last dot. With no dot, lastIndexOf returns -1, index becomes 0 and the whole file
        // name is used.
        if (TextUtils.isEmpty(extension)) {
            String filePath = ImageDownloader.Scheme.FILE.crop(fileUri);
            File file = new File(filePath);
            int index = file.getName().lastIndexOf('.') + 1;
            extension = file.getName().substring(index);
        }

        // The MIME lookup uses a lowercased extension, so "clip.MP4" is checked as "mp4".
        extension = extension.toLowerCase();

        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return type != null && type.startsWith("video/");

    }
}
