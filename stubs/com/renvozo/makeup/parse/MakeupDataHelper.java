// Stand-in for the native material parser (com.renvozo.makeup.parse.MakeupDataHelper). It does not
// read the material format: a material whose file is there gives a holder that records its path
// (materialExits true) and the values passed in; a missing file gives null, as a failed parse does.
package com.renvozo.makeup.parse;

import java.io.File;
import java.util.ArrayList;

public class MakeupDataHelper {

    private static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    public static MakeupData parserMakeupData(String plistPath, String rootDir, String auxPath, int defaultAlpha,
                                              int part, long materialId) {
        if (!exists(plistPath)) {
            return null;
        }
        MakeupData data = new MakeupData(plistPath, true);
        data.setMakeupAlpha(defaultAlpha);
        data.setMPosition(part);
        data.setMakeupID(materialId);
        return data;
    }

    public static MakeupEffectColor parserMakeupColor(String plistPath, long materialId) {
        if (!exists(plistPath)) {
            return null;
        }
        MakeupEffectColor color = new MakeupEffectColor();
        color.setColorID(materialId);
        return color;
    }

    public static MakeupWatermark parserWatermarkData(String tipPath, String rootDir) {
        String path = (rootDir == null ? "" : rootDir) + tipPath;
        if (!exists(path)) {
            return null;
        }
        return new MakeupWatermark(path, null, 0);
    }

    /** The model points are in the native format: none are read here, so the list is empty. */
    public static ArrayList<MakeupModelData> parseForMakeupModel(String plistPath, String dir, String auxPath) {
        if (!exists(plistPath)) {
            return null;
        }
        return new ArrayList<MakeupModelData>();
    }

    /** Copies the face-lift effect of one material to another; the holders carry none. */
    public static void replaceFaceliftEffect(MakeupData target, MakeupData source) {
    }
}
