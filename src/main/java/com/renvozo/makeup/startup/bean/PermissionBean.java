package com.renvozo.makeup.startup.bean;

/**
 * One row of the permission explanation: an icon, a title and what the permission is used for.
 */
public class PermissionBean {

    private int iconRes;
    private String title;
    private String message;

    public PermissionBean(int iconRes, String title, String message) {
        this.iconRes = iconRes;
        this.title = title;
        this.message = message;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}
