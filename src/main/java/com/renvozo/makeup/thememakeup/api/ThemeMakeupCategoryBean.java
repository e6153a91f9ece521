/*
 * Holds one theme makeup category from the server together with its nested makeups, and copies
 * each level into its own database entity. The category goes into ThemeMakeupCategory, and each
 * nested MakeupBean goes into ThemeMakeupConcrete. At both levels a convert method creates an
 * empty entity and fills it through updateDBEntity, which can also refresh an entity already
 * stored. The mapping takes only the plain name, description and title, not the _zh, _en or _tw
 * variants, and turns int flags into booleans by comparing them with 1. Neither level copies its
 * child list, so makeups and their materials must be handled separately.
 */
package com.renvozo.makeup.thememakeup.api;

import com.renvozo.makeup.bean.BaseBean;
import com.renvozo.makeup.bean.ThemeMakeupCategory;
import com.renvozo.makeup.bean.ThemeMakeupConcrete;

import java.util.List;

public class ThemeMakeupCategoryBean extends BaseBean {
    /**
     * This is the server category id, which updateDBEntity stores as categoryId.
     */
    private long id;
    /**
     * 名称:中文
     */
    private String name;
    /**
     * The language variants of the name stay on the bean only; updateDBEntity copies just name.
     */
    private String name_zh;
    private String name_en;
    private String name_tw;
    /**
     * 简介:中文
     */
    private String desc;
    /**
     * Same as for the names: only desc reaches the entity, as its description.
     */
    private String desc_zh;
    private String desc_en;
    private String desc_tw;
    /**
     * 是否推荐
     */
    private int is_recommand;
    /**
     * 缩略图
     */
    private String thumbnail;
    /**
     * 包含的彩妆
     */
    private List<MakeupBean> makeups;
    /**
     * 彩妆分类位置排序
     */
    private int sort;
    /**
     * 是否是AR彩妆分类 0：否，1：是
     */
    private int is_ar_category;
    /**
     * 专题彩妆分类tab位置
     */
    private int tab_id;
    /**
     * 是否美妆中心热门 1：是
     */
    private int makeup_center_hot;
    /**
     * 美妆中心热门排序
     */
    private int makeup_center_hot_sort;
    /**
     * 主题彩妆排序
     */
    private int self_tapping_sort;
    /**
     * 列表底部的全局通用大图
     */
    private String cover;

    /**
     * 彩妆分类的LOGO图
     */
    private String logo;

    /**
     * Returns a new entity with every mapped field set from this bean; the nested makeups are not
     * converted.
     */
    public ThemeMakeupCategory convertToDBEntity() {
        ThemeMakeupCategory makeupCategory = new ThemeMakeupCategory();
        updateDBEntity(makeupCategory);
        return makeupCategory;
    }

    public String getCover() {
        return cover;
    }

    public String getDesc() {
        return desc;
    }

    public String getDesc_en() {
        return desc_en;
    }

    public String getDesc_tw() {
        return desc_tw;
    }

    public String getDesc_zh() {
        return desc_zh;
    }

    public long getId() {
        return id;
    }

    public int getIs_ar_category() {
        return is_ar_category;
    }

    public int getIs_recommand() {
        return is_recommand;
    }

    public int getMakeup_center_hot() {
        return makeup_center_hot;
    }

    public int getMakeup_center_hot_sort() {
        return makeup_center_hot_sort;
    }

    /**
     * Returns the bean's own list, not a copy, so changes made through it change this bean; it is
     * null if never set.
     */
    public List<MakeupBean> getMakeups() {
        return makeups;
    }

    public String getName() {
        return name;
    }

    public String getName_en() {
        return name_en;
    }

    public String getName_tw() {
        return name_tw;
    }

    public String getName_zh() {
        return name_zh;
    }

    public int getSelf_tapping_sort() {
        return self_tapping_sort;
    }

    public int getSort() {
        return sort;
    }

