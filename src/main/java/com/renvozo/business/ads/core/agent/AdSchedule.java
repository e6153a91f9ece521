/*
 * Records the scheduling decision for one ad position on the current day: the sale type plus
 * either a single ad id or an ordered list of third-party priority entries. Each constructor
 * stamps the date from TimeUtils.getCurrentDate, and isExpired compares that stamp with the
 * current date, so a schedule goes stale once the day changes. AdsScheduleCache persists instances
 * as the toString JSON and rebuilds them with toAdSchedule.
 */
package com.renvozo.business.ads.core.agent;

import android.text.TextUtils;

import com.renvozo.business.ads.core.data.DataManager;
import com.renvozo.business.ads.core.utils.TimeUtils;

import java.io.Serializable;
import java.util.List;

public class AdSchedule implements Serializable {
    private static final long serialVersionUID = -8208577811394255474L;
    // 广告位id
    private int mPositionId;
    // 日期
    private String mDate = null;
    // 广告位售卖类：mt_cpt, mt_cpm, third_cpm ,demand
    private int mSaleType = -1;
    // 美图售卖的广告id
    private String mAdId = null;
    // 第三方售卖广告位的优先级
    private List<String> mPriority = null;

    /**
     * 美图售卖构造方法
     * @param positionId 广告位id
     * @param saleType   售卖类型
     * @param adId       服务下发
     */
    public AdSchedule(int positionId, int saleType, String adId) {
        this(positionId, saleType, adId, null);
    }

    /**
     * Shared by both public constructors. The ad-id form passes a null priority list and the
     * priority form passes a null ad id, so only one of the two is set on creation.
     */
    private AdSchedule(int positionId, int saleType, String adId, List<String> priority) {
        mPositionId = positionId;
        mDate = TimeUtils.getCurrentDate();
        mSaleType = saleType;
        mAdId = adId;
        mPriority = priority;
    }

    /**
     * 第三方售卖构造方法
     * @param positionId 广告位id
     * @param saleType   售卖类型
     * @param priority   第三方sdk的id优先级
     */
    public AdSchedule(int positionId, int saleType, List<String> priority) {
        this(positionId, saleType, null, priority);
    }

    /**
     * Returns null for a null or empty string, which is what AdsScheduleCache reads back after
     * deleteSchedule stores an empty value.
     */
    static AdSchedule toAdSchedule(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        } else {
            return DataManager.fromJson(value, AdSchedule.class);
        }
    }

    public String getAdId() {
        return mAdId;
    }

    public String getDate() {
        return mDate;
    }

    public int getPositionId() {
        return mPositionId;
    }

    public List<String> getPriority() {
        return mPriority;
    }

    public int getSaleType() {
        return mSaleType;
    }

    /**
     * A null date, which setDate(null) can produce, also counts as expired, so such a schedule is
     * never treated as current.
     */
    public boolean isExpired() {
        return mDate == null || !mDate.equals(TimeUtils.getCurrentDate());
    }

    public void setAdId(String adId) {
        this.mAdId = adId;
    }

    public void setDate(String Date) {
        this.mDate = Date;
    }

    /**
     * 设置广告位id
     * @param positionId
     */
    public void setPositionId(int positionId) {
        this.mPositionId = positionId;
    }

    public void setPriority(List<String> mPriority) {
        this.mPriority = mPriority;
    }

    public void setSaleType(int saleType) {
        this.mSaleType = saleType;
    }

    @Override
    public String toString() {
        return DataManager.toJson(this);
    }
}
