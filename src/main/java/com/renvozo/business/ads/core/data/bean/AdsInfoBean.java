package com.renvozo.business.ads.core.data.bean;

import com.renvozo.business.ads.core.utils.CollectionUtils;

import java.io.Serializable;
import java.util.List;

/**
 * The ad_data node of an own-brand ad.
 */
public class AdsInfoBean implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * How the ad is shown: 3 startup splash, 1 and 5 in-page ads (banner, interstitial), 4 paging.
     */
    public int ad_imp_type;
    public RenderInfoBean render_info;
    public ReportInfoBean report_info;
    /**
     * Video duration, in milliseconds (0: none).
     */
    public int duration;
    /**
     * Time (seconds since the epoch) until which the ad may be shown from the cache.
     */
    public long cache_expires;
    public List<String> tracking_url;
    public String user_agent;

    /**
     * @return the number of material urls of the ad: the background and every element's resource,
     * background and highlight images
     */
    public int urlTotal() {
        int total = 0;
        if (render_info != null) {
            if (render_info.background != null && !render_info.background.isEmpty()) {
                total++;
            }
            if (!CollectionUtils.isEmpty(render_info.elements)) {
                for (RenderInfoBean.ElementsBean element : render_info.elements) {
                    if (element == null) {
                        continue;
                    }
                    if (element.resource != null && !element.resource.isEmpty()) {
                        total++;
                    }
                    if (element.bg_img != null && !element.bg_img.isEmpty()) {
                        total++;
                    }
                    if (element.highlight_img != null && !element.highlight_img.isEmpty()) {
                        total++;
                    }
                }
            }
        }
        return total;
    }

    @Override
    public String toString() {
        return "AdsInfoBean{" + "ad_imp_type=" + ad_imp_type + ", render_info=" + render_info + ", report_info=" + report_info + ", duration=" + duration
                + ", cache_expires=" + cache_expires + ", tracking_url=" + tracking_url + '}';
    }
}
