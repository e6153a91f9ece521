/*
 * Carries one list item: two Long ids, text, image and link strings, several Integer codes and
 * counters, a Boolean liked flag and category data. Every field is a wrapper or a string, so any
 * value not supplied through the full constructor or a setter is null. Code that unboxes a
 * getter's result into a primitive must check for null first.
 */
package com.renvozo.makeup.bean;

public class MijiBean extends BaseBean {

    /**
     * Kept alongside mid below. Both are Long, and the full constructor takes mid before id.
     */
    private Long id;

    private Long mid;
    private String desc;
    private String title;
    private String img;
    private String url;
    private Integer type;
    private Integer is_recommended;
    /**
     * Integer as in LikedMiji, whereas MijiStatistics holds its content id as a primitive int.
     * Moving a value from here into that type unboxes it and throws when it is null.
     */
    private Integer content_id;
    private Integer view;
    private Integer like;
    private Integer label_id;
    /**
     * A Boolean can be true, false or null, so "not known" stays separate from "not liked".
     */
    private Boolean isLiked;
    private String category_name;
    private String category_color;
    private Integer category_id;
    private String time_len;
    public MijiBean() {
    }
    /**
     * The arguments run mid, id, then the rest in field order. Swapping the two leading Long
     * values compiles without error and silently exchanges the ids.
     */
    public MijiBean(Long mid, Long id, String desc, String title, String img,
            String url, Integer type, Integer is_recommended,
            Integer content_id, Integer view, Integer like, Integer label_id,
            Boolean isLiked, String category_name, String category_color,
            Integer category_id, String time_len) {
        // Calls BaseBean's no-argument constructor explicitly, the same step the no-argument
        // constructor here performs implicitly.
        super();
        this.mid = mid;
        this.id = id;
        this.desc = desc;
        this.title = title;
        this.img = img;
        this.url = url;
        this.type = type;
        this.is_recommended = is_recommended;
        this.content_id = content_id;
        this.view = view;
        this.like = like;
        this.label_id = label_id;
        this.isLiked = isLiked;
        this.category_name = category_name;
        this.category_color = category_color;
        this.category_id = category_id;
        this.time_len = time_len;
    }
    public String getCategory_color() {
        return this.category_color;
    }
    public Integer getCategory_id() {
        return this.category_id;
    }
    public String getCategory_name() {
        return this.category_name;
    }
    public Integer getContent_id() {
        return this.content_id;
    }
    public String getDesc() {
        return this.desc;
    }
    public Long getId() {
        return this.id;
    }
    public String getImg() {
        return this.img;
    }
    /**
     * May return null. An expression such as if (bean.getIsLiked()) unboxes the result and throws
     * a NullPointerException for a bean whose flag was never set.
     */
    public Boolean getIsLiked() {
        return this.isLiked;
    }
    public Integer getIs_recommended() {
        return this.is_recommended;
    }
    public Integer getLabel_id() {
        return this.label_id;
    }
    /**
     * Returns the stored Integer as is. It is null, not 0, when no count was supplied.
     */
    public Integer getLike() {
        return this.like;
    }
    public Long getMid() {
        return this.mid;
    }
    public String getTime_len() {
        return this.time_len;
    }
    public String getTitle() {
        return this.title;
    }
    public Integer getType() {
        return this.type;
    }
    public String getUrl() {
        return this.url;
    }
    /**
     * Same as the like count: null when unset, so arithmetic on it must check first.
     */
    public Integer getView() {
        return this.view;
    }
    public void setCategory_color(String category_color) {
        this.category_color = category_color;
    }
    public void setCategory_id(Integer category_id) {
        this.category_id = category_id;
    }
    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }
    public void setContent_id(Integer content_id) {
        this.content_id = content_id;
    }
    public void setDesc(String desc) {
        this.desc = desc;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public void setImg(String img) {
        this.img = img;
    }
    public void setIsLiked(Boolean isLiked) {
        this.isLiked = isLiked;
    }
    public void setIs_recommended(Integer is_recommended) {
        this.is_recommended = is_recommended;
    }
    public void setLabel_id(Integer label_id) {
        this.label_id = label_id;
    }
    public void setLike(Integer like) {
        this.like = like;
    }
    public void setMid(Long mid) {
        this.mid = mid;
    }
    public void setTime_len(String time_len) {
        this.time_len = time_len;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public void setType(Integer type) {
        this.type = type;
    }
    public void setUrl(String url) {
        this.url = url;
    }
    public void setView(Integer view) {
        this.view = view;
    }
}
