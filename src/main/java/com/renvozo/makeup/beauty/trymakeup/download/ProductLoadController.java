/*
 * Starts a product download through TryMakeupDownloader on behalf of an activity and turns the
 * listener events into UI: a blocking progress dialog while downloading, a toast or update dialog
 * on failure, and LoadCallback calls to the caller. The activity is held weakly, so each step
 * first checks that it still exists and quietly does nothing if it is gone. Repeated calls within
 * one second are dropped before any work starts.
 */
package com.renvozo.makeup.beauty.trymakeup.download;

import android.app.Activity;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renvozo.makeup.R;
import com.renvozo.makeup.bean.Product;
import com.renvozo.makeup.startup.activity.MakeupStartupActivity;
import com.renvozo.makeup.util.AppVersionUtils;
import com.renvozo.makeup.widget.dialog.CommonAlertDialog;
import com.renvozo.makeup.widget.dialog.SafeDialog;
import com.renvozo.makeupcore.widget.toast.ToastHelper;

import java.lang.ref.WeakReference;

/**
 * 与activity相关的处理逻辑封装
 */

public class ProductLoadController {
    public interface LoadCallback{
        void onStart();
        void onError(int errorCode, String errorMessage);
        void onFinish();
    }

    /**
     * Weak so that a download still running does not keep a closed activity in memory.
     */
    private WeakReference<Activity> activityRef;

    public ProductLoadController(Activity activity){
        activityRef = new WeakReference<>(activity);
    }

    /**
     * Built on the first showProgress and reused for every later download of this controller.
     */
    private SafeDialog progressDialog;

    /**
     * Does nothing when the activity is gone or finishing. The dialog cannot be cancelled by back
     * or an outside touch, so it stays up until hideProgress; an exception from show is caught and
     * printed.
     */
    private void showProgress(){
        Activity activity = getActivity();
        if(activity == null || activity.isFinishing()){
            return;
        }
        if(progressDialog == null){
            progressDialog = new SafeDialog.SafeDialogBuilder(activity).setCancelable(false).setCanceledOnTouchOutside(false).setMessage(R.string.processing).create();
        }
        if(!progressDialog.isShowing()){
            try {
                progressDialog.show();
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    /**
     * Skips dismissal when the activity is gone or finishing, leaving the dialog as it is.
     */
    private void hideProgress(){
        Activity activity = getActivity();
        if(activity == null || activity.isFinishing()){
            return;
        }
        if(progressDialog != null && progressDialog.isShowing()){
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    public Activity getActivity(){
        return activityRef == null ? null : activityRef.get();
    }

    public void loadProduct(final Product product , final LoadCallback callback){
        // isRapidClick is evaluated first, so it stamps the click time even when the activity is
        // already gone.
        if(isRapidClick(1000) || getActivity() == null){
            return;
        }
        TryMakeupDownloader.getInstance().loadProduct(product, new ProductDownloadListener() {
            @Override
            public void onSuccess() {
                // onStart runs on whatever thread the listener calls from, before the posted
                // runnable that hides progress and calls onFinish on the UI thread.
                final Activity activity = getActivity();
                if(activity != null){
                    if(callback != null){
                        callback.onStart();
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress();
                            if(callback != null){
                                callback.onFinish();
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(final int errorCode, final String errorMessage) {
                //error
                final Activity activity = getActivity();
                if(activity != null){
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress();
                            if(callback != null){
                                callback.onError(errorCode, errorMessage);
                            }
                            // -100 asks the user to update the app; confirming closes the activity
                            // only if it is the startup activity and not already finishing.
                            if(errorCode == -100){
                                CommonAlertDialog dialog = AppVersionUtils.showUpdateDialog(activity, activity.getString(R.string.try_makeup_update_message));
                                if(dialog != null){
                                    dialog.setOnConfirmListener(new CommonAlertDialog.OnConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            if(activity instanceof MakeupStartupActivity && !activity.isFinishing()){
                                                activity.finish();
                                            }
                                        }
                                    });
                                }
                            }else{
                                // Any other failure shows the message if there is one, and a
                                // startup activity is closed at once.
                                if(!TextUtils.isEmpty(errorMessage)){
                                    ToastHelper.show(errorMessage);
                                }
                                if(activity instanceof MakeupStartupActivity){
                                    activity.finish();
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onDownloading() {
                // Each downloading event posts a showProgress; repeated events reuse the one
                // dialog instead of stacking new ones.
                final Activity activity = getActivity();
                if(activity != null){
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showProgress();
                        }
                    });

                }
            }
        });
    }

    private long lastClickTime;

    /**
     * Returns true when fewer than timeInterval ms have passed since the previous call. The stamp
     * is refreshed on every call, so a steady run of fast clicks stays blocked. With 1000, calls
     * at 0, 800 and 1900 ms give false, true, false, because 800 − 0 < 1000 and 1900 − 800 = 1100.
     * Synchronized so concurrent calls read and write lastClickTime one at a time.
     */
    public synchronized boolean isRapidClick(int timeInterval){
        boolean clickTooFrequently = (System.currentTimeMillis() - lastClickTime < timeInterval);
        lastClickTime = System.currentTimeMillis();
        return clickTooFrequently;
    }


}
