/*
 * Collects profile details (gender, avatar, nickname, birthday and location) for an account that
 * already has an id, then sends them to the server. initData pre-fills the form from an optional
 * suggestion bean in the launching intent. The pickers, the radio group and the avatar upload each
 * write into the shared userInfo and avatarUrl fields. Tapping complete runs a chain of steps:
 * network check, checkInput, a region test, optional age verification through AgeVerifyController,
 * the server nickname check, then submitInformation. AccountUserCallback stores the returned
 * account, posts an AccountHolder event and closes the screen. Leaving by back or the top bar logs
 * the account out.
 */
package com.renvozo.makeup.setting.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renvozo.library.account.city.util.AccountSdkPlace;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.net.NetworkUtils;
import com.renvozo.makeup.R;
import com.renvozo.makeup.api.APIException;
import com.renvozo.makeup.api.ApiCallback;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.bean.AccountUser;
import com.renvozo.makeup.bean.ErrorBean;
import com.renvozo.makeup.bean.ResultBean;
import com.renvozo.makeup.bean.UserInfoParameters;
import com.renvozo.makeup.common.mtrl.MDTopBarView;
import com.renvozo.makeup.event.AccountHolder;
import com.renvozo.makeup.location.RegionUtils;
import com.renvozo.makeup.setting.account.bean.AccountResponseBean;
import com.renvozo.makeup.setting.account.bean.AccountSuggestionBean;
import com.renvozo.makeup.setting.account.countrycode.AccountApi;
import com.renvozo.makeup.setting.account.countrycode.AccountHelper;
import com.renvozo.makeup.setting.account.countrycode.AccountTextUtils;
import com.renvozo.makeup.setting.account.countrycode.AgeVerifyController;
import com.renvozo.makeup.setting.account.countrycode.AvatarUploadUtil;
import com.renvozo.makeup.setting.account.countrycode.CropPathHelper;
import com.renvozo.makeup.setting.account.countrycode.UploadCallback;
import com.renvozo.makeup.widget.dialog.SafeDialog;
import com.renvozo.makeupcore.util.UnboxUtils;
import com.renvozo.makeupcore.widget.CroutonHelper;
import com.renvozo.makeupcore.widget.toast.ToastHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.keyboardsurfer.android.widget.crouton.Style;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.util.Date;

/**
 * 完善资料界面
 */
