/*
 * Caches each position's AdSchedule in memory and mirrors it into DefaultPreference under the key
 * sp_ad_schedule followed by the position id. updateSchedule turns a LoadBean into a schedule, and
 * saveSchedule writes memory and preferences together. getSchedule falls back to the preference
 * value when the map lacks the position, so a schedule saved earlier can be found again.
 * deleteSchedule removes both copies by storing an empty string, which reads back as null.
 */
package com.renvozo.business.ads.core.agent;

import android.util.SparseArray;

import com.renvozo.business.ads.core.data.DataManager.DefaultPreference;
import com.renvozo.business.ads.core.data.bean.LoadBean;
import com.renvozo.business.ads.core.utils.LogUtils;

/**
 * 广告调度信息维护 第三方调度机制（adn优先级信息）
 */
public class AdsScheduleCache {
    private static final boolean DEBUG = LogUtils.isEnabled;

    private static SparseArray<AdSchedule> scheduleCache = new SparseArray<>();// key：positionId , value：AdSchedule

    /**
     * 清除该广告位的所有缓存
     * @param positionId
     */
    public synchronized static void deleteSchedule(int positionId) {
        if (DEBUG) {
            LogUtils.d("AdsScheduleCache", "delete put positionId = " + positionId);
        }
        scheduleCache.delete(positionId);
        // An empty string is enough instead of removing the key, because AdSchedule.toAdSchedule
        // maps empty text to null.
        DefaultPreference.putString(scheduleKey(positionId), "");
    }

    /**
     * 保存AdSchedule缓存
     * @param adSchedule 调度信息
     * @param positionId 广告位id
     */
    public static synchronized void saveSchedule(int positionId, AdSchedule adSchedule) {
        if (adSchedule == null) {
            if (DEBUG) {
                LogUtils.d("AdsScheduleCache", "save ad schedule is null. positionId = " + positionId);
            }
            return;
        }
        if (DEBUG) {
            LogUtils.d("AdsScheduleCache", "ScheduleCache put positionId = " + positionId + " adSchedule = " + adSchedule);
        }
        scheduleCache.put(positionId, adSchedule);
        // The preference key comes from adSchedule.getPositionId(), not from the positionId
        // argument. The two must match, or memory and preferences will hold the schedule under
        // different positions.
        persistSchedule(adSchedule);
    }

    /**
     * 广告调度策略更新
     *
     * @param positionId
     * @param loadBean
     */
    public static void updateSchedule(int positionId, LoadBean loadBean) {
        // loadBean must not be null, because its fields are read directly. This method is not
        // synchronized itself; only the saveSchedule call takes the lock.
        if (DEBUG) {
            LogUtils.d("AdsScheduleCache", "updateSchedule positionId = " + positionId + ", ad_sale_type = " + loadBean.ad_sale_type);
        }
        AdSchedule adSchedule = null;
        // 美图售卖方式使用广告id，三方CPM(3)使用优先级列表
        if (loadBean.ad_sale_type != 3) {
            if (DEBUG) {
                LogUtils.d("AdsScheduleCache", "updateSchedule position : " + positionId + ", ad_id = " + loadBean.ad_id);
            }
            adSchedule = new AdSchedule(positionId, loadBean.ad_sale_type, loadBean.ad_id);
        } else {
            if (DEBUG) {
                LogUtils.d("AdsScheduleCache", "updateSchedule position : " + positionId + ", third_cpm_info = " + loadBean.third_cpm_info);
            }
            // When sale type 3 arrives without third_cpm_info, adSchedule stays null and
            // saveSchedule ignores it, so the previous schedule for the position is kept.
            if (loadBean.third_cpm_info != null) {
                adSchedule = new AdSchedule(positionId, loadBean.ad_sale_type, loadBean.third_cpm_info.priority);
            }
        }
        saveSchedule(positionId, adSchedule);
    }

    private static void persistSchedule(AdSchedule adSchedule) {
        if (adSchedule != null) {
            DefaultPreference.putString(scheduleKey(adSchedule.getPositionId()), adSchedule.toString());
        }
    }

    /**
     * 获取AdSchedule缓存
     */
    public synchronized static AdSchedule getSchedule(int positionId) {
        if (DEBUG) {
            LogUtils.d("AdsScheduleCache", "AdSchedule.get(), positionId : " + positionId);
        }
        AdSchedule adSchedule = scheduleCache.get(positionId);
        if (adSchedule == null) {
            if (DEBUG) {
                LogUtils.d("AdsScheduleCache", "AdSchedule.get(), adSchedule == null, positionId : " + positionId);
            }
            adSchedule = loadScheduleFromSp(positionId);
            // When preferences hold nothing, null is put into the map. The next call therefore
            // again finds no schedule and rereads preferences.
            scheduleCache.put(positionId, adSchedule);
        }
        return adSchedule;
    }

    private static AdSchedule loadScheduleFromSp(int positionId) {
        String value = DefaultPreference.getString(scheduleKey(positionId), "");
        return AdSchedule.toAdSchedule(value);
    }

    private static String scheduleKey(int positionId) {
        // For example, position 5 maps to the key sp_ad_schedule5.
        return "sp_ad_schedule" + positionId;
    }
}
