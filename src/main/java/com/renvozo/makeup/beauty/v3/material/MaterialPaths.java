/*
 * Builds file paths for makeup material data under a fixed root on external storage. Plist paths
 * for mouth and small-part materials are relative: they start at MakeUpMaterial/, omit the root,
 * and pick RealtimePart or MakeUpPart from a realtime flag. Filter paths are absolute and built
 * from the root directory. The public getters fix the realtime flag and delegate to the two
 * private builders.
 */
package com.renvozo.makeup.beauty.v3.material;

import android.os.Environment;

public class MaterialPaths{
    /**
     * This is evaluated once when the class loads, so every derived absolute path shares this
     * directory.
     */
    public static final String rootDir = Environment.getExternalStorageDirectory() + "/Android/data/com.beauty.selfieplus/files";

    /**
     * For example, type "Lip01" with realtime true gives
     * MakeUpMaterial/TryMakeupPlist/RealtimePart/MouthPlist/Lip01.mtdata.
     */
    private static String buildMouthPlistPath(String makeupType,boolean realtime) {
        String path = "MakeUpMaterial/TryMakeupPlist/";
        if(realtime){
            return path + "RealtimePart" +"/MouthPlist/"+ makeupType+".mtdata";
        }
        return path+"MakeUpPart" +"/MouthPlist/"+ makeupType+".mtdata";
    }

    private static String buildSmallPartPlistPath(String makeupType, long itemId, boolean realtime) {
        String path = "MakeUpMaterial/SmallPartPlist/";
        if(realtime){
            path = path + "RealtimePart" + "/";
        }else{
            path = path + "MakeUpPart" + "/";
        }

        // Type names are matched exactly and case-sensitively against a fixed list, and several
        // map to folder names spelled differently, such as EyeBrows to EyeBrowPlist. For example,
        // "EyeBrows" with id 12 and realtime false gives
        // MakeUpMaterial/SmallPartPlist/MakeUpPart/EyeBrowPlist/12.mtdata.
        if (makeupType.equals("Bronzers")) {
            path = path + "BronzersPlist" + "/";

        }else if(makeupType.equals("EyeBrows")){
            path = path + "EyeBrowPlist" + "/";

        }else if(makeupType.equals("EyePupil")){
            path = path + "EyePupilPlist" + "/";

        }else if(makeupType.equals("Eye")){
            path = path + "EyePlist" + "/";

        }else if(makeupType.equals("Fundation")){
            path = path + "FundationPlist" + "/";

        }else if(makeupType.equals("Mouth")){
            path = path + "MouthPlist" + "/";

        }else if(makeupType.equals("Blusher")){
            path = path + "BlusherPlist" + "/";

        }else if(makeupType.equals("Accessories")){
            path = path + "AccessoriesPlist" + "/";

        }else if(makeupType.equals("DoubleEyelid")){
            path = path + "DoubleeyelidPlist" + "/";

        }else if(makeupType.equals("EyeLiner")){
            path = path + "EyeLinerPlist" + "/";

        }else if(makeupType.equals("EyeLash")){
            path = path + "EyeLashPlist" + "/";

        }else if(makeupType.equals("Hair")){
            path = path + "HairPlist" + "/";

        }else if(makeupType.equals("BluSherColors")){
            path = path + "BlusherColorPlist" + "/";

        }else if(makeupType.equals("EyeBrowColors")){
            path = path + "EyeBrowColorPlist" + "/";

        }else if(makeupType.equals("EyeLinerColors")){
            path = path + "EyeLinerColorPlist" + "/";

        }else if(makeupType.equals("EyeLashColors")){
            path = path + "EyeLashColorPlist" + "/";

        }else if(makeupType.equals("MakeupFirst")){
            path = path + "MakeupFirstPlist" + "/";

        }else if(makeupType.equals("MakeupBack")){
            path = path + "MakeupBackPlist" + "/";

        }else if(makeupType.equals("Beauty")){
            path = path + "BeautyPlist" + "/";

        }else if(makeupType.equals("AR")){
            path = path + "ARPlist" + "/";

        }else if(makeupType.equals("Watermark")){
            path = path + "WaterMarkPlist" + "/";

        }else{
            // unknown types get no directory prefix
            path = "";
        }

        // An unrecognised type such as "Lipstick" with id 7 therefore yields just 7.mtdata,
        // dropping both the base folder and the part folder.
        return path+itemId+".mtdata";
    }

    public static String getMakeUpPartPlistPath(String type, long id) {
        return buildSmallPartPlistPath(type, id, false);
    }

    public static String getMakeUpMouthPlistPath(String makeupType) {
        return buildMouthPlistPath(makeupType, false);
    }

    public static String getRealtimeSmallPartPath(String type, long id) {
        return buildSmallPartPlistPath(type, id, true);
    }

    public static String getRealtimeMouthPlistPath(String makeupType) {
        return buildMouthPlistPath(makeupType, true);
    }

    /**
     * 使用id获取素材路径
     */
    public static String getRealtimePartPlistPath(String categoryId, long concreteId) {
        // This returns exactly what getRealtimeSmallPartPath returns for the same arguments, and
        // the category ID is matched against the same type names.
        return buildSmallPartPlistPath(categoryId, concreteId, true);
    }

    public static String getFilterDirPath(String categoryId) {
        return MaterialPaths.rootDir + "/" + "MakeUpMaterial" + "/" + "MakeUpFilter" + "/" + categoryId;
    }

    public static String getFilterConfigPath(String categoryId) {
        // For category "F1" this gives rootDir/MakeUpMaterial/MakeUpFilter/F1/filterConfig.plist,
        // and getFilterOnlinePath gives the same folder plus F1.FilterOnline.
        return getFilterDirPath(categoryId)+"/"+"filterConfig.plist";
    }

    public static String getFilterOnlinePath(String categoryId) {
        return  getFilterDirPath(categoryId)+"/"+categoryId+".FilterOnline";
    }
}
