/*
 * Data holder for one DFP ad slot: its unit id, position, UI type and load type, the prepared
 * AdRequest, and any cached native ad wrapper.
 */
package com.renvozo.business.ads.dfp.data.bean;

import com.google.android.gms.ads.AdRequest;
import com.renvozo.business.ads.core.data.bean.BaseBean;

/**
 * DFP素材对象
 *
 */
public class DfpInfoBean extends BaseBean {
    private static final long serialVersionUID = 2684177787679118502L;

    public int adLoadType;
    public int position;
    public DfpNativeAd dfpNativeAd;
    public String dfpUnitId;
    public String uiType;
    public AdRequest adRequest;
}
