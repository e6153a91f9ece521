package com.renvozo.makeup.beauty.trymakeup.activity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the product detail page is opened with: the product, its category and colour, whether
 * the page hides its try-on button, and whether it was opened from the try-on tool.
 */
public class TryMakeupDetailExtra implements Parcelable {
    public static final String TAG = TryMakeupDetailExtra.class.getSimpleName();

    public String productId;
    public String categoryId;
    public String colorId;
    public int hideButton;
    public boolean isToolMode;
    public boolean isFromTryMakeup;

    public TryMakeupDetailExtra() {
    }

    protected TryMakeupDetailExtra(Parcel in) {
        productId = in.readString();
        categoryId = in.readString();
        colorId = in.readString();
        hideButton = in.readInt();
        isToolMode = in.readByte() != 0;
        isFromTryMakeup = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(productId);
        dest.writeString(categoryId);
        dest.writeString(colorId);
        dest.writeInt(hideButton);
        dest.writeByte((byte) (isToolMode ? 1 : 0));
        dest.writeByte((byte) (isFromTryMakeup ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TryMakeupDetailExtra> CREATOR = new Creator<TryMakeupDetailExtra>() {
        @Override
        public TryMakeupDetailExtra createFromParcel(Parcel in) {
            return new TryMakeupDetailExtra(in);
        }

        @Override
        public TryMakeupDetailExtra[] newArray(int size) {
            return new TryMakeupDetailExtra[size];
        }
    };
}
