/*
 * Maps one element of a preload ad_id_infos list: the ad's ids, its sale type, a daily flag kept
 * as an int and its idea entries.
 */
package com.renvozo.business.ads.core.data.bean.preload;

import java.util.List;

/**
 * 预加载接口用于表示 ad_id_infos 节点的Bean
 *
 */
public class AdIdInfosBean {
    public int ad_sale_type;
    public String ad_id;
    public String ad_network_id;
    public int is_daily_ad;
    /**
     * Each idea entry carries its own show times and tracking URL lists.
     */
    public List<AdIdeaIdInfosBean> ad_idea_id_infos;

    @Override
    public String toString() {
        return "AdIdInfosBean{" +
                ", ad_id='" + ad_id + '\'' +
                ", ad_network_id='" + ad_network_id + '\'' +
                '}';
    }
}
