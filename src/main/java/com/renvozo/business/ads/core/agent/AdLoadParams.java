/*
 * Carries the settings of one ad load request for a position: which position, how data is fetched,
 * preferred ad and idea ids, prefetch and wait flags, a per-load unique id, the sale type and any
 * fetched ad data. The setters for position, load step, wait flag, prefetch flag and preferred ad
 * return this, so those can be chained in one expression. The setters for the ids, data, DSP name,
 * sale type, supply flag and UUId return void and must be separate statements. getAdLoadType and
 * getUploadSaleType turn the numeric data type and sale type into strings, and toString renders
 * the whole object through DataManager.toJson.
 */
package com.renvozo.business.ads.core.agent;

import com.renvozo.business.ads.core.data.DataManager;
import com.renvozo.business.ads.core.data.bean.AdsInfoBean;

import java.io.Serializable;

/**
 * 广告加载请求的参数
 */
public class AdLoadParams implements Serializable {
    /**
     * Fixed version id for Java serialization; changing it makes previously serialized instances
     * of this class fail to deserialize.
     */
    private static final long serialVersionUID = 4787992335825351281L;
    // 广告位ID
    private int mPositionId;
    // 数据加载类型
    private int mDataType;
    // 小类
    private int mLoadStep;
    // 是否等待数据加载
    private boolean mIsWaitLoad = true;
    // 获取广告位的广告id
    private String mAdId;
    // 获取广告位下的创意id
    private String mAdIdeaId;
    // 是否为预取，触发预取机制
    private boolean mIsPrefetch;
    // 优先加载的广告
    private PreferredAd mPreferredAd;
    // 此次加载的唯一标识
    private String mUUId;
    /**
     * Ad data attached through setAdsInfoBean; it stays null until that setter is called.
     */
    private AdsInfoBean adsInfoBean;
    // 第三方sdk的名字，也可以理解成第三方sdk的唯一表示
    private String mDspName;
    // mt_cpm：mt-cpm，mt_cpt： mt-cpt，demand： mt-dsp，third_cpm： cpm
    private int mSaleType = -1;

    /**
     * Backup-ad flag read by isSupply; false unless setSupply(true) is called.
     */
    private boolean supply;

    /**
     * 获取广告标识
     * @return
     */
    public String getAdId() {
        return mAdId;
    }

    /**
     * 获取获取创意id
     * @return
     */
    public String getAdIdeaId() {
        return mAdIdeaId;
    }

    /**
     * 获取广告数据请求类型 realtime 1、3 or cache 2
     * @return
     */
    public String getAdLoadType() {
        final String loadType;
        // Data types 1 and 3 both map to realtime, and 2 maps to cache. Any other value, including
        // the default 0 of a request whose type was never set, yields null, so callers must handle
        // a null result.
        if (1 == mDataType || 3 == mDataType) {
            loadType = "realtime";
        } else if (2 == mDataType) {
            loadType = "cache";
        } else {
            loadType = null;
        }
        return loadType;
    }

    /**
     * 获取广告数据
     * @return
     */
    public AdsInfoBean getAdsInfoBean() {
        return this.adsInfoBean;
    }

    /**
     * 获取数据加载类型 1、3 realtime，2 cache
     * @return
     */
    public int getDataType() {
        return this.mDataType;
    }

    public String getDspName() {
        return mDspName;
    }

    /**
     * 获取某一类的广告的获取级别
     * @return
     */
    public int getLoadStep() {
        return this.mLoadStep;
    }

    /**
     * 获取广告位id
     * @return
     */
    public int getPositionId() {
        return this.mPositionId;
    }

    /**
     * 获取PreferredAd
     * @return
     */
    public PreferredAd getPreferredAd() {
        return mPreferredAd;
    }

    /**
     * 获取售卖类型
     * @return 1 mt_cpt，2 mt_cpm，3 cpm，4 mt_dsp
     */
    public int getSaleType() {
        // Returns -1 when setSaleType was never called, because the field starts at -1.
        return mSaleType;
    }

    /**
     * 获取此次加载的唯一标识
     * @return
     */
    public String getUUId() {
        return mUUId;
    }

