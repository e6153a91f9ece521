package com.renvozo.library.util.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.renvozo.makeup.startup.scheme.ExternalLaunchHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * A makeup://home link naming another app, as the start screen hands it on: PackageUtils finds
 * whether that app is installed and launches it; else the app's store page opens.
 */
@RunWith(RobolectricTestRunner.class)
public class PackageUtilsTest {

    private static final String OTHER_APP = "com.example.otherapp";

    private Intent openLink(String link) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new ExternalLaunchHandler().handleUri(activity, Uri.parse(link));
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aLinkNamingAnInstalledAppLaunchesIt() throws Exception {
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = OTHER_APP;
        packageManager.installPackage(info);
        ComponentName main = new ComponentName(OTHER_APP, OTHER_APP + ".MainActivity");
        packageManager.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(main, launcher);

        Intent started = openLink("makeup://home?url=" + OTHER_APP);

        assertEquals(main, started.getComponent());
    }

    @Test
    public void aLinkNamingAnAppNotInstalledOpensItsStorePage() {
        Intent started = openLink("makeup://home?url=" + OTHER_APP);

        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("market://details?id=" + OTHER_APP), started.getData());
    }
}
