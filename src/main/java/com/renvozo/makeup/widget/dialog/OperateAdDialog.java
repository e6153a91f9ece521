/*
 * Shows a promotional web page in a fixed-size, translucent popup dialog, and routes the links and
 * downloads started from that page. The static create method checks the network and tag, picks a
 * URL from PushManager's best push or PushManager2's popup data, and records the choice as pushed.
 * Only then does it build the dialog and set its type for analytics. Inside BeautyMakeupActivity,
 * certain link formats become EventBus events. Anywhere else, non-web links are sent to the system
 * as view intents. Dismissing the dialog destroys its web view.
 */
package com.renvozo.makeup.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.ProgressBar;

import com.renvozo.library.analytics.AnalyticsAgent;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.device.ScreenUtil;
import com.renvozo.library.util.net.NetworkUtils;
import com.renvozo.makeup.R;
import com.renvozo.makeup.beauty.v3.BeautyMakeupActivity;
import com.renvozo.makeup.common.stats.StatConstants;
import com.renvozo.makeup.push.business.processor.UseMakeupProcessor;
import com.renvozo.makeup.push.business.processor.UseMaterialProcessor;
import com.renvozo.makeup.push.innerpush.InnerPushConfig;
import com.renvozo.makeup.push.innerpush.PushManager;
import com.renvozo.makeup.push.innerpush.PushManager2;
import com.renvozo.makeup.util.AppUtils;
import com.renvozo.makeupcore.widget.CommonCloseLinerLayout;
import com.renvozo.webview.core.CommonWebChromeClient;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.core.CommonWebViewClient;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebView;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

public class OperateAdDialog extends Dialog {

	private static final String TAG = "Debug_"+OperateAdDialog.class.getSimpleName();
	
    /**
     * Set by the constructor to the "download/" folder under external storage, and passed as the
     * target folder for every download the page starts.
     */
    public String downloadPath = null;
	private ProgressBar progressBar;
	private CommonWebView webView;
	private Bundle extras;
	private OperateAdCallback listener;
	/**
	 * Holds the chosen push's id, or -1 when the URL came from popup data. Click analytics are
	 * logged only for positive ids.
	 */
	private int operateId;
	
    /**
     * Private, so callers go through create, which fills type and the cancel listener after this
     * returns. The window setup sits in its own try, so a failure there is only printed and the
     * web view is still built.
     */
    private OperateAdDialog(final Context context, String url, int id, final OperateAdCallback listener) {
        super(context, R.style.MDDialog_Translucent);
        this.downloadPath = Environment.getExternalStorageDirectory() + "/download/";
    	this.listener = listener;
    	this.operateId = id;
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.dialog_operate_ad, null);
        
