/*
 * Maps one ad_idea_id_infos element: an idea id with its show times and its impression and click
 * tracking URL lists, all kept as strings.
 */
package com.renvozo.business.ads.core.data.bean.preload;

import java.util.List;

/**
 * 预加载接口用于表示 ad_idea_id_infos 节点的Bean
 */
public class AdIdeaIdInfosBean {
    public String ad_idea_id;
    /**
     * Times stay as raw strings, and nothing here parses them.
     */
    public List<String> show_times;
    public List<String> tracking_url;
    public List<String> click_tracking_url;

    @Override
    public String toString() {
        return "AdIdeaIdInfosBean{" +
                "ad_idea_id='" + ad_idea_id + '\'' +
                ", show_times=" + show_times +
                ", tracking_url=" + tracking_url +
                ", click_tracking_url=" + click_tracking_url +
                '}';
    }
}
