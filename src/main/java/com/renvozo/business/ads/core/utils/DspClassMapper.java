package com.renvozo.business.ads.core.utils;

import com.renvozo.business.ads.core.cpm.custom.Custom;
import com.renvozo.business.ads.core.cpm.helper.CpmHelper;

/**
 * Maps a DSP name (the id a request gives, see AbsRequest#getDspId) to the class that the DSP
 * factory instantiates by reflection.
 */
public final class DspClassMapper {

    private DspClassMapper() {
    }

    /**
     * @return the class path, or null for an unknown name
     */
    public static String getClassPath(String dspName) {
        if (dspName == null) {
            return null;
        }
        if (CpmHelper.isCustomDsp(dspName)) {
            return Custom.class.getCanonicalName();
        }
        switch (dspName) {
            case "meitu":
                return "com.renvozo.business.ads.meitu.Meitu";
            case "admob":
                return "com.renvozo.business.ads.admob.Admob";
            case "gdt":
                return "com.renvozo.business.ads.tencent.Tencent";
            case "baidu":
                return "com.renvozo.business.ads.baidu.Baidu";
            case "dfp":
            case "dfp_tw":
            case "dfp_mo":
            case "dfp_hk":
                return "com.renvozo.business.ads.dfp.DFP";
            default:
                return null;
        }
    }
}
