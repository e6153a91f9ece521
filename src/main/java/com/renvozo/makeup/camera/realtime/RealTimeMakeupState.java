/*
 * Holds a slider value for each FaceLiftPart and layers the active theme makeup over those values.
 * The constructor copies the initial values. setConcrete and setPart choose the makeup and part
 * that updateValue then acts on, so they must be called first. updateValue stores an edit in a
 * cache keyed by makeup id when the makeup has a valid value for the current part; otherwise, only
 * when forced, it stores it in the base values. getPartValue and getResolvedValues read back by
 * priority: cached edit, then the makeup's value, then the base value.
 */
package com.renvozo.makeup.camera.realtime;

import android.support.annotation.NonNull;

import com.renvozo.makeup.bean.ThemeMakeupConcrete;
import com.renvozo.makeup.camera.common.component.CameraRealTimeMakeupManager;
import com.renvozo.makeup.thememakeup.manager.ThemeMakeupManager;

import java.util.HashMap;

public class RealTimeMakeupState {
    /**
     * A null concrete, or the one ThemeMakeupManager reports as none, leaves only the base values
     * in effect.
     */
    private ThemeMakeupConcrete concrete;
    private CameraRealTimeMakeupManager.FaceLiftPart part = CameraRealTimeMakeupManager.FaceLiftPart.SKIN;
    /**
     * Base slider values indexed by FaceLiftPart ordinal, used whenever no makeup value applies.
     */
    private int[] values;
    /**
     * 各部位的值是否被修改过
     */
    private boolean[] partFlags;

    /**
     * Edits made while a makeup is active, keyed by makeup id; each row is indexed by part ordinal
     * and may hold null or negative entries, which readers skip.
     */
    private HashMap<String, Integer[]> cache;

    public RealTimeMakeupState(@NonNull int[] values) {
        this.values = new int[CameraRealTimeMakeupManager.FaceLiftPart.values().length];
        this.partFlags = new boolean[CameraRealTimeMakeupManager.FaceLiftPart.values().length];
        cache = new HashMap<>();
        // Copies exactly as many entries as there are parts, so a shorter input throws and extra
        // entries are ignored.
        System.arraycopy(values, 0, this.values, 0, this.values.length);
    }

    /**
     * 获得妆容的值，如果妆容值不合法取滑杆上的值
     */
    private int resolveValue(CameraRealTimeMakeupManager.FaceLiftPart part, ThemeMakeupConcrete concrete, int sliderValue) {
        // Example: for SKIN with beautySkin 60 and slider 30 the result is 60; with beautySkin
        // null or -1 it is 30.
        switch (part) {
            case SKIN: {
                Integer beautySkin = concrete.getBeautySkin();
                if (isValidValue(beautySkin)) {
                    sliderValue = beautySkin;
                }
                break;
            }

            case BIG_EYE: {
                Integer bigEyes = concrete.getBigEyes();
                if (isValidValue(bigEyes)) {
                    sliderValue = bigEyes;
                }
                break;
            }

            case THIN_FACE: {
                Integer faceLift = concrete.getFaceLift();
                if (isValidValue(faceLift)) {
                    sliderValue = faceLift;
                }
                break;
            }

            case CHIN: {
                Integer chin = concrete.getChin();
                if (isValidValue(chin)) {
                    sliderValue = chin;
                }
                break;
            }

            case NOSE: {
                Integer nose = concrete.getNose();
                if (isValidValue(nose)) {
                    sliderValue = nose;
                }
                break;
            }

            default:
                break;
        }
        return sliderValue;
    }

    /**
     * Unlike resolveValue, this returns the raw value, null or negative included.
     */
    private Integer findConcreteValue(CameraRealTimeMakeupManager.FaceLiftPart part, ThemeMakeupConcrete concrete) {
        Integer targetValue = null;
        switch (part) {
            case SKIN:
                targetValue = concrete.getBeautySkin();
                break;

            case BIG_EYE:
                targetValue = concrete.getBigEyes();
                break;

            case THIN_FACE:
                targetValue = concrete.getFaceLift();
                break;

            case CHIN:
                targetValue = concrete.getChin();
                break;

            case NOSE:
                targetValue = concrete.getNose();
                break;
            default:
                break;
        }
        return targetValue;
    }

