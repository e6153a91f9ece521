package com.renvozo.makeup.beauty.v3.haircolor.event;

/**
 * Posted by the hair colour screen with the hair mask it saved and whether the user drew one.
 */
public class HairMaskEvent {
    private final String maskPath;
    private final boolean mask;

    public HairMaskEvent(String maskPath, boolean hasMask) {
        this.maskPath = maskPath;
        this.mask = hasMask;
    }

    public String getMaskPath() {
        return maskPath;
    }

    public boolean hasMask() {
        return mask;
    }
}
