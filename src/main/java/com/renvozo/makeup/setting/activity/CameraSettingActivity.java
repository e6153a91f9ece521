package com.renvozo.makeup.setting.activity;

import com.renvozo.makeup.setting.account.activity.PhotoSettingActivity;

/**
 * The camera's settings, opened from the camera screens: the photo settings screen.
 */
public class CameraSettingActivity extends PhotoSettingActivity {
}
