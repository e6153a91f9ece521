/*
 * Loads the bundled theme makeup data and builds asset paths for the bundled thumbnails.
 * parseLocalData reads the makeup.json asset and turns it into category beans with Gson. It hands
 * them to ThemeMakeupDataSaver and then records in ThemeMakeupPrefs that the parse is done, so
 * later calls return at once. getThumbnailPath picks a region folder under
 * theme_makeup/thumbnails.
 */
package com.renvozo.makeup.thememakeup.support;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renvozo.library.util.io.FileUtils;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.location.RegionUtils;
import com.renvozo.makeup.thememakeup.api.ThemeMakeupCategoryBean;
import com.renvozo.makeup.thememakeup.api.ThemeMakeupDataSaver;
import com.renvozo.makeup.util.GsonUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 美妆数据加载处理类
 */
public class ThemeMakeupDataLoader {

    /**
     * Set while a parse is running so that a second parse is not started until this one finishes;
     * unlike the prefs flag it lives only in memory.
     */
    private static boolean loading;

    /**
     * 获取美妆缩略图路径
     */
    public static String getThumbnailPath(String makeupId) {
        // Overseas regions map to the asia folder and all others to europe, e.g. id 42 outside an
        // overseas region gives theme_makeup/thumbnails/europe/42.jpg.
        String abDir = RegionUtils.isOverseasRegion()
                ? "theme_makeup/thumbnails/asia/" : "theme_makeup/thumbnails/europe/";
        return abDir + makeupId + ".jpg";
    }

    /**
     * 本地数据是否已被解析
     */
    public static boolean isLocalParsed() {
        return ThemeMakeupPrefs.isLocalParsed();
    }

    /**
     * 解析 assets/theme_makeup/makeup.json 并保存
     */
    public static void parseLocalData() {
        if (!isLocalParsed() && !loading) {
            loading = true;

            InputStream is = null;
            try {
                is = FileUtils.openAsset(MakeupApplication.getCurrentApplication(), "theme_makeup/makeup.json");
                String content = FileUtils.readText(is);
                List<ThemeMakeupCategoryBean> beanList =
                        GsonUtils.fromJsonList(content, ThemeMakeupCategoryBean.class);
                ThemeMakeupDataSaver.saveCategories(beanList);
                // The flag is set only after saving succeeds, so an IOException leaves it false
                // and the next call tries again.
                ThemeMakeupPrefs.setLocalParsed(true);
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            } finally {
                // Runs on every exit, including exceptions not caught above, so the stream is
                // closed and the loading flag cannot stay set.
                FileUtils.closeQuietly(is);
                loading = false;
            }
        }
    }
}
