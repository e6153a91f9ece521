package com.renvozo.library.util.io;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.xmlpull.v1.XmlPullParser;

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
     * The file path behind the uri: the path of a file uri, the file behind a uri of one of the
     * app's own FileProviders, or the DATA column of another content uri; null when it has none.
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
        File own = getOwnProviderFile(context, uri);
        if (own != null) {
            return own.getPath();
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

    /**
     * The file behind a uri of one of the app's own FileProviders: the uri's path is the name of a
     * root of the provider's paths (its FILE_PROVIDER_PATHS meta-data) and the file's path under
     * that root. Null for another provider's uri, an unknown root or a path leaving its root.
     */
    private static File getOwnProviderFile(Context context, Uri uri) {
        ProviderInfo info = context.getPackageManager().resolveContentProvider(uri.getAuthority(),
                PackageManager.GET_META_DATA);
        if (info == null || !context.getPackageName().equals(info.packageName)) {
            return null;
        }
        String path = uri.getEncodedPath();
        int split = path == null ? -1 : path.indexOf('/', 1);
        if (split < 0) {
            return null;
        }
        String name = Uri.decode(path.substring(1, split));
        String rest = Uri.decode(path.substring(split + 1));
        try (XmlResourceParser parser = info.loadXmlMetaData(context.getPackageManager(),
                "android.support.FILE_PROVIDER_PATHS")) {
            if (parser == null) {
                return null;
            }
            for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type != XmlPullParser.START_TAG || !name.equals(parser.getAttributeValue(null, "name"))) {
                    continue;
                }
                File base = providerRoot(context, parser.getName());
                if (base == null) {
                    return null;
                }
                String sub = parser.getAttributeValue(null, "path");
                File root = (sub == null ? base : new File(base, sub)).getCanonicalFile();
                File file = new File(root, rest).getCanonicalFile();
                String prefix = root.getPath().endsWith(File.separator) ? root.getPath()
                        : root.getPath() + File.separator;
                return file.equals(root) || file.getPath().startsWith(prefix) ? file : null;
            }
        } catch (Exception e) {
            // the provider's paths can't be read
        }
        return null;
    }

    /** The folder a FileProvider paths tag stands for. */
    private static File providerRoot(Context context, String tag) {
        switch (tag) {
            case "root-path":
                return new File("/");
            case "files-path":
                return context.getFilesDir();
            case "cache-path":
                return context.getCacheDir();
            case "external-path":
                return Environment.getExternalStorageDirectory();
            case "external-files-path":
                return context.getExternalFilesDir(null);
            case "external-cache-path":
                return context.getExternalCacheDir();
            default:
                return null;
        }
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
