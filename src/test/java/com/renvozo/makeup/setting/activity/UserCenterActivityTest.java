package com.renvozo.makeup.setting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.renvozo.makeup.AppDriver;
import com.renvozo.makeup.R;
import com.renvozo.makeup.api.ApiCallback;
import com.renvozo.makeup.bean.ResultBean;
import com.renvozo.makeup.setting.account.activity.PerfectInformationActivity;
import com.renvozo.makeup.setting.account.activity.PhotoSettingActivity;
import com.renvozo.makeup.setting.account.bean.AccountSuggestionBean;
import com.renvozo.makeup.setting.account.countrycode.AccountApi;
import com.renvozo.makeup.setting.feedback.FeedbackActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.LocalServer;

/**
 * The user centre and the account screens it leads to: logging in (signed out), photo settings and
 * feedback; completing the profile checks the nickname with the account service.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCenterActivityTest {

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    private void tap(UserCenterActivity activity, int id) {
        AppDriver.tap(activity.findViewById(id));
    }

    @Test
    public void theRowsOpenLoginPhotoSettingsAndFeedback() throws Exception {
        UserCenterActivity activity = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        assertEquals(activity.getString(R.string.share_uc_log_in),
                ((TextView) activity.findViewById(R.id.uc_account_tv)).getText().toString());

        tap(activity, R.id.uc_account);
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserAccountActivity.class.getName(), login.getComponent().getClassName());
        tap(activity, R.id.uc_photo_settings);
        assertEquals(PhotoSettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        tap(activity, R.id.uc_feedback);
        assertEquals(FeedbackActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        UserAccountActivity account = Robolectric.buildActivity(UserAccountActivity.class, login).setup().get();
        assertTrue(((TextView) account.findViewById(R.id.user_account_btn_register1)).getText().length() > 0);
        assertTrue(((TextView) account.findViewById(R.id.user_account_btn_register2)).getText().length() > 0);
    }

    private static class Check extends ApiCallback<ResultBean> {
        final CountDownLatch done = new CountDownLatch(1);
        Boolean allowed;

        @Override
        public void onSuccess(int statusCode, @NonNull ResultBean result) {
            allowed = result.isAllowed_register();
        }

        @Override
        public void onFinish() {
            done.countDown();
        }

        @Override
        public void onException(int statusCode, String content, String errorType) {
            super.onException(statusCode, content, errorType);
            done.countDown();
        }
    }

    @Test
    public void theAccountServiceRefusesATakenNickname() throws Exception {
        LocalServer.start();
        Check taken = new Check();
        new AccountApi().checkName("makeup", taken);
        assertTrue(taken.done.await(10, TimeUnit.SECONDS));
        assertFalse(taken.allowed);

        Check free = new Check();
        new AccountApi().checkName("Rosa", free);
        assertTrue(free.done.await(10, TimeUnit.SECONDS));
        assertTrue(free.allowed);
    }

    @Test
    public void theProfileStartsFromTheSuggestion() {
        AccountSuggestionBean suggestion = new AccountSuggestionBean();
        suggestion.setScreen_name("Rosa");
        suggestion.setGender("m");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PerfectInformationActivity.class)
                .putExtra("EXTRA_SUGGESTION_BEAN", suggestion);
        PerfectInformationActivity activity = Robolectric.buildActivity(PerfectInformationActivity.class, intent).setup().get();
        assertEquals("Rosa", ((EditText) activity.findViewById(R.id.edit_user_nickname)).getText().toString());
        assertTrue(((RadioButton) activity.findViewById(R.id.rbsex_male)).isChecked());
    }
}
