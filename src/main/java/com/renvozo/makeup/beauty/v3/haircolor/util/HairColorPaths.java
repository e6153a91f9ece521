/*
 * Gathers the hair colour file locations: directories under the material root for paths, detected
 * masks and makeup bitmaps, the model directory taken from the native library directory, and the
 * fixed model, mask and makeup file names.
 */
package com.renvozo.makeup.beauty.v3.haircolor.util;

import com.renvozo.makeup.beauty.v3.material.MaterialPaths;
import com.renvozo.makeup.nativelib.NativeLibPaths;

/**
 * 染发路径配置文件
 */
public class HairColorPaths {

    public static final String HAIR_COLOR_PATH_DIR = MaterialPaths.rootDir + "/.HAIR_COLOR_PATH/";
    /**
     * 染发identify后，存在本地的mask文件地址路径
     */
    public static final String HAIR_COLOR_MASK_DIR = MaterialPaths.rootDir + "/.HAIR_COLOR_MASK/";
    public static final String MAKEUP_BITMAP_DIR = MaterialPaths.rootDir + "/MakeupBitmap/";
    /**
     * 染发模型拷贝到的本地地址
     */
    public static final String cacheRootDir = NativeLibPaths.NATIVE_LIB_DIR;

    /**
     * 染发模型名称
     */
    public static String getModelFileName() {
        // The model's full path is cacheRootDir plus this name; HairMaskDetector copies the asset
        // of the same name there when the file is absent.
        return "hairmerge.model";
    }
    /**
     * 染发识别结果，mask文件名
     */
    public static String getMaskFileName() {
        return "makeup_hair_mask.jpg";
    }
    public static String getMakeupFileName() {
        return "makeup.jpg";
    }
}
