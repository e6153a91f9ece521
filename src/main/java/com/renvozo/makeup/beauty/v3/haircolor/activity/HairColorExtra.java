package com.renvozo.makeup.beauty.v3.haircolor.activity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the hair colour screen is opened with: the hair mask and face points the renderer gave,
 * the hair colour material and its strength, and where the picture came from.
 */
public class HairColorExtra implements Parcelable {
    public float[] mPointMask;
    public float[] mFacePoint;
    public String mEffectPlist;
    public int mAlpha;
    public boolean mFromAlbum;
    public boolean mIsModel;

    public HairColorExtra() {
    }

    protected HairColorExtra(Parcel in) {
        mPointMask = in.createFloatArray();
        mFacePoint = in.createFloatArray();
        mEffectPlist = in.readString();
        mAlpha = in.readInt();
        mFromAlbum = in.readByte() != 0;
        mIsModel = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloatArray(mPointMask);
        dest.writeFloatArray(mFacePoint);
        dest.writeString(mEffectPlist);
        dest.writeInt(mAlpha);
        dest.writeByte((byte) (mFromAlbum ? 1 : 0));
        dest.writeByte((byte) (mIsModel ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HairColorExtra> CREATOR = new Creator<HairColorExtra>() {
        @Override
        public HairColorExtra createFromParcel(Parcel in) {
            return new HairColorExtra(in);
        }

        @Override
        public HairColorExtra[] newArray(int size) {
            return new HairColorExtra[size];
        }
    };
}
