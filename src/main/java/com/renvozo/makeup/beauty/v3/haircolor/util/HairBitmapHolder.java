/*
 * Keeps one Bitmap reference in an eagerly created process-wide instance, so one screen can store
 * it and another read it later.
 */
package com.renvozo.makeup.beauty.v3.haircolor.util;

import android.graphics.Bitmap;

/**
 * bitmap的临时存储单例
 */
public class HairBitmapHolder {

    private static HairBitmapHolder instance = new HairBitmapHolder();

    private Bitmap bitmap;

    public static HairBitmapHolder getInstance() {
        return instance;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
