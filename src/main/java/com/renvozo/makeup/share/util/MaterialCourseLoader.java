/*
 * Refreshes the stored material course ads from the share ad API, then has CourseAdManager reload
 * its ads whether the request succeeds or fails. On success the repository is cleared first. Each
 * returned bean that has a picture and a version range accepted by AppVersionUtils is then
 * converted to database entities and inserted or replaced.
 */
package com.renvozo.makeup.share.util;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeup.api.ApiCallback;
import com.renvozo.makeup.api.ShareAdApi;
import com.renvozo.makeup.bean.MaterialCourseAd;
import com.renvozo.makeup.bean.dao.MaterialCourseAdRepository;
import com.renvozo.makeup.beauty.v3.bean.MaterialCourseBean;
import com.renvozo.makeup.beauty.v3.model.CourseAdManager;
import com.renvozo.makeup.util.AppVersionUtils;

import java.util.ArrayList;
import java.util.List;

public class MaterialCourseLoader {
    public static void loadMaterialCourse() {
        ShareAdApi api = new ShareAdApi();
        api.loadShareAd(new ApiCallback<MaterialCourseBean>() {
            @Override
            public void onException(int httpCode, String apiCode, String msg) {
                // On failure nothing is deleted, so CourseAdManager reloads from the rows already
                // stored.
                super.onException(httpCode, apiCode, msg);
                CourseAdManager.getInstance().loadCourseAds();
            }

            @Override
            public void onListSuccess(int statusCode, @NonNull ArrayList<MaterialCourseBean> result) {
                super.onListSuccess(statusCode, result);
                Debug.debug("load material course end");
                // The table is cleared before the null check, so a null result also leaves it
                // empty before the reload.
                MaterialCourseAdRepository.deleteAll();
                if (result != null) {
                    Debug.debug("" + result.size());
                    for (MaterialCourseBean bean : result) {
                        // Beans with an empty pic or outside the version range add nothing; for
                        // example, a bean without a picture is skipped even if its versions match.
                        if (!TextUtils.isEmpty(bean.getPic())
                                && AppVersionUtils.isVersionInRange(bean.getMaxversion(), bean
                                .getMinversion())) {
                            Debug.debug("" + bean.getId());
                            List<MaterialCourseAd> courseAds = bean.convertToDBEntity();
                            // A null or empty conversion is not written.
                            if (courseAds != null && courseAds.size() > 0) {
                                MaterialCourseAdRepository.insertOrReplace(courseAds);
                            }
                        }
                    }
                }
                CourseAdManager.getInstance().loadCourseAds();
            }
        });
    }
}
