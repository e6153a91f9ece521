/*
 * Maps one ad_info element: a date kept as a raw string and the AdIdInfosBean entries listed under
 * it.
 */
package com.renvozo.business.ads.core.data.bean.preload;

import java.util.List;

/**
 * 预加载接口用于表示 ad_info 节点的Bean
 *
 */
public class AdInfoBean {
    public String date;
    public List<AdIdInfosBean> ad_id_infos;

    @Override
    public String toString() {
        return "AdInfoBean{" +
                "date='" + date + '\'' +
                ", ad_id_infos=" + ad_id_infos +
                '}';
    }
}
