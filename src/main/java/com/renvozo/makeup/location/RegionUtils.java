/*
 * Answers region questions from the cached location in LocationCache and the device language from
 * LanguageUtils. Asia means a stored continent code of 1. Each check reads the cache again, so
 * results change as soon as CountrySwitcher rewrites it. isOverseasPromoted combines language and
 * continent into one answer, and getRegionType and isOverseasRegion are derived from it.
 */
package com.renvozo.makeup.location;

import com.renvozo.countrylocation.LocationBean;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeup.util.LanguageUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 区域判断的工具类
 */

public class RegionUtils {

    private static final String TAG = "Debug_" + RegionUtils.class.getSimpleName();

    /**
     * Upper-case country codes, matched case-sensitively by isUsTerritory.
     */
    private static List<String> usTerritoryCodes = new ArrayList<>(Arrays.asList("US", "UM", "AS", "VI", "GU", "PR", "MP"));
    /**
     * Held as strings; isAsiaRegionCode turns its int argument into text before the lookup.
     */
    private static List<String> asiaRegionCodes = new ArrayList<>(Arrays.asList("1870000", "1470000", "1200000", "1300000"));

    /**
     * 地区类型为1时返回true
     */
    public static boolean isOverseasRegion() {
        // Type 1 occurs exactly when isOverseasPromoted is false, so this returns its negation.
        int regionType = RegionUtils.getRegionType();
        return regionType == 1;
    }

    public static boolean isAsiaRegionCode(int code) {
        return asiaRegionCodes.contains(code + "");
    }

    //================ 定位之后判断（locationBean）

    /**
     * 是否非亚洲区域
     */
    public static boolean isNotAsiaLocation() {
        return !isAsiaLocation();
    }

    /**
     * 是否亚洲区域
     */
    public static boolean isAsiaLocation() {
        LocationBean locationBean = LocationCache.getLocationBean();
        int continent_code = locationBean.getContinent_code();
        Debug.log(TAG, "isAsiaLocation()...locationBean==" + locationBean);
        return continent_code == 1;
    }

    /**
     * 根据语言和地区判断
     */
    public static boolean isOverseasPromoted() {
        boolean regionbool = true;
        // English in an Asian location gives false, and English elsewhere gives true. A
        // non-English, non-Asian location gives false only for an Asian language. A non-English
        // Asian location gives true only for pt, es, de, fr or it. For example, French in Japan
        // gives true, and Japanese in France gives false.
        if (LanguageUtils.getIso639Lang().toLowerCase().equals("en")) {
            if (isAsiaLocation()) {
                regionbool = false;
            }
        } else {
            if (isNotAsiaLocation()) {
                if (isAsianLanguage()) {
                    regionbool = false;
                }
            } else {
                regionbool = isSouthernEuropeanLanguage();
            }
        }
        return regionbool;
    }

    /**
     * 葡萄牙语、西班牙语、德语、法语、意大利语
     */
    public static boolean isSouthernEuropeanLanguage() {
        String language = LanguageUtils.getIso639Lang();
        return language.toLowerCase().equals("pt")
                || language.toLowerCase().equals("es")
                || language.toLowerCase().equals("de")
                || language.toLowerCase().equals("fr")
                || language.toLowerCase().equals("it");
    }

    /**
     * 亚洲其他语言： 日本 、中国、 韩国、 泰语 、印度尼西亚 、越南
     */
    public static boolean isAsianLanguage() {
        String language = LanguageUtils.getIso639Lang();
        return language.toLowerCase().equals("ja")
                || language.toLowerCase().equals("zh")
                || language.toLowerCase().equals("ko")
                || language.toLowerCase().equals("th")
                || language.toLowerCase().equals("id")
                || language.toLowerCase().equals("vi");
    }


    /**
     * 非亚洲地区且语言为英语
     */
    public static boolean isNonAsiaEnglish() {
        return RegionUtils.isNotAsiaLocation() && LanguageUtils.getIso639Lang().toLowerCase().equals("en");
    }

    public static boolean isAsiaEnglish() {
        Debug.log(TAG, "isAsiaLocationEnLanguage()...");
        return RegionUtils.isAsiaLocation() && LanguageUtils.getIso639Lang().toLowerCase().equals("en");
    }

    public static boolean isIndia() {
        LocationBean bean = LocationCache.getLocationBean();
        // Matched case-insensitively and guarded against a null code.
        return bean.getCountry_code() != null && bean.getCountry_code().equalsIgnoreCase("IN");
    }

    public static boolean isChina() {
        Debug.log(TAG, "isCNLocation()...");
        LocationBean bean = LocationCache.getLocationBean();
        // With nothing cached, getLocationBean supplies CN, so this returns true on a device that
        // has never saved a location.
        return bean.getCountry_code() != null && bean.getCountry_code().equalsIgnoreCase("CN");
    }

    /**
     * 是否为美国领地
     **/
    public static boolean isUsTerritory() {
        // Unlike isIndia and isChina, the match is case-sensitive, so the stored code must be
        // upper case to be found.
        String country = LocationCache.getCountryCode();
        return usTerritoryCodes.contains(country);
    }


    /**
     * 获取地区类型
     *
     * @return 2 - isOverseasPromoted()为true
     *          1 - 其他情况
     */
    private static int getRegionType() {
        // Maps the boolean onto the two documented types.
        return isOverseasPromoted() ? 2 : 1;
    }
}
