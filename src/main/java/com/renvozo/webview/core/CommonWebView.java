/*
 * Runs a web view on either the X5 core or the system core, and every constructor sets up its
 * settings, download handling and its own page and chrome clients. Static setters hold
 * process-wide options such as the soft id, the developer and test flags, the extra host
 * whitelist, the H5 config and the log switch, which other code reads back through the static
 * getters. A load goes through request. It stores the target URL, the extra data and the JS init
 * params, then either loads at once or first hands a module zip to MTCommandWebH5Utils, whose
 * status callback later triggers the load on the UI thread. Hosts must forward onResume, onPause,
 * onActivityResult and destroy so that resume scripts, chooser results and cleanup take effect.
 */
package com.renvozo.webview.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renvozo.library.util.net.NetworkUtils;
import com.renvozo.webcore.InitCallback;
import com.renvozo.webcore.MTWebConst;
import com.renvozo.webcore.MTWebView;
import com.renvozo.webcore.WebCoreInitializer;
import com.renvozo.webview.R;
import com.renvozo.webview.download.DownloadApkListener;
import com.renvozo.webview.download.DownloadHelper;
import com.renvozo.webview.listener.CommonWebViewListener;
import com.renvozo.webview.listener.MTCommandScriptListener;
import com.renvozo.webview.listener.WebPageLogEventListener;
import com.renvozo.webview.listener.WebPageTimeEventListener;
import com.renvozo.webview.mtscript.MTCommandImageBase64SaveScript;
import com.renvozo.webview.mtscript.MTCommandScriptExecutor;
import com.renvozo.webview.mtscript.MTCommandSharePhotoScript;
import com.renvozo.webview.mtscript.MTJavaScriptFactory;
import com.renvozo.webview.mtscript.WebH5Config;
import com.renvozo.webview.utils.MTCommandWebH5Utils;
import com.renvozo.webview.utils.Utils;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 自定义的WebView，同时支持X5_CORE和SYSTEM_CORE。<br>
 * CommponWebView旨在提供WebView的基本功能，即浏览，不提供管理功能。
 *
 * <pre>
 * 具备组件default模块自动解压功能。调用者只需传入模块zipUrl和md5。
 *
 * 优先调用CommonWebView#initEnvironment，但可选。
 * 然后调用request接口，即父类loadUrl的功能。
 * </pre>
 */
public class CommonWebView extends MTWebView implements MTCommandWebH5Utils.IOnWebViewModularUncompressListener {

	/**
	 * Used as the log tag and as the prefix of the background init thread's name.
	 */
	private static final String TAG = "CommonWebView";

	/**
	 * Static, so one value is shared by every instance; it stays 0 until setSoftId is called.
	 */
	private static int sSoftId;
	private static boolean sIsForDeveloper = false; // 当前应用是否为开发版。默认false
	private static boolean sIsForTest = false;
	/**
	 * Null until setExtraHostWhiteList is called; the setter stores the caller's list and the
	 * getter returns that same reference.
	 */
	private static ArrayList<String> sExtraHostWhiteList; // 额外的白名单

	/**
	 * Asked before each download starts; returning true from onInterruptDownloadStart takes over
	 * the download.
	 */
	private CommonWebViewListener mWebViewListener;
	private DownloadApkListener mDownloadApkListener;
	/**
	 * Checked before the listener, so a blocked APK never reaches onInterruptDownloadStart.
	 */
	private boolean mIsCanDownloadApk = true;// 是否可以下载APK文件
	private boolean mIsCanSaveImageOnLongPress = false;// 是否可以长按保存图片

	private MTCommandScriptListener mSchemeListener;
	/**
	 * Package-visible and created lazily, only when executeJavascript receives a callback; destroy
	 * clears it.
	 */
	JavascriptExecutor mJavascriptExecutor;

	/**
	 * Both client fields are refreshed by the overridden setters, so canGoBack and
	 * onActivityResult always reach the client that is currently installed.
	 */
	private CommonWebChromeClient mWebChromeClient;
	private CommonWebViewClient mWebViewClient;

