package com.renvozo.business.ads.core.dsp.bean;

/**
 * Unit ids and UI types of the third-party DSPs of the startup splash, given by the app through
 * StartupAdClient#setStartupDspConfig. A new node has none.
 */
public class StartupDspConfigNode {
    public String admobUiType;
    public String admobUnitId;
    public String dfpUnitId;
    public String dfpTwUnitId;
    public String dfpMOUnitId;
    public String dfpHKUnitId;
    public String baiduAppId;
    public String baiduUnitId;
    public String baiduUiType;
    public String gdtAppId;
    public String gdtUnitId;
    public String gdtUiType;

    public String getAdmobUiType() {
        return admobUiType;
    }

    public String getAdmobUnitId() {
        return admobUnitId;
    }

    public String getDfpUnitId() {
        return dfpUnitId;
    }

    public String getDfpTwUnitId() {
        return dfpTwUnitId;
    }

    public String getDfpMOUnitId() {
        return dfpMOUnitId;
    }

    public String getDfpHKUnitId() {
        return dfpHKUnitId;
    }

    public String getBaiduAppId() {
        return baiduAppId;
    }

    public String getBaiduUnitId() {
        return baiduUnitId;
    }

    public String getBaiduUiType() {
        return baiduUiType;
    }

    public String getGdtAppId() {
        return gdtAppId;
    }

    public String getGdtUnitId() {
        return gdtUnitId;
    }

    public String getGdtUiType() {
        return gdtUiType;
    }
}
