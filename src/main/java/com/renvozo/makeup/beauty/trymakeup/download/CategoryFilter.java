/*
 * Keeps two public, mutable static lists of category id strings and answers membership checks on
 * them; the downloader uses isSupported to decide which categories carry shape and eyebrow data.
 */
package com.renvozo.makeup.beauty.trymakeup.download;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CategoryFilter {
    public static List<String> excludedCategoryIds = new ArrayList<>(Arrays.asList("4"));
    public static List<String> supportedCategoryIds = new ArrayList<>(Arrays.asList("4", "2"));

    public static boolean isNotExcluded(String categoryId) {
        return !excludedCategoryIds.contains(categoryId);
    }

    public static boolean isSupported(String categoryId) {
        return supportedCategoryIds.contains(categoryId);
    }
}
