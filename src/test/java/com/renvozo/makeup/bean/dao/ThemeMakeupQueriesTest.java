package com.renvozo.makeup.bean.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.makeup.bean.DaoTestSupport;
import com.renvozo.makeup.bean.ThemeMakeupCategory;
import com.renvozo.makeup.bean.ThemeMakeupConcrete;
import com.renvozo.makeup.bean.ThemeMakeupConcreteConfig;
import com.renvozo.makeup.bean.ThemeMakeupMaterial;
import com.renvozo.makeup.bean.ThemeMakeupWeight;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The theme makeup queries: AR filter, orders, groups and the relations they rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ThemeMakeupQueriesTest {

    @Before
    @After
    public void dropSession() throws Exception {
        DaoTestSupport.dropSession();
    }

    @Test
    public void categoryListsLeaveOutArCategoriesAndKeepTheirOrder() throws Exception {
        saveCategory(1, 2, false, 30, false, 0);
        saveCategory(2, 2, false, 10, true, 100);
        saveCategory(3, 2, true, 20, true, 200);
        saveCategory(4, 2, false, 40, true, 300);

        assertEquals(Arrays.asList(2L, 1L, 4L), ids(ThemeMakeupCategoryQuery.listByTabId(2)));
        assertEquals(Arrays.asList(4L, 2L), ids(ThemeMakeupCategoryQuery.listDownloaded()));

        ThemeMakeupCategoryQuery.deleteArCategories();
        DaoTestSupport.dropSession();
        assertNull(ThemeMakeupCategoryQuery.findByCategoryId(3));
        assertEquals(3, ThemeMakeupCategoryQuery.listByThemeSort().size());
    }

    @Test
    public void favouritesAreNonArNewestFirstAndArRecommendationsSeparate() {
        List<ThemeMakeupConcrete> concretes = new ArrayList<>();
        concretes.add(concrete("old", true, 100, false, false));
        concretes.add(concrete("new", true, 200, false, true));
        concretes.add(concrete("ar", true, 300, true, true));
        concretes.add(concrete("plain", false, 0, false, false));
        ThemeMakeupConcreteQuery.saveConcretes(concretes);

        assertEquals(Arrays.asList("new", "old"), makeupIds(ThemeMakeupConcreteQuery.listFavorites()));
        assertEquals(Arrays.asList("new"), makeupIds(ThemeMakeupConcreteQuery.listRecommended()));
        assertEquals(Arrays.asList("ar"), makeupIds(ThemeMakeupConcreteQuery.listRecommendedAr()));
    }

    @Test
    public void aConcreteResolvesItsConfigsAndTheirMaterials() throws Exception {
        material(11, "3", true, true, true, 0);
        ThemeMakeupConcreteQuery.saveConcretes(Arrays.asList(concrete("m1", false, 0, false, false)));
        ThemeMakeupConcreteConfigQuery.replaceByConcreteId("m1",
                Arrays.asList(new ThemeMakeupConcreteConfig(null, 11L, 1, 2, true, 0, false, "m1")));
        ThemeMakeupConcreteConfigQuery.replaceByConcreteId("m1",
                Arrays.asList(new ThemeMakeupConcreteConfig(null, 11L, 5, 6, false, 0, true, "m1")));

        DaoTestSupport.dropSession();
        List<ThemeMakeupConcreteConfig> configs =
                ThemeMakeupConcreteQuery.findByMakeupId("m1").getThemeMakeupConcreteConfigList();
        assertEquals(1, configs.size());
        assertEquals(5, configs.get(0).getFilter());
        assertEquals(11L, configs.get(0).getThemeMakeupMaterial().getMaterialId());
        assertEquals(6, ThemeMakeupConcreteConfigQuery.findByConcreteAndPart("m1", 11).getRealFilter());
    }

    @Test
    public void materialsOfAPositionComeRecommendedThenLocalThenTheRest() {
        material(1, "3", true, false, false, 1);
        material(2, "3", true, false, true, 2);
        material(3, "3", true, true, false, 3);
        material(4, "3", false, true, true, 4);
        material(5, "4", true, true, true, 5);
        material(6, "3", true, true, true, 6);

        assertEquals(Arrays.asList(3L, 6L, 2L, 1L), materialIds(ThemeMakeupMaterialQuery.listByPosition("3")));
    }

    @Test
    public void weightsAreReplacedAsAWhole() {
        ThemeMakeupWeightQuery.replaceAll(Arrays.asList(weight("a", 1), weight("b", 2)));
        ThemeMakeupWeightQuery.replaceAll(Arrays.asList(weight("c", 3)));

        List<ThemeMakeupWeight> weights = ThemeMakeupWeightQuery.listAll();
        assertEquals(1, weights.size());
        assertEquals("c", weights.get(0).getId());
        assertEquals(3, weights.get(0).getWeight());
    }

    private static void saveCategory(long id, int tabId, boolean ar, int centerSort, boolean downloaded,
            long downloadTime) {
        ThemeMakeupCategory category = new ThemeMakeupCategory();
        category.setCategoryId(id);
        category.setTabId(tabId);
        category.setIsArCategory(ar);
        category.setMakeupCenterSort(centerSort);
        category.setIsDownloaded(downloaded);
        category.setDownloadTime(downloadTime);
        ThemeMakeupCategoryQuery.saveCategories(Arrays.asList(category));
    }

    private static ThemeMakeupConcrete concrete(String id, boolean favorite, long favoriteTime, boolean ar,
            boolean recommend) {
        ThemeMakeupConcrete concrete = new ThemeMakeupConcrete();
        concrete.setMakeupId(id);
        concrete.setIsFavorite(favorite);
        concrete.setFavoriteTime(favoriteTime);
        concrete.setIsFromArCategory(ar);
        concrete.setIsRecommend(recommend);
        return concrete;
    }

    private static void material(long id, String position, boolean needShow, boolean recommend, boolean local,
            long insertOrder) {
        ThemeMakeupMaterial material = new ThemeMakeupMaterial();
        material.setMaterialId(id);
        material.setNativePosition(Integer.parseInt(position));
        material.setNeedShow(needShow);
        material.setIsRecommend(recommend);
        material.setIsLocal(local);
        material.setInsertOrder(insertOrder);
        ThemeMakeupMaterialQuery.saveMaterial(material);
    }

    private static ThemeMakeupWeight weight(String id, int weight) {
        ThemeMakeupWeight bean = new ThemeMakeupWeight();
        bean.setId(id);
        bean.setWeight(weight);
        return bean;
    }

    private static List<Long> ids(List<ThemeMakeupCategory> categories) {
        List<Long> ids = new ArrayList<>();
        for (ThemeMakeupCategory category : categories) {
            ids.add(category.getCategoryId());
        }
        return ids;
    }

    private static List<String> makeupIds(List<ThemeMakeupConcrete> concretes) {
        List<String> ids = new ArrayList<>();
        for (ThemeMakeupConcrete concrete : concretes) {
            ids.add(concrete.getMakeupId());
        }
        return ids;
    }

    private static List<Long> materialIds(List<ThemeMakeupMaterial> materials) {
        List<Long> ids = new ArrayList<>();
        for (ThemeMakeupMaterial material : materials) {
            ids.add(material.getMaterialId());
        }
        return ids;
    }
}
