/*
 * Only changes one part's alpha. setPartAlpha gives the part and the value. prepare() stores the
 * value in state under a key derived from the part. apply() re-applies part ids 17 and sends the
 * alpha for that part. Results report valid, but isValid() is false.
 */
package com.renvozo.makeup.beauty.v3.partmakeup;

import com.renvozo.makeup.bean.ThemeMakeupConcrete;
import com.renvozo.makeup.beauty.v3.FaceLandmarkCache;
import com.renvozo.makeup.beauty.v3.material.MakeupLogger;
import com.renvozo.makeup.beauty.v3.model.BeautyMakeupState;
import com.renvozo.makeup.surface.MakeupRenderController;

/**
 * 只调整美妆的透明度
 */
public class PartAlphaMakeup extends PartMakeup{
    private int partAlpha;
    private int position;

    public PartAlphaMakeup() {
        super(-3);
    }

    /**
     * Must be called before prepare(), which uses and may rewrite position.
     */
    public void setPartAlpha(int partIndex,int alpha){
        this.position = partIndex;
        this.partAlpha = alpha;
    }

    @Override
    public boolean apply(MakeupRenderController renderController) {
        boolean handled = false;
        if (renderController == null) {

        } else {
            // Part ids are re-applied before the alpha, for every call.
            renderController.applyMakeupPartIds(17, FaceLandmarkCache.getInstance().getFaceIndexes());
            renderController.applyMakeupParts(position,partAlpha,FaceLandmarkCache.getInstance().getFaceIndexes());
            handled = true;
            MakeupLogger.log("set part alpha " + partAlpha + "@" + position);
        }
        return handled;
    }

    @Override
    public MakeupResult prepare() {
        MakeupResult loaded = new MakeupResult();
        long key;
        // Parts 3 and 601 both store under the key read from 601; part 12 uses setPrimaryInt; all
        // other parts use putKeyedInt under their own key.
        if(position == 3){
            key = BeautyMakeupState.getInstance().getLongValue(601);
            BeautyMakeupState.getInstance().putKeyedInt(key,partAlpha);
        }else if(12 == position){
            key = BeautyMakeupState.getInstance().getLongValue(position);
            BeautyMakeupState.getInstance().setPrimaryInt(key,partAlpha);
        }else{
            key = BeautyMakeupState.getInstance().getLongValue(position);
            BeautyMakeupState.getInstance().putKeyedInt(key,partAlpha);
        }
        // So a 601 alpha reaches the renderer as part 3, after being stored under the 601 key.
        if(601 == position){
            position = 3;
        }
        BeautyMakeupState.getInstance().setConcrete((ThemeMakeupConcrete) null);
        loaded.setValid(true);
        return loaded;
    }

    @Override
    public boolean isValid() {
        return false;
    }
}
