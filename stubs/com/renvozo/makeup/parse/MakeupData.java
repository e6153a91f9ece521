// Stand-in for the native makeup material data (com.renvozo.makeup.parse.MakeupData), which the
// renderer reads. This holder keeps the values set on it and where it was parsed from.
package com.renvozo.makeup.parse;

public class MakeupData {
    private String path;
    private int makeupAlpha;
    private int beautyAlpha;
    private int alpha;
    private float brightness;
    private float glossAlpha;
    private float lightAlpha;
    private float[] lightRGBA;
    private float makeupOpcity;
    private int mPosition;
    private long makeupID;
    private boolean materialExits;
    private MakeupEffectColor makeupColor = new MakeupEffectColor();

    /** An empty holder: it refers to no material file, so none is missing. */
    public MakeupData() {
        this.materialExits = true;
    }

    MakeupData(String path, boolean materialExits) {
        this.path = path;
        this.materialExits = materialExits;
    }

    public String getPath() {
        return path;
    }

    public int getMakeupAlpha() {
        return makeupAlpha;
    }

    public void setMakeupAlpha(int makeupAlpha) {
        this.makeupAlpha = makeupAlpha;
    }

    public int getBeautyAlpha() {
        return beautyAlpha;
    }

    public void setBeautyAlpha(int beautyAlpha) {
        this.beautyAlpha = beautyAlpha;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public float getBrightness() {
        return brightness;
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    public float getGlossAlpha() {
        return glossAlpha;
    }

    public void setGlossAlpha(float glossAlpha) {
        this.glossAlpha = glossAlpha;
    }

    public float getLightAlpha() {
        return lightAlpha;
    }

    public void setLightAlpha(float lightAlpha) {
        this.lightAlpha = lightAlpha;
    }

    public float[] getLightRGBA() {
        return lightRGBA;
    }

    public void setLightRGBA(float[] lightRGBA) {
        this.lightRGBA = lightRGBA;
    }

    public float getMakeupOpcity() {
        return makeupOpcity;
    }

    public void setMakeupOpcity(float makeupOpcity) {
        this.makeupOpcity = makeupOpcity;
    }

    public int getMPosition() {
        return mPosition;
    }

    public void setMPosition(int mPosition) {
        this.mPosition = mPosition;
    }

    public long getMakeupID() {
        return makeupID;
    }

    public void setMakeupID(long makeupID) {
        this.makeupID = makeupID;
    }

    public MakeupEffectColor getMakeupColor() {
        return makeupColor;
    }

    public void setMakeupColor(MakeupEffectColor makeupColor) {
        this.makeupColor = makeupColor;
    }

    /** Whether the material files this data was parsed from were there. */
    public boolean getMaterialExits() {
        return materialExits;
    }

    /** The native parser reads these effect flags from the material; this holder has none. */
    public boolean isHave3DFitFaceEffectType() {
        return false;
    }

    public boolean isHaveFaceLift() {
        return false;
    }

    /** The real class returns its native pointer; this holder has none. */
    public long nativeInstance() {
        return 0;
    }
}
