/*
 * Turns a banner response into a BannerGroup and replaces the stored banners with it. The optional
 * arrays "index", "index_new" and "makeup" fill the first, third and second lists. Each list gets
 * its sort values and is filtered by app version. The makeup list also raises the new theme makeup
 * flag. Stored banners are rewritten only after all parsing succeeds, so a Gson syntax error
 * returns an empty group and leaves the repository as it was.
 */
package com.renvozo.makeup.api.dataanalysis;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeup.bean.Banner;
import com.renvozo.makeup.bean.BannerGroup;
import com.renvozo.makeup.bean.dao.BannerRepository;
import com.renvozo.makeup.thememakeup.support.ThemeMakeupPrefs;
import com.renvozo.makeup.util.AppVersionUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Banner Json 解析类
 *
 */

public class BannerDeserilizer implements JsonDeserializer<BannerGroup> {

    private static final String TAG = BannerDeserilizer.class.getSimpleName();

    /**
     * Gson entry point that passes straight to parse, which is public and can be called directly
     * with the same arguments.
     */
    @Override
    public BannerGroup deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return parse(json, typeOfT, context);
    }

    public BannerGroup parse(JsonElement json, Type typeOfT, JsonDeserializationContext context){

        // Only JSON objects and arrays pass this check. Null, primitive and JsonNull input throws
        // JsonParseException before anything is stored.
        if (json == null || TextUtils.isEmpty(json.toString()) || !(json.isJsonArray()||json.isJsonObject())) {
            throw new JsonParseException("can not parse a BannerBean object");
        }

        final BannerGroup bannerGroup = new BannerGroup();

        try {
            JsonObject jsObj = json.getAsJsonObject();
            // Each key is optional. A missing key leaves that list unset on the group, and the
            // save step below skips a null or empty list.
            if(jsObj.has("index")) {

                JsonArray bannersArray = jsObj.getAsJsonArray("index");

                List<Banner> firstBanners = new Gson().fromJson(bannersArray,
                        new TypeToken<List<Banner>>() {
                        }.getType());

                //进行sort赋值
                List<Banner> newFirstBanners = new ArrayList<Banner>();
                if(firstBanners != null && !firstBanners.isEmpty()) {
                    int size = firstBanners.size();
                    for (int i = 0; i < size; i++) {
                        // Sort is the position in the server array before filtering, so kept
                        // banners can have gaps. With three banners where the middle one is out of
                        // range, the kept sorts are 0 and 2.
                        firstBanners.get(i).setSort(i);
                        // Arguments go max version first, then min version. Banners outside the
                        // range are dropped but still used up a sort value.
                        if(AppVersionUtils.isVersionInRange(firstBanners.get(i).getMaxversion(), firstBanners.get(i).getMinversion())) {
                            newFirstBanners.add(firstBanners.get(i));
                        }
                    }

                }
                bannerGroup.setFirstBanners(newFirstBanners);
            }
            // The "index_new" array fills the third list and is saved under its own second
            // argument below.
            if(jsObj.has("index_new")) {

                JsonArray bannersArray = jsObj.getAsJsonArray("index_new");

                List<Banner> thirdBanners = new Gson().fromJson(bannersArray,
                        new TypeToken<List<Banner>>() {
                        }.getType());

                //进行sort赋值
                List<Banner> newThirdBanners = new ArrayList<Banner>();
                if(thirdBanners != null && !thirdBanners.isEmpty()) {
                    int size = thirdBanners.size();
                    for (int i = 0; i < size; i++) {
                        thirdBanners.get(i).setSort(i);
                        if(AppVersionUtils.isVersionInRange(thirdBanners.get(i).getMaxversion(), thirdBanners.get(i).getMinversion())) {
                            newThirdBanners.add(thirdBanners.get(i));
                        }
                    }
                }
                bannerGroup.setThirdBanners(newThirdBanners);
            }
            if(jsObj.has("makeup")) {
                JsonArray bannersArray = jsObj.getAsJsonArray("makeup");

                List<Banner> secondBanners = new Gson().fromJson(bannersArray,
                        new TypeToken<List<Banner>>() {
                        }.getType());

                //进行sort赋值
                List<Banner> newSecondBanners = new ArrayList<>();
                if(secondBanners != null && !secondBanners.isEmpty()) {
                    int size = secondBanners.size();
                    for (int i = 0; i < size; i++) {
                        Banner _banner = secondBanners.get(i);
                        _banner.setSort(i);
                        if(AppVersionUtils.isVersionInRange(_banner.getMaxversion(), _banner.getMinversion())) {
                            newSecondBanners.add(_banner);

                            //判断是否是新的主题妆
                            Banner oldBanner = BannerRepository.getBannerById(_banner.getId().longValue());
                            boolean bAddNew = oldBanner == null; //true为新增加的主题妆
                            // This code only ever sets the flag to true and never clears it.
                            // Reading it first skips a redundant write.
                            if(bAddNew && !ThemeMakeupPrefs.hasNewThemeMakeup()) {
                                ThemeMakeupPrefs.setHasNewThemeMakeup(true);
                            }
                        }
                    }
                }
                bannerGroup.setSecondBanners(newSecondBanners);
            }
        } catch (JsonSyntaxException e) {
            Debug.d(TAG, e);
            return new BannerGroup();
        }

        // Every stored banner is deleted before the rewrite. A list that is empty after version
        // filtering is not written back, so that list ends with no stored banners.
        BannerRepository.deleteAll();
        List<Banner> firstBanners = bannerGroup.getFirstBanners();
        if(firstBanners != null && firstBanners.size() > 0){
            // The second argument tells the lists apart in storage: 1 for "index", 4 for
            // "index_new" and 2 for "makeup".
            BannerRepository.replaceBanners(firstBanners, 1);
        }

        List<Banner> thirdBanners = bannerGroup.getThirdBanners();
        if(thirdBanners != null && thirdBanners.size() > 0){
            BannerRepository.replaceBanners(thirdBanners, 4);
        }

        List<Banner> secondBanners = bannerGroup.getSecondBanners();
        if(secondBanners != null && secondBanners.size() > 0){
            BannerRepository.replaceBanners(secondBanners, 2);
        }
        return bannerGroup;
    }
}
