package com.renvozo.core;

/**
 * Stand-in for the native filter library's type codes (MTFilterType of the native render
 * library): the filter indexes and uniform value kind that the renderers hand to native code, and
 * the output aspect ratios.
 */
public class MTFilterType {

    /** Uniform value kind: one float. */
    public static final int uvt_FLOAT = 1;

    public static final int Filter_MeiYan = 1;
    public static final int Filter_MeiYan_Normal = 2;
    public static final int Filter_DarkCorner = 3;
    public static final int Filter_Old = 4;

    public enum MTFilterScaleType {
        Filter_Scale_1_1,
        Filter_Scale_4_3,
        Filter_Scale_16_9
    }
}
