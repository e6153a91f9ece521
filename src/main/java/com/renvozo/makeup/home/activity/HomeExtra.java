/*
 * Parcelable launch options for the home screen: a flag asking it to open its extra dialog and a
 * URL for an outer push operate dialog. The parcel holds the flag as one byte, followed by the
 * string.
 */
package com.renvozo.makeup.home.activity;

import android.os.Parcel;
import android.os.Parcelable;

public class HomeExtra implements Parcelable {
    public boolean mOpenExtraDialog;
    public String mOuterPushOperateDialogUrl;

    public HomeExtra() {
    }

    protected HomeExtra(Parcel in) {
        // Reads fields in the same order writeToParcel writes them; any nonzero byte counts as
        // true.
        mOpenExtraDialog = in.readByte() != 0;
        mOuterPushOperateDialogUrl = in.readString();
    }

    public static final Creator<HomeExtra> CREATOR = new Creator<HomeExtra>() {
        @Override
        public HomeExtra createFromParcel(Parcel in) {
            return new HomeExtra(in);
        }

        @Override
        public HomeExtra[] newArray(int size) {
            return new HomeExtra[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.mOpenExtraDialog ? (byte) 1 : (byte) 0);
        dest.writeString(this.mOuterPushOperateDialogUrl);
    }
}
