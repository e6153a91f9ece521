/*
 * Drives the startup screen: the view calls into this presenter to parse the launch intent, start
 * analytics and push SDKs, resolve the user's country, preload online data and upload queued
 * pictures. Location resolution ends in proceedToMain, which initialises material codes and tells
 * the view to sync settings and start, whether locating succeeds, fails or times out, or a
 * location was already cached. Online preloading goes through loadStartupData, which initInnerPush
 * reaches only when a network is available. The presenter holds the view's application context and
 * one ThemeMakeupPreloader shared by the preload and data-ready paths.
 */
package com.renvozo.makeup.startup.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.appsflyer.f;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.renvozo.business.ads.meitu.MtbAdSetting;
import com.renvozo.countrylocation.LocationCallback;
import com.renvozo.countrylocation.Localizer;
import com.renvozo.countrylocation.LocationBean;
import com.renvozo.countrylocation.provider.GeoLocationProvider;
import com.renvozo.hwbusinesskit.mix.MTHWBusinessSDK;
import com.renvozo.library.analytics.AnalyticsAgent;
import com.renvozo.library.channel.ChannelManager;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.device.ScreenUtil;
import com.renvozo.library.util.file.FileUtil;
import com.renvozo.library.util.net.NetworkUtils;
import com.renvozo.makeup.abtest.AbTestManager;
import com.renvozo.makeup.api.ApiCallback;
import com.renvozo.makeup.api.BannerApi;
import com.renvozo.makeup.api.MaterialWeightApi;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.bean.BannerList;
import com.renvozo.makeup.bean.BannerListBean;
import com.renvozo.makeup.bean.DaoManager;
import com.renvozo.makeup.bean.UploadPicBean;
import com.renvozo.makeup.bean.dao.ThemeMakeupWeightQuery;
import com.renvozo.makeup.beauty.trymakeup.download.BinsDownloader;
import com.renvozo.makeup.beauty.trymakeup.download.NativeOnlineManager;
import com.renvozo.makeup.common.mvp.MvpPresenter;
import com.renvozo.makeup.common.protocol.UrlChecker;
import com.renvozo.makeup.common.stats.StatConstants;
import com.renvozo.makeup.config.AppConfig;
import com.renvozo.makeup.guidsync.GuidSyncManager;
import com.renvozo.makeup.location.CountryLocator;
import com.renvozo.makeup.location.LocationCache;
import com.renvozo.makeup.platform.SharePlatformManager;
import com.renvozo.makeup.platform.online.ShareOnlineApi;
import com.renvozo.makeup.platform.online.ShareOnlineBean;
import com.renvozo.makeup.push.innerpush.PushData;
import com.renvozo.makeup.push.innerpush.PushManager2;
import com.renvozo.makeup.settings.MakeupPreferences;
import com.renvozo.makeup.setting.account.countrycode.AccountHelper;
import com.renvozo.makeup.setting.feedback2.FeedbackPrefs;
import com.renvozo.makeup.setting.feedback2.FeedbackVerifier;
import com.renvozo.makeup.setting.tryon.TryonEditPrefs;
import com.renvozo.makeup.setting.country.CountryListManager;
import com.renvozo.makeup.share.util.MaterialCourseLoader;
import com.renvozo.makeup.startup.activity.StartupView;
import com.renvozo.makeup.startup.presenter.StartupContract;
import com.renvozo.makeup.startup.data.SchemeExtra;
import com.renvozo.makeup.startup.preload.OnlineDataLoader;
import com.renvozo.makeup.startup.preload.ThemeMakeupPreloader;
import com.renvozo.makeup.startup.scheme.ExternalLaunchHandler;
import com.renvozo.makeup.upload.UploadHairColorUtil;
import com.renvozo.makeup.upload.UploadPicManager;
import com.renvozo.makeup.util.AppUtils;
import com.renvozo.makeup.util.IntentUriUtils;
import com.renvozo.makeup.util.MaterialCodeUtil;
import com.renvozo.makeup.util.UpdateChecker;
import com.renvozo.makeupcore.util.ExecutorUtil;
import com.renvozo.pushkit.sdk.InitOptions;
import com.renvozo.pushkit.sdk.MeituPush;
import com.renvozo.pushkit.sdk.info.PushChannel;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * Presenter for a StartupView; every method that reaches the view through getView() checks it for
 * null first, because the view may be gone when a callback arrives.
 */
