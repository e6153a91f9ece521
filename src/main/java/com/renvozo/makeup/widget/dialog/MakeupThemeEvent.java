package com.renvozo.makeup.widget.dialog;

/**
 * A makeup link of the operate popup: the category and the makeup to show in the makeup screen. Both values are the link's query texts.
 */
public class MakeupThemeEvent {
    private final String categoryId;
    private final String materialId;

    public MakeupThemeEvent(String categoryId, String materialId) {
        this.categoryId = categoryId;
        this.materialId = materialId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getMaterialId() {
        return materialId;
    }
}
