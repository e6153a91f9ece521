/*
 * Parcelable set of options for opening the camera screen: an entry code, a statistics source
 * code, several boolean flags and four nested extras. writeToParcel and the Parcel constructor
 * must handle fields in the same order, because a Parcel is read back in sequence. CREATOR lets
 * Android rebuild the object from arguments or intents.
 */
package com.renvozo.makeup.camera.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.renvozo.makeup.beauty.trymakeup.fragment.TryMakeupProductExtra;
import com.renvozo.makeup.beauty.v3.BeautyMakeupExtra;
import com.renvozo.makeup.common.activity.FromOtherAppExtra;
import com.renvozo.makeup.thememakeup.ThemeMakeupExtra;

public class CameraExtra implements Parcelable {

    /**
     * Values 0 to 8 are meant for mWhat.
     */
    public static final int NORMAL = 0;
    public static final int FROM_ALBUM = 1;
    public static final int TO_TRY_AR = 2;
    public static final int FROM_SETTING = 3;
    public static final int FROM_CAMERA_SAVE_AND_SHARE = 4;
    public static final int AR = 5;
    public static final int TO_TRY_NO_AR = 6;
    public static final int REAL_TIME = 7;
    public static final int NORMAL_SELECT = 8;


    /**
     * Values for mStatisticsFrom. 7 and 8 are the same numbers as REAL_TIME and NORMAL_SELECT, so
     * compare each constant only against its own field.
     */
    public static final int STATISTICS_FROM_PRODUCT_DETAIL = 7;
    public static final int STATISTICS_FROM_HOME_JUST_ARRIVED = 8;
    public static final int STATISTICS_FROM_PRODUCT_LIST = 9;
    public static final int STATISTICS_FROM_JUST_ARRIVED = 10;
    public static final int STATISTICS_FROM_BRAND_PAGE = 11;

    public static final int STATISTICS_FROM_EDITOR_CHOICE = 12;

    /**
     * Stays -1 unless a caller sets a source.
     */
    public int mStatisticsFrom = -1;


    // 标记从何处打开照相界面
    public int mWhat = NORMAL;
    // 是否来自其他应用
    public boolean mIsFromOther = false;
    // 是否直接打开前置摄像头
    public boolean mIsFrontOpen;
    // 禁止掉当前界面的相机打开动画
    public boolean mForbidCameraAnim;
    // 是否是主界面滑下来的
    public boolean mIsHomeSlide2Camera = false;
    // 挡其他APP跳过来的extra
    public FromOtherAppExtra mFromOtherAppExtra = new FromOtherAppExtra();
    // 美容美妆Extra
    public BeautyMakeupExtra mBeautyMakeupExtra = new BeautyMakeupExtra();
    /**
     * The nested extras start as empty instances, but after unparceling they hold whatever
     * readParcelable returns.
     */
    public ThemeMakeupExtra mThemeMakeupExtra = new ThemeMakeupExtra();
    public TryMakeupProductExtra mTryMakeupProductExtra = new TryMakeupProductExtra();

    public boolean isFromHome;

    public CameraExtra(){

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Write order is statistics source, entry code, four flags, four nested extras, then
        // isFromHome; the constructor reads in the same order.
        dest.writeInt(this.mStatisticsFrom);
        dest.writeInt(this.mWhat);
        // Booleans are stored as one byte each, 1 or 0, and read back as "non-zero means true".
        dest.writeByte(this.mIsFromOther ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mIsFrontOpen ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mForbidCameraAnim ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mIsHomeSlide2Camera ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.mFromOtherAppExtra, flags);
        dest.writeParcelable(this.mBeautyMakeupExtra, flags);
        dest.writeParcelable(this.mThemeMakeupExtra, flags);
        dest.writeParcelable(this.mTryMakeupProductExtra, flags);

        // isFromHome is written last, so it must also stay last in the reading constructor.
        dest.writeByte((byte)(isFromHome == true ? 0x01 : 0x00));
    }

    protected CameraExtra(Parcel in) {
        this.mStatisticsFrom = in.readInt();
        this.mWhat = in.readInt();
        this.mIsFromOther = in.readByte() != 0;
        this.mIsFrontOpen = in.readByte() != 0;
        this.mForbidCameraAnim = in.readByte() != 0;
        this.mIsHomeSlide2Camera = in.readByte() != 0;
        // Each nested type's own class loader is passed so its CREATOR can be found when the
        // object is rebuilt.
        this.mFromOtherAppExtra = in.readParcelable(FromOtherAppExtra.class.getClassLoader());
        this.mBeautyMakeupExtra = in.readParcelable(BeautyMakeupExtra.class.getClassLoader());
        this.mThemeMakeupExtra = in.readParcelable(ThemeMakeupExtra.class.getClassLoader());
        this.mTryMakeupProductExtra = in.readParcelable(TryMakeupProductExtra.class.getClassLoader());

        this.isFromHome = in.readByte() != 0x00;
    }

    /**
     * Used by Android to rebuild instances; createFromParcel delegates to the Parcel constructor.
     */
    public static final Creator<CameraExtra> CREATOR = new Creator<CameraExtra>() {
        @Override
        public CameraExtra createFromParcel(Parcel source) {
            return new CameraExtra(source);
        }

        @Override
        public CameraExtra[] newArray(int size) {
            return new CameraExtra[size];
        }
    };
}
