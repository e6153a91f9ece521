package com.renvozo.pushkit.sdk.info;

import java.io.Serializable;
import java.util.Arrays;

/**
 * 推送Pop弹窗信息
 */
public class PopInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String title;

    public String desc;

    public String[] buttons;

    @Override
    public String toString() {
        return "title=" + title + " desc=" + desc + " buttons=" + Arrays.toString(buttons);
    }
}
