package com.renvozo.makeup.bean;

/**
 * A lipstick shade of one product (pid); state 1 marks the active ones.
 */
public class ShadeBean extends BaseBean {

    private Long id;
    private String pid;
    private String color_id;
    private int state;
    private String color;
    private String show_color;
    private String lightColorRGBA;
    private String mode;
    private int defaultAlpha;
    private int after_DefaultAlpha;
    private float brightness;
    private float after_brightness;
    private float lightAlpha;
    private float glossAlpha;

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

    public String getColor_id() {
        return color_id;
    }

    public void setColor_id(String color_id) {
        this.color_id = color_id;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getShow_color() {
        return show_color;
    }

    public void setShow_color(String show_color) {
        this.show_color = show_color;
    }

    public String getLightColorRGBA() {
        return lightColorRGBA;
    }

    public void setLightColorRGBA(String lightColorRGBA) {
        this.lightColorRGBA = lightColorRGBA;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public int getDefaultAlpha() {
        return defaultAlpha;
    }

    public void setDefaultAlpha(int defaultAlpha) {
        this.defaultAlpha = defaultAlpha;
    }

    public int getAfter_DefaultAlpha() {
        return after_DefaultAlpha;
    }

    public void setAfter_DefaultAlpha(int after_DefaultAlpha) {
        this.after_DefaultAlpha = after_DefaultAlpha;
    }

    public float getBrightness() {
        return brightness;
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    public float getAfter_brightness() {
        return after_brightness;
    }

    public void setAfter_brightness(float after_brightness) {
        this.after_brightness = after_brightness;
    }

    public float getLightAlpha() {
        return lightAlpha;
    }

    public void setLightAlpha(float lightAlpha) {
        this.lightAlpha = lightAlpha;
    }

    public float getGlossAlpha() {
        return glossAlpha;
    }

    public void setGlossAlpha(float glossAlpha) {
        this.glossAlpha = glossAlpha;
    }
}
