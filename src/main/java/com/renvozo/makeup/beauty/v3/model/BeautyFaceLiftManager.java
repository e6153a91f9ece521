/*
 * Keeps the slider values for skin and the four face-reshape parts in one shared instance, and
 * keeps a copy of them for each picture index. getValue finds a part's value in the live map, then
 * in defaultValues, then in BeautySettings, and caches the value it reads from BeautySettings.
 * putValue writes the live map and, while enabled, passes reshape values on to BeautySettings.
 * saveSnapshots stores the live values and the current part under keys "face_<index>", and
 * restoreSnapshot brings them back or rebuilds fixed starting values. Override values sit in their
 * own map, which getValue never reads.
 */
package com.renvozo.makeup.beauty.v3.model;

import android.support.annotation.StringRes;

import com.renvozo.makeup.R;
import com.renvozo.makeup.beauty.v3.material.BeautySettings;
import com.renvozo.makeup.render.MakeupRealTimeRenderer;
import com.renvozo.makeup.render.MakeupRealTimeRenderer.FaceLiftType;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static com.renvozo.makeup.render.MakeupRealTimeRenderer.FaceLiftType.FL_EYE_TRANS;
import static com.renvozo.makeup.render.MakeupRealTimeRenderer.FaceLiftType.FL_FACE_TRANS;
import static com.renvozo.makeup.render.MakeupRealTimeRenderer.FaceLiftType.FL_JAW_TRANS;
import static com.renvozo.makeup.render.MakeupRealTimeRenderer.FaceLiftType.FL_NONE;
import static com.renvozo.makeup.render.MakeupRealTimeRenderer.FaceLiftType.FL_SCALE_ALANASI;

/**
 * 美人管理类
 *
 * @see MakeupRealTimeRenderer
 */

public class BeautyFaceLiftManager {

    /**
     * Live value for each part, keyed by FaceLiftPart id (0 to 4); restoreSnapshot replaces the
     * whole map object, so a reference held from before a restore goes stale.
     */
    private ConcurrentHashMap<Integer, Integer> partValues;
    /**
     * Written by setOverrideValue and setCurrentValue and read only by getOverrideValue; a missing
     * id reads as -1.
     */
    private ConcurrentHashMap<Integer, Integer> overrideValues;
    /**
     * Checked by getValue before BeautySettings; no method here adds entries, and resetState
     * clears it.
     */
    private ConcurrentHashMap<Integer, Integer> defaultValues;
    /**
     * Per-picture copies keyed "face_" + picture index, for example "face_2"; this is a plain
     * HashMap, unlike the value maps.
     */
    private HashMap<String, FaceLiftSnapshot> snapshots;

    private FaceLiftPart currentPart;
    //美肤默认值
    private int skinValue;
    /**
     * Holds the value from the first setSkinValue call after construction; resetState does not set
     * firstSkinPending again, so this value stays.
     */
    private int initialSkinValue;
    private boolean firstSkinPending;
    /**
     * While false, putValue and setCurrentPart change only this object and leave BeautySettings
     * untouched.
     */
    private boolean enabled;

    /**
     * Each part links a native renderer type, a label resource, a statistics label, an id and a
     * statistics progress key; the id is both the map key and the value stored in BeautySettings
     * as the current type.
     */
    public enum FaceLiftPart {
        SKIN(FL_NONE, R.string.camera_beauty_setting_skin, "美肤", 0, "美肤滑杆值参数"),
        BIG_EYE(FL_EYE_TRANS, R.string.camera_beauty_setting_eyes, "大眼", 1, "大眼滑杆值参数"),
        THIN_FACE(FL_FACE_TRANS, R.string.camera_beauty_setting_face, "瘦脸", 2, "瘦脸滑杆值参数"),
        CHIN(FL_JAW_TRANS, R.string.ar_camera_beauty_chin, "下巴", 3, "下巴滑杆值参数"),
        NOSE(FL_SCALE_ALANASI, R.string.ar_camera_beauty_nose, "鼻翼", 4, "鼻翼滑杆值参数");

        @StringRes
        private int mStrId;
        private int mFaceLiftId;
        private String mStatisticsValue;
        private FaceLiftType mNativeType;
        private String mStatisticsProgressKey;

        FaceLiftPart(FaceLiftType type, @StringRes int strResId, String statisticsValue, int faceLiftId, String statisticsProgressKey) {
            this.mNativeType = type;
            this.mStrId = strResId;
            this.mStatisticsValue = statisticsValue;
            this.mFaceLiftId = faceLiftId;
            this.mStatisticsProgressKey = statisticsProgressKey;
        }

        /**
         * Searches the parts in order by id; an unknown id, such as 7, falls back to SKIN, so the
         * result is never null.
         */
        public static FaceLiftPart getFaceLiftPart(int faceLiftId) {
            for (FaceLiftPart part : values()) {
                if (part.getFaceLiftId() == faceLiftId) {
                    return part;
                }
            }
            return SKIN;
        }

