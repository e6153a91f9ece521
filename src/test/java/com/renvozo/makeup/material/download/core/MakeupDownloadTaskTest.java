package com.renvozo.makeup.material.download.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renvozo.makeup.bean.DaoTestSupport;
import com.renvozo.makeup.bean.ThemeMakeupConcrete;
import com.renvozo.makeup.bean.ThemeMakeupMaterial;
import com.renvozo.makeup.bean.dao.ThemeMakeupConcreteQuery;
import com.renvozo.makeup.bean.dao.ThemeMakeupMaterialQuery;
import com.renvozo.makeup.beauty.v3.material.MaterialPaths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.LocalServer;

/**
 * Downloading a look: its materials are fetched from the server, each material's zip is downloaded
 * and unzipped into the material folder, and the look and its materials are stored as finished.
 */
@RunWith(RobolectricTestRunner.class)
public class MakeupDownloadTaskTest {

    @Before
    public void setUp() throws Exception {
        DaoTestSupport.dropSession();
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    private static ThemeMakeupConcrete look(String makeupId) {
        ThemeMakeupConcrete concrete = new ThemeMakeupConcrete();
        concrete.setMakeupId(makeupId);
        concrete.setCategoryId(301);
        concrete.setName("Rose");
        ThemeMakeupConcreteQuery.saveConcretes(Collections.singletonList(concrete));
        return ThemeMakeupConcreteQuery.findByMakeupId(makeupId);
    }

    /** Waits while running what the task posts to the main thread (its steps hand over there). */
    private static boolean await(CountDownLatch latch) throws InterruptedException {
        for (int i = 0; i < 1000 && latch.getCount() > 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            latch.await(20, TimeUnit.MILLISECONDS);
        }
        return latch.getCount() == 0;
    }

    /** The result is told on a worker thread, which unregisters the task right after telling it. */
    private static boolean stillRegistered() throws InterruptedException {
        for (int i = 0; i < 100 && DownloadTaskManager.getInstance().hasTasks(); i++) {
            Thread.sleep(20);
        }
        return DownloadTaskManager.getInstance().hasTasks();
    }

    private static class Result implements MakeupDownloadTask.DownloadListener {
        final CountDownLatch done = new CountDownLatch(1);
        boolean finished;

        @Override
        public void onFailed(MakeupDownloadTask tk) {
            done.countDown();
        }

        @Override
        public void onProgress(MakeupDownloadTask tk, double percent) {
        }

        @Override
        public void onFinished(MakeupDownloadTask tk) {
            finished = true;
            done.countDown();
        }
    }

    @Test
    public void aLookIsFetchedDownloadedUnzippedAndStored() throws Exception {
        LocalServer.start();
        ThemeMakeupConcrete concrete = look("3001");
        MakeupDownloadTask task = new MakeupDownloadTask(concrete, true);
        Result result = new Result();
        task.setListener(result);
        task.start();
        assertTrue(await(result.done));

        assertTrue(result.finished);
        assertEquals(MaterialDownloadStatus.FINISHED.getValue(), ThemeMakeupConcreteQuery.findByMakeupId("3001").getDownloadStatus());
        ThemeMakeupMaterial material = ThemeMakeupMaterialQuery.findByMaterialId(2001);
        assertNotNull(material);
        assertTrue(MaterialDownloadStatus.isFinished(material.getDownloadStatus()));
        assertTrue(new File(MaterialPaths.rootDir, "2001/config.json").isFile());
        assertFalse(stillRegistered());
    }

    @Test
    public void withoutTheServerTheLookFailsAndCanBeStartedAgain() throws Exception {
        ThemeMakeupConcrete concrete = look("3002");
        MakeupDownloadTask task = new MakeupDownloadTask(concrete, true);
        Result result = new Result();
        task.setListener(result);
        task.start();
        assertTrue(await(result.done));

        assertFalse(result.finished);
        assertEquals(MaterialDownloadStatus.INIT.getValue(), concrete.getDownloadStatus());
        assertFalse(stillRegistered());
    }
}