        try {
        	CommonCloseLinerLayout commonCloseLinerLayout = (CommonCloseLinerLayout)layout.findViewById(R.id.common_dialog_close_ll);
        	commonCloseLinerLayout.setCanFlingDownClose(false);
        	commonCloseLinerLayout.setOnCloseListener(new CommonCloseLinerLayout.OnCloseListener(){

				@Override
				public void onClose() {
					if (OperateAdDialog.this.listener != null) {
						OperateAdDialog.this.listener.onClose();
					}
					OperateAdDialog.this.cancel();
				}});
			Window window = getWindow();
			window.setWindowAnimations(R.style.MakeupDialogWindowAnim);
			WindowManager.LayoutParams lp = window.getAttributes();
			// Fixes the popup at 295 x 437 dp, whatever the layout's own size.
			lp.width = ScreenUtil.dp2px(295f);
			lp.height = ScreenUtil.dp2px(437f);
			window.setAttributes(lp);
			setCancelable(true);
			setCanceledOnTouchOutside(true);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}

        
        progressBar = (ProgressBar) layout.findViewById(R.id.dialog_operate_progressbar);
        webView = (CommonWebView) layout.findViewById(R.id.dialog_operate_webview);
        webView.loadUrl(url);
        webView.setWebViewClient(new CommonWebViewClient(){
        	@Override
			public boolean shouldOverrideUrlLoading(WebView webView, final String url) {
        		boolean b = true;
        		if(operateId > 0) {
        			HashMap<String, String> map = new HashMap<String, String>();
        			map.put("运营弹窗点击", ""+operateId);
        			AnalyticsAgent.logEvent("operwindowclick", map);
        		}
        		if (listener != null) {
        			listener.onUrlClick(url);
        			// Type is read at click time, after create has set it. Type 1 means the URL
        			// came from PushManager2.popupData, so its name is logged.
        			if (getType() ==1) {
        				HashMap<String, String> hashMap = new HashMap<String, String>();
        				hashMap.put(StatConstants.HOME_RECOMMEND_CONFIRM, ""+PushManager2.popupData.name);
        				AnalyticsAgent.logEvent(StatConstants.RECOMMEND_YES, hashMap);
        			}
				}
        		// The host activity decides the routing: in-app makeup links are only handled
        		// inside BeautyMakeupActivity, and external schemes only elsewhere.
        		if(context instanceof BeautyMakeupActivity) {
        			if (UseMaterialProcessor.canProcess(url)) {
    					Uri uri = Uri.parse(url);
		                String partidolder = uri.getQueryParameter("partid");
		                String idolder = uri.getQueryParameter("id");
		                // Both partid and id must be present, e.g. "?partid=3&id=12". Missing
		                // either one leaves the dialog open and the link unloaded.
		                if (!TextUtils.isEmpty(partidolder) && !TextUtils.isEmpty(idolder)) {
		                	MakeupPartEvent showitem = new MakeupPartEvent(partidolder, idolder);
		                	EventBus.getDefault().post(showitem);
		                	OperateAdDialog.this.dismiss();;
		                	return true;
		                }
					} else if (UseMakeupProcessor.canProcess(url)) {
						Uri uri = Uri.parse(url);
						String categoryid = uri.getQueryParameter("categoryid");
						String makeupid = uri.getQueryParameter("makeupid");
						// Here either parameter is enough, so a null categoryid or makeupid may
						// reach the event.
						if (!TextUtils.isEmpty(categoryid) || !TextUtils.isEmpty(makeupid)) {
							MakeupThemeEvent showmakeup = new MakeupThemeEvent(categoryid, makeupid);
							EventBus.getDefault().post(showmakeup);
							OperateAdDialog.this.dismiss();;
							return true;
						}
					} else {
		            	b = super.shouldOverrideUrlLoading(webView, url);
	    			}
				} else {
					// Any scheme other than http, https or javascript is handed to the system with
					// the optional extras. The dialog is cancelled even if starting the activity
					// threw, which also fires the cancel listener set in create.
					if (!URLUtil.isHttpUrl(url) && !URLUtil.isHttpsUrl(url) && !URLUtil.isJavaScriptUrl(url)) {
		                try {
		                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	                        if (extras != null) {
	                            intent.putExtras(extras);
	                        }
		                    context.startActivity(intent);
		                } catch (Exception exception) {
		                	ThrowableExtension.printStackTrace(exception);
		                }
		                OperateAdDialog.this.cancel();
		                return true;
		            } else {
		            	b = super.shouldOverrideUrlLoading(webView, url);
		            }
			    }
        		return b;
        	}
        });
        webView.setWebChromeClient(new CommonWebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden. Any lower value re-shows it if hidden and updates it,
                // so a new page load brings it back.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.INVISIBLE);
                } else {
                    if (View.INVISIBLE == progressBar.getVisibility()) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        webView.setDownloadListener(new DownloadStartListener());
        this.setContentView(layout);
        // This is the value that takes effect, overriding the true set in the try block above.
        this.setCanceledOnTouchOutside(false);
    }
    
