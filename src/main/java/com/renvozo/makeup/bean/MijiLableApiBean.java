/*
 * Wraps a flag string and a list of MijiLabel objects. The list is stored by reference and stays
 * null until setLabels runs.
 */
package com.renvozo.makeup.bean;

import java.util.List;

/**
 * 美妙分页 - 标签 - api
 */
public class MijiLableApiBean extends BaseBean {

    private String flag;
    private List<MijiLabel> labels;

    public String getFlag() {
        return flag;
    }

    public List<MijiLabel> getLabels() {
        return labels;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setLabels(List<MijiLabel> labels) {
        this.labels = labels;
    }
}
