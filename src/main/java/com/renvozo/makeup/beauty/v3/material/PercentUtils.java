/*
 * Rounds a percentage and clamps it to 0 through 100; for example, 150 becomes 100 and -3 becomes
 * 0.
 */
package com.renvozo.makeup.beauty.v3.material;

public class PercentUtils {
    public static int clampPercent(int percentValue) {
        int percent = (int) ((percentValue / 100.0f) * 100.0f + 0.5f);
        if (percent > 100) {
            percent = 100;
        }
        if (percent < 0) {
            return 0;
        }
        return percent;
    }
}
