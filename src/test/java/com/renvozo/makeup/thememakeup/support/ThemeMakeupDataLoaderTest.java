package com.renvozo.makeup.thememakeup.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.renvozo.makeup.bean.DaoTestSupport;
import com.renvozo.makeup.bean.ThemeMakeupCategory;
import com.renvozo.makeup.thememakeup.manager.ThemeMakeupManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The bundled looks (theme_makeup/makeup.json) become a category with its look, once. */
@RunWith(RobolectricTestRunner.class)
public class ThemeMakeupDataLoaderTest {

    @Before
    public void freshDatabase() throws Exception {
        DaoTestSupport.dropSession();
    }

    private static ThemeMakeupCategory daily() {
        List<ThemeMakeupCategory> all = ThemeMakeupManager.getInstance().getAllCategories();
        for (ThemeMakeupCategory category : all) {
            if (category.getCategoryId() == 1001) {
                return category;
            }
        }
        return null;
    }

    @Test
    public void theBundledCategoryIsStoredWithItsLookOnce() {
        assertFalse(ThemeMakeupDataLoader.isLocalParsed());

        ThemeMakeupDataLoader.parseLocalData();

        assertTrue(ThemeMakeupDataLoader.isLocalParsed());
        ThemeMakeupCategory daily = daily();
        assertNotNull(daily);
        assertEquals("Daily", daily.getName());
        assertEquals(1, daily.getConcreteList().size());

        ThemeMakeupDataLoader.parseLocalData();
        assertEquals(1, daily().getConcreteList().size());
    }
}