    public int getTab_id() {
        return tab_id;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDesc_en(String desc_en) {
        this.desc_en = desc_en;
    }

    public void setDesc_tw(String desc_tw) {
        this.desc_tw = desc_tw;
    }

    public void setDesc_zh(String desc_zh) {
        this.desc_zh = desc_zh;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIs_ar_category(int is_ar_category) {
        this.is_ar_category = is_ar_category;
    }

    public void setIs_recommand(int is_recommand) {
        this.is_recommand = is_recommand;
    }

    public void setMakeup_center_hot(int makeup_center_hot) {
        this.makeup_center_hot = makeup_center_hot;
    }

    public void setMakeup_center_hot_sort(int makeup_center_hot_sort) {
        this.makeup_center_hot_sort = makeup_center_hot_sort;
    }

    public void setMakeups(List<MakeupBean> makeups) {
        this.makeups = makeups;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setName_en(String name_en) {
        this.name_en = name_en;
    }

    public void setName_tw(String name_tw) {
        this.name_tw = name_tw;
    }

    public void setName_zh(String name_zh) {
        this.name_zh = name_zh;
    }

    public void setSelf_tapping_sort(int self_tapping_sort) {
        this.self_tapping_sort = self_tapping_sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setTab_id(int tab_id) {
        this.tab_id = tab_id;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    /**
     * Overwrites thirteen fields of the given entity from this bean, nulls included.
     */
    public void updateDBEntity(ThemeMakeupCategory makeupCategory) {
        makeupCategory.setCategoryId(getId());
        makeupCategory.setName(getName());
        makeupCategory.setDescription(getDesc());
        // A value of 1 means recommended; any other value, such as 0 or 2, stores false. The same
        // rule applies to is_ar_category and makeup_center_hot below.
        makeupCategory.setIsRecommend(getIs_recommand() == 1);
        // The thumbnail is copied without a local check, unlike MakeupMaterialBean.updateDBEntity,
        // which keeps the thumbnail of local records.
        makeupCategory.setThumbnail(getThumbnail());
        makeupCategory.setIsArCategory(getIs_ar_category() == 1);
        makeupCategory.setTabId(getTab_id());
        makeupCategory.setIsMakeupCenterHot(getMakeup_center_hot() == 1);
        makeupCategory.setMakeupCenterHotSort(getMakeup_center_hot_sort());
        // The names cross here: the bean's sort becomes the makeup-center sort, and
        // self_tapping_sort becomes the theme makeup sort. Keep these two lines paired when
        // changing either field.
        makeupCategory.setMakeupCenterSort(getSort());
        makeupCategory.setThemeMakeupSort(getSelf_tapping_sort());
        makeupCategory.setCover(getCover());
        makeupCategory.setLogo(getLogo());
    }

    /**
     * Describes one makeup inside a category: its version bounds, display flags, face-adjustment
     * slider values and the list of materials it is built from. It maps to a ThemeMakeupConcrete
     * entity.
     */
    public static class MakeupBean extends BaseBean {
        private String maxversion;
        private String minversion;
        /**
         * Not copied by updateDBEntity; only maxversion and minversion reach the entity.
         */
        private String show_maxversion;
        private String show_minversion;
        /**
         * Kept as a String and stored as the concrete's makeupId, while MakeupMaterialBean carries
         * its own material_id as a long. ThemeMakeupConfigSaver pairs the two when it builds
         * config rows.
         */
        private String material_id;
        /**
         * 名字:中文
         */
        private String title;
        /**
         * The localized titles stay on the bean; updateDBEntity copies only title, as the entity
         * name.
         */
        private String title_zh;
        private String title_en;
        private String title_tw;
        /**
         * 是否推荐
         */
        private int is_recommand;
        /**
         * 照片模式美妆透明度(0-100)
         */
        private int filter;
        /**
         * 实时预览美妆透明度(0-100)
         */
        private int real_filter;
        private int support_real; // 是否支持实时人脸：1支持，0不支持,
        /**
         * 缩略图
         */
        private String thumbnail;
        private String cover;
        private int update_version;//更新版本号，用于判断是否需要重新下载
        /**
         * 每个专题彩妆排序
         */
        private int sort;

        /**
         * Both are int flags that updateDBEntity turns into booleans with == 1.
         */
        private int is_limit_time;
        private int is_half_face;
        private int is_ar;//是不是美妆ar（1：是）
        private int is_has_music;//是否有音乐（1：是）
        private int from_ar_category;//是否来自AR分类 1：是
        private int many_face;//是否支持多人（1：是）

        private String tips;//专业美妆中部tips的文案，不为空即显示

        private String pop_pic;//美妆专业美妆的弹框图片url

        /**
         * These slider fields are Integer rather than int, so an unset value stays null and
         * reaches the entity as null instead of becoming 0. The ranges given in their comments are
         * not checked anywhere in this class.
         */
        private Integer beauty;//美肤0-100
        private Integer nose;//鼻型滑杆，瘦-肥(滑杆值-100~100,默认0)
        private Integer chin;//下巴滑杆，尖-方(滑杆值-100~100,默认0)
        private Integer big_eyes;//大眼跟小眼滑杆，大-小(滑杆值0~100,默认50)
        private Integer face_lift;//瘦脸滑杆
        /**
         * 级联彩妆单品列表
         */
        private List<MakeupMaterialBean> materials;

        /**
         * Creates an empty ThemeMakeupConcrete and fills it through updateDBEntity. The materials
         * are left out; they are linked separately, for example by
         * ThemeMakeupConfigSaver.saveMaterials, which takes a concrete and a list of
         * MakeupMaterialBean.
         */
        public ThemeMakeupConcrete convertToDBEntity() {
            ThemeMakeupConcrete themeMakeupConcrete = new ThemeMakeupConcrete();
            updateDBEntity(themeMakeupConcrete);
            return themeMakeupConcrete;
        }

        public Integer getBeauty() {
            return beauty;
        }

        public Integer getBig_eyes() {
            return big_eyes;
        }

        public Integer getChin() {
            return chin;
        }

        public String getCover() {
            return cover;
        }

        public Integer getFace_lift() {
            return face_lift;
        }

        public int getFilter() {
            return filter;
        }

        public int getFrom_ar_category() {
            return from_ar_category;
        }

        public int getIs_ar() {
            return is_ar;
        }

        public int getIs_half_face() {
            return is_half_face;
        }

        public int getIs_has_music() {
            return is_has_music;
        }

        public int getIs_limit_time() {
            return is_limit_time;
        }

        public int getIs_recommand() {
            return is_recommand;
        }

        public int getMany_face() {
            return many_face;
        }

        public String getMaterial_id() {
            return material_id;
        }

        /**
         * Like getMakeups, returns the bean's own list, which is null if never set.
         */
        public List<MakeupMaterialBean> getMaterials() {
            return materials;
        }

        public String getMaxversion() {
            return maxversion;
        }

        public String getMinversion() {
            return minversion;
        }

        public Integer getNose() {
            return nose;
        }

        public String getPop_pic() {
            return pop_pic;
        }

        public int getReal_filter() {
            return real_filter;
        }

        public String getShow_maxversion() {
            return show_maxversion;
        }

        public String getShow_minversion() {
            return show_minversion;
        }

        public int getSort() {
            return sort;
        }

        public int getSupport_real() {
            return support_real;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public String getTips() {
            return tips;
        }

        public String getTitle() {
            return title;
        }

        public String getTitle_en() {
            return title_en;
        }

        public String getTitle_tw() {
            return title_tw;
        }

        public String getTitle_zh() {
            return title_zh;
        }

        public int getUpdate_version() {
            return update_version;
        }

        public void setBeauty(Integer beauty) {
            this.beauty = beauty;
        }

        public void setBig_eyes(Integer big_eyes) {
            this.big_eyes = big_eyes;
        }

        public void setChin(Integer chin) {
            this.chin = chin;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public void setFace_lift(Integer face_lift) {
            this.face_lift = face_lift;
        }

        public void setFilter(int filter) {
            this.filter = filter;
        }

        public void setFrom_ar_category(int from_ar_category) {
            this.from_ar_category = from_ar_category;
        }

        public void setIs_ar(int is_ar) {
            this.is_ar = is_ar;
        }

        public void setIs_half_face(int is_half_face) {
            this.is_half_face = is_half_face;
        }

        public void setIs_has_music(int is_has_music) {
            this.is_has_music = is_has_music;
        }

        public void setIs_limit_time(int is_limit_time) {
            this.is_limit_time = is_limit_time;
        }

        public void setIs_recommand(int is_recommand) {
            this.is_recommand = is_recommand;
        }

        public void setMany_face(int many_face) {
            this.many_face = many_face;
        }

        public void setMaterial_id(String material_id) {
            this.material_id = material_id;
        }

        public void setMaterials(List<MakeupMaterialBean> materials) {
            this.materials = materials;
        }

        public void setMaxversion(String maxversion) {
            this.maxversion = maxversion;
        }

        public void setMinversion(String minversion) {
            this.minversion = minversion;
        }

        public void setNose(Integer nose) {
            this.nose = nose;
        }

        public void setPop_pic(String pop_pic) {
            this.pop_pic = pop_pic;
        }

        public void setReal_filter(int real_filter) {
            this.real_filter = real_filter;
        }

        public void setShow_maxversion(String show_maxversion) {
            this.show_maxversion = show_maxversion;
        }

        public void setShow_minversion(String show_minversion) {
            this.show_minversion = show_minversion;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public void setSupport_real(int support_real) {
            this.support_real = support_real;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitle_en(String title_en) {
            this.title_en = title_en;
        }

        public void setTitle_tw(String title_tw) {
            this.title_tw = title_tw;
        }

        public void setTitle_zh(String title_zh) {
            this.title_zh = title_zh;
        }

        public void setUpdate_version(int update_version) {
            this.update_version = update_version;
        }

        /**
         * Copies this makeup onto the entity field by field, nulls included. show_maxversion,
         * show_minversion, the language titles and the materials list are not copied.
         */
        public void updateDBEntity(ThemeMakeupConcrete themeMakeupConcrete) {
            // The String material_id becomes the makeup id, the value ThemeMakeupConfigSaver reads
            // back through getMakeupId to key its config rows.
            themeMakeupConcrete.setMakeupId(getMaterial_id());
            themeMakeupConcrete.setName(getTitle());
            // The thumbnail is copied unconditionally here, with no local check as in
            // MakeupMaterialBean.
            themeMakeupConcrete.setThumbnail(getThumbnail());
            themeMakeupConcrete.setIsRecommend(getIs_recommand() == 1);
            themeMakeupConcrete.setMaxVersion(getMaxversion());
            themeMakeupConcrete.setMinVersion(getMinversion());
            // filter and real_filter become the photo and real-time alpha values, documented as 0
            // to 100 and passed on unchanged.
            themeMakeupConcrete.setMakeupAlpha(getFilter());
            themeMakeupConcrete.setRealTimeAlpha(getReal_filter());
            themeMakeupConcrete.setUpdateVersion(getUpdate_version());
            themeMakeupConcrete.setSort(getSort());
            // Each flag here and below compares with 1, so only 1 yields true; for example, an
            // is_ar of 0 or 2 both store false.
            themeMakeupConcrete.setIsSupportReal(getSupport_real() == 1);
            themeMakeupConcrete.setIsTimeLimit(getIs_limit_time() == 1);
            themeMakeupConcrete.setIsAR(getIs_ar() == 1);
            themeMakeupConcrete.setIsHalfFace(getIs_half_face() == 1);
            themeMakeupConcrete.setIsFromArCategory(getFrom_ar_category() == 1);

            // The boxed slider values go through as they are; beauty is stored under the name
            // beautySkin.
            themeMakeupConcrete.setBeautySkin(getBeauty());
            themeMakeupConcrete.setFaceLift(getFace_lift());
            themeMakeupConcrete.setBigEyes(getBig_eyes());
            themeMakeupConcrete.setChin(getChin());
            themeMakeupConcrete.setNose(getNose());
            themeMakeupConcrete.setHasMusic(getIs_has_music() == 1);
            themeMakeupConcrete.setTips(getTips());
            // Unlike the other flags, many_face is passed as the raw int, so a value of 2 reaches
            // the entity as 2 rather than as a boolean.
            themeMakeupConcrete.setManyFace(getMany_face());
            themeMakeupConcrete.setPopPic(getPop_pic());
            themeMakeupConcrete.setCover(getCover());
        }
    }
}
