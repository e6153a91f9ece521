package com.renvozo.business.ads.core.utils;

import java.util.Random;

/**
 * 随机数工具类
 */
public final class RandomUtils {
    private static final Random RANDOM = new Random();

    private RandomUtils() {
    }

    /**
     * @return a random int in [0, bound)
     */
    public static int nextInt(int bound) {
        return RANDOM.nextInt(bound);
    }

    /**
     * @return a random index of a list of the given size
     */
    public static int nextIndex(int size) {
        return nextInt(size);
    }
}
