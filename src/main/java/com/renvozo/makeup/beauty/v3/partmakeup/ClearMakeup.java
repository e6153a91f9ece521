/*
 * Clears one makeup level, set through setLevel(), instead of loading a material. prepare()
 * captures the id currently stored for that level; apply() resets it to -1 and tells the
 * controller to drop that level. Blusher (level 3) is tracked through its color key 601, and a
 * request for 601 is rendered as clearing level 3, so the two keys stay tied.
 */
package com.renvozo.makeup.beauty.v3.partmakeup;

import com.renvozo.makeup.beauty.v3.FaceLandmarkCache;
import com.renvozo.makeup.beauty.v3.material.MakeupLogger;
import com.renvozo.makeup.beauty.v3.model.BeautyMakeupState;
import com.renvozo.makeup.surface.MakeupRenderController;

/**
 * 清除相应 level 美妆 清除后该level id 为-1
 */
public class ClearMakeup extends PartMakeup {

    public ClearMakeup() {
        super(-1);
    }

    @Override
    public boolean apply(MakeupRenderController controller) {
        boolean result = false;
        if (controller != null) {
            // With clearPrevious set the stored ids are left alone; prepare() has already copied
            // the old id into the extra store.
            if (!clearPrevious) {
                if (3 == level) {
                    BeautyMakeupState.getInstance().putTertiaryId(601, -1L);
                    BeautyMakeupState.getInstance().setLongValue(601, -1L);
                } else {
                    BeautyMakeupState.getInstance().putTertiaryId(level, -1L);
                    BeautyMakeupState.getInstance().setLongValue(level, -1L);
                }
            }
            // This runs after the state reset, so level 601 resets key 601 and then clears part 3.
            // The field is overwritten, so a later apply() sees 3.
            if (601 == level) {
                //清除腮红颜色，调整为清除腮红
                level = 3;
            }
            controller.applyMakeupPartIds(level, FaceLandmarkCache.getInstance().getFaceIndexes());
            // 眉毛妆会设置相关接口
            if (4 == level) {
                // Eyebrow parts stay visible only while key 402 holds a nonzero id; a missing key
                // defaults to 0 and hides them.
                boolean hasEyebrowMakeup = BeautyMakeupState.getInstance()
                        .getLongValueOrDefault(402, 0L) != 0L;
                controller.setPartsVisible(hasEyebrowMakeup,
                        FaceLandmarkCache.getInstance().getFaceIndexes());
            }
            MakeupLogger.log("clear part makeup " + level);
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
        int makeupLevel = level;
        // Blusher is looked up by its color key, mirroring apply().
        if (3 == makeupLevel) {
            makeupLevel = 601;
        }
        materialId = BeautyMakeupState.getInstance().getExtraLongValue(makeupLevel);
        if (materialId == -1L) {
            materialId = BeautyMakeupState.getInstance().getLongValue(makeupLevel);
            if (clearPrevious) {
                BeautyMakeupState.getInstance().putExtraLong(makeupLevel, materialId);
            }
        }
        // A clear has no alpha, and the result is valid even though nothing is loaded.
        alpha = -1;
        makeupResult.setValid(true);
        return makeupResult;
    }
}
