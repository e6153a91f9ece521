/*
 * Runs a share through the chosen platform's processor and shows a progress dialog while it works.
 * share installs a callback on the processor that shows progress on start and hides it on finish.
 * Dialog and image processors run inside a BackgroundTaskDialog, while the others run directly on
 * the calling thread. onActivityResult passes SSO authorization results to the SNS share manager.
 * An EventBus listener lives from onCreate to onDestroy, and a host activity that implements
 * ShareProgressCallback is told when progress is shown or hidden.
 */
package com.renvozo.makeup.misc.share;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeup.R;
import com.renvozo.makeup.common.fragment.BaseFragment;
import com.renvozo.makeup.platform.SharePlatform;
import com.renvozo.makeup.platform.SharePlatformManager;
import com.renvozo.makeup.share.event.ShareEvent;
import com.renvozo.makeup.share.platform.DialogShareProcessor;
import com.renvozo.makeup.share.platform.ImageShareProcessor;
import com.renvozo.makeup.share.platform.ShareHandler;
import com.renvozo.makeup.share.platform.ShareParams;
import com.renvozo.makeup.widget.dialog.BackgroundTaskDialog;
import com.renvozo.makeup.widget.dialog.SafeDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShareFragment extends BaseFragment {
    public static final String TAG = ShareFragment.class.getSimpleName();

    /**
     * Built lazily on the first showProgress and then reused; onDestroy dismisses it.
     */
    private SafeDialog progressDialog;

    private ShareEventListener shareEventListener;

    public ShareFragment() {
        // Built once in the constructor, so the object registered in onCreate is the same one
        // unregistered in onDestroy.
        shareEventListener = new ShareEventListener();
    }

    private void showProgress() {
        // Does nothing while detached or while the activity is finishing, so no dialog is shown on
        // a closing screen.
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (progressDialog == null) {
                progressDialog = new SafeDialog.SafeDialogBuilder(getActivity())
                        .setCanceledOnTouchOutside(false).setMessage(R.string.processing).create();
            }
            // Repeated onStart calls do not show the dialog twice; any exception from show is only
            // printed.
            if (progressDialog.isShowing() == false) {
                try {
                    progressDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The activity is notified on every call, even when the dialog was already showing.
            if (getActivity() instanceof ShareProgressCallback) {
                ((ShareProgressCallback) getActivity()).onShowProgress();
            }
        }
    }

    private void hideProgress() {
        // While detached or finishing, both the activity callback and the dismissal are skipped.
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (getActivity() instanceof ShareProgressCallback) {
                ((ShareProgressCallback) getActivity()).onHideProgress();
            }
            dismissProgressDialog();
        }
    }

    /**
     * Does nothing if the dialog was never built or is not showing, so it can follow hideProgress
     * without harm.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true as soon as a processor exists, before the share completes; false only when the
     * platform has no processor. The success flag given to onFinish is not reported back.
     */
    public boolean share(@NonNull SharePlatform sharePlatform,
            @NonNull ShareParams shareParams) {
        boolean shared = true;
        final ShareHandler shareProcessor =
                sharePlatform.getShareProcessor();
        if (shareProcessor != null) {
            shareProcessor.setCallback(new ShareHandler.ShareCallback() {
                @Override
                public void onStart() {
                    showProgress();
                }

                @Override
                public void onFinish(boolean success) {
                    hideProgress();
                }
            });
            // These two processor types run in the background task with the processing message;
            // any other type runs process on the caller's thread.
            if (shareProcessor instanceof DialogShareProcessor
                    || shareProcessor instanceof ImageShareProcessor) {
                new BackgroundTaskDialog(getActivity(), getString(R.string.processing)) {

                    @Override
                    public void doInBackground() {
                        shareProcessor.process(getActivity(), shareParams);
                    }
                }.execute();
            } else {
                shareProcessor.process(getActivity(), shareParams);
            }
        } else {
            shared = false;
            Debug.log(TAG, "share: shareProcessor is null;sharePlatform=" + sharePlatform);
        }
        return shared;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The authorization result is forwarded first, and then any progress shown during
        // authorization is hidden when the returning activity reports back.
        com.renvozo.libmtsns.framwork.ShareManager.ssoAuthorizeCallBack(requestCode, resultCode, data);
        hideProgress();
        Debug.log(TAG, ">>>onActivityResult ShareManager.ssoAuthorizeCallBack");
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(shareEventListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SharePlatformManager.getInstance().initSns();
        EventBus.getDefault().unregister(shareEventListener);
        // Runs after unregistering; with a finishing activity hideProgress does nothing, so the
        // dialog is dismissed here as well.
        hideProgress();
        dismissProgressDialog();
    }

    /**
     * Implemented by the host activity; it is only called while the fragment is attached and its
     * activity is not finishing.
     */
    public interface ShareProgressCallback {
        void onShowProgress();

        void onHideProgress();
    }

    public class ShareEventListener {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(ShareEvent event) {
            // Only MEIPAI events are logged; other types and null are ignored.
            if (event != null && event.getType() == ShareEvent.MEIPAI) {
                Debug.log(TAG, "美拍分享成功");
            }
        }
    }
}
