package com.renvozo.makeup.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.google.gson.JsonArray;
import com.renvozo.core.facedetect.FaceDetector;
import com.renvozo.makeup.AppDriver;
import com.renvozo.makeup.R;
import com.renvozo.makeup.album.activity.AlbumActivity;
import com.renvozo.makeup.album.activity.AlbumActivityTest;
import com.renvozo.makeup.beauty.v3.BeautyMakeupActivity;
import com.renvozo.makeup.beauty.v3.BeautyMakeupActivityTest;
import com.renvozo.makeup.beauty.v3.haircolor.activity.MakeupHairColorActivity;
import com.renvozo.makeup.beauty.v3.haircolor.util.HairColorPaths;
import com.renvozo.makeup.beauty.v3.widget.PartSwitchRecyclerView;
import com.renvozo.makeup.bean.DaoManager;
import com.renvozo.makeup.bean.UploadPicBean;
import com.renvozo.makeup.home.activity.MakeupMainActivity;
import com.renvozo.makeup.settings.MakeupPreferences;
import com.renvozo.makeup.share.activity.SaveAndShareActivity;
import com.renvozo.makeup.startup.activity.LauncherSplashActivity;
import com.renvozo.makeup.util.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import server.Data;
import server.LocalServer;

/**
 * Lab uploads: photos queued while off Wi-Fi (UploadPicBean rows) are sent by the startup's init
 * task on the next start over Wi-Fi (a token from the app's server, then the file to the cloud
 * storage), and their local copies go once sent.
 */
@RunWith(RobolectricTestRunner.class)
public class LabUploadsTest {

    private final AppDriver driver = new AppDriver();

