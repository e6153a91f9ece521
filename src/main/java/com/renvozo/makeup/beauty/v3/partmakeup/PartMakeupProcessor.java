/*
 * Maps integer ids to the PartMakeup subclass that handles them. Most ids are PartPosition values,
 * plus 402 and -1 for the clear handlers. getPartMakeup() finds the constant for an id, and
 * getSchemeProcessor() instantiates that constant's class by reflection.
 */
package com.renvozo.makeup.beauty.v3.partmakeup;

import android.support.annotation.Nullable;

/**
 * 部位妆容处理器
 */
public enum PartMakeupProcessor {
    REMOVE_EYEBROW_MAKEUP(402, EyebrowClearMakeup.class),
    PART_CLEAR_MAKEUP(-1, ClearMakeup.class),

    //part makeup // PartPosition 的值，详见 PartPosition
    PART_MAKEUP_FOUNDATION(1, FoundationPart.class),

    PART_MAKEUP_MOUTH(2, MouthMakeup.class),

    PART_MAKEUP_BRONZERS(6, BronzersMakeup.class),

    PART_MAKEUP_EYEBROW(4, EyeBrowPart.class),

    PART_MAKEUP_EYE(5, EyeShadowPart.class),

    PART_MAKEUP_BlUSHER(3, BlusherMakeup.class),

    PART_MAKEUP_EYEPUPIL(7, EyePupilPart.class),

    PART_MAKEUP_ACCESSORIES(8, AccessoriesMakeup.class),

    PART_MAKEUP_DOUBLEEYELID(9, DoubleEyelidMakeup.class),

    PART_MAKEUP_EYELINE(10, EyeLinerPart.class),

    PART_MAKEUP_EYELASH(11, EyeLashPart.class),

    PART_MAKEUP_HAIRCOLOR(12, HairPart.class),

    PART_MAKEUP_MAKEUP_FIRST(13, MakeupFirstPart.class),

    PART_MAKEUP_MAKEUP_BACK(14, MakeupBackPart.class),

    PART_MAKEUP_WATER(17, WatermarkMakeup.class);


    /**
     * Matched by getPartMakeup(). The ids are distinct across the constants, so the scan finds at
     * most one.
     */
    private int id;

    private Class<? extends PartMakeup> mPartMakeupProcessorCls;

    private PartMakeup mPartMakeupProcessor;

    PartMakeupProcessor(int schemeFlag, Class<? extends PartMakeup> schemeProcessorCls) {
        id = schemeFlag;
        mPartMakeupProcessorCls = schemeProcessorCls;
    }

    /**
     * 查找
     */
    public static PartMakeupProcessor getPartMakeup(int id) {
        for (PartMakeupProcessor partMakeupProcessor : values()) {
            if (partMakeupProcessor.id == id) {
                return partMakeupProcessor;
            }
        }
        return null;
    }

    @Nullable
    public PartMakeup getSchemeProcessor() {
        if (mPartMakeupProcessorCls != null) {
            try {
                mPartMakeupProcessor = mPartMakeupProcessorCls.newInstance();
            } catch (Exception e) {
                com.google.a.a.a.a.a.a_2.a(e);
            }
        }
        return mPartMakeupProcessor;
    }
}
