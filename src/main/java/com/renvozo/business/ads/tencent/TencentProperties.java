/*
 * Holds one Tencent ad configuration: an app id, a placement id, a UI type and a position, which
 * TencentRequest.copy duplicates through clone.
 */
package com.renvozo.business.ads.tencent;

import com.renvozo.business.ads.core.utils.StringUtils;

public class TencentProperties implements Cloneable {
    /*TencentAppID*/
    public String appId;
    /*TencentPosID*/
    public String posId;
    /*UiType*/
    public String uiType;
    /*Position*/
    public int position;

    /**
     * position is not checked; the result reflects whether StringUtils.isAnyEmpty finds any of the
     * three strings empty.
     */
    public boolean hasEmptyField() {
        return StringUtils.isAnyEmpty(new String[]{appId, posId, uiType});
    }

    /**
     * Object.clone gives a shallow field copy, and with only Strings and an int the copy shares
     * nothing mutable with the source.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public String toString() {
        return "TencentProperties{" +
                "mTencentAppID='" + appId + "'" +
                ", mTencentPosID='" + posId + "'" +
                ", mUiType='" + uiType + "'" +
                ", mPostion=" + position +
                '}';
    }

}
