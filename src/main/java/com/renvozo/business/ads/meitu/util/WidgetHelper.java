/*
 * Routes ad link clicks to an app, a scheme handler, an in-app web page or the browser.
 * handleAppFeatureLink reads the jump scheme and backup parameters from the link. It lets the
 * app's CommandFilter claim the scheme first, then tries the openapp protocol or an external app
 * jump, and falls back to openBackupUrl whenever a step cannot go ahead. openBackupUrl sends the
 * backup link to the registered CommandHandler or the browser.
 */
package com.renvozo.business.ads.meitu.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.business.ads.core.MtbGlobalAdConfig;
import com.renvozo.business.ads.core.utils.LaunchUtils;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.meitu.MtbAdSetting;
import com.renvozo.business.ads.meitu.listener.CommandFilter;
import com.renvozo.business.ads.meitu.ui.activity.WebViewActivity;
import com.renvozo.scheme.SchemeRunner;

public class WidgetHelper {
    private static final String TAG = "MtbWidgetHelper";
    private static final boolean DEBUG = LogUtils.isEnabled;

    /**
     * 解析url中的链接
     *
     * @param url
     */
    public static void handleAppFeatureLink(Context context, Uri url, int adId) {
        //首先解析url中得scheme url类型等信息
        if (DEBUG) LogUtils.d(TAG, "appFeatureLink  link= " + url);
        String scheme = url.getQueryParameter("jump_scheme");
        String backupUrl = url.getQueryParameter("backup_url");
        String backupUrlType = url.getQueryParameter("backup_url_type");

        // When LaunchUtils rejects the link's version check, no jump is tried and the backup link
        // is opened straight away.
        if (LaunchUtils.isVersionCodeAvailable(context, url)) {
            CommandFilter commandFilter = MtbAdSetting.getInstance().getCommandFilter();

            if (DEBUG)
                LogUtils.d(TAG, "appFeatureLink 解析出的scheme = " + scheme + " backupUrl=" + backupUrl + " backupUrlType=" + backupUrlType);
            if (commandFilter == null) {
                // 不走app的处理，由SDK自己处理
                if (DEBUG) LogUtils.d(TAG, "appFeatureLink  scheme = " + scheme + " APP 没有注册 mtbSchemeCallBack");
                openBackupUrl(context, backupUrl, backupUrlType);
            } else if (commandFilter.handleWithFilter(context, adId, scheme, backupUrl)) {
                if (DEBUG) LogUtils.d(TAG, "appFeatureLink  app拦截了scheme");
                // app拦截了scheme，SDK不再处理
            } else {
                //app没有拦截scheme，由SDK自己处理
                if (DEBUG) LogUtils.d(TAG, "appFeatureLink  app 没有拦截scheme 需要sdk处理");
                if (TextUtils.isEmpty(scheme)) {
                    openBackupUrl(context, backupUrl, backupUrlType);
                } else if (scheme.startsWith("mtcommand://openapp")) {
                    // 处理OpenAppScheme协议
                    handleOpenAppScheme(context, scheme, backupUrl, backupUrlType);
                } else {
                    if (DEBUG) LogUtils.d(TAG, "appFeatureLink  不是OpenAppScheme协议 scheme = " + scheme);
                    // Other schemes are jumped to only when LaunchUtils reports that the external
                    // app can be opened from this link.
                    if (LaunchUtils.isEnableJumpExternalAppFromUri(context, url)) {
                        if (DEBUG)
                            LogUtils.d(TAG, "appFeatureLink  不是OpenAppScheme协议尝试去跳转 scheme = " + scheme);
                        // 普通的scheme协议
                        LaunchUtils.jumpExternalAppFromUri(context, url);
                    } else {
                        if (DEBUG)
                            LogUtils.d(TAG, "appFeatureLink  不是OpenAppScheme协议走备用链接 scheme = " + scheme + " backupUrlType=" + backupUrlType);
                        openBackupUrl(context, backupUrl, backupUrlType);
                    }
                }
            }
        } else {
            if (DEBUG) LogUtils.d(TAG, "appFeatureLink  !LanuchUtils.isVersionCodeAvaliable()");
            openBackupUrl(context, backupUrl, backupUrlType);
        }
    }

    /**
     * 跳转到内置H5页面中
     *
     * @param context
     * @param url
     */
    public static void openWebViewFromLink(Context context, Uri url, String pageId, String did, String dealId, String unLockUrl) {
        // Both web_url and page_id must be present; if either is empty the call does nothing.
        String webUrl = url.getQueryParameter("web_url");
        String requestPageId = url.getQueryParameter("page_id");
        if (DEBUG) LogUtils.d(TAG, "解析获取的 webUrl : " + webUrl);
        if (!TextUtils.isEmpty(webUrl) && !TextUtils.isEmpty(requestPageId)) {
            // 向H5界面跳转，是一种启动相关activity的跳转
            WebViewActivity.launch(context, webUrl, requestPageId, pageId, did, dealId, unLockUrl);
        }
    }

    /**
     * 当走备用链接的时候的统一处理
     *
     * @param context
     * @param backupUrl
     * @param backupUrlType
     */
    private static void openBackupUrl(Context context, String backupUrl, String backupUrlType) {
        if (DEBUG)
            LogUtils.d(TAG, "appFeatureLink 走备用链接 backupUrl = " + backupUrl + " backupUrlType=" + backupUrlType);
        // Type "1" routes the backup link to the app's CommandHandler, but only when one is
        // registered. Any other type, or no handler, opens it in the browser.
        if ("1".equals(backupUrlType) && MtbAdSetting.getInstance().getCommandHandler() != null) {
            SchemeCallbackDispatcher.dispatchScheme(context, backupUrl);
        } else {
            LaunchUtils.openUrlInBrowser(context, backupUrl);
        }
    }

    /**
     * 处理OpenAppScheme协议
     *
     * @param context
     * @param scheme
     * @param backupUrl
     * @param backupUrlType
     */
    public static void handleOpenAppScheme(final Context context, String scheme, final String backupUrl, final String backupUrlType) {
        if (DEBUG)
            LogUtils.d(TAG, "handleOpenAppScheme appFeatureLink 开始处理OpenAppScheme协议 scheme = " + scheme + " backupUrl=" + backupUrl);
        SchemeRunner.SchemeRunnerBuilder schemeRunnerBuilder = new SchemeRunner.SchemeRunnerBuilder(context, scheme);
        // The runner is told not to download when MtbGlobalAdConfig reports the Google channel.
        schemeRunnerBuilder.setNoDownload(MtbGlobalAdConfig.isGoogleChannel());
        schemeRunnerBuilder.setCallback(new SchemeRunner.SchemeCallback() {

            // The fallback callback only logs. Recovery from a failed jump is done by the execute
            // result check below.
            @Override
            public void onFallback(Context context, String url) {
                if (DEBUG)
                    LogUtils.d(TAG, "handleOpenAppScheme appFeatureLink onOpenWebViewActivity  context = " + context + " url=" + url);
            }
        });
        SchemeRunner schemeRunner = schemeRunnerBuilder.build();
        // A false result from execute sends the click to the backup link with the same type rules
        // as the other fallbacks.
        if (!schemeRunner.execute()) {// 跳转失败
            if (DEBUG)
                LogUtils.d(TAG, "handleOpenAppScheme appFeatureLink OPENAPP跳转失败 scheme = " + scheme + " backupUrl=" + backupUrl);
            openBackupUrl(context, backupUrl, backupUrlType);
        }
    }
}
