/*
 * Reads image albums and their images from the MediaStore external image table. queryBuckets
 * returns one Album per bucket sorted by display name, then moves the save folder and common
 * camera folders to the front; queryImages returns one album's images, newest id first, each with
 * a content Uri and file path. Both return null when the query cannot run.
 */
package com.renvozo.makeup.album.model;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.google.a.a.a.a.a.a_2;
import com.renvozo.library.util.file.FileUtil;
import com.renvozo.makeup.settings.MakeupPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlbumQuery {

    public static List<Album> queryBuckets(Context context) {
        if (context == null) {
            return null;
        }
        final ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver == null) {
            return null;
        }
        // The fifth column counts rows per bucket once the selection adds GROUP BY; it is read by
        // position at index 4.
        final String[] projection = {MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "count(" + MediaStore.Images.Media._ID + ")"};
        Cursor cursor = null;
        try {
            // The selection relies on the provider wrapping it in parentheses, giving "(0==0)
            // GROUP BY (bucket_id)", so one row comes back per bucket, sorted by bucket display
            // name.
            cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "0==0" + ") GROUP BY (" + MediaStore.Images.Media.BUCKET_ID, null, MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            if (cursor != null) {
                // 相册列表
                final List<Album> list = new ArrayList<>();
                // Set once the save-folder bucket sits at index 0, so later camera folders go to
                // index 1 behind it.
                boolean isHas = false; //从MTXX，MTTT, DCIM等路径取的相机，需要插入到所有图片第二张

                while (cursor.moveToNext()) {
                    // 获得图片列，不需要可以不获取
                    cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                    // 获得相册名
                    final long bucketId = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
                    final String bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                    final int count = cursor.getInt(4); // countColumn = 'count(_id)' and groupby bucket_id -- so countColumnNumber is 4
                    final String imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    // Folder of the image path taken from the grouped row; null if that path is
                    // empty.
                    final String coverPath = AlbumQuery.parentPath(imagePath);

                    final Album item = new Album();
                    // bucketId receives the display name, path the numeric bucket id as text and
                    // name the image path; queryImages and BucketManager look albums up by path.
                    item.setBucketId(bucketName);
                    item.setPath("" + bucketId);
                    item.setCoverPath(coverPath);
                    item.setName(imagePath);
                    item.setCount(count);
                    final String savePicName = FileUtil.getFileName(MakeupPreferences.getPicSavePath());
                    // The bucket whose name equals the last segment of the picture save path is
                    // put at the front.
                    if (!TextUtils.isEmpty(bucketName) && bucketName.equals(savePicName)) {
                        list.add(0, item);
                        isHas = true;
                    } else if (!TextUtils.isEmpty(bucketName)) {
                        if (bucketName.equals("我的相机") || bucketName.equals("Camera") || bucketName.equals("DCIM")
                                || bucketName.equals("MTXX") || bucketName.equals("MTTT")
                                || bucketName.equals("MTXJ") || bucketName.equals("MTGIF")) {
                            // Camera folders go first, or second behind the save folder. Example
                            // in name order A, Camera, Save: [A], then [Camera, A], then [Save,
                            // Camera, A]. Buckets with an empty name are dropped.
                            if (list.size() < 1)
                                list.add(item);
                            else if (isHas)
                                list.add(1, item);
                            else
                                list.add(0, item);
                        } else
                            list.add(item);
                    }
                }
                return list;
            }

        } catch (Exception e) {
            a_2.a(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Returns the parent directory of path, or null for an empty path or on any exception.
     */
    private static String parentPath(String path) {
        String parentPath = null;
        try {
            if (!TextUtils.isEmpty(path)) {
                final File file = new File(path);
                parentPath = file.getParent();
            }
        } catch (Exception e) {
        }

        return parentPath;
    }


    public static List<Image> queryImages(Context context, String bucketId) {
        // A null id, as the model album has, returns null before any query.
        if (bucketId == null) {
            return null;
        }
        final List<Image> list = new ArrayList<>();
        final Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        final String[] projection = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA};// 需要获取的列
        // Selects the bucket's rows and excludes the wbmp MIME type.
        final String selection = MediaStore.Images.Media.BUCKET_ID + " =? and " + MediaStore.Images.Media.MIME_TYPE + "!=?"; // 设置筛选条件
        final String[] selectionArgs = {bucketId, "image/vnd.wap.wbmp"}; // 设置筛选条件的参数
        final ContentResolver contentResolver = context.getContentResolver();
        final Cursor cursor = contentResolver.query(uri, projection, selection, selectionArgs, MediaStore.MediaColumns._ID + " DESC");
        if (cursor == null) {
            return null;
        }
        // On an empty cursor isAfterLast is true at once, so the result is an empty list rather
        // than null.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            final Image image = new Image();
            final long id = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            image.setUri(ContentUris.withAppendedId(uri, id));

            final String dataPath = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
            image.setPath(dataPath);
            list.add(image);
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }
}
