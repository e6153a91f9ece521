/*
 * Base for album fragments: it builds a waiting dialog on create and dismisses it on pause and
 * destroy. It calls onResumeRefresh only on a resume that follows a pause, not on the first
 * resume. It also offers a click throttle measured from the previous check.
 */
package com.renvozo.makeup.album.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.renvozo.makeup.R;
import com.renvozo.makeup.widget.dialog.SafeDialog;

public abstract class BaseAlbumFragment extends Fragment {
	/**
	 * Set in onPause, so only resumes that follow a pause trigger onResumeRefresh.
	 */
	private boolean resumePending = false;

	private SafeDialog dialog;
	private long lastClickTime;

	protected void dismissDialog() {
	    if (dialog != null) {
	        dialog.dismiss();
	    }
	}
	
	/**
	 * Each call resets the timestamp, even a throttled one. For example, calls at t, t+200 and
	 * t+450 ms with a 300 ms limit return false, true, true, because each gap is measured from the
	 * previous call.
	 */
	public boolean isThrottled(long throttleMills) {
		boolean isFastDoubleClick = System.currentTimeMillis() - lastClickTime < throttleMills;
		lastClickTime = System.currentTimeMillis();
		return isFastDoubleClick;
	}

	protected abstract void onResumeRefresh();

	public boolean isDoubleClick() {
		return isThrottled(300);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dialog = new SafeDialog.SafeDialogBuilder(getActivity())
            .setCanceledOnTouchOutside(false)
            .setCancelable(true)
            .setMessage(getString(R.string.waiting))
            .create();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (dialog != null) {
		    dialog.dismiss();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		resumePending = true;
		dismissDialog();
		
	}

	@Override
	public void onResume() {
		super.onResume();
		if (resumePending) {
			resumePending = false;
			onResumeRefresh();
		}
	}
}
