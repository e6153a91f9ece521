/*
 * Ad container that acts as the UriLauncher for tapped links and routes each link by its type
 * query parameter. A link can open the in-app web view, the system browser through an optional
 * interceptor, an app feature, a share dialog, a native page, or a download scheme callback. Ad
 * data, load parameters, the media view and the share dialog are injected through setters, so
 * setAdData must come before any link that needs them. The share dialog pauses the media view when
 * it shows and is dismissed when the group leaves the window.
 */
package com.renvozo.business.ads.meitu.ui.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.renvozo.business.ads.core.agent.AdLoadParams;
import com.renvozo.business.ads.core.data.bean.AdsInfoBean;
import com.renvozo.business.ads.core.utils.LaunchUtils;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.core.view.PlayerBaseView;
import com.renvozo.business.ads.core.view.ShareDialog;
import com.renvozo.business.ads.meitu.KitRequest;
import com.renvozo.business.ads.meitu.MtbAdSetting;
import com.renvozo.business.ads.meitu.listener.CommandInterceptor;
import com.renvozo.business.ads.meitu.ui.activity.NativeActivity;
import com.renvozo.business.ads.meitu.util.SchemeCallbackDispatcher;
import com.renvozo.business.ads.meitu.util.WidgetHelper;

public class MtbAdSingleMediaViewGroup extends AdViewGroup implements EntranceAdTouchListener.UriLauncher {

    private static final boolean DEBUG = LogUtils.isEnabled;
    private AdsInfoBean mAdsInfo;
    private KitRequest mMtbAd;
    private ShareDialog mShareDialog;
    private PlayerBaseView mAdMediaView;
    /**
     * May be null; type 1 links then get empty ad, idea and position ids.
     */
    private AdLoadParams mLoadParams;

    public MtbAdSingleMediaViewGroup(Context context) {
        super(context);
    }

    /**
     * 启动原生页面
     *
     * @param context
     * @param uri
     */
    private void launchNativePage(@NonNull Context context, @NonNull Uri uri, AdLoadParams params) {
        if (DEBUG) {
            LogUtils.i("MtbAdSingleMediaViewGroup", "onClickLaunchNativePageActivity");
        }

        // 原生页id
        String nativePageId = uri.getQueryParameter("page_id");
        // 原生页地址
        String nativePageUrl = uri.getQueryParameter("page_url");
        // 原生页标题
        String nativePageTitle = uri.getQueryParameter("page_title");

        // Reads mMtbAd and, below, mAdsInfo without a null check, so setAdData must have supplied
        // both before a type 5 link arrives.
        String dspName = mMtbAd.getDspExactName();
        // The page id is the only required parameter; a missing url or title is passed on as null.
        if (!TextUtils.isEmpty(nativePageId)) {
            NativeActivity.launch(context,
                    nativePageId,
                    nativePageUrl,
                    nativePageTitle,
                    mAdsInfo.report_info,
                    dspName,
                    params);
        } else if (DEBUG) {
            LogUtils.i("MtbAdSingleMediaViewGroup", "nativePageId empty, launch cancel");
        }
    }

    /**
     * 显示广告请求来的分享弹窗
     *
     * @param uri
     */
    private void showShareDialog(@NonNull Uri uri) {
        if (DEBUG) {
            LogUtils.i("MtbAdSingleMediaViewGroup", "onClickShare");
        }
        // A dialog already on screen is left alone, so a second share tap while it shows does
        // nothing. Without an injected dialog the tap only logs.
        if ((mShareDialog != null) && (!mShareDialog.isShowing())) {
            mShareDialog.setShareInfoFromUri(uri);
            // Share targets are read from global settings at every show, so changes there apply to
            // the next dialog.
            mShareDialog.setShareItemTypes(MtbAdSetting.getInstance().getShareItemTypes());
            mShareDialog.show();
        } else {
            if (DEBUG) {
                LogUtils.i("MtbAdSingleMediaViewGroup", "share dialog is showing");
            }
        }
    }

