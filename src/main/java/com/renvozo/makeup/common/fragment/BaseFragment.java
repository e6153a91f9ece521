/*
 * Base fragment for the app's screens. It records whether the fragment is resumed, creates one
 * loading dialog on first use and reuses it, and passes start, stop and destroy events to
 * ImageLoader's GIF hooks so animated images follow the fragment's lifecycle. A static click
 * throttle shared by all instances lets callers ignore rapid repeated taps.
 */
package com.renvozo.makeup.common.fragment;

import android.os.Bundle;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.ui.fragment.AbsBaseFragment;
import com.renvozo.makeup.widget.dialog.SafeDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BaseFragment extends AbsBaseFragment {
    /**
     * Static, so every BaseFragment and subclass shares one timestamp: a tap in one fragment
     * counts toward a double click in another. It starts at 0, so the first call returns false.
     */
    private static long lastClickTime;
    /**
     * Starts true, so a fragment that has never resumed counts as paused. onResume sets it false
     * and onPause sets it true again.
     */
    protected boolean isPaused = true;
    protected SafeDialog loadingDialog;

    // True when called again within maxMsDelay ms of the previous call.
    public static synchronized boolean isDoubleClick(int maxMsDelay) {
        boolean isDoubleClick = true;
        if (System.currentTimeMillis() - lastClickTime >= maxMsDelay) {
            isDoubleClick = false;
        }
        // The timestamp is updated even when the call counts as a double click. With maxMsDelay
        // 500, taps every 300 ms keep returning true because each tap pushes the window forward.
        lastClickTime = System.currentTimeMillis();
        return isDoubleClick;
    }

    public void showLoadingDialog3() {
        if (getActivity() != null) {
            // The dialog is built once per fragment and reused on later calls. It is not built
            // when the fragment has no activity.
            if (this.loadingDialog == null) {
                this.loadingDialog = new SafeDialog.SafeDialogBuilder(getActivity()).create();
            }
            // An exception thrown while showing is logged, not rethrown, so a failed show does not
            // crash the caller.
            try {
                this.loadingDialog.show();
            } catch (Exception ex) {
                Debug.printStackTrace(ex);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed and dropped only if it is still showing.
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
            this.loadingDialog = null;
        }
        ImageLoader.getInstance().onGifDestroy(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        this.isPaused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        this.isPaused = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        ImageLoader.getInstance().onGifRestart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        ImageLoader.getInstance().onGifStop(this);
    }

    /**
     * Keeps the dialog instance so showLoadingDialog3 can show it again.
     */
    public void dismissLoadingDialog3() {
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
    }
}
