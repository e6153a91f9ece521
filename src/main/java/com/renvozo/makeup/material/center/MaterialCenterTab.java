/*
 * Enumerates the material center tabs, each with a stable id, a title string resource and a list
 * layout style, and decides from the cached country code which tabs are shown. locationValues
 * returns all five tabs when the country is in the brand list, and otherwise a four-tab array
 * without BRAND. Callers index pages, titles and fragments by position in that array, so a tab's
 * position and id can differ.
 */
package com.renvozo.makeup.material.center;

import android.support.annotation.StringRes;

import com.renvozo.makeup.R;
import com.renvozo.makeup.location.LocationCache;

/**
 *  素材中心上方的Tab分类
 */
public enum MaterialCenterTab {

    /** 推荐 = 0 */
    RECOMMEND(0, R.string.home_makeup_recommend, null),
    /** 风格 = 1 */
    STYLE(1, R.string.material_center_tab_title_style, LayoutStyle.GRID),
    /** 大片 = 2 */
    FILM(2, R.string.material_center_tab_title_film, LayoutStyle.LINEAR),
    /** 品牌 = 3 */
    BRAND(3, R.string.material_center_tab_title_brand, LayoutStyle.LINEAR),
    /**明星 = 4*/
    STAR(4, R.string.material_center_tab_title_star, LayoutStyle.GRID);

    private int mId;
    private LayoutStyle mLayoutStyle;

    @StringRes
    private int mTitle;

    MaterialCenterTab(int id, int title, LayoutStyle layoutStyle) {
        mId = id;
        mTitle = title;
        mLayoutStyle = layoutStyle;
    }

    /**
     * A linear search by id; an unknown id falls back to RECOMMEND rather than null, so getTab(9)
     * returns RECOMMEND.
     */
    public static MaterialCenterTab getTab(int tabId) {
        for (MaterialCenterTab tab : values()) {
            if (tab.getId() == tabId) {
                return tab;
            }
        }
        return RECOMMEND;
    }

    /***
     * 当前国家是否显示品牌Tab
     * @return true:显示 false:不显示
     */
    public static boolean isIncludeBrandTab() {
        String countryCode = LocationCache.getCountryCode();
        for (String code : INCLUDE_BRAND_COUNTRIES_CODE) {
            // The comparison ignores case, so a lower-case code still matches, and a null country
            // code matches nothing.
            if (code.equalsIgnoreCase(countryCode)) {
                return true;
            }
        }
        return false;
    }

    /** 在这些国家内才有品牌TAB */
    private static String[] INCLUDE_BRAND_COUNTRIES_CODE =
            {"CN", "HK", "JP", "KR", "TH", "ID", "SG", "US", "GB"};

    /**
     * The array is built on first need and reused, but the choice between it and values() is made
     * again on every call, so the result follows the current country code.
     */
    private static MaterialCenterTab[] mExcludeBrandTabs;

    public static MaterialCenterTab[] locationValues() {
        if (isIncludeBrandTab()) {
            return values();
        } else {
            if (mExcludeBrandTabs == null) {
                mExcludeBrandTabs = new MaterialCenterTab[]{RECOMMEND, STYLE, FILM, STAR};
            }
            return mExcludeBrandTabs;
        }
    }

    public int getId() {
        return mId;
    }

    public LayoutStyle getLayoutStyle() {
        return mLayoutStyle;
    }

    @StringRes
    public int getTitle() {
        return mTitle;
    }

    /**
     * Tab中列表的展现形式
     */
    public enum LayoutStyle {
        /** 线性布局 */
        LINEAR,
        /** 格子布局 */
        GRID
    }

}
