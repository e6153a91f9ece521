package com.renvozo.libmtsns.Renren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.renvozo.library.application.BaseApplication;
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

import server.LocalServer;

/** Renren's sign-in as a caller of the SNS library asks for it, on Renren's page from the loopback server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PlatformRenrenTest {
    private final AppDriver driver = new AppDriver();
    private final List<String> results = new ArrayList<>();
    private String message;

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    /** The caller's Renren platform, with the app Renren knows (its key, secret and redirect address). */
    private PlatformRenren renren() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PlatformRenrenConfig config = (PlatformRenrenConfig) PlatformManager.getPlatformConfig(caller, PlatformRenren.class);
        config.setAppKey("loopback-renren-app");
        config.setAppSecret("loopback-renren-secret");
        config.setRediretUrl("http://graph.renren.com/oauth/login_success.html");
        PlatformRenren renren = PlatformManager.getPlatform(caller, PlatformRenren.class);
        renren.setListener(listener());
        return renren;
    }

    private PlatformResultListener listener() {
        return new PlatformResultListener() {
            @Override
            public void onPlatformStatus(BasePlatform platform, int action, SNSResponse response, Object... data) {
                results.add(action + ":" + response.getCode() + (data.length > 0 ? ":" + data[0] : ""));
                message = response.getMsg();
            }
        };
    }

    /** The web view's engine and the user: the page's form filled in and sent, its redirect to the view's client. */
    private static void submit(WebView view, String... fields) throws Exception {
        URL page = new URL(shadowOf(view).getLastLoadedUrl());
        String html = new String(page.openStream().readAllBytes(), StandardCharsets.UTF_8);
        Matcher form = Pattern.compile("<form method=\"post\" action=\"([^\"]*)\"").matcher(html);
        assertTrue(form.find());
        HttpURLConnection post = (HttpURLConnection) new URL(page, form.group(1).replace("&amp;", "&")).openConnection();
        post.setInstanceFollowRedirects(false);
        post.setDoOutput(true);
        post.getOutputStream().write(("email=" + fields[0] + "&pass=" + fields[1]).getBytes(StandardCharsets.UTF_8));
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, post.getHeaderField("Location"));
        AppDriver.idle();
    }

    @Test
    public void askingForTheUserLogsInOnRenrensPageAndGivesTheUsersName() throws Exception {
        LocalServer.start();
        PlatformRenren renren = renren();
        PlatformRenren.UserInfoTask userInfo = new PlatformRenren.UserInfoTask();
        userInfo.listener = listener();
        renren.doRequest(userInfo);
        Activity page = driver.startNext();

        submit((WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0), "mei@mail.example", "plum-tree");

        assertTrue(AppDriver.idleUntil(() -> results.contains("2002:0:Mei Chen"), 10000));
        assertEquals("[65537:0, 2002:-1001, 2002:0:Mei Chen]", results.toString());
        assertTrue(renren.isAuthorized());
        assertTrue(page.isFinishing());
    }

    @Test
    public void backingOutOfRenrensPageEndsTheLoginCancelled() {
        PlatformRenren renren = renren();
        renren.login();
        Activity page = driver.startNext();

        page.onBackPressed();
        AppDriver.idle();

        assertEquals("[65537:-1008]", results.toString());
        assertEquals(page.getString(R.string.login_cancel), message);
    }
}
