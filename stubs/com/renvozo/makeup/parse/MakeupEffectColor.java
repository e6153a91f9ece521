// Stand-in for the native makeup colour (com.renvozo.makeup.parse.MakeupEffectColor): keeps the
// colour channels, alpha and colour id set on it.
package com.renvozo.makeup.parse;

public class MakeupEffectColor {
    public long nativeInstance;
    private float[] rgba = new float[]{0, 0, 0, 255};
    private float alpha;
    private long colorID;

    public MakeupEffectColor() {
    }

    public void setRGB(float[] rgb) {
        if (rgb == null) {
            return;
        }
        for (int i = 0; i < 3 && i < rgb.length; i++) {
            rgba[i] = rgb[i];
        }
    }

    public void setRGBA(float[] values) {
        if (values == null) {
            return;
        }
        for (int i = 0; i < 4 && i < values.length; i++) {
            rgba[i] = values[i];
        }
    }

    public float[] getRGBA() {
        return rgba.clone();
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public long getColorID() {
        return colorID;
    }

    public void setColorID(long colorID) {
        this.colorID = colorID;
    }
}
