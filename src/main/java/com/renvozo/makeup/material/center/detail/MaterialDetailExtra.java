/*
 * Carries the detail screen's options through an Intent as a Parcelable: the package id, the grid
 * style flag, the source tab id and a future-result flag.
 */
package com.renvozo.makeup.material.center.detail;

import android.os.Parcel;
import android.os.Parcelable;

public class MaterialDetailExtra implements Parcelable {
    public boolean mStartWithFutureResult;
    public int mFromTabId;
    public boolean mGridStyle;
    public long mPackageId;


    /**
     * mFromTabId defaults to -1; the other fields keep 0 or false.
     */
    public MaterialDetailExtra(){
        mFromTabId = -1;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them (long, byte, int, byte).
     * Changing one side without the other scrambles the values.
     */
    protected MaterialDetailExtra(Parcel in) {
        mPackageId = in.readLong();
        mGridStyle = in.readByte() != 0x00;
        mFromTabId = in.readInt();
        mStartWithFutureResult = in.readByte() != 0x00;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mPackageId);
        dest.writeByte((byte) (mGridStyle ? 0x01 : 0x00));
        dest.writeInt(mFromTabId);
        dest.writeByte((byte) (mStartWithFutureResult ? 0x01 : 0x00));
    }

    public static final Creator<MaterialDetailExtra> CREATOR = new Creator<MaterialDetailExtra>() {
        @Override
        public MaterialDetailExtra createFromParcel(Parcel in) {
            return new MaterialDetailExtra(in);
        }

        @Override
        public MaterialDetailExtra[] newArray(int size) {
            return new MaterialDetailExtra[size];
        }
    };
}
