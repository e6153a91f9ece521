package com.renvozo.makeupcore.util;

/**
 * Rates the device by its memory, with the tiers of {@link MemoryUtil}.
 */
public class DeviceLevelUtil {
    public static final int LEVEL_LOW = 0;
    public static final int LEVEL_MIDDLE = 1;
    public static final int LEVEL_HIGH = 2;

    public static int getDeviceLevel() {
        int totalMemory = MemoryUtil.getTotalMemory();
        if (MemoryUtil.isLargeMemory(totalMemory)) {
            return LEVEL_HIGH;
        }
        return MemoryUtil.isSmallMemory(totalMemory) ? LEVEL_LOW : LEVEL_MIDDLE;
    }

    public static boolean isHighLevel(int level) {
        return level >= LEVEL_HIGH;
    }
}
