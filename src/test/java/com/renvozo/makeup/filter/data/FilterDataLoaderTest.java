package com.renvozo.makeup.filter.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renvozo.makeup.bean.DaoTestSupport;
import com.renvozo.makeup.bean.MakeupFilter;
import com.renvozo.makeup.bean.dao.MakeupFilterRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The bundled filters (makeup_filter/filter.json) go into the database once, in file order. */
@RunWith(RobolectricTestRunner.class)
public class FilterDataLoaderTest {

    @Before
    public void freshDatabase() throws Exception {
        DaoTestSupport.dropSession();
    }

    @Test
    public void theBundledFiltersAreStoredOnceAndLaterChangesStay() {
        FilterDataLoader.loadFromAssets();

        assertTrue(FilterDataLoader.isParsed());
        List<MakeupFilter> stored = MakeupFilterRepository.getAll();
        assertEquals(2, stored.size());
        MakeupFilter warm = MakeupFilterRepository.findByFilterId("101");
        MakeupFilter cool = MakeupFilterRepository.findByFilterId("102");
        assertEquals(70, warm.getAlpha());
        assertTrue("file order", warm.getInsertOrder() < cool.getInsertOrder());

        warm.setAlpha(30);
        MakeupFilterRepository.update(warm);
        FilterDataLoader.loadFromAssets();

        assertEquals(2, MakeupFilterRepository.getAll().size());
        assertEquals(30, MakeupFilterRepository.findByFilterId("101").getAlpha());
    }
}
