/*
 * Builds, once, the ordered list of makeup parts for the beauty screen, choosing between two
 * orders by AbTestManager's feature C check. The first call that fills the list fixes the order
 * for the life of the shared instance, and the check is not read again after that.
 */
package com.renvozo.makeup.beauty.v3.model;

import com.renvozo.makeup.abtest.AbTestManager;
import com.renvozo.makeup.beauty.v3.bean.PartEntity;

import java.util.ArrayList;
import java.util.List;

import static com.renvozo.makeup.beauty.v3.bean.PartEntity.*;

public class PartOrderManager {
    private List<PartEntity> partEntities =
            new ArrayList<>();

    private PartOrderManager() {
    }

    public static PartOrderManager getInstance() {
        return PartOrderManagerHolder.instance;
    }

    private boolean isFeatureCEnabled() {
        return AbTestManager.isFeatureCEnabled();
    }

    /**
     * Returns the cached list while it is not empty, and every caller gets the same list object,
     * so one caller's change is seen by all. Both branches add the same thirteen parts, each with
     * BEAUTY first and ACCESSORIES last; with feature C on, MOUTH comes second, otherwise
     * HAIRCOLOR does.
     */
    public List<PartEntity> getPartEntities() {
        if (partEntities == null) {
            partEntities = new ArrayList<>();
        }
        if (partEntities.size() > 0) {
            return partEntities;
        }
        if (isFeatureCEnabled()) {
            partEntities.add(BEAUTY);
            partEntities.add(MOUTH);
            partEntities.add(EYELASH);
            partEntities.add(EYELINE);
            partEntities.add(EYEBROW);
            partEntities.add(EYEPUPIL);
            partEntities.add(BRONZERS);
            partEntities.add(BlUSHER);
            partEntities.add(FOUNDATION);
            partEntities.add(DOUBLEEYELID);
            partEntities.add(EYE);
            partEntities.add(HAIRCOLOR);
            partEntities.add(ACCESSORIES);
        } else {
            partEntities.add(BEAUTY);
            partEntities.add(HAIRCOLOR);
            partEntities.add(FOUNDATION);
            partEntities.add(MOUTH);
            partEntities.add(BlUSHER);
            partEntities.add(BRONZERS);
            partEntities.add(EYEBROW);
            partEntities.add(EYE);
            partEntities.add(EYELINE);
            partEntities.add(EYELASH);
            partEntities.add(DOUBLEEYELID);
            partEntities.add(EYEPUPIL);
            partEntities.add(ACCESSORIES);
        }
        return partEntities;
    }

    private static class PartOrderManagerHolder {
        private static final PartOrderManager
                instance = new PartOrderManager();
    }
}
