package com.renvozo.makeup.setting.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.renvozo.makeup.AppDriver;
import com.renvozo.makeup.R;
import com.renvozo.makeup.widget.pulltorefresh.PullToRefreshBase;
import com.renvozo.makeup.widget.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.LocalServer;

/**
 * The feedback chat's history: a user with a full page of chats pulls the list down for older ones.
 * (Its own class: the app starts once per JVM here, as FeedbackActivityTest's start from the launcher
 * needs the push token of a first start.)
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackHistoryTest {

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    /**
     * From the app's start: the user sends a full page of messages, opens the feedback again, scrolls
     * to the top and pulls the list down for older chats; the welcome is still shown once.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pullingForOlderChatsShowsTheWelcomeOnce() throws Exception {
        LocalServer.start();
        AppDriver driver = new AppDriver();
        Activity centre = FeedbackActivityTest.userCentre(driver);
        Activity feedback = FeedbackActivityTest.feedbackFrom(driver, centre);
        String welcome = feedback.getString(R.string.alert_welcome);
        ListView list = ((PullToRefreshListView) feedback.findViewById(R.id.listview_feedback)).getRefreshableView();
        AppDriver.idleUntil(() -> FeedbackActivityTest.count(list.getAdapter(), welcome) > 0, 5000);
        ((EditText) feedback.findViewById(R.id.edit_contact)).setText("me@mail.example");
        for (int i = 1; i <= 20; i++) {
            String text = "Message " + i;
            FeedbackActivityTest.typeAndSend(feedback, text);
            assertTrue(AppDriver.idleUntil(() -> FeedbackActivityTest.count(list.getAdapter(), text) > 0, 8000));
        }

        feedback.onBackPressed();
        Activity again = FeedbackActivityTest.feedbackFrom(driver, centre);
        PullToRefreshListView pull = (PullToRefreshListView) again.findViewById(R.id.listview_feedback);
        ListView history = pull.getRefreshableView();
        assertTrue(AppDriver.idleUntil(() -> FeedbackActivityTest.count(history.getAdapter(), "Message 20") > 0
                && pull.getMode() == PullToRefreshBase.Mode.PULL_FROM_START, 8000));
        history.setSelection(0);
        AppDriver.idle();
        int shown = history.getAdapter().getCount();
        // The finger comes while the device runs (its display on).
        new Handler(Looper.getMainLooper()).post(() -> AppDriver.pullDown(pull, 100, 100, 600));
        assertTrue(AppDriver.idleUntil(() -> history.getAdapter().getCount() > shown, 8000));
        assertEquals(1, FeedbackActivityTest.count(history.getAdapter(), welcome));
    }
}
