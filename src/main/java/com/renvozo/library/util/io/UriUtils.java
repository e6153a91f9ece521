package com.renvozo.library.util.io;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Local paths and copies of content/file uris.
 */
public class UriUtils {

    /**
     * The file path behind the uri: the path of a file uri, or the DATA column of a content uri;
     * null when it has none.
     */
    @SuppressWarnings("deprecation")
    public static String getFilePathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            return null;
        }
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                return index < 0 ? null : cursor.getString(index);
            }
        } catch (RuntimeException e) {
            // the provider has no such column or refuses the query
        }
        return null;
    }

    /** Copies what the uri holds into the file; true when it was copied. */
    public static boolean copyUriToFile(Context context, Uri uri, String filePath) {
        if (uri == null || filePath == null) {
            return false;
        }
        File dest = new File(filePath);
        File parent = dest.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return false;
            }
            try (OutputStream out = new FileOutputStream(dest)) {
                StreamUtils.copy(in, out);
            }
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }
}
