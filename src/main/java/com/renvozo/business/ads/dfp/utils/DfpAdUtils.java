/*
 * Static helpers for DFP startup ads. createRequest builds a DfpRequest for the startup position
 * from a platform name and the startup DSP config. The URL getters turn a NativeContentAd's logo
 * or first image into a string. They return null for a null ad, an empty image list or an image
 * without a URI, and log only when debugging is enabled.
 */
package com.renvozo.business.ads.dfp.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.renvozo.business.ads.core.StartupAdClient;
import com.renvozo.business.ads.core.dsp.bean.StartupDspConfigNode;
import com.renvozo.business.ads.core.utils.CollectionUtils;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.dfp.DfpRequest;

import java.util.List;

public class DfpAdUtils {
    private static final boolean DEBUG = LogUtils.enabled;

    /**
     * Platform names match case-insensitively; for example "DFP_TW" picks the TW unit id, and a
     * name matching no branch leaves unitId null until the check below.
     */
    public static DfpRequest createRequest(String adPlatform) {
        int position = StartupAdClient.getInstance().getPositionId();

        // 构造 DFPRequest, 用于请求DFP广告
        StartupDspConfigNode startupDspConfigNode = StartupAdClient.getInstance().getStartupDspConfig();
        if (startupDspConfigNode == null) {
            if (DEBUG) {
                LogUtils.logError("MtbStartupAdClient[logPreImpression]", "startupDspConfigNode == null !");
            }
            // A missing config is replaced by a new StartupDspConfigNode, so the getters below
            // still have an object to read.
            startupDspConfigNode = new StartupDspConfigNode();
        }
        String unitId = null;
        if ("dfp".equalsIgnoreCase(adPlatform)) {
            unitId = startupDspConfigNode.getDfpUnitId();
        } else if ("dfp_tw".equalsIgnoreCase(adPlatform)) {
            unitId = startupDspConfigNode.getDfpTwUnitId();
        } else if ("dfp_mo".equalsIgnoreCase(adPlatform)) {
            unitId = startupDspConfigNode.getDfpMOUnitId();
        } else if ("dfp_hk".equalsIgnoreCase(adPlatform)) {
            unitId = startupDspConfigNode.getDfpHKUnitId();
        }
        // A null or empty unit id is normalized to "", so the builder never receives null; a
        // platform matching no branch also ends here.
        if (TextUtils.isEmpty(unitId)) {
            if (DEBUG) {
                LogUtils.logError("MtbStartupAdClient[logPreImpression]", "unitId == null !");
            }
            unitId = "";
        }
        // The same unitId fills every unit id field, and the platform name is the dsp exact name
        // that getUnitIdForType picks the unit id by.
        return new DfpRequest.Builder()
                .withPosition(position)
                .withPageId("startup_page_id")
                .withPageType("1")
                .withSaleType("mt-cpt")
                .withDfpUiType("ui_type_splash")
                .withDfpUnitId(unitId)
                .withDfpTWUnitId(unitId)
                .withDfpMOUnitId(unitId)
                .withDfpHKUnitId(unitId)
                .withDspExactName(adPlatform)
                .build();
    }

    /**
     * Returns null when the image is null or has no URI; otherwise it returns the URI's string
     * form.
     */
    private static String getImageUrl(NativeAd.Image image) {
        String nativeLogoUrl = null;
        if (image != null) {
            Uri uri = image.getUri();
            if (uri != null) {
                nativeLogoUrl = uri.toString();
            }
        }
        if (nativeLogoUrl == null) {
            if (DEBUG) {
                LogUtils.logInfo("MtbStartupAdClient[logPreImpression]", "getNativeUrlFromImage return null");
            }
        }
        return nativeLogoUrl;
    }

    public static String getLogoUrl(NativeContentAd nativeContentAd) {
        String nativeLogoUrl = null;
        if (nativeContentAd == null) {
            if (DEBUG) {
                LogUtils.logInfo("MtbStartupAdClient[logPreImpression]", "getNativeLogoUrl nativeContentAd == null");
            }
        } else {
            // getLogo may return null, which getImageUrl turns into a null URL.
            nativeLogoUrl = getImageUrl(nativeContentAd.getLogo());

        }
        return nativeLogoUrl;
    }

    public static String getLargeImageUrl(NativeContentAd nativeContentAd) {
        String nativeLargeImageUrl = null;
        if (nativeContentAd == null) {
            if (DEBUG) {
                LogUtils.logInfo("MtbStartupAdClient[logPreImpression]", "getNativeLargeImageUrl nativeContentAd == null");
            }
        } else {
            List<NativeAd.Image> images = nativeContentAd.getImages();
            // Only the first image is used; an empty list leaves the result null.
            if (!CollectionUtils.isEmpty(images)) {
                NativeAd.Image image = images.get(0);
                nativeLargeImageUrl = getImageUrl(image);
            } else if (DEBUG) {
                LogUtils.logInfo("MtbStartupAdClient[logPreImpression]", "getNativeLargeImageUrl nativeContentAd == null");
            }
        }
        return nativeLargeImageUrl;
    }

}
