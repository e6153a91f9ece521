/*
 * Gives the directory for makeup bitmaps, under MaterialPaths.rootDir, and the fixed file names
 * used inside it.
 */
package com.renvozo.makeup.beauty.v3.material;

public class MakeupFiles {
    public static final String bitmapDir = MaterialPaths.rootDir + "/MakeupBitmap/";

    public static String getFoundationFileName() {
        return "foundation.jpg";
    }

    public static String getResultFileName() {
        return "result.jpg";
    }

    public static String getEraseFileName() {
        return "earse.jpg";
    }


}
