/*
 * Renders face shading at part 2 from a plist chosen by a mode, taken from the ShadeBean passed to
 * setShade() or, without one, from the KeyValueCache key. prepare() loads that plist through the
 * mouth plist path. apply() overlays the bean's alpha, brightness, light and gloss values and
 * colors on the loaded data, then sends it to the controller. It keeps no BeautyMakeupState
 * entries.
 */
package com.renvozo.makeup.beauty.v3.partmakeup;

import android.graphics.Color;
import android.text.TextUtils;

import com.renvozo.makeup.bean.ShadeBean;
import com.renvozo.makeup.beauty.trymakeup.session.KeyValueCache;
import com.renvozo.makeup.beauty.v3.FaceLandmarkCache;
import com.renvozo.makeup.beauty.v3.loader.MakeupLoader;
import com.renvozo.makeup.beauty.v3.material.MaterialPaths;
import com.renvozo.makeup.parse.MakeupData;
import com.renvozo.makeup.parse.MakeupEffectColor;
import com.renvozo.makeup.surface.MakeupRenderController;

/**
 * 面部修容妆
 */
public class ShadeMakeup extends PartMakeup {

    private MakeupData makeupData;

    private ShadeBean shade;

    private String mode;

    public ShadeMakeup() {
        super(2001);
    }

    public void setShade(ShadeBean shade) {
        this.shade = shade;
    }

    @Override
    public boolean apply(MakeupRenderController controller) {
        boolean result = false;
        if (controller != null && makeupData != null) {
            // Without a bean the loaded plist values are sent unchanged.
            if (null != shade) {
                makeupData.setMakeupAlpha(shade.getAfter_DefaultAlpha());
                try {
                    makeupData.setBrightness(shade.getAfter_brightness());
                    makeupData.setLightAlpha(shade.getLightAlpha());
                    makeupData.setGlossAlpha(shade.getGlossAlpha());
                    // Shade color replaces only the RGB of the data's existing color object; for
                    // example "#C08060" sets 192, 128, 96.
                    int color = Color.parseColor(shade.getColor());
                    int r = Color.red(color);
                    int g = Color.green(color);
                    int b = Color.blue(color);
                    MakeupEffectColor effectColor = makeupData.getMakeupColor();
                    effectColor.setRGB(new float[] { r, g, b });
                    makeupData.setMakeupColor(effectColor);
                    // The light color is optional; an empty string leaves the plist's light color
                    // in place.
                    if (!TextUtils.isEmpty(shade.getLightColorRGBA())) {
                        int lightColor = Color.parseColor(shade.getLightColorRGBA());
                        int Rl = Color.red(lightColor);
                        int Gl = Color.green(lightColor);
                        int Bl = Color.blue(lightColor);
                        makeupData.setLightRGBA(new float[] { Rl, Gl, Bl });
                    }

                } catch (Exception e) {
                    com.google.a.a.a.a.a.a_2.a(e);
                    makeupData = null;
                }
            }
            controller.applyMakeupData(makeupData, 2,
                    FaceLandmarkCache.getInstance().getFaceIndexes());
            result = true;
        }
        return result;
    }

    @Override
    public MakeupResult prepare() {
        loaded = true;
        MakeupResult makeupResult = new MakeupResult();
        // The cached key is read even when a bean is set, but it is only used without one.
        mode = KeyValueCache.getInstance().getKey();
        if (shade != null) {
            // Both branches pass the same fixed arguments; only the mode that selects the plist
            // differs.
            makeupData = MakeupLoader.loadMakeupData(MaterialPaths.getMakeUpMouthPlistPath(shade.getMode()), 0, -1, 0L);
        } else {
            makeupData = MakeupLoader.loadMakeupData(MaterialPaths.getMakeUpMouthPlistPath(mode), 0, -1, 0L);
        }
        makeupResult.setMakeupData(makeupData);
        makeupResult.setValid(makeupData != null);
        return makeupResult;
    }
}
