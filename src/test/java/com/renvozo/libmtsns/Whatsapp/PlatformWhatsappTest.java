package com.renvozo.libmtsns.Whatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.makeup.platform.SharePlatform;
import com.renvozo.makeup.share.platform.ShareParams;
import com.renvozo.makeup.share.util.ShareManager;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PlatformWhatsappTest {

    @Test
    public void sharingAPhotoToWhatsappHandsThePhotoAndTextToTheApp() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        whatsapp.applicationInfo = new ApplicationInfo();
        whatsapp.applicationInfo.packageName = whatsapp.packageName;
        whatsapp.applicationInfo.enabled = true;
        shadowOf(activity.getPackageManager()).installPackage(whatsapp);
        File photo = new File(activity.getCacheDir(), "look.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3});
        }

        // as the share screens do when the WhatsApp button is tapped
        ShareManager.getInstance(activity, null).shareWithProcessor(SharePlatform.WHATSAPP,
                ShareParams.ShareParamsFactory.fromContentAndPath("#makeup", photo.getPath()));
        shadowOf(Looper.getMainLooper()).idle();

        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals("image/*", send.getType());
        assertEquals("#makeup", send.getStringExtra(Intent.EXTRA_TEXT));
        assertNotNull((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