public class StartupPresenter extends MvpPresenter<StartupView> implements StartupContract {

    private static final String TAG = "Debug_" + StartupPresenter.class.getSimpleName();

    /**
     * Application context taken from the view once in the constructor; used for network checks and
     * SIM country lookups.
     */
    private Context context;
    /**
     * Single preloader created in the constructor; loadStartupData loads theme makeup through it
     * and onDataReady later refreshes the same instance.
     */
    private ThemeMakeupPreloader startupManager;
    /**
     * Replaced by a new handler on each handleDeepLink call, so only the most recent one is kept.
     */
    private ExternalLaunchHandler deepLinkHandler;

    public StartupPresenter(StartupView view) {
        super(view);
        context = view.getAppContext();
        startupManager = new ThemeMakeupPreloader();
    }

    /**
     * Fetches material weights only when a network is available; offline it does nothing and the
     * stored weights stay as they were.
     */
    private void loadRandomMaterial() {
        if (NetworkUtils.isNetworkAvailable(context)) {
            new MaterialWeightApi().loadMaterialWeight(new ApiCallback() {
                @Override
                public void parseResponse(int statusCode, String text) {
                    // The response body is decrypted before the base parser sees it, so the base
                    // class parses the decrypted text.
                    String path = MaterialWeightApi.decrypt(text);
                    super.parseResponse(statusCode, path);
                    Debug.log(TAG, "loadRandomMaterialResult,text=" + path);
                }

                @Override
                public void onListSuccess(int statusCode, @NonNull ArrayList list) {
                    super.onListSuccess(statusCode, list);
                    // An empty list leaves the existing weight table untouched instead of wiping
                    // it.
                    if (!list.isEmpty()) {
                        ThemeMakeupWeightQuery.replaceAll(list);
                    }
                }


                // Routes the raw result through the overridden parseResponse above so decryption
                // happens before parsing; the cast assumes the result is a String.
                @Override
                public void handleResult(int statusCode, Object responseString) {
                    parseResponse(statusCode, (String) responseString);
                }
            });
        }
    }

    /**
     * Returns true when the SIM card state or its country changed since the last check.
     */
    private boolean checkSimChange() {
        // countryCode is read from the SIM now, while simExist is the SIM presence remembered from
        // an earlier call; the code treats a null country code as no SIM.
        String countryCode = GeoLocationProvider.getSimCountryCode(context);
        boolean simExist = AppUtils.getSimStatus();
        boolean simOrNot;
        // Had a SIM before, none now: report a change and record the SIM as gone.
        if (null == countryCode && simExist) {
            simOrNot = true;
            Debug.warn(TAG, "\u4e4b\u524d\u6709Sim\u5361\uff0c\u73b0\u5728\u65e0Sim\u5361");
            AppUtils.setSimStatus(false);
        } else if (simExist) {
            String lastCountryCode = LocationCache.getSeparateCountryCode();
            if (!countryCode.equalsIgnoreCase(lastCountryCode)) {
                simOrNot = true;
                Debug.warn(TAG, "\u4e4b\u524d\u6709Sim\u5361\uff0c\u73b0\u5728\u6709Sim\u5361 \u73b0\u5728code " + countryCode + " \u539fcode " + lastCountryCode);
            } else {
                simOrNot = false;
            }
        } else if (null != countryCode) {
            simOrNot = true;
            Debug.warn(TAG, "\u4e4b\u524d\u65e0Sim\u5361\uff0c\u73b0\u5728\u6709Sim\u5361");
            AppUtils.setSimStatus(true);
        } else {
            simOrNot = false;
        }
        return simOrNot;
    }

    /**
     * Common end of every fetchLocation path; if the view is gone by then, only the material codes
     * are initialised.
     */
    private void proceedToMain() {
        MaterialCodeUtil.initMaterialCode();
        StartupView view = getView();
        if (view != null) {
            view.syncSettingsThenStart();
        }
    }

