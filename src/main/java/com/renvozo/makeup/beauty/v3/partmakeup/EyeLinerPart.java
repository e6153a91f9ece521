/*
 * Loads an eyeliner material and its colour from BeautyMakeupState and sends them to the render
 * controller under part key 10 for every tracked face. prepare resolves the material id (extra
 * slot first, then the main slot), the alpha and the colour, and it must run before apply. apply
 * acts only when both loaded. It records the id in the slot chosen by persistent, and on refresh
 * it reapplies controller key 17 first.
 */
package com.renvozo.makeup.beauty.v3.partmakeup;

import com.renvozo.makeup.beauty.v3.FaceLandmarkCache;
import com.renvozo.makeup.beauty.v3.loader.MakeupLoader;
import com.renvozo.makeup.beauty.v3.material.MaterialPaths;
import com.renvozo.makeup.beauty.v3.model.BeautyMakeupState;
import com.renvozo.makeup.parse.MakeupData;
import com.renvozo.makeup.parse.MakeupEffectColor;
import com.renvozo.makeup.surface.MakeupRenderController;

public class EyeLinerPart extends PartMakeup
{
    /**
     * Used only as the fallback colour id, 20000, when key 1001 is read in prepare.
     */
    private final long durationMs = 20 * 1000;

    private MakeupData makeupData = null;
    private MakeupEffectColor effectColor = null;


    public EyeLinerPart()
    {
        super(10);
    }

    @Override
    public boolean apply(MakeupRenderController makeupRenderController)
    {
        boolean result = false;
        if (makeupRenderController != null) {
            if (this.makeupData != null && this.effectColor != null) {
                // Copies the resolved alpha onto the colour so the data and the colour use one
                // strength.
                this.effectColor.setAlpha(this.alpha);
                // Persistent ids go to the main slot and others go to the extra slot. prepare
                // reads the extra slot first.
                if (this.persistent) {
                    BeautyMakeupState.getInstance().setLongValue(10, this.materialId);
                } else {
                    BeautyMakeupState.getInstance().putExtraLong(10, this.materialId);
                }
                // On refresh, the part id is mapped to this material before controller key 17 is
                // reapplied.
                if (this.needRefresh) {
                    BeautyMakeupState.getInstance().putTertiaryId(this.partId, this.materialId);
                    makeupRenderController.applyMakeupPartIds(17, FaceLandmarkCache.getInstance().getFaceIndexes());
                }
                makeupRenderController.applyMakeupData(this.makeupData,10, FaceLandmarkCache.getInstance().getFaceIndexes());
                makeupRenderController.applyMakeupColor(this.effectColor, 10, FaceLandmarkCache.getInstance().getFaceIndexes());
                result = true;
            }
        }
        return result;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public MakeupResult prepare()
    {
        MakeupResult result = new MakeupResult();
        this.materialId = BeautyMakeupState.getInstance().getExtraLongValue(10);
        // A value of -1 in the extra slot means unset. For example, extra -1 and main 77 give
        // materialId 77.
        if (this.materialId == -1L) {
            this.materialId = BeautyMakeupState.getInstance().getLongValue(10);
        }
        if (this.needRefresh) {
            BeautyMakeupState.getInstance().setConcrete(null);
        }
        releaseMaterial();
        this.alpha = BeautyMakeupState.getInstance().getKeyedIntValue(this.materialId);
        this.makeupData = loadMakeupData("EyeLiner");
        // Key 1001 supplies the colour id, and durationMs is the value used when the key holds
        // nothing.
        final long colorId = BeautyMakeupState.getInstance().getLongValueOrDefault(1001, this.durationMs);
        final String effectColorPlistPath = MaterialPaths.getMakeUpPartPlistPath("EyeLinerColors", colorId);
        this.effectColor = MakeupLoader.loadMakeupColor(effectColorPlistPath, colorId);
        // When no alpha is saved (-1), the data's default alpha is taken and stored under the
        // material id. For example, a default of 60 becomes alpha 60.
        if (this.alpha == -1 && this.makeupData != null) {
            this.alpha = this.makeupData.getMakeupAlpha();
            BeautyMakeupState.getInstance().putKeyedInt(this.materialId, this.alpha);
        }
        if (this.makeupData != null) {
            this.makeupData.setMakeupAlpha(this.alpha);
            BeautyMakeupState.getInstance().putSecondaryInt(this.materialId, this.alpha);
        }
        result.setMakeupData(this.makeupData);
        // The data and the colour must both load for the result to be valid.
        result.setValid(this.effectColor != null&&this.makeupData != null);
        return result;
    }
}
