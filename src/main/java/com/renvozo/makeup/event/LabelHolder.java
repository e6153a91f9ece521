/*
 * Holds one label string, fixed at construction and read through getLabel.
 */
package com.renvozo.makeup.event;

public class LabelHolder {

    private String label;

    public LabelHolder(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
