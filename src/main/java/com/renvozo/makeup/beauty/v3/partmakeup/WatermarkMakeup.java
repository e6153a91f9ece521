/*
 * Renders a watermark layer (part 17) whose material id comes only from the extra store of
 * BeautyMakeupState, with no persistent fallback. prepare() loads the plist from the "Watermark"
 * folder and settles the alpha per material id. apply() sends the data to the controller when
 * prepare() has loaded it.
 */
package com.renvozo.makeup.beauty.v3.partmakeup;

import com.renvozo.makeup.beauty.v3.FaceLandmarkCache;
import com.renvozo.makeup.beauty.v3.loader.MakeupLoader;
import com.renvozo.makeup.beauty.v3.material.MaterialPaths;
import com.renvozo.makeup.beauty.v3.model.BeautyMakeupState;
import com.renvozo.makeup.parse.MakeupData;
import com.renvozo.makeup.surface.MakeupRenderController;
import com.renvozo.makeup.thememakeup.api.PartPosition;

/**
 * description: watermark makeup
 */


public class WatermarkMakeup extends PartMakeup {

    private MakeupData makeupData;

    public WatermarkMakeup() {
        super(17);
    }

    @Override
    public boolean apply(MakeupRenderController controller) {
        if (controller != null) {
            if (makeupData != null) {
                controller.applyMakeupData(makeupData, 17, FaceLandmarkCache.getInstance().getFaceIndexes());
            }
        }
        return false;
    }

    @Override
    public MakeupResult prepare() {
        MakeupResult makeupResult = new MakeupResult();
        // No fallback to the persistent value: a -1 here is used as the id as it is.
        materialId = BeautyMakeupState.getInstance().getExtraLongValue(17);
        alpha = BeautyMakeupState.getInstance().getKeyedIntValue(materialId);
        // The path is built inline rather than through loadMakeupData(), with the same
        // partId-to-position mapping.
        PartPosition position = PartPosition.getByNativeValue(partId);
        String plistPath = MaterialPaths.getMakeUpPartPlistPath("Watermark", materialId);

        makeupData = MakeupLoader.loadMakeupDataBasic(plistPath, position.getValue(), materialId);
        // Alpha is keyed by material id; -1 means none is stored, so the plist's alpha is taken
        // and saved. Unlike the other parts, no secondary alpha is written.
        if (alpha == -1 && null != makeupData) {
            alpha = makeupData.getMakeupAlpha();
            BeautyMakeupState.getInstance().putKeyedInt(materialId, alpha);
        }
        if (null != makeupData) {
            makeupData.setMakeupAlpha(alpha);
        }
        makeupResult.setMakeupData(makeupData);
        makeupResult.setValid(makeupData != null);
        return makeupResult;
    }
}
