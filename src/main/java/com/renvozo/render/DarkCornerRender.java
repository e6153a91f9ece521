/*
 * Drives a dark-corner filter. loadFilterData parses the 1007 plist, caches its dark alpha and
 * installs the data; setEnabled then writes that alpha, or zero, to the "alpha" uniform.
 */
package com.renvozo.render;

import com.renvozo.core.MTFilterGLRender;
import com.renvozo.core.MTFilterType;
import com.renvozo.parse.FilterData;
import com.renvozo.parse.FilterDataHelper;

public class DarkCornerRender extends MTFilterGLRender {
    private float darkAlpha;
    private FilterData filterData;

    public void loadFilterData() {
        filterData = FilterDataHelper.parserFilterData("1007", "glfilter/1007/drawArray.plist");
        this.darkAlpha = filterData.getDarkAlpha();
        setFilterData(filterData);
    }

    public void setAlpha(float alpha) {
        changeUniformValue(MTFilterType.Filter_DarkCorner, "alpha", alpha, MTFilterType.uvt_FLOAT);
    }

    /**
     * Needs loadFilterData first; until then filterData is null and this call throws.
     */
    public void setDarkStyle(String darkStyle) {
        filterData.setDarkStyle(darkStyle);
        setFilterData(filterData);
    }

    public void setEnabled(boolean enable) {
        // Before loadFilterData, darkAlpha is still 0, so enabling writes 0 just as disabling
        // does.
        float falpha = enable ? darkAlpha : 0.0f;
        setAlpha(falpha);
    }
}
