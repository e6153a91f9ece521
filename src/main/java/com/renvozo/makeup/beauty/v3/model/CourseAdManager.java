/*
 * Holds the course ads loaded from MaterialCourseAdRepository in one shared instance and finds the
 * ad for a makeup id. loadCourseAds must run first; until it does, or when the repository gives
 * back null or an empty list, findCourseAd returns null.
 */
package com.renvozo.makeup.beauty.v3.model;

import android.text.TextUtils;

import com.renvozo.makeup.bean.MaterialCourseAd;
import com.renvozo.makeup.bean.dao.MaterialCourseAdRepository;

import java.util.ArrayList;
import java.util.List;

public class CourseAdManager {

    private List<MaterialCourseAd> courseAds = new ArrayList<>();

    private CourseAdManager() {
    }

    public static CourseAdManager getInstance() {
        return CourseAdManagerHolder.instance;
    }

    /**
     * Returns the first match in list order; an empty or null id returns null at once.
     */
    public MaterialCourseAd findCourseAd(String makeupId) {
        MaterialCourseAd courseAd = null;
        if (TextUtils.isEmpty(makeupId)) {
            return null;
        }
        if (courseAds != null && courseAds.size() != 0) {
            for (MaterialCourseAd temp : courseAds) {
                if (makeupId.equals(temp.getMakeupId())) {
                    courseAd = temp;
                    break;
                }
            }
        }
        return courseAd;
    }

    public void loadCourseAds() {
        courseAds = MaterialCourseAdRepository.getAll();
    }

    private static class CourseAdManagerHolder {
        private static final CourseAdManager instance =
                new CourseAdManager();
    }
}
