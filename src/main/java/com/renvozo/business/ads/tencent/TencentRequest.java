/*
 * Request object for the "gdt" network that carries a placement position and a TencentProperties
 * set, and can produce a copy of itself for another load.
 */
package com.renvozo.business.ads.tencent;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renvozo.business.ads.core.AbsRequest;

public final class TencentRequest extends AbsRequest {

    /**
     * Returned as the ad sub type, which TencentReport uses as the click position.
     */
    private int position;
    private TencentProperties properties;

    /**
     * Clears nothing, so position and properties survive a reset.
     */
    public void reset() {

    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setProperties(TencentProperties properties) {
        this.properties = properties;
    }

    public TencentProperties getProperties() {
        return properties;
    }

    @Override
    public String getDspId() {
        return "gdt";
    }

    @Override
    public void setPageId(String pageId) {
        super.setPageId(pageId);
    }

    @Override
    public int getAdSubType() {
        return position;
    }

    @Override
    public String getRequestName() {
        return mClassPathName;
    }

    /**
     * Only the class path, properties, page id and position are set on the copy; if cloning fails,
     * the stack trace is printed and the copy keeps null properties.
     */
    @Override
    public AbsRequest copy() {
        TencentRequest tencentRequest = new TencentRequest();
        // The copy always gets this fixed class path, whatever the source's mClassPathName holds.
        tencentRequest.setClassPathName("com.renvozo.business.ads.tencent.Tencent");
        if (properties != null) {
            try {
                tencentRequest.setProperties((TencentProperties) properties.clone());
            } catch (CloneNotSupportedException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        tencentRequest.setPageId(getPageId());
        tencentRequest.setPosition(getAdSubType());
        return tencentRequest;
    }


}
