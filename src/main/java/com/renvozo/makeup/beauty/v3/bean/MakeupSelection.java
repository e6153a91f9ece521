/*
 * Holds one makeup category's selection state: id maps for three levels, an index map, a text map,
 * the default and chosen concrete items, and two loaded/applied flags. Each map starts null and is
 * filled by its merge method. The first merge copies the caller's map and later merges write into
 * that copy, so the caller's map is never changed afterward. The getters return the internal maps
 * themselves, so a caller that edits a returned map edits this selection. The two flags can only
 * go from false to true.
 */
package com.renvozo.makeup.beauty.v3.bean;

import android.util.SparseArray;
import android.util.SparseIntArray;

import com.renvozo.makeup.bean.ThemeMakeupCategory;
import com.renvozo.makeup.bean.ThemeMakeupConcrete;

import java.util.HashMap;
import java.util.Map;

public class MakeupSelection {
    private ThemeMakeupCategory category;
    private SparseArray<Long> primaryIds;
    private SparseArray<Long> secondaryIds;
    private SparseArray<Long> tertiaryIds;
    private SparseIntArray indexMap;
    private HashMap<String, Integer> textMap;
    private boolean loaded = false;
    private boolean applied = false;

    private ThemeMakeupConcrete defaultConcrete;
    private ThemeMakeupConcrete selectedConcrete;

    public SparseArray<Long> getPrimaryIds() {
        return primaryIds;
    }

    /**
     * The argument must be non-null. On the first call the clone is cleaned: each key whose id is
     * -2 is set to -1. For example, {3:-2, 5:7} is stored as {3:-1, 5:7}. Later calls copy entries
     * over as they are, so a -2 passed in a later merge is kept. An incoming key overwrites an
     * existing key.
     */
    public void mergePrimaryIds(SparseArray<Long> ids) {
        if (primaryIds == null) {
            primaryIds = ids.clone();
            for (int i = 0; i < primaryIds.size(); i++) {
                int key = primaryIds.keyAt(i);
                long id = primaryIds.get(key, Long.valueOf(-1L));

                if (id == -2) {
                    // append on a key that already exists works like put, so this replaces the -2
                    // in place and leaves the array the same size.
                    primaryIds.append(key, -1L);
                }
            }
        } else {
            for (int i = 0; i < ids.size(); i++) {
                int key = ids.keyAt(i);
                long id = ids.get(key, Long.valueOf(-1L));
                // Keys that already exist get the incoming id. New keys are added, and keys
                // missing from ids are left as they were.
                primaryIds.append(key, id);
            }
        }
    }

    /**
     * Same merge rule as the id maps, but no -2 value is rewritten. Later entries win on key
     * clashes.
     */
    public void mergeIndexMap(SparseIntArray map) {
        if (indexMap == null) {
            indexMap = map.clone();
        } else {
            for (int i = 0; i < map.size(); i++) {
                int key = map.keyAt(i);
                int value = map.get(key);
                indexMap.append(key, value);
            }
        }
    }

    public void setCategory(ThemeMakeupCategory category) {
        this.category = category;
    }

    public void setSelectedConcrete(ThemeMakeupConcrete concrete) {
        this.selectedConcrete = concrete;
    }

    /**
     * HashMap.clone gives a shallow copy of the map. Later calls put each entry, so incoming
     * values replace existing ones for the same text key.
     */
    public void mergeTextMap(HashMap<String, Integer> texts) {
        if (textMap == null) {
            textMap = (HashMap<String, Integer>) texts.clone();
        } else {
            for (Map.Entry<String, Integer> entry : texts.entrySet()) {
                String key = entry.getKey();
                int value = entry.getValue();
                textMap.put(key, value);
            }
        }
    }

    /**
     * The flag latches: once true, a later setLoaded(false) is ignored, and nothing here resets
     * it.
     */
    public void setLoaded(boolean loaded) {
        if (!this.loaded) this.loaded = loaded;
    }

    public SparseArray<Long> getSecondaryIds() {
        return secondaryIds;
    }

    /**
     * Same merge rule as mergePrimaryIds, applied to the secondary ids: -2 becomes -1 only on the
     * first merge.
     */
    public void mergeSecondaryIds(SparseArray<Long> ids) {
        if (secondaryIds == null) {
            secondaryIds = ids.clone();
            for (int i = 0; i < secondaryIds.size(); i++) {
                int key = secondaryIds.keyAt(i);
                long id = secondaryIds.get(key, Long.valueOf(-1L));

                if (id == -2) {
                    secondaryIds.append(key, -1L);
                }
            }
        } else {
            for (int i = 0; i < ids.size(); i++) {
                int key = ids.keyAt(i);
                long id = ids.get(key, Long.valueOf(-1L));
                secondaryIds.append(key, id);
            }
        }
    }

    public void setDefaultConcrete(ThemeMakeupConcrete concrete) {
        this.defaultConcrete = concrete;
    }

    /**
     * The flag latches like loaded: once true, it stays true for the life of this object.
     */
    public void setApplied(boolean applied) {
        if (!this.applied) {
            this.applied = applied;
        }
    }

    public SparseArray<Long> getTertiaryIds() {
        return tertiaryIds;
    }

    /**
     * Same merge rule as mergePrimaryIds, applied to the tertiary ids.
     */
    public void mergeTertiaryIds(SparseArray<Long> ids) {
        if (tertiaryIds == null) {
            tertiaryIds = ids.clone();
            for (int i = 0; i < tertiaryIds.size(); i++) {
                int key = tertiaryIds.keyAt(i);
                long id = tertiaryIds.get(key, Long.valueOf(-1L));

                if (id == -2) {
                    tertiaryIds.append(key, -1L);
                }
            }
        } else {
            for (int i = 0; i < ids.size(); i++) {
                int key = ids.keyAt(i);
                long id = ids.get(key, Long.valueOf(-1L));
                tertiaryIds.append(key, id);
            }
        }
    }

    public ThemeMakeupConcrete getSelectedConcrete() {
        return selectedConcrete;
    }

    public ThemeMakeupConcrete getDefaultConcrete() {
        return defaultConcrete;
    }

    public ThemeMakeupCategory getCategory() {
        return category;
    }

    public HashMap<String, Integer> getTextMap() {
        return textMap;
    }

    public SparseIntArray getIndexMap() {
        return indexMap;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isApplied() {
        return applied;
    }


    @Override
    public String toString() {
        // Prints the primary id array and then, for each primary id in key order, the indexMap
        // value at that id, or -1 if there is none. For example, primary {0:4} with indexMap {4:2}
        // gives the array text followed by 2. The id is cast to int before the lookup.
        StringBuilder builder = new StringBuilder();
        if (primaryIds != null) {
            builder.append(primaryIds.toString());

            if (indexMap != null) {
                for (int i = 0; i < primaryIds.size(); i++) {
                    int key = primaryIds.keyAt(i);
                    long id = primaryIds.get(key, -1L);
                    builder.append(indexMap.get((int)id, -1));
                }
            }
        }
        return builder.toString();
    }
}
