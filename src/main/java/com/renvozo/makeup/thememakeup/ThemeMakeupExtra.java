/*
 * Carries a theme makeup request's source, its attach target, a category id and a makeup id, and
 * flattens them into a Parcel so they can be passed between Android components.
 */
package com.renvozo.makeup.thememakeup;

import android.os.Parcel;
import android.os.Parcelable;

public class ThemeMakeupExtra implements Parcelable {

    public static final int FROM_CAMERA = 0;
    public static final int FROM_SENIOR = 1;

    public static final int ATTACH_CAMERA = 0;   /*作用于camera*/
    public static final int ATTACH_BEAUTY = 1;   /*作用于beauty*/

    /**
     * Both modes default to camera; mCategoryId and mMakeupId stay 0 and null until they are set.
     */
    public int mFrom = FROM_CAMERA;                    /*来源*/
    public int mAttach = ATTACH_CAMERA;                    /*作用模式*/
    public long mCategoryId;                 /*分类id*/
    public String mMakeupId;                   /*妆容id*/

    public ThemeMakeupExtra() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them (int, int, long, string);
     * changing one method without the other misreads every later field.
     */
    protected ThemeMakeupExtra(Parcel in) {
        mFrom = in.readInt();
        mAttach = in.readInt();
        mCategoryId = in.readLong();
        mMakeupId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mFrom);
        dest.writeInt(mAttach);
        dest.writeLong(mCategoryId);
        dest.writeString(mMakeupId);
    }

    /**
     * Parcelable requires this field for unparceling; it delegates to the Parcel constructor.
     */
    public static final Creator<ThemeMakeupExtra> CREATOR = new Creator<ThemeMakeupExtra>() {
        @Override
        public ThemeMakeupExtra createFromParcel(Parcel in) {
            return new ThemeMakeupExtra(in);
        }

        @Override
        public ThemeMakeupExtra[] newArray(int size) {
            return new ThemeMakeupExtra[size];
        }
    };
}
