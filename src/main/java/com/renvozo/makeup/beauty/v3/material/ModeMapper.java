/*
 * Converts between the app's mode numbers and the engine's magic types. For 0 to 3 the two methods
 * undo each other, swapping 0 and 1: toEngineMode(0)=1 and fromEngineMode(1)=0. Any other value
 * maps to the default instead.
 */
package com.renvozo.makeup.beauty.v3.material;

public class ModeMapper {
    public static int toEngineMode(int mode) {
        switch (mode) {
            case 0:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            default:
                return 0;
        }
    }

    public static int fromEngineMode(int magicType) {
        switch (magicType) {
            case 1:
                return 0;
            case 2:
                return 2;
            case 3:
                return 3;
            default:
                return 1;
        }
    }
}