    /**
     * Order: material weights, theme makeup, banners, then the Wi-Fi-only bins and native list.
     */
    private void loadStartupData() {
        loadRandomMaterial();
        startupManager.loadThemeMakeup();
        loadConfigData();
        clearTryMakeupCache();
    }


    @Override
    public SchemeExtra parseScheme(Intent intent) {
        SchemeExtra schemeExtra = null;
        if (intent != null) {
            Uri uri = IntentUriUtils.getIntentUri(intent);
            if (uri != null) {
                schemeExtra = new SchemeExtra();
                // isFromOuterScheme stays false for unsupported URLs, but the URL is still
                // recorded below.
                if (UrlChecker.isSupportedUrl(uri.toString())) {
                    schemeExtra.isFromOuterScheme = true;

                }
                schemeExtra.isFromOuterPush = intent.getBooleanExtra("PARAM_FROM_OUTER_PUSH", false);
                // -1 marks an intent without a "type" extra.
                schemeExtra.outerPushType = intent.getIntExtra("type", -1);
                Debug.log("hsl", "=== schemeExtra.isFromOuterPush ==" + schemeExtra.isFromOuterPush + "==schemeExtra.outerPushType=" +
                        schemeExtra.outerPushType);
                schemeExtra.url = uri.toString();
            }
        }
        return schemeExtra;
    }

    @Override
    public void logLaunchEvent() {
        // Logs only when the view reports a wake-up launch.
        if (getView() != null && getView().isWakeUp()) {
            AnalyticsAgent.logEvent(StatConstants.SEVEN_DAY_CALL_UP);
        }
    }

    @Override
    public void loadRemoteBusinessData(Activity context) {
        MTHWBusinessSDK.loadRemoteData(context);
    }

    @Override
    public void handleDeepLink(Activity context, Uri uri) {
        // A fresh handler per call; the field keeps a reference to the latest one.
        deepLinkHandler = new ExternalLaunchHandler();
        deepLinkHandler.handleUri(context, uri);
    }


    @Override
    public void onStartupIdle() {
    }


    @Override
    public void fetchLocation() {
        // With a cached location it proceeds straight to main; otherwise it waits for
        // CountryLocator, and success, failure and timeout each proceed to main, so startup
        // continues whatever the lookup outcome.
        if (!LocationCache.hasGotLocation()) {
            String countryCode = GeoLocationProvider.getSimCountryCode(context);
            // Only a non-empty SIM country marks the SIM as present; an absent one leaves the
            // stored flag unchanged, and checkSimChange later compares against this flag.
            if (countryCode != null && !TextUtils.isEmpty(countryCode)) {
                AppUtils.setSimStatus(true);
            }
            String timeZoneId = TimeZone.getDefault().getID();
            Debug.log(TAG, "countryIso=" + countryCode + ",timeZoneId=" + timeZoneId);
            Debug.log("Debug_", "startGetLocation");
            CountryLocator.locate(new LocationCallback() {
                @Override
                public void onCoordinates(double latitude, double longitude) {

                }

                @Override
                public void onSuccess(Localizer.Type type, String content, LocationBean locationBean) {
                    Debug.log(TAG, "onSuccessed() called with: type = [" + type + "], content = [" + content + "], locationBean = [" + locationBean + "]");

                    // A null bean saves nothing but still proceeds to main; an empty area or area
                    // code keeps the previously cached value.
                    if (locationBean != null) {
                        LocationCache.saveLocation(locationBean);
                        // This separate country code is what checkSimChange compares the SIM
                        // country against on later launches.
                        LocationCache.setSeparateCountryCode(locationBean.getCountry_code());
                        String userCountry = locationBean.getArea();
                        String areaCode = locationBean.getArea_code();
                        if (!TextUtils.isEmpty(userCountry)) {
                            LocationCache.setUserCountry(userCountry);
                        }
                        if (!TextUtils.isEmpty(areaCode)) {
                            LocationCache.setAreaCode(areaCode);
                        }
                    }
                    proceedToMain();
                }

                @Override
                public void onFailed() {
                    Debug.log(TAG, "getSimOrTimezoneLocation onFailed()");
                    proceedToMain();
                }

                @Override
                public void onTimeout() {
                    Debug.log(TAG, "getSimOrTimezoneLocation onTimeOut()");
                    proceedToMain();
                }
            });
        } else {
            proceedToMain();
        }
    }

