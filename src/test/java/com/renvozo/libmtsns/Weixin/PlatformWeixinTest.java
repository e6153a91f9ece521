package com.renvozo.libmtsns.Weixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.renvozo.libmtsns.framwork.PlatformManager;
import com.renvozo.libmtsns.framwork.b.b_2;
import com.renvozo.libmtsns.framwork.i.d;
import com.renvozo.libmtsns.framwork.i.e;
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
public class PlatformWeixinTest {

    @Test
    public void withoutWeChatAShareEndsNotInstalledAndNothingIsSent() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File photo = new File(activity.getCacheDir(), "look.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3});
        }
        final List<Object[]> outcomes = new ArrayList<>();
        PlatformWeixin weixin = PlatformManager.getPlatform(activity, PlatformWeixin.class);
        weixin.a(new e() {
            @Override
            public void a(d platform, int action, b_2 response, Object... data) {
                outcomes.add(new Object[]{action, response.b(), data[0]});
            }
        });
        PlatformWeixin.g photos = new PlatformWeixin.g();
        photos.k = photo.getPath();
        photos.d = true;
        photos.a = false;
        weixin.b(photos);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, outcomes.size());
        assertEquals(3001, outcomes.get(0)[0]);
        assertEquals(-1006, outcomes.get(0)[1]);
        assertEquals(Boolean.TRUE, outcomes.get(0)[2]);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
