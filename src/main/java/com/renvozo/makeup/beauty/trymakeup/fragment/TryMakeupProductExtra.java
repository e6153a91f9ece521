package com.renvozo.makeup.beauty.trymakeup.fragment;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The product to try on a photo or in the camera: product and colour, where the try-on was
 * started from, tool mode, and where the photo came from.
 */
public class TryMakeupProductExtra implements Parcelable {
    public long productId;
    public long colorId;
    public int mSource;
    public boolean mIsToolMode;
    public boolean mFromAlbum;
    public boolean mIsModel;

    public TryMakeupProductExtra() {
    }

    protected TryMakeupProductExtra(Parcel in) {
        productId = in.readLong();
        colorId = in.readLong();
        mSource = in.readInt();
        mIsToolMode = in.readByte() != 0;
        mFromAlbum = in.readByte() != 0;
        mIsModel = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(productId);
        dest.writeLong(colorId);
        dest.writeInt(mSource);
        dest.writeByte((byte) (mIsToolMode ? 1 : 0));
        dest.writeByte((byte) (mFromAlbum ? 1 : 0));
        dest.writeByte((byte) (mIsModel ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TryMakeupProductExtra> CREATOR = new Creator<TryMakeupProductExtra>() {
        @Override
        public TryMakeupProductExtra createFromParcel(Parcel in) {
            return new TryMakeupProductExtra(in);
        }

        @Override
        public TryMakeupProductExtra[] newArray(int size) {
            return new TryMakeupProductExtra[size];
        }
    };
}
