package com.renvozo.makeup.setting.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.FacebookActivity;
import com.renvozo.makeup.AppDriver;
import com.renvozo.makeup.R;
import com.renvozo.makeup.home.activity.MakeupMainActivity;
import com.renvozo.makeup.setting.account.activity.PerfectInformationActivity;
import com.renvozo.makeup.setting.account.countrycode.AccountHelper;
import com.renvozo.makeup.util.AppUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.LocalServer;

/**
 * Signing in from the app's start (launcher, home, Me, Account): the account server's log-in and sign-up pages
 * in the account library's web page, the profile form a new account is sent to, and Facebook's login (the SDK's
 * own web dialog), all answered by the loopback server (SignInHandlers).
 */
@RunWith(RobolectricTestRunner.class)
public class UserAccountLoginTest {

    private final AppDriver driver = new AppDriver();
    private Activity home;
    private Activity centre;

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    /** A returning user (the permissions held) starts the app from the launcher, then taps Me and Account. */
    private Activity accountScreen() throws Exception {
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppUtils.isFirstLaunchHandled = true;
        driver.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(AppDriver.app().getPackageName()));
        driver.startNext();
        assertNotNull(AppDriver.awaitStart(MakeupMainActivity.class, 20000));
        home = driver.startNext();
        // The servers come up for the account screens (the home screen's ads would only add to it).
        LocalServer.start();
        centre = tap(home, R.id.home_setting_rl);
        return tap(centre, R.id.uc_account);
    }

    /** The user taps the view (not at once after the last tap) and the screen it asks for is started. */
    private Activity tap(Activity screen, int id) {
        AppDriver.tap(screen.findViewById(id));
        AppDriver.idleUntil(() -> shadowOf(AppDriver.app()).peekNextStartedActivity() != null, 5000);
        return driver.startNext();
    }

    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String read(URLConnection c) throws IOException {
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /**
     * The web view's engine and the user: the page the view loaded shows its form, the user fills it in and sends
     * it, and where the answer leads (the page's app command, Facebook's redirect) goes to the view's client.
     */
    private static void submit(WebView view, String... fields) throws IOException {
        URL page = new URL(shadowOf(view).getLastLoadedUrl());
        Matcher form = Pattern.compile("<form method=\"post\" action=\"([^\"]*)\"").matcher(read(page.openConnection()));
        assertTrue(form.find());
        HttpURLConnection post = (HttpURLConnection) new URL(page, form.group(1).replace("&amp;", "&")).openConnection();
        post.setInstanceFollowRedirects(false);
        post.setDoOutput(true);
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        post.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        String next = post.getHeaderField("Location");
        if (next == null) {
            fail(read(post));
        }
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, next);
        AppDriver.idle();
    }

    /**
     * The system opens Facebook's page for the account screen (its caller), the user answers Facebook's login dialog
     * (email and password, or null: backs out of it), and the page's result goes back to the account screen.
     */
    private void facebookPage(String email, String password) throws IOException {
        assertNotNull(AppDriver.awaitStart(FacebookActivity.class, 10000));
        Activity page = driver.startNext();
        if (email == null) {
            ShadowDialog.getLatestDialog().onBackPressed();
        } else {
            submit(webView(ShadowDialog.getLatestDialog().getWindow().getDecorView()), "email", email, "pass", password);
        }
        assertTrue(AppDriver.idleUntil(page::isFinishing, 5000));
        AppDriver.idle();
    }

    @Test
    public void logInWithPhoneSignsInOnTheAccountServersPage() throws Exception {
        Activity page = tap(accountScreen(), R.id.user_account_login);
        WebView web = webView(page.getWindow().getDecorView());
        assertEquals("account.service.example", Uri.parse(shadowOf(web).getLastLoadedUrl()).getHost());

        submit(web, "phone", "5550101", "password", "rose-garden");

        assertTrue(AppDriver.idleUntil(AccountHelper::hasAccountId, 10000));
        assertEquals(52001, AccountHelper.getAccountId());
        assertTrue(page.isFinishing());
        // Back on Me, which the user opened before: it reads signed-in (once the stored account is told to it).
        TextView account = centre.findViewById(R.id.uc_account_tv);
        AppDriver.idleUntil(() -> centre.getString(R.string.share_uc_logged_in).equals(account.getText().toString()), 5000);
        assertEquals(centre.getString(R.string.share_uc_logged_in), account.getText().toString());
    }

    @Test
    public void aNewAccountFillsInItsProfileBeforeItIsSaved() throws Exception {
        submit(webView(tap(accountScreen(), R.id.user_account_register).getWindow().getDecorView()),
                "phone", "5550199", "password", "sea-shell");

        assertNotNull(driver.runUntilStarted(PerfectInformationActivity.class, 10000));
        Activity profile = driver.startNext();
        EditText name = profile.findViewById(R.id.edit_user_nickname);
        assertEquals("User0199", name.getText().toString());
        name.setText("Rosa77");
        AppDriver.tap(profile.findViewById(R.id.tv_complete));

        assertTrue(AppDriver.idleUntil(profile::isFinishing, 10000));
        assertEquals("Rosa77", AccountHelper.findUserById(AccountHelper.getAccountId()).getName());
    }

    @Test
    public void logInWithFacebookSignsIn() throws Exception {
        Activity account = accountScreen();
        AppDriver.tap(account.findViewById(R.id.user_account_btn_register1));
        // Facebook is asked twice (the publish permissions, then the read ones); the user logs in each time.
        facebookPage("ann@mail.example", "blue-lake");
        facebookPage("ann@mail.example", "blue-lake");

        assertTrue(AppDriver.idleUntil(AccountHelper::hasAccountId, 10000));
        assertEquals(52002, AccountHelper.getAccountId());
        assertTrue(account.isFinishing());
    }

    @Test
    public void backingOutOfFacebookEndsTheLoginSignedOut() throws Exception {
        Activity account = accountScreen();
        AppDriver.tap(account.findViewById(R.id.user_account_btn_register1));
        facebookPage(null, null);

        assertNull(AppDriver.awaitStart(FacebookActivity.class, 1000));
        assertFalse(account.isFinishing());
        assertFalse(AccountHelper.isLoggedIn());
    }
}
