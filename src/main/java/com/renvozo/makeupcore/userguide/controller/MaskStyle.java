/*
 * Mask settings for the guide: the overlay color and whether a click dismisses rather than
 * advances.
 */
package com.renvozo.makeupcore.userguide.controller;

/**
 * 蒙版样式
 */
public class MaskStyle {
    public boolean dismissOnClick;
    public int maskColor;

    public MaskStyle() {
        this(0xB2000000, true);
    }

    public MaskStyle(int maskColor, boolean dismissOnClick) {
        this.maskColor = maskColor;
        this.dismissOnClick = dismissOnClick;
    }
}
