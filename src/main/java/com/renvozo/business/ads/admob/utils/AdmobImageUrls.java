package com.renvozo.business.ads.admob.utils;

import android.net.Uri;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.util.List;

/**
 * Helpers that turn ad image assets into URL strings. Each returns null when the ad, the asset or
 * its Uri is missing.
 */
public final class AdmobImageUrls {

    /**
     * 获取 Logo URL
     *
     * @param nativeContentAd 广告信息
     * @return Logo url
     */
    public static String getLogoUrl(NativeContentAd nativeContentAd) {
        String logoUrl = null;
        if (nativeContentAd != null) {
            // The logo is read separately from getImages(), so a logo URL can come back even when
            // the image list is empty.
            NativeAd.Image logo = nativeContentAd.getLogo();
            logoUrl = getImageUrl(logo);
        }
        return logoUrl;
    }

    /**
     * 获取第一张图片的 url
     *
     * @param nativeContentAd 广告信息
     * @return 获取第一张图片的 url
     */
    public static String getFirstImageUrl(NativeContentAd nativeContentAd) {
        String firstImageUrl = null;
        if (nativeContentAd != null) {
            List<NativeAd.Image> images = nativeContentAd.getImages();
            // An empty list gives null, the same as a missing list.
            if (images != null && !images.isEmpty()) {
                // 广告可能返回多个图片，但是只获取第一个。
                NativeAd.Image image = images.get(0);
                firstImageUrl = getImageUrl(image);
            }
        }
        return firstImageUrl;
    }

    /**
     * 将 Image 对象转换为 URL 地址
     *
     * @param image Admob Image 对象
     * @return image 的 Uri 所对应的 url 地址
     */
    private static String getImageUrl(NativeAd.Image image) {
        String url = null;
        if (image != null) {
            Uri uri = image.getUri();
            if (uri != null) {
                url = uri.toString();
            }
        }
        return url;
    }
}
