package com.renvozo.makeup.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The file names of an online native bundle ("bins"), stored as one text: the names joined by
 * commas.
 */
public class BinNameParser {

    private static final String SEPARATOR = ",";

    /**
     * The names joined by commas; empty names are left out, and a null or empty list gives "".
     */
    public static String buildBinsName(List<String> bins) {
        StringBuilder names = new StringBuilder();
        if (bins != null) {
            for (String bin : bins) {
                if (!TextUtils.isEmpty(bin)) {
                    if (names.length() > 0) {
                        names.append(SEPARATOR);
                    }
                    names.append(bin.trim());
                }
            }
        }
        return names.toString();
    }

    /**
     * The names of a stored text; null when there are none.
     */
    public static List<String> parseBinNames(String binsName) {
        if (TextUtils.isEmpty(binsName)) {
            return null;
        }
        List<String> names = new ArrayList<>();
        for (String name : binsName.split(SEPARATOR)) {
            if (!TextUtils.isEmpty(name.trim())) {
                names.add(name.trim());
            }
        }
        return names.isEmpty() ? null : names;
    }
}
