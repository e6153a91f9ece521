/*
 * Shows the current photo save path from MakeupPreferences and lets the user pick another folder
 * through ChooseFolderActivity. The returned path is then displayed, and a hint dialog appears the
 * first time the screen opens.
 */
package com.renvozo.makeup.setting.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renvozo.makeup.R;
import com.renvozo.makeup.common.activity.MTBaseActivity;
import com.renvozo.makeup.common.mtrl.MDTopBarView;
import com.renvozo.makeup.settings.MakeupPreferences;
import com.renvozo.makeup.widget.dialog.CommonAlertDialog;

/**
 * 拍照保存路径设置界面类
 */
public class PhotoSavePathActivity extends MTBaseActivity implements View.OnClickListener {

	private MDTopBarView topBar;
	private TextView savePathText;
	private Button chooseButton;
	private String savePath;

	/**
	 * 初始化界面
	 */
	private void initViews() {
		topBar = (MDTopBarView) findViewById(R.id.bottom_bar);
		topBar.setOnLeftClickListener(this);
		savePathText = (TextView) findViewById(R.id.tv_pic_save_path);
		applyImmersiveMode(topBar,false,true);
		chooseButton = (Button) findViewById(R.id.btn_set_pic_save_path);
		chooseButton.setOnClickListener(this);
	}

	/**
	 * 选择拍照保存路径
	 */
	private void chooseFolder() {

		// The current path goes out as "curPath"; request code 281 is the one onActivityResult
		// checks.
		Intent intent = new Intent();
		intent.setClass(this, ChooseFolderActivity.class);
		intent.putExtra("curPath", savePath);
		startActivityForResult(intent, 281);
	}

	/**
	 * 显示修改保存路径警示框
	 */
	private void showWarmPrompt() {
		// The first call finds the preference flag false, sets it to true and shows the dialog.
		// Every later call finds it true and shows nothing, so the hint appears once. The dialog
		// cannot be cancelled with back, and its button has no listener, so it only closes.
		String content = getString(R.string.warm_prompt_content);
		boolean status = MakeupPreferences.isShowHintDialog();

		if (!status) {
			MakeupPreferences.setShowHintDialog(true);
			status = true;

		} else {
			status = false;
		}

		if (status) {
			CommonAlertDialog dialog = new CommonAlertDialog.Builder(this)
					.setMessage(content)
					.setPositiveButton(R.string.alert_know, null)
					.setCancelable(false).create();
			dialog.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Both the request code (281) and the result code (4096) must match; a null intent is
		// ignored.
		if (requestCode == 281 && resultCode == 4096) {
			if (data != null) {
				savePath = data.getStringExtra("PIC_SAVE_PATH");
				savePathText.setText(savePath);
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
			case R.id.top_bar_left_v:
				finish();
				break;
			case R.id.btn_set_pic_save_path:
				chooseFolder();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_save_path_activity);
		initViews();
		// The saved path is shown before the hint dialog is considered.
		savePath = MakeupPreferences.getPicSavePath();
		savePathText.setText(savePath);

		showWarmPrompt();

	}

}