    @Override
    public void initThirdPartySdks() {
        MobclickAgent.a(true);
        // The Activity cast is guarded because the view is only known to be a StartupView.
        if (getView() != null && getView() instanceof Activity) {
            com.google.firebase.a.a_2.a((Activity) getView());
        }
        // Facebook activation needs both the Facebook ad preference and
        // UpdateChecker.shouldShowUpdate to be true.
        if (MakeupPreferences.isFacebookSdkAd() && UpdateChecker.shouldShowUpdate()) {
            AppEventsLogger.activateApp(MakeupApplication.getCurrentApplication(), "YOUR_FACEBOOK_APP_ID");
        }

        f.a().b(true);
        f.a().a(true);
        f.a().a(ScreenUtil.getImei());
        // getISO3Country throws MissingResourceException when the default locale's country has no
        // three-letter code; the exception is caught and the call on the next line still runs.
        try {
            f.a().b(Locale.getDefault().getISO3Country());
        } catch (MissingResourceException e) {
            com.google.a.a.a.a.a.a_2.a(e);
        }
        f.a().a(MakeupApplication.getCurrentApplication(), "YOUR_APPSFLYER_DEV_KEY");
    }

    @Override
    public void onDataReady() {
        // Refreshes the theme makeup already loaded through the shared preloader.
        startupManager.refreshThemeMakeup(true);
    }

    @Override
    public void initInnerPush() {
        // Offline, nothing runs, including loadStartupData. When the view exists and its start
        // type is not 1, push starts and data loading waits for onPrepared; otherwise (no view, or
        // start type 1) it requests the push config and loads startup data at once.
        if (NetworkUtils.isNetworkAvailable(context)) {
            if (getView() != null && getView().getStartType() != 1) {
                PushManager2.startPush(MakeupApplication.getCurrentApplication(), new PushManager2.PushListener() {

                    @Override
                    public void onNoPush() {

                    }

                    @Override
                    public void onPrepared() {
                        Debug.log("hsl", "====loadOnlineThemeMakeupCategory==onPushStart");
                        // On this path startup data is loaded only from here, so it depends on the
                        // push manager calling onPrepared.
                        loadStartupData();
                    }

                    @Override
                    public void onPushData(PushData pushData) {
                        // The received PushData is not passed on; dispatchPush is given only the
                        // application.
                        PushManager2.dispatchPush(MakeupApplication.getCurrentApplication());
                    }

                    @Override
                    public void onUpdateData(PushData pushData) {
                    }

                    @Override
                    public void onResponse(String url) {
                    }

                    @Override
                    public void onDismiss() {
                    }

                    @Override
                    public void onPopupData(PushData pushData) {
                    }

                    @Override
                    public void onShareData(JSONObject advertJson) {
                    }
                }, AppConfig.isTestConfigLoaded());
            } else {
                PushManager2.requestConfig(AppConfig.isTestConfigLoaded());
                loadStartupData();
            }
        }
    }

    @Override
    public void preloadResources() {
        OnlineDataLoader.loadOnlineModels();
    }

    @Override
    public void clearStartupCache() {
        // Loads the main pop-up data through OnlineDataLoader; no cache is cleared in this method.
        OnlineDataLoader.loadMainPop();
    }

