/*
 * Keeps region data in the LocationSP preference file. This covers the resolved location fields,
 * the user's selected country code, the country from IP lookup, and flags that control when these
 * are rewritten. saveLocation writes only while HAS_GET_LOCATION is false, so callers that replace
 * the location reset that flag first. getLocationBean rebuilds a bean from the stored fields. When
 * no continent code is stored, it substitutes and saves a default China/Asia bean.
 */
package com.renvozo.makeup.location;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.renvozo.countrylocation.LocationBean;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.prefs.PreferenceUtils;

/**
 * 地区信息缓存
 */

public class LocationCache {
    public static void setUserCountry(String userCountry) {

        PreferenceUtils.putString("LocationSP", "USER_COUNTRY", userCountry);
    }

    public static String getUserCountry() {

        return PreferenceUtils.getString("LocationSP", "USER_COUNTRY", "");
    }

    public static void saveLocation(LocationBean locationBean) {
        Debug.log("dev", "=====locationBean===" + locationBean.toString());
        // When the flag is already set, the call only logs. Otherwise the flag is set before the
        // fields are written.
        if (!hasGotLocation()) {
            setHasGotLocation(true);
            saveValue("CONTINENT_EN", locationBean.getContinent_en());
            saveValue("CONTINENT", locationBean.getContinent());
            saveValue("COUNTRY_CODE", locationBean.getCountry_code());
            saveValue("COUNTRY", locationBean.getCountry());
            saveValue("COUNTRY_EN", locationBean.getCountry_en());
            // The int code is stored as text; getLocationBean parses it back with
            // Integer.parseInt.
            saveValue("CONTINENT_CODE", locationBean.getContinent_code() + "");
        }
    }

    public static void saveValue(String key, String value) {
        PreferenceUtils.putString("LocationSP", key, value);
    }

    public static void setHasGotLocation(boolean isHasGotLocation) {

        PreferenceUtils.putBoolean("LocationSP", "HAS_GET_LOCATION", isHasGotLocation);
    }

    public static void setAreaCode(String areaCode) {

        PreferenceUtils.putString("LocationSP", "AREA_CODE", areaCode);
    }

    /**
     * 设置切换国家后，是否已重新解析ip获取国家
     */
    public static void setChangeCountryReIp(boolean isChangeCountryReIPLookSuccess) {

        PreferenceUtils.putBoolean("LocationSP", "CHANGE_COUNTRY_RE_IP_LOOK", isChangeCountryReIPLookSuccess);
    }

    public static boolean hasGotLocation() {

        return PreferenceUtils.getBoolean("LocationSP", "HAS_GET_LOCATION", false);
    }

    /**
     * 切换国家后是否已重新解析ip
     */
    public static boolean isChangeCountryReIp() {

        // Reads through readBoolean, while the other flag uses getBoolean; both default to false.
        return PreferenceUtils.readBoolean("LocationSP", "CHANGE_COUNTRY_RE_IP_LOOK", false);
    }


    @NonNull
    public static LocationBean getLocationBean() {
        LocationBean locationBean = new LocationBean();
        String continent_en = getValue("CONTINENT_EN");
        String continent = getValue("CONTINENT");
        String country_code = getValue("COUNTRY_CODE");
        String country = getValue("COUNTRY");
        String country_en = getValue("COUNTRY_EN");
        String continent_code = getValue("CONTINENT_CODE");

        // Only the continent code is checked. When it is missing, for example on first launch, a
        // default with country code CN and continent code 1 is returned and saved.
        if (TextUtils.isEmpty(continent_code)) {
            locationBean.setCountry("\\u4e2d\\u56fd");
            locationBean.setCountry_code("CN");
            locationBean.setCountry_en("China");
            locationBean.setContinent_en("Asia");
            locationBean.setContinent_code(1);
            locationBean.setContinent("\\u4e9a\\u6d32");
            saveLocation(locationBean);
            // The flag is cleared again after the default is saved, so the next real saveLocation
            // still overwrites it.
            setHasGotLocation(false);
        } else {
            locationBean.setContinent(continent);
            locationBean.setContinent_code(Integer.parseInt(continent_code));
            locationBean.setContinent_en(continent_en);
            locationBean.setCountry(country);
            locationBean.setCountry_code(country_code);
            locationBean.setCountry_en(country_en);
        }
        return locationBean;
    }

    public static String getValue(String key) {
        return PreferenceUtils.getString("LocationSP", key, "");
    }

    public static String getSeparateCountryCode() {

        // Defaults to CN when never set.
        return PreferenceUtils.getString("LocationSP", "SEPARATE_COUNTRY_CODE", "CN");
    }

    public static void setSeparateCountryCode(String countryCode) {
        PreferenceUtils.putString("LocationSP", "SEPARATE_COUNTRY_CODE", countryCode);
    }

    /**
     * Goes through getLocationBean, so with nothing stored it returns CN and persists the default.
     */
    public static String getCountryCode() {
        LocationBean locationBean = getLocationBean();
        return locationBean.getCountry_code();
    }

    public static void setSelectCountryCode(String countryCode) {
        PreferenceUtils.putString("LocationSP", "SELECT_COUNTRY_CODE", countryCode);
    }

    public static String getContinent() {
        LocationBean locationBean = getLocationBean();
        return locationBean.getContinent();
    }

    /**
     * 本地保存的所选国家代码
     */
    public static String getSelectCountryCode() {

        // Empty until a country is picked; CountryLocator treats empty as no selection.
        return PreferenceUtils.getString("LocationSP", "SELECT_COUNTRY_CODE", "");
    }
}
