package com.renvozo.makeup.bean;

/**
 * Eyebrow intensity of one shape (id) for one product colour (p_id).
 */
public class EyeBrow extends BaseBean {

    private Long pk_id;
    private long id;
    private long p_id;
    private int intensity;
    private int pre_intensity;

    public Long getPk_id() {
        return pk_id;
    }

    public void setPk_id(Long pk_id) {
        this.pk_id = pk_id;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getP_id() {
        return p_id;
    }

    public void setP_id(long p_id) {
        this.p_id = p_id;
    }

    public int getIntensity() {
        return intensity;
    }

    public void setIntensity(int intensity) {
        this.intensity = intensity;
    }

    public int getPre_intensity() {
        return pre_intensity;
    }

    public void setPre_intensity(int pre_intensity) {
        this.pre_intensity = pre_intensity;
    }
}