    @Override
    public void loadShareOnlineData() {
        // Offline, the default share platforms are applied on a background executor; online, the
        // server list is used and the defaults are the fallback on error.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ExecutorUtil.execute(new Runnable() {
                @Override
                public void run() {
                    SharePlatformManager.getInstance().updatePlatforms(DaoManager.getDefaultShareData());
                }
            });
        } else {
            new ShareOnlineApi().loadShareOnline(new ApiCallback() {

                @Override
                public void parseResponse(int statusCode, String text) {
                    super.parseResponse(statusCode, text);
                    Debug.log(TAG, "loadShareOnline,onResponse() called with: statusCode = [" + statusCode + "], text = [" + text + "]");
                }

                // Reached from the Object overload below; platforms are updated first so the event
                // names handed to the ad settings come from the new list.
                public void onSuccess(int statusCode, @NonNull ShareOnlineBean responseBean) {
                    super.notifySuccess(statusCode, responseBean);
                    SharePlatformManager.getInstance().updatePlatforms(responseBean.getData());
                    MtbAdSetting.getInstance().setShareEventNames(SharePlatformManager.getInstance().getEventNames());
                }

                @Override
                public void onSuccess(int statusCode, @NonNull Object responseBean) {
                    onSuccess(statusCode, (ShareOnlineBean) responseBean);
                }

                @Override
                public void onException(int statusCode, String path, String errorMsg) {
                    // On any exception the same two steps run with the default share data, so
                    // platforms and ad event names are set on both the success and failure paths.
                    super.onException(statusCode, path, errorMsg);
                    SharePlatformManager.getInstance().updatePlatforms(DaoManager.getDefaultShareData());
                    MtbAdSetting.getInstance().setShareEventNames(SharePlatformManager.getInstance().getEventNames());
                }

                @Override
                public void handleResult(int statusCode, Object responseString) {
                    // Sends the raw result to parseResponse, which only logs it after the base
                    // parse; the cast assumes a String.
                    parseResponse(statusCode, (String) responseString);
                }
            });
        }

    }

    @Override
    public void commitCountrySetting() {
        CountryListManager.getInstance().startLoad();
    }

    @Override
    public void uploadPendingPics() {
        // Runs on a background executor over three queues from DaoManager.getUploadPics: 0 no-face
        // pictures, 1 face pictures with points, 2 hair-colour path triples. In each queue only
        // the first three entries can upload, and only on Wi-Fi; later entries have files deleted.
        // With five entries, indexes 0 to 2 may upload and 3 and 4 are deleted.
        ExecutorUtil.execute(new Runnable() {
            @Override
            public void run() {
                List<UploadPicBean> pics = DaoManager.getUploadPics(0);
                for (int i = 0; i < pics.size(); i++) {
                    UploadPicBean bean = pics.get(i);
                    if (i < 3) {
                        // Wi-Fi is checked per item, so a connection change mid-loop stops later
                        // uploads but not the deletions.
                        if (NetworkUtils.isWifi(MakeupApplication.getCurrentApplication())) {
                            if (bean != null && bean.getPicPath() != null && bean.getLogs() != null) {
                                UploadPicManager.uploadNoFacePic(bean.getPicPath(), bean.getLogs());
                            }
                        }
                    } else {
                        FileUtil.deleteFile(bean.getPicPath());
                    }
                }
                pics = DaoManager.getUploadPics(1);
                for (int i = 0; i < pics.size(); i++) {
                    UploadPicBean bean = pics.get(i);
                    if (i < 3) {
                        if (NetworkUtils.isWifi(MakeupApplication.getCurrentApplication())) {
                            // Face uploads also need points; an entry missing any field is
                            // skipped, not deleted.
                            if (bean != null && bean.getPoints() != null && bean.getPicPath() != null && bean.getLogs() != null) {
                                UploadPicManager manager = new UploadPicManager();
                                manager.uploadFacePic(bean.getPoints(), bean.getPicPath(), bean.getLogs());
                            }
                        }
                    } else {
                        FileUtil.deleteFile(bean.getPicPath());
                    }
                }
                //上传头发染色数据
                pics = DaoManager.getUploadPics(2);
                for (int i = 0; i < pics.size(); i++) {
                    UploadPicBean bean = pics.get(i);
                    String originPath = null;
                    String uHair = null;
                    String dHair = null;
                    if (bean != null) {
                        String pathList = bean.getPicPath();
                        if (!TextUtils.isEmpty(pathList)) {
                            // The path field holds three comma-separated paths, e.g.
                            // "o.jpg,u.jpg,d.jpg" gives origin o.jpg, uHair u.jpg and dHair d.jpg;
                            // any other count skips the entry entirely, even past the first three.
                            String[] paths = pathList.split(",");
                            if (paths.length == 3) {
                                originPath = paths[0];
                                uHair = paths[1];
                                dHair = paths[2];
                                if (i < 3) {
                                    if (NetworkUtils.isWifi(MakeupApplication.getCurrentApplication())) {
                                        UploadHairColorUtil.uploadHairColorData(originPath, uHair, dHair);
                                        Debug.info("hsl", "====commitDAToLab===" + originPath + "===paths[1]======paths[2]===" + dHair);
                                    }
                                } else {
                                    // For surplus hair entries only the origin file is deleted;
                                    // the two hair paths are left.
                                    FileUtil.delete(FileUtil.getFile(originPath), true);
                                }
                            }

                        }
                    }
                }
                // Stored upload records are cleared only when on Wi-Fi at the end; off Wi-Fi they
                // stay for a later run, though surplus files were already deleted.
                if (NetworkUtils.isWifi(MakeupApplication.getCurrentApplication())) {
                    DaoManager.deleteUploadPics();
                }
            }
        });
    }

    @Override
    public void fetchDeferredDeepLink() {
        // The view goes to main unless a deferred link exists, has a target URI and that URI
        // passes UrlChecker; only then is the link opened.
        AppLinkData.fetchDeferredAppLinkData(context,
                new AppLinkData.CompletionHandler() {
                    @Override
                    public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                        StartupView view = getView();
                        if (view != null) {
                            if (appLinkData == null) {
                                view.goToMain();
                            } else {
                                Uri uri = appLinkData.getTargetUri();
                                if (uri != null) {
                                    String deepLink = uri.toString();
                                    if (UrlChecker.isSupportedUrl(deepLink)) {
                                        view.openUrl(deepLink);
                                    } else {
                                        view.goToMain();
                                    }
                                } else {
                                    view.goToMain();
                                }
                            }
                        }
                    }
                }
        );
    }

    @Override
    public void initShare() {
        MaterialCourseLoader.loadMaterialCourse();
    }

    @Override
    public void clearExpiredSetting() {
        // The reset applies only when the pre-environment flag is on and its expiry has passed;
        // the flag, the expiry (set to -1) and the pass key are then cleared together.
        if (FeedbackPrefs.isPreEnvironment() && FeedbackVerifier.isExpired(FeedbackPrefs.getExpirationTime())) {
            FeedbackPrefs.setPreEnvironment(false);
            FeedbackPrefs.setExpirationTime(-1L);
            FeedbackPrefs.setSecretPassKey("");
        }
    }

    @Override
    public void stopLocation() {
        // Asks CountryLocator to refresh the user's country; no locating is stopped in this
        // method.
        CountryLocator.refreshUserCountry();
    }

    @Override
    public void initPush() {
        // Push channels are picked by the trimmed build channel: "zhy", "xm" and "m9" each add one
        // vendor channel to GE_TUI and MT_PUSH, any channel containing "google" gets FCM and
        // XIAO_MI, and every other channel gets four. For example " xm " trims to "xm" and selects
        // XIAO_MI.
        InitOptions options = new InitOptions();
        options.setShowLog(true);
        // Precondition: LocationCache.getLocationBean must return a bean here, since
        // getCountry_code is called on it directly.
        options.setCountry(LocationCache.getLocationBean().getCountry_code());
        options.setGID(AnalyticsAgent.getGid());
        options.setImei(ScreenUtil.getImei());
        options.setUid(AccountHelper.getAccountId());
        String channelId = ChannelManager.getChannel(MakeupApplication.getCurrentApplication()).trim();
        options.setFlavor(channelId);
        Debug.log(TAG, "channelId = " + channelId);

        PushChannel[] pushChannelArray;
        if ("zhy".equals(channelId)) {
            pushChannelArray = new PushChannel[]{
                    PushChannel.GE_TUI,
                    PushChannel.MT_PUSH,
                    PushChannel.HUA_WEI
            };
        } else if ("xm".equals(channelId)) {
            pushChannelArray = new PushChannel[]{
                    PushChannel.GE_TUI,
                    PushChannel.MT_PUSH,
                    PushChannel.XIAO_MI
            };
        } else if ("m9".equals(channelId)) {
            pushChannelArray = new PushChannel[]{
                    PushChannel.GE_TUI,
                    PushChannel.MT_PUSH,
                    PushChannel.MEI_ZU
            };
        } else if (channelId != null && channelId.contains("google")) {
            pushChannelArray = new PushChannel[]{
                    PushChannel.FCM,
                    PushChannel.XIAO_MI
            };
        } else {
            pushChannelArray = new PushChannel[]{
                    PushChannel.MT_PUSH,
                    PushChannel.GE_TUI,
                    PushChannel.XIAO_MI,
                    PushChannel.HUA_WEI
            };
        }

        MeituPush.initAsync(MakeupApplication.getCurrentApplication(), options, AppConfig.isTestConfigLoaded(), pushChannelArray);
    }

    @Override
    public void initSettings() {
        // Clears the try-on edit cache off the calling thread.
        ExecutorUtil.execute(new Runnable() {
            @Override
            public void run() {
                TryonEditPrefs.clearEditCache();
            }
        });
    }

    @Override
    public void refreshDailyData() {
        // Uploads the GUID when more than one day (86,400,000 ms) has passed since the last
        // recorded upload; a 25-hour gap gives 90,000,000 ms and uploads, while exactly 24 hours
        // does not.
        long nowTime = System.currentTimeMillis();
        long lastSyncTime = GuidSyncManager.getLastUploadTime();
        long delta = nowTime - lastSyncTime;
        long day = 24L * 3600 * 1000;
        if (delta > day) {
            GuidSyncManager.uploadGuid();
        }
    }

    @Override
    public void initAbTest() {
        // Order: initialise the A/B manager, bind analytics to the A/B SDK, then refresh.
        AbTestManager.init();
        AnalyticsAgent.bindAbSdk(true);
        AbTestManager.refresh();
    }

    public void loadConfigData() {
        new BannerApi().loadBanner(new ApiCallback<BannerList>() {

            // This overload is reached only through notifySuccess; the banners were stored while
            // the response was parsed (BannerDeserilizer).
            public void onSuccess(int statusCode, @NonNull BannerListBean responseBean) {
                super.notifySuccess(statusCode, (BannerList) responseBean);
            }

            @Override
            public void notifySuccess(int statusCode, @NonNull BannerList responseBean) {
                // Goes through onSuccess above, which calls the base notifySuccess, so this
                // override does not call itself.
                onSuccess(statusCode, (BannerListBean) responseBean);
            }

        });
    }

    public void clearTryMakeupCache() {
        // Needs both a network and Wi-Fi; the bins and native list are then requested with null
        // callbacks, so their results are not observed here and nothing is cleared.
        if (NetworkUtils.isNetworkAvailable(MakeupApplication.getCurrentApplication()) && NetworkUtils.isWifi(MakeupApplication.getCurrentApplication())) {
            BinsDownloader.getInstance().requestBins(null);
            NativeOnlineManager.getInstance().loadNativeList(null);
        }
    }

    @Override
    public void relocateIfChanged() {
        // checkSimChange runs on every call, even when update is already true, so the stored SIM
        // flag is refreshed either way; relocation follows if either is true.
        boolean update = AppUtils.getAppUpdate();
        boolean change = checkSimChange();
        if (change || update) {
            Debug.warn(TAG, "re-Locate Because simChange " + change + " or  Update  " + update);

            CountryLocator.locate(new LocationCallback() {
                @Override
                public void onCoordinates(double latitude, double longitude) {

                }

                @Override
                public void onSuccess(Localizer.Type type, String content, LocationBean locationBean) {
                    // Only a success with a bean stores the new country code and clears the update
                    // flag; failure or timeout leave the flag set, so getAppUpdate still reports
                    // it on a later call.
                    if (locationBean != null) {
                        Debug.warn(TAG, "getBusinessCode success " + locationBean.getCountry_code());
                        LocationCache.setSeparateCountryCode(locationBean.getCountry_code());
                        AppUtils.setAppUpdate(false);
                    }
                }

                @Override
                public void onFailed() {
                    Debug.warn(TAG, "re-Locate failed");
                }

                @Override
                public void onTimeout() {
                    Debug.warn(TAG, "re-Locate timeout");
                }
            });

        }
    }
}
