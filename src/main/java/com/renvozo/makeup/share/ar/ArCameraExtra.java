/*
 * Bundles the AR camera's launch options into a Parcelable so they can travel between components.
 * The Parcel constructor must read fields in exactly the order that writeToParcel writes them. The
 * no-argument constructor leaves mSourceType at AR_TYPE_VIDEO.
 */
package com.renvozo.makeup.share.ar;

import android.os.Parcel;
import android.os.Parcelable;

public class ArCameraExtra implements Parcelable {

    public static int AR_TYPE_VIDEO = 1;
    public static int AR_TYPE_BITMAP = 2;

    public String videoPath;
    public int mSourceType= AR_TYPE_VIDEO;
    public String makeupId;
    public int videoTime;
    public boolean isBackCamera;
    public int [] faceLiftParam;

    public ArCameraExtra() {
    }

    /**
     * Each read here must match writeToParcel field for field, or every later field comes from the
     * wrong slot. The boolean arrives as a byte, where any non-zero value means true, and a null
     * array written on the other side comes back as null.
     */
    protected ArCameraExtra(Parcel in) {
        videoPath = in.readString();
        mSourceType = in.readInt();
        makeupId = in.readString();
        videoTime = in.readInt();
        isBackCamera = in .readByte() != 0;
        faceLiftParam = in.createIntArray();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(videoPath);
        dest.writeInt(mSourceType);
        dest.writeString(makeupId);
        dest.writeInt(videoTime);
        dest.writeByte(isBackCamera ? (byte) 1 : 0);
        dest.writeIntArray(faceLiftParam);
    }

    public static final Creator<ArCameraExtra> CREATOR = new Creator<ArCameraExtra>() {
        @Override
        public ArCameraExtra createFromParcel(Parcel in) {
            return new ArCameraExtra(in);
        }

        @Override
        public ArCameraExtra[] newArray(int size) {
            return new ArCameraExtra[size];
        }
    };
}
