/*
 * Keeps the local ad store in step with load responses and answers queries against it. Load
 * results are written as one index row per creative idea through fillAdIndexInfo, which flattens
 * the show-time and tracking URL lists into delimited strings. Creative payloads are stored
 * separately as Gson JSON, keyed by idea id. On the read side, getEligibleAdInfoList and
 * inShowTime parse those strings back to decide which rows can be shown, pruning rows whose
 * payload is gone or stale, while replaceTrackingInfo and getS2sData rebuild ad data from what was
 * stored. The joining in fillAdIndexInfo and the splitting in inShowTime and getTrackingList must
 * use the same separators.
 */
package com.renvozo.business.ads.core.data;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.renvozo.business.ads.core.data.bean.AdDataDB;
import com.renvozo.business.ads.core.data.bean.AdIndexInfoDB;
import com.renvozo.business.ads.core.data.bean.AdPriorityDB;
import com.renvozo.business.ads.core.data.bean.AdsInfoBean;
import com.renvozo.business.ads.core.data.bean.LoadBean;
import com.renvozo.business.ads.core.data.bean.RenderInfoBean;
import com.renvozo.business.ads.core.data.bean.preload.AdDataInfosBean;
import com.renvozo.business.ads.core.data.bean.preload.AdIdeaIdInfosBean;
import com.renvozo.business.ads.core.data.cache.material.MaterialCacheUtils;
import com.renvozo.business.ads.core.data.net.json.JsonResolver;
import com.renvozo.business.ads.core.utils.CollectionUtils;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.core.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdDBManager {
    /**
     * Read once when the class is initialized. Every log call below is guarded by it, so message
     * strings are only built when logging is on.
     */
    private static final boolean LOG_ENABLED = LogUtils.enabled;
    /**
     * Separator placed after each tracking URL by fillAdIndexInfo, and used by getTrackingList to
     * split the stored string back into a list. Both sides must use this same value.
     */
    private static final String TRACKING = ", ,";

    /**
     * 筛选创意未过期且在展示时间内的广告信息，创意已过期或不存在的记录从数据库删除
     *
     */
    public static List<AdIndexInfoDB> getEligibleAdInfoList(List<AdIndexInfoDB> dbAdIndexInfoList) {
        // Empty or null input yields null rather than an empty list, so callers must handle both.
        // Each row falls into one of three outcomes. With no stored payload, only the index row is
        // deleted. With an expired or not fully cached payload, both the index row and the payload
        // are deleted. A valid payload is returned only if inShowTime also passes; rows outside
        // their show time stay in the database untouched.
        if (CollectionUtils.isEmpty(dbAdIndexInfoList)) {
            if (LOG_ENABLED) {
                LogUtils.logInfo("AdDBManager", "getEligibleAdInfoList dbAdIndexInfoList is null");
            }
            return null;
        }
        final List<AdIndexInfoDB> eligibleList = new ArrayList<>(dbAdIndexInfoList.size());
        for (AdIndexInfoDB adIndexInfo : dbAdIndexInfoList) {
            AdDataDB adData = AdDataDBManager.getAdDataByKey(adIndexInfo.getAdIdeaId());
            if (adData == null) {
                AdIndexInfoDBManager.deleteAdIndexInfo(adIndexInfo);
                if (LOG_ENABLED) {
                    LogUtils.logInfo("AdDBManager", "getEligibleAdInfoList 该广告信息对应的创意不存在 positionId:"
                            + adIndexInfo.getPositionId() + " adId:" + adIndexInfo.getAdId()
                            + " adIndexInfo.getAdIdeaId():" + adIndexInfo.getAdIdeaId());
                }
                continue;
            }
            // Expiry is inclusive, so a cacheExpires equal to the current time still counts as
            // valid. Because the check short-circuits, the payload JSON is parsed only for
            // unexpired rows, and only to confirm that its materials are on disk.
            if (adData.getCacheExpires() >= TimeUtils.getCurrentTime()
                    && MaterialCacheUtils.isResourcesCached(JsonResolver.fromJson(adData.getAdData(), AdsInfoBean.class))) {
                if (inShowTime(adIndexInfo)) {
                    if (LOG_ENABLED) {
                        LogUtils.logInfo("AdDBManager", "getEligibleAdInfoList 该广告信息对应的创意未过期 add to listpositionId:"
                                + adIndexInfo.getPositionId() + " adId:" + adIndexInfo.getAdId()
                                + " ideaId:" + adData.getAdIdeaId());
                    }
                    eligibleList.add(adIndexInfo);
                }
            } else {
                AdIndexInfoDBManager.deleteAdIndexInfo(adIndexInfo);
                AdDataDBManager.deleteAdData(adData);
                if (LOG_ENABLED) {
                    LogUtils.logInfo("AdDBManager", "getEligibleAdInfoList 该广告信息对应的创意已过期，删除 positionId:"
                            + adIndexInfo.getPositionId() + " adId:" + adIndexInfo.getAdId()
                            + " ideaId:" + adData.getAdIdeaId());
                }
            }
        }
        // May be empty even when the input was not, if every row was pruned or out of show time.
        return eligibleList;
    }

    public static void insertAdData(int sourcePositionId, LoadBean loadResponseBean) {
        if (loadResponseBean == null) {
            if (LOG_ENABLED) {
                LogUtils.logWarn("AdDBManager", "loadBean is null!");
            }
            return;
        }
        if (LOG_ENABLED) {
            LogUtils.logInfo("AdDBManager", "insertAdData positionId = " + sourcePositionId +
                    " response: ad_sale_type=" + loadResponseBean.ad_sale_type +
                    " ad_id=" + loadResponseBean.ad_id);
        }
        // Unlike saveLoad2Db, this only adds rows and never deletes earlier rows for the same
        // position and ad. With no idea infos, nothing is written.
        if (!CollectionUtils.isEmpty(loadResponseBean.ad_idea_id_infos)) {
            // A single bean is reused for every idea. The shared fields are set once, and the idea
            // id and flattened strings are overwritten before each insert.
            final AdIndexInfoDB newAdIndexInfo = new AdIndexInfoDB();
            newAdIndexInfo.setPositionId(sourcePositionId);
            newAdIndexInfo.setDate(loadResponseBean.date);
            newAdIndexInfo.setAdId(loadResponseBean.ad_id);
            newAdIndexInfo.setAdSaleType(loadResponseBean.ad_sale_type);

            newAdIndexInfo.setAdNetworkId(loadResponseBean.ad_network_id);

            final List<AdIdeaIdInfosBean> ideaIdInfosList = loadResponseBean.ad_idea_id_infos;
            for (AdIdeaIdInfosBean adIdeaIdInfos : ideaIdInfosList) {
                // Null entries in the idea list are skipped.
                if (adIdeaIdInfos != null) {
                    newAdIndexInfo.setAdIdeaId(adIdeaIdInfos.ad_idea_id);
                    fillAdIndexInfo(adIdeaIdInfos, newAdIndexInfo);
                    AdIndexInfoDBManager.insertAdIndexInfo(newAdIndexInfo);
                }
            }
        }
    }

    /**
     * 用数据库中保存的上报链接替换广告数据中的上报链接
     *
     */
    public static void replaceTrackingInfo(AdsInfoBean adData, String trackingUrlAll, String clickTrackingUrlAll) {
        if (LOG_ENABLED) {
            LogUtils.logInfo("AdDBManager", "replaceTrackingInfo trackingUrlAll:" + trackingUrlAll + " clickTrackingUrlAll" + clickTrackingUrlAll);
        }
        if (adData == null) {
            if (LOG_ENABLED) {
                LogUtils.logInfo("AdDBManager", "replaceTrackingInfo adData == null");
            }
            return;
        }
        // An empty or null stored string yields an empty list, which leaves the ad's own
        // tracking_url as it was. Only a non-empty stored list replaces it.
        List<String> trackingUrl = getTrackingList(trackingUrlAll);
        if (!CollectionUtils.isEmpty(trackingUrl)) {
            if (LOG_ENABLED) {
                LogUtils.logInfo("AdDBManager", "CollectionUtils.isEmpty(trackingUrl) trackingUrl.size():" + trackingUrl.size());
            }
            adData.tracking_url = trackingUrl;
        }
        // Click tracking is only touched when there are render elements. The same list instance is
        // then assigned to every element; for example, a stored "c1, ,c2, ," gives each element
        // [c1, c2].
        if (adData.render_info != null && !CollectionUtils.isEmpty(adData.render_info.elements)) {
            List<String> clickTrackingUrl = getTrackingList(clickTrackingUrlAll);
            if (CollectionUtils.isEmpty(clickTrackingUrl)) {
                if (LOG_ENABLED) {
                    LogUtils.logInfo("AdDBManager", "CollectionUtils.isEmpty(clickTrackingUrl)  ====   true");
                }
            } else {
                for (RenderInfoBean.ElementsBean element : adData.render_info.elements) {
                    element.click_tracking_url = clickTrackingUrl;
                }
            }
        }
    }

    /**
     * 将广告数据插入数据库中
     *
     */
    public static void insertAdDataInfo(final AdDataInfosBean adDataInfos) {
        // A null argument is ignored. ad_data is both serialized and read for cache_expires, so it
        // is expected to be set.
        if (adDataInfos != null) {
            if (LOG_ENABLED) {
                LogUtils.logInfo("AdDBManager", "insertAdDataInfo " + "  ad_idea_id=" + adDataInfos.ad_idea_id);
            }
            final AdDataDB adDataDb = new AdDataDB();
            if (LOG_ENABLED) {
                LogUtils.logInfo("AdDBManager", "[getVideoDuration] insert ad data = " + adDataInfos);
            }
            // 存储视频时长
            adDataDb.setVideoDuration(MaterialCacheUtils.getVideoDuration(adDataInfos.ad_data));
            // The whole ad data is stored as JSON for getS2sData and getEligibleAdInfoList to
            // parse back. cacheExpires is copied into its own column so expiry can be compared
            // without that parse.
            adDataDb.setAdData(new Gson().toJson(adDataInfos.ad_data));
            adDataDb.setAdIdeaId(adDataInfos.ad_idea_id);
            adDataDb.setCacheExpires(adDataInfos.ad_data.cache_expires);
            if (LOG_ENABLED) {
                LogUtils.logInfo("AdDBManager", "[getVideoDuration] insert adDataDb = " + adDataDb);
            }
            AdDataDBManager.insertAdData(adDataDb);
        }

    }

    /**
     * 填充广告位信息
     *
     */
    public static void fillAdIndexInfo(AdIdeaIdInfosBean adIdeaIdInfosBean, AdIndexInfoDB newAdIndexInfo) {
        // 展示时间
        final StringBuilder showTimeBuilder = new StringBuilder();
        // 展示上报链接
        final StringBuilder trackingUrlBuilder = new StringBuilder();
        // 点击上报链接
        final StringBuilder clickTrackingUrlBuilder = new StringBuilder();
        // Each list is flattened with a separator after every item. For example, show_times
        // ["100-200", "300-400"] becomes "100-200,300-400,", and tracking_url ["a", "b"] becomes
        // "a, ,b, ,". Null or empty lists give an empty string, which readers treat as no show
        // time and no tracking override.
        List<String> showTimes = adIdeaIdInfosBean.show_times;
        if (!CollectionUtils.isEmpty(showTimes)) {
            for (String showTime : showTimes) {
                showTimeBuilder.append(showTime).append(",");
            }
        }
        List<String> trackingUrl = adIdeaIdInfosBean.tracking_url;
        if (!CollectionUtils.isEmpty(trackingUrl)) {
            for (String trackingUrlStr : trackingUrl) {
                trackingUrlBuilder.append(trackingUrlStr).append(TRACKING);
            }
        }
        List<String> clickTrackingUrl = adIdeaIdInfosBean.click_tracking_url;
        if (!CollectionUtils.isEmpty(clickTrackingUrl)) {
            for (String clickTrackingUrlStr : clickTrackingUrl) {
                clickTrackingUrlBuilder.append(clickTrackingUrlStr).append(TRACKING);
            }
        }
        // All three setters always run, so values left on a reused bean from an earlier idea are
        // overwritten rather than carried over.
        newAdIndexInfo.setShowTime(showTimeBuilder.toString());
        newAdIndexInfo.setTrackingUrl(trackingUrlBuilder.toString());
        newAdIndexInfo.setClickTrackingUrl(clickTrackingUrlBuilder.toString());
    }


    /**
     * 判断广告位信息是否在展示时间内
     *
     */
    public static boolean inShowTime(final AdIndexInfoDB adIndexInfoDB) {
        // A null row counts as not showable.
        if (adIndexInfoDB == null) {
            if (LOG_ENABLED) {
                LogUtils.logInfo("AdDBManager", "inShowTime adIndexInfo ======== null");
            }
            return false;
        }
        String showTimeAll = adIndexInfoDB.getShowTime();
        if (LOG_ENABLED) {
            LogUtils.logInfo("AdDBManager", "inShowTime  showTimeAll = " + showTimeAll);
        }
        // An empty show-time string also ends in false, so a row without show times is never
        // eligible.
        if (!TextUtils.isEmpty(showTimeAll)) {
            // String.split drops the trailing empty piece left by the final comma, so
            // "100-200,300-400," gives two ranges.
            String[] showTimesArray = showTimeAll.split(",");
            if (!CollectionUtils.isArrayEmpty(showTimesArray)) {
                for (String showTime : showTimesArray) {
                    String[] time = showTime.split("-");
                    // Only pieces that split into exactly two parts are used; others are skipped.
                    // Both bounds are exclusive and compared in the units of
                    // TimeUtils.getCurrentTime: with the range 100-200, a current time of 150
                    // passes, but 100 or 200 does not. The first matching range returns true. A
                    // bound that is not a number makes Long.parseLong throw NumberFormatException,
                    // which nothing here catches.
                    if (!CollectionUtils.isArrayEmpty(time) && time.length == 2) {
                        long startTime = Long.parseLong(time[0]);
                        long endTime = Long.parseLong(time[1]);
                        long currentTime = TimeUtils.getCurrentTime();
                        if (startTime < currentTime && endTime > currentTime) {
                            if (LOG_ENABLED) {
                                LogUtils.logInfo("AdDBManager", "inShowTime  当前时间在展示时间内 ==== true");
                            }
                            return true;
                        }
                    }
                }
            }
        }
        if (LOG_ENABLED) {
            LogUtils.logInfo("AdDBManager", "inShowTime 当前时间在展示时间内 ==== false");
        }
        return false;
    }

    /**
     * 判断该创意所在广告位是否4g下载
     *
     */
    public static boolean isMaterialPreload4G(String adIdeaId) {
        // Returns true as soon as any position holding this idea allows preloading on 4G. Returns
        // false when no row references the idea or none of its positions allow it.
        final List<AdIndexInfoDB> adIndexInfoList = AdIndexInfoDBManager.getAdIndexInfoByIdeaId(adIdeaId);
        if (CollectionUtils.isEmpty(adIndexInfoList)) {
            if (LOG_ENABLED) {
                LogUtils.logInfo("AdDBManager", "isMaterialPreload4GFromeIdeaId根据该创意Id找到的广告信息为空");
            }
            return false;
        } else {
            for (final AdIndexInfoDB adIndexInfo : adIndexInfoList) {
                if (DataManager.SettingsManager.isMaterialPreload4G(adIndexInfo.getPositionId())) {
                    if (LOG_ENABLED) {
                        LogUtils.logInfo("AdDBManager", "isMaterialPreload4GFromeIdeaId该创意所在广告位允许4g下载 ======= true");
                    }
                    return true;
                }
            }
        }
        if (LOG_ENABLED) {
            LogUtils.logInfo("AdDBManager", "isMaterialPreload4GFromeIdeaId该创意所在广告位允许4g下载 ======= false");
        }
        return false;
    }

    /**
     * 获取某个创意在本地存储的广告数据信息
     *
     */
    public static AdDataInfosBean getS2sData(String adIdeaId) {
        if (LOG_ENABLED) {
            LogUtils.logInfo("AdDBManager", "getS2sData 解析AdDataDB adIdeaId : " + adIdeaId);
        }
        AdDataDB adData = AdDataDBManager.getAdDataByKey(adIdeaId);
        if (adData == null) {
            if (LOG_ENABLED) {
                LogUtils.logInfo("AdDBManager", "getS2sData adData is null. adIdeaId " + adIdeaId);
            }
            return null;
        }
        // The result is null when there is no stored payload, when Gson yields null for it, or
        // when the JSON cannot be parsed.
        AdDataInfosBean adDataInfosBeanTemp = null;
        try {
            if (LOG_ENABLED) {
                LogUtils.logInfo("AdDBManager", "getS2sData adData is not null 解析AdDataDB adIdeaId " + adIdeaId);
            }
            adDataInfosBeanTemp = new AdDataInfosBean();
            AdsInfoBean adsInfoBeanTemp = new Gson().fromJson(adData.getAdData(), AdsInfoBean.class);

            if (adsInfoBeanTemp != null) {
                if (LOG_ENABLED) {
                    LogUtils.logInfo("AdDBManager", "adsInfoBean is not null. adIdeaId " + adIdeaId);
                }
                adDataInfosBeanTemp.ad_data = adsInfoBeanTemp;
                adDataInfosBeanTemp.ad_idea_id = adData.getAdIdeaId();
                // duration is overwritten with the video duration that insertAdDataInfo saved in
                // its own column.
                adDataInfosBeanTemp.ad_data.duration = adData.getVideoDuration();
            } else {
                if (LOG_ENABLED) {
                    LogUtils.logInfo("AdDBManager", "adsInfoBean is null. adIdeaId " + adIdeaId);
                }
                adDataInfosBeanTemp = null;
            }
        } catch (JsonSyntaxException jse) {
            // The exception always goes to logException; only the info line depends on
            // LOG_ENABLED.
            LogUtils.logException(jse);
            if (LOG_ENABLED) {
                LogUtils.logInfo("AdDBManager", "getS2sData 解析AdDataDB失败adIdeaId " + adIdeaId);
            }
            adDataInfosBeanTemp = null;
        }
        return adDataInfosBeanTemp;
    }

    /**
     * load 请求返回之后将投放信息存入数据库
     *
     */
    public static void saveLoad2Db(int positionId, LoadBean loadResponseBean) {

        // Reconciles stored rows for one position, date and ad with the response. Existing rows
        // are fetched first as deletion candidates, and rows whose idea is still in the response
        // are taken off that list. Every idea in the response is then inserted, and whatever
        // candidates remain are deleted. For example, stored ideas A and B with a response of A
        // and C keep A, add C and delete B.
        if (LOG_ENABLED) {
            LogUtils.logInfo("AdDBManager", "saveLoad2Db position = " + positionId + " response.ad_id = " + loadResponseBean.ad_id);
        }
        //获取需要删除的数据
        List<AdIndexInfoDB> originAllAdIndexList = AdIndexInfoDBManager.getAdIndexInfoByPositionAndAd(positionId, loadResponseBean.date, loadResponseBean.ad_id);
        final List<AdIndexInfoDB> originNotDeleteAdIndexList = new ArrayList<>();
        final AdIndexInfoDB newAdIndexInfo = new AdIndexInfoDB();
        // The daily-ad flag is taken only from the first existing row, and every new row inherits
        // it when that row had it.
        if (!CollectionUtils.isEmpty(originAllAdIndexList) && originAllAdIndexList.get(0).getIsDailyAd() == 1) {
            if (LOG_ENABLED) {
                LogUtils.logInfo("AdDBManager", "updateDbForLoad2  TYPE_IS_DAILY_AD  positionId:" + positionId + " loadBean.date:" + loadResponseBean.date + " loadBean.ad_id" + loadResponseBean.ad_id);
            }
            newAdIndexInfo.setIsDailyAd(1);
        }
        newAdIndexInfo.setPositionId(positionId);
        newAdIndexInfo.setDate(loadResponseBean.date);
        newAdIndexInfo.setAdId(loadResponseBean.ad_id);
        newAdIndexInfo.setAdSaleType(loadResponseBean.ad_sale_type);

        newAdIndexInfo.setAdNetworkId(loadResponseBean.ad_network_id);

        if (!CollectionUtils.isEmpty(loadResponseBean.ad_idea_id_infos)) {
            for (AdIdeaIdInfosBean adIdeaIdInfos : loadResponseBean.ad_idea_id_infos) {
                //之前已存在的记录保留，不删除
                AdIndexInfoDB inDeleteInfo = AdIndexInfoDBManager.getAdIndexInfo(positionId, loadResponseBean.date, loadResponseBean.ad_id, adIdeaIdInfos.ad_idea_id);
                // A row already stored for this exact idea is kept off the deletion list before
                // the insert below.
                if (inDeleteInfo != null) {
                    originNotDeleteAdIndexList.add(inDeleteInfo);
                }
                newAdIndexInfo.setAdIdeaId(adIdeaIdInfos.ad_idea_id);
                fillAdIndexInfo(adIdeaIdInfos, newAdIndexInfo);
                AdIndexInfoDBManager.insertAdIndexInfo(newAdIndexInfo);
            }
        }
        if (LOG_ENABLED) {
            LogUtils.logInfo("AdDBManager", "updateDbForLoad2 originNotDeleteAdIndexList.size ==== " + originNotDeleteAdIndexList.size() + " originAllAdIndexList.size " + originAllAdIndexList.size());
        }
        // Only candidates found again for an idea in the response are removed here, so ideas
        // absent from the response are the ones deleted.
        originAllAdIndexList.removeAll(originNotDeleteAdIndexList);
        AdIndexInfoDBManager.deleteAdIndexInfoList(originAllAdIndexList);
    }

    /**
     * 去掉字符串中的"-"
     *
     */
    public static String stripHyphens(String str) {
        // Null and empty strings are returned unchanged; otherwise every hyphen is removed, so
        // "a-b-c" becomes "abc".
        return !TextUtils.isEmpty(str) && str.contains("-") ? str.replace("-", "") : str;
    }

    /**
     * 将以", ,"拼接的上报链接拆分为列表
     *
     */
    private static List<String> getTrackingList(String trackingUrl) {
        if (LOG_ENABLED) {
            LogUtils.logInfo("AdDBManager", "getTrackingList trackingUrl: " + trackingUrl);
        }
        // Always returns a non-null list, which is empty for a null or empty string. String.split
        // drops trailing empty pieces, so "a, ,b, ," yields [a, b]. The separator is used as a
        // regular expression but contains no special characters.
        List<String> trackingList = new ArrayList<>();
        if (!TextUtils.isEmpty(trackingUrl)) {
            Collections.addAll(trackingList, trackingUrl.split(TRACKING));
        }
        return trackingList;
    }

    /**
     * 保存返回的创意列表优先级
     *
     *
     */
    public static void savePriorityToDb(int positionId, List<String> response) {
        // An empty or null list writes nothing. Idea ids are joined in response order with a
        // trailing comma, so ["11", "22"] is stored as "11,22,".
        if (!CollectionUtils.isEmpty(response)) {
            AdPriorityDB adPriorityDB = new AdPriorityDB();
            adPriorityDB.setPositionId(positionId);
            StringBuilder priority = new StringBuilder();
            for (String adIdeaId : response) {
                priority.append(adIdeaId).append(",");
            }
            adPriorityDB.setPriority(priority.toString());
            if (LOG_ENABLED) {
                LogUtils.logInfo("AdDBManager", "savePriorityToDB插入优先级列表 priority:" + adPriorityDB.getPriority() + " positionId = " + positionId);
            }
            AdPriorityDBManager.insertAdPriority(adPriorityDB);
        }
    }
}
