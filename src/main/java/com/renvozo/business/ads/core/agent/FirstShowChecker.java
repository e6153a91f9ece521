/*
 * Tracks whether each ad position has had its first display on a given date, using the daily table
 * behind AdDailyDBManager. It also finds the index entry marked as the daily ad for a position and
 * date. isFirstShow reports true exactly when getAdDaily returns no row, markFirstShow inserts
 * such a row, and getFirstShowAdIndexInfo is a separate lookup in the index table.
 */
package com.renvozo.business.ads.core.agent;

import com.renvozo.business.ads.core.data.AdDBManager;
import com.renvozo.business.ads.core.data.AdDailyDBManager;
import com.renvozo.business.ads.core.data.AdIndexInfoDBManager;
import com.renvozo.business.ads.core.data.bean.AdDailyDB;
import com.renvozo.business.ads.core.data.bean.AdIndexInfoDB;
import com.renvozo.business.ads.core.utils.CollectionUtils;
import com.renvozo.business.ads.core.utils.LogUtils;

import java.util.List;

/**
 * 首次展示工具类,用于检测获取首次展示的广告位或者标记广告位为首次展示
 */
public class FirstShowChecker {

    private static final boolean logEnabled = LogUtils.isEnabled;

    /**
     * 是否是首次展示
     *
     * @param positionId postionid
     * @param date       日期
     */
    public static boolean isFirstShow(int positionId, String date) {
        boolean isFirstShow = true;
        AdDailyDB adDailyDB = AdDailyDBManager.getAdDaily(positionId, date);
        if (logEnabled) {
            LogUtils.d("FirstShowChecker", "isFirstShow positionId :" + positionId + "已经展示过 === " + (adDailyDB != null));
        }
        // Any row returned for the position and date, whatever its content, means the first
        // display has already happened.
        if (adDailyDB != null) {
            isFirstShow = false;
        }
        return isFirstShow;
    }

    /**
     * 标记该广告位已经首次展示过
     *
     * @param positionId 广告位id
     * @param date
     */
    public static void markFirstShow(int positionId, String date) {
        // Unlike isFirstShow, which passes its date to the lookup unchanged, this converts the
        // date with AdDBManager.stripHyphens before building the row.
        String dateNew = AdDBManager.stripHyphens(date);
        AdDailyDB adDailyDB = new AdDailyDB();
        adDailyDB.setPositionId(positionId);
        adDailyDB.setDate(dateNew);
        AdDailyDBManager.insertAdDaily(adDailyDB);
    }

    /**
     * 获取首次展示的AdIndexInfo
     *
     * @param positionId
     * @return
     */
    public static AdIndexInfoDB getFirstShowAdIndexInfo(int positionId, String adsDate) {
        if (logEnabled) {
            LogUtils.d("FirstShowChecker", "getFirstShowAdIndexInfoFromDb positionId = " + positionId + " date=" + adsDate);
        }
        List<AdIndexInfoDB> dbs = AdIndexInfoDBManager.getAdIndexInfoByPosition(positionId, adsDate);
        if (!CollectionUtils.isEmpty(dbs)) {
            for (AdIndexInfoDB adIndexInfo : dbs) {
                // Returns the first entry in list order whose isDailyAd is 1, and later matches
                // are ignored. Null comes back when the lookup yields no entries or none match.
                if (adIndexInfo.getIsDailyAd() == 1) {
                    // 广告是首次展示
                    if (logEnabled) {
                        LogUtils.d("FirstShowChecker", "getFirstShowAdIndexInfoFromDb adIndexInfo.toString " + adIndexInfo.toString());
                    }
                    return adIndexInfo;
                }
            }
        }
        if (logEnabled) {
            LogUtils.d("FirstShowChecker", "getFirstShowAdIndexInfoFromDb 没有找到首次展示的信息");
        }
        return null;
    }

}
