/*
 * Builds and sends GET requests for the try-on endpoints. Each loader fills a RequestParams,
 * mostly through a CommonParams chain, and appends it as query text to buildBaseUrl() plus an
 * endpoint path. It then passes that URL, a separate map holding app version fields and the
 * callback to requestWithFiles. buildSubjectUrl and buildT2Url only return URLs with short keys
 * and send nothing. In every query, the order of parameters follows the order of the calls that
 * add them.
 */
package com.renvozo.makeup.api;

import android.text.TextUtils;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeup.location.LocationCache;
import com.renvozo.makeup.util.LanguageUtils;

import java.util.HashMap;

/**
 * 试妆相关接口
 * 
 */
public class TryOnApi extends BaseApi {
    private String buildIndexUrl(int page) {
        RequestParams params = new RequestParams();
        // The query order is softid, lang, country_code, page, then version.
        new CommonParams(params).addSoftId().addLang().addCountryCode().addPage(page).addVersion();
        return buildBaseUrl().append("tryon/index").toString() + "?" + params.encode();
    }


    /**
     * id, l and c are put in that order, with l from the language setting and c from the cached
     * location. A null subjectId stays as a pair but is left out by encode.
     */
    public static final String buildSubjectUrl(String subjectId) {
        RequestParams params = new RequestParams();
        params.putString("id", subjectId);
        params.putString("l", LanguageUtils.getHttpLangParam());
        params.putString("c", LocationCache.getLocationBean().getCountry_code());
        return buildBaseUrl().append("s2").toString() + "?" + params.encode();
    }

    /**
     * i and j are added only when non-empty, and hideButton only when it is exactly 1. For
     * example, id 5, no path, hideButton 0 and isFemale true give i=5, l, c, then preview=1.
     */
    public static String buildT2Url(String id, String path, int hideButton, boolean isFemale) {
        RequestParams params = new RequestParams();
        if (!TextUtils.isEmpty(id)) {
            params.putString("i", id);
        }
        if (!TextUtils.isEmpty(path)) {
            params.putString("j", path);
        }
        params.putString("l", LanguageUtils.getHttpLangParam());
        params.putString("c", LocationCache.getLocationBean().getCountry_code());
        if (hideButton == 1) {
            params.putInt("hideButton", hideButton);
        }
        params.putInt("preview", isFemale ? 1 : 0);
        return buildBaseUrl().append("t2").toString() + "?" + params.encode();
    }

    /**
     * 获取中心数据
     */
    public void loadIndex(int page, ApiCallback callback) {
        String url = buildIndexUrl(page);

        // The app version fields go in this map, not in the query string, and are passed to
        // requestWithFiles with the URL.
        HashMap<String,String> params = new HashMap<String, String>();
        new AppVersionParams(params).addAppVersion();
         requestWithFiles(url, params, null, null, "GET", callback);
    }

    /**
     * 分页获取美妆更多界面数据
     */
    public void loadProductList(int page, ApiCallback callback,boolean isBeauty) {
        RequestParams params = new RequestParams();
        new CommonParams(params).addSoftId().addLang().addCountryCode().addPage(page).addVersion();
        params.putString("type", "new");
        // support_real is 1 for the beauty list and 0 otherwise. It always follows type=new in the
        // query.
        if (isBeauty){
            params.putInt("support_real" , 1);
        } else {
            params.putInt("support_real" , 0);
        }

        String url = buildBaseUrl().append("tryon/product/lists").toString() + "?" + params.encode();
        Debug.a("DZB", url);
        HashMap<String,String> map = new HashMap<>();
        new AppVersionParams(map).addAppVersion();
        requestWithFiles(url, map, null, null, "GET", callback);
    }

    /**
     * 获取更多品牌界面数据
     *
     * @param id 品牌ID
     * @param page 页码
     */
    public void loadBrandDetail(long id,int page, ApiCallback callback) {
    	RequestParams params = new RequestParams();
        // Here version comes before country_code and page, and id is appended last.
        new CommonParams(params).addSoftId().addLang().addVersion().addCountryCode().addPage(page);
        params.putLong("id", id);

        String url = buildBaseUrl().append("tryon/brand/detail").toString() + "?" + params.encode();
        Debug.a("DZB", url);
        HashMap<String,String> map = new HashMap<>();
        new AppVersionParams(map).addAppVersion();
        requestWithFiles(url, map, null, null, "GET", callback);

    }

    /**
     * 获取商品详情
     * 
     * @param id 商品id
     */
    public void loadProductDetail(long id,  ApiCallback callback) {
        RequestParams params = new RequestParams();
        new CommonParams(params).addSoftId().addLang().addCountryCode().addVersion();
        params.putLong("id", id);

        String url = buildBaseUrl().append("tryon/product/detail").toString() + "?" + params.encode();
        Debug.a("DZB", url);
        HashMap<String,String> map = new HashMap<>();
        new AppVersionParams(map).addAppVersion();
        requestWithFiles(url, map, null, null, "GET", callback);
    }


    /**
     * 获取品牌列表
     */
    public void loadBrandList(ApiCallback callback) {
        RequestParams params = new RequestParams();
        // This query has no page. Its order is country_code, lang, softid, then version.
        new CommonParams(params).addCountryCode().addLang().addSoftId().addVersion();

        String url = buildBaseUrl().append("tryon/brand/lists").toString() + "?" + params.encode();
        Debug.a("DZB", url);
        HashMap<String,String> map = new HashMap<>();
        new AppVersionParams(map).addAppVersion();
        requestWithFiles(url, map, null, null, "GET", callback);
    }


    /**
     * 获取热卖商品界面的商品列表数据
     */
    public void loadHotProducts(int page, ApiCallback callback) {
        RequestParams params = new RequestParams();
        new CommonParams(params).addSoftId().addLang().addCountryCode().addPage(page).addVersion();
        // The path is the same as in loadProductList, but with type=hot and no support_real.
        params.putString("type", "hot");

        String url = buildBaseUrl().append("tryon/product/lists").toString() + "?" + params.encode();
        Debug.a("DZB", url);
        HashMap<String,String> map = new HashMap<>();
        new AppVersionParams(map).addAppVersion();
        requestWithFiles(url, map, null, null, "GET", callback);
    }


    /**
     * 商品开关
     */
    public void loadSwitches(ApiCallback callback){
        RequestParams params = new RequestParams();
        new CommonParams(params).addSoftId().addLang().addCountryCode().addVersion();

        // Same common fields as loadProductDetail but without an id.
        String url = buildBaseUrl().append("tryon/get_switches").toString() + "?" + params.encode();
        HashMap<String,String> map = new HashMap<>();
        new AppVersionParams(map).addAppVersion();
        requestWithFiles(url, map, null, null, "GET", callback);
    }

}
