/*
 * Holds one GDT native ad chosen by the load task, together with the time it was loaded, and
 * formats it as readable text for logs.
 */
package com.renvozo.business.ads.tencent;

import com.renvozo.business.ads.core.data.bean.BaseBean;
import com.qq.e.ads.nativ.NativeADDataRef;

import java.io.Serializable;

/**
 * 腾讯gdt信息，包含了nativeADDataRef
 */

public class TencentAdsBean extends BaseBean implements Serializable {
    private static final long serialVersionUID = 747474282457035813L;
    private NativeADDataRef mNativeADDataRef;

    /**
     * Set by the load task to the current time in milliseconds when the ad is picked.
     */
    public long mTimeStamp;

    public NativeADDataRef getNativeADDataRef() {
        return mNativeADDataRef;
    }

    public void setNativeADDataRef(NativeADDataRef nativeADDataRef) {
        mNativeADDataRef = nativeADDataRef;
    }

    /**
     * Returns -1 when no ad is held; otherwise returns the SDK's app status.
     */
    public int getNativeAdState() {
        if (mNativeADDataRef == null) {
            return -1;
        } else {
            return mNativeADDataRef.getAPPStatus();
        }
    }

    /**
     * Returns null when no ad is held, so toString shows "NativeADDataRef=null".
     */
    private String buildNativeADDataRef() {
        String nativeADDataRef = null;
        if (mNativeADDataRef != null) {
            nativeADDataRef = "desc:" + mNativeADDataRef.getDesc()
                    + "|IconUrl:" + mNativeADDataRef.getIconUrl()
                    + "|ImgUrl:" + mNativeADDataRef.getImgUrl()
                    + "|Title:" + mNativeADDataRef.getTitle()
                    + "|APPPrice:" + mNativeADDataRef.getAPPPrice()
                    + "|APPScore:" + mNativeADDataRef.getAPPScore()
                    + "|APPStatus" + mNativeADDataRef.getAPPStatus()
                    + "|DownloadCount" + mNativeADDataRef.getDownloadCount()
                    + "|Progress:" + mNativeADDataRef.getProgress();
        }
        return nativeADDataRef;
    }

    @Override
    public String toString() {
        return "mTimeStamp=" + mTimeStamp + ";NativeADDataRef=" + buildNativeADDataRef();
    }
}
