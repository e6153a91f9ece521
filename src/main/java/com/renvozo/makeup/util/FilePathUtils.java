/*
 * Builds file paths and names for temporary, share and data files; most names embed a formatted
 * timestamp or epoch milliseconds, so calls at different moments get different names. Only
 * getSaveDir, getTempFilePath and the first two share-path getters create their directory before
 * returning.
 */
package com.renvozo.makeup.util;

import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.util.Date;

public class FilePathUtils {

    private static final Uri EXTERNAL_IMAGES_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    public static final String CAMERA_DIR = Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera";
    public static final String SHARE_DIR = PathUtil.MAKEUP_DIR + "/.Share";

    public static String getSaveDir() {
        PathUtil.createDir(PathUtil.TEMP_DIR);
        return PathUtil.TEMP_DIR;
    }

    /**
     * For example, height 1024 gives "makeup_hair_mask1024.png".
     */
    public static String hairMaskFileName(int height) {
        return "makeup_hair_mask" + height + ".png";
    }

    public static String getTempFilePath() {
        PathUtil.createDir(PathUtil.TEMP_DIR);//先创建文件夹directory
        // Fixed name, so every caller writes the same temp.jpg and overwrites the previous one.
        return PathUtil.TEMP_DIR + "/temp.jpg";
    }

    public static String createBaseFileName() {
        return "MAKEUP_" + TimestampFormatter.formatTimestamp(System.currentTimeMillis());
    }

    public static String getOrgFileName() {
        return createBaseFileName() + "_org.jpg";
    }

    public static String getSaveFileName() {
        return createBaseFileName() + "_save.jpg";
    }

    public static String getShareFilePath() {
        PathUtil.createDir(SHARE_DIR);
        return SHARE_DIR + "/" + createBaseFileName() + "_share.jpg";
    }

    public static String getShareTryFilePath() {
        PathUtil.createDir(SHARE_DIR);
        return SHARE_DIR + "/" + createBaseFileName() + "_share_try.jpg";
    }

    public static String getCompareShareFilePath() {
        return SHARE_DIR + "/" + createBaseFileName() + "_MAKEUP_COMPARE_SHARE.jpg";
    }

    public static String getDataFileName() {
        return "makeup_" + (new Date()).getTime() + ".mtdata";
    }

    public static String getMaskDataFileName() {
        return "makeup_mask" + (new Date()).getTime() + ".mtdata";
    }

    /**
     * Appended to UP_HAIR_MASK_DIR without a separator and ending in "/"; a slash before "makeup_"
     * appears only if UP_HAIR_MASK_DIR already ends with one.
     */
    public static String getDataDirName() {
        return PathUtil.UP_HAIR_MASK_DIR + "makeup_" + (new Date()).getTime() + "/";
    }

    public static String getInstagramShareFileName() {
        return "makeup_share_instagram.jpg";
    }
}
