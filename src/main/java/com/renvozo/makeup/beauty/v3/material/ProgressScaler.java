/*
 * Converts a download progress value into a percentage range.
 */
package com.renvozo.makeup.beauty.v3.material;

public class ProgressScaler {
    //下载进度按最大值70换算到maxProgress，结果限制在0-100之间
    private static final float DOWNLOAD_MAX = 70f;
    private static final int MAX = 100;

    /**
     * Example: progress 35 with maxProgress 100 gives 35/70*100 = 50. Progress 84 gives 120, which
     * is capped at 100.
     */
    public static int scaleProgress(int progress, int maxProgress) {
        int result = (int) (progress*1.0f/DOWNLOAD_MAX * maxProgress);
        if(result > MAX) result = MAX;
        if(result < 0) result = 0;
        return result;
    }
}
