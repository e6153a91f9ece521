package com.renvozo.business.ads.core.data.bean;

import com.renvozo.business.ads.core.data.bean.preload.AdDataInfosBean;
import com.renvozo.business.ads.core.data.bean.preload.AdIdeaIdInfosBean;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of the ad server's load request (get_ads) for one position.
 */
public class LoadBean implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 1 and 2: own-brand ads (with data and index infos), 3: third-party CPM (see third_cpm_info),
     * 4: brand DSP.
     */
    public int ad_sale_type;
    public String ad_id;
    public String ad_join_id;
    public String ad_network_id;
    /**
     * The day the schedule is for, "yyyyMMdd".
     */
    public String date;
    /**
     * The server's error, 0 when there is none.
     */
    public int error_code;
    public List<AdDataInfosBean> ad_data_infos;
    public List<AdIdeaIdInfosBean> ad_idea_id_infos;
    public ThirdCpmInfo third_cpm_info;

    public boolean isContainErrorCode() {
        return error_code != 0;
    }

    @Override
    public String toString() {
        return "LoadBean{" + "ad_sale_type=" + ad_sale_type + ", ad_id='" + ad_id + '\'' + ", ad_join_id='" + ad_join_id
                + '\'' + ", ad_network_id='" + ad_network_id + '\'' + ", date='" + date + '\'' + ", error_code="
                + error_code + ", ad_data_infos=" + ad_data_infos + ", ad_idea_id_infos=" + ad_idea_id_infos
                + ", third_cpm_info=" + third_cpm_info + '}';
    }

    /**
     * The DSP priority of a third-party CPM position.
     */
    public static class ThirdCpmInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * DSP names, the first tried first.
         */
        public List<String> priority;
        /**
         * Request timeout of each DSP, in seconds.
         */
        public double timeout;

        @Override
        public String toString() {
            return "ThirdCpmInfo{" + "priority=" + priority + ", timeout=" + timeout + '}';
        }
    }
}
