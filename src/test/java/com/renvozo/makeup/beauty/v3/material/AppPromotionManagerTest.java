package com.renvozo.makeup.beauty.v3.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.renvozo.makeup.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The cross-app promotion of the save and share page ("go to the other app" button calls
 * AppPromotionManager.showPromotion with the saved picture). Outside China it promotes the
 * full-HD camera app: not installed, the dialog's button opens the app's store page; installed
 * and taking pictures, the first time asks, then the picture is handed to it directly.
 */
@RunWith(RobolectricTestRunner.class)
public class AppPromotionManagerTest {

    private static final String PROMO_PACKAGE = "com.hd.camera.fullhd";
    private static final String PROMO_ACTION = "com.hd.camera.fullhd.intent.action.EDIT";

    @After
    public void tearDown() {
        AppPromotionManager.getInstance().dismissDialog();
    }

    private static File savedPicture() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "saved.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        return file;
    }

    @Test
    public void notInstalledTheDialogOpensTheStorePage() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        AppPromotionManager.getInstance().showPromotion(page, savedPicture().getPath());

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // No store app here: the store link opens as a web page.
        Intent next = shadowOf(page).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals(Uri.parse(page.getString(R.string.google_beautyplus_url)), next.getData());
    }

    @Test
    public void installedItAsksOnceThenTakesThePicture() throws Exception {
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = PROMO_PACKAGE;
        packages.installPackage(info);
        Intent edit = new Intent().setPackage(PROMO_PACKAGE).setAction(PROMO_ACTION).setType("image/*");
        ResolveInfo editor = new ResolveInfo();
        editor.activityInfo = new ActivityInfo();
        editor.activityInfo.packageName = PROMO_PACKAGE;
        editor.activityInfo.name = PROMO_PACKAGE + ".EditActivity";
        packages.addResolveInfoForIntent(edit, editor);
        File picture = savedPicture();

        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        AppPromotionManager.getInstance().showPromotion(page, picture.getPath());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(page).getNextStartedActivity());
        ShadowDialog.getLatestDialog().dismiss();

        AppPromotionManager.getInstance().showPromotion(page, picture.getPath());
        shadowOf(Looper.getMainLooper()).idle();
        Intent handOver = shadowOf(page).getNextStartedActivity();
        assertNotNull(handOver);
        assertEquals(PROMO_ACTION, handOver.getAction());
        assertEquals(PROMO_PACKAGE, handOver.getPackage());
        assertEquals("com.renvozo.makeup.ownfileprovider", handOver.getData().getAuthority());
        assertTrue((handOver.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
