/*
 * Groups plain int codes into type, mode, part, level and face families, each numbered from 0 or
 * 1. The fields are public static but not final, so they are not compile-time constants and any
 * code can reassign them at run time.
 */
package com.renvozo.makeup.surface;

public class MakeupModes {

    public static int TYPE_NONE = 0;
    public static int TYPE_ONE = 1;

    public static int MODE_NONE       = 0;
    public static int MODE_ONE        = 1;
    public static int MODE_TWO        = 2;
    public static int MODE_THREE      = 3;

    /**
     * Part codes run from 1 to 13 with no zero entry, and their declaration order is not their
     * numeric order.
     */
    public static int PART_ONE     = 1;
    public static int PART_TWO     = 2;
    public static int PART_SIX         = 6;
    public static int PART_FOUR        = 4;
    public static int PART_FIVE        = 5;
    public static int PART_THREE       = 3;
    public static int PART_SEVEN       = 7;
    public static int PART_EIGHT       = 8;
    public static int PART_NINE        = 9;
    public static int PART_TEN         = 10;
    public static int PART_ELEVEN      = 11;
    public static int PART_TWELVE      = 12;
    public static int PART_THIRTEEN    = 13;

    /**
     * Level codes run from 0 to 7.
     */
    public static int LEVEL_NONE        = 0;
    public static int LEVEL_ONE         = 1;
    public static int LEVEL_TWO         = 2;
    public static int LEVEL_THREE       = 3;
    public static int LEVEL_FOUR        = 4;
    public static int LEVEL_FIVE        = 5;
    public static int LEVEL_SIX         = 6;
    public static int LEVEL_SEVEN       = 7;

    public static int FACE_NONE            = 0;
    public static int FACE_ONE             = 1;
    public static int FACE_TWO             = 2;
    public static int FACE_THREE           = 3;


}
