/*
 * Wraps an int value and is built only through of. The mutable statics modeOne and modeTwo hold 1
 * and 2.
 */
package com.renvozo.makeup.event;

public class IntMode {
    /**
     * 模式一
     */
    public static int modeOne = 1;
    /**
     * 模式二
     */
    public static int modeTwo = 2;

    public int value;

    private IntMode() {
    }

    public static IntMode of(int value) {
        IntMode mode = new IntMode();
        mode.value = value;
        return mode;
    }
}