    @Before
    public void setUp() {
        LocalServer.start();
        // The database stays open across the tests of this JVM: each starts with an empty queue.
        DaoManager.deleteUploadPics();
    }

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    private static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) AppDriver.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(type, info);
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    private static File photo(String name, int size) throws Exception {
        File f = new File(AppDriver.app().getCacheDir(), name);
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++) {
            data[i] = (byte) (i * 31 + name.length());
        }
        Files.write(f.toPath(), data);
        return f;
    }

    private static void queue(int type, File file, String points) {
        UploadPicBean bean = new UploadPicBean();
        bean.setPicPath(file.getPath());
        bean.setLogs("{\"camera\":\"front\"}");
        bean.setPoints(points);
        bean.setType(type);
        bean.setState(0);
        DaoManager.insertUploadPicBean(bean);
    }

    /**
     * A start from the launcher with the permissions held, up to home (the init task runs on the
     * way); the one-time wipe was done by an earlier run.
     */
    private void startTheApp() {
        AppUtils.setHasClearedBelow3000(true);
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppUtils.isFirstLaunchHandled = true;
        Activity launcher = driver.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(AppDriver.app().getPackageName()));
        assertTrue(launcher instanceof LauncherSplashActivity);
        driver.startNext();
        assertNotNull(AppDriver.awaitStart(MakeupMainActivity.class, 20000));
    }

    /** The files the cloud storage keeps. */
    private static List<File> uploaded() {
        List<File> out = new ArrayList<>();
        collect(Data.uploads(), out);
        return out;
    }

    private static void collect(File dir, List<File> out) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                // Hidden folders are the server's own (the zips it serves), not uploads.
                if (!f.getName().startsWith(".")) {
                    collect(f, out);
                }
            } else {
                out.add(f);
            }
        }
    }

    @Test
    public void aQueuedPhotoIsUploadedAtTheNextStartOverWifi() throws Exception {
        File pic = photo("noface.jpg", 3000);
        byte[] content = Files.readAllBytes(pic.toPath());
        queue(0, pic, null);
        List<File> before = uploaded();

        startTheApp();

        assertTrue(AppDriver.idleUntil(() -> !pic.exists(), 15000));
        List<File> sent = uploaded();
        sent.removeAll(before);
        assertEquals(sent.toString(), 1, sent.size());
        assertArrayEquals(content, Files.readAllBytes(sent.get(0).toPath()));
        assertTrue(DaoManager.getUploadPics(0).isEmpty());
    }

    @Test
    public void aQueuedHairColourPairGoesToTheLabOnceTheUserAgreed() throws Exception {
        MakeupPreferences.setUserPlan(true);
        File temp = new File(AppDriver.app().getCacheDir(), "haircolor");
        temp.mkdirs();
        File original = photo("hair_ori.jpg", 800);
        File mask = photo("hair_mask.jpg", 300);
        UploadPicBean bean = new UploadPicBean();
        bean.setPicPath(temp.getPath() + "," + original.getPath() + "," + mask.getPath());
        bean.setType(2);
        bean.setState(0);
        DaoManager.insertUploadPicBean(bean);
        int before = uploaded().size();
        int grants = Data.posted("lab.grants").size();

        startTheApp();

        // The pair goes zipped, as one file.
        assertTrue(AppDriver.idleUntil(() -> uploaded().size() == before + 1, 15000));
        assertTrue(Data.posted("lab.grants").size() > grants);
        assertFalse(original.exists());
        assertFalse(mask.exists());
        assertTrue(DaoManager.getUploadPics(2).isEmpty());
    }

    /**
     * From home, Retouch and a phone photo with a face: the hair tab, a hair colour (the hair is found
     * and its mask saved), the hair colour page's "sure", then the editor's OK. On the way to the
     * share page the picture and the mask go to the lab, zipped, as one file.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aHairColourFromTheEditorGoesToTheLabOnOk() {
        FaceDetector.setFaces(Collections.singletonList(BeautyMakeupActivityTest.face(0.2f, 0.2f, 0.7f, 0.7f)));
        try {
            Activity home = driver.launch(MakeupMainActivity.class, 20000);
            // The user joins the experience plan once the app has started (its first start wipes the settings).
            MakeupPreferences.setUserPlan(true);
            int grants = Data.posted("lab.grants").size();
            int before = uploaded().size();
            AppDriver.tap(home.findViewById(R.id.home_makeup_senior_fl));
            Activity album = driver.runUntilOnTop(AlbumActivity.class, 10000);
            assertTrue(AppDriver.idleUntil(() -> AlbumActivityTest.thumbnails(album).size() >= AppDriver.photos().size(), 20000));
            List<View> thumbs = AlbumActivityTest.thumbnails(album);
            thumbs.get(thumbs.size() - 1).performClick();
            BeautyMakeupActivity editor = (BeautyMakeupActivity) driver.runUntilOnTop(BeautyMakeupActivity.class, 10000);
            PartSwitchRecyclerView parts = editor.findViewById(R.id.v3_beauty_senior_part_switch_v);
            assertTrue(AppDriver.idleUntil(() -> parts.findViewHolderForAdapterPosition(parts.findPositionById(12)) != null, 10000));
            AppDriver.tap(parts.findViewHolderForAdapterPosition(parts.findPositionById(12)).itemView);
            assertTrue(AppDriver.idleUntil(() -> editor.getSupportFragmentManager().findFragmentByTag("BeautySeniorFragment") != null
                    && editor.getSupportFragmentManager().findFragmentByTag("BeautySeniorFragment").getView() != null, 10000));
            View senior = editor.getSupportFragmentManager().findFragmentByTag("BeautySeniorFragment").getView();
            RecyclerView colours = senior.findViewById(R.id.v3_beauty_senior_part_makeup_v);
            File mask = new File(HairColorPaths.HAIR_COLOR_MASK_DIR, HairColorPaths.getMaskFileName());
            // The first item takes the colour off; the next is a colour.
            assertTrue(AppDriver.idleUntil(() -> colours.findViewHolderForAdapterPosition(1) != null, 10000));
            AppDriver.tap(colours.findViewHolderForAdapterPosition(1).itemView);
            assertTrue(AppDriver.idleUntil(mask::exists, 5000));
            AppDriver.tap(senior.findViewById(R.id.v3_beauty_adjust_btn));
            Activity hairPage = driver.runUntilOnTop(MakeupHairColorActivity.class, 5000);
            for (View button : hairPage.getWindow().getDecorView().getTouchables()) {
                if (button instanceof Button && hairPage.getString(R.string.sure).contentEquals(((Button) button).getText())) {
                    AppDriver.tap(button);
                }
            }
            assertNotNull(driver.runUntilOnTop(BeautyMakeupActivity.class, 5000));

            AppDriver.tap(editor.findViewById(R.id.v3_beauty_sure_iv));
            assertNotNull(driver.runUntilOnTop(SaveAndShareActivity.class, 10000));
            assertTrue(AppDriver.idleUntil(() -> uploaded().size() == before + 1, 30000));
            assertEquals(grants + 1, Data.posted("lab.grants").size());
        } finally {
            FaceDetector.setFaces(null);
        }
    }

    @Test
    public void offWifiTheThreeNewestPhotosOfAKindWaitAndOlderOnesAreDropped() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        List<File> pics = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            File pic = photo("noface" + i + ".jpg", 100 + i);
            pics.add(pic);
            queue(0, pic, null);
        }
        int before = uploaded().size();

        startTheApp();

        assertTrue(AppDriver.idleUntil(() -> !pics.get(0).exists(), 10000));
        for (int i = 1; i < 4; i++) {
            assertTrue(pics.get(i).exists());
        }
        // The rows stay queued for a start over Wi-Fi; nothing was sent.
        assertEquals(4, DaoManager.getUploadPics(0).size());
        assertEquals(before, uploaded().size());
    }

    @Test
    public void aFaceWhosePhotoWasSentBeforeOnlyPostsItsPoints() throws Exception {
        MakeupPreferences.setUploadPoint("face/earlier.jpg");
        File pic = photo("face.jpg", 500);
        queue(1, pic, "[[10,20,30,40]]");
        JsonArray posted = Data.posted("upload.facepp");
        int postedBefore = posted.size();
        int before = uploaded().size();

        startTheApp();

        assertTrue(AppDriver.idleUntil(() -> posted.size() == postedBefore + 1, 15000));
        String record = posted.get(postedBefore).toString();
        assertTrue(record, record.contains("face/earlier.jpg"));
        assertTrue(record, record.contains("[[10,20,30,40]]"));
        assertEquals(before, uploaded().size());
        assertTrue(pic.exists());
    }
}