    /**
     * 获取上报时使用的售卖类型
     * @return
     */
    public String getUploadSaleType() {
        // Starts as the empty string, so an unset sale type (the default -1) or any value outside
        // 1 to 4 uploads as empty. For example, sale type 2 returns mt-cpm and sale type 4 returns
        // mt-dsp.
        String uploadSaleType = "";
        if (mSaleType == 1) {
            uploadSaleType = "mt-cpt";
        } else if (mSaleType == 2) {
            uploadSaleType = "mt-cpm";
        } else if (mSaleType == 3) {
            uploadSaleType = "cpm";
        } else if (mSaleType == 4) {
            uploadSaleType = "mt-dsp";
        }
        return uploadSaleType;
    }


    /**
     * 是否为预取
     * @return
     */
    public boolean isPrefetch() {
        return mIsPrefetch;
    }

    /**
     * 是否是备用广告
     * @return
     */
    public boolean isSupply() {
        return supply;
    }

    /**
     * 是否等待数据请求完成
     * @return
     */
    public boolean isWaitLoad() {
        // True by default; only setIsWaitLoad(false) turns it off.
        return mIsWaitLoad;
    }

    /**
     * 设置广告id
     */
    public void setAdId(final String adId) {
        mAdId = adId;
    }

    /**
     * 设置创意id
     */
    public void setAdIdeaId(final String adIdeaId) {
        mAdIdeaId = adIdeaId;
    }

    /**
     * 设置数据
     * @param adsInfoBean
     */
    public void setAdsInfoBean(AdsInfoBean adsInfoBean) {
        this.adsInfoBean = adsInfoBean;
    }

    /**
     * 设置数据加载类型
     * @param dataType
     */
    public void setDataType(int dataType) {
        this.mDataType = dataType;
    }

    public void setDspName(String dspName) {
        this.mDspName = dspName;
    }

    /**
     * 设置是否等待数据加载
     * @param isWaitLoad
     * @return
     */
    public AdLoadParams setIsWaitLoad(boolean isWaitLoad) {
        this.mIsWaitLoad = isWaitLoad;
        return this;
    }

    /**
     * 设置某一类的广告的获取级别
     * @param loadStep
     * @return
     */
    public AdLoadParams setLoadStep(int loadStep) {
        this.mLoadStep = loadStep;
        return this;
    }

    /**
     * 设置广告位id
     * @param positionId 广告位id
     * @return
     */
    public AdLoadParams setPositionId(int positionId) {
        mPositionId = positionId;
        return this;
    }

    /**
     * 设置PreferredAd
     * @param preferredAd
     * @return
     */
    public AdLoadParams setPreferredAd(PreferredAd preferredAd) {
        this.mPreferredAd = preferredAd;
        return this;
    }

    /**
     * 设置是否为预取
     * @param isPrefetch
     * @return
     */
    public AdLoadParams setPrefetch(boolean isPrefetch) {
        this.mIsPrefetch = isPrefetch;
        return this;
    }

    public void setSaleType(int mt) {
        this.mSaleType = mt;
    }

    /**
     * 设置是否是备用广告
     * @param isSupply
     */
    public void setSupply(boolean isSupply) {
        this.supply = isSupply;
    }

    /**
     * 设置此次加载的唯一标识
     * @param UUId
     */
    public void setUUId(String UUId) {
        mUUId = UUId;
    }

    @Override
    public String toString() {
        // Uses the same DataManager.toJson helper that AdSchedule and PrefetchInfo use for their
        // toString, so nested values such as preferredAd appear in the output.
        return DataManager.toJson(this);
    }

    /**
     * Pairs an ad id with an idea id to name one creative the load should favor; both fields are
     * plain mutable strings and either may be null.
     */
    public static class PreferredAd implements Serializable {
        private static final long serialVersionUID = -7167280061522410191L;
        private String mAdId;
        private String mIdeaId;

        public PreferredAd(String adId, String ideaId) {
            mAdId = adId;
            mIdeaId = ideaId;
        }

        public String getAdId() {
            return mAdId;
        }

        public String getIdeaId() {
            return mIdeaId;
        }

        public void setAdId(String adId) {
            this.mAdId = adId;
        }

        public void setIdeaId(String ideaId) {
            this.mIdeaId = ideaId;
        }
    }
}