        public int getFaceLiftId() {
            return mFaceLiftId;
        }

        @StringRes
        public int getStrId() {
            return mStrId;
        }

        public FaceLiftType getNativeType() {
            return mNativeType;
        }

        public String getStatisticsProgressKey() {
            return mStatisticsProgressKey;
        }

        public String getStatisticsValue() {
            return mStatisticsValue;
        }

    }

    /**
     * Starts with skin at 65 and the part whose id is stored in BeautySettings, which replaces the
     * SKIN set just before it.
     */
    private BeautyFaceLiftManager() {
        partValues = new ConcurrentHashMap<>();
        overrideValues = new ConcurrentHashMap<>();
        defaultValues = new ConcurrentHashMap<>();
        snapshots = new HashMap<>();
        currentPart = FaceLiftPart.SKIN;
        int faceLiftId = BeautySettings.getCurrentType();
        currentPart = FaceLiftPart.getFaceLiftPart(faceLiftId);
        skinValue = 65;
        initialSkinValue = 65;
        firstSkinPending = true;
        enabled = true;
    }

    /**
     * The holder class creates the instance the first time it is used, and JVM class
     * initialization runs that only once.
     */
    public static BeautyFaceLiftManager getInstance() {
        return FaceLiftManagerHolder.instance;
    }

    /**
     * With a stored snapshot, takes its part and the snapshot's own value map object, so later
     * putValue calls also write into that stored map but not into its statistics strings.
     */
    public void restoreSnapshot(int pictureIndex) {
        String key = "face_" + pictureIndex;
        if (snapshots != null && snapshots.containsKey(key)) {
            FaceLiftSnapshot snapshot = snapshots.get(key);
            currentPart = snapshot.getPart();
            partValues = snapshot.getValues();
        } else {
            // With no snapshot, rebuilds the starting values: skin takes the current skinValue,
            // chin 50 and the other parts 0, and the part is read from BeautySettings.
            partValues = new ConcurrentHashMap<>();
            partValues.put(FaceLiftPart.SKIN.getFaceLiftId(), skinValue);
            partValues.put(FaceLiftPart.THIN_FACE.getFaceLiftId(), 0);
            partValues.put(FaceLiftPart.BIG_EYE.getFaceLiftId(), 0);
            partValues.put(FaceLiftPart.CHIN.getFaceLiftId(), 50);
            partValues.put(FaceLiftPart.NOSE.getFaceLiftId(), 0);
            currentPart = FaceLiftPart.getFaceLiftPart(BeautySettings.getCurrentType());
        }
    }

    /**
     * Every index gets a new snapshot holding a copy of the live values taken at this moment; a
     * null array does nothing, and a repeated index replaces the earlier snapshot.
     */
    public void saveSnapshots(int[] indexes) {
        if (snapshots != null) {
            if (indexes != null) {
                for (int pictureIndex : indexes) {
                    FaceLiftSnapshot snapshot = new FaceLiftSnapshot();
                    snapshot.setPart(currentPart);
                    snapshot.copyValues(partValues);
                    snapshots.put("face_" + pictureIndex, snapshot);
                }
            }
        }
    }

    /**
     * Returns the live map itself, so a caller's changes reach restoreSnapshot.
     */
    public HashMap<String, FaceLiftSnapshot> getSnapshots() {
        return snapshots;
    }

    /**
     * Records an override for the current part only; partValues and BeautySettings are not
     * changed.
     */
    public void setCurrentValue(int newValue) {
        setOverrideValue(currentPart, newValue);
    }

    /**
     * SKIN always answers skinValue and writes it back into the map, and null gives 0. Other parts
     * check the live map, then defaultValues, then BeautySettings, and only a BeautySettings value
     * is cached. For example, a first CHIN call with empty maps reads
     * BeautySettings.getChinValue(), stores it under id 3, and the next call finds it in the first
     * branch.
     */
    public int getValue(FaceLiftPart faceLiftPart) {
        int value = 0;
        if (faceLiftPart != null) {
            if (faceLiftPart == FaceLiftPart.SKIN) {
                value = skinValue;
                partValues.put(faceLiftPart.getFaceLiftId(), value);
            } else {
                if (partValues.containsKey(faceLiftPart.getFaceLiftId())) {
                    value = partValues.get(faceLiftPart.getFaceLiftId());
                } else {
                    if (defaultValues.containsKey(faceLiftPart.getFaceLiftId())) {
                        value = defaultValues.get(faceLiftPart.getFaceLiftId());
                    } else {
                        switch (faceLiftPart) {
                            case BIG_EYE:
                                value = BeautySettings.getBigEyesValue();
                                break;
                            case THIN_FACE:
                                value = BeautySettings.getThinFaceValue();
                                break;
                            case CHIN:
                                value = BeautySettings.getChinValue();
                                break;
                            case NOSE:
                                value = BeautySettings.getNoseValue();
                                break;
                        }
                        partValues.put(faceLiftPart.getFaceLiftId(), value);
                    }
                }
            }
        }
        return value;
    }

