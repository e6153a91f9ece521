package com.renvozo.business.ads.core.data.bean;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.renvozo.business.ads.core.data.AdDBManager;
import com.renvozo.business.ads.core.data.AdIndexInfoDBManager;
import com.renvozo.business.ads.core.data.DataManager;
import com.renvozo.business.ads.core.data.bean.preload.AdDataInfosBean;
import com.renvozo.business.ads.core.data.bean.preload.AdIdInfosBean;
import com.renvozo.business.ads.core.data.bean.preload.AdIdeaIdInfosBean;
import com.renvozo.business.ads.core.data.bean.preload.AdIndexInfoBean;
import com.renvozo.business.ads.core.data.bean.preload.AdInfoBean;
import com.renvozo.business.ads.core.utils.CollectionUtils;
import com.renvozo.business.ads.core.utils.LogUtils;

import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Answer of the ad server's preload request: the ads of the coming days (ad_data_infos) and the
 * index of what each position shows on which day (ad_index_info).
 */
public class PreloadBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final boolean DEBUG = LogUtils.isEnabled;

    public int error_code;
    public List<AdDataInfosBean> ad_data_infos;
    public List<AdIndexInfoBean> ad_index_info;

    /**
     * Parses a preload answer and stores it in the local ad database: each ad's data, and an index
     * entry for each idea of each position and day.
     *
     * @param isPrefetchCpmCode when true, the positions whose ads are third-party CPM (sale type 3)
     *                          are prefetched as well
     */
    public static void parseAndSavePreload(String preloadData, boolean isPrefetchCpmCode) {
        PreloadBean bean;
        try {
            bean = new Gson().fromJson(preloadData, PreloadBean.class);
        } catch (JsonSyntaxException e) {
            LogUtils.logException(e);
            return;
        }
        if (bean == null) {
            return;
        }
        if (DEBUG) {
            LogUtils.logInfo("PreloadBean", "parseAndSavePreload " + bean);
        }
        if (!CollectionUtils.isEmpty(bean.ad_data_infos)) {
            for (AdDataInfosBean dataInfos : bean.ad_data_infos) {
                if (dataInfos != null && dataInfos.ad_data != null) {
                    AdDBManager.insertAdDataInfo(dataInfos);
                }
            }
        }
        Set<Integer> cpmPositions = new LinkedHashSet<>();
        if (!CollectionUtils.isEmpty(bean.ad_index_info)) {
            for (AdIndexInfoBean indexInfo : bean.ad_index_info) {
                if (indexInfo == null || CollectionUtils.isEmpty(indexInfo.ad_info)) {
                    continue;
                }
                for (AdInfoBean adInfo : indexInfo.ad_info) {
                    if (adInfo == null || CollectionUtils.isEmpty(adInfo.ad_id_infos)) {
                        continue;
                    }
                    for (AdIdInfosBean idInfos : adInfo.ad_id_infos) {
                        if (idInfos == null) {
                            continue;
                        }
                        if (idInfos.ad_sale_type == 3) {
                            cpmPositions.add(indexInfo.positionid);
                        }
                        if (CollectionUtils.isEmpty(idInfos.ad_idea_id_infos)) {
                            continue;
                        }
                        for (AdIdeaIdInfosBean ideaInfos : idInfos.ad_idea_id_infos) {
                            if (ideaInfos == null) {
                                continue;
                            }
                            AdIndexInfoDB index = new AdIndexInfoDB();
                            index.setPositionId(indexInfo.positionid);
                            index.setDate(adInfo.date);
                            index.setAdId(idInfos.ad_id);
                            index.setAdIdeaId(ideaInfos.ad_idea_id);
                            index.setAdNetworkId(idInfos.ad_network_id);
                            index.setAdSaleType(idInfos.ad_sale_type);
                            index.setIsDailyAd(idInfos.is_daily_ad);
                            AdDBManager.fillAdIndexInfo(ideaInfos, index);
                            AdIndexInfoDBManager.insertAdIndexInfo(index);
                        }
                    }
                }
            }
        }
        if (isPrefetchCpmCode) {
            for (int positionId : cpmPositions) {
                DataManager.PrefetchAd.prefetchByPositionId(positionId);
            }
        }
    }

    @Override
    public String toString() {
        return "PreloadBean{" + "error_code=" + error_code + ", ad_data_infos=" + ad_data_infos + ", ad_index_info="
                + ad_index_info + '}';
    }
}
