package com.renvozo.parse;

/**
 * Stand-in for the native filter library's config parser (FilterDataHelper): the parsed filter is
 * a native object, so each call creates a FilterData, which needs the native library to be
 * loaded.
 */
public class FilterDataHelper {

    public static FilterData parserFilterData(String filterId, String plistPath) {
        return new FilterData();
    }

    public static FilterData parserFilterData(String facePath, String path, int filterType, int subType) {
        return new FilterData();
    }
}