    private void setPartValue(CameraRealTimeMakeupManager.FaceLiftPart part, int value) {
        // Reached only from forced updates that have no applicable makeup value; flags are set but
        // never cleared in this class.
        this.partFlags[part.ordinal()] = true;
        values[part.ordinal()] = value;
    }

    private boolean isValidValue(Integer value) {
        // Null or negative means the makeup gives no value for that part.
        return value != null && value >= 0;
    }

    private boolean hasConcrete() {
        return this.concrete != null && !ThemeMakeupManager.isNoneConcrete(this.concrete);
    }

    public void updateValue(int value, boolean force) {
        boolean shouldUpdateCache = false;
        // Only the current part is checked when choosing between the cache and the base values.
        if (hasConcrete()) {
            Integer trueValue = findConcreteValue(this.part, this.concrete);

            shouldUpdateCache = isValidValue(trueValue);
        }

        if (shouldUpdateCache) {
            String id = concrete.getMakeupId();
            Integer[] newVals = cache.get(id);
            // The first edit for a makeup id seeds the row with all of that makeup's values, so
            // parts not yet edited still read the makeup's numbers. Example: bigEyes is 40 and the
            // slider moves to 55, so the row's BIG_EYE entry becomes 55 and getPartValue(BIG_EYE)
            // returns 55, while values keeps its old entry.
            if (newVals == null) {
                newVals = new Integer[CameraRealTimeMakeupManager.FaceLiftPart.values().length];

                for (int i = 0; i < newVals.length; i++) {
                    newVals[i] = findConcreteValue(CameraRealTimeMakeupManager.FaceLiftPart.values()[i], this.concrete);
                }
                cache.put(id, newVals);
            }
            newVals[this.part.ordinal()] = value;

        } else if (force) {
            // 需要跟新滑块值，但是不是实时妆
            this.setPartValue(part, value);
        }
    }

    public void setConcrete(ThemeMakeupConcrete concrete) {
        this.concrete = concrete;
    }

    public void setPart(CameraRealTimeMakeupManager.FaceLiftPart part) {
        this.part = part;
    }

    public int[] getValues() {
        // Returns the backing array, not a copy.
        return values;
    }

    /**
     * 获得滑块在某个部位的值，考虑到妆容
     */
    public int getPartValue(CameraRealTimeMakeupManager.FaceLiftPart part) {
        int value = values[part.ordinal()];

        // Priority: a valid cached edit for the active makeup, then the makeup's own valid value,
        // then the base value.
        if (hasConcrete()) {

            Integer[] newValues = cache.get(concrete.getMakeupId());
            if (newValues != null) {
                Integer newValue = newValues[part.ordinal()];
                // A cached entry that is null or negative falls back to the base value.
                value = isValidValue(newValue) ? newValue : value;
            } else {
                value = resolveValue(part, this.concrete, value);
            }
        }
        return value;
    }

    public CameraRealTimeMakeupManager.FaceLiftPart getPart() {
        return part;
    }

    /**
     * 获得所妆容合法值的合集
     */
    public int[] getResolvedValues() {
        int[] resolvedValues;
        // Applies the same priority as getPartValue to every part, always into a new array.
        if (hasConcrete()) {
            Integer[] newVals = cache.get(concrete.getMakeupId());

            if (newVals == null) {
                resolvedValues = new int[CameraRealTimeMakeupManager.FaceLiftPart.values().length];
                final int length = resolvedValues.length;
                for (int i = 0; i < length; i++) {
                    resolvedValues[i] = resolveValue(CameraRealTimeMakeupManager.FaceLiftPart.values()[i],
                            this.concrete,
                            this.values[i]);
                }
            } else {
                resolvedValues = new int[CameraRealTimeMakeupManager.FaceLiftPart.values().length];

                final int length = resolvedValues.length;
                for (int i = 0; i < length; i++) {
                    Integer newValue = newVals[i];
                    resolvedValues[i] = isValidValue(newValue) ? newValue : this.values[i];
                }
            }
        } else {
            // Cloned so callers cannot change the base values through the result.
            resolvedValues = this.values.clone();
        }

        return resolvedValues;
    }

    public boolean[] getPartFlags() {
        // Returns the backing array; its entries only ever turn true.
        return partFlags;
    }
}