    private void launchByUri(Context context, Uri uri) {
        if (uri == null) {
            if (DEBUG) {
                LogUtils.i("MtbAdSingleMediaViewGroup", "launchByUri uri null, launch fail");
            }
            return;
        }
        // 链接描述类型：
        // 1:我方webview打开
        // 2:dsp sdk调用拉起webview
        // 3:dsp sdk 调用应用通信接口拉取应用内功能
        // 4:我方  执行分享
        // 5:我方拉起原生页面
        // 6:标识下载app的 dsp sdk不处理
        String type = uri.getQueryParameter("type");
        if (DEBUG) {
            LogUtils.i("MtbAdSingleMediaViewGroup", "launchByUri type:" + type);
        }
        // A link without a type parameter is treated as an unknown type.
        switch (type == null ? "" : type) {
            // 链接描述类型为1时，我方webview打开
            case "1":
                // For example, a link with type=1 and event_id=7 opens the in-app web view with
                // event id "7", along with the ids from mLoadParams.
                String eventId = uri.getQueryParameter("event_id");
                String adId = "";
                String adIdeaId = "";
                String adPositionId = "";
                if (mLoadParams != null) {
                    adId = mLoadParams.getAdId();
                    adIdeaId = mLoadParams.getAdIdeaId();
                    adPositionId = String.valueOf(mLoadParams.getPositionId());
                }
                WidgetHelper.openWebViewFromLink(
                        context,
                        uri,
                        adPositionId,
                        String.valueOf(adIdeaId),
                        eventId,
                        adId);
                break;

            // 链接描述类型为2时，DSP SDK调用拉起webView
            case "2":
                launchSystemWebView(context, uri);
                break;

            // 链接描述类型为3时，DSP SDK调用应用内功能
            case "3":
                callAppInnerFun(context, uri);
                break;

            // 链接类型为4时，我方执行分享操作
            case "4":
                showShareDialog(uri);
                break;

            // 链接类型为5时，我方启动原生页面
            case "5":
                launchNativePage(context, uri, mLoadParams);
                break;


            // 链接描述类型为6时，DSP SDK不处理
            case "6":
                // Only the download_url parameter is passed on; the rest of the link is unused for
                // this type.
                SchemeCallbackDispatcher.dispatchScheme(context, uri.getQueryParameter("download_url"));
                break;
            default:
                if (DEBUG) {
                    LogUtils.i("MtbAdSingleMediaViewGroup", "launchByUri type error");
                }
                break;
        }

    }

    /**
     * 拉起系统webView
     *
     * @param context
     * @param uri
     */
    private void launchSystemWebView(@NonNull Context context, @NonNull Uri uri) {
        String webUri = uri.getQueryParameter("web_url");
        if (DEBUG) {
            LogUtils.i("MtbAdSingleMediaViewGroup", "onClickLaunchSystemWebView webUri=" + webUri);
        }
        // A host-provided interceptor gets the web url first. The browser opens it when no
        // interceptor is set or the interceptor returns false.
        CommandInterceptor commandInterceptor = MtbAdSetting.getInstance().getCommandInterceptor();
        if (commandInterceptor == null) {
            LaunchUtils.openUrlInBrowser(context, webUri);
        } else {
            boolean isSuccess = commandInterceptor.intercept(context, webUri);
            if (!isSuccess) {
                LaunchUtils.openUrlInBrowser(context, webUri);
            }
        }
    }

    /**
     * 调用宿主功能
     *
     * @param context
     * @param uri
     */
    private void callAppInnerFun(@NonNull Context context, @NonNull Uri uri) {
        if (DEBUG) {
            LogUtils.i("MtbAdSingleMediaViewGroup", "onClickCallAppInnerFun");
        }
        // 再读取app功能参数
        if (mMtbAd != null) {
            // App feature links need the ad's subtype, so before setAdData this tap has no effect.
            WidgetHelper.handleAppFeatureLink(context, uri, mMtbAd.getAdSubType());
        }
    }

    @Override
    public void launch(Context context, Uri uri) {
        // Receives the touch listener's accepted taps; a null uri only logs.
        launchByUri(context, uri);
    }

    public void setAdData(KitRequest mtbAd, AdsInfoBean adsInfo, AdLoadParams loadParams) {
        mMtbAd = mtbAd;
        mAdsInfo = adsInfo;
        mLoadParams = loadParams;
    }

    public PlayerBaseView getAdMediaView() {
        return mAdMediaView;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Keeps a visible share dialog from outliving the view once it leaves the window.
        if (mShareDialog != null) {
            mShareDialog.dismiss();
        }
    }

    public void setAdMediaView(PlayerBaseView adMediaView) {
        mAdMediaView = adMediaView;
    }

    /**
     * The pause-on-show listener is attached only to the dialog passed here, so a replaced dialog
     * keeps whatever listener it already had.
     */
    public void setMtbShareDialogUtil(ShareDialog shareDialog) {
        mShareDialog = shareDialog;
        if (mShareDialog != null) {
            mShareDialog.setOnShowListener(
                    new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            if (DEBUG) {
                                LogUtils.i("MtbAdSingleMediaViewGroup", "onShow \u663e\u793a\u5206\u4eab\u5f39\u7a97\uff0c\u6682\u505c\u64ad\u653e");
                            }
                            // The media view is read when the dialog shows, so setAdMediaView may
                            // be called before or after the dialog is set.
                            if (mAdMediaView != null) {
                                if (DEBUG) {
                                    LogUtils.i("MtbAdSingleMediaViewGroup", "onShow mIAdMediaView not null, \u663e\u793a\u5206\u4eab\u5f39\u7a97\uff0c\u6682\u505c\u64ad\u653e playerPause");
                                }
                                mAdMediaView.pausePlayer();
                            }
                        }
                    });
        }
    }

}
