/*
 * Carries three launch flags between components as a Parcelable, writing each boolean as one byte
 * and reading them back in the same order.
 */
package com.renvozo.makeup.common.activity;

import android.os.Parcel;
import android.os.Parcelable;

public class FromOtherAppExtra implements Parcelable {
    /**
     * 外部应用启动的标识
     */
    public boolean mFromOtherApp;

    /**
     * 外部应用是否需要返回结果
     */
    public boolean mFromOtherAppNeedResult;

    /**
     * true表示来自美iOS应用。
     */
    public boolean mFromMeiOS;

    protected FromOtherAppExtra(Parcel in) {
        // Reads must follow the write order in writeToParcel exactly; any nonzero byte counts as
        // true, and swapping two reads would swap the flags.
        mFromOtherApp = in.readByte() != 0;
        mFromOtherAppNeedResult = in.readByte() != 0;
        mFromMeiOS = in.readByte() != 0;
    }

    public static final Creator<FromOtherAppExtra> CREATOR = new Creator<FromOtherAppExtra>() {
        @Override
        public FromOtherAppExtra createFromParcel(Parcel in) {
            return new FromOtherAppExtra(in);
        }

        @Override
        public FromOtherAppExtra[] newArray(int size) {
            return new FromOtherAppExtra[size];
        }
    };

    public FromOtherAppExtra() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // 1 for true and 0 for false, one byte per flag, three bytes in all.
        parcel.writeByte((byte) (mFromOtherApp ? 1 : 0));
        parcel.writeByte((byte) (mFromOtherAppNeedResult ? 1 : 0));
        parcel.writeByte((byte) (mFromMeiOS ? 1 : 0));
    }

}
