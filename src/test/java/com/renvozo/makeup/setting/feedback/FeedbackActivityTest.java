package com.renvozo.makeup.setting.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renvozo.makeup.AppDriver;
import com.renvozo.makeup.R;
import com.renvozo.makeup.beauty.trymakeup.activity.TryMakeupListActivity;
import com.renvozo.makeup.bean.Chat;
import com.renvozo.makeup.home.activity.MakeupMainActivity;
import com.renvozo.makeup.setting.activity.UserCenterActivity;
import com.renvozo.makeup.setting.feedback2.FeedbackPrefs;
import com.renvozo.makeup.setting.feedback2.FeedbackVerifier;
import com.renvozo.makeup.widget.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.LocalServer;

/**
 * The feedback chat: a message typed with a contact is sent to the server and shown with the
 * automatic reply; a pass key typed as "mtsecret:..." switches to the pre-release servers once the
 * server accepts it.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    static int count(ListAdapter adapter, String content) {
        int n = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Chat && content.equals(((Chat) item).getContent())) {
                n++;
            }
        }
        return n;
    }

    private static boolean contains(ListAdapter adapter, String content) {
        return count(adapter, content) > 0;
    }

    private static void waitFor(ListAdapter adapter, String content) throws InterruptedException {
        for (int i = 0; i < 500 && !contains(adapter, content); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void aMessageIsSentAndAnsweredAutomatically() throws Exception {
        LocalServer.start();
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.listview_feedback)).getRefreshableView();
        // The history shown first (it replaces the list) opens with the welcome row.
        waitFor(list.getAdapter(), activity.getString(R.string.alert_welcome));
        ((EditText) activity.findViewById(R.id.edit_contact)).setText("me@mail.example");
        ((EditText) activity.findViewById(R.id.edit_send_message)).setText("The lips look great");
        AppDriver.tap(activity.findViewById(R.id.btn_send_message));

        waitFor(list.getAdapter(), "The lips look great");
        assertTrue(contains(list.getAdapter(), "The lips look great"));
        assertTrue(contains(list.getAdapter(), activity.getString(R.string.alert_auto_reply)));
        assertEquals("", ((EditText) activity.findViewById(R.id.edit_send_message)).getText().toString());
    }

    /** The row the list draws for that text (its bubble's parent row); null when none is drawn. */
    private static View rowOf(ListView list, String content) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.label_chat_content);
            if (text != null && content.contentEquals(text.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** From the launcher: home, then Me; the user centre once it is on top. */
    static Activity userCentre(AppDriver driver) {
        Activity home = driver.launch(MakeupMainActivity.class, 20000);
        AppDriver.tap(home.findViewById(R.id.home_setting_rl));
        return driver.runUntilOnTop(UserCenterActivity.class, 10000);
    }

    /** The user centre's feedback entry; the feedback page once it is on top. */
    static Activity feedbackFrom(AppDriver driver, Activity centre) {
        AppDriver.tap(centre.findViewById(R.id.uc_feedback));
        return driver.runUntilOnTop(FeedbackActivity.class, 10000);
    }

    /**
     * From the app's start: Me, then feedback; the message the user sends is drawn on the user's side.
     * Real bitmaps: home samples its banner's colours.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void fromTheStartASentMessageShowsOnTheUsersSide() throws Exception {
        LocalServer.start();
        AppDriver driver = new AppDriver();
        Activity centre = userCentre(driver);
        Activity feedback = feedbackFrom(driver, centre);
        ListView list = ((PullToRefreshListView) feedback.findViewById(R.id.listview_feedback)).getRefreshableView();
        AppDriver.idleUntil(() -> rowOf(list, feedback.getString(R.string.alert_welcome)) != null, 5000);

        ((EditText) feedback.findViewById(R.id.edit_contact)).setText("me@mail.example");
        ((EditText) feedback.findViewById(R.id.edit_send_message)).setText("The blush is too strong");
        AppDriver.tap(feedback.findViewById(R.id.btn_send_message));

        assertTrue(AppDriver.idleUntil(() -> rowOf(list, "The blush is too strong") != null, 8000));
        // The user's side: the right-hand bubble, the one with the resend button.
        assertNotNull(rowOf(list, "The blush is too strong").findViewById(R.id.imgbtn_chat_send_error));

        // The chat is filed under the phone's push token: opened again, its history shows it there too.
        feedback.onBackPressed();
        Activity again = feedbackFrom(driver, centre);
        ListView history = ((PullToRefreshListView) again.findViewById(R.id.listview_feedback)).getRefreshableView();
        assertTrue(again != feedback);
        assertTrue(AppDriver.idleUntil(() -> rowOf(history, "The blush is too strong") != null, 8000));
        assertNotNull(rowOf(history, "The blush is too strong").findViewById(R.id.imgbtn_chat_send_error));
    }

    private static class Result implements FeedbackVerifier.VerifyCallback {
        final CountDownLatch done = new CountDownLatch(1);
        boolean success;
        String message;

        @Override
        public void onSuccess() {
            success = true;
            done.countDown();
        }

        @Override
        public void onFailure() {
            done.countDown();
        }

        @Override
        public void onFailureWithMessage(String msg) {
            message = msg;
        }
    }

    @Test
    public void aPassKeyTheServerAcceptsSwitchesToThePreServers() throws Exception {
        LocalServer.start();
        Result good = new Result();
        FeedbackVerifier.getInstance().verifyPassKey("mtsecret:team", false, good);
        assertTrue(good.done.await(10, TimeUnit.SECONDS));
        assertTrue(good.success);
        assertTrue(FeedbackPrefs.isPreEnvironment());
        assertEquals("team", FeedbackPrefs.getSecretPassKey());
        assertFalse(FeedbackVerifier.isExpired(FeedbackPrefs.getExpirationTime()));
    }

    @Test
    public void refusedAndExpiredKeysLeaveTheNormalServers() throws Exception {
        LocalServer.start();
        Result wrong = new Result();
        FeedbackVerifier.getInstance().verifyPassKey("mtsecret:guess", false, wrong);
        assertTrue(wrong.done.await(10, TimeUnit.SECONDS));
        assertFalse(wrong.success);
        assertEquals("invalid pass key", wrong.message);

        Result expired = new Result();
        FeedbackVerifier.getInstance().verifyPassKey("mtsecret:expired", false, expired);
        assertTrue(expired.done.await(10, TimeUnit.SECONDS));
        assertFalse(expired.success);
        assertFalse(FeedbackPrefs.isPreEnvironment());
        assertEquals("", FeedbackPrefs.getSecretPassKey());
    }

    static void typeAndSend(Activity activity, String text) throws Exception {
        ((EditText) activity.findViewById(R.id.edit_send_message)).setText(text);
        AppDriver.tap(activity.findViewById(R.id.btn_send_message));
    }

    @Test
    public void aTryOnToolKeyOpensItsProductAndAnUnknownKeyIsRefused() throws Exception {
        LocalServer.start();
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        typeAndSend(activity, "mt_tryon:nokey");
        for (int i = 0; i < 500 && !"invalid tool key".equals(String.valueOf(ShadowToast.getTextOfLatestToast())); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("invalid tool key", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(activity).getNextStartedActivity() == null);

        typeAndSend(activity, "mt_tryon:lip42");
        Intent opened = null;
        for (int i = 0; i < 500 && opened == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            opened = shadowOf(activity).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertNotNull(opened);
        assertEquals(TryMakeupListActivity.class.getName(), opened.getComponent().getClassName());
    }
}
