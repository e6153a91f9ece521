/*
 * Carries the entry point and a manage-screen extra between activities as a Parcelable. The Parcel
 * constructor reads fields in the same order that writeToParcel writes them: mFrom as an int, then
 * the nested parcelable. Adding a field means changing both in step.
 */
package com.renvozo.makeup.material.center;

import android.os.Parcel;
import android.os.Parcelable;

import com.renvozo.makeup.material.manage.MaterialManageExtra;

/**
 * 素材中心的跳转参数集
 */
public class MaterialCenterExtra implements Parcelable {

    /** 从主题妆进入 */
    public static final int FROM_THEME_MAKEUP = 0;
    /** 从首页进入 */
    public static final int FROM_HOME = 1;
    /** 从素材管理进入 */
    public static final int FROM_MANAGER = 2;

    /** 进入入口 */
    public int mFrom = FROM_THEME_MAKEUP;

    /**
     * Starts as a new instance, so callers can set its fields straight away, as the activity's top
     * bar does.
     */
    public MaterialManageExtra mMaterialManageExtra = new MaterialManageExtra();

    public MaterialCenterExtra() {
        super();
    }

    protected MaterialCenterExtra(Parcel in) {
        mFrom = in.readInt();
        mMaterialManageExtra = in.readParcelable(MaterialManageExtra.class.getClassLoader());
    }

    public static final Creator<MaterialCenterExtra> CREATOR = new Creator<MaterialCenterExtra>() {
        @Override
        public MaterialCenterExtra createFromParcel(Parcel in) {
            return new MaterialCenterExtra(in);
        }

        @Override
        public MaterialCenterExtra[] newArray(int size) {
            return new MaterialCenterExtra[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mFrom);
        dest.writeParcelable(mMaterialManageExtra, flags);
    }
}
