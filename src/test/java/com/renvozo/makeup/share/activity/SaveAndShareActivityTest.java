package com.renvozo.makeup.share.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.renvozo.business.ads.core.AdSdkTestSupport;
import com.renvozo.makeup.AppDriver;
import com.renvozo.makeup.R;
import com.renvozo.makeup.common.activity.MTBaseActivity;
import com.renvozo.makeup.image.MtImageControl;
import com.renvozo.makeup.platform.SharePlatform;
import com.renvozo.makeup.platform.SharePlatformManager;
import com.renvozo.makeup.settings.MakeupPreferences;
import com.renvozo.makeup.share.pic.PosterController;
import com.renvozo.makeup.share.pic.PosterItemView;
import com.renvozo.makeup.share.pic.PosterLayout;
import com.renvozo.makeup.share.pic.PosterManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;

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
        Field last = MTBaseActivity.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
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

        compare.performClick();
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
        // a second later than the tap on compare (taps within 500 ms are ignored)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row.getLayoutManager().findViewByPosition(position).performClick();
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
}
