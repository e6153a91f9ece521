package com.renvozo.makeup.beauty.common.activity;

import android.os.Parcel;
import android.os.Parcelable;

import com.renvozo.makeup.common.activity.FromOtherAppExtra;

/**
 * What every beauty editor entry carries: where the picture came from (album, model photo,
 * another app).
 */
public class BeautyCommonExtra implements Parcelable {
    /** The picture was picked in the album. */
    public boolean mFromAlbum;
    /** The picture is one of the model photos. */
    public boolean mIsModel;
    public FromOtherAppExtra mFromOtherAppExtra = new FromOtherAppExtra();

    public BeautyCommonExtra() {
    }

    protected BeautyCommonExtra(Parcel source) {
        mFromAlbum = source.readByte() != 0;
        mIsModel = source.readByte() != 0;
        mFromOtherAppExtra = source.readParcelable(FromOtherAppExtra.class.getClassLoader());
        if (mFromOtherAppExtra == null) {
            mFromOtherAppExtra = new FromOtherAppExtra();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (mFromAlbum ? 1 : 0));
        dest.writeByte((byte) (mIsModel ? 1 : 0));
        dest.writeParcelable(mFromOtherAppExtra, flags);
    }

    public static final Creator<BeautyCommonExtra> CREATOR = new Creator<BeautyCommonExtra>() {
        @Override
        public BeautyCommonExtra createFromParcel(Parcel source) {
            return new BeautyCommonExtra(source);
        }

        @Override
        public BeautyCommonExtra[] newArray(int size) {
            return new BeautyCommonExtra[size];
        }
    };
}
