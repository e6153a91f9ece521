/*
 * Carries AlbumActivity's launch settings across an Intent: the mFrom origin code, the
 * front-camera flag, and nested extras for other-app, beauty-makeup and try-makeup launches.
 * writeToParcel and the Parcel constructor must keep the same field order (int, byte, then the
 * three parcelables), or values will be read into the wrong fields.
 */
package com.renvozo.makeup.album.activity;

import android.os.Parcel;
import android.os.Parcelable;

import com.renvozo.makeup.beauty.trymakeup.fragment.TryMakeupProductExtra;
import com.renvozo.makeup.beauty.v3.BeautyMakeupExtra;
import com.renvozo.makeup.common.activity.FromOtherAppExtra;

/**
 * AlbumActivity 传入的数据
 */
public class AlbumExtra implements Parcelable {
    /**
     * Origin codes stored in mFrom; AlbumActivity uses them to choose between returning a path,
     * opening try makeup and opening beauty makeup.
     */
    public static final int DEFAULT = 1;
    public static final int FROM_CAMERA = 2;
    public static final int FROM_CAMERA_TRY = 3;
    public static final int FROM_ALBUM_TRY = 4;

    public static final int FROM_ALBUM_SELECT = 5;

    public int mFrom = DEFAULT;

    public FromOtherAppExtra mFromOtherAppExtra = new FromOtherAppExtra();

    public BeautyMakeupExtra mBeautyMakeupExtra = new BeautyMakeupExtra();

    /**
     * 拍照试妆信息
     */
    public TryMakeupProductExtra mTryMakeupProductExtra = new TryMakeupProductExtra();

    public boolean mIsCameraFrontOpen;

    protected AlbumExtra(Parcel in) {
        mFrom = in.readInt();
        mIsCameraFrontOpen = in.readByte() != 0;
        // If null was written for a nested extra, it comes back as null rather than as the default
        // instance the field initializer would create.
        mFromOtherAppExtra = in.readParcelable(FromOtherAppExtra.class.getClassLoader());
        mBeautyMakeupExtra = in.readParcelable(BeautyMakeupExtra.class.getClassLoader());
        mTryMakeupProductExtra = in.readParcelable(TryMakeupProductExtra.class.getClassLoader());

    }

    public AlbumExtra() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mFrom);
        // The boolean travels as a byte: 1 for true, 0 for false.
        dest.writeByte(mIsCameraFrontOpen ? (byte) 1 : (byte) 0);
        dest.writeParcelable(mFromOtherAppExtra, flags);
        dest.writeParcelable(mBeautyMakeupExtra, flags);
        dest.writeParcelable(mTryMakeupProductExtra, flags);
    }

    public static final Parcelable.Creator<AlbumExtra> CREATOR = new Parcelable.Creator<AlbumExtra>() {
        @Override
        public AlbumExtra createFromParcel(Parcel source) {
            return new AlbumExtra(source);
        }

        @Override
        public AlbumExtra[] newArray(int size) {
            return new AlbumExtra[size];
        }
    };
}
