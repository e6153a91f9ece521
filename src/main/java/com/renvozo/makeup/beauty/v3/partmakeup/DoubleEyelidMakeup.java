/*
 * Renders the double-eyelid layer (part 9). prepare() picks the material id, transient first and
 * then persistent, loads it from "DoubleEyelid" and fixes its alpha per material id. apply()
 * stores the id according to persistent and needRefresh, then hands the data to the controller for
 * the cached face indexes. prepare() must run first, or apply() returns false.
 */
package com.renvozo.makeup.beauty.v3.partmakeup;

import com.renvozo.makeup.beauty.v3.FaceLandmarkCache;
import com.renvozo.makeup.beauty.v3.model.BeautyMakeupState;
import com.renvozo.makeup.parse.MakeupData;
import com.renvozo.makeup.surface.MakeupRenderController;

/**
 * 双眼皮形态
 */
public class DoubleEyelidMakeup extends PartMakeup {

    private MakeupData makeupData;

    public DoubleEyelidMakeup() {
        super(9);
    }

    @Override
    public boolean apply(MakeupRenderController controller) {
        boolean result = false;
        // Data is null when prepare() has not run or the plist failed to load.
        if (controller != null && makeupData != null) {
            if (persistent) {
                BeautyMakeupState.getInstance().setLongValue(9, materialId);
            } else {
                BeautyMakeupState.getInstance().putExtraLong(9, materialId);
            }
            if (needRefresh) {
                // The tertiary entry uses partId, which here equals 9.
                BeautyMakeupState.getInstance().putTertiaryId(partId, materialId);
                controller.applyMakeupPartIds(17, FaceLandmarkCache.getInstance().getFaceIndexes());
            }
            controller.applyMakeupData(makeupData, 9, FaceLandmarkCache.getInstance().getFaceIndexes());
            result = true;
        }
        return result;
    }

    @Override
    public MakeupResult prepare() {
        MakeupResult makeupResult = new MakeupResult();
        materialId = BeautyMakeupState.getInstance().getExtraLongValue(9);
        // -1 from the extra store means no transient choice, so the persistent id is used.
        if (materialId == -1) {
            materialId = BeautyMakeupState.getInstance().getLongValue(9);
        }
        if (needRefresh) {
            BeautyMakeupState.getInstance().setConcrete(null);
        }
        releaseMaterial();
        alpha = BeautyMakeupState.getInstance().getKeyedIntValue(materialId);
        makeupData = loadMakeupData("DoubleEyelid");
        // A first use of this material seeds its alpha from the plist. For example, a plist alpha
        // of 60 is stored and then applied on every later prepare().
        if (alpha == -1 && null != makeupData) {
            alpha = makeupData.getMakeupAlpha();
            BeautyMakeupState.getInstance().putKeyedInt(materialId, alpha);
        }
        if (null != makeupData) {
            // The resolved alpha overrides the plist's own value and is also recorded as the
            // secondary entry for this material.
            makeupData.setMakeupAlpha(alpha);
            BeautyMakeupState.getInstance().putSecondaryInt(materialId, alpha);
        }
        makeupResult.setMakeupData(makeupData);
        makeupResult.setValid(makeupData != null);
        return makeupResult;
    }
}
