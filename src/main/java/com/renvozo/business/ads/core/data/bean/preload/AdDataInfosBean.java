/*
 * Holds one entry of the preload ad_data_infos node: the ad's AdsInfoBean, its idea id and a list
 * of web resource strings, and it is Serializable.
 */
package com.renvozo.business.ads.core.data.bean.preload;

import com.renvozo.business.ads.core.data.bean.AdsInfoBean;

import java.io.Serializable;
import java.util.List;

/**
 * 预加载接口用于表示 ad_data_infos 节点的Bean
 *
 */
public class AdDataInfosBean implements Serializable {

    private static final long serialVersionUID = 6568687594953764365L;
    /**
     * May be null; MaterialCacheUtils checks it before setting the duration, and a null one yields
     * no download URLs.
     */
    public AdsInfoBean ad_data;
    public String ad_idea_id;
    public List<String> webresource;

    @Override
    public String toString() {
        return "AdDataInfosBean{" +
                "ad_data=" + ad_data +
                ", ad_idea_id='" + ad_idea_id + '\'' +
                '}';
    }
}
