package com.renvozo.makeup.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.renvozo.makeup.R;
import com.renvozo.makeup.platform.SharePlatform;
import com.renvozo.makeup.share.activity.ShareInstagramActivity;
import com.renvozo.makeup.share.platform.ShareParams;
import com.renvozo.makeup.share.statistics.SharePlatformStatistics;
import com.renvozo.makeup.util.PathUtil;
import com.renvozo.makeup.widget.dialog.CommonAlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import server.LocalServer;

/**
 * Sharing to a platform: the share row hands the platform and the picture to ShareFragment, which
 * runs the platform's processor. An app that is not installed gets the "not installed" alert; an
 * installed one is sent the picture.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareFragmentTest {

    private FragmentActivity activity;
    private ShareFragment fragment;

    @Before
    public void setUp() throws Exception {
        // A device's external storage stays where it is; Robolectric gives each test a new folder, while the app's
        // PathUtil fixed its folders under the first test's. Keep the storage root where PathUtil has it, so the
        // files the app writes there (the Instagram crop) are under the FileProvider's external root.
        ShadowEnvironment.setExternalStorageDirectory(new File(PathUtil.MAKEUP_DIR).getParentFile().toPath());
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = ShareFragment.newInstance(SharePlatformStatistics.Module.BEAUTY_MAIN);
        activity.getSupportFragmentManager().beginTransaction()
                .add(fragment, SharePlatformStatistics.Module.BEAUTY_MAIN.name()).commitNow();
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    private String picture(String name, int w, int h) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file.getPath();
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    private void share(SharePlatform platform, ShareParams params) {
        fragment.shareWithProcessor(platform, params);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aMissingAppGetsTheNotInstalledAlertAndAnInstalledOneThePicture() throws Exception {
        String path = picture("look.jpg", 60, 80);
        share(SharePlatform.SNAPCHAT, ShareParams.ShareParamsFactory.fromContentAndPath("My look", path));
        CommonAlertDialog alert = (CommonAlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(alert);
        String message = ((TextView) alert.findViewById(R.id.dialog_message)).getText().toString();
        assertTrue(message.contains(activity.getString(R.string.snapchat)));
        assertNull(shadowOf(activity).getNextStartedActivity());

        install("com.snapchat.android");
        share(SharePlatform.SNAPCHAT, ShareParams.ShareParamsFactory.fromContentAndPath("My look", path));
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.snapchat.android", sent.getPackage());
        assertNotNull(sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void instagramCropsAPictureThatIsNotSquareFirst() throws Exception {
        String tall = picture("tall.jpg", 60, 80);
        share(SharePlatform.INSTAGRAM, ShareParams.ShareParamsFactory.fromContentAndPath("#look", tall));
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareInstagramActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(tall, crop.getStringExtra("EXTRA_SHARE_PATH"));
        assertEquals(SharePlatformStatistics.Module.BEAUTY_MAIN, crop.getSerializableExtra("EXTRA_SHARE_FROM_MODULE"));

        install("com.instagram.android");
        share(SharePlatform.INSTAGRAM, ShareParams.ShareParamsFactory.fromContentAndPath("#look", picture("square.jpg", 70, 70)));
        assertEquals("com.instagram.android", shadowOf(activity).getNextStartedActivity().getPackage());
    }

    @Test
    public void aMissingPictureSharesNothingAndALinkIsCopied() {
        share(SharePlatform.SNAPCHAT, ShareParams.ShareParamsFactory.fromContentAndPath("x", "/nowhere/none.jpg"));
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(activity).getNextStartedActivity());

        share(SharePlatform.LINK, ShareParams.ShareParamsFactory.fromContentAndLink("Try this", "https://cdn.example/share/look.html"));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://cdn.example/share/look.html", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aWebPagesPictureIsDownloadedThenShared() throws Exception {
        LocalServer.start();
        install("com.snapchat.android");
        fragment.shareWithTitle(SharePlatform.SNAPCHAT, "Spring looks", "Try them",
                "https://cdn.example/share/look.html", "https://cdn.example/share/thumbs/2001.png");
        Intent sent = null;
        for (int i = 0; i < 500 && sent == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sent = shadowOf(activity).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertNotNull(sent);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.snapchat.android", sent.getPackage());
        assertNotNull(sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void theInstagramCropScreenSharesASquareCopy() throws Exception {
        String tall = picture("tall.jpg", 60, 80);
        share(SharePlatform.INSTAGRAM, ShareParams.ShareParamsFactory.fromContentAndPath("#look", tall));
        Intent crop = shadowOf(activity).getNextStartedActivity();
        install("com.instagram.android");
        ShareInstagramActivity screen = Robolectric.buildActivity(ShareInstagramActivity.class, crop).setup().get();
        View adjust = screen.findViewById(R.id.intagramAdjustView);
        adjust.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        adjust.layout(0, 0, 300, 300);
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        screen.findViewById(R.id.bottom_bar_right_label).performClick();
        Intent sent = null;
        for (int i = 0; i < 250 && sent == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sent = shadowOf(screen).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertNotNull(sent);
        assertEquals("com.instagram.android", sent.getPackage());
        // The whole 60x80 picture fitted in a square at its own resolution.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(screen.sharePath, bounds);
        assertEquals(80, bounds.outWidth);
        assertEquals(80, bounds.outHeight);
    }
}
