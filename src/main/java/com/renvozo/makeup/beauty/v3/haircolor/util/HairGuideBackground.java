/*
 * Chooses the hair guide background drawable by region: a material code of 1 selects the Asia
 * image, and any other code selects the overseas one.
 */
package com.renvozo.makeup.beauty.v3.haircolor.util;

import com.renvozo.makeup.R;
import com.renvozo.makeup.util.MaterialCodeUtil;

/**
 * 美妆渠道区分，背景图替换类
 */
public class HairGuideBackground {

    /**
     * 亚洲版 标志
     */
    static boolean isAsiaRegion = false;
    static {
        // Read once when the class loads, so a later change of the material code does not change
        // the chosen background.
        isAsiaRegion = MaterialCodeUtil.getMaterialCode() == 1;
    }

    /**
     * 获取指南背景 id
     */
    public static int getBackgroundRes() {
        if (isAsiaRegion) {
            return R.drawable.hair_guide_bg_asia;
        } else {
            return R.drawable.hair_guide_bg_overseas;
        }
    }
}
