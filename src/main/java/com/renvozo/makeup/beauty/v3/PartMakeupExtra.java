/*
 * Parcelable holder for a makeup id and a part id, passed into the makeup screen inside
 * BeautyMakeupExtra.
 */
package com.renvozo.makeup.beauty.v3;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 美妆入口模块需要保存或传递的数据
 *
 */
public class PartMakeupExtra implements Parcelable {

    public long mMakeupId;

    /**
     * Stays -1 until a part is assigned.
     */
    public int mPartId = -1;//美妆部位Id


    /**
     * Reads the long then the int, the same order writeToParcel writes them; the two methods must
     * change together.
     */
    protected PartMakeupExtra(Parcel source) {
        mMakeupId = source.readLong();
        mPartId = source.readInt();

    }

    public PartMakeupExtra() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mMakeupId);
        dest.writeInt(mPartId);

    }

    public static final Creator<PartMakeupExtra> CREATOR = new Creator<PartMakeupExtra>() {
        @Override
        public PartMakeupExtra createFromParcel(Parcel source) {
            return createPartExtra(source);
        }

        @Override
        public PartMakeupExtra[] newArray(int size) {
            return createPartExtraArray(size);
        }


        public PartMakeupExtra createPartExtra(Parcel source) {
            return new PartMakeupExtra(source);
        }

        public PartMakeupExtra[] createPartExtraArray(int size) {
            return new PartMakeupExtra[size];
        }
    };
}
