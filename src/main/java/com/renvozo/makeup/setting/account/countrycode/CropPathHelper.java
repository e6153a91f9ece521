/*
 * Supplies file paths in a fixed Crop folder under external storage, creating the folder before
 * each path is returned. getTempCropPath gives one fixed temp file that is reused on every call.
 * createCropImagePath gives a new name each call, stamped with the current milliseconds, and also
 * stores it in currentCropPath.
 */
package com.renvozo.makeup.setting.account.countrycode;

import android.os.Environment;

import com.renvozo.library.util.file.FileUtil;

/**
 * 裁剪图片所用到的路径辅助类
 */
public class CropPathHelper {
    public static final String cropDirectory = Environment.getExternalStorageDirectory() + "/Android/data/" + "com.beauty.selfieplus" + "/files/" + "Crop";
    /**
     * Holds the last path from createCropImagePath; it is null until that is first called.
     */
    public static String currentCropPath;

    public static String getTempCropPath() {
        FileUtil.makeDirs(cropDirectory);
        return cropDirectory + "/temp.jpg";
    }

    public static String createCropImagePath() {
        FileUtil.makeDirs(cropDirectory);
        currentCropPath = cropDirectory + "/crop" + System.currentTimeMillis() + ".jpg";
        return currentCropPath;
    }
}