    private class DownloadStartListener implements DownloadListener
    {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                    long contentLength) {
        	downloadFile(url);
        }
    }
	
    /**
     * Empty URLs are ignored. The application context is used so the download does not depend on
     * this dialog's context.
     */
    private void downloadFile(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        AppUtils.startDownload(BaseApplication.getCurrentApplication().getApplicationContext(), url, downloadPath);
    }
    
	/**
	 * 2 by default, 1 when the popup data was used, 0 when nothing was selected, in which case
	 * create returns null anyway.
	 */
	public int type;
	/**
	 * Returns null when there is no network, the tag is empty, both data sources are null, or no
	 * URL was found. Otherwise it returns an unshown dialog.
	 */
	public static OperateAdDialog create(Context context, String tag, OperateAdCallback listener) {
	    if(!NetworkUtils.isNetworkAvailable(context)) {
	        return null;
	    }
	    if(TextUtils.isEmpty(tag)) {
	        return null;
	    }
	    String url = "";
	    int id = -1;
	    int type = 2;
	    if(PushManager2.popupData == null && PushManager.getInstance().getPushList() == null) {
           Debug.log(TAG, "null data");
	        return null;
	    } else {
            Debug.log(TAG, "tag="+tag+",url="+url);
	        // Only the "MakeupMainActivity" tag falls back to PushManager2.popupData, and only
	        // while hasPopupPushed reports it as not yet recorded.
	        if (tag.equals("MakeupMainActivity")) {
	            InnerPushConfig pushData = PushManager.getInstance().selectBestPush(context, tag);
	            if(pushData != null) {
	                Debug.log(TAG, "show mOperatingData");
	                url = pushData.url;
	                id = pushData.id;
	                // Recording happens when the dialog is built, not when it is shown, so the
	                // fallback check below sees popup data as used from this point.
	                PushManager2.recordPopupPushed(context, pushData);
	            } else if (PushManager2.popupData != null && !PushManager2.hasPopupPushed(context, PushManager2.popupData)){
	                Debug.log(TAG, "show mRecommendedData");
	                type = 1;
	            	url = PushManager2.popupData.url;
	            	PushManager2.recordPopupPushed(context, PushManager2.popupData);
	            } else {
	                type = 0;
	            }
	        	
	        } else {
	            InnerPushConfig pushData = PushManager.getInstance().selectBestPush(context, tag);
	            if(pushData != null) {
	                url = pushData.url;
	                id = pushData.id;
	                PushManager2.recordPopupPushed(context, pushData);
	            } else {
	                type = 0;
	            }
	        }
	        
	        // The URL stays empty when no source matched, or when the chosen entry had an empty
	        // url.
	        if(TextUtils.isEmpty(url)) {
	            return null;
	        } else {
	            final OperateAdDialog dialog = new OperateAdDialog(context, url, id, listener);
	            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
	                @Override
	                public void onCancel(DialogInterface dialogInterface) {
	                    // Runs on every cancel: the close layout, a touch outside while that is
	                    // allowed, or an external-link launch.
	                    PushManager.getInstance().onPopupCancel();
	                    if (dialog.getType() == 1) {
	                        HashMap<String, String> hashMap = new HashMap<String, String>();
	                        hashMap.put(StatConstants.HOME_RECOMMEND_CANCEL, ""+PushManager2.popupData.name);
	                        AnalyticsAgent.logEvent(StatConstants.RECOMMEND_NO, hashMap);
	                    }
	                }
	            });

	            dialog.setType(type);
	            return dialog;
	        }
	    }
    }
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}


    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public void pauseWebView() {
        if (webView != null) {
            webView.onPause();
        }
    }

    public void resumeWebView() {
        if (webView != null) {
            webView.onResume();
        }
        
    }

    /**
     * The web view is destroyed after the base dismiss, so this dialog cannot display its page
     * again once dismissed.
     */
    @Override
	public void dismiss() {
		super.dismiss();
		if(this.webView != null) {
			this.webView.destroy();
		}
	}

    /**
     * onClose is called only from the close layout. onUrlClick is called for every URL that
     * reaches shouldOverrideUrlLoading.
     */
    public interface OperateAdCallback {
    	
    	void onClose();
    	
    	void onUrlClick(String url);
    }
}
