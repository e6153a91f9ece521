/*
 * Photo settings screen. Two switches write to CameraPreferences as soon as they are toggled.
 * Three quality rows act as a single choice and store 0, 1 or 2 in MakeupPreferences. A save-path
 * row opens PhotoSavePathActivity. The path text is refreshed in onResume, so a path chosen there
 * appears on return.
 */
package com.renvozo.makeup.setting.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvozo.makeup.R;
import com.renvozo.makeup.camera.common.util.CameraPreferences;
import com.renvozo.makeup.common.activity.MTBaseActivity;
import com.renvozo.makeup.common.mtrl.MDTopBarView;
import com.renvozo.makeup.settings.MakeupPreferences;
import com.renvozo.makeup.util.DeviceQualityUtils;
import com.renvozo.makeup.widget.SwitchButton;

/**
 * 照片设置界面类
 */

public class PhotoSettingActivity extends MTBaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	
	private static final String TAG = PhotoSettingActivity.class.getName();
	private MDTopBarView topBar;
	private SwitchButton saveOriginalSwitch;
	private RelativeLayout generalQualityLayout;
	private ImageView generalQualityImg;
	private RelativeLayout ordinaryQualityLayout;
	private ImageView ordinaryQualityImg;
	private RelativeLayout hdQualityLayout;
	private ImageView hdQualityImg;
	private RelativeLayout savePathLayout;
	private TextView savePathText;
	private SwitchButton watermarkSwitch;

	/**
	 * 控件初始化
	 */
	private void initViews() {
		topBar = (MDTopBarView) findViewById(R.id.bottom_bar);
		topBar.setOnLeftClickListener(this);
		applyImmersiveMode(topBar,false,true);
		saveOriginalSwitch = (SwitchButton) findViewById(R.id.switch_save_ori);
		// The listener is attached only after setChecked, so restoring the saved state does not go
		// through onCheckedChanged and write the preference back.
		saveOriginalSwitch.setChecked(CameraPreferences
				.isAutoSaveOriginalPicture());
		saveOriginalSwitch.setOnCheckedChangeListener(this);
		generalQualityLayout = (RelativeLayout) findViewById(R.id.rlayout_quality_general);
		generalQualityLayout.setOnClickListener(this);
		generalQualityImg = (ImageView) findViewById(R.id.img_quality_general);
		ordinaryQualityLayout = (RelativeLayout) findViewById(R.id.rlayout_quality_ordinary);
		ordinaryQualityLayout.setOnClickListener(this);
		ordinaryQualityImg = (ImageView) findViewById(R.id.img_quality_ordinary);
		hdQualityLayout = (RelativeLayout) findViewById(R.id.rlayout_quality_hd);
		hdQualityLayout.setOnClickListener(this);
		hdQualityImg = (ImageView) findViewById(R.id.img_quality_hd);
		// Called here because it needs all three quality image views found above.
		updateQualitySelection();
		savePathLayout = (RelativeLayout) findViewById(R.id.rlayout_save_path);
		savePathLayout.setOnClickListener(this);
		savePathText = (TextView) findViewById(R.id.tv_pic_save_path);
		watermarkSwitch = (SwitchButton) findViewById(R.id.sbtn_setting_water);
		watermarkSwitch.setChecked(CameraPreferences.isSettingShowWater());
		watermarkSwitch.setOnCheckedChangeListener(this);
	}

	/**
	 * 图片质量选择
	 */
	private void selectQuality(ImageView imageView) {
		// Resets all three icons to the unchecked drawable before checking the given one, so
		// exactly one row looks selected.
		generalQualityImg
				.setBackgroundResource(R.drawable.dialog_item_checkbox_normal);
		ordinaryQualityImg
				.setBackgroundResource(R.drawable.dialog_item_checkbox_normal);
		hdQualityImg
				.setBackgroundResource(R.drawable.dialog_item_checkbox_normal);
		imageView
				.setBackgroundResource(R.drawable.dialog_item_checkbox_checked);

	}

	/**
	 * 更新图片质量选中状态
	 */
	private void updateQualitySelection() {
		// The initial highlight comes from DeviceQualityUtils.getQuality(), while taps store their
		// value through MakeupPreferences.setPicSaveQuality. A value outside 0 to 2 leaves every
		// icon as the layout set it.
		int quality = DeviceQualityUtils.getQuality();

		switch (quality) {
		case 0:
			selectQuality(generalQualityImg);
			break;
		case 1:
			selectQuality(ordinaryQualityImg);
			break;
		case 2:
			selectQuality(hdQualityImg);
			break;
		default:
			break;
		}
	}

	/**
	 * 设置图片保存路径
	 */
	private void openSavePathActivity() {

		Intent intent = new Intent();
		intent.setClass(this, PhotoSavePathActivity.class);
		startActivity(intent);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each switch writes its preference immediately; buttons with other ids are ignored.
		int id = buttonView.getId();
		switch (id) {
		// 是否保存原图
		case R.id.switch_save_ori:
			CameraPreferences.setAutoSaveOriginalPicture(isChecked);
			break;
		// 是否添加水印
		case R.id.sbtn_setting_water:
			CameraPreferences.setSettingShowWater(isChecked);
			break;
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();

		switch (id) {
		// 返回
		case R.id.top_bar_left_v:
			finish();
			break;
		// 图片质量-普通
		case R.id.rlayout_quality_general:
			// Example: tapping the hd row marks hdQualityImg and stores 2. The general and
			// ordinary rows store 0 and 1.
			selectQuality(generalQualityImg);
			MakeupPreferences.setPicSaveQuality(0);
			break;
		case R.id.rlayout_quality_ordinary:
			selectQuality(ordinaryQualityImg);
			MakeupPreferences.setPicSaveQuality(1);
			break;
		case R.id.rlayout_quality_hd:
			selectQuality(hdQualityImg);
			MakeupPreferences.setPicSaveQuality(2);
			break;
		// 图片保存路径设置
		case R.id.rlayout_save_path:
			openSavePathActivity();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_setting_activity);
		initViews();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs on return from PhotoSavePathActivity, so the text always shows the
		// preference as it stands then.
		if(savePathText != null){
			savePathText.setText(MakeupPreferences.getPicSavePath());
		}
		
	}

}
