package com.renvozo.makeup.material.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.renvozo.makeup.AppDriver;
import com.renvozo.makeup.R;
import com.renvozo.makeup.bean.DaoTestSupport;
import com.renvozo.makeup.bean.ThemeMakeupCategory;
import com.renvozo.makeup.bean.ThemeMakeupConcrete;
import com.renvozo.makeup.bean.dao.ThemeMakeupCategoryQuery;
import com.renvozo.makeup.bean.dao.ThemeMakeupConcreteQuery;
import com.renvozo.makeup.home.activity.MakeupMainActivity;
import com.renvozo.makeup.material.center.detail.MaterialDetailActivity;
import com.renvozo.makeup.material.download.core.CategoryManager;
import com.renvozo.makeup.material.download.core.MaterialDownloadStatus;
import com.renvozo.makeup.thememakeup.ThemeMakeupExtra;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.LocalServer;

import java.util.Collections;
import java.util.List;

/**
 * The material centre: one page per tab, the style tab listing the stored looks of its categories;
 * a look chosen for the editor is handed back to it; a pull on the list refreshes it from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialCenterActivityTest {

    @Before
    public void setUp() throws Exception {
        DaoTestSupport.dropSession();
        ThemeMakeupCategory category = new ThemeMakeupCategory();
        category.setCategoryId(301);
        category.setName("Spring looks");
        category.setTabId(MaterialCenterTab.STYLE.getId());
        ThemeMakeupCategoryQuery.saveCategories(Collections.singletonList(category));
        for (String id : new String[]{"3001", "3002"}) {
            ThemeMakeupConcrete concrete = new ThemeMakeupConcrete();
            concrete.setMakeupId(id);
            concrete.setCategoryId(301);
            concrete.setName("Look " + id);
            ThemeMakeupConcreteQuery.saveConcretes(Collections.singletonList(concrete));
        }
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    @Test
    public void opensWithItsTabsAndListsTheStyleLooks() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        MaterialCenterExtra extra = new MaterialCenterExtra();
        extra.mFrom = MaterialCenterExtra.FROM_HOME;
        Intent intent = MaterialCenterActivity.createIntent(home, extra);
        MaterialCenterActivity activity = Robolectric.buildActivity(MaterialCenterActivity.class, intent).setup().get();

        ViewPager pager = (ViewPager) activity.findViewById(R.id.material_center_vp);
        assertEquals(MaterialCenterTab.locationValues().length, pager.getAdapter().getCount());

        List<ThemeMakeupCategory> style = CategoryManager.getInstance().loadCategoriesByType(MaterialCenterTab.STYLE.getId());
        assertEquals(1, style.size());
        assertEquals(2, style.get(0).getConcreteList().size());
    }

    @Test
    public void aLookChosenForTheEditorIsHandedBack() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        MaterialCenterActivity activity = Robolectric.buildActivity(MaterialCenterActivity.class,
                MaterialCenterActivity.createIntent(caller, new MaterialCenterExtra())).setup().get();
        MaterialCenterActivity.returnThemeMakeup(activity, 301, "3002");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ThemeMakeupExtra back = shadowOf(activity).getResultIntent().getParcelableExtra(ThemeMakeupExtra.class.getSimpleName());
        assertEquals(301, back.mCategoryId);
        assertEquals("3002", back.mMakeupId);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aStyleCategoryOpensAsAGridWhoseDownloadedLookGoesToTheCamera() {
        ThemeMakeupConcrete worn = ThemeMakeupConcreteQuery.findByMakeupId("3002");
        worn.setDownloadStatus(MaterialDownloadStatus.FINISHED.getValue());
        ThemeMakeupConcreteQuery.updateConcrete(worn);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        MaterialCenterExtra extra = new MaterialCenterExtra();
        extra.mFrom = MaterialCenterExtra.FROM_HOME;
        MaterialCenterActivity center = Robolectric.buildActivity(MaterialCenterActivity.class,
                MaterialCenterActivity.createIntent(home, extra)).setup().get();
        center.openMaterialDetail(ThemeMakeupCategoryQuery.findByCategoryId(301), MaterialCenterTab.STYLE.getId());

        Intent detail = shadowOf(center).getNextStartedActivity();
        assertEquals(MaterialDetailActivity.class.getName(), detail.getComponent().getClassName());
        MaterialDetailActivity activity = Robolectric.buildActivity(MaterialDetailActivity.class, detail).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Spring looks", ((TextView) activity.findViewById(R.id.group_name)).getText().toString());
        RecyclerView looks = (RecyclerView) activity.findViewById(R.id.material_detail_rv);
        assertEquals(2, looks.getAdapter().getItemCount());

        looks.measure(0, 0);
        looks.layout(0, 0, 320, 1000);
        RecyclerView.ViewHolder item = looks.findViewHolderForAdapterPosition(1);
        assertNotNull(item);
        item.itemView.findViewById(R.id.package_download_iv).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertNotNull(camera);
        assertTrue(camera.getComponent().getClassName().startsWith("com.renvozo.makeup.camera."));
    }

    /**
     * From the launcher (the start prepares the bundled looks while the server can't be reached),
     * then the app's link to the material centre: the user pulls its list down, and the looks are
     * refreshed from the server.
     */
    @Test
    public void pullingTheListDownRefreshesItFromTheServer() {
        AppDriver driver = new AppDriver();
        assertNotNull(driver.launch(MakeupMainActivity.class, 30000));
        driver.start(new Intent(Intent.ACTION_VIEW, Uri.parse("makeup://materialcenter")));
        Activity center = driver.runUntilOnTop(MaterialCenterActivity.class, 20000);
        LocalServer.start();

        SwipeRefreshLayout pull = (SwipeRefreshLayout) center.findViewById(R.id.material_center_srl);
        // The finger comes while the device runs (its display on).
        new Handler(Looper.getMainLooper()).post(() -> AppDriver.pullDown(pull, 100, 100, 400));
        AppDriver.idle();
        assertTrue(pull.isRefreshing());

        assertTrue(AppDriver.idleUntil(() -> !pull.isRefreshing(), 10000));
        assertEquals("Rose", ThemeMakeupConcreteQuery.findByMakeupId("3001").getName());
        assertEquals("Two light looks for spring", ThemeMakeupCategoryQuery.findByCategoryId(301).getDescription());
    }
}
