package com.renvozo.makeup.beauty.v3.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.renvozo.makeup.bean.DaoTestSupport;
import com.renvozo.makeup.bean.ModelAlbumBean;
import com.renvozo.makeup.bean.ThemeMakeupMaterial;
import com.renvozo.makeup.bean.dao.ThemeMakeupMaterialQuery;
import com.renvozo.makeup.beauty.common.event.MaterialCopyEvent;
import com.renvozo.makeup.beauty.v3.loader.MakeupFileLoader;
import com.renvozo.makeup.beauty.v3.loader.PlistMaterialLoader;
import com.renvozo.makeup.beauty.v3.model.ThemeMaterialDownloader;
import com.renvozo.makeup.location.LocationCache;
import com.renvozo.makeup.material.download.core.MaterialDownloadStatus;
import com.renvozo.makeup.material.download.core.MaterialEvent;
import com.renvozo.makeup.startup.preload.OnlineDataLoader;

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

import server.LocalServer;

/**
 * The material bootstrap the editor runs before it opens a picture: the bundled material zip is
 * copied and unzipped under MaterialPaths.rootDir (MaterialCopyEvent reports it), and the part
 * plist fills the material table; the theme preloader's request downloads the server's recommended
 * materials and stores them; the start's preload downloads the model-photo album that the album lists.
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialBootstrapTest {

    public static class Events {
        public final List<MaterialCopyEvent> copies = new ArrayList<>();
        public final List<MaterialEvent> downloaded = new ArrayList<>();

        @Subscribe
        public void onEvent(MaterialCopyEvent event) {
            copies.add(event);
        }

        @Subscribe
        public void onEvent(MaterialEvent event) {
            synchronized (downloaded) {
                downloaded.add(event);
            }
        }
    }

    private final Events events = new Events();

    @Before
    public void setUp() throws Exception {
        DaoTestSupport.dropSession();
        EventBus.getDefault().register(events);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(events);
        LocalServer.stop();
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
        assertEquals("2001.png", lip.getThumbnail());
        assertNotNull(ThemeMakeupMaterialQuery.findByMaterialId(2002));
        assertNotNull(ThemeMakeupMaterialQuery.findByMaterialId(12001));
    }

    @Test
    public void theRecommendedMaterialsOfTheServerAreDownloadedAndStored() throws Exception {
        LocalServer.start();
        // As the theme preloader asks at start: no look named, so every recommended material.
        ThemeMaterialDownloader.getInstance().requestMaterials();
        for (int i = 0; i < 300; i++) {
            synchronized (events.downloaded) {
                if (events.downloaded.size() >= 2) {
                    break;
                }
            }
            Thread.sleep(20);
        }
        assertEquals(2, events.downloaded.size());
        ThemeMakeupMaterial cheeks = ThemeMakeupMaterialQuery.findByMaterialId(2002);
        assertNotNull(cheeks);
        assertTrue(cheeks.getIsRecommend());
        assertEquals(MaterialDownloadStatus.FINISHED.getValue(), cheeks.getDownloadStatus());
        assertTrue(new File(MaterialPaths.rootDir, "2002/config.json").isFile());
    }

    @Test
    public void theModelAlbumIsDownloadedAtStartAndListed() throws Exception {
        LocalServer.start();
        LocationCache.setHasGotLocation(true);
        // As the startup presenter's preload asks: the model list, then the album zip of the first model that fits.
        OnlineDataLoader.loadOnlineModels();
        for (int i = 0; i < 300 && ModelAlbumManager.getCopyOnlineFlag() != 2; i++) {
            Thread.sleep(20);
        }
        assertEquals(2, ModelAlbumManager.getCopyOnlineFlag());

        List<ModelAlbumBean> album = ModelAlbumManager.loadModelAlbumList();
        assertEquals(2, album.size());
        assertEquals(Long.valueOf(1), album.get(0).getId());
        assertTrue(new File(album.get(1).getPath()).isFile());
    }
}
