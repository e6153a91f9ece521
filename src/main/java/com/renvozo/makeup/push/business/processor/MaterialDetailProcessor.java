/*
 * Looks up the materialid parameter as a locally stored theme makeup category and opens its detail
 * page above the material center. A missing, non-numeric, unknown or AR category falls back to the
 * material center alone, and so does one on the recommend tab. process returns true in every case,
 * so a fallback looks the same to callers as a detail launch. On an outer push, ClassSet is posted
 * and home is placed at the bottom of the stack.
 */
package com.renvozo.makeup.push.business.processor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeup.bean.ThemeMakeupCategory;
import com.renvozo.makeup.bean.dao.ThemeMakeupCategoryQuery;
import com.renvozo.makeup.event.ClassSet;
import com.renvozo.makeup.home.activity.MakeupMainActivity;
import com.renvozo.makeup.material.center.MaterialCenterActivity;
import com.renvozo.makeup.material.center.MaterialCenterExtra;
import com.renvozo.makeup.material.center.MaterialCenterTab;
import com.renvozo.makeup.material.center.detail.MaterialDetailActivity;
import com.renvozo.makeup.material.center.detail.MaterialDetailExtra;
import com.renvozo.makeup.material.center.MaterialCenterAnalytics.DownloadAnalytics.MakeupDetailsAnalytics;
import org.greenrobot.eventbus.EventBus;

public class MaterialDetailProcessor extends SchemeProcessor {

    private static final String LOG_TAG = "Debug_" + MaterialDetailProcessor.class.getSimpleName();

    /**
     * Builds the detail intent without a future result and logs a detail view for the category
     * before any activity starts.
     */
    private void openMaterialDetail(Activity activity, long categoryId, boolean isMakeup) {
        MaterialDetailExtra detailExtra = new MaterialDetailExtra();
        detailExtra.mPackageId = categoryId;
        // Grid style is on only for categories on the STYLE tab.
        detailExtra.mGridStyle = isMakeup;
        detailExtra.mStartWithFutureResult = false;
        Intent detailIntent = MaterialDetailActivity.createIntent(activity, detailExtra);
        MakeupDetailsAnalytics.logDetailsView(-1, categoryId);
        MaterialCenterExtra centerExtra = new MaterialCenterExtra();
        centerExtra.mFrom = MaterialCenterExtra.FROM_HOME;
        Intent centerIntent = MaterialCenterActivity.createIntent(activity, centerExtra);
        // On an outer push the center intent has no flags, so three new screens stack: home,
        // center, detail.
        if (isFromOuterPush(activity)) {
            //跳转首页 ——> 素材中心===》素材详情
            EventBus.getDefault().post(new ClassSet());
            activity.startActivities(new Intent[]{MakeupMainActivity.createIntent(activity, null), centerIntent, detailIntent});
        } else {
            //跳转素材中心=====>素材详情
            centerIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivities(new Intent[]{centerIntent, detailIntent});
        }
    }

    /**
     * Same launch as MaterialCenterProcessor, but without the entry event, and used for every
     * fallback in process.
     */
    private void openMaterialCenter(Activity activity) {
        MaterialCenterExtra extra = new MaterialCenterExtra();
        extra.mFrom = MaterialCenterExtra.FROM_HOME;
        Intent intent = MaterialCenterActivity.createIntent(activity, extra);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (isFromOuterPush(activity)) {
            //跳转首页==>素材中心
            EventBus.getDefault().post(new ClassSet());
            activity.startActivities(new Intent[]{MakeupMainActivity.createIntent(activity, null), intent});
        } else {
            activity.startActivity(intent);
        }
    }

    @Override
    public boolean process(Uri uri, Activity activity) {
        String categoryId = uri.getQueryParameter("materialid");
        // A missing parameter goes straight to the center.
        if (TextUtils.isEmpty(categoryId)) {
            Debug.c(LOG_TAG, "categoryId id illegal...categoryId=" + categoryId);
            openMaterialCenter(activity);//直接打开素材中心
        } else {
            long id = 0;
            try {
                // A value such as "abc" throws here, falls back to the center, and still returns
                // true.
                id = Long.parseLong(categoryId);
            } catch (NumberFormatException e) {
                Debug.c(LOG_TAG, "categoryId id illegal...categoryId=" + categoryId);
                openMaterialCenter(activity);
                return true;
            }
            // A null result means the id is not known locally, so the center opens instead.
            ThemeMakeupCategory category = ThemeMakeupCategoryQuery.findByCategoryId(id);
            if (category == null) {
                Debug.c(LOG_TAG, "category is not exist,categoryId=" + categoryId);
                openMaterialCenter(activity);//直接打开素材中心
            } else {
                //查询是否存在该属性,若存在,进入对应的分类下
                  MaterialCenterTab tab = MaterialCenterTab.getTab(category.getTabId());
                // For example, a non-AR category on STYLE opens the detail with grid style, and a
                // non-AR category on another non-recommend tab opens it without grid. An AR
                // category, or any category on RECOMMEND, opens the center.
                if (!category.getIsArCategory()&&tab!=MaterialCenterTab.RECOMMEND) {
                    boolean isMakeup = tab == MaterialCenterTab.STYLE;
                    openMaterialDetail(activity, id, isMakeup);//打开素材详情
                } else {
                    Debug.c(LOG_TAG, "category is illegal,isAcCategory=" + category.getIsArCategory() + ",belong tab=" + tab);
                    openMaterialCenter(activity);//直接打开素材中心
                }
            }
        }
        return true;
    }
}
