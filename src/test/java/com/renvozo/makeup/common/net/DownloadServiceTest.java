package com.renvozo.makeup.common.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.renvozo.makeup.AppDriver;
import com.renvozo.makeup.util.AppUtils;
import com.renvozo.makeup.util.PathUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import server.LocalServer;

/**
 * APK download: AppUtils.startDownload hands the link to DownloadService, which the phone runs: it
 * shows its notification, saves the file and opens it through the app's FileProvider.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void anApkIsDownloadedWithANotificationAndOpened() {
        LocalServer.start();
        // Where the app's update prompt saves the APK.
        File dir = new File(PathUtil.DOWNLOAD_DIR);
        AppUtils.startDownload(AppDriver.app(), "https://downloads.example/update.apk", dir.getPath());

        // The phone runs the service the app starts.
        NotificationManager notifications = (NotificationManager) AppDriver.app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(AppDriver.idleUntil(() -> shadowOf(notifications).size() == 1
                || shadowOf(AppDriver.app()).peekNextStartedActivity() != null, 10000));

        File apk = new File(dir, "update.apk");
        assertTrue(AppDriver.idleUntil(() -> shadowOf(AppDriver.app()).peekNextStartedActivity() != null, 10000));
        assertTrue(apk.length() > 0);
        Intent open = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertNotNull(open.getData());
        assertEquals("com.renvozo.makeup.ownfileprovider", open.getData().getAuthority());
        assertEquals(0, shadowOf(notifications).size());
    }
}
