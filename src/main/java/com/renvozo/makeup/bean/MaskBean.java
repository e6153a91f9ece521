/*
 * Pairs an android.graphics.Path with a float paint size. With no explicit constructor, the path
 * starts null and the size 0.
 */
package com.renvozo.makeup.bean;

import android.graphics.Path;

public class MaskBean extends BaseBean {
    private Path maskPath;
    private float mPaintSize;

    public Path getMaskPath() {
        return this.maskPath;
    }

    public float getmPaintSize() {
        return this.mPaintSize;
    }

    /**
     * Stores the reference as given, so later edits to the caller's Path show through this bean.
     */
    public void setMaskPath(Path maskPath) {
        this.maskPath = maskPath;
    }

    public void setmPaintSize(float mPaintSize) {
        this.mPaintSize = mPaintSize;
    }
}
