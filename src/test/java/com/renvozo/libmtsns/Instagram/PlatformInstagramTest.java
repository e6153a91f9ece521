package com.renvozo.libmtsns.Instagram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.renvozo.libmtsns.framwork.PlatformManager;
import com.renvozo.libmtsns.framwork.bean.SNSResponse;
import com.renvozo.libmtsns.framwork.i.BasePlatform;
import com.renvozo.libmtsns.framwork.i.PlatformResultListener;
import com.renvozo.library.application.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PlatformInstagramTest {
    private final List<SNSResponse> responses = new ArrayList<>();

    private PlatformInstagram.InstagramImageParams params(File image) {
        PlatformInstagram.InstagramImageParams params = new PlatformInstagram.InstagramImageParams();
        params.imagePath = image.getAbsolutePath();
        params.text = "#makeup";
        params.showToastOnError = false;
        params.listener = new PlatformResultListener() {
            @Override
            public void onPlatformStatus(BasePlatform platform, int action, SNSResponse response, Object... data) {
                assertEquals(5001, action);
                responses.add(response);
            }
        };
        return params;
    }

    @Test
    public void anImageGoesToInstagramWhenItIsInstalledElseTheUserIsTold() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File image = new File(activity.getCacheDir(), "share.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[]{1, 2, 3});
        }
        PlatformInstagram instagram = PlatformManager.getPlatform(activity, PlatformInstagram.class);

        instagram.doRequest(params(image));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1006, responses.get(0).getCode());
        assertEquals("Instagram is not installed", responses.get(0).getMsg());

        PackageInfo app = new PackageInfo();
        app.packageName = "com.instagram.android";
        app.applicationInfo = new android.content.pm.ApplicationInfo();
        app.applicationInfo.packageName = app.packageName;
        app.applicationInfo.enabled = true;
        shadowOf(activity.getPackageManager()).installPackage(app);
        instagram.doRequest(params(image));
        shadowOf(Looper.getMainLooper()).idle();
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.instagram.android", send.getPackage());
        assertEquals("#makeup", send.getStringExtra(Intent.EXTRA_TEXT));
        assertNotNull((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(-1001, responses.get(1).getCode());

        // nothing to share
        PlatformInstagram.InstagramImageParams empty = params(image);
        empty.imagePath = null;
        instagram.doRequest(empty);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1004, responses.get(2).getCode());
    }
}
