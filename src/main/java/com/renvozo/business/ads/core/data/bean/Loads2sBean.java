package com.renvozo.business.ads.core.data.bean;

import com.renvozo.business.ads.core.utils.CollectionUtils;
import com.renvozo.business.ads.core.utils.TimeUtils;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of the ad server's server-side bidding request (gets2s): the ad of the network that won.
 */
public class Loads2sBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public List<AdsInfoBean> ad_data;
    public String ad_id;
    public String ad_idea_id;
    /**
     * The network that won the bid.
     */
    public String ad_network_id;
    /**
     * The original network type of the ad.
     */
    public String oriadn;
    public String user_agent;
    public int error_code;

    /**
     * @return true while the first ad may still be shown: it exists and its cache_expires (seconds)
     * has not passed
     */
    public boolean isAvailable() {
        return !CollectionUtils.isEmpty(ad_data) && ad_data.get(0) != null
                && ad_data.get(0).cache_expires >= TimeUtils.getCurrentTime();
    }

    @Override
    public String toString() {
        return "Loads2sBean{" + "ad_id='" + ad_id + '\'' + ", ad_idea_id='" + ad_idea_id + '\'' + ", ad_network_id='"
                + ad_network_id + '\'' + ", oriadn='" + oriadn + '\'' + ", error_code=" + error_code + ", ad_data="
                + ad_data + '}';
    }
}
