package com.renvozo.makeup.widget.dialog;

/**
 * A category and the makeup to show in the self makeup screen. Both values are the link's query texts.
 */
public class ThemePickEvent {
    private final String categoryId;
    private final String makeupId;

    public ThemePickEvent(String categoryId, String makeupId) {
        this.categoryId = categoryId;
        this.makeupId = makeupId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getMakeupId() {
        return makeupId;
    }
}
