/*
 * Only re-selects a makeup part on the renderer by its level, with no material loading, so
 * prepare() always reports success. For level 4, apply() also sets part visibility from the stored
 * value under key 402.
 */
package com.renvozo.makeup.beauty.v3.partmakeup;

import com.renvozo.makeup.beauty.v3.FaceLandmarkCache;
import com.renvozo.makeup.beauty.v3.material.MakeupLogger;
import com.renvozo.makeup.beauty.v3.model.BeautyMakeupState;
import com.renvozo.makeup.surface.MakeupRenderController;

/**
 * 只是设置美妆部位
 */
public class ClearPartMakeup extends PartMakeup{

    public ClearPartMakeup(){
        super(-1);
    }

    @Override
    public boolean apply(MakeupRenderController renderController) {
        boolean handled = false;
        if(renderController != null){
            // Level 601 is rewritten to 3 on the field itself, so it stays 3 for later calls.
            if(level == 601){
                level = 3;
            }
            renderController.applyMakeupPartIds(level,FaceLandmarkCache.getInstance().getFaceIndexes());
            // Visibility is true when the value stored under 402 is nonzero, and false when it is
            // 0 or unset.
            if(4 == level){
                //眉毛的显示
                long value = BeautyMakeupState.getInstance().getLongValueOrDefault(402,0);
                boolean clear = (value != 0);
                renderController.setPartsVisible(clear,FaceLandmarkCache.getInstance().getFaceIndexes());
            }
            handled = true;
            MakeupLogger.log("clear part makeup " + level);
        }
        return handled;
    }

    @Override
    public MakeupResult prepare() {
        loaded = true;
        // This local shadows the inherited loaded flag set just above; only the local result is
        // returned.
        MakeupResult loaded = new MakeupResult();
        loaded.setValid(true);
        return loaded;
    }
}
