package com.renvozo.makeup.share.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renvozo.makeup.bean.DaoTestSupport;
import com.renvozo.makeup.bean.MaterialCourseAd;
import com.renvozo.makeup.bean.dao.MaterialCourseAdRepository;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import server.LocalServer;

/**
 * The course ads of the share page, preloaded at start: the server's ads with a picture are stored,
 * one row per look they belong to; a failed request keeps what is stored.
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialCourseLoaderTest {

    @Before
    public void setUp() throws Exception {
        DaoTestSupport.dropSession();
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    private static List<MaterialCourseAd> waitForAds(int count) throws InterruptedException {
        List<MaterialCourseAd> ads = MaterialCourseAdRepository.getAll();
        for (int i = 0; i < 250 && ads.size() != count; i++) {
            Thread.sleep(20);
            ads = MaterialCourseAdRepository.getAll();
        }
        return ads;
    }

    @Test
    public void theServersAdsWithAPictureAreStored() throws Exception {
        LocalServer.start();
        MaterialCourseLoader.loadMaterialCourse();
        List<MaterialCourseAd> ads = waitForAds(1);
        assertEquals(1, ads.size());
        assertEquals("3001", ads.get(0).getMakeupId());
        assertEquals(41, (int) ads.get(0).getId());
    }

    @Test
    public void aFailedRequestKeepsTheStoredAds() throws Exception {
        LocalServer.start();
        MaterialCourseLoader.loadMaterialCourse();
        assertEquals(1, waitForAds(1).size());
        LocalServer.stop();
        MaterialCourseLoader.loadMaterialCourse();
        Thread.sleep(500);
        assertTrue(MaterialCourseAdRepository.getAll().size() == 1);
    }
}
