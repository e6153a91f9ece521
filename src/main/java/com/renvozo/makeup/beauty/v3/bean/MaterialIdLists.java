/*
 * Fixed material id tables kept as public static string arrays and lists. allMaterialIds is the
 * first, second and third groups followed by specialIds, and extendedMaterialIds is allMaterialIds
 * plus the four extra ids. None of the fields is final and the arrays and ArrayLists are mutable,
 * so a write through any of them is seen by every reader in the process.
 */
package com.renvozo.makeup.beauty.v3.bean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MaterialIdLists {

    public static String[] allMaterialIds = new String[]{"51", "52", "53", "54", "55", "57",
            "33", "35", "38", "40",
            "61", "62", "63", "64", "65", "67",
            "50", "44", "46", "48",
            "86", "87", "88", "89", "90", "91",
            "92", "93", "94", "95", "96", "97",
            "99", "100", "101", "103", "104", "105",
            "8", "16", "24"};

    /**
     * Same 41 entries as allMaterialIds, then 59, 69, 115 and 117, for 45 in all.
     */
    public static String[] extendedMaterialIds = new String[]{"51", "52", "53", "54", "55", "57",
            "33", "35", "38", "40",
            "61", "62", "63", "64", "65", "67",
            "50", "44", "46", "48",
            "86", "87", "88", "89", "90", "91",
            "92", "93", "94", "95", "96", "97",
            "99", "100", "101", "103", "104", "105",
            "8", "16", "24", "59", "69", "115", "117"};
    public static String[] firstGroupIds = new String[]{"51", "52", "53", "54", "55", "57",
            "33", "35", "38", "40",};
    public static String[] secondGroupIds = new String[]{
            "61", "62", "63", "64", "65", "67",
            "50", "44", "46", "48"};
    public static String[] thirdGroupIds = new String[]{
            "86", "87", "88", "89", "90", "91",
            "92", "93", "94", "95", "96", "97",
            "99", "100", "101", "103", "104", "105"};
    /**
     * extraIdList holds these four ids in the same order, and extraIdListA and extraIdListB split
     * them into two pairs.
     */
    public static String[] extraIds = new String[]{"59", "115", "69", "117"};
    public static List<String> extraIdList = new ArrayList<>(Arrays.asList("59", "115", "69", "117"));
    public static List<String> extraIdListA = new ArrayList<>(Arrays.asList("59", "69"));
    public static List<String> extraIdListB = new ArrayList<>(Arrays.asList("115", "117"));

    public static String[] specialIds = new String[]{"8", "16", "24"};
}
