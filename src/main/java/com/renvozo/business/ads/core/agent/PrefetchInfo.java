/*
 * Describes one prefetch result for a position: the sale type, either an ad id and idea id or a
 * DSP name and timeout, the request parameters behind it, a date and the creation time. All three
 * constructors end in the five-argument one, which stamps mLastTime with System.currentTimeMillis.
 * The load parameters and the date are set afterwards through setters. Instances are written as
 * JSON by toString and read back by toPrefetchInfo.
 */
package com.renvozo.business.ads.core.agent;

import android.text.TextUtils;

import com.renvozo.business.ads.core.data.DataManager;
import com.renvozo.business.ads.core.utils.LogUtils;

import java.io.Serializable;

/**
 * 第三方预取信息数据结构
 */
public class PrefetchInfo implements Serializable {

    private static final String TAG = "PrefetchInfo";

    private static final long serialVersionUID = 6453049135409927513L;
    /**
     * A boxed Boolean, which is unboxed in each if (DEBUG) check.
     */
    private static final Boolean DEBUG = LogUtils.isEnabled;

    // 美图sdk接口数据请求参数
    private AdLoadParams mAdLoadParams;

    // 广告id
    private String mAdId;
    // 创意id
    private String mAdIdeaId;
    // 第三方sdk的名字，也可以理解成第三方sdk的唯一表示
    private String mDspName;

    // mt_cpm：mt-cpm，mt_cpt： mt-cpt，cpm：第三方售卖，demand： mt-dsp
    private int mSaleType;
    // 日期
    private String mDate;
    // 创建预取信息时的时间戳
    private long mLastTime;
    // 超时时长
    private double mTimeout;

    /**
     * 美图dsp构造方法
     */
    public PrefetchInfo(int saleType, String adId, String adIdeaId) {
        this(saleType, adId, adIdeaId, null, 0.0);
    }

    /**
     * 第三方cpm构造方法
     */
    public PrefetchInfo(int saleType, String dspName, double timeout) {
        this(saleType, null, null, dspName, timeout);
    }

    public PrefetchInfo(int saleType, String adId, String adIdeaId, String dspName, double timeout) {
        mSaleType = saleType;
        mAdId = adId;
        mAdIdeaId = adIdeaId;
        mDspName = dspName;

        // No setter exists for this value; getLastTime returns the milliseconds taken here.
        mLastTime = System.currentTimeMillis();
        mTimeout = timeout;
    }

    static PrefetchInfo toPrefetchInfo(String value) {
        // A null or empty string yields null, without attempting to parse it.
        if (TextUtils.isEmpty(value)) {
            if (DEBUG) {
                LogUtils.d(TAG, "toPrefetchInfo TextUtils.isEmpty(value)");
            }
            return null;
        } else {
            if (DEBUG) {
                LogUtils.d(TAG, "toPrefetchInfo value " + value);
            }
            return DataManager.fromJson(value, PrefetchInfo.class);
        }
    }

    public String getAdId() {
        return mAdId;
    }

    public String getAdIdeaId() {
        return mAdIdeaId;
    }

    /**
     * 获取广告加载参数
     * @return
     */
    public AdLoadParams getAdLoadParams() {
        return mAdLoadParams;
    }

    public String getDate() {
        return mDate;
    }

    public String getDspName() {
        return mDspName;
    }

    public long getLastTime() {
        return mLastTime;
    }

    public int getSaleType() {
        return mSaleType;
    }

    public double getTimeout() {
        return mTimeout;
    }

    public void setAdLoadParams(AdLoadParams adLoadParams) {
        mAdLoadParams = adLoadParams;
    }

    public void setDate(String date) {
        this.mDate = date;
    }

    public void setTimeout(double timeout) {
        this.mTimeout = timeout;
    }

    @Override
    public String toString() {
        return DataManager.toJson(this);
    }
}
