/*
 * Describes a color option with its shape entries, as a bean that can be sent through an Android
 * Parcel. The Parcel constructor and writeToParcel must handle the fields in exactly the same
 * order. A field added to one without the same position in the other shifts every later read.
 * toString builds a string from only the color id, effect color, default intensity and each
 * eyebrow's id and intensities.
 */
package com.renvozo.makeup.beauty.trymakeup.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.renvozo.makeup.bean.BaseBean;

import java.util.List;

public class ToolColorShapeBean extends BaseBean implements Parcelable {

    private String pid;
    private String code;
    private String color_id;
    private String name;
    private String color;
    private String effect_color;
    private String thumbnail;
    private String pro_pic;
    private int default_intensity;
    private int sort;
    private int state;
    private List<ToolEyebrowBean> eyebrow;

    public ToolColorShapeBean() {

    }

    /**
     * The read order mirrors writeToParcel: color, color_id, pid, state, name, code, thumbnail,
     * effect_color, pro_pic, default_intensity, sort, then the eyebrow list.
     */
    protected ToolColorShapeBean(Parcel in) {
        color = in.readString();
        color_id = in.readString();
        pid = in.readString();
        state = in.readInt();
        name = in.readString();
        code = in.readString();
        thumbnail = in.readString();
        effect_color = in.readString();
        pro_pic = in.readString();
        default_intensity = in.readInt();
        sort = in.readInt();
        // Pairs with writeTypedList. A null list is written as a negative count and read back as
        // null.
        eyebrow = in.createTypedArrayList(ToolEyebrowBean.CREATOR);
    }
    /**
     * Android's Parcelable contract requires this CREATOR to rebuild instances.
     */
    public static final Creator<ToolColorShapeBean> CREATOR = new Creator<ToolColorShapeBean>() {
        @Override
        public ToolColorShapeBean createFromParcel(Parcel in) {
            return new ToolColorShapeBean(in);
        }
        @Override
        public ToolColorShapeBean[] newArray(int size) {
            return new ToolColorShapeBean[size];
        }
    };

    public String getCode() {
        return code;
    }

    public String getColor() {
        return color;
    }

    public String getColor_id() {
        return color_id;
    }

    public int getDefault_intensity() {
        return default_intensity;
    }

    public String getEffect_color() {
        return effect_color;
    }

    /**
     * The accessor name differs from the field name eyebrow.
     */
    public List<ToolEyebrowBean> getEyebrowBeenList() {
        return eyebrow;
    }

    public String getName() {
        return name;
    }

    public String getPid() {
        return pid;
    }

    public String getPro_pic() {
        return pro_pic;
    }

    public int getSort() {
        return sort;
    }

    public int getState() {
        return state;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setColor_id(String color_id) {
        this.color_id = color_id;
    }

    public void setDefault_intensity(int default_intensity) {
        this.default_intensity = default_intensity;
    }

    public void setEffect_color(String effect_color) {
        this.effect_color = effect_color;
    }

    public void setEyebrowBeenList(List<ToolEyebrowBean> eyebrow) {
        this.eyebrow = eyebrow;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setPro_pic(String pro_pic) {
        this.pro_pic = pro_pic;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    /**
     * Joins the values with no separators, and null strings appear as "null". Example: color_id
     * "7", effect_color "a", intensity 50 and one eyebrow with id 3, intensity 40 and
     * pre_intensity 20 give "7a5034020". Name, thumbnail, sort and state are left out, so beans
     * that differ only in those give equal strings.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(color_id);
        sb.append(effect_color);
        sb.append(default_intensity);
        if (eyebrow != null) {
            for (ToolEyebrowBean shape : eyebrow) {
                sb.append(shape.getId());
                sb.append(shape.getIntensity());
                sb.append(shape.getPre_intensity());
            }
        }
        return sb.toString();
    }
    /**
     * Zero means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
    /**
     * Must stay in the same order as the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(color);
        dest.writeString(color_id);
        dest.writeString(pid);
        dest.writeInt(state);
        dest.writeString(name);
        dest.writeString(code);
        dest.writeString(thumbnail);
        dest.writeString(effect_color);
        dest.writeString(pro_pic);
        dest.writeInt(default_intensity);
        dest.writeInt(sort);
        dest.writeTypedList(eyebrow);
    }
}
