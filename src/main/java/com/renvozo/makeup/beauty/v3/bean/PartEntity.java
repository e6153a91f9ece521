/*
 * Enumerates the editable makeup parts, each with a numeric part id, a display name, drawable ids
 * for its normal and pressed icon, a statistics name and a selection flag. The names are fetched
 * from BaseApplication.getCurrentApplication() while the enum class initializes, so the
 * application must exist before PartEntity is first used, and the strings keep the language in
 * force at that moment. Ids 1 to 12 are the same numbers PlistMaterialLoader assigns to its part
 * arrays, and getPartEntity maps such a number back to a constant. Each constant is a process-wide
 * singleton, so its setters change state for every user.
 */
package com.renvozo.makeup.beauty.v3.bean;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.makeup.R;

public enum PartEntity {
    /**
     * BEAUTY uses id -2, outside the 1 to 12 range of the material parts, and the same string for
     * both its display and statistics names.
     */
    BEAUTY(-2,
            BaseApplication.getCurrentApplication().getString(R.string.v3_beauty_beauty_tv),
            R.drawable.v3_beauty_senior_beauty_normal,
            R.drawable.v3_beauty_senior_beauty_press,
            BaseApplication.getCurrentApplication().getString(R.string.v3_beauty_beauty_tv)),
    FOUNDATION(1,
            BaseApplication.getCurrentApplication().getString(R.string.senior_tv_foundation),
            R.drawable.v3_beauty_senior_foundation_normal,
            R.drawable.v3_beauty_senior_foundation_press,
            BaseApplication.getCurrentApplication().getString(R.string.senior_tv_foundation_statistcs)),
    MOUTH(2,
            BaseApplication.getCurrentApplication().getString(R.string.senior_tv_gloss),
            R.drawable.v3_beauty_senior_mouth_normal,
            R.drawable.v3_beauty_senior_mouth_press,
            BaseApplication.getCurrentApplication().getString(R.string.senior_tv_gloss_statistcs)),
    /**
     * Declaration order is not id order: values() yields BEAUTY, FOUNDATION, MOUTH, BRONZERS (6),
     * EYEBROW (4), EYE (5), BlUSHER (3) and then ids 7 to 12, and any code iterating values()
     * follows that order.
     */
    BRONZERS(6,
            BaseApplication.getCurrentApplication().getString(R.string.senior_tv_features),
            R.drawable.v3_beauty_senior_bronzer_normal,
            R.drawable.v3_beauty_senior_bronzer_press,
            BaseApplication.getCurrentApplication().getString(R.string.senior_tv_features_statistcs)),
    EYEBROW(4,
            BaseApplication.getCurrentApplication().getString(R.string.senior_tv_eyebrow),
            R.drawable.v3_beauty_senior_eyebrow_normal,
            R.drawable.v3_beauty_senior_eyebrow_press,
            BaseApplication.getCurrentApplication().getString(R.string.senior_tv_eyebrow_statistcs)),
    EYE(5,
            BaseApplication.getCurrentApplication().getString(R.string.senior_tv_eyeshadow),
            R.drawable.v3_beauty_senior_eyeshade_normal,
            R.drawable.v3_beauty_senior_eyeshade_press,
            BaseApplication.getCurrentApplication().getString(R.string.senior_tv_eyeshadow_statistcs)),
    BlUSHER(3,
            BaseApplication.getCurrentApplication().getString(R.string.senior_tv_blusher),
            R.drawable.v3_beauty_senior_blusher_normal,
            R.drawable.v3_beauty_senior_blusher_press,
            BaseApplication.getCurrentApplication().getString(R.string.senior_tv_blusher_statistcs)),
    EYEPUPIL(7,
            BaseApplication.getCurrentApplication().getString(R.string.senior_tv_lenses),
            R.drawable.v3_beauty_senior_eyepupil_normal,
            R.drawable.v3_beauty_senior_eyepupil_press,
            BaseApplication.getCurrentApplication().getString(R.string.senior_tv_lenses_statistcs)),
    ACCESSORIES(8,
            BaseApplication.getCurrentApplication().getString(R.string.beauty_senior_part_accessories),
            R.drawable.v3_beauty_senior_accoss_normal,
            R.drawable.v3_beauty_senior_accoss_press,
            BaseApplication.getCurrentApplication().getString(R.string.beauty_senior_part_accessories_statistcs)),
    DOUBLEEYELID(9,
            BaseApplication.getCurrentApplication().getString(R.string.beauty_senior_part_doubleeye),
            R.drawable.v3_beauty_senior_deyel_normal,
            R.drawable.v3_beauty_senior_deyel_press,
            BaseApplication.getCurrentApplication().getString(R.string.beauty_senior_part_doubleeye_statistcs)),
    EYELINE(10,
            BaseApplication.getCurrentApplication().getString(R.string.senior_tv_eyeline),
            R.drawable.v3_beauty_senior_eyeline_normal,
            R.drawable.v3_beauty_senior_eyeline_press,
            BaseApplication.getCurrentApplication().getString(R.string.senior_tv_eyeline_statistcs)),
    EYELASH(11,
            BaseApplication.getCurrentApplication().getString(R.string.senior_tv_eyelash),
            R.drawable.v3_beauty_senior_eyelasher_normal,
            R.drawable.v3_beauty_senior_eyelasher_press,
            BaseApplication.getCurrentApplication().getString(R.string.senior_tv_eyelash_statistcs)),
    HAIRCOLOR(12,
            BaseApplication.getCurrentApplication().getString(R.string.beauty_senior_part_hair_color),
            R.drawable.v3_beauty_senior_haircolor_normal,
            R.drawable.v3_beauty_senior_haircolor_press,
            BaseApplication.getCurrentApplication().getString(R.string.beauty_senior_part_hair_color_statistcs));
    /**
     * These fields are package-private and mutable, so code in this package can also change them
     * directly.
     */
    int id;
    int normal;
    int press;
    /**
     * Starts false for every part; there is no per-screen copy, so a selection set here persists
     * until it is reset.
     */
    boolean isSelect = false;
    String partName;
    String statisticName = "";

    PartEntity(int id, String part, int normal, int press, String statisticName) {
        this.id = id;
        this.partName = part;
        this.normal = normal;
        this.press = press;
        this.statisticName = statisticName;
    }

    /**
     * Linear scan in declaration order returning the first constant whose current id matches, or
     * null when none does; for example 601, the part number given to blusher colours, returns
     * null.
     */
    public static PartEntity getPartEntity(int id) {
        for (PartEntity partEntity : PartEntity.values()) {
            if (partEntity.getId() == id) {
                return partEntity;
            }
        }
        return null;
    }

    public int getId() {
        return id;
    }

    public boolean getIsSelect() {
        return isSelect;
    }

    public int getNormal() {
        return normal;
    }

    public String getPartName() {
        return partName;
    }

    public int getPress() {
        return press;
    }

    public String getStatisticName() {
        return statisticName;
    }

    /**
     * Changing an id also changes which constant getPartEntity returns for it, and if two
     * constants share an id the one declared first wins.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public void setNormal(int normal) {
        this.normal = normal;
    }

    public void setPartName(String partName) {
        this.partName = partName;
    }

    public void setPress(int press) {
        this.press = press;
    }
}
