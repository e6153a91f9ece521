package com.renvozo.makeup.bean;

/**
 * Random-pick weight of one theme makeup (id is the makeupId).
 */
public class ThemeMakeupWeight extends BaseBean {

    private String id;
    private int weight;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }
}
