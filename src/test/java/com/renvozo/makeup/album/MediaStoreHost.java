package com.renvozo.makeup.album;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;

import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The device's media store (AppDriver's phone installs it before the app starts): the pictures on the
 * device, in buckets, answered as the system's media provider answers (a WHERE clause in parentheses,
 * columns by name); a picture the app saves and inserts is listed too, and a row's file opens.
 */
public class MediaStoreHost extends ContentProvider {
    private static final String[] COLUMNS = {"_data", "_display_name", "title", "mime_type", "datetaken",
            "bucket_id", "bucket_display_name"};
    private static SQLiteDatabase db;

    /** Installs the media store on the device, empty (the device's context: the app may not exist yet). */
    public static void install(Context device) {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                + " title TEXT, mime_type TEXT, datetaken INTEGER, bucket_id INTEGER, bucket_display_name TEXT)");
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        MediaStoreHost provider = new MediaStoreHost();
        provider.attachInfo(device, info);
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, provider);
    }

    /** Writes a JPEG picture into the folder and lists it in the media store; returns its path. */
    public static String addPicture(File folder, String name, int width, int height, int color) throws IOException {
        folder.mkdirs();
        File file = new File(folder, name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        values.put("_display_name", name);
        values.put("mime_type", "image/jpeg");
        list(values);
        return file.getAbsolutePath();
    }

    /** Lists a picture: its bucket is its folder, as the system's media store files it. */
    private static long list(ContentValues values) {
        ContentValues row = new ContentValues();
        for (String column : COLUMNS) {
            if (values.containsKey(column)) {
                row.put(column, values.getAsString(column));
            }
        }
        File folder = new File(values.getAsString("_data")).getParentFile();
        row.put("bucket_id", folder.getAbsolutePath().toLowerCase().hashCode());
        row.put("bucket_display_name", folder.getName());
        return db.insert("images", null, row);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        StringBuilder sql = new StringBuilder("SELECT ")
                .append(projection == null ? "*" : TextUtils.join(", ", projection)).append(" FROM images");
        if (!TextUtils.isEmpty(selection)) {
            sql.append(" WHERE (").append(selection).append(")");
        }
        if (!TextUtils.isEmpty(sortOrder)) {
            sql.append(" ORDER BY ").append(sortOrder);
        }
        return db.rawQuery(sql.toString(), selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (values == null || values.getAsString("_data") == null) {
            return null;
        }
        Uri item = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, list(values));
        getContext().getContentResolver().notifyChange(item, null);
        return item;
    }

    /** The row's file, as the system's media provider opens it for the apps it is shared with. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor row = db.rawQuery("SELECT _data FROM images WHERE _id = ?",
                new String[]{String.valueOf(ContentUris.parseId(uri))})) {
            if (!row.moveToFirst()) {
                throw new FileNotFoundException("no row " + uri);
            }
            return ParcelFileDescriptor.open(new File(row.getString(0)), ParcelFileDescriptor.parseMode(mode));
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
