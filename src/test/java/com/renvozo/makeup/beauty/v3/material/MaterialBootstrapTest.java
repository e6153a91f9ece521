package com.renvozo.makeup.beauty.v3.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.renvozo.makeup.bean.DaoTestSupport;
import com.renvozo.makeup.bean.ThemeMakeupMaterial;
import com.renvozo.makeup.bean.dao.ThemeMakeupMaterialQuery;
import com.renvozo.makeup.beauty.common.event.MaterialCopyEvent;
import com.renvozo.makeup.beauty.v3.loader.MakeupFileLoader;
import com.renvozo.makeup.beauty.v3.loader.PlistMaterialLoader;

import android.os.Environment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The material bootstrap the editor runs before it opens a picture: the bundled material zip is
 * copied and unzipped under MaterialPaths.rootDir (MaterialCopyEvent reports it), and the part
 * plist fills the material table.
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialBootstrapTest {

    public static class Events {
        public final List<MaterialCopyEvent> copies = new ArrayList<>();

        @Subscribe
        public void onEvent(MaterialCopyEvent event) {
            copies.add(event);
        }
    }

    private final Events events = new Events();

    @Before
    public void setUp() throws Exception {
        DaoTestSupport.dropSession();
        // The device's storage is mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        EventBus.getDefault().register(events);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(events);
    }

    @Test
    public void copiesAndUnzipsTheBundledMaterials() {
        MaterialCopyManager.setCopyKey(0);
        MaterialCopyManager.checkAndCopyMaterials();

        assertEquals(1, events.copies.size());
        assertTrue(events.copies.get(0).isSuccess());
        assertEquals(2, MaterialCopyManager.getCopyKey());
        String lip = MaterialPaths.rootDir + "/" + MaterialPaths.getMakeUpPartPlistPath("Mouth", 2001);
        assertTrue(new File(lip).exists());
        // The copied zip itself is removed once unpacked.
        assertFalse(new File(MaterialPaths.rootDir + "/MakeUpMaterial.zip").exists());
        // The unpacked material is what the part makeup loads.
        assertNotNull(MakeupFileLoader.parseMakeupData(MaterialPaths.getMakeUpPartPlistPath("Mouth", 2001), 80, 2, 2001));
    }

    @Test
    public void aSecondCheckDoesNotCopyAgain() {
        MaterialCopyManager.setCopyKey(0);
        MaterialCopyManager.checkAndCopyMaterials();
        MaterialCopyManager.checkAndCopyMaterials();
        assertEquals(1, events.copies.size());
    }

    @Test
    public void withoutStorageTheCopyFailsAndIsTriedAgainLater() {
        MaterialCopyManager.setCopyKey(0);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        MaterialCopyManager.checkAndCopyMaterials();

        assertEquals(1, events.copies.size());
        assertFalse(events.copies.get(0).isSuccess());
        assertEquals(0, MaterialCopyManager.getCopyKey());
    }

    @Test
    public void thePartPlistFillsTheMaterialTable() {
        PlistMaterialLoader.loadSmallPartMaterials();

        ThemeMakeupMaterial lip = ThemeMakeupMaterialQuery.findByMaterialId(2001);
        assertNotNull(lip);
        assertEquals("Rose lip", lip.getTitle());
        assertEquals("senior_materials/2001.png", lip.getThumbnail());
        assertNotNull(ThemeMakeupMaterialQuery.findByMaterialId(2002));
        assertNotNull(ThemeMakeupMaterialQuery.findByMaterialId(12001));
    }
}
