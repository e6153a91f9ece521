// Stand-in for the native beauty setting of the photo renderer (com.renvozo.makeup.render.MakeupSetting):
// keeps the switches set on it.
package com.renvozo.makeup.render;

public class MakeupSetting {
    /** The real class's native pointer; this holder has none. */
    public final long nativeHandle = 0;
    private boolean beautyQubanqudou;
    private boolean beautyDilutBlackEye;
    private boolean beautyBrisk;
    private boolean beautyWhitingTeeth;
    private boolean indiaRegion;
    private int regionType;
    private int makeupMode;
    private int makeupAlpha;
    private boolean realtimeSmoothing;
    private boolean realtimeBeauty;
    private boolean refreshSkinSmoothing;

    public void setBeautyQubanqudou(boolean value) {
        beautyQubanqudou = value;
    }

    public void setBeautyDilutBlackEye(boolean value) {
        beautyDilutBlackEye = value;
    }

    public void setBeautyBrisk(boolean value) {
        beautyBrisk = value;
    }

    public void setBeautyWhitingTeeth(boolean value) {
        beautyWhitingTeeth = value;
    }

    public void setIndiaRegion(boolean value) {
        indiaRegion = value;
    }

    public void setRegionType(int value) {
        regionType = value;
    }

    public void setMakeupMode(int value) {
        makeupMode = value;
    }

    public void setMakeupAlpha(int value) {
        makeupAlpha = value;
    }

    public int getMakeupAlpha() {
        return makeupAlpha;
    }

    public void setRealtimeSmoothing(boolean value) {
        realtimeSmoothing = value;
    }

    public void setRealtimeBeauty(boolean value) {
        realtimeBeauty = value;
    }

    public void setRefreshSkinSmoothing(boolean value) {
        refreshSkinSmoothing = value;
    }

}
