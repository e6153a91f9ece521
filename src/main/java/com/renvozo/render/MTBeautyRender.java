/*
 * Drives a beauty filter whose plist and filter type are chosen by setBeautyType, which also
 * caches the plist's skin and white alpha. The setters write uniforms keyed to that filterType, so
 * setBeautyType must run first; before it runs, filterType is 0 and filterData is null.
 */
package com.renvozo.render;

import android.support.annotation.FloatRange;

import com.renvozo.core.MTFilterGLRender;
import com.renvozo.core.MTFilterType;
import com.renvozo.parse.FilterData;
import com.renvozo.parse.FilterDataHelper;

public class MTBeautyRender extends MTFilterGLRender {

    /**
     * Each constant maps to the drawArray1, 2 or 3 plist under 1005; the last two share
     * Filter_MeiYan_Normal.
     */
    public enum BeautyType {
        // 磨皮
        Beauty_ScaleBeautyLevel,
        Beauty_ScaleBeauty,
        Beauty_MeiYanNew,
    }

    private FilterData filterData;
    private int filterType;
    private float skinAlpha;
    private float whiteAlpha;

    public void setSkinAlpha(@FloatRange(from = 0, to = 1.0) float skinAlpha) {
        this.skinAlpha = skinAlpha;
        // The same value is sent under both uniform names for the current filterType, and the
        // cached field is kept in step.
        changeUniformValue(filterType, "skinAlpha", skinAlpha, MTFilterType.uvt_FLOAT);
        changeUniformValue(filterType, "skinOpacity", skinAlpha, MTFilterType.uvt_FLOAT);
    }

    public void setBeautyType(BeautyType type) {
        // A null type makes the enum switch throw NullPointerException; a new constant without a
        // case would leave filterData from the previous call, or null.
        switch (type) {
            case Beauty_ScaleBeautyLevel:
                filterData = FilterDataHelper.parserFilterData("1005", "glfilter/1005/drawArray1.plist");
                setFilterData(filterData);
                filterType = MTFilterType.Filter_MeiYan;
                break;
            case Beauty_ScaleBeauty:
                filterData = FilterDataHelper.parserFilterData("1005", "glfilter/1005/drawArray2.plist");
                setFilterData(filterData);
                filterType = MTFilterType.Filter_MeiYan_Normal;
                break;
            case Beauty_MeiYanNew:
                filterData = FilterDataHelper.parserFilterData("1005", "glfilter/1005/drawArray3.plist");
                setFilterData(filterData);
                filterType = MTFilterType.Filter_MeiYan_Normal;
                break;
        }
        // These cached values are not written to any uniform here.
        skinAlpha = filterData.getSkinAlpha();
        whiteAlpha = filterData.getWhiteAlpha();
    }

    public void setEnabled(boolean enable) {
        // Writes 1 to enable or 0 to disable the "alpha" uniform of the current filterType.
        falpha = enable ? 1.0f : 0.0f;
        changeUniformValue(filterType, "alpha", falpha, MTFilterType.uvt_FLOAT);
    }

    public void setWhiteAlpha(@FloatRange(from = 0, to = 1.0) float whiteAlpha) {
        this.whiteAlpha = whiteAlpha;
        changeUniformValue(filterType, "whiteAlpha", whiteAlpha, MTFilterType.uvt_FLOAT);
        changeUniformValue(filterType, "whiteOpacity", whiteAlpha, MTFilterType.uvt_FLOAT);
    }

}
