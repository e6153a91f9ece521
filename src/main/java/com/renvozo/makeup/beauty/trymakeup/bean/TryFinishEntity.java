/*
 * Lists the lipstick finishes. Each constant ties a display string resource and a mode string to
 * three flags telling whether intensity, highlight and glitter apply. getTryFinishEntity maps a
 * mode string back to its constant.
 */
package com.renvozo.makeup.beauty.trymakeup.bean;

import android.support.annotation.StringRes;

import com.renvozo.makeup.R;

public enum TryFinishEntity {

    Glossy(R.string.mouth_water, "Glossy", true, true, false),
    Satin(R.string.mouth_moist, "Moisten", true, true, false),
    Matte(R.string.mouth_matt, "Matt", true, false, false),
    Bitten(R.string.mouth_bit, "BittenLips", true, false, false),
    Cream(R.string.try_makeup_edit_mouth_mode_cream, "Satin", true, false, false),
    Shimmer(R.string.try_makeup_edit_mouth_mode_pearl, "Pearl", true, true, true),
    Metallic(R.string.try_makeup_edit_mouth_mode_metal, "Metallight", true, true, true);

    //口红的类型
    public String mode;
    //强度、高光、闪粉、三种触发
    public boolean isSupportIntensity;



    public String getMode() {
        return mode;
    }

    /**
     * Fields and setters are public on shared enum constants, so any change applies to every user
     * of that constant for the rest of the process.
     */
    public void setMode(String mode) {
        this.mode = mode;
    }



    public boolean isSupportIntensity() {
        return isSupportIntensity;
    }

    public void setSupportIntensity(boolean supportIntensity) {
        isSupportIntensity = supportIntensity;
    }

    public boolean isSupportGlitter() {
        return isSupportGlitter;
    }

    public void setSupportGlitter(boolean supportGlitter) {
        isSupportGlitter = supportGlitter;
    }

    public boolean isSupportHighLight() {
        return isSupportHighLight;
    }

    public void setSupportHighLight(boolean supportHighLight) {
        isSupportHighLight = supportHighLight;
    }

    public boolean isSupportGlitter;
    public boolean isSupportHighLight;

    /**
     * Arguments come in the order intensity, highlight, glitter. Matte's (true, false, false)
     * allows intensity only, and Shimmer's (true, true, true) allows all three.
     */
    TryFinishEntity(@StringRes int stringId, String mode, boolean isSupportIntensity, boolean isSupportHighLight, boolean isSupportGlitter) {
        this.stringId = stringId;
        this.mode = mode;
        this.isSupportIntensity = isSupportIntensity;
        this.isSupportGlitter = isSupportGlitter;
        this.isSupportHighLight = isSupportHighLight;
    }

    /**
     * Compares against mode, not the constant name, and is case sensitive: "Satin" returns Cream
     * while "Moisten" returns Satin. An unknown or null mode yields null, so callers must check
     * the result.
     */
    public static TryFinishEntity getTryFinishEntity(String mode) {
        TryFinishEntity[] entitys = TryFinishEntity.values();
        for (TryFinishEntity entity : entitys) {
            if (entity.mode.equals(mode)) {
                return entity;
            }
        }
        return null;
    }

    // string resource id of the display name
    public int stringId;

    public int getStringId() {
        return stringId;
    }

    public void setStringId(int stringId) {
        this.stringId = stringId;
    }


}
