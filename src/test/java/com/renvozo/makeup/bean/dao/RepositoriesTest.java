package com.renvozo.makeup.bean.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.makeup.bean.Banner;
import com.renvozo.makeup.bean.DaoTestSupport;
import com.renvozo.makeup.bean.EyeBrow;
import com.renvozo.makeup.bean.MakeupFilter;
import com.renvozo.makeup.bean.NativeOnlineBean;
import com.renvozo.makeup.bean.ShadeBean;
import com.renvozo.makeup.bean.ToolColorShape;
import com.renvozo.makeup.beauty.trymakeup.bean.ToolColorShapeBean;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The repositories' rules: what is replaced, filtered, kept and returned. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class RepositoriesTest {

    @Before
    @After
    public void dropSession() throws Exception {
        DaoTestSupport.dropSession();
    }

    @Test
    public void aStoredBinsPackageWinsAndANewMd5ResetsItsDownloadState() throws Exception {
        NativeOnlineBean first = new NativeOnlineBean(1, "a.zip", "md5-a", "a", 0, 5);
        assertSame(first, NativeOnlineBeanRepository.saveOrUpdate(5, first));
        NativeOnlineBeanRepository.setDownStatus(5, 1);

        NativeOnlineBean newer = new NativeOnlineBean(2, "b.zip", "md5-b", "b", 0, 5);
        NativeOnlineBean kept = NativeOnlineBeanRepository.saveOrUpdate(5, newer);

        assertEquals("md5-a", kept.getMd5());
        DaoTestSupport.dropSession();
        NativeOnlineBean stored = NativeOnlineBeanRepository.findByCategoryId(5);
        assertEquals("md5-a", stored.getMd5());
        assertEquals(0, stored.getDownStatus());
        assertNull(NativeOnlineBeanRepository.findByCategoryId(6));
    }

    @Test
    public void shadesOfAProductAreReplacedAndOnlyActiveOnesReset() throws Exception {
        ShadeBeanRepository.replaceByPid("10", Arrays.asList(shade("10", "c1", 1), shade("10", "c2", 0)));
        ShadeBeanRepository.replaceByPid("20", Arrays.asList(shade("20", "c3", 1)));
        ShadeBeanRepository.replaceByPid("10", Arrays.asList(shade("10", "c4", 1), shade("10", "c5", 1)));

        assertNull(ShadeBeanRepository.findByColorId("c1"));
        assertEquals(2, ShadeBeanRepository.resetStates("10", 0).size());
        DaoTestSupport.dropSession();
        assertEquals(0, ShadeBeanRepository.findByPid("10").size());
        assertEquals(0, ShadeBeanRepository.findByColorId("c4").getState());
        assertEquals(1, ShadeBeanRepository.findByPid("20").size());
    }

    @Test
    public void colourBlocksCarryTheirEyebrowsAndAnUpdateMakesThemActive() throws Exception {
        ToolColorShapeQuery.replaceByPid("7", Arrays.asList(colorShape("7", 12, 1), colorShape("7", 13, 0)));
        ToolColorShapeEyebrowQuery.buildFromEyebrows("7", "12", Arrays.asList(eyebrow(100, 40, 50)));

        List<ToolColorShapeBean> active = ToolColorShapeQuery.listBeansByPid("7");
        assertEquals(1, active.size());
        assertEquals("12", active.get(0).getColor_id());
        assertEquals(40, active.get(0).getEyebrowBeenList().get(0).getIntensity());

        ToolColorShapeBean update = ToolColorShapeQuery.findBean("7", "13");
        update.setColor("#ff0000");
        ToolColorShapeQuery.updateFromBean(update);
        DaoTestSupport.dropSession();
        assertEquals(2, ToolColorShapeQuery.listActiveByPid("7").size());
        assertEquals("#ff0000", ToolColorShapeQuery.findBean("7", "13").getColor());
    }

    @Test
    public void bannersAreReplacedPerTypeAndReadInSortOrder() {
        BannerRepository.replaceBanners(Arrays.asList(banner(1, 1, 1), banner(2, 1, 0)), 1);
        BannerRepository.replaceBanners(Arrays.asList(banner(3, 2, 0)), 2);
        BannerRepository.replaceBanners(Arrays.asList(banner(4, 1, 0)), 1);

        List<Banner> type1 = BannerRepository.getBannersByType(1);
        assertEquals(1, type1.size());
        assertEquals(Long.valueOf(4), type1.get(0).getId());
        assertEquals(1, BannerRepository.getBannersByType(2).size());
        assertNull(BannerRepository.getBannerById(1));

        BannerRepository.deleteAll();
        assertEquals(0, BannerRepository.getBannersByType(2).size());
    }

    @Test
    public void filtersComeInInsertOrderAndKeepAnUpdatedAlpha() throws Exception {
        MakeupFilterRepository.insertOrReplace(Arrays.asList(new MakeupFilter("f2", null, "b", 60, null, 2),
                new MakeupFilter("f1", null, "a", 70, null, 1)));
        MakeupFilter filter = MakeupFilterRepository.findByFilterId("f2");
        filter.setUserAlpha(30);
        MakeupFilterRepository.update(filter);

        DaoTestSupport.dropSession();
        List<MakeupFilter> all = MakeupFilterRepository.getAll();
        assertEquals("f1", all.get(0).getFilterId());
        assertEquals(Integer.valueOf(30), all.get(1).getUserAlpha());
        assertNull(MakeupFilterRepository.findByFilterId(""));
    }

    private static ShadeBean shade(String pid, String colorId, int state) {
        ShadeBean shade = new ShadeBean();
        shade.setPid(pid);
        shade.setColor_id(colorId);
        shade.setState(state);
        return shade;
    }

    private static ToolColorShape colorShape(String pid, long colorId, int state) {
        ToolColorShape shape = new ToolColorShape();
        shape.setPid(pid);
        shape.setColor_id(colorId);
        shape.setState(state);
        return shape;
    }

    private static EyeBrow eyebrow(long id, int intensity, int preIntensity) {
        EyeBrow eyeBrow = new EyeBrow();
        eyeBrow.setId(id);
        eyeBrow.setIntensity(intensity);
        eyeBrow.setPre_intensity(preIntensity);
        return eyeBrow;
    }

    private static Banner banner(long id, int type, int sort) {
        Banner banner = new Banner();
        banner.setId(id);
        banner.setBanner_type(type);
        banner.setSort(sort);
        return banner;
    }
}
