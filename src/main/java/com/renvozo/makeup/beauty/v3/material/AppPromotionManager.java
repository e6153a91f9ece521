/*
 * Offers another camera app for editing the current photo, choosing its package, intent action and
 * download links by region. showPromotion is the entry point. It fills the URLs, switches to the
 * alternate app set when outside the China region, then either shows a recommend dialog or hands
 * the file over directly. The dialog is built once and cached, along with its click listener,
 * which holds the activity and filePath of that first call. Only dismissDialog clears the cache,
 * so the next showPromotion rebuilds it with the new arguments. Launching goes through the UI
 * thread.
 */
package com.renvozo.makeup.beauty.v3.material;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.google.a.a.a.a.a.a_2;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.app.PackageUtils;
import com.renvozo.library.util.net.NetworkUtil;
import com.renvozo.library.util.device.ScreenUtil;
import com.renvozo.library.util.file.FileUtil;
import com.renvozo.makeup.R;
import com.renvozo.makeup.api.net.HttpRequestUtil;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.settings.MakeupPreferences;
import com.renvozo.makeup.util.AppUtils;
import com.renvozo.makeup.util.PathUtil;
import com.renvozo.makeup.util.UpdateChecker;
import com.renvozo.makeup.widget.dialog.RecommendDialog;

import java.io.File;
import java.util.List;

public class AppPromotionManager {
	/**
	 * volatile together with the double-checked locking in getInstance keeps other threads from
	 * seeing a half-built instance.
	 */
	private volatile static AppPromotionManager instance;

	private String promoPackage = "com.renvozo.meiyancamera";
	private String promoAction = "com.mt.myxj.intent.action.BEAUTY";

	private String meiyanUrl ="";
	private String googleUrl = "";

	private RecommendDialog dialog;

	private boolean isBeautyPlusPromo = false;

	public static AppPromotionManager getInstance() {
		if (instance == null) {
			synchronized (AppPromotionManager.class) {
				if (instance == null) {
					instance = new AppPromotionManager();
				}
			}
		}
		return instance;
	}

	private boolean isAppInstalled(Activity activity, String packageName, String action) {
		boolean appInstalled = false;
		PackageManager pm = activity.getPackageManager();
		Intent intent = new Intent();
		intent.setPackage(packageName);
		intent.setAction(action);
		intent.setType("image/*");
		List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		if (list.size() > 0) {
			appInstalled = true;
		}
		return appInstalled;
	}

	private void showOnUiThread(final Activity activity, final String filePath) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				launchPromoApp(activity, filePath);
			}
		});
	}

	/**
	 * Fills the af_analystics_url resource template with fixed tag values plus the device's
	 * resolution and screen size.
	 */
	private String buildPromoUrl() {
		String resolution = ScreenUtil.getResolution();
		String screenSize = ScreenUtil.getScreenSize();
		return String.format(MakeupApplication.getCurrentApplication().getString(R.string.af_analystics_url), "CrossPromotionM", "com.hd.camera.fullhd", resolution, screenSize, "None");
	}

	/**
	 * If the target accepts the edit action, the image is sent to it: from API 24 a FileProvider
	 * content Uri with a read grant, before that a file Uri. A file that does not exist sends
	 * nothing. If no matching activity exists, the package is just launched with no image.
	 */
	private void launchPromoApp(Activity activity, String filePath) {
		if (isAppInstalled(activity, promoPackage, promoAction)) {
			try {
				Intent intent = new Intent();
				intent.setPackage(promoPackage);
				File file = new File(filePath);
				if(file.exists()){
					Uri outUri;
					if (Build.VERSION.SDK_INT >= 24) {
						outUri = FileProvider.getUriForFile(activity, "com.renvozo.makeup.ownfileprovider", file);
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					} else {
						outUri = Uri.fromFile(file);
					}
					intent.setDataAndType(outUri, "image/*");
					intent.setAction(promoAction);
					activity.startActivity(intent);
				}
			} catch (Exception e) {
				Debug.b(e);
			}
		} else {
			PackageUtils.launchApp(activity, promoPackage);
		}
	}

	/**
	 * Every call overwrites promoPackage, promoAction and both URLs with the alternate values when
	 * outside the China region. These fields are never set back in the shown code, so the switch
	 * holds for later calls as well.
	 */
	public void showPromotion(final Activity activity, final String filePath) {
		if(TextUtils.isEmpty(meiyanUrl)){
			meiyanUrl = activity.getString(R.string.meiyan_url);
		}

		if(TextUtils.isEmpty(googleUrl)){
			googleUrl = activity.getString(R.string.google_meiyan_url);
		}

		if(!NetworkUtil.isChinaRegion()) {
            this.isBeautyPlusPromo = true;
            promoPackage = "com.hd.camera.fullhd";
            promoAction = "com.hd.camera.fullhd.intent.action.EDIT";
            meiyanUrl = activity.getString(R.string.beautyplus_url);
            googleUrl = activity.getString(R.string.google_beautyplus_url);
        }

		// The dialog is made only when none is cached. The activity and filePath captured here are
		// used by every later button click until dismissDialog clears the dialog.
		if(dialog == null) {
			dialog = new RecommendDialog.Builder(activity)
					.setCanceledOnTouchOutside(false)
					.setPositiveButton(R.string.start_now, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Installed: hand the image over. Not installed: send at most one
							// tracking request per alternate switch, then open the market page on
							// the Google channel or download the app.
							if (AppUtils.isPackageInstalled(promoPackage)) {
								AppPromotionManager.this.showOnUiThread(activity, filePath);
							} else {
								if (activity == null) {
									dialog.dismiss();
									return;
								} else {
									if(isBeautyPlusPromo){
										// Cleared before the request so repeated clicks do not
										// send it again. Calling showPromotion outside the China
										// region sets it back to true.
										isBeautyPlusPromo = false;
										String url = buildPromoUrl();
										Debug.c("promo","url=="+url);
										if (!NetworkUtil.isChinaRegion()) {
											HttpRequestUtil.getInstance().executeRequest(url, null, null, null);
										}
									}

									if (UpdateChecker.isGoogleChannel()) {
										AppUtils.openMarket(activity, googleUrl, promoPackage);
									} else {
										try {
											// The download directory is wiped first, so leftover
											// files there are removed before the new download
											// starts.
											String savePath = PathUtil.DOWNLOAD_DIR + "/";
											FileUtil.deleteDirectory(savePath);
											Debug.a("Go_BeautyCam", "美妆相机/B+下载 downUrl=" + meiyanUrl + " savePath=" + savePath);
											AppUtils.startDownload(activity, meiyanUrl, savePath);
										}catch (Exception e){
											a_2.a(e);
										}
									}
									dialog.dismiss();
								}
							}
						}
					}).create();
		}

		// When the app is missing, the dialog is shown every time. When it is installed, the
		// dialog is shown once, as a preference remembers it was seen, and later calls launch the
		// app directly.
		if(!AppUtils.isPackageInstalled(promoPackage)){
			dialog.show();
		} else {
			if (!MakeupPreferences.isShowGoMeiyanDialog()) {
				MakeupPreferences.setShowGoMeiyanDialog(true);
				dialog.show();
			}else{
				showOnUiThread(activity, filePath);
			}
		}
	}

	public void dismissDialog(){
		if(dialog !=null){
			dialog.dismiss();
			dialog = null;
		}
	}

}
