package com.renvozo.libmtsns.Tumblr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.libmtsns.Tumblr.base.TumblrLoginActivity;
import com.renvozo.libmtsns.Tumblr.storage.TokenStore;
import com.renvozo.libmtsns.framwork.PlatformManager;
import com.renvozo.libmtsns.framwork.bean.SNSResponse;
import com.renvozo.libmtsns.framwork.i.BasePlatform;
import com.renvozo.libmtsns.framwork.i.PlatformResultListener;
import com.renvozo.makeup.AppDriver;
import com.renvozo.makeup.R;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import server.LocalServer;

/** Tumblr's sign-in as a caller of the SNS library asks for it, on Tumblr's page from the loopback server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PlatformTumblrTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    @Test
    public void loginAuthorizesOnTumblrsPageAndKeepsTheUsersToken() throws Exception {
        LocalServer.start();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // the app Tumblr knows: its consumer key and secret, and its callback address
        PlatformTumblrConfig config = (PlatformTumblrConfig) PlatformManager.getPlatformConfig(caller, PlatformTumblr.class);
        config.setAppKey("loopback-tumblr-key");
        config.setAppSecret("loopback-tumblr-secret");
        config.setRediretUrl("http://sns.example/tumblr/callback");
        PlatformTumblr tumblr = PlatformManager.getPlatform(caller, PlatformTumblr.class);
        final List<String> results = new ArrayList<>();
        final String[] message = new String[1];
        tumblr.setListener(new PlatformResultListener() {
            @Override
            public void onPlatformStatus(BasePlatform platform, int action, SNSResponse response, Object... data) {
                results.add(action + ":" + response.getCode());
                message[0] = response.getMsg();
            }
        });
        tumblr.login();
        assertNotNull(AppDriver.awaitStart(TumblrLoginActivity.class, 10000));
        Activity page = driver.startNext();

        // the web view's engine and the user: the page's form filled in and sent, its redirect to the view's client
        WebView view = page.findViewById(R.id.sns_webview);
        URL authorize = new URL(shadowOf(view).getLastLoadedUrl());
        Matcher form = Pattern.compile("<form method=\"post\" action=\"([^\"]*)\"")
                .matcher(new String(authorize.openStream().readAllBytes(), StandardCharsets.UTF_8));
        assertTrue(form.find());
        HttpURLConnection post = (HttpURLConnection) new URL(authorize, form.group(1).replace("&amp;", "&")).openConnection();
        post.setInstanceFollowRedirects(false);
        post.setDoOutput(true);
        post.getOutputStream().write("email=rosa@mail.example&pass=sand-dune".getBytes(StandardCharsets.UTF_8));
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, post.getHeaderField("Location"));

        assertTrue(AppDriver.idleUntil(() -> results.contains("65537:0"), 10000));
        assertEquals("[65537:-1009, 65537:-1010, 65537:0]", results.toString());
        assertEquals(page.getString(R.string.login_success), message[0]);
        assertTrue(tumblr.isAuthorized());
        assertEquals(4401, TokenStore.loadToken(page).getUserId());
        assertTrue(ShadowLog.getLogsForTag("SNS").stream().anyMatch(l -> "accessToken useName:rosapetals".equals(l.msg)));
        assertTrue(AppDriver.idleUntil(page::isFinishing, 5000));
    }
}
