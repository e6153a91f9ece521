/*
 * Renders the accessories layer (part 8) in two steps. prepare() resolves the material id from
 * BeautyMakeupState, loads its data from the "Accessories" folder and settles the alpha. apply()
 * then records the id and sends the data to the controller. apply() does nothing and returns false
 * until prepare() has loaded data, so the calls must come in that order.
 */
package com.renvozo.makeup.beauty.v3.partmakeup;

import com.renvozo.makeup.beauty.v3.FaceLandmarkCache;
import com.renvozo.makeup.beauty.v3.model.BeautyMakeupState;
import com.renvozo.makeup.parse.MakeupData;
import com.renvozo.makeup.surface.MakeupRenderController;

/**
 * 配饰
 */
public class AccessoriesMakeup extends PartMakeup {

    private MakeupData makeupData;

    public AccessoriesMakeup() {
        super(8);
    }

    @Override
    public boolean apply(MakeupRenderController controller) {
        boolean result = false;
        // Both a controller and loaded data are required; otherwise nothing is recorded and false
        // is returned.
        if (controller != null && makeupData != null) {
            // Persistent choices go to the long-value store, transient ones only to the extra
            // store, which prepare() reads first.
            if (persistent) {
                BeautyMakeupState.getInstance().setLongValue(8, materialId);
            } else {
                BeautyMakeupState.getInstance().putExtraLong(8, materialId);
            }
            if (needRefresh) {
                BeautyMakeupState.getInstance().putTertiaryId(partId, materialId);
                controller.applyMakeupPartIds(17, FaceLandmarkCache.getInstance().getFaceIndexes());
            }
            controller.applyMakeupData(makeupData, 8,
                    FaceLandmarkCache.getInstance().getFaceIndexes());
            result = true;
        }
        return result;
    }

    @Override
    public MakeupResult prepare() {
        MakeupResult makeupResult = new MakeupResult();
        // A transient choice wins; -1 from the extra store means none is set, so the persistent
        // value is used instead.
        materialId = BeautyMakeupState.getInstance().getExtraLongValue(8);
        if (materialId == -1) {
            materialId = BeautyMakeupState.getInstance().getLongValue(8);
        }
        if (needRefresh) {
            BeautyMakeupState.getInstance().setConcrete(null);
        }
        releaseMaterial();
        // Alpha is remembered per material id. For example, a stored 40 is reused, while -1 lets
        // the plist's own alpha be taken and saved below.
        alpha = BeautyMakeupState.getInstance().getKeyedIntValue(materialId);
        makeupData = loadMakeupData("Accessories");
        if (alpha == -1 && null != makeupData) {
            alpha = makeupData.getMakeupAlpha();
            BeautyMakeupState.getInstance().putKeyedInt(materialId, alpha);
        }
        if (null != makeupData) {
            makeupData.setMakeupAlpha(alpha);
            BeautyMakeupState.getInstance().putSecondaryInt(materialId, alpha);
        }

        makeupResult.setMakeupData(makeupData);
        // Valid only if the plist for the resolved id loaded.
        makeupResult.setValid(makeupData != null);
        return makeupResult;
    }
}
