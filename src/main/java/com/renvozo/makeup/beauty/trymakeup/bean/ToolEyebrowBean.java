/*
 * Holds one eyebrow shape entry, with ids, a current and a previous intensity, and pid. It can be
 * sent through an Android Parcel. Its values are written and read in a fixed order, and
 * ToolColorShapeBean stores a typed list of these through CREATOR.
 */
package com.renvozo.makeup.beauty.trymakeup.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.renvozo.makeup.bean.BaseBean;

public class ToolEyebrowBean extends BaseBean implements Parcelable {

    private long id;
    private long color_id;
    private int intensity;
    private int pre_intensity;
    private String pid;


    public ToolEyebrowBean() {

    }

    /**
     * Reads id, color_id, intensity, pre_intensity, then pid, the order writeToParcel uses.
     */
    protected ToolEyebrowBean(Parcel in) {
        id = in.readLong();
        color_id = in.readLong();
        intensity = in.readInt();
        pre_intensity = in.readInt();
        pid = in.readString();
    }

    /**
     * ToolColorShapeBean's createTypedArrayList uses this to rebuild each list entry.
     */
    public static final Creator<ToolEyebrowBean> CREATOR = new Creator<ToolEyebrowBean>() {
        @Override
        public ToolEyebrowBean createFromParcel(Parcel in) {
            return new ToolEyebrowBean(in);
        }

        @Override
        public ToolEyebrowBean[] newArray(int size) {
            return new ToolEyebrowBean[size];
        }
    };

    public long getColor_id() {
        return color_id;
    }

    public long getId() {
        return id;
    }

    public int getIntensity() {
        return intensity;
    }

    public String getPid() {
        return pid;
    }

    public int getPre_intensity() {
        return pre_intensity;
    }

    public void setColor_id(long color_id) {
        this.color_id = color_id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIntensity(int intensity) {
        this.intensity = intensity;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setPre_intensity(int pre_intensity) {
        this.pre_intensity = pre_intensity;
    }

    @Override
    public int describeContents() {
        return 0;
    }
    /**
     * Any change to this order must be repeated in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(color_id);
        dest.writeInt(intensity);
        dest.writeInt(pre_intensity);
        dest.writeString(pid);
    }
}
