/*
 * Decodes the image at a file path through BitmapUtils, passing 1280 as both size limits.
 */
package com.renvozo.makeup.camera.common.util;

import android.graphics.Bitmap;

import com.renvozo.library.util.bitmap.BitmapUtils;

/**
 * 图片加载工具类
 */
public class BitmapLoader {

    public static Bitmap loadScaledBitmap(String path) {
        return BitmapUtils.decodeScaledBitmap(path, 1280, 1280);
    }

}
