package com.renvozo.makeup.setting.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renvozo.makeup.R;
import com.renvozo.makeup.common.activity.MTBaseActivity;
import com.renvozo.makeup.material.manage.MaterialManageActivity;
import com.renvozo.makeup.material.manage.MaterialManageExtra;
import com.renvozo.makeup.setting.account.activity.PhotoSettingActivity;
import com.renvozo.makeup.setting.account.countrycode.AccountHelper;
import com.renvozo.makeup.setting.country.CountrySettingActivity;
import com.renvozo.makeup.setting.feedback.FeedbackActivity;

/**
 * The user centre opened from the home screen: the account (log in when signed out), the
 * downloaded looks, photo settings, country and feedback.
 */
public class UserCenterActivity extends MTBaseActivity implements View.OnClickListener {

    private TextView accountText;

    /** The account is stored after the sign-in page has closed (AccountLoginListener): the text follows it. */
    private final SharedPreferences.OnSharedPreferenceChangeListener accountListener =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                    showAccount();
                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_user_center_activity);
        accountText = (TextView) findViewById(R.id.uc_account_tv);
        findViewById(R.id.uc_back).setOnClickListener(this);
        findViewById(R.id.uc_account).setOnClickListener(this);
        findViewById(R.id.uc_my_looks).setOnClickListener(this);
        findViewById(R.id.uc_photo_settings).setOnClickListener(this);
        findViewById(R.id.uc_country).setOnClickListener(this);
        findViewById(R.id.uc_feedback).setOnClickListener(this);
        getSharedPreferences("Makeup_Account", MODE_PRIVATE).registerOnSharedPreferenceChangeListener(accountListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        showAccount();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getSharedPreferences("Makeup_Account", MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(accountListener);
    }

    private void showAccount() {
        accountText.setText(AccountHelper.hasAccountId() ? getString(R.string.share_uc_logged_in)
                : getString(R.string.share_uc_log_in));
    }

    @Override
    public void onClick(View v) {
        if (isRapidClick(300L)) {
            return;
        }
        switch (v.getId()) {
            case R.id.uc_back:
                finish();
                break;
            case R.id.uc_account:
                if (!AccountHelper.hasAccountId()) {
                    UserAccountActivity.start(this);
                }
                break;
            case R.id.uc_my_looks:
                MaterialManageActivity.start(this, new MaterialManageExtra());
                break;
            case R.id.uc_photo_settings:
                startActivity(new Intent(this, PhotoSettingActivity.class));
                break;
            case R.id.uc_country:
                startActivity(new Intent(this, CountrySettingActivity.class));
                break;
            case R.id.uc_feedback:
                FeedbackActivity.start(this);
                break;
            default:
                break;
        }
    }
}
