/*
 * Maps the preload ad_index_info node, which pairs an ad position id with that position's list of
 * AdInfoBean entries.
 */
package com.renvozo.business.ads.core.data.bean.preload;

import java.util.List;

/**
 * 预加载接口用于表示 ad_index_info 节点的Bean
 *
 */
public class AdIndexInfoBean {
    public int positionid;
    public List<AdInfoBean> ad_info;

    @Override
    public String toString() {
        return "AdIndexInfoBean{" +
                "positionid=" + positionid +
                ", ad_info=" + ad_info +
                '}';
    }
}
