/*
 * Shared names for analytics events, mostly ASCII event ids next to Chinese display labels.
 */
package com.renvozo.makeup.common.stats;

public class StatConstants {
    /**
     * These fields are public static but not final, so they are not compile-time constants. Each
     * use reads the current value, and any code can reassign it.
     */
    public static String PUSH_APPR = "outpush_appr";
    public static String PUSH_CLICK_NEW = "outpush_clicknew";
    public static String PUSH_CLICK_COUNT = "机外push点击量";
    public static String SEVEN_DAY_CALL_UP = "7daycallup";
    public static String BEAUTY_CAMERA_ENTRY = "给美颜相机带量入口";
    public static String ADVANCED_MAKEUP_REMOVE = "高级美妆去美颜";
    public static String RECOMMEND_YES = "fprecommend_yes";
    public static String HOME_RECOMMEND_CONFIRM = "首页弹窗推荐确定";
    public static String RECOMMEND_NO = "fprecommend_no";
    public static String HOME_RECOMMEND_CANCEL = "首页弹窗推荐取消";
    public static String OPERATION_WINDOW_APPR = "operwindowappr";
    public static String OPERATION_WINDOW_SHOW = "运营弹窗展示";
    public static String INPUSH_YES = "inpushyes";
    public static String INPUSH_NO = "inpushno";
    public static String INPUSH_CONFIRM = "机内push确定";
    public static String INPUSH_CANCEL = "机内push取消";
}
