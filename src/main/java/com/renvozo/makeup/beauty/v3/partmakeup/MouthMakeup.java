/*
 * Loads and applies a lipstick material. prepare() picks the material id from state, loads its
 * data for the current face mode and settles an alpha. It stores that alpha back into state and
 * onto the data. apply() records the id, optionally refreshes the tertiary ids and part ids, and
 * then sends the data for part 2.
 */
package com.renvozo.makeup.beauty.v3.partmakeup;

import com.renvozo.makeup.bean.ThemeMakeupConcrete;
import com.renvozo.makeup.beauty.v3.FaceLandmarkCache;
import com.renvozo.makeup.beauty.v3.loader.MakeupLoader;
import com.renvozo.makeup.beauty.v3.material.MakeupLogger;
import com.renvozo.makeup.beauty.v3.material.MaterialPaths;
import com.renvozo.makeup.beauty.v3.model.BeautyMakeupState;
import com.renvozo.makeup.parse.MakeupData;
import com.renvozo.makeup.surface.MakeupRenderController;
import com.renvozo.makeup.thememakeup.api.PartPosition;

/**
 * 口红
 */
public class MouthMakeup extends PartMakeup {
    private MakeupData makeupData;

    public MouthMakeup() {
        super(2);
    }

    @Override
    public boolean apply(MakeupRenderController renderController) {
        boolean handled = false;
        if (renderController != null && makeupData != null) {
            // Persistent choices are stored as the main value for key 2; otherwise as the extra
            // value, which prepare() reads first next time.
            if (persistent) {
                BeautyMakeupState.getInstance().setLongValue(2, materialId);
            } else {
                BeautyMakeupState.getInstance().putExtraLong(2, materialId);
            }
            // Records this material and the current 201 face-mode value as tertiary ids, then
            // re-applies part ids 17 before the data is sent.
            if (needRefresh) {
                BeautyMakeupState.getInstance().putTertiaryId(partId, materialId);
                long longValueOrDefault = BeautyMakeupState.getInstance().getLongValueOrDefault(201, 0);
                BeautyMakeupState.getInstance().putTertiaryId(201, longValueOrDefault);
                renderController.applyMakeupPartIds(17, FaceLandmarkCache.getInstance().getFaceIndexes());
            }
            //setup the mouth part makeup data
            renderController.applyMakeupData(makeupData, 2, FaceLandmarkCache.getInstance().getFaceIndexes());
            handled = true;
        }
        return handled;
    }

    @Override
    public MakeupResult prepare() {
        MakeupResult loaded = new MakeupResult();
        // An extra value of -1 means none is set, so the main value is used: extra -1 and main 5
        // give material 5.
        materialId = BeautyMakeupState.getInstance().getExtraLongValue(2);
        if (materialId == -1) {
            materialId = BeautyMakeupState.getInstance().getLongValue(2);
        }

        if (needRefresh) {
            BeautyMakeupState.getInstance().setConcrete((ThemeMakeupConcrete) null);
        }
        // The previous material is released before loading the next one.
        releaseMaterial();
        alpha = BeautyMakeupState.getInstance().getKeyedIntValue(materialId);
        // Face mode under key 201 defaults to 0 and selects which variant of the material is
        // loaded.
        int faceMode = (int) BeautyMakeupState.getInstance()
                .getLongValueOrDefault(201, 0);
        MakeupLogger.log("" + faceMode);
        PartPosition part = PartPosition.getByNativeValue(partId);
        //get part makeup data
        makeupData = MakeupLoader.loadMakeupData(MaterialPaths.getMakeUpPartPlistPath("Mouth", materialId), faceMode, part.getValue(), materialId);
        // -1 means no stored alpha: with a material default of 80, alpha becomes 80 and is cached
        // under the material id, so later prepares reuse it.
        if (alpha == -1 && makeupData != null){
            alpha = makeupData.getMakeupAlpha();
            BeautyMakeupState.getInstance().putKeyedInt(materialId,alpha);
        }
        // A stored alpha overrides the material's own value; it is also kept as the secondary
        // value for this id.
        if(makeupData != null){
            makeupData.setMakeupAlpha(alpha);
            BeautyMakeupState.getInstance().putSecondaryInt(materialId, alpha);
        }

        loaded.setMakeupData(makeupData);
        loaded.setValid(makeupData != null);
        return loaded;
    }
}
