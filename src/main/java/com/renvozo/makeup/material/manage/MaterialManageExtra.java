/*
 * Carries the manage screen's launch options across an Intent: whether it was opened from theme
 * makeup, and a list of face and makeup-id pairs with a delete flag. Both classes are Parcelable,
 * and each writes its fields in a fixed order that its Parcel constructor reads back in the same
 * order. A new field must therefore be added to both methods at the same position.
 */
package com.renvozo.makeup.material.manage;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MaterialManageExtra implements Parcelable {
    public boolean mFromThemeMakeup;
    public List<FaceMakeup> mFaceMakeupList;

    public MaterialManageExtra() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean is stored as one byte, 1 or 0, and any non-zero byte reads back as true.
        dest.writeByte(this.mFromThemeMakeup ? (byte) 1 : (byte) 0);
        // A null list is written as a marker that createTypedArrayList turns back into null, so
        // null survives the round trip.
        dest.writeTypedList(this.mFaceMakeupList);
    }

    protected MaterialManageExtra(Parcel in) {
        this.mFromThemeMakeup = in.readByte() != 0;
        this.mFaceMakeupList = in.createTypedArrayList(FaceMakeup.CREATOR);
    }

    public static final Parcelable.Creator<MaterialManageExtra> CREATOR = new Parcelable.Creator<MaterialManageExtra>() {
        @Override
        public MaterialManageExtra createFromParcel(Parcel source) {
            return new MaterialManageExtra(source);
        }

        @Override
        public MaterialManageExtra[] newArray(int size) {
            return new MaterialManageExtra[size];
        }
    };

    public static class FaceMakeup implements Parcelable {
        public String mFace;
        public String mMakeupId;
        public boolean mDelete;

        public FaceMakeup() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Written in the order face, makeup id, delete flag, which the constructor below reads
            // back in the same order.
            dest.writeString(this.mFace);
            dest.writeString(this.mMakeupId);
            dest.writeByte(this.mDelete ? (byte) 1 : (byte) 0);
        }

        protected FaceMakeup(Parcel in) {
            this.mFace = in.readString();
            this.mMakeupId = in.readString();
            this.mDelete = in.readByte() != 0;
        }

        /**
         * Used by createTypedArrayList in the outer constructor to rebuild each element of the
         * list.
         */
        public static final Creator<FaceMakeup> CREATOR = new Creator<FaceMakeup>() {
            @Override
            public FaceMakeup createFromParcel(Parcel source) {
                return new FaceMakeup(source);
            }

            @Override
            public FaceMakeup[] newArray(int size) {
                return new FaceMakeup[size];
            }
        };
    }
}
