/*
 * Applies a user-chosen country on a background executor. It rewrites the cached location, clears
 * region-dependent settings, reloads online content, rebinds push to the new code, posts a
 * CountryPlaceholder event and finally re-runs the IP country lookup. All steps run in order
 * inside one runnable, so each reload sees the new location.
 */
package com.renvozo.makeup.location;

import com.renvozo.countrylocation.LocationBean;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.bean.Country;
import com.renvozo.makeup.beauty.v3.material.ModelAlbumManager;
import com.renvozo.makeup.camera.common.util.CameraPreferences;
import com.renvozo.makeup.camera.realtime.ar.settings.ArCameraSettings;
import com.renvozo.makeup.home.util.MainPopPrefs;
import com.renvozo.makeup.material.download.core.MaterialDownloadManager;
import com.renvozo.makeup.setting.country.CountryPlaceholder;
import com.renvozo.makeup.share.util.MaterialCourseLoader;
import com.renvozo.makeup.startup.preload.OnlineDataLoader;
import com.renvozo.makeup.startup.preload.ThemeMakeupPreloader;
import com.renvozo.makeup.thememakeup.manager.ThemeMakeupManager;
import com.renvozo.makeup.util.MaterialCodeUtil;
import com.renvozo.makeup.util.ParserConfigUtil;
import com.renvozo.makeupcore.util.ExecutorUtil;
import com.renvozo.pushkit.sdk.MeituPush;

import org.greenrobot.eventbus.EventBus;

public class CountrySwitcher {
    public static void switchCountry(final Country country) {
        ExecutorUtil.execute(new Runnable() {
            @Override
            public void run() {
                // Read before the cache is rewritten, so it reflects the old continent.
                boolean prevAsiaState = RegionUtils.isAsiaLocation();

                // Clearing this flag lets the refreshUserCountry call at the end send a new lookup
                // instead of returning early.
                LocationCache.setChangeCountryReIp(false);
                LocationCache.setSelectCountryCode(country.getCode());
                // saveLocation writes only while this flag is false, so without this reset the new
                // country would be ignored. saveLocation sets the flag back to true.
                LocationCache.setHasGotLocation(false);
                LocationCache.saveLocation(new LocationBean(country.getContinentCode(),
                        "", country.getContinent(), country.getCode(), "", country.getName(), ""));

                MaterialCodeUtil.resetMaterialCode();

                // Example: moving from continent code 1 to any other code flips the result, and
                // both stored beauty value sets are cleared.
                boolean asiaStateChanged = prevAsiaState != RegionUtils.isAsiaLocation();
                if (asiaStateChanged) {
                    CameraPreferences.clearBeautyValues();
                    ArCameraSettings.clearBeautyValues();
                }

                MainPopPrefs.clearPopTexts();
                OnlineDataLoader.loadMainPop();
                ModelAlbumManager.setCopyOnlineFlag(0);
                OnlineDataLoader.loadOnlineModels();

                ThemeMakeupManager.getInstance().clearSelectedIds();
                ThemeMakeupPreloader themeMakeupPreloader = new ThemeMakeupPreloader();
                ParserConfigUtil.setParserLocalPart(false);
                // Pending material downloads are cancelled before theme makeup is refreshed and
                // reloaded.
                MaterialDownloadManager.getInstance().cancelAll();
                themeMakeupPreloader.refreshThemeMakeup(false);
                themeMakeupPreloader.loadThemeMakeup();

                MaterialCourseLoader.loadMaterialCourse();

                MeituPush.bindCountry(MakeupApplication.getCurrentApplication(), country.getCode());

                EventBus.getDefault().post(new CountryPlaceholder());

                // Runs last so the lookup sends the newly stored selection code.
                CountryLocator.refreshUserCountry();
            }
        });
    }
}
