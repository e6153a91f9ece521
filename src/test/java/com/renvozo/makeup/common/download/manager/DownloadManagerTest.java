package com.renvozo.makeup.common.download.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Data;
import server.LocalServer;

/** Material downloads (DownloadManager.download) fetch their files from the app's servers. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    private static final class Recorder implements DownloadTaskListener {
        final CountDownLatch done = new CountDownLatch(1);
        final List<Double> progress = new ArrayList<>();
        volatile boolean completed;
        volatile boolean failed;

        @Override
        public void onError(DownloadTask task) {
            failed = true;
            done.countDown();
        }

        @Override
        public synchronized void onProgress(DownloadTask task, double procent) {
            progress.add(procent);
        }

        @Override
        public void onComplete(DownloadTask task) {
            completed = true;
            done.countDown();
        }
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    private static File target(String name) {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        f.delete();
        return f;
    }

    @Test
    public void downloadsTheMaterialZipOfTheDataSet() throws Exception {
        LocalServer.start();
        File out = target("1001.zip");
        Recorder r = new Recorder();

        DownloadManager.getInstance().download("https://cdn.example/material/1001.zip", out.getPath(), r);

        assertTrue(r.done.await(20, TimeUnit.SECONDS));
        assertTrue(r.completed);
        List<String> names = new ArrayList<>();
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(out))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                if (!e.isDirectory()) {
                    names.add(e.getName());
                }
            }
        }
        // The files of the product's folder, at their paths in it.
        java.nio.file.Path folder = Data.file("files/cdn.example/material/1001").toPath();
        List<String> expected = new ArrayList<>();
        try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(folder)) {
            files.filter(java.nio.file.Files::isRegularFile).forEach(f -> expected.add(folder.relativize(f).toString().replace(File.separatorChar, '/')));
        }
        expected.sort(null);
        names.sort(null);
        assertEquals(expected, names);
        assertEquals(100.0, r.progress.get(r.progress.size() - 1), 0.001);
    }

    @Test
    public void aFileTheServerLacksEndsInError() throws Exception {
        LocalServer.start();
        Recorder r = new Recorder();

        DownloadManager.getInstance().download("https://cdn.example/material/9999.zip", target("9999.zip").getPath(), r);

        assertTrue(r.done.await(20, TimeUnit.SECONDS));
        assertTrue(r.failed);
    }

    @Test
    public void withNoServerTheDownloadEndsInError() throws Exception {
        Recorder r = new Recorder();
        File out = target("1001-offline.zip");

        DownloadManager.getInstance().download("https://cdn.example/material/1001.zip", out.getPath(), r);

        assertTrue(r.done.await(20, TimeUnit.SECONDS));
        assertTrue(r.failed);
        assertFalse(r.completed);
    }
}