	private WebPageTimeEventListener mWebPageTimeEventListener;
	private WebPageLogEventListener mWebPageLogEventListener;

	/**
	 * Created on first read by getWebH5Config when nothing was set.
	 */
	private static WebH5Config sWebH5Config;
	private static boolean sWriteLog = false;

	/**
	 * Written by request and loaded by requestImpl; while it is empty, nothing loads.
	 */
	private String mRedirectUrl;
	private String mExtraData;
	private Map<String, String> mExtraJsInitParams;

	private boolean mIsPause;
	/**
	 * Lets onResume skip the resume script on the very first resume, which follows creation rather
	 * than a pause.
	 */
	private boolean mIsFirstOnResume = true;

	/**
	 * All three constructors call initWebView after super, so every instance gets the same
	 * settings, download listener and clients.
	 */
	public CommonWebView(Context context) {
		super(context);
		initWebView();
	}

	public CommonWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWebView();
	}

	public CommonWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWebView();
	}

	/**
	 * 获取额外的白名单列表。
	 */
	public static ArrayList<String> getExtraHostWhiteList() {
		return sExtraHostWhiteList;
	}

	public static boolean getIsForDeveloper() {
		return sIsForDeveloper;
	}

	/**
	 * 获取WebView是面向测试还是线上。
	 */
	public static boolean getIsForTest() {
		return sIsForTest;
	}

	/**
	 * 获取SOFT ID。
	 */
	public static int getSoftId() {
		return sSoftId;
	}

	/**
	 * 获取{@link WebH5Config}，未设置时创建默认配置。
	 */
	public static WebH5Config getWebH5Config() {
		// A later setWebH5Config call replaces this default for every instance.
		if (sWebH5Config == null) {
			sWebH5Config = new WebH5Config();
		}
		return sWebH5Config;
	}

	private void initDownloadListener() {
		setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
					long contentLength) {
				// When APK downloads are disabled and Utils.isApkFile accepts the URL, the
				// download is dropped with a warning.
				if (!mIsCanDownloadApk && Utils.isApkFile(url)) {
					Utils.w(TAG, "current can not download apk file!");
					return;
				}

				// 是否拦截
				if (mWebViewListener != null && mWebViewListener.onInterruptDownloadStart(url, userAgent,
						contentDisposition, mimetype, contentLength)) {
					return;
				}

				// Reached only if the APK check passed and no listener returned true; every other
				// URL, APK or not, goes to DownloadHelper.downloadApk with whatever download
				// listener was set, possibly null.
				DownloadHelper.downloadApk(url, mDownloadApkListener);
			}
		});
	}

	/**
	 * 初始化{@link CommonWebView}，不带回调。
	 * 
	 * @param context
	 */
	public static void initEnvironment(Context context) {
		initEnvironment(context, null);
	}

	/**
	 * 初始化{@link CommonWebView}。在主线程调用时，初始化在新线程中执行。
	 * 
	 * @param context
	 * @param callback 初始化回调，不一定在主线程回调，请知悉。
	 */
	public static void initEnvironment(final Context context, final InitCallback callback) {
		// On the main thread, init runs on a new thread named TAG + "-initEnvironment"; on any
		// other thread it runs synchronously on the caller, so the callback thread depends on
		// where this was called.
		if (Looper.getMainLooper() == Looper.myLooper()) {
			Utils.d(TAG, "initEnvironment async");
			// The application context is passed so the background thread holds no reference to an
			// Activity.
			Context application = context.getApplicationContext();
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						WebCoreInitializer.init(application, callback);
					} catch (Exception e) {
						// Failures are only logged and printed; nothing is rethrown to the caller.
						Utils.e(TAG, "initEnvironment failure");
						ThrowableExtension.printStackTrace(e);
					}
				}
			}, TAG + "-initEnvironment").start();
		} else {
			Utils.d(TAG, "initEnvironment sync");
			try {
				WebCoreInitializer.init(context, callback);
			} catch (Exception e) {
				Utils.e(TAG, "initEnvironment failure");
				ThrowableExtension.printStackTrace(e);
			}
		}
	}

	/**
	 * 手动设置使用系统WebView加载页面。
	 * 
	 * @param context
	 */
	public static void initEnvironmentWithSystemCore(Context context) {
		Utils.d(TAG, "initEnvironmentWithSystemCore");
		try {
			// Forces the system core, and unlike initEnvironment it always runs synchronously on
			// the calling thread.
			WebCoreInitializer.init(context, MTWebConst.WebType.SYSTEM);
		} catch (Exception e) {
			Utils.e(TAG, "initEnvironmentWithSystemCore failure");
			ThrowableExtension.printStackTrace(e);
		}
	}

	private void initWebChromeClient() {
		// setWebChromeClient is overridden below, so this call also passes its type check and sets
		// the field and the back-reference again.
		mWebChromeClient = new CommonWebChromeClient();
		mWebChromeClient.setCommonWebView(this);
		setWebChromeClient(mWebChromeClient);
	}

	private void initWebSettings() {
		WebSettings settings = getSettings();

		// 设置Web页面使用的UA
		String userAgent = settings.getUserAgentString() + " " + Utils.getMeituUATag(getContext(), getWebLanguage());
		// The user agent is the core's existing string, a space, then a tag built from the context
		// and getWebLanguage.
		settings.setUserAgentString(userAgent);
		Utils.i(TAG, "current userAgent is:" + userAgent);

		// Enabling JavaScript is wrapped so that a core which throws here does not stop the
		// settings that follow.
		try {
			settings.setJavaScriptEnabled(true);
		} catch (Exception e) {
			// ignore
		}
		settings.setPluginState(WebSettings.PluginState.ON);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setAllowFileAccess(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);

		settings.setJavaScriptCanOpenWindowsAutomatically(true);

		settings.setDatabaseEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setGeolocationEnabled(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

		settings.setDisplayZoomControls(false);

		// Pins text zoom at 100 percent.
		settings.setTextZoom(100);

		// 应用可以有缓存
		settings.setAppCacheEnabled(true);

		// 无网络时优先加载缓存
		if (!NetworkUtils.isNetworkAvailable(getContext())) {
			settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
		// Mixed-content mode is set only on API 21 and above, and only when the system core is
		// active.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isSystemCore()) {
			// 混合内容兼容模式
			settings.setMixedContentMode(2);
		}

		// setMediaPlaybackRequiresUserGesture exists only from API 17, hence the guard.
		if (Build.VERSION.SDK_INT >= 17) {
			// 设置为false为可自动播放多媒体
			settings.setMediaPlaybackRequiresUserGesture(false);
		}
	}

	private void initWebView() {
		setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// A failure in initWebSettings is printed and swallowed, so the download listener and both
		// clients are still installed.
		try {
			initWebSettings();
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		initDownloadListener();
		initWebViewClient();
		initWebChromeClient();

		// Logs straight through Log at error level, not through Utils.
		Log.e(TAG, "current web core: " + getWebCoreDes());
	}

	private void initWebViewClient() {
		mWebViewClient = new CommonWebViewClient();
		mWebViewClient.setCommonWebView(this);
		setWebViewClient(mWebViewClient);
	}

	/**
	 * Returns true only for an Activity context that is not finishing and, on API 17 and above,
	 * not destroyed; an application context returns false, which blocks requestImpl and the module
	 * status callback.
	 */
	private boolean isActivityContext() {
		if (getContext() instanceof Activity) {
			Activity activity = (Activity) getContext();
			if (activity.isFinishing()) {
				return false;
			}
			if (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()) {
				return false;
			}
			return true;
		}
		return false;
	}

	public static boolean isWriteLog() {
		return sWriteLog;
	}

	private void requestImpl(boolean needClearCacheData) {
		// Needs both a non-empty mRedirectUrl and a live Activity; otherwise the call does
		// nothing.
		if (!TextUtils.isEmpty(mRedirectUrl) && isActivityContext()) {
			if (needClearCacheData) {
				// 清除页面数据
				clearCache(false);
			}
			loadUrl(mRedirectUrl);
		}
	}

	/**
	 * 设置额外的白名单。
	 * 
	 * @param extraHostWhiteList
	 */
	public static void setExtraHostWhiteList(ArrayList<String> extraHostWhiteList) {
		sExtraHostWhiteList = extraHostWhiteList;
	}

	/**
	 * 设置App是否为开发版。默认值为false。
	 * 
	 * @param isForDeveloper
	 */
	public static void setIsForDeveloper(boolean isForDeveloper) {
		sIsForDeveloper = isForDeveloper;
	}

	/**
	 * 设置WebView是面向测试还是线上。默认为false。
	 * 
	 * @param isForTest
	 */
	public static void setIsForTest(boolean isForTest) {
		sIsForTest = isForTest;
	}

	/**
	 * 设置SOFT ID。
	 * 
	 * @param softId
	 */
	public static void setSoftId(int softId) {
		sSoftId = softId;
	}

	/**
	 * 设置{@link CommonWebView}使用的{@link WebH5Config}。
	 * 
	 * @param webH5Config
	 */
	public static void setWebH5Config(WebH5Config webH5Config) {
		sWebH5Config = webH5Config;
	}

	public static void setWriteLog(boolean writeLog) {
		sWriteLog = writeLog;
	}

	/**
	 * Adds a save item to the long-press menu only when saving is enabled and the hit is an image
	 * or an image link.
	 */
	private void showSaveImageMenu(ContextMenu menu) {
		// 不允许长按保存图片时不显示菜单
		if (!mIsCanSaveImageOnLongPress) {
			return;
		}

		// The hit result is captured here and read later, when the menu item is tapped.
		final WebView.HitTestResult result = getHitTestResult();
		if (result == null) {
			return;
		}
		int type = result.getType();
		// 仅处理图片及图片链接
		if (type != WebView.HitTestResult.IMAGE_TYPE && type != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
			return;
		}
		// 显示菜单
		MenuItem.OnMenuItemClickListener handler = new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				try {
					String imageUrl = result.getExtra();
					if (!TextUtils.isEmpty(imageUrl)) {
						// A data URL such as "data:image/png;base64,AAAA" splits on "base64," into
						// two parts, and the second part is saved; if the marker appears zero
						// times or more than once, the length is not 2 and nothing is saved.
						if (imageUrl.startsWith("data:image")) {
							// 此时是base64的图片
							String[] split = imageUrl.split("base64,");
							if (split.length == 2) {
								String base64Image = split[1];
								MTCommandImageBase64SaveScript.saveToClientWithToast(base64Image);
							}
						} else {
							// The URL constructor throws for a string with no known protocol; the
							// catch below then prints it and no download starts.
							imageUrl = new URL(imageUrl).toString();
							DownloadHelper.downloadImage(imageUrl);
						}
					}
				} catch (Exception e) {
					ThrowableExtension.printStackTrace(e);
				}
				// Returns true so the click counts as handled, even when saving failed.
				return true;
			}
		};
		String save = getContext().getString(R.string.meitu_webview_pic_save_pop);
		// The item uses this view's id as its id.
		menu.add(0, getId(), 0, save).setOnMenuItemClickListener(handler);
	}

	/**
	 * 页面加载出错时不允许后退。
	 */
	@Override
	public boolean canGoBack() {
		if (mWebViewClient != null) {
			// Once the client reports a load error, back navigation is refused whatever the
			// history holds.
			return !mWebViewClient.isReceiveError() && super.canGoBack();
		}
		return super.canGoBack();
	}

	public void clearWebpage() {
		// Clears the page by loading the script string built by MTJavaScriptFactory through
		// loadUrl.
		loadUrl(MTJavaScriptFactory.createClearH5JsString());
	}

	@Override
	public void destroy() {
		Utils.d(TAG, "destroy");
		// Static share state is released and the view is detached before the executor is cleared
		// and super.destroy runs.
		MTCommandSharePhotoScript.release();
		releaseSystemCoreLeak();
		if (mJavascriptExecutor != null) {
			mJavascriptExecutor.clear();
		}
		super.destroy();
	}

	/**
	 * 执行Javascript
	 * 
	 * @param javascript
	 */
	public void executeJavascript(String javascript) {
		executeJavascript(javascript, null);
	}

	/**
	 * 执行javascript。
	 * 
	 * @param javascript 要执行的脚本
	 * @param callback 可以为null
	 */
	public void executeJavascript(String javascript, JavascriptCallback callback) {
		Utils.d(TAG, "executeJavascript: " + javascript);
		// With a callback, the script goes through the lazily created JavascriptExecutor; without
		// one, it is loaded as a "javascript:" URL and no result comes back.
		if (callback != null) {
			if (mJavascriptExecutor == null) {
				mJavascriptExecutor = new JavascriptExecutor();
			}
			mJavascriptExecutor.execute(this, javascript, callback);
		} else {
			loadUrl("javascript:" + javascript);
		}
	}

	public CommonWebViewListener getCommonWebViewListener() {
		return mWebViewListener;
	}

	public DownloadApkListener getDownloadApkListener() {
		return mDownloadApkListener;
	}

	public String getExtraData() {
		return mExtraData;
	}

	public Map<String, String> getExtraJsInitParams() {
		return mExtraJsInitParams;
	}

	public MTCommandScriptListener getMTCommandScriptListener() {
		return mSchemeListener;
	}

	/**
	 * 获得重定向的url
	 */
	public String getRedirectUrl() {
		return mRedirectUrl;
	}

	public String getWebLanguage() {
		return Utils.getHttpLangParam();
	}

	public WebPageLogEventListener getWebPageLogEventListener() {
		return mWebPageLogEventListener;
	}

	public WebPageTimeEventListener getWebPageTimeEventListener() {
		return mWebPageTimeEventListener;
	}

	public boolean isCanDownloadApk() {
		return mIsCanDownloadApk;
	}

	public boolean isPause() {
		return mIsPause;
	}

	@Override
	public void loadUrl(String url) {
		// Exceptions from the core's loadUrl are printed and swallowed, so a failed load never
		// reaches the caller.
		try {
			Utils.d(TAG, "loadUrl : " + url);
			super.loadUrl(url);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	@Override
	public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
		try {
			Utils.d(TAG, "loadUrl : " + url + "\nheaders : " + additionalHttpHeaders);
			super.loadUrl(url, additionalHttpHeaders);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	/**
	 * Activity或Fragment中的onActivityResult应调用该接口。
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results reach only the chrome client; if none is set, they are ignored.
		if (mWebChromeClient != null) {
			Utils.d(TAG, "onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);
			mWebChromeClient.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onCreateContextMenu(ContextMenu menu) {
		// The core's own menu entries come first, then the optional save item.
		super.onCreateContextMenu(menu);
		showSaveImageMenu(menu);
	}

	@Override
	public void onPause() {
		Utils.d(TAG, "onPause");
		// The pause flag is set before the core pauses, so isPause already reports true while
		// super.onPause runs.
		mIsPause = true;
		super.onPause();
	}

	/**
	 * 恢复WebView，请在相应的生命周期中调用。
	 */
	@Override
	public void onResume() {
		Utils.d(TAG, "onResume");
		super.onResume();
		mIsPause = false;
		// From the second resume on, the resume script runs unless MTCommandScriptExecutor reports
		// the same script still processing, which stops duplicates from piling up.
		if (!mIsFirstOnResume) {
			String resumeJs = MTJavaScriptFactory.createResumeJs();
			if (!MTCommandScriptExecutor.isProcessing(resumeJs)) {
				executeJavascript(resumeJs);
			}
		} else {
			mIsFirstOnResume = false;
		}
	}

	/**
	 * <p>default模块压缩状态改变。</p>
	 * 
	 * @param zipState 解压状态值
	 * @param needClearCache 加载前是否清除缓存
	 */
	@Override
	public void onWebViewModularUncompressStatusChange(final int zipState, final boolean needClearCache) {
		// The status may arrive off the UI thread, so it is posted to the Activity's UI thread; it
		// is dropped if the Activity is finishing, destroyed or absent.
		if (isActivityContext()) {
			((Activity)getContext()).runOnUiThread(new Runnable() {
	
				@Override
				public void run() {
					// Per the cases below: 1003 turns the listener's loading state on, 1004 loads
					// the stored URL and turns it off, 1005 only turns it off, and any other value
					// is ignored.
					switch (zipState) {
					case 1003:
						// 资源包在解压中
						Utils.d(TAG, "MODULAR_UNCOMPRESS_ZIPPING");
						if (mSchemeListener != null) {
							mSchemeListener.onWebViewLoadingStateChanged(getContext(), true);
						}
						break;
					case 1004:
						// 资源包解压成功
						Utils.i(TAG, "MODULAR_UNCOMPRESS_SUCCESS");
						requestImpl(needClearCache);
						if (mSchemeListener != null) {
							mSchemeListener.onWebViewLoadingStateChanged(getContext(), false);
						}
						break;
					case 1005:
						// 资源包解压失败
						Utils.e(TAG, "MODULAR_UNCOMPRESS_FAILED");
						if (mSchemeListener != null) {
							mSchemeListener.onWebViewLoadingStateChanged(getContext(), false);
						}
						break;
					default:
						break;
					}
				}
			});
		}
	}

	/**
	 * Removes child views, detaches the view from its parent and, on the system core, uses
	 * reflection to clear the accessibility manager's state-change listener collection, whether it
	 * is a List or a Map.
	 */
	protected void releaseSystemCoreLeak() {
		try {
			removeAllViews();
			// A parent that is not a ViewGroup throws here; every exception, including a missing
			// field, ends the method with only a warning and skips the remaining steps.
			ViewGroup parent = (ViewGroup) getParent();
			if (parent != null) {
				parent.removeView(this);
			}
			if (isSystemCore()) {
				AccessibilityManager accessibilityManager = (AccessibilityManager) getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
				
				// 清除系统持有的监听，避免泄漏
				Field field = accessibilityManager.getClass().getDeclaredField("mAccessibilityStateChangeListeners");
				if (field != null) {
					field.setAccessible(true);
					Object obj = field.get(accessibilityManager);
					if (obj != null) {
						if (obj instanceof List<?>) {
							((List<?>) obj).clear();
						} else if (obj instanceof Map<?, ?>) {
							((Map<?, ?>) obj).clear();
						}
					}
				}
			}
		} catch (Exception e) {
			Utils.w(TAG, "releaseSystemCoreLeak interrupt\n" + e.toString());
		}
	}

	@Override
	public void reload() {
		// Does nothing while offline.
		if (!NetworkUtils.isNetworkAvailable(getContext())) {
			return;
		}

		String url = getUrl();
		// On the system core with a real URL, it reloads by calling loadUrl again; an empty URL or
		// the literal string "null" falls back to super.reload, as does the X5 core.
		if (isSystemCore() && !TextUtils.isEmpty(url) && !"null".equals(url)) {
			loadUrl(url);
		} else {
			super.reload();
		}
	}

	public void request(String url) {
		// Every request overload ends in the five-argument form, with null for each argument it
		// omits.
		request(url, null, null, null);
	}

	public void request(String redirectUrl, String modularZipUrl, String modularMd5, String extraData) {
		request(redirectUrl, modularZipUrl, modularMd5, extraData, null);
	}

	public void request(String redirectUrl, String modularZipUrl, String modularMd5, String extraData,
			Map<String, String> mtCommandScriptExtraInitParams) {
		// These fields are assigned before the empty check, so a request with an empty URL still
		// overwrites the previous values and loads nothing.
		mRedirectUrl = redirectUrl;
		mExtraData = extraData;
		mExtraJsInitParams = mtCommandScriptExtraInitParams;
		if (!TextUtils.isEmpty(mRedirectUrl)) {
			// With a zip URL, loading is deferred: this view is passed as the listener, and only
			// status 1004 triggers requestImpl, using the cache flag the helper supplies.
			if (!TextUtils.isEmpty(modularZipUrl)) {
				// 检测模块更新
				MTCommandWebH5Utils.checkModularUpdateIfNeed(modularZipUrl, modularMd5, CommonWebView.this);
			} else {
				// 执行请求
				requestImpl(false);
			}
		}
	}

	public void request(String redirectUrl, Map<String, String> mtCommandScriptExtraInitParams) {
		request(redirectUrl, null, null, null, mtCommandScriptExtraInitParams);
	}

	/**
	 * 设置WebView监听。
	 * 
	 * @param listener
	 */
	public void setCommonWebViewListener(CommonWebViewListener listener) {
		mWebViewListener = listener;
	}

	public void setDownloadApkListener(DownloadApkListener downloadApkLitener) {
		mDownloadApkListener = downloadApkLitener;
	}

	@Override
	public void setDrawingCacheEnabled(boolean enabled) {
		// On the X5 core, enabling the drawing cache is ignored with a warning; disabling it
		// always passes through.
		if (!isSystemCore() && enabled) {
			Utils.w(TAG, "X5 CORE can not call webview.setDrawingCacheEnabled(true). Ignore this invoke.");
		} else {
			super.setDrawingCacheEnabled(enabled);
		}
	}

	/**
	 * 设置WebView是否能够下载apk文件。默认为true。
	 * 
	 * @param isCanDownloadApk
	 */
	public void setIsCanDownloadApk(boolean isCanDownloadApk) {
		mIsCanDownloadApk = isCanDownloadApk;
	}

	/**
	 * 设置WebView是否能长按保存图片。默认为false。当长按图片时，点击“保存”后，使用下载功能实现。
	 * 
	 * @param isCanSaveImageOnLongPress
	 */
	public void setIsCanSaveImageOnLongPress(boolean isCanSaveImageOnLongPress) {
		mIsCanSaveImageOnLongPress = isCanSaveImageOnLongPress;
	}

	@Override
	public void setLayerType(int layerType, Paint paint) {
		// Only the system core accepts a layer type; on X5 the call is logged and dropped.
		if (isSystemCore()) {
			super.setLayerType(layerType, paint);
		} else {
			Utils.w(TAG, "X5 CORE can not call webview.setLayerType(). Ignore this invoke.");
		}
	}

	public void setMTCommandScriptListener(MTCommandScriptListener listener) {
		mSchemeListener = listener;
	}

	@Deprecated
	public void setUseCompatibleMode(boolean useCompatibleMode) {
	}

	/**
	 * 自定义{@link CommonWebView}时，必须使用{@link CommonWebChromeClient}或者它的子类。
	 */
	@Override
	public void setWebChromeClient(WebChromeClient client) {
		// Anything that is not a CommonWebChromeClient is rejected, null included, because
		// instanceof is false for null; an accepted client gets this view as its back-reference
		// before it is installed.
		if (!(client instanceof CommonWebChromeClient)) {
			throw new IllegalArgumentException("client must instanceof CommonWebChromeClient");
		} else {
			mWebChromeClient = (CommonWebChromeClient) client;
			mWebChromeClient.setCommonWebView(CommonWebView.this);
			super.setWebChromeClient(client);
		}
	}

	public void setWebPageLogEventListener(WebPageLogEventListener webPageLogEventListener) {
		mWebPageLogEventListener = webPageLogEventListener;
	}

	public void setWebPageTimeEventListener(WebPageTimeEventListener webPageTimeEventListener) {
		mWebPageTimeEventListener = webPageTimeEventListener;
	}

	/**
	 * 自定义{@link CommonWebView}时，必须使用{@link CommonWebViewClient}或者它的子类。
	 */
	@Override
	public void setWebViewClient(WebViewClient client) {
		// Same rule as the chrome client: null or any other type throws, and an accepted client is
		// linked to this view, stored for canGoBack, then installed.
		if (!(client instanceof CommonWebViewClient)) {
			throw new IllegalArgumentException("client must instanceof CommonWebViewClient");
		} else {
			mWebViewClient = (CommonWebViewClient) client;
			mWebViewClient.setCommonWebView(this);
			super.setWebViewClient(client);
		}
	}

}
