package com.renvozo.libmtsns.Facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.libmtsns.framwork.SnsFramework;
import com.renvozo.libmtsns.framwork.bean.SNSResponse;
import com.renvozo.libmtsns.framwork.i.BasePlatform;
import com.renvozo.libmtsns.framwork.i.PlatformResultListener;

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
public class PlatformFacebookTest {

    @Test
    public void loginOpensFacebooksLoginPageAndBackingOutEndsItCancelled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> results = new ArrayList<>();
        // as the account sign-in page logs in with Facebook (AccountLoginAdapter)
        PlatformFacebook facebook = SnsFramework.getPlatform(activity, PlatformFacebook.class);
        facebook.setListener(new PlatformResultListener() {
            @Override
            public void onPlatformStatus(BasePlatform platform, int action, SNSResponse response, Object... data) {
                results.add(action + ":" + response.getCode());
            }
        });
        facebook.login();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.IntentForResult page = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(page);
        assertEquals("com.facebook.FacebookActivity", page.intent.getComponent().getClassName());

        // the user backs out of Facebook's page; the sign-in page hands the result on
        SnsFramework.handleActivityResult(page.requestCode, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[65537:-1008]", results.toString());
    }
}
