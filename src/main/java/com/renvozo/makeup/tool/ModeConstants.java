/*
 * Three mutable static ints holding the mode numbers 1, 2 and 3.
 */
package com.renvozo.makeup.tool;

public class ModeConstants {
    public static int modeOne = 1;
    public static int modeTwo = 2;
    public static int modeThree = 3;
}
