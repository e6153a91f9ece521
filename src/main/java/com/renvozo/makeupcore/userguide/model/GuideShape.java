package com.renvozo.makeupcore.userguide.model;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * 引导覆盖层的形状.
 */
public interface GuideShape {
    /**
     * 获取内参矩形.
     *
     * @param src 外参矩形
     * @return 由方法的内参inX和inY设置的内参矩形
     */
    Rect getInsetRect(Rect src);

    /**
     * 绘制高亮形状.
     *
     * @param fill 承载形状的位图
     * @param rect 形状的边界矩形
     */
    void drawFill(Bitmap fill, Rect rect);

    /**
     * 绘制形状的边框.
     *
     * @param stroke 承载边框的位图
     * @param rect   形状的边界矩形
     */
    void drawStroke(Bitmap stroke, Rect rect);
}
