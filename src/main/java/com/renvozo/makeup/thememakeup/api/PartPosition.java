/*
 * Maps a makeup part between the server's position number (value) and the app's own constant
 * (nativeValue), with a dictionary key and a statistic name per constant. For example, server
 * position 3 finds Bronzers, whose native value is 6. Both lookups scan values() in declaration
 * order and return UNKNOWN when nothing matches.
 */
package com.renvozo.makeup.thememakeup.api;

public enum PartPosition {

    //服务端定义的position需要翻译成本地常量值，统一使用nativeValue
    UNKNOWN(-1, -1, "", ""),
    Foundation(0, 1, "Fundation", ""),
    //口红
    Mouth(1, 2, "Mouth", ""),
    //腮红
    Blusher(2, 3, "Blusher", ""),
    //修容
    Bronzers(3, 6, "Bronzers", ""),
    //眉毛
    EyeBrow(4, 4, "EyeBrows", ""),
    //眼影
    EyeShadow(5, 5, "Eye", ""),
    //眼线
    EyeLiner(6, 10, "EyeLiner", ""),
    //睫毛膏
    EyeLash(7, 11, "EyeLash", ""),
    //双眼皮
    DoubleEyelid(8, 9, "DoubleEyelid", ""),
    //美瞳
    EyePupil(9, 7, "EyePupil", ""),
    //饰品
    Accessories(10, 8, "Accessories", ""),
    //腮红色号
    Blusher_Color(11, 601, "BluSherColors", ""),
    //眉毛色号
    EyeBrowColor(12, 401, "EyeBrowColors", ""),
    //眼线色号
    EyeLinerColor(13, 1001, "EyeLinerColors", ""),
    //睫毛色号
    EyeLashColor(14, 1101, "EyeLashColors", ""),
    //美妆 (需要排在所有彩妆前面)
    MakeupFirst(15, 13, "MakeupFirst", ""),
    //美妆 (需要排在所有彩妆后面)
    MakeupBack(16, 14, "MakeupBack", ""),
    //美颜
    BeautyDegree(17, 15, "Beauty", ""),
    //头发
    HAIR(18, 12, "Hair", ""),
    AR(19, 16, "", ""),
    WATERMARK(20, 17, "Watermark", "");

    private int value;//服务端给的接口
    private int nativeValue;//本地常量表中定义的
    /**
     * 字典表里的key
     */
    private String dictName;
    /**
     * Every constant passes an empty string here.
     */
    private String statisticName;

    PartPosition(int value, int nativeValue, String dictName, String statisticName){
        this.value = value;
        this.nativeValue = nativeValue;
        this.dictName = dictName;
        this.statisticName = statisticName;
    }

    public int getValue() {
        return value;
    }

    /**
     * Does a linear search over all constants. Each value is unique, so at most one constant
     * matches; -1 finds UNKNOWN itself, and an unlisted number such as 21 also falls through to
     * UNKNOWN.
     */
    public static PartPosition get(int value) {
        for (PartPosition partPosition : values()) {
            if (partPosition.value == value) {
                return partPosition;
            }
        }
        return UNKNOWN;
    }

    /**
     * Runs the same scan on nativeValue. Native numbers are not contiguous: for example, 601 gives
     * Blusher_Color, while 600 gives UNKNOWN.
     */
    public static PartPosition getByNativeValue(int nativeValue) {
        for (PartPosition partPosition : values()) {
            if (partPosition.nativeValue == nativeValue) {
                return partPosition;
            }
        }
        return UNKNOWN;
    }

    public String getDictName() {
        return dictName;
    }

    public int getNativeValue() {
        return nativeValue;
    }

    public String getStatisticName() {
        return statisticName;
    }
}
