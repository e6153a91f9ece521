/*
 * Renders blusher from two pieces that must both load: a shape material (part 3) from "Blusher"
 * and a color from "BluSherColors", whose id is kept under key 601. prepare() resolves both ids
 * from BeautyMakeupState, loads them and sets the color's alpha. apply() records the ids and sends
 * the data, then the color, to the controller. Unlike the single-material parts, the alpha is
 * keyed by the color id, not the material id.
 */
package com.renvozo.makeup.beauty.v3.partmakeup;

import com.renvozo.makeup.beauty.v3.FaceLandmarkCache;
import com.renvozo.makeup.beauty.v3.material.FeatureSwitch;
import com.renvozo.makeup.beauty.v3.loader.MakeupLoader;
import com.renvozo.makeup.beauty.v3.material.MaterialPaths;
import com.renvozo.makeup.beauty.v3.model.BeautyMakeupState;
import com.renvozo.makeup.parse.MakeupData;
import com.renvozo.makeup.parse.MakeupEffectColor;
import com.renvozo.makeup.surface.MakeupRenderController;

/**
 * 腮红
 */
public class BlusherMakeup extends PartMakeup {

    private MakeupData makeupData = null;

    private MakeupEffectColor effectColor = null;

    /**
     * Color id read from key 601 in prepare() and written back under the same key by apply().
     */
    private long colorId;


    public BlusherMakeup() {
        super(3);
    }

    @Override
    public boolean apply(MakeupRenderController controller) {
        boolean result = false;
        // All three are needed; a color that failed to load is enough to make apply() record
        // nothing and return false.
        if (controller != null && makeupData != null && effectColor != null) {
            if (persistent) {
                BeautyMakeupState.getInstance().setLongValue(3, materialId);
                BeautyMakeupState.getInstance().setLongValue(601, colorId);
            } else {
                BeautyMakeupState.getInstance().putExtraLong(601, colorId);
            }
            // Both ids are recorded as tertiary ids before the controller receives the part ids
            // and the data.
            if (needRefresh) {
                BeautyMakeupState.getInstance().putTertiaryId(601, colorId);
                BeautyMakeupState.getInstance().putTertiaryId(3, materialId);
                controller.applyMakeupPartIds(17, FaceLandmarkCache.getInstance().getFaceIndexes());
            }
            controller.applyMakeupData(makeupData, 3, FaceLandmarkCache.getInstance().getFaceIndexes());
            controller.applyMakeupColor(effectColor, 3,
                    FaceLandmarkCache.getInstance().getFaceIndexes());
            result = true;
        }
        return result;
    }

    @Override
    public MakeupResult prepare() {
        MakeupResult makeupResult = new MakeupResult();
        if (needRefresh) {
            BeautyMakeupState.getInstance().setConcrete(null);
        }
        releaseMaterial();
        //腮红颜色
        colorId = BeautyMakeupState.getInstance().getExtraLongValue(601);
        if (colorId == -1) {
            colorId = BeautyMakeupState.getInstance().getLongValue(601);
        }
        alpha = BeautyMakeupState.getInstance().getKeyedIntValue(colorId);
        effectColor = MakeupLoader
                .loadMakeupColor(MaterialPaths.getMakeUpPartPlistPath("BluSherColors", colorId), colorId);
        //腮红素材
        materialId = BeautyMakeupState.getInstance().getExtraLongOrDefault(3, -1L);
        if (materialId == -1L) {
            materialId = BeautyMakeupState.getInstance().getLongValueOrDefault(3, FeatureSwitch.getInstance().getFeatureId());
        }
        makeupData = loadMakeupData("Blusher");
        // On a failed load the extra entry is reset to -1, so the next prepare() falls back to the
        // persistent store rather than the missing material.
        if (makeupData != null) {
            if (persistent) {
                BeautyMakeupState.getInstance().setLongValue(3, materialId);
            }
        } else {
            BeautyMakeupState.getInstance().putExtraLong(3, -1L);
        }
        // An unset alpha (-1) for this color takes the color file's own alpha, truncated to int,
        // and saves it under the color id.
        if (alpha == -1 && null != effectColor) {
            alpha = (int) effectColor.getAlpha();
            BeautyMakeupState.getInstance().putKeyedInt(colorId, alpha);
        }
        if (null != effectColor) {
            effectColor.setAlpha(alpha);
            BeautyMakeupState.getInstance().putSecondaryInt(colorId, alpha);
        }
        makeupResult.setMakeupData(makeupData);
        // Shape data alone is not enough; the color must load too.
        makeupResult.setValid(effectColor != null && makeupData != null);
        return makeupResult;
    }
}
