/*
 * Holds the makeup choice being edited in one shared instance: ids for each label, indexes, flags,
 * the chosen concretes and the category. It also keeps a MakeupSelection for each picture, under
 * keys "face_<index>". saveFaceMakeups writes the live state into each picture's selection, and
 * restoreFaceMakeup loads a picture's selection back or rebuilds the defaults. buildFaceMakeupList
 * saves the faces currently reported, then lists the makeup id of each face's default concrete.
 * Label 12 is handled apart: its long is kept in primaryValue and not in longValues.
 */
package com.renvozo.makeup.beauty.v3.model;

import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import com.renvozo.makeup.bean.ThemeMakeupCategory;
import com.renvozo.makeup.bean.ThemeMakeupConcrete;
import com.renvozo.makeup.beauty.v3.FaceLandmarkCache;
import com.renvozo.makeup.beauty.v3.bean.MakeupSelection;
import com.renvozo.makeup.beauty.v3.material.FeatureSwitch;
import com.renvozo.makeup.material.manage.MaterialManageExtra;
import com.renvozo.makeup.thememakeup.manager.ThemeMakeupManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BeautyMakeupState {
    private SparseIntArray keyedIntValues = new SparseIntArray();// key is label
    private SparseIntArray secondaryIntValues = new SparseIntArray();
    private HashMap<String, Integer> indexMap = new HashMap<>();
    /**
     * One selection per picture, keyed "face_" + picture index; it is kept across restores and
     * emptied only by clearAll.
     */
    private HashMap<String, MakeupSelection> faceMakeups =
            new HashMap<>();
    /**
     * Labels 201 and 3 are saved into each selection as loaded and applied, and read back from it;
     * a missing label reads as false.
     */
    private SparseBooleanArray flags = new SparseBooleanArray();
    /**
     * Long value for each label, except label 12; resetDefaults fills in a fixed set of labels.
     */
    private SparseArray<Long> longValues = new SparseArray<>();
    private SparseArray<Long> extraLongValues =
            new SparseArray<>();
    private SparseArray<Long> tertiaryIds =
            new SparseArray<>();
    private SparseIntArray intValues =
            new SparseIntArray();
    /**
     * Starts as the manager's none concrete; it is saved as each selection's default concrete,
     * which decides whether buildFaceMakeupList lists that face.
     */
    private ThemeMakeupConcrete concrete =
            ThemeMakeupManager.getInstance()
                    .getNoneConcrete();
    private ThemeMakeupCategory category;
    /**
     * Saved as each selection's selected concrete and loaded back on restore.
     */
    private ThemeMakeupConcrete fallbackConcrete =
            ThemeMakeupManager.getInstance()
                    .getNoneConcrete();
    /**
     * Value for label 12; -1 means none is set, and clearAll sets it back to -1.
     */
    private long primaryValue = -1L;
    private long secondaryValue = -1L;
    private int mode;

    private BeautyMakeupState() {
    }

    public static BeautyMakeupState getInstance() {
        return BeautyMakeupStateHolder.instance;
    }

    /**
     * Keeps the picture's stored selection but removes its default concrete, so
     * buildFaceMakeupList skips that face until a later save sets it again; an unknown key gets a
     * new empty selection. Only this method here is synchronized.
     */
    public synchronized void clearFaceMakeup(String key) {
        if (faceMakeups != null) {
            MakeupSelection selection = new MakeupSelection();
            if (faceMakeups.containsKey(key)) {
                selection = faceMakeups.get(key);
            }
            selection.setDefaultConcrete(null);
            faceMakeups.put(key, selection);
        }
    }

    /**
     * With a stored selection, loads its maps, both concretes, the category and flags 201 and 3
     * into the live state.
     */
    public void restoreFaceMakeup(int pictureIndex) {
        String key = "face_" + pictureIndex;
        if (faceMakeups.containsKey(key)) {
            MakeupSelection selection =
                    faceMakeups.get(key);
            keyedIntValues = selection.getIndexMap();
            longValues = selection.getPrimaryIds();
            concrete = selection.getDefaultConcrete();
            fallbackConcrete = selection.getSelectedConcrete();
            category = selection.getCategory();
            indexMap = selection.getTextMap();
            setFlag(201, selection.isLoaded());
            setFlag(3, selection.isApplied());
            extraLongValues = selection.getSecondaryIds();
            tertiaryIds = selection.getTertiaryIds();
        } else {
            // With no stored selection, starts over: both concretes become the none concrete, the
            // category is null, all maps are new and empty, and both flags are false.
            concrete = ThemeMakeupManager.getInstance()
                    .getNoneConcrete();
            fallbackConcrete = ThemeMakeupManager.getInstance()
                    .getNoneConcrete();
            category = null;
            keyedIntValues = new SparseIntArray();
            longValues = new SparseArray<>();
            extraLongValues = new SparseArray<>();
            tertiaryIds = new SparseArray<>();
            indexMap = new HashMap<>();
            setFlag(201, false);
            setFlag(3, false);
            // Fills the fresh longValues and clears the fresh extraLongValues and tertiaryIds.
            resetDefaults(-1L);
        }
    }

    /**
     * Reuses a stored selection when there is one and passes each live map to its merge methods;
     * concretes, category and flags are simply overwritten. A null array does nothing.
     */
    public void saveFaceMakeups(int[] indexes) {
        if (faceMakeups != null) {
            if (indexes != null) {
                for (int pictureIndex : indexes) {
                    String key = "face_" + pictureIndex;

                    MakeupSelection selection = new MakeupSelection();
                    if (faceMakeups.containsKey(key)) {
                        selection = faceMakeups.get(key);
                    }
                    selection.setDefaultConcrete(concrete);
                    selection.setSelectedConcrete(fallbackConcrete);
                    selection.setCategory(category);
                    selection.mergePrimaryIds(longValues);
                    selection.mergeTextMap(indexMap);
                    selection.mergeIndexMap(keyedIntValues);
                    selection.setLoaded(isFlagSet(201));
                    selection.setApplied(isFlagSet(3));
                    selection.mergeSecondaryIds(extraLongValues);
                    selection.mergeTertiaryIds(tertiaryIds);
                    faceMakeups.put(key, selection);
                }
            }
        }
    }

    public HashMap<String, MakeupSelection> getFaceMakeupMap() {
        if (faceMakeups == null) {
            faceMakeups = new HashMap<>();
        }
        return faceMakeups;
    }

    private boolean isFlagSet(int label) {
        return flags.get(label);
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Saves first, so the faces FaceLandmarkCache reports now carry the live choice. Then adds one
     * entry for each stored face whose default concrete is not null; the order follows HashMap
     * iteration and is not fixed.
     */
    public List<MaterialManageExtra.FaceMakeup> buildFaceMakeupList() {
        saveFaceMakeups(
                FaceLandmarkCache.getInstance()
                        .getFaceIndexes());
        List<MaterialManageExtra.FaceMakeup> list =
                new ArrayList<>();
        if (faceMakeups != null) {
            for (Map.Entry<String, MakeupSelection> entry : faceMakeups.entrySet()) {
                MakeupSelection selection = entry.getValue();
                ThemeMakeupConcrete deComp = selection.getDefaultConcrete();
                if (deComp != null) {
                    MaterialManageExtra.FaceMakeup faceMakeup = new MaterialManageExtra.FaceMakeup();
                    faceMakeup.mFace = entry.getKey();
                    faceMakeup.mMakeupId = deComp.getMakeupId();
                    list.add(faceMakeup);
                }
            }
        }
        return list;
    }

    public ThemeMakeupConcrete getConcrete() {
        return concrete;
    }

    public void setConcrete(
            ThemeMakeupConcrete themeMakeupConcrete) {
        this.concrete = themeMakeupConcrete;
    }

    public ThemeMakeupCategory getCategory() {
        return category;
    }

    public void setCategory(ThemeMakeupCategory themeMakeupCategory) {
        this.category = themeMakeupCategory;
    }

    public long getSecondaryValue() {
        return secondaryValue;
    }

    public void setSecondaryValue(long secondaryValue) {
        this.secondaryValue = secondaryValue;
    }

    /**
     * Reads the map filled by setPrimaryInt; -1 means missing. The label is cast to int, so
     * 4294967297L reads label 1.
     */
    public int getIntValue(long label) {
        return intValues.get((int) label, -1);
    }

    public long getLongValue(int label) {
        return getLongValueOrDefault(label, -1);
    }

    /**
     * Label 12 returns primaryValue whatever defValue is; for other labels, defValue is returned
     * when the map is null or has no entry for the label.
     */
    public long getLongValueOrDefault(int label, long defValue) {
        long value;
        if (label == 12) {
            value = primaryValue;
        } else if (longValues == null) {
            value = defValue;
        } else {
            value = longValues.get(label, defValue);
        }
        return value;
    }

    public long getExtraLongValue(int label) {
        return getExtraLongOrDefault(label, -1);
    }

    public long getExtraLongOrDefault(int label, long defValue) {
        long value;
        if (extraLongValues == null) {
            value = defValue;
        } else {
            value = extraLongValues.get(label, defValue);
        }
        return value;
    }

    public void putExtraLong(int label, long value) {
        extraLongValues.put(label, value);
    }

    public void putTertiaryId(int label, long value) {
        tertiaryIds.put(label, value);
    }

    /**
     * -1 means the label has no index.
     */
    public int getIndex(String label) {
        return indexMap.containsKey(label) ?
                indexMap.get(label) : -1;
    }

    public void putIndex(String label, int position) {
        indexMap.put(label, position);
    }

    /**
     * The label is cast to int, so labels outside int range wrap, as in getIntValue.
     */
    public void putKeyedInt(long label, int value) {
        keyedIntValues.put((int) label, value);
    }

    public int getKeyedIntValue(long label) {
        return keyedIntValues.get((int) label, -1);
    }

    public void putSecondaryInt(long label, int value) {
        secondaryIntValues.put((int) label, value);
    }

    public void setPrimaryInt(long label, int value) {
        intValues.put((int) label, value);
    }

    /**
     * Label 12 sets primaryValue and resets secondaryValue to -1. Label 3 with -1 stores the
     * FeatureSwitch id instead, so this path never leaves -1 under label 3. Every other label goes
     * straight into longValues.
     */
    public void setLongValue(int label, long value) {
        if (label == 12) {
            primaryValue = value;
            secondaryValue = -1;
        } else if (label == 3 && value == -1) {
            longValues.put(label,
                    FeatureSwitch.getInstance()
                            .getFeatureId());
        } else {
            longValues.put(label, value);
        }
    }

    public void setFlag(int label,boolean flag) {
        flags.put(label, flag);
    }

    /**
     * Empties the per-picture selections and the live maps, sets both concretes to none and
     * primaryValue to -1; category, secondaryValue, mode and secondaryIntValues keep their values.
     */
    public void clearAll() {
        if (faceMakeups != null) faceMakeups.clear();
        concrete = ThemeMakeupManager.getInstance()
                .getNoneConcrete();
        fallbackConcrete = ThemeMakeupManager.getInstance()
                .getNoneConcrete();
        if (longValues != null) longValues.clear();
        if (keyedIntValues != null) keyedIntValues.clear();
        if (indexMap != null) indexMap.clear();
        primaryValue = -1;
        if (intValues != null) intValues.clear();
        if (extraLongValues != null) extraLongValues.clear();
        if (tertiaryIds != null) tertiaryIds.clear();
        if (flags != null) flags.clear();
    }

    public void resetToDefaults() {
        resetDefaults(-1L);
    }

    /**
     * Most labels get defId, but 201 and 402 get 0, 401 gets 40001, 1001 gets 20000, 1101 gets
     * 30000 and 3 gets the FeatureSwitch id; resetDefaults(-1) sets label 1 to -1, for example.
     * SparseArray.append falls back to put when a key is not above the current largest, so
     * existing labels are replaced. Extra and tertiary ids are also emptied.
     */
    public void resetDefaults(long defId) {
        if (longValues == null) {
            longValues = new SparseArray<>();
        }
        longValues.append(1, defId);
        longValues.append(2, defId);
        longValues.append(201, 0L);
        longValues.append(3,
                FeatureSwitch.getInstance()
                        .getFeatureId());
        longValues.append(6, defId);
        longValues.append(4, defId);
        longValues.append(401, 40001L);
        longValues.append(402, 0L);
        longValues.append(5, defId);
        longValues.append(7, defId);
        longValues.append(601, defId);
        longValues.append(8, defId);
        longValues.append(9, defId);
        longValues.append(10, defId);
        longValues.append(1001, 20000L);
        longValues.append(11, defId);
        longValues.append(1101, 30000L);

        if (extraLongValues != null) {
            extraLongValues.clear();
        }

        if (tertiaryIds != null) {
            tertiaryIds.clear();
        }
    }

    public void setFallbackConcrete(
            ThemeMakeupConcrete fallbackMakeupConcrete) {
        this.fallbackConcrete = fallbackMakeupConcrete;
    }

    private static class BeautyMakeupStateHolder {
        private static final BeautyMakeupState instance =
                new BeautyMakeupState();
    }
}
