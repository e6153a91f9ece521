/*
 * Carries the makeup screen's launch data between activities as a Parcelable: the entry source, a
 * separate source value for statistics, and nested theme, part and self-config extras, on top of
 * the fields of BeautyCommonExtra. The two sources can differ, as in IBeautyMakeupActivity, which
 * sets mFrom to FROM_SENIOR_MAKEUP and mStatisticsFrom to FROM_OTHER.
 */
package com.renvozo.makeup.beauty.v3;

import android.os.Parcel;
import android.os.Parcelable;

import com.renvozo.makeup.beauty.common.activity.BeautyCommonExtra;
import com.renvozo.makeup.thememakeup.ThemeMakeupExtra;

/**
 * 美妆入口模块需要保存或传递的数据
 *
 */
public class BeautyMakeupExtra extends BeautyCommonExtra implements Parcelable {
    /**
     * 来源于主题美妆
     */
    public static final int FROM_THEME_MAKEUP = 1;
    /**
     * 来源于高级美妆
     */
    public static final int FROM_SENIOR_MAKEUP = 2;
    /**
     * 来源于其他 app
     */
    public static final int FROM_OTHER = 3;
    /**
     * 来源于保存分享页面
     */
    public static final int FROM_SAVE_SHARE = 4;
    /**
     * 来源于首页
     */
    public static final int FROM_HOME = 5;

    /**
     * 从哪里进美妆主页面，来源
     */
    public int mFrom;

    /**
     * 从哪里进美妆主页面，统计用
     */
    public int mStatisticsFrom = 0;


    /**
     * These start as empty instances, so an extra built with the no-argument constructor has no
     * null nested extras; after unparceling they hold whatever was written.
     */
    public ThemeMakeupExtra mThemeMakeupExtra = new ThemeMakeupExtra();
    public PartMakeupExtra mPartMakeupExtra = new PartMakeupExtra();
    public SelfConfigExtra mSelfConfigExtra = new SelfConfigExtra();

    /**
     * Reads in the same order writeToParcel writes: superclass fields first, then the two ints,
     * then the three nested extras. Changing either method alone shifts every later field.
     */
    protected BeautyMakeupExtra(Parcel source) {
        super(source);
        mFrom = source.readInt();
        mStatisticsFrom = source.readInt();
        mThemeMakeupExtra = source.readParcelable(ThemeMakeupExtra.class.getClassLoader());
        mPartMakeupExtra = source.readParcelable(PartMakeupExtra.class.getClassLoader());
        mSelfConfigExtra = source.readParcelable(SelfConfigExtra.class.getClassLoader());
    }

    public BeautyMakeupExtra() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(mFrom);
        dest.writeInt(mStatisticsFrom);
        dest.writeParcelable(mThemeMakeupExtra, flags);
        dest.writeParcelable(mPartMakeupExtra, flags);
        dest.writeParcelable(mSelfConfigExtra, flags);
    }

    public static final Creator<BeautyMakeupExtra> CREATOR = new Creator<BeautyMakeupExtra>() {
        @Override
        public BeautyMakeupExtra createFromParcel(Parcel source) {
            return createExtra(source);
        }

        @Override
        public BeautyMakeupExtra[] newArray(int size) {
            return createExtraArray(size);
        }


        // The Creator callbacks delegate here; createExtra uses the protected parceling
        // constructor.
        public BeautyMakeupExtra createExtra(Parcel source) {
            return new BeautyMakeupExtra(source);
        }

        public BeautyMakeupExtra[] createExtraArray(int size) {
            return new BeautyMakeupExtra[size];
        }
    };
}
