package com.renvozo.makeup.setting.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.renvozo.library.account.open.MTAccount;
import com.renvozo.makeup.R;
import com.renvozo.makeup.common.activity.MTBaseActivity;
import com.renvozo.makeup.setting.account.countrycode.AccountHelper;
import com.renvozo.makeup.setting.account.countrycode.GoogleSignInHelper;
import com.renvozo.makeup.setting.activity.UserAccountActivity;
import com.renvozo.makeup.setting.activity.UserCenterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;

import server.LocalServer;

/**
 * The login screen, opened from the user centre: Google hands its ID token to the screen's sign-in
 * callback, and the account service's answer (a user, or a refusal) decides the outcome.
 */
@RunWith(RobolectricTestRunner.class)
public class UserAccountLoginTest {

    @Before
    public void setUp() throws Exception {
        Field last = MTBaseActivity.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        MTAccount.logout();
    }

    @After
    public void tearDown() {
        MTAccount.setSignInAnswer(MTAccount.SignInAnswer.refusal(-1, "no sign-in service"));
    }

    private UserAccountActivity openLoginScreen() {
        UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        centre.findViewById(R.id.uc_account).performClick();
        Intent toLogin = shadowOf(centre).getNextStartedActivity();
        assertEquals(UserAccountActivity.class.getName(), toLogin.getComponent().getClassName());
        return Robolectric.buildActivity(UserAccountActivity.class, toLogin).setup().get();
    }

    /** Google's sign-in answers the screen's callback with an ID token. */
    private static void googleSignsIn(UserAccountActivity login, String idToken) {
        GoogleSignInHelper.SignInCallback callback = ReflectionHelpers.getField(login, "loginCallback");
        callback.onSignInSucceeded(idToken);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the SDK login is gone (10 s at most, real time: the request runs on its own thread). */
    private static void awaitLogout() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (AccountHelper.isLoggedIn() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aSignInEndsSignedIn() {
        // After the login the app's account listener fetches the account from the account service.
        LocalServer.start();
        MTAccount.setSignInAnswer(MTAccount.SignInAnswer.user("1001", "Mia"));
        UserAccountActivity login = openLoginScreen();

        googleSignsIn(login, "google-id-token");

        assertTrue(login.isFinishing());
        assertTrue(AccountHelper.isLoggedIn());
        assertEquals("1001", MTAccount.getUserId());
        assertEquals("google-id-token", AccountHelper.getAccessToken());
    }

    @Test
    public void aSignInWhoseAccountCannotBeFetchedEndsSignedOut() throws Exception {
        // No account service: the listener's fetch after the login fails and the app logs out.
        LocalServer.stop();
        MTAccount.setSignInAnswer(MTAccount.SignInAnswer.user("1001", "Mia"));
        UserAccountActivity login = openLoginScreen();

        googleSignsIn(login, "google-id-token");
        awaitLogout();

        assertFalse(AccountHelper.isLoggedIn());
        assertFalse(AccountHelper.hasAccountId());
    }

    @Test
    public void aRefusalShowsTheError() {
        MTAccount.setSignInAnswer(MTAccount.SignInAnswer.refusal(40101, "token refused"));
        UserAccountActivity login = openLoginScreen();

        googleSignsIn(login, "google-id-token");

        assertTrue(login.isFinishing());
        assertFalse(AccountHelper.isLoggedIn());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("40101"));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("token refused"));
    }
}
