package com.renvozo.makeup.beauty.v3.partmakeup;

import com.renvozo.makeup.beauty.v3.FaceLandmarkCache;
import com.renvozo.makeup.beauty.v3.model.BeautyMakeupState;
import com.renvozo.makeup.parse.MakeupData;
import com.renvozo.makeup.surface.MakeupRenderController;

/**
 * 修容腮红
 */
public class BronzersMakeup extends PartMakeup {

    private MakeupData makeupData;

    public BronzersMakeup() {
        super(6);
    }

    @Override
    public boolean apply(MakeupRenderController controller) {
        boolean result = false;
        // Nothing is stored unless data loaded. Persistent use writes the long value; otherwise
        // only the extra slot.
        if (controller != null && makeupData != null) {
            if (persistent) {
                BeautyMakeupState.getInstance().setLongValue(6, materialId);
            } else {
                BeautyMakeupState.getInstance().putExtraLong(6, materialId);
            }
            // Refreshing stores the id in the second extra slot and re-applies part 17.
            if (needRefresh) {
                BeautyMakeupState.getInstance().putTertiaryId(partId, materialId);
                controller.applyMakeupPartIds(17, FaceLandmarkCache.getInstance().getFaceIndexes());
            }
            controller.applyMakeupData(makeupData, 6, FaceLandmarkCache.getInstance().getFaceIndexes());
            result = true;
        }
        return result;
    }

    @Override
    public MakeupResult prepare() {
        MakeupResult makeupResult = new MakeupResult();
        // The extra slot wins over the persistent value, which is used only when the extra slot
        // holds -1.
        materialId = BeautyMakeupState.getInstance().getExtraLongValue(6);
        if (materialId == -1) {
            materialId = BeautyMakeupState.getInstance().getLongValue(6);
        }
        if (needRefresh) {
            BeautyMakeupState.getInstance().setConcrete(null);
        }
        releaseMaterial();
        // Cached alpha for this material, or -1 to take the plist alpha and cache it below.
        alpha = BeautyMakeupState.getInstance().getKeyedIntValue(materialId);
        makeupData = loadMakeupData("Bronzers");
        if (alpha == -1 && null != makeupData) {
            alpha = makeupData.getMakeupAlpha();
            BeautyMakeupState.getInstance().putKeyedInt(materialId, alpha);
        }
        if (null != makeupData) {
            // The effective alpha is written to the data and to the secondary int for this
            // material.
            makeupData.setMakeupAlpha(alpha);
            BeautyMakeupState.getInstance().putSecondaryInt(materialId, alpha);
        }
        makeupResult.setMakeupData(makeupData);
        makeupResult.setValid(makeupData != null);
        return makeupResult;
    }
}
