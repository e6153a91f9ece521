package com.renvozo.makeup.setting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.renvozo.makeup.R;
import com.renvozo.makeup.beauty.trymakeup.activity.TryMakeupHomeActivity;
import com.renvozo.makeup.common.activity.MTBaseActivity;
import com.renvozo.makeup.home.activity.MakeupMainActivity;
import com.renvozo.makeup.settings.MakeupPreferences;

/**
 * Asked once, before the first home screen: the user's sex (1 male, 2 female) and skin type. Done
 * or skipped, it is not asked again; opened from the start screen it then goes on to the home
 * screen (with the try-on home on top when the start screen was slid up).
 */
public class PersonalSettingActivity extends MTBaseActivity implements View.OnClickListener {

    public static final String EXTRA_FROM_STARTUP = "EXTRA_FROM_STARTUP";
    public static final String EXTRA_IS_SLIDE_UP = "EXTRA_IS_SLIDE_UP";

    private RadioGroup sexGroup;
    private RadioGroup skinGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_personal_setting_activity);
        sexGroup = (RadioGroup) findViewById(R.id.ps_sex_rg);
        skinGroup = (RadioGroup) findViewById(R.id.ps_skin_rg);
        findViewById(R.id.ps_done).setOnClickListener(this);
        findViewById(R.id.ps_skip).setOnClickListener(this);
    }

    private String checkedSkin() {
        switch (skinGroup.getCheckedRadioButtonId()) {
            case R.id.ps_skin_dry:
                return "dry";
            case R.id.ps_skin_oily:
                return "oily";
            case R.id.ps_skin_combination:
                return "combination";
            case R.id.ps_skin_normal:
                return "normal";
            default:
                return "";
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ps_done) {
            int sexId = sexGroup.getCheckedRadioButtonId();
            if (sexId == R.id.ps_sex_male) {
                MakeupPreferences.setPersonalSettingSex(1);
            } else if (sexId == R.id.ps_sex_female) {
                MakeupPreferences.setPersonalSettingSex(2);
            }
            MakeupPreferences.setPersonalSettingSkin(checkedSkin());
        }
        MakeupPreferences.setShowPersonalSetting(true);
        if (getIntent().getBooleanExtra(EXTRA_FROM_STARTUP, false)) {
            Intent home = new Intent(this, MakeupMainActivity.class);
            if (getIntent().getBooleanExtra(EXTRA_IS_SLIDE_UP, false)) {
                startActivities(new Intent[]{home, new Intent(this, TryMakeupHomeActivity.class)});
            } else {
                startActivity(home);
            }
        }
        finish();
    }
}
