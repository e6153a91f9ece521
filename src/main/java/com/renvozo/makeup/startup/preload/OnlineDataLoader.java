/*
 * Starts two startup network requests, each gated by a check on the current application plus
 * LocationCache.hasGotLocation(), so neither is sent before a location is cached. loadMainPop
 * fetches a custom path and only logs the response text. loadOnlineModels fetches the model list
 * and hands at most one album URL to ModelAlbumManager for download. Both methods are static, keep
 * no state of their own, and act on results only inside their callbacks.
 */
package com.renvozo.makeup.startup.preload;

import android.app.Application;
import android.support.annotation.NonNull;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeup.api.ApiCallback;
import com.renvozo.makeup.api.CustomPathApi;
import com.renvozo.makeup.api.ModelApi;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.bean.ModelBean;
import com.renvozo.makeup.bean.ResultModelBean;
import com.renvozo.makeup.beauty.v3.material.ModelAlbumManager;
import com.renvozo.makeup.location.LocationCache;
import com.renvozo.makeup.util.AppVersionUtils;

import java.util.List;

/**
 * 请求线上数据
 */
public class OnlineDataLoader {

    public static void loadMainPop() {
        Application application = MakeupApplication.getCurrentApplication();
        if (com.renvozo.library.util.e.a_2.a(application) && LocationCache.hasGotLocation()) {
            CustomPathApi api = new CustomPathApi();
            api.loadCustomPath(new ApiCallback() {
                @Override
                public void parseResponse(int statusCode, String text) {
                    super.parseResponse(statusCode, text);
                    Debug.c("hsl","loadMainPop=====text===="+text);
                }

                // The result is cast to String and passed to parseResponse, so this path ends in
                // the same logging as a raw response.
                @Override
                public void handleResult(int statusCode, Object result) {
                    parseResponse(statusCode, (String) result);
                }
            });
        }
    }

    public static void loadOnlineModels() {
        Application application = MakeupApplication.getCurrentApplication();
        if (com.renvozo.library.util.e.a_2.d(application) && LocationCache.hasGotLocation()) {
            // Skipped only when the copy flag is 2 and the cached model album is current.
            if (ModelAlbumManager.getCopyOnlineFlag() != 2
                    || ModelAlbumManager.isModelCacheStale(ModelAlbumManager.albumModelDir)) {
                ModelApi modelApi = new ModelApi();
                modelApi.loadModels(new ApiCallback<ResultModelBean>() {
                    @Override
                    public void onSuccess(int statusCode, @NonNull ResultModelBean resultModelBean) {
                        // This guard runs despite the @NonNull annotation, so a null body ends the
                        // callback without any download.
                        if (resultModelBean == null) {
                            return;
                        }
                        // Any code other than 1 is ignored without logging; only code 1 reaches
                        // the model list.
                        if (resultModelBean.getCode() == 1) {
                            Debug.c("Debug_","OnlineModelApi  success==="+resultModelBean);
                            List<ModelBean> modelBeans = resultModelBean.getData();
                            if (modelBeans != null) {
                                for (ModelBean modelBean : modelBeans) {
                                    // The maximum version is passed first. The loop stops at the
                                    // first bean in range: with beans A (out of range), B and C
                                    // (both in range), only B's URL is downloaded.
                                    if (AppVersionUtils.isVersionInRange(modelBean.getMaxversion(), modelBean.getMinversion())) {
                                        ModelAlbumManager.downloadModelAlbum(modelBean.getUrl());
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onException(int statusCode, String statusName, String text) {
                        super.onException(statusCode, statusName, text);
                        Debug.c("Debug_","OnlineModelApi  failure===statusCode=="+statusCode+"=text="+text);
                    }
                });
            }
        }
    }

}
