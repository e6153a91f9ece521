package com.renvozo.makeup.bean;

/**
 * A colour block of one product (pid) in the try-on tool; state 1 marks the active ones.
 */
public class ToolColorShape extends BaseBean {

    private Long id;
    private String pid;
    private String color;
    private String effect_color;
    private int state;
    private long color_id;
    private int default_intensity;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getEffect_color() {
        return effect_color;
    }

    public void setEffect_color(String effect_color) {
        this.effect_color = effect_color;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getColor_id() {
        return color_id;
    }

    public void setColor_id(long color_id) {
        this.color_id = color_id;
    }

    public int getDefault_intensity() {
        return default_intensity;
    }

    public void setDefault_intensity(int default_intensity) {
        this.default_intensity = default_intensity;
    }
}
