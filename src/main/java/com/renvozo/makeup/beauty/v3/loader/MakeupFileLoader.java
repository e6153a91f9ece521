/*
 * Resolves material file paths relative to MaterialPaths.rootDir and passes the resulting absolute
 * paths to MakeupDataHelper to parse makeup data, colours and watermarks. findMaterialFile and
 * getMaterialDir both create the root directory when it is missing, and each parse first locates
 * the file and then gets the root. Only parseMakeupData reports failures, through
 * MaterialErrorReporter; the other parsers just return null.
 */
package com.renvozo.makeup.beauty.v3.loader;

import android.text.TextUtils;

import com.renvozo.makeup.beauty.v3.material.MaterialPaths;
import com.renvozo.makeup.parse.MakeupData;
import com.renvozo.makeup.parse.MakeupDataHelper;
import com.renvozo.makeup.parse.MakeupEffectColor;
import com.renvozo.makeup.parse.MakeupWatermark;
import com.renvozo.makeup.upload.materialerror.MaterialErrorReporter;
import com.renvozo.makeup.upload.materialerror.MaterialErrorType;

import java.io.File;

public class MakeupFileLoader {
    public static MakeupData parseMakeupData(String plistPath, int defaultAlpha, int part, long materialId) {
        MakeupData makeupData = null;
        String plistFullPath = findMaterialFile(plistPath);
        if (plistFullPath == null) {
            // Errors are reported only for positive material ids, so calls with 0 or a negative id
            // fail silently with null.
            if (materialId > 0) {
                MaterialErrorReporter.report(MaterialErrorType.MATERIAL_PLIST_FOLDER_ERROR, materialId + "", "", "", "");
            }
        } else {
            File rootDir = getMaterialDir("");
            if (rootDir == null) {
                if (materialId > 0) {
                    MaterialErrorReporter.report(MaterialErrorType.MATERIAL_PLIST_FOLDER_DIR_ERROR, materialId + "", "", "", "");
                }
            } else {
                makeupData = MakeupDataHelper.parserMakeupData(plistFullPath, rootDir.getAbsolutePath() + "/", null, defaultAlpha, part, materialId);
                // A null parse result is the third distinct report type, and it carries the full
                // plist path so the failing file can be identified.
                if (makeupData == null && materialId > 0) {
                    MaterialErrorReporter.report(MaterialErrorType.MATERIAL_PLIST_PARSE_ERROR, materialId + "", "", "", plistFullPath);
                }
            }
        }
        return makeupData;
    }

    /**
     * Checks the file and root directory as parseMakeupData does but reports nothing, and passes
     * only the full path and id to the parser.
     */
    public static MakeupEffectColor parseMakeupColor(String plistPath, long materialId) {
        String plistFullPath = findMaterialFile(plistPath);
        if (plistFullPath == null) {
            return null;
        }

        File rootDir = getMaterialDir("");
        if (rootDir == null) {
            return null;
        }

        return MakeupDataHelper.parserMakeupColor(plistFullPath, materialId);
    }

    public static MakeupWatermark parseWatermark(String material_tip) {
        String plistFullPath = findMaterialFile(material_tip);
        if (plistFullPath == null) {
            return null;
        }
        File rootDir = getMaterialDir("");
        if (rootDir == null) {
            return null;
        }
        return MakeupDataHelper.parserWatermarkData(material_tip, rootDir.getAbsolutePath() + "/");
    }

    /**
     * 获得素材存放根目录
     *
     * @param name 素材子目录
     */
    public static File getMaterialDir(String name) {
        File f = new File(MaterialPaths.rootDir);
        // An empty or null name yields the root itself; otherwise the named subdirectory under it
        // is created with any missing parents; null is returned when mkdirs fails.
        if (TextUtils.isEmpty(name)) {
            if (f.exists() == false) {
                if (f.mkdirs() == false) {
                    return null;
                }
            }
        } else {
            f = new File(f, name);
            if (f.exists() == false) {
                if (f.mkdirs() == false) {
                    return null;
                }
            }
        }
        return f;
    }

    public static String findMaterialFile(String plistPath) {
        File rootDir = new File(MaterialPaths.rootDir);
        if (rootDir.exists() == false) {
            if (rootDir.mkdirs() == false) {
                return null;
            }
        }

        // The path is taken relative to the root, so "a/b.plist" resolves to rootDir/a/b.plist,
        // and only an existing file gives a path.
        File file = new File(rootDir, plistPath);
        if (file.exists()) {
            return file.getAbsolutePath();
        } else {
            return null;
        }

    }
}
