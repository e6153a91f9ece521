/*
 * Turns a chosen blusher colour into render data: prepare() picks an effect id and a colour
 * string, loads the blusher material for that id, converts the colour to RGB and settles its
 * alpha. The alpha comes from the material, then from a matching intensity entry if one exists.
 * apply() then pushes the loaded material and colour to the renderer. prepare() has to run first;
 * until it loads material data, apply() does nothing and returns false.
 */
package com.renvozo.makeup.beauty.v3.partmakeup;

import android.graphics.Color;

import com.renvozo.makeup.bean.EyeBrow;
import com.renvozo.makeup.bean.ProductColor;
import com.renvozo.makeup.beauty.trymakeup.bean.ToolColorShapeBean;
import com.renvozo.makeup.beauty.trymakeup.bean.ToolEyebrowBean;
import com.renvozo.makeup.beauty.trymakeup.session.KeyValueCache;
import com.renvozo.makeup.beauty.trymakeup.session.ToolProductState;
import com.renvozo.makeup.beauty.v3.FaceLandmarkCache;
import com.renvozo.makeup.beauty.v3.loader.MakeupLoader;
import com.renvozo.makeup.beauty.v3.material.MaterialPaths;
import com.renvozo.makeup.parse.MakeupData;
import com.renvozo.makeup.parse.MakeupEffectColor;
import com.renvozo.makeup.surface.MakeupRenderController;
import com.renvozo.makeup.thememakeup.api.PartPosition;

import java.util.List;

/**
 * 腮红
 */
public class BlusherColorMakeup extends PartMakeup{

    /**
     * Id of the effect to load; prepare() sets it from the key-value timestamp or, when a colour
     * shape is set, from the tool product state id.
     */
    private long effectId;
    private ToolColorShapeBean colorShape;
    private ProductColor productColor;
    /**
     * Colour string parsed by Color.parseColor, for example "#FF8000".
     */
    private String colorValue;

    private MakeupData makeupData = null;
    /**
     * Colour sent to the renderer; RGB channels are kept as 0–255 floats, not scaled to 0–1.
     */
    private MakeupEffectColor effectColor = null;

    public BlusherColorMakeup(){
        super(300);
    }

    public void setProductColor(ProductColor productColor){
        this.productColor = productColor;
    }

    public void setColorShape(ToolColorShapeBean shape){
        this.colorShape = shape;
    }

    /**
     * Sends the material data before the colour, both for index 3 and the cached face indexes;
     * returns false if there is no controller or no loaded data.
     */
    @Override
    public boolean apply(MakeupRenderController renderController) {
        boolean handled = false;
        if (renderController != null && makeupData != null) {
            renderController.applyMakeupData(makeupData, 3, FaceLandmarkCache.getInstance().getFaceIndexes());
            renderController.applyMakeupColor(effectColor, 3, FaceLandmarkCache.getInstance().getFaceIndexes());
            handled = true;
        }
        return handled;
    }

    @Override
    public MakeupResult prepare() {
        loaded = true;
        MakeupResult result = new MakeupResult();
        // The timestamp is only the default id; with a colour shape, both the id and the colour
        // come from the shape and the tool product state instead.
        effectId = KeyValueCache.getInstance().getTimestamp();
        if(colorShape != null){
            colorValue = colorShape.getEffect_color();
            effectId = ToolProductState.getInstance().getId();
        }else{
            colorValue = KeyValueCache.getInstance().getValue();
        }
        //get part makeup data
        PartPosition part = PartPosition.getByNativeValue(3);
        // The material path is built from the "Blusher" folder and the effect id, so a different
        // id loads a different material; the result may be null.
        makeupData = MakeupLoader.loadMakeupDataBasic(MaterialPaths.getMakeUpPartPlistPath("Blusher", effectId),part.getValue(),effectId);
        //get part color
        effectColor = new MakeupEffectColor();
        try{
            // "#FF8000" gives r=255, g=128, b=0, stored as {255f, 128f, 0f}.
            int color = Color.parseColor(colorValue);
            int r = Color.red(color);
            int g = Color.green(color);
            int b = Color.blue(color);
            effectColor.setRGB(new float[]{r,g,b});
        }catch (Exception e){
            com.google.a.a.a.a.a.a_2.a(e);
            // A null or unparseable colour string makes parseColor throw, and the colour falls
            // back to black, {0, 0, 0}.
            int color = Color.parseColor("#000000");
            int r = Color.red(color);
            int g = Color.green(color);
            int b = Color.blue(color);
            effectColor.setRGB(new float[]{r,g,b});
        }

        // The material's own alpha is the default; it stays unset if loading failed.
        if(makeupData != null)
            effectColor.setAlpha(makeupData.getMakeupAlpha());

        //提取透明度
        if(colorShape != null){
            // The first list entry whose id equals effectId overrides that alpha with its
            // intensity; if none match, the material alpha stays.
            List<ToolEyebrowBean> eyebrowBeenList = colorShape.getEyebrowBeenList();
            if(eyebrowBeenList != null){
                for(ToolEyebrowBean eyebrowBean : eyebrowBeenList){
                    if(eyebrowBean.getId() == effectId){
                        effectColor.setAlpha(eyebrowBean.getIntensity());
                        break;
                    }
                }
            }
        } else if (productColor != null) {
            // Checked only when no colour shape is set, so the shape's list wins when both are
            // present.
            List<EyeBrow> eyebrowBeenList = productColor.getEyebrow();
            if(eyebrowBeenList != null){
                for(EyeBrow eyeBrow : eyebrowBeenList){
                    if(eyeBrow.getId() == effectId){
                        effectColor.setAlpha(eyeBrow.getIntensity());
                        break;
                    }
                }
            }
        }
        result.setMakeupData(makeupData);
        // Valid only when material data loaded; the colour alone does not make the result valid.
        result.setValid(makeupData != null);
        return result;
    }
}
