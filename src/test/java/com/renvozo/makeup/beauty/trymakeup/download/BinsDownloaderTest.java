package com.renvozo.makeup.beauty.trymakeup.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renvozo.makeup.bean.NativeOnlineBean;
import com.renvozo.makeup.bean.dao.NativeOnlineBeanRepository;
import com.renvozo.makeup.beauty.v3.material.MaterialPaths;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.LocalServer;

/**
 * The try-on engine's model files, requested at start (StartupPresenter) and before a live try-on
 * (NativeDownloadDialogHelper): the file list comes from the server, the zip is downloaded and
 * unpacked into the bins folder and the record marked downloaded; a later request finds them in
 * place and asks nothing. Without an answer the caller hears of the failure.
 */
@RunWith(RobolectricTestRunner.class)
public class BinsDownloaderTest {

    private final List<String> calls = new ArrayList<>();

    private final BinsDownloader.BinsCallback callback = new BinsDownloader.BinsCallback() {
        @Override
        public void onBinsError(int errorCode) {
            calls.add("error " + errorCode);
        }

        @Override
        public void onBinsDownloading() {
            calls.add("downloading");
        }

        @Override
        public void onBinsReady() {
            calls.add("ready");
        }

        @Override
        public void onBinsStart() {
            calls.add("start");
        }
    };

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    private void waitFor(String last) throws InterruptedException {
        for (int i = 0; i < 1500 && !calls.contains(last) && !calls.stream().anyMatch(c -> c.startsWith("error")); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    @Test
    public void theModelFilesAreDownloadedOnceAndThenFoundInPlace() throws Exception {
        LocalServer.start();
        BinsDownloader.getInstance().requestBins(callback);
        waitFor("start");

        assertEquals(Arrays.asList("downloading", "ready", "start"), calls);
        File bins = new File(MaterialPaths.rootDir + "/Bins/");
        assertTrue(new File(bins, "face_model.bin").length() > 0);
        assertTrue(new File(bins, "lip_model.bin").length() > 0);
        NativeOnlineBean stored = NativeOnlineBeanRepository.findByCategoryId(0);
        assertEquals(1, stored.getDownStatus());

        // Asked again, the files are in place: no request, the engine can start at once.
        calls.clear();
        LocalServer.stop();
        BinsDownloader.getInstance().requestBins(callback);
        assertEquals(Arrays.asList("downloading", "start"), calls);
    }

    @Test
    public void withoutAnAnswerTheCallerHearsOfTheFailure() throws Exception {
        // No server: the request fails.
        BinsDownloader.getInstance().requestBins(callback);
        waitFor("start");

        assertEquals(Arrays.asList("downloading", "error " + BinsDownloader.DOWNLOAD_ERROR), calls);
        assertEquals(null, NativeOnlineBeanRepository.findByCategoryId(0));
    }
}