public class PerfectInformationActivity extends BaseInformationActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	private static String TAG = "";

	private MDTopBarView topBar;
	private TextView completeText;
	private ImageView headPhotoView;
	private RadioGroup sexGroup;
	private RelativeLayout birthdayLayout;
	private RelativeLayout locationLayout;
	private EditText nicknameEdit;

	/**
	 * Remote avatar address. It comes from the suggestion bean or from a finished upload, and is
	 * copied into userInfo at submit only when non-empty.
	 */
	private String avatarUrl;
	private String avatarPath;
	private AccountSuggestionBean suggestionBean;
	/**
	 * Request body built up across handlers: gender and location ids are set as the user picks
	 * them, while name and birthday are read from the views only at submit time.
	 */
	private UserInfoParameters userInfo = new UserInfoParameters();
	/**
	 * A new controller is created on each verification; it is kept in a field so onDialogDismissed
	 * can show its alert again.
	 */
	private AgeVerifyController birthdayPicker;
	/**
	 * Built lazily by showLoading, reused on later uploads, and dismissed and released in
	 * onDestroy.
	 */
	private SafeDialog loadingDialog;
	private FrameLayout headPhotoLayout;

	/**
	 * Must run before initData, which writes into sexGroup, headPhotoView and nicknameEdit. It
	 * also registers this activity as the radio group listener before initData calls check().
	 */
	private void initViews() {
		topBar = (MDTopBarView) findViewById(R.id.bottom_bar);
		topBar.setOnLeftClickListener(this);
		applyImmersiveMode(topBar, false, true);
		completeText = (TextView) findViewById(R.id.tv_complete);
		completeText.setOnClickListener(this);
		headPhotoView = (ImageView) findViewById(R.id.imgview_head_photo);
		headPhotoView.setOnClickListener(this);
		sexGroup = (RadioGroup) findViewById(R.id.rg_sex);
		sexGroup.setOnCheckedChangeListener(this);
		birthdayLayout = (RelativeLayout) findViewById(R.id.rlayout_birthday);
		birthdayLayout.setOnClickListener(this);
		locationLayout = (RelativeLayout) findViewById(R.id.rlayout_location);
		locationLayout.setOnClickListener(this);
		nicknameEdit = (EditText) findViewById(R.id.edit_user_nickname);
		nicknameEdit.requestFocus();
		birthdayText = (TextView) findViewById(R.id.tv_user_birthday);
		locationText = (TextView) findViewById(R.id.tv_user_location);
		headPhotoLayout = (FrameLayout) findViewById(R.id.rlayout_modify_head);

	}

	/**
	 * Gender starts at 2 (female). A suggestion gender of "m" gives 1 and any other value gives 2.
	 * check() only reports to onCheckedChanged when the checked id actually changes, so setGender
	 * is also called directly.
	 */
	private void initData() {
		//默认为女性
		userInfo.setGender(2);
		Serializable extra = getIntent().getSerializableExtra("EXTRA_SUGGESTION_BEAN");
		if (extra != null) {
			suggestionBean = (AccountSuggestionBean) extra;
			if ("m".equals(suggestionBean.getGender())) {
				sexGroup.check(R.id.rbsex_male);
				userInfo.setGender(1);
			} else {
				sexGroup.check(R.id.rbsex_female);
				userInfo.setGender(2);
			}
			// An empty avatar leaves avatarUrl null, so submitInformation sends no avatar unless
			// one is uploaded later.
			if (!TextUtils.isEmpty(suggestionBean.getAvatar())) {
				avatarUrl = suggestionBean.getAvatar();
				ImageLoader.getInstance().displayImage(suggestionBean.getAvatar(), headPhotoView, avatarOptions);
				userInfo.setAvatar(suggestionBean.getAvatar());
			}
			// The suggested screen name is only a default; submitInformation overwrites it with
			// whatever the field holds at that time.
			userInfo.setName(suggestionBean.getScreen_name());
			nicknameEdit.setText(suggestionBean.getScreen_name());
		}
	}

	/**
	 * 提交完善资料
	 */
	private void submitInformation() {
		// Runs only after the server accepts the nickname. Without a stored account id no request
		// is made and only a toast appears.
		String nickName = nicknameEdit.getText().toString().trim();

		if (AccountHelper.hasAccountId()) {
			userInfo.setName(nickName);
			// The birthday is sent exactly as the text currently shown, whatever format the picker
			// wrote.
			userInfo.setBirthday(birthdayText.getText().toString());
			if (!TextUtils.isEmpty(avatarUrl)) {
				userInfo.setAvatar(avatarUrl);
			}

			// Success and failure are handled by AccountUserCallback, which closes the screen on
			// success.
			new AccountApi().updateAccount(userInfo, new AccountUserCallback(getSupportFragmentManager()));
		} else {
			ToastHelper.show(R.string.account_exception);
		}
	}


	/**
	 * 检查其他输入项，并显示错误提示
	 *
	 * @return 是否通过检测
	 */
	private boolean checkInput() {
		// Example: "   " trims to "" and shows the unedit_nickname tip. A non-empty name that
		// fails AccountTextUtils.isValidNickname shows the format tip instead. Only the first
		// failing check is reported.
		String nickName = nicknameEdit.getText().toString().trim();

		if (TextUtils.isEmpty(nickName)) {
			showTip(getString(R.string.unedit_nickname));
			return false;
		}
		if (!AccountTextUtils.isValidNickname(nickName)) {
			showTip(getString(R.string.nickname_form_error));
			return false;

		}

		return true;
	}

	/**
	 * 检查昵称
	 */
	private void checkNicknameAndSubmit() {
		// Sends the trimmed nickname and submits only when the result allows registration; a taken
		// name shows a crouton instead. Transport errors show a toast of the error type, and API
		// errors show the server message through showTip.
		new AccountApi().checkName(nicknameEdit.getText().toString().trim(), new ApiCallback<ResultBean>(getSupportFragmentManager()) {


			// Not an override. onSuccess delegates here, and it still calls super.onSuccess so the
			// base callback's own success handling runs.
			public void onNicknameChecked(int Code, @NonNull ResultBean bean) {
				super.onSuccess(Code, bean);

				if (bean.isAllowed_register()) {
					submitInformation();
				} else {
					showTip(MakeupApplication.getCurrentApplication().getString(R.string.alert_nickname_exist));
				}
			}

			@Override
			public void onSuccess(int Code, @NonNull ResultBean result) {
				onNicknameChecked(Code, result);
			}

			@Override
			public void notifyError(APIException e) {
				super.notifyError(e);
				ToastHelper.show(e.getErrorType());
			}

			@Override
			public void notifyApiError(ErrorBean bean) {
				super.notifyApiError(bean);
				showTip(bean.getError());
			}
		});
	}

	/**
	 * A null place changes nothing. Otherwise each level is either set or cleared to null, so
	 * picking a place without a city after one with a city leaves no stale city id.
	 */
	@Override
	public void onPlaceSelected(AccountSdkPlace place) {
		if (place != null) {
			locationText.setText(place.getText());
			if (place.country != null) {
				userInfo.setCountry_id(place.country.id);
			} else {
				userInfo.setCountry_id(null);
			}
			if (place.province != null) {
				userInfo.setProvince_id(place.province.id);
			} else {
				userInfo.setProvince_id(null);
			}
			if (place.city != null) {
				userInfo.setCity_id(place.city.id);
			} else {
				userInfo.setCity_id(null);
			}
		}
	}

	/**
	 * 显示一个自定义Toast
	 */
	private void showTip(String msg) {
		// Null or empty messages are dropped; the alert-style crouton is attached to
		// headPhotoLayout.
		if (!TextUtils.isEmpty(msg)) {
			CroutonHelper.showCrouton(PerfectInformationActivity.this, msg, headPhotoLayout,
					Style.ALERT);
		}
	}
	protected void showLoading() {
		// Nothing is shown while the activity is paused, and an exception from show() is logged
		// instead of propagating.
		if (!isPaused) {
			if (loadingDialog == null) {
				loadingDialog = new SafeDialog.SafeDialogBuilder(this).setCanceledOnTouchOutside(false).create();
			}
			try {
				loadingDialog.show();
			} catch (Exception e) {
				Debug.logException(e);
			}
		}
	}

	protected void dismissLoading() {
		try {
			// Does nothing when the dialog was never created, and swallows exceptions from
			// dismiss().
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK result for request code 257 is handled here; every result still reaches
		// super first.
		if (resultCode == RESULT_OK && requestCode == 257) {
			// The cropped file path is read from CropPathHelper's static field rather than from
			// the result intent; a null path shows the read-failure toast.
			avatarPath = CropPathHelper.currentCropPath;
			if (avatarPath != null) {
				if (NetworkUtils.isNetworkAvailable(MakeupApplication.getCurrentApplication())) {
					// The loading dialog is shown before the upload starts; both the success and
					// failure callbacks dismiss it.
					showLoading();
					AvatarUploadUtil.uploadAvatar(avatarPath, getSupportFragmentManager(), new UploadCallback() {
						@Override
						public void onUploadSucceeded(String result) {
							// avatarUrl is stored at once, while the image display and the dialog
							// dismissal are posted through runOnUiThread.
							avatarUrl = result;

							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									ImageLoader.getInstance().displayImage(avatarUrl, headPhotoView, avatarOptions);
									dismissLoading();
								}
							});
						}

						@Override
						public void onUploadFailed() {
							dismissLoading();
						}
					});
				} else {
					showNetworkError();
				}
			} else {
				ToastHelper.show(getString(R.string.picture_read_fail));
			}
		}
	}

	@Override
	public void onBackPressed() {
		AccountHelper.logout();
		super.onBackPressed();
	}

	/**
	 * On success it saves the account id (a null id is stored as "0" through longOrZero) along
	 * with the old account uid, saves the user to history, posts AccountHolder on the default
	 * EventBus and finishes.
	 */
	private class AccountUserCallback extends ApiCallback<AccountResponseBean> {
		public AccountUserCallback(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		public void onUserUpdated(int Code, @NonNull AccountResponseBean result) {
			super.onSuccess(Code, result);
			AccountHelper.saveAccount("" + UnboxUtils.longOrZero(result.getId()), result.getOld_account_uid());
			AccountHelper.saveHistoryUser(result);
			EventBus.getDefault().post(new AccountHolder(result));
			finish();
		}

		@Override
		public void onSuccess(int Code, @NonNull AccountResponseBean result) {
			onUserUpdated(Code, result);
		}

		@Override
		public void notifyError(APIException e) {
			super.notifyError(e);
			ToastHelper.show(e.getErrorType());
		}

		@Override
		public void notifyApiError(ErrorBean bean) {
			super.notifyApiError(bean);
			showTip(bean.getError());
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int radioId) {
		switch (radioId) {
			case R.id.rbsex_male:
				sexGroup.check(R.id.rbsex_male);
				userInfo.setGender(1);
				break;
			case R.id.rbsex_female:
				sexGroup.check(R.id.rbsex_female);
				userInfo.setGender(2);
				break;
		}
	}

	@Override
	public void onClick(View view) {
		// Taps that isRapidClick(500L) reports as too fast are dropped, so repeated taps cannot
		// start duplicate requests.
		if (isRapidClick(500L)) {
			return;
		}
		switch (view.getId()) {
			case R.id.top_bar_left_v:
				AccountHelper.logout();
				finish();
				break;
			case R.id.imgview_head_photo:
				openAvatarChooser();
				break;
			case R.id.rlayout_birthday:
				openBirthdayPicker();
				break;
			case R.id.rlayout_location:
				openLocationPicker();
				break;
			case R.id.tv_complete:
				if (NetworkUtils.isNetworkAvailable(this)) {
					if (checkInput()) {
						// A country id that is still null is passed as 0. When the device is
						// outside the US territory and the region is not overseas, age
						// verification is skipped and the nickname check runs directly.
						overseas = RegionUtils.isAsiaRegionCode(UnboxUtils.intOrZero(userInfo.getCountry_id()));

						if (!RegionUtils.isUsTerritory() && !overseas) {
							checkNicknameAndSubmit();
							return;
						}

						birthdayPicker = new AgeVerifyController(this);
						// A rejected age logs out and closes. An accepted age or a first login
						// continues to the nickname check. A dismissed alert is shown again.
						birthdayPicker.verifyAge(birthdayText.getText().toString(), new AgeVerifyController.VerifyListener() {
							@Override
							public void onAgeRejected() {
								AccountHelper.logout();
								finish();
							}

							@Override
							public void onAgeAccepted(Date date) {
								checkNicknameAndSubmit();
							}

							@Override
							public void onConfirm() {

							}

							@Override
							public void onCancel() {

							}

							@Override
							public void onDialogDismissed() {
								// The 13-year validation message is shown again whenever the age
								// dialog is dismissed.
								String age13Validate = (String) getText(R.string.perfect_information_13_validate);
								birthdayPicker.showAlertDialog(age13Validate);
							}

							@Override
							public void onLoginSucceeded() {
								checkNicknameAndSubmit();
							}
						});

					}
				} else {
					showNetworkError();
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_account_perfect_infomation_activity);
		initViews();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CroutonHelper.clearCroutons(this);
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}
}
