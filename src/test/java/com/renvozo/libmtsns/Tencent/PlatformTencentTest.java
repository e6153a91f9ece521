package com.renvozo.libmtsns.Tencent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.renvozo.libmtsns.framwork.PlatformFactory;
import com.renvozo.libmtsns.framwork.SnsShareManager;
import com.renvozo.libmtsns.framwork.base.BasePlatform;
import com.renvozo.libmtsns.framwork.bean.SNSResponse;
import com.renvozo.libmtsns.framwork.i.PlatformResultListener;
import com.renvozo.library.application.BaseApplication;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PlatformTencentTest {

    @Test
    public void aQzoneLinkGoesToQqAndEndsWithWhatQqAnswers() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<int[]> outcomes = new ArrayList<>();
        BasePlatform qq = PlatformFactory.getPlatform(activity, PlatformTencent.class);
        qq.setListener(new PlatformResultListener() {
            @Override
            public void onPlatformStatus(com.renvozo.libmtsns.framwork.i.BasePlatform platform, int action,
                                         SNSResponse response, Object... data) {
                outcomes.add(new int[]{action, response.getCode(), (Integer) data[0]});
            }
        });
        PlatformTencent.QzoneLinkParams link = new PlatformTencent.QzoneLinkParams();
        link.title = "My look";
        link.targetUrl = "https://www.portal.example/look/1";
        link.toastOnError = false;

        qq.doAction(link);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1006, outcomes.get(0)[1]);

        PackageInfo app = new PackageInfo();
        app.packageName = "com.tencent.mobileqq";
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = app.packageName;
        app.applicationInfo.enabled = true;
        shadowOf(activity.getPackageManager()).installPackage(app);
        qq.doAction(link);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.tencent.mobileqq", sent.intent.getPackage());
        assertEquals("My look\nhttps://www.portal.example/look/1", sent.intent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(-1001, outcomes.get(1)[1]);

        // QQ comes back through the screen's activity result
        SnsShareManager.ssoAuthorizeCallBack(sent.requestCode, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, outcomes.size());
        assertEquals(1010, outcomes.get(2)[0]);
        assertEquals(0, outcomes.get(2)[1]);
        assertEquals(2, outcomes.get(2)[2]);
    }
}
