/*
 * Shows or hides the eyebrow part from the value stored under key 402. prepare() reads that value,
 * the material id and its alpha. apply() sets visibility, and when needRefresh is set it first
 * copies the 402 value into the tertiary ids and re-applies part ids 17.
 */
package com.renvozo.makeup.beauty.v3.partmakeup;

import com.renvozo.makeup.bean.ThemeMakeupConcrete;
import com.renvozo.makeup.beauty.v3.FaceLandmarkCache;
import com.renvozo.makeup.beauty.v3.material.MakeupLogger;
import com.renvozo.makeup.beauty.v3.model.BeautyMakeupState;
import com.renvozo.makeup.surface.MakeupRenderController;

/**
 * 眉毛的隐藏与显示
 */
public class EyebrowClearMakeup extends PartMakeup{
    /**
     * True when the 402 value is nonzero; false until prepare() runs.
     */
    private boolean clearEyebrow;

    public EyebrowClearMakeup() {
        super(402);
    }

    @Override
    public boolean apply(MakeupRenderController renderController) {
        boolean handled = false;
        if (renderController == null) {

        } else {
            // The 402 value is re-read here rather than taken from prepare(), so apply() records
            // whatever is current.
            if(needRefresh){
                long value = BeautyMakeupState.getInstance().getLongValueOrDefault(402,0);
                BeautyMakeupState.getInstance().putTertiaryId(402,value);
                renderController.applyMakeupPartIds(17, FaceLandmarkCache.getInstance().getFaceIndexes());
            }
            // Applied on every call, refreshed or not; with no controller nothing happens and the
            // result is false.
            renderController.setPartsVisible(clearEyebrow, FaceLandmarkCache.getInstance().getFaceIndexes());
            MakeupLogger.log("mIsClearEyeBrow " + clearEyebrow);
            handled = true;
        }
        return handled;
    }

    @Override
    public MakeupResult prepare() {
        MakeupResult loaded = new MakeupResult();
        // Zero, or a missing key that falls back to 0, gives false; any other value gives true.
        long exValue = BeautyMakeupState.getInstance().getLongValueOrDefault(402, 0);
        clearEyebrow = (exValue == 0) ? false : true;
        // The material id comes from the extra value under key 4, and the alpha is looked up with
        // that id as key.
        materialId = BeautyMakeupState.getInstance().getExtraLongValue(4);
        if(needRefresh){
            BeautyMakeupState.getInstance().setConcrete((ThemeMakeupConcrete) null);
        }
        alpha = BeautyMakeupState.getInstance().getKeyedIntValue(materialId);
        loaded.setValid(true);
        return loaded;
    }
}
