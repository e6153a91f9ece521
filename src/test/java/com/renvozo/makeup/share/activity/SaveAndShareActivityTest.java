package com.renvozo.makeup.share.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.renvozo.business.ads.core.AdSdkTestSupport;
import com.renvozo.makeup.AppDriver;
import com.renvozo.makeup.R;
import com.renvozo.makeup.album.activity.AlbumActivity;
import com.renvozo.makeup.album.activity.AlbumActivityTest;
import com.renvozo.makeup.beauty.v3.BeautyMakeupActivity;
import com.renvozo.makeup.beauty.v3.widget.BeautyMakeupView;
import com.renvozo.makeup.home.activity.MakeupMainActivity;
import com.renvozo.makeup.image.MtImageControl;
import com.renvozo.makeup.platform.SharePlatform;
import com.renvozo.makeup.platform.SharePlatformManager;
import com.renvozo.makeup.settings.MakeupPreferences;
import com.renvozo.makeup.share.pic.PosterController;
import com.renvozo.makeup.share.pic.PosterItemView;
import com.renvozo.makeup.share.pic.PosterLayout;
import com.renvozo.makeup.share.pic.PosterManager;
import com.renvozo.makeup.util.PathUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

/**
 * The save-and-share page after editing: the edited picture is saved into the save folder and the
 * before/after previews are shown; compare opens the poster page, whose poster holds the before and
 * after pictures and the logos, laid out in the screen's frame; a platform tapped there writes the poster as shown
 * and shares it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveAndShareActivityTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private File saveDir;

    @Before
    public void setUp() throws Exception {
        // A device's external storage stays where it is; Robolectric gives each test a new folder, while the app's
        // PathUtil fixed its folders under the first test's. Keep the storage root where PathUtil has it, so the
        // share files the app writes there are under the FileProvider's external root.
        ShadowEnvironment.setExternalStorageDirectory(new File(PathUtil.MAKEUP_DIR).getParentFile().toPath());
        // The page shows the ad of its slot and reports its view to the ad SDK, started by the app.
        AdSdkTestSupport.startAdSdk();
        File photo = temp.newFile("photo.jpg");
        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(230, 180, 170));
        FileOutputStream out = new FileOutputStream(photo);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        MtImageControl.getInstance().loadPictureFile(photo.getPath(), 1280);
        saveDir = temp.newFolder("saved");
        MakeupPreferences.setPicSavePath(saveDir.getPath() + "/");
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void theEditIsSavedAndCompareOpensThePoster() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SaveAndShareActivity.class);
        intent.putExtra("SAVE_IMAGE", true);
        SaveAndShareActivity activity = Robolectric.buildActivity(SaveAndShareActivity.class, intent).setup().get();
        settle();

        File[] saved = saveDir.listFiles();
        assertNotNull(saved);
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_has_save).getVisibility());
        RelativeLayout compare = (RelativeLayout) activity.findViewById(R.id.rlayout_compare);
        assertTrue(compare.isEnabled());

        AppDriver.tap(compare);
        Intent toCompare = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareCompareActivity.class.getName(), toCompare.getComponent().getClassName());

        ShareCompareActivity poster = (ShareCompareActivity) new AppDriver().start(toCompare);
        PosterLayout layout = (PosterLayout) poster.findViewById(R.id.poster_layout);
        settle();
        // Two picture slots and three logos, all with their bitmaps once loaded.
        assertEquals(5, layout.getChildCount());
        assertEquals(5, PosterManager.getInstance().getItems().size());
        PosterItemView before = (PosterItemView) PosterManager.getInstance().getItems().get(0);
        assertNotNull(before.getPosterBitmap());
        assertTrue(PosterController.getInstance().hasDirtyItems());

        // Tapping a platform writes the poster as shown and shares it: the (square) poster goes straight to the
        // phone's Instagram.
        PackageInfo instagram = new PackageInfo();
        instagram.packageName = "com.instagram.android";
        shadowOf(poster.getPackageManager()).installPackage(instagram);
        int position = SharePlatformManager.getInstance().getDisplayPlatforms(false).indexOf(SharePlatform.INSTAGRAM);
        RecyclerView row = (RecyclerView) poster.findViewById(R.id.share_platform_list);
        row.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        row.layout(0, 0, 4000, 200);
        AppDriver.tap(row.getLayoutManager().findViewByPosition(position));
        Intent sent = null;
        for (int i = 0; i < 250 && sent == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sent = shadowOf(poster).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertNotNull(sent);
        assertEquals("com.instagram.android", sent.getPackage());
        Bitmap shared;
        try (InputStream in = poster.getContentResolver().openInputStream(sent.getParcelableExtra(Intent.EXTRA_STREAM))) {
            shared = BitmapFactory.decodeStream(in);
        }
        assertEquals(layout.getWidth(), shared.getWidth());
        assertEquals(layout.getHeight(), shared.getHeight());
        // The before picture is in its slot.
        int pixel = shared.getPixel(before.getLeft() + before.getWidth() / 2, before.getTop() + before.getHeight() / 2);
        assertTrue(Math.abs(Color.red(pixel) - 230) + Math.abs(Color.green(pixel) - 180) + Math.abs(Color.blue(pixel) - 170) < 12);
    }

    /**
     * The save folder can't be written (its card isn't ready), so the save fails and the save
     * button comes back; once the card is ready, tapping it saves the edit.
     */
    @Test
    public void aFailedSaveIsSavedWhenTheSaveButtonIsTapped() throws Exception {
        File card = temp.newFile("card");
        File folder = new File(card, "saved");
        MakeupPreferences.setPicSavePath(folder.getPath() + "/");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SaveAndShareActivity.class);
        intent.putExtra("SAVE_IMAGE", true);
        SaveAndShareActivity activity = Robolectric.buildActivity(SaveAndShareActivity.class, intent).setup().get();
        settle();
        View save = activity.findViewById(R.id.btn_save);
        assertEquals(View.VISIBLE, save.getVisibility());

        assertTrue(card.delete());
        assertTrue(AppDriver.tap(save));
        settle();
        File[] saved = folder.listFiles();
        assertNotNull(saved);
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_has_save).getVisibility());
    }

    /**
     * From the start: home, Retouch, a photo of the phone, the editor's sure saves it; "More" offers
     * the phone's apps that take a picture a stream of the media store, which reads the saved picture.
     */
    @Test
    public void moreSharesTheSavedPictureThroughTheMediaStore() throws Exception {
        AppDriver driver = new AppDriver();
        // Another app on the phone takes the pictures sent to it.
        ComponentName messages = new ComponentName("com.example.messages", "com.example.messages.SendActivity");
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("image/*");
        shadowOf(AppDriver.app().getPackageManager()).addActivityIfNotPresent(messages);
        shadowOf(AppDriver.app().getPackageManager()).addIntentFilterForActivity(messages, send);

        Activity page = savePage(driver);
        // The saved picture: the one in the save folder that isn't one of the phone's photos.
        File saved = null;
        for (File file : new File(MakeupPreferences.getPicSavePath()).listFiles()) {
            if (!AppDriver.photos().contains(file.getPath())) {
                saved = file;
            }
        }
        assertNotNull(saved);

        shadowOf(AppDriver.app()).clearNextStartedActivities();
        RecyclerView row = (RecyclerView) page.findViewById(R.id.share_platform_list);
        int more = SharePlatformManager.getInstance().getDisplayPlatforms(true).indexOf(SharePlatform.MORE);
        row.scrollToPosition(more);
        AppDriver.idle();
        AppDriver.tap(row.getLayoutManager().findViewByPosition(more));
        assertTrue(AppDriver.idleUntil(() -> shadowOf(AppDriver.app()).peekNextStartedActivity() != null, 10000));
        Intent chooser = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(messages, target.getComponent());
        Uri stream = target.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(MediaStore.AUTHORITY, stream.getAuthority());
        try (InputStream in = AppDriver.app().getContentResolver().openInputStream(stream)) {
            assertArrayEquals(Files.readAllBytes(saved.toPath()), in.readAllBytes());
        }
    }

    /**
     * From the start to the save page (home, Retouch, a photo, the editor's sure): the top bar's
     * right button (home) goes home, the save page closed.
     */
    @Test
    public void theTopBarsRightButtonGoesHome() {
        AppDriver driver = new AppDriver();
        Activity page = savePage(driver);

        assertTrue(AppDriver.tap(page.findViewById(R.id.top_bar_right_v)));
        assertNotNull(driver.runUntilOnTop(MakeupMainActivity.class, 10000));
        assertTrue(AppDriver.idleUntil(page::isDestroyed, 5000));
    }

    /**
     * From the start, with the storage permissions held: home, Retouch, the newest photo of the phone,
     * the editor's sure; the save page once it has saved the edit.
     */
    private static Activity savePage(AppDriver driver) {
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity home = driver.launch(MakeupMainActivity.class, 20000);
        AppDriver.tap(home.findViewById(R.id.home_makeup_senior_fl));
        Activity album = driver.runUntilOnTop(AlbumActivity.class, 10000);
        assertTrue(AppDriver.idleUntil(() -> AlbumActivityTest.thumbnails(album).size() > AppDriver.photos().size(), 20000));
        List<View> thumbnails = AlbumActivityTest.thumbnails(album);
        AppDriver.tap(thumbnails.get(thumbnails.size() - 1));
        Activity editor = driver.runUntilOnTop(BeautyMakeupActivity.class, 10000);
        BeautyMakeupView display = editor.findViewById(R.id.v3_beauty_display_v);
        assertTrue(AppDriver.idleUntil(() -> display.getBitmapWidth() > 0, 8000));
        AppDriver.tap(editor.findViewById(R.id.v3_beauty_sure_iv));
        Activity page = driver.runUntilOnTop(SaveAndShareActivity.class, 10000);
        assertTrue(AppDriver.idleUntil(() -> page.findViewById(R.id.tv_has_save).isShown(), 10000));
        return page;
    }
}
