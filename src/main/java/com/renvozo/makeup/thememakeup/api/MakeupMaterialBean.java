/*
 * Holds one makeup material as sent by the server, with snake_case fields and int flags, and turns
 * it into a ThemeMakeupMaterial database entity. convertDBEntity makes a new entity and fills it
 * through updateDBEntity, so both paths share one field mapping. updateDBEntity can also refresh
 * an entity already loaded from the database. The opacity, real-time support, eyebrow and mouth
 * fields are not part of that mapping; ThemeMakeupConfigSaver.buildConfig copies them into the
 * per-concrete config instead.
 */
package com.renvozo.makeup.thememakeup.api;

import com.renvozo.makeup.bean.BaseBean;
import com.renvozo.makeup.bean.ThemeMakeupMaterial;
import com.renvozo.makeupcore.util.UnboxUtils;

public class MakeupMaterialBean extends BaseBean {

    /**
     * id
     */
    private long material_id;
    /**
     * 主题彩妆化妆品种类position
     */
    private int position;
    /**
     * 彩妆名称
     */
    private String title;
    /**
     * 缩略图下载地址
     */
    private String thumbnail;
    /**
     * 彩妆色值
     */
    private String color;
    /**
     * 彩妆下载地址
     */
    private String down_url;
    /**
     * 是否显示 1：显示
     */
    private int show;
    /**
     * 是否推荐 1：推荐
     */
    private int is_recommended;
    /**
     * 更新版本号
     */
    private int update_version;
    /**
     * 彩妆透明度
     */
    private int filter;
    /**
     * 实时预览彩妆透明度
     */
    private int real_filter;
    /**
     * 是否支持实时预览
     */
    private int support_real;
    /**
     * 最小版本
     */
    private String minversion;
    /**
     * 最大版本
     */
    private String maxversion;

    /**
     * 卸妆时是否清除眉毛
     */
    private int removeEyebrow;

    /**
     * 是否启用嘴型mask 包含的特殊type字段
     */
    private int mouthType;

    /**
     * The entity is fresh, so whatever isLocal starts as decides the thumbnail branch in
     * updateDBEntity. ThemeMakeupConfigSaver.saveLocalMaterials sets isLocal only after this call,
     * so a new local record still receives the bean's thumbnail.
     */
    public ThemeMakeupMaterial convertDBEntity() {
        ThemeMakeupMaterial material = new ThemeMakeupMaterial();
        updateDBEntity(material);
        return material;
    }

    public String getColor() {
        return color;
    }

    public String getDown_url() {
        return down_url;
    }

    public int getFilter() {
        return filter;
    }

    public int getIs_recommended() {
        return is_recommended;
    }

    public long getMaterial_id() {
        return material_id;
    }

    public String getMaxversion() {
        return maxversion;
    }

    public String getMinversion() {
        return minversion;
    }

    public int getPosition() {
        return position;
    }

    public int getReal_filter() {
        return real_filter;
    }

    public int getShow() {
        return show;
    }

    public int getSupport_real() {
        return support_real;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public int getUpdate_version() {
        return update_version;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setDown_url(String down_url) {
        this.down_url = down_url;
    }

    public void setFilter(int filter) {
        this.filter = filter;
    }

    public void setIs_recommended(int is_recommended) {
        this.is_recommended = is_recommended;
    }

    public void setMaterial_id(long material_id) {
        this.material_id = material_id;
    }

    public void setMaxversion(String maxversion) {
        this.maxversion = maxversion;
    }

    public void setMinversion(String minversion) {
        this.minversion = minversion;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setReal_filter(int real_filter) {
        this.real_filter = real_filter;
    }

    public void setShow(int show) {
        this.show = show;
    }

    public void setSupport_real(int support_real) {
        this.support_real = support_real;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getRemoveEyebrow() {
        return removeEyebrow;
    }

    public void setRemoveEyebrow(int removeEyebrow) {
        this.removeEyebrow = removeEyebrow;
    }

    public int getMouthType() {
        return mouthType;
    }

    public void setMouthType(int mouthType) {
        this.mouthType = mouthType;
    }

    public void setUpdate_version(int update_version) {
        this.update_version = update_version;
    }

    /**
     * Overwrites the entity's id, part position, title, color, download url, update version, show
     * and recommend flags and version bounds with this bean's values, nulls included. A caller
     * that must detect a newer update_version has to read the old value first, as
     * ThemeMakeupConfigSaver.saveMaterials does.
     */
    public void updateDBEntity(ThemeMakeupMaterial material) {
        material.setMaterialId(getMaterial_id());
        material.setPartPosition(getPosition());
        material.setTitle(getTitle());
        material.setColor(getColor());
        material.setDownUrl(getDown_url());
        material.setUpdateVersion(getUpdate_version());
        // Only 1 counts as true; 0, 2 or any other value stores false, and the same rule holds for
        // is_recommended on the next line.
        material.setNeedShow(getShow() == 1);
        material.setIsRecommend(getIs_recommended() == 1);
        material.setMinVersion(getMinversion());
        material.setMaxVersion(getMaxversion());
        // The thumbnail is skipped for records marked local, so a local material keeps the
        // thumbnail it already has when server data is applied to it again.
        if (!UnboxUtils.booleanOrFalse(material.getIsLocal())) {
            material.setThumbnail(getThumbnail());
        }
    }
}
