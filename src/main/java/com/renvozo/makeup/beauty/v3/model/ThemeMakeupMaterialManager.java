/*
 * Keeps one in-memory list of theme makeup materials per native position. Each list is loaded from
 * ThemeMakeupMaterialQuery the first time getMaterials asks for that position, and is stored in a
 * SparseArray guarded by lock. On load, most positions get a synthetic "none" entry with id -1 at
 * the head, and position 401 lifts one fixed id to the front. Positions 2 and 601 are re-ordered
 * by title prefix when the network is up and the A/B flag is on. addMaterial and
 * resetDownloadStatus both go through getMaterials, so they act on the same cached list objects
 * that callers receive. clear drops every list, so the next request loads again.
 */
package com.renvozo.makeup.beauty.v3.model;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.SparseArray;

import com.renvozo.library.util.net.NetworkUtil;
import com.renvozo.makeup.R;
import com.renvozo.makeup.abtest.AbTestManager;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.bean.ThemeMakeupMaterial;
import com.renvozo.makeup.bean.dao.ThemeMakeupMaterialQuery;
import com.renvozo.makeup.material.download.core.MaterialDownloadStatus;
import com.renvozo.makeup.util.AppVersionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class ThemeMakeupMaterialManager {
    /**
     * Every read or write of materialsByPosition happens inside synchronized(lock). The lists
     * stored in it are returned to callers, and addMaterial changes them after the lock is
     * released.
     */
    private final Object lock = new Object();
    /**
     * Maps a native position to its cached list. A missing key means the position is not loaded
     * yet or was cleared, which makes getMaterials query the database again.
     */
    private SparseArray<List<ThemeMakeupMaterial>> materialsByPosition = new SparseArray<>();

    private ThemeMakeupMaterialManager() {
    }

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class, and JVM class
     * initialisation runs that only once.
     */
    private static class SingletonHolder {
        private static final ThemeMakeupMaterialManager INSTANCE = new ThemeMakeupMaterialManager();
    }

    public static ThemeMakeupMaterialManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    // Orders by the two-letter title prefix (listed prefixes first), then by the number that follows it.
    private class TitleOrderComparator implements Comparator<ThemeMakeupMaterial> {
        private List<String> prefixes;
        /**
         * Rank for titles that cannot be split into a two-letter prefix plus an integer. It is
         * larger than any index into the prefix list, so such titles land after the listed
         * prefixes.
         */
        private int unknownIndex = 99999;
        /**
         * Rank for the synthetic none entry (id -1). Every other rank is 0 or more, so this keeps
         * the none entry ahead of all of them.
         */
        private int noneIndex = -1;

        private TitleOrderComparator(List<String> prefixes) {
            this.prefixes = prefixes;
        }

        /**
         * Returns {group, number}. The group is the prefix's index in prefixes, a character-code
         * value for an unlisted prefix, or a sentinel rank; the number is the integer after the
         * prefix, or -1. With the position-2 list, "RD15" gives {1, 15}, and the unlisted "AB3"
         * gives {65*1000+66, 3} = {65066, 3}.
         */
        private int[] getSortKey(ThemeMakeupMaterial m) {
            int[] result = new int[2];

            if (m.getMaterialId() == -1) {
                result[0] = noneIndex;
                result[1] = -1;
                return result;
            }

            String title = m.getTitle();
            // A title needs at least three characters so that something follows the prefix; "PK"
            // alone goes to the unknown group.
            if (TextUtils.isEmpty(title) || title.length() <= 2) {
                result[0] = unknownIndex;
                result[1] = -1;
                return result;
            }

            String prefix = title.substring(0, 2);
            String numberStr = title.substring(2, title.length());
            // Everything after the prefix must parse as a whole integer, so "PK12a" or "PK 3"
            // falls into the unknown group.
            try {
                result[1] = Integer.parseInt(numberStr);
            } catch (Exception e) {
                result[0] = unknownIndex;
                result[1] = -1;
                return result;
            }

            boolean matched = false;
            int index = 0;
            int size = prefixes.size();
            // Default rank, which the loop overwrites only on a match.
            result[0] = unknownIndex;
            for (; index < size; index++) {
                if (prefix.equals(prefixes.get(index))) {
                    result[0] = index;
                    matched = true;
                    break;
                }
            }

            if (!matched) {
                try {
                    // For two uppercase letters this yields 65065 to 90090, which is above every
                    // list index and below unknownIndex. A first character with code 100 or more,
                    // such as 'd', yields a value past unknownIndex.
                    result[0] = prefix.charAt(0) * 1000 + prefix.charAt(1);
                } catch (Exception e) {
                    result[0] = unknownIndex;
                }
            }

            return result;
        }

        @Override
        public int compare(ThemeMakeupMaterial m1, ThemeMakeupMaterial m2) {
            // Starts at -1, so any case not set to 1 or 0 below reports m1 as first.
            int result = -1;

            int[] k1 = getSortKey(m1);
            int[] k2 = getSortKey(m2);
            if (k1[0] == k2[0]) {
                if (k1[1] > k2[1]) {
                    result = 1;
                } else if (k1[1] == k2[1]) {
                    result = 0;
                }
            } else {
                if (k1[0] > k2[0]) {
                    result = 1;
                }
            }

            return result;
        }
    }

    /**
     * The list index becomes the group rank, so earlier prefixes sort first. Positions 2 and 601
     * use different orders, and any other position gets an empty list, which leaves only the
     * character-code ranking.
     */
    private Comparator<ThemeMakeupMaterial> createPrefixComparator(int nativePosition) {
        List<String> prefixes = new ArrayList<>();
        if (nativePosition == 2) {
            prefixes.add("PK");
            prefixes.add("RD");
            prefixes.add("OR");
            prefixes.add("RS");
            prefixes.add("PL");
            prefixes.add("BE");
            prefixes.add("BR");
            prefixes.add("BD");
            prefixes.add("DK");
            prefixes.add("ER");
            prefixes.add("CR");
            prefixes.add("DR");
        } else if (nativePosition == 601) {
            prefixes.add("RD");
            prefixes.add("PK");
            prefixes.add("OR");
            prefixes.add("BE");
            prefixes.add("BR");
            prefixes.add("PL");
            prefixes.add("PP");
        }
        return new TitleOrderComparator(prefixes);
    }

    @NonNull
    private ThemeMakeupMaterial createNoneMaterial() {
        ThemeMakeupMaterial noneMaterial = new ThemeMakeupMaterial();
        noneMaterial.setMaterialId(-1L);
        noneMaterial.setTitle(MakeupApplication.getCurrentApplication().getString(R.string.makeup_none));
        return noneMaterial;
    }

    /**
     * True only while the device reports a connection and AbTestManager's feature D switch is on.
     * The answer can change between calls, so lists loaded at different times may be ordered
     * differently.
     */
    private boolean shouldSortByPrefix() {
        return NetworkUtil.isNetworkConnected() && AbTestManager.isFeatureDEnabled();
    }

    /**
     * Returns the cached list for a position, loading it under the lock on first use. A position
     * handled by the switch is stored, and later calls get that same list object. Any other
     * position gets a new empty list that is not stored.
     */
    public List<ThemeMakeupMaterial> getMaterials(int nativePosition) {
        synchronized (lock) {
            List<ThemeMakeupMaterial> materials = materialsByPosition.get(nativePosition);
            if (materials == null) {
                // Built before the switch, although positions 3, 401, 1001 and 1101 never use it.
                ThemeMakeupMaterial noneMaterial = createNoneMaterial();
                switch (nativePosition) {
                    case 1:
                        materials = ThemeMakeupMaterialQuery.listByPosition(String.valueOf(nativePosition));
                        // Inserting at index 0 needs listByPosition to return a modifiable list.
                        materials.add(0, noneMaterial);
                        materialsByPosition.append(1, materials);
                        break;
                    case 2:
                        materials = ThemeMakeupMaterialQuery.listByPosition(String.valueOf(nativePosition));
                        materials.add(0, noneMaterial);
                        // The none entry is added before the sort, and its group -1 keeps it
                        // first. The size check skips sorting when the none entry is the only
                        // item.
                        if (shouldSortByPrefix() && materials.size() > 1) {
                            Collections.sort(materials, createPrefixComparator(2));
                        }
                        materialsByPosition.append(2, materials);
                        break;
                    // Position 3 gets no none entry, so index 0 holds a real material.
                    case 3:
                        materials = ThemeMakeupMaterialQuery.listByPosition(String.valueOf(nativePosition));
                        materialsByPosition.append(3, materials);
                        break;
                    case 4:
                        materials = ThemeMakeupMaterialQuery.listByPosition(String.valueOf(nativePosition));
                        materials.add(0, noneMaterial);
                        materialsByPosition.append(4, materials);
                        break;
                    case 5:
                        materials = ThemeMakeupMaterialQuery.listByPosition(String.valueOf(nativePosition));
                        materials.add(0, noneMaterial);
                        materialsByPosition.append(5, materials);
                        break;
                    case 6:
                        materials = ThemeMakeupMaterialQuery.listByPosition(String.valueOf(nativePosition));
                        materials.add(0, noneMaterial);
                        materialsByPosition.append(6, materials);
                        break;
                    case 7:
                        materials = ThemeMakeupMaterialQuery.listByPosition(String.valueOf(nativePosition));
                        materials.add(0, noneMaterial);
                        materialsByPosition.append(7, materials);
                        break;
                    case 8:
                        materials = ThemeMakeupMaterialQuery.listByPosition(String.valueOf(nativePosition));
                        materials.add(0, noneMaterial);
                        materialsByPosition.append(8, materials);
                        break;
                    case 9:
                        materials = ThemeMakeupMaterialQuery.listByPosition(String.valueOf(nativePosition));
                        materials.add(0, noneMaterial);
                        materialsByPosition.append(9, materials);
                        break;
                    case 10:
                        materials = ThemeMakeupMaterialQuery.listByPosition(String.valueOf(nativePosition));
                        materials.add(0, noneMaterial);
                        materialsByPosition.append(10, materials);
                        break;
                    case 11:
                        materials = ThemeMakeupMaterialQuery.listByPosition(String.valueOf(nativePosition));
                        materials.add(0, noneMaterial);
                        materialsByPosition.append(11, materials);
                        break;
                    case 12:
                        materials = ThemeMakeupMaterialQuery.listByPosition(String.valueOf(nativePosition));
                        materials.add(0, noneMaterial);
                        materialsByPosition.append(12, materials);
                        break;
                    // No none entry here. When id 40001 is absent, the list keeps the database
                    // order.
                    case 401:
                        materials = ThemeMakeupMaterialQuery.listByPosition(String.valueOf(nativePosition));
                        if (!materials.isEmpty()) {
                            ThemeMakeupMaterial topMaterial = null;
                            // Move the material with id 40001 to the front
                            Iterator<ThemeMakeupMaterial> materialIterator = materials.iterator();
                            while (materialIterator.hasNext()) {
                                ThemeMakeupMaterial candidate = materialIterator.next();
                                if (candidate != null
                                        && candidate.getMaterialId() == 40001L) {
                                    // Removing through the iterator avoids a
                                    // ConcurrentModificationException, and the break means only
                                    // the first match moves.
                                    materialIterator.remove();
                                    topMaterial = candidate;
                                    break;
                                }
                            }
                            if (topMaterial != null) {
                                materials.add(0, topMaterial);
                            }
                        }
                        materialsByPosition.append(401, materials);
                        break;
                    case 601:
                        materials = ThemeMakeupMaterialQuery.listByPosition(String.valueOf(nativePosition));
                        materials.add(0, noneMaterial);
                        if (shouldSortByPrefix() && materials.size() > 1) {
                            Collections.sort(materials, createPrefixComparator(601));
                        }
                        materialsByPosition.append(601, materials);
                        break;
                    // Positions 1001 and 1101, like 3, are cached without a none entry.
                    case 1001:
                        materials = ThemeMakeupMaterialQuery.listByPosition(String.valueOf(nativePosition));
                        materialsByPosition.append(1001, materials);
                        break;
                    case 1101:
                        materials = ThemeMakeupMaterialQuery.listByPosition(String.valueOf(nativePosition));
                        materialsByPosition.append(1101, materials);
                        break;
                }
                // Fallback for positions the switch does not handle. It is not stored, so for such
                // a position addMaterial's append is what first caches a list.
                if (materials == null) {
                    materials = new ArrayList<>();
                }
            }

            return materials;
        }
    }

    /**
     * Resets the first non-local material with this id to INIT in the cached list and saves it.
     * Local materials, later duplicates and unknown ids are left alone. The call may trigger the
     * first database load for that position.
     */
    public void resetDownloadStatus(long materialId, int nativePosition) {
        List<ThemeMakeupMaterial> materials = getMaterials(nativePosition);
        if (materials == null) {
            return;
        }
        for (ThemeMakeupMaterial m : materials) {
            if (materialId == m.getMaterialId() && !m.getIsLocal()) {
                m.setDownloadStatus(MaterialDownloadStatus.INIT.getValue());
                ThemeMakeupMaterialQuery.saveMaterial(m);
                return;
            }
        }
    }

    /**
     * Order used by addMaterial when prefix sorting does not apply: ascending rank, then ascending
     * insert order.
     */
    private final Comparator<ThemeMakeupMaterial> materialOrder = new Comparator<ThemeMakeupMaterial>() {
        private int sortRank(ThemeMakeupMaterial m) {
            // The checks are exclusive and run in order. A recommended material ranks 1 even if it
            // is local or downloaded, a local one ranks 16, a finished download 256, and anything
            // else -1, which sorts before all of them. For example, recommended (1) against local
            // (16) gives 1 - 16 = -15, so the recommended one comes first.
            return m.getIsRecommend() ? 1 : m.getIsLocal() ? 16 : MaterialDownloadStatus.isFinished(m.getDownloadStatus()) ? 256 : -1;
        }

        @Override
        public int compare(ThemeMakeupMaterial m1, ThemeMakeupMaterial m2) {
            int result = sortRank(m1) - sortRank(m2);

            if (result == 0) {
                // When insert orders are equal, m1 is reported first.
                result = m1.getInsertOrder() <= m2.getInsertOrder() ? -1 : 1;
            }

            return result;
        }
    };

    /**
     * Adds a downloaded material to its position's cached list and re-sorts the list. The material
     * is dropped if it is null, marked not to show, outside the app-version range given by its max
     * and min version, not finished, or already in the list by equals.
     */
    public void addMaterial(ThemeMakeupMaterial material) {
        if (material == null) {
            return;
        }

        if (!material.getNeedShow() || !AppVersionUtils.isVersionInRange(material.getMaxVersion(), material.getMinVersion())) {
            return;
        }

        if (!MaterialDownloadStatus.isFinished(material.getDownloadStatus())) {
            return;
        }

        int nativePosition = material.getNativePosition();
        List<ThemeMakeupMaterial> materials = getMaterials(nativePosition);
        if (materials == null) {
            return;
        }

        if (materials.contains(material)) {
            return;
        }

        // The material is appended first and the sort then places it. Positions 2 and 601 use
        // prefix order only under the same network and A/B condition as getMaterials; otherwise
        // every position uses materialOrder.
        materials.add(material);
        if (shouldSortByPrefix() && (nativePosition == 2 || nativePosition == 601)) {
            Collections.sort(materials, createPrefixComparator(nativePosition));
        } else {
            Collections.sort(materials, materialOrder);
        }

        synchronized (lock) {
            // For positions the switch handles, materials is already the cached instance. This
            // store matters when getMaterials returned the uncached fallback list.
            materialsByPosition.append(nativePosition, materials);
        }
    }

    public void onMaterialChanged(ThemeMakeupMaterial m) {

    }

    /**
     * Later getMaterials calls query the database again and return new list objects.
     */
    public void clear() {
        synchronized (lock) {
            if (materialsByPosition != null) {
                materialsByPosition.clear();
            }
        }
    }
}
