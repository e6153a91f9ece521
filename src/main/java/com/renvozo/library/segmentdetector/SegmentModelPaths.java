/*
 * Returns one constant relative path naming a binary file.
 */
package com.renvozo.library.segmentdetector;

public final class SegmentModelPaths {

    public static String getModelPath() {
        return "meitu/segmentdetector/m_r_b_a_1.5.0.bin";
    }
}