    /**
     * Stores the value under the part's id, replacing any earlier override for that part; null is
     * ignored.
     */
    public void setOverrideValue(FaceLiftPart facelifyPart, int defaultValue) {
        if (facelifyPart != null) {
            overrideValues.put(facelifyPart.getFaceLiftId(), defaultValue);
        }
    }

    /**
     * -1 means no override, so a stored -1 looks the same as a missing one.
     */
    public int getOverrideValue(FaceLiftPart facelifyPart) {
        int value = -1;
        if (facelifyPart != null) {
            value = overrideValues.containsKey(facelifyPart.getFaceLiftId()) ? overrideValues.get(facelifyPart.getFaceLiftId()) : -1;
        }
        return value;
    }

    /**
     * Updates the live map first and then BeautySettings; null is ignored.
     */
    public void putValue(FaceLiftPart faceLiftPart, int value) {
        if (faceLiftPart != null) {
            partValues.put(faceLiftPart.getFaceLiftId(), value);
            applyToRenderer(faceLiftPart, value);
        }
    }

    public FaceLiftPart getCurrentPart() {
        return currentPart;
    }

    /**
     * The id is saved only while enabled; the constructor, restoreSnapshot and resetState read it
     * back. When enabled, the part must not be null, because its id is read.
     */
    public void setCurrentPart(FaceLiftPart currentPart) {
        this.currentPart = currentPart;
        if (enabled) {
            BeautySettings.setCurrentType(currentPart.getFaceLiftId());
        }
    }

    /**
     * SKIN has no case here, so skin values stay in this object only; nothing is sent while
     * disabled.
     */
    private void applyToRenderer(FaceLiftPart part, int realValue) {
        if (!enabled) return;
        switch (part) {
            case CHIN:
                BeautySettings.setChinValue(realValue);
                break;
            case NOSE:
                BeautySettings.setNoseValue(realValue);
                break;
            case THIN_FACE:
                BeautySettings.setThinFaceValue(realValue);
                break;
            case BIG_EYE:
                BeautySettings.setBigEyesValue(realValue);
                break;
        }
    }

    public int getSkinValue() {
        return skinValue;
    }

    /**
     * Sets the field and the live map; the first call after construction also sets
     * initialSkinValue.
     */
    public void setSkinValue(int skinValue) {
        this.skinValue = skinValue;
        putValue(FaceLiftPart.SKIN, skinValue);
        if (firstSkinPending) {
            firstSkinPending = false;
            initialSkinValue = skinValue;
        }
    }

    public boolean isSkinSelected() {
        return FaceLiftPart.SKIN == currentPart;
    }

    public int getInitialSkinValue() {
        return initialSkinValue;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Holds a part, a copy of the values, and the same values as strings keyed by each part's
     * statistics progress key; only the outer class can fill it, through the private setters.
     */
    public class FaceLiftSnapshot {
        private ConcurrentHashMap<Integer, Integer> values;
        private ConcurrentHashMap<String, String> statisticsValues;
        private FaceLiftPart part;

        private void setPart(FaceLiftPart part) {
            this.part = part;
        }

        /**
         * Creates the two maps once, so a second call merges and overwrites shared keys. For
         * example, {0:65, 3:50} gives values {0:65, 3:50} and statistics {SKIN key:"65", CHIN
         * key:"50"}.
         */
        private void copyValues(ConcurrentHashMap<Integer, Integer> values) {
            if (this.values == null) {
                this.values = new ConcurrentHashMap<>();
            }
            if (statisticsValues == null) {
                statisticsValues = new ConcurrentHashMap<>();
            }
            for (Map.Entry<Integer, Integer> entry : values.entrySet()) {
                this.values.put(entry.getKey(), entry.getValue());
                statisticsValues.put(FaceLiftPart.getFaceLiftPart(entry.getKey()).getStatisticsProgressKey(), String.valueOf(entry.getValue()));
            }
        }

        private ConcurrentHashMap<Integer, Integer> getValues() {
            return values;
        }

        private FaceLiftPart getPart() {
            return part;
        }

        public ConcurrentHashMap<String, String> getStatisticsValues() {
            return statisticsValues;
        }
    }

    /**
     * Empties all four maps, reads the part again from BeautySettings, and sets skin back to 65
     * and enabled back to true; initialSkinValue and firstSkinPending stay as they are.
     */
    public void resetState() {
        if (partValues != null) {
            partValues.clear();
        }
        if (overrideValues != null) {
            overrideValues.clear();
        }
        if (defaultValues != null) {
            defaultValues.clear();
        }
        if (snapshots != null) {
            snapshots.clear();
        }
        currentPart = FaceLiftPart.getFaceLiftPart(BeautySettings.getCurrentType());
        skinValue = 65;
        enabled = true;
    }

    private static class FaceLiftManagerHolder {

        private static final BeautyFaceLiftManager instance = new BeautyFaceLiftManager();
    }
}
