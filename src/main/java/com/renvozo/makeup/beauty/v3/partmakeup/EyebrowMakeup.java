/*
 * Builds the eyebrow layer, rendered at part 4, from a shape plist and a color. Both come from a
 * ToolColorShapeBean when setColorShape() supplied one, otherwise from KeyValueCache. Intensity is
 * taken from the color shape's or ProductColor's eyebrow lists. Unlike the other parts it reads
 * and writes no BeautyMakeupState entries. Setters must be called before prepare(), which loads
 * the data and builds effectColor; apply() then sends both and shows the eyebrow parts only for a
 * chosen id.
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
 * 眉毛颜色妆
 */
public class EyebrowMakeup extends PartMakeup {

    private MakeupData makeupData = null;

    private long eyebrowId;
    private ProductColor productColor;
    private ToolColorShapeBean colorShape;
    private String colorValue;
    private MakeupEffectColor effectColor;

    public EyebrowMakeup() {
        super(4001);
    }

    public void setProductColor(ProductColor productColor) {
        this.productColor = productColor;
    }

    public void setColorShape(ToolColorShapeBean colorShape) {
        this.colorShape = colorShape;
    }

    @Override
    public boolean apply(MakeupRenderController controller) {
        boolean result = true;
        // Only makeupData is checked; effectColor is set whenever prepare() runs, so prepare()
        // must come first.
        if (controller == null || makeupData == null) {
            return false;
        }
        controller.applyMakeupData(makeupData, 4, FaceLandmarkCache.getInstance().getFaceIndexes());
        controller.applyMakeupColor(effectColor, 4, FaceLandmarkCache.getInstance().getFaceIndexes());
        // An id of -1 hides the eyebrow parts, even though the fallback shape data was still sent.
        if (-1 == eyebrowId) {
            controller.setPartsVisible(false, FaceLandmarkCache.getInstance().getFaceIndexes());
        } else {
            controller.setPartsVisible(true, FaceLandmarkCache.getInstance().getFaceIndexes());
        }
        return result;
    }

    @Override
    public MakeupResult prepare() {
        loaded = true;
        MakeupResult makeupResult = new MakeupResult();
        // The cache timestamp is the default id; a color shape replaces it with the
        // ToolProductState id.
        eyebrowId = KeyValueCache.getInstance().getTimestamp();
        if (colorShape != null) {
            colorValue = colorShape.getEffect_color();
            eyebrowId = ToolProductState.getInstance().getId();
        } else {
            colorValue = KeyValueCache.getInstance().getValue();
        }
        PartPosition partPosition = PartPosition.getByNativeValue(4);
        // With no chosen id, the fixed 4000040 shape is loaded so a color can still be built; the
        // -1 test is used again below for the default intensity.
        if (-1 == eyebrowId) {
            makeupData = MakeupLoader.loadMakeupDataBasic(MaterialPaths.getMakeUpPartPlistPath("EyeBrows", 4000040L), partPosition.getValue(), 4000040L);
        } else {
            makeupData = MakeupLoader.loadMakeupDataBasic(MaterialPaths.getMakeUpPartPlistPath("EyeBrows", eyebrowId), partPosition.getValue(), eyebrowId);
        }
        effectColor = new MakeupEffectColor();
        // If Color.parseColor rejects the string, black is used; for example "#7A5230" gives RGB
        // 122, 82, 48.
        try {
            int color = Color.parseColor(colorValue);
            int r = Color.red(color);
            int g = Color.green(color);
            int b = Color.blue(color);
            effectColor.setRGB(new float[]{r, g, b});
        } catch (Exception e) {
            com.google.a.a.a.a.a.a_2.a(e);
            int color = Color.parseColor("#000000");
            int r = Color.red(color);
            int g = Color.green(color);
            int b = Color.blue(color);
            effectColor.setRGB(new float[]{r, g, b});
        }

        // The plist alpha is the base; the blocks below may override it.
        if (makeupData != null) {
            effectColor.setAlpha(makeupData.getMakeupAlpha());
        }
        // The do/while(false) runs once and only gives the productColor branch an early break.
        do {
            if (colorShape != null) {
                List<ToolEyebrowBean> eyebrowBeen = colorShape.getEyebrowBeenList();
                if (eyebrowBeen != null) {
                    // The first bean with a matching id sets the alpha; with no match the plist
                    // alpha stays.
                    for (ToolEyebrowBean eyebrow : eyebrowBeen) {
                        if (eyebrow.getId() == eyebrowId) {
                            effectColor.setAlpha(eyebrow.getIntensity());
                            break;
                        }
                    }
                }
            } else {
                if (productColor == null) {
                    break;
                }
                if (-1 == eyebrowId) {
                    effectColor.setAlpha(productColor.getDefault_intensity());
                } else {
                    List<EyeBrow> eyebrows = productColor.getEyebrow();
                    if (eyebrows != null) {
                        for (EyeBrow eyebrow : eyebrows) {
                            if (eyebrow.getId() == eyebrowId) {
                                effectColor.setAlpha(eyebrow.getIntensity());
                                break;
                            }
                        }
                    }
                }
            }
        } while (false);
        // For id -1 the default intensity overrides any alpha set above, and the color shape's
        // default takes precedence over the product color's.
        if (-1 == eyebrowId) {
            if (colorShape != null) {
                effectColor.setAlpha(colorShape.getDefault_intensity());
            } else if (productColor != null) {
                effectColor.setAlpha(productColor.getDefault_intensity());
            }
        }
        makeupResult.setMakeupData(makeupData);
        makeupResult.setValid(makeupData != null);
        return makeupResult;
    }
}
