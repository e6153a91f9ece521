/*
 * Parcelable store of face-lift levels keyed by FaceLiftType ordinal, so ArComponent can save them
 * in instance state and replay them after the renderer is recreated.
 */
package com.renvozo.library.camera.component.ar;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import com.renvozo.makeup.render.MakeupRealTimeRenderer.FaceLiftType;

final class FaceLiftParams implements Parcelable {

    public static final Creator<FaceLiftParams> CREATOR = new Creator<FaceLiftParams>() {

        @Override
        public FaceLiftParams createFromParcel(Parcel source) {
            return new FaceLiftParams(source);
        }

        @Override
        public FaceLiftParams[] newArray(int size) {
            return new FaceLiftParams[size];
        }
    };

    /**
     * Null until the first setLevel or after reading a parcel that held none; isEmpty treats null
     * and empty alike.
     */
    SparseArray<Float> levels;

    public FaceLiftParams() {
    }

    protected FaceLiftParams(Parcel parcel) {
        ClassLoader loader = FaceLiftType.class.getClassLoader();
        //noinspection unchecked
        levels = parcel.readSparseArray(loader);
    }

    public void setLevel(FaceLiftType type, float level) {
        if (levels == null) {
            levels = new SparseArray<>(9);
        }
        // Keys are ordinals, so reordering FaceLiftType changes which level a saved parcel
        // restores.
        levels.put(type.ordinal(), level);
    }

    public boolean isEmpty() {
        return levels == null || levels.size() == 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSparseArray(levels);
    }
}
