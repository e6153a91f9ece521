/*
 * Parcelable holder for the self-configured settings carried in BeautyMakeupExtra: a full-screen
 * flag, face-lift parameters and a filter id.
 */
package com.renvozo.makeup.beauty.v3;

import android.os.Parcel;
import android.os.Parcelable;

import com.renvozo.makeup.camera.common.component.CameraRealTimeMakeupManager;

/**
 * 美妆入口模块需要保存或传递的数据
 *
 */
public class SelfConfigExtra implements Parcelable {


    public boolean mIsFullScreen = false;


    //脸型参数
    public int[] mFaceLiftParams = new int[CameraRealTimeMakeupManager.FaceLiftPart.values().length];

    public String mFilterId;

    /**
     * The flag travels as a byte, 1 for true and 0 for false. The array is written together with
     * its length, so the rebuilt array has the written length, not the one slot per FaceLiftPart
     * constant that a new instance starts with.
     */
    protected SelfConfigExtra(Parcel source) {
        mIsFullScreen = source.readByte() != 0;
        mFaceLiftParams = source.createIntArray();
        mFilterId = source.readString();
    }

    public SelfConfigExtra() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is flag, array, filter id, matching the parceling constructor.
        dest.writeByte((byte) (mIsFullScreen ? 1 : 0));
        dest.writeIntArray(mFaceLiftParams);
        dest.writeString(mFilterId);
    }

    public static final Creator<SelfConfigExtra> CREATOR = new Creator<SelfConfigExtra>() {
        @Override
        public SelfConfigExtra createFromParcel(Parcel source) {
            return createSelfConfigExtra(source);
        }

        @Override
        public SelfConfigExtra[] newArray(int size) {
            return createSelfConfigExtraArray(size);
        }


        public SelfConfigExtra createSelfConfigExtra(Parcel source) {
            return new SelfConfigExtra(source);
        }

        public SelfConfigExtra[] createSelfConfigExtraArray(int size) {
            return new SelfConfigExtra[size];
        }
    };
}
