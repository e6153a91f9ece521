package com.renvozo.makeup.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.bean.dao.ThemeMakeupConcreteQuery;

import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start (MakeupApplication's init tasks, ApplicationPresenter.loadDataBeans) opens the
 * "beautymakeup" database; the repositories the app calls store their records there and read them
 * back from the file.
 */
@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {

    @After
    public void tearDown() throws Exception {
        DaoTestSupport.dropSession();
    }

    @Test
    public void theStartedAppStoresAndReadsRecordsThroughItsRepositories() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MakeupApplication);
        assertTrue(app.getDatabasePath("beautymakeup").exists());

        Brand brand = new Brand();
        brand.setBrand_id(7);
        brand.setName("Lancome");
        DaoManager.replaceBrands(0, Collections.singletonList(brand));
        ThemeMakeupConcrete concrete = new ThemeMakeupConcrete();
        concrete.setMakeupId("m1");
        concrete.setName("Pink");
        concrete.setCategoryId(3);
        ThemeMakeupConcreteQuery.saveConcretes(Collections.singletonList(concrete));

        // a new session reads from the file, not from the first session's cache
        DaoTestSupport.dropSession();
        List<Brand> brands = DaoManager.queryBrands(0);
        assertEquals(1, brands.size());
        assertEquals("Lancome", brands.get(0).getName());
        assertEquals("Pink", ThemeMakeupConcreteQuery.findByMakeupId("m1").getName());
        assertEquals(1, ThemeMakeupConcreteQuery.listByCategoryId(3).size());
    }
}
