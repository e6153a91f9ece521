/*
 * Mirrors a native filter object through the handle in nativeInstance. Each getter reads the
 * current value from native code and caches it in a field before returning it. Each setter writes
 * both the field and the native side. The no-argument constructor asks native code for a new
 * instance, while the other constructor wraps an existing handle and preloads most cached values.
 * Texture keys and shader uniforms are changed directly on the native object, and finalize hands
 * the handle back to native code when the wrapper is collected.
 */
package com.renvozo.parse;

import android.support.annotation.Keep;

@Keep
public class FilterData {
    /**
     * Native handle passed as the first argument to every native call except nCreate, which
     * produces it.
     */
    public long         nativeInstance;
    /**
     * Cached copies only: every getter overwrites its field from native code first, so the native
     * object is what a caller actually sees.
     */
    private float       filterAlpha;
    private float       darkAlpha;
    private float       skinAlpha;
    private float       whiteAlpha;
    private String      darkStyle;
    private float       blurAlongAlpha;
    private boolean     needFaceData;

    /**
     * The cached fields keep their Java defaults until the matching getter is called.
     */
    public FilterData() {
        nativeInstance = nCreate();
    }

    /**
     * darkStyle is not preloaded here; getDarkStyle fetches it from native code on demand.
     */
    public FilterData(long nativeInstance) {
        this.nativeInstance = nativeInstance;
        filterAlpha = nGetFilterAlpha(nativeInstance);
        darkAlpha = nGetDarkAlpha(nativeInstance);
        skinAlpha = nGetSkinAlpha(nativeInstance);
        whiteAlpha = nGetWhiteAlpha(nativeInstance);
        blurAlongAlpha = nGetBlurAlongAlpha(nativeInstance);
        needFaceData = isNeedFaceData(nativeInstance);
    }

    public float getFilterAlpha() {
        filterAlpha = nGetFilterAlpha(nativeInstance);
        return filterAlpha;
    }

    public void setFilterAlpha(float filterAlpha) {
        nSetFilterAlpha(nativeInstance, filterAlpha);
        this.filterAlpha = filterAlpha;
    }

    public float getWhiteAlpha() {
        whiteAlpha = nGetWhiteAlpha(nativeInstance);
        return whiteAlpha;
    }

    public void setWhiteAlpha(float whiteAlpha) {
        this.whiteAlpha = whiteAlpha;
        nSetWhiteAlpha(nativeInstance, whiteAlpha);
    }

    public float getSkinAlpha() {
        skinAlpha = nGetSkinAlpha(nativeInstance);
        return skinAlpha;
    }

    public void setSkinAlpha(float skinAlpha) {
        this.skinAlpha = skinAlpha;
        nSetSkinAlpha(nativeInstance, skinAlpha);
    }

    public float getDarkAlpha() {
        darkAlpha = nGetDarkAlpha(nativeInstance);
        return darkAlpha;
    }

    public void setDarkAlpha(float darkAlpha) {
        nSetDarkAlpha(nativeInstance, darkAlpha);
        this.darkAlpha = darkAlpha;
    }

    public String getDarkStyle() {
        darkStyle = nGetDarkStyle(nativeInstance);
        return darkStyle;
    }

    public void setDarkStyle(String darkStyle) {
        this.darkStyle = darkStyle;
        // Native code is never handed null: a null style is sent as an empty string, while the
        // cached field keeps null.
        if (darkStyle == null)
            nSetDarkStyle(nativeInstance, "");
        else
            nSetDarkStyle(nativeInstance, darkStyle);
    }

    public float getBlurAlongAlpha() {
        blurAlongAlpha = nGetBlurAlongAlpha(nativeInstance);
        return blurAlongAlpha;
    }

    public void setBlurAlongAlpha(float blurAlongAlpha) {
        nSetBlurAlongAlpha(nativeInstance, blurAlongAlpha);
        this.blurAlongAlpha = blurAlongAlpha;
    }

    public boolean isNeedFaceData() {
        needFaceData = isNeedFaceData(nativeInstance);
        return needFaceData;
    }

    /**
     * Both keys go straight to native code; nothing is cached on the Java side for texture or
     * uniform changes.
     */
    public void changeTextureValue(String oldKey, String newKey) {
        nChangeInputTextureValue(nativeInstance, oldKey, newKey);
    }

    public void changeUniformValue(int programId, String key, float value) {
        nChangeUniformValue(nativeInstance, programId, key, value);
    }

    @Override
    protected void finalize() throws Throwable {
        // super.finalize sits in finally so it still runs if the native release throws.
        try {
            nFinalizer(nativeInstance);
        } finally {
            super.finalize();
        }
    }

    private native long nCreate();

    private native void nSetFilterAlpha(long instance, float value);

    private native float nGetFilterAlpha(long instance);

    private native void nSetWhiteAlpha(long instance, float value);

    private native float nGetWhiteAlpha(long instance);

    private native void nSetSkinAlpha(long instance, float value);

    private native float nGetSkinAlpha(long instance);

    private native void nSetDarkAlpha(long instance, float value);

    private native float nGetDarkAlpha(long instance);

    private native void nSetDarkStyle(long instance, String value);

    private native String nGetDarkStyle(long instance);

    private native void nSetBlurAlongAlpha(long instance, float value);

    private native float nGetBlurAlongAlpha(long instance);

    private native boolean isNeedFaceData(long instance);

    private native void nChangeInputTextureValue(long instance, String oldKey, String newKey);

    private native void nChangeUniformValue(long instance, int programId, String key, float value);

    private native void nFinalizer(long instance);
}
