package com.renvozo.business.ads.core.data.listener;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.pm.ResolveInfo;
import android.content.Intent;
import android.net.Uri;

import com.renvozo.business.ads.core.AdSdkTestSupport;
import com.renvozo.business.ads.core.data.DataManager;
import com.renvozo.business.ads.core.utils.AppInstallFilter;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import server.LocalServer;

/**
 * The install filter. A settings reply has the SDK fetch the apps the ad server asks about
 * (AdsFilterTask, the shipped list names com.android.chrome); the manifest's PackageReceiver then
 * follows installs and removals, and the filter mask sent with ad requests tells whether such an
 * app is installed.
 */
@RunWith(RobolectricTestRunner.class)
public class PackageReceiverTest {
    private static final String LISTED_APP = "com.android.chrome";

    @BeforeClass
    public static void startServer() {
        LocalServer.start();
    }

    @AfterClass
    public static void stopServer() {
        LocalServer.stop();
    }

    private static String mask() {
        return AppInstallFilter.instance.encodeBinaryCode(null);
    }

    private static Intent packageBroadcast(String action, String packageName) {
        return new Intent(action, Uri.fromParts("package", packageName, null));
    }

    /**
     * The system's part: the package broadcast goes to the receivers the manifest declares for it.
     */
    private static void deliver(Application app, Intent intent) {
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        assertFalse(receivers.isEmpty());
        for (ResolveInfo info : receivers) {
            try {
                BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(info.activityInfo.name).newInstance();
                receiver.onReceive(app, intent);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void installingAndRemovingAListedAppChangesTheFilterMask() {
        Application app = AdSdkTestSupport.startAdSdk();
        DataManager.SettingsManager.fetchSettingOnly();
        // The filter list arrives after the settings; none of its apps is installed yet.
        assertTrue(AdSdkTestSupport.idleUntil(() -> "0".equals(mask()), 10000));

        deliver(app, packageBroadcast(Intent.ACTION_PACKAGE_ADDED, LISTED_APP));
        assertTrue(AdSdkTestSupport.idleUntil(() -> !mask().isEmpty() && !"0".equals(mask()), 5000));

        // An app the server doesn't ask about leaves the mask as it is.
        String withListed = mask();
        deliver(app, packageBroadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.unlisted"));
        assertFalse(AdSdkTestSupport.idleUntil(() -> !withListed.equals(mask()), 500));

        deliver(app, packageBroadcast(Intent.ACTION_PACKAGE_REMOVED, LISTED_APP));
        assertTrue(AdSdkTestSupport.idleUntil(() -> mask().isEmpty(), 5000));
    }
}
