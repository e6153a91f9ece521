/*
 * Base class for video editors. open rejects a null or missing path, closes any earlier file and
 * stores nativeOpen's result in opened. The getters consult that flag before delegating to the
 * abstract query methods, returning 0 when nothing is open. Subclasses supply the native work;
 * strip and open turn a thrown error into false, while close throws IllegalStateException without
 * an open file.
 */
package com.renvozo.media.tools.editor;

import android.graphics.Bitmap;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renvozo.media.tools.utils.debug.Logger;

import java.io.File;
import java.util.ArrayList;

public abstract class VideoEditer {
    private static final String TAG = VideoEditer.class.getSimpleName();
	public final int codeZero = 0;
	public final int codeOne = 1;
	public final int codeTwo = 2;

	public int errorCode = 0;

	/**
	 * Set only by open and close; open stores nativeOpen's result, and close clears it after
	 * nativeClose.
	 */
	boolean opened = false;

	public
	interface VideoEditerListener {
		public void onBegan(VideoEditer editer);
		public void onProgress(VideoEditer editer, double progress, double totalProgress);
		public void onEnded(VideoEditer editer);
		public void onCanceled(VideoEditer editer);
	}

	private VideoEditerListener listener;

	public VideoEditerListener getListener() {
		return listener;
	}

	public void setListener(VideoEditerListener listener) {
		this.listener = listener;
	}

	ArrayList<Object> vfxes = new ArrayList<Object>(2);

	public boolean enabled = false;

	public VideoEditer() {
	}

	public void onReady() {
	}

	protected abstract
	int nativeStrip(String inFile, String outFile, int type);

	protected abstract
	Bitmap readFrame(float pts);

	protected abstract
	boolean nativeOpen(String aInputVideo);

	protected abstract
	void nativeClose();

	protected abstract
	int queryWidth();

	protected abstract
	int queryHeight();

	protected abstract
	int queryRotation();

	protected abstract
	int queryShowWidth();

	protected abstract
	int queryShowHeight();

	protected abstract
	long queryDuration();

	public Bitmap getFrame(float pts) {
		// Unlike the size getters, an unopened editor only logs here and still calls readFrame.
		if (!opened) {
			Logger.log(TAG, "Please open file first");
		}
		return readFrame(pts);
	}

	public boolean strip(VideoSetParam vm) {
		// ret starts at -1, so a throw from nativeStrip, such as VideoEditerAny's unsupported
		// exception, yields false; only 0 counts as success.
		int ret = -1;
		try {
			ret = nativeStrip(vm.getInFile(), vm.outFile, vm.stripType);
		} catch (Throwable t) {
			ThrowableExtension.printStackTrace(t);
		}
		return (ret == 0);
	}

	/**
	 * open a file
	 *
	 * @param aInput to open
	 * @return try open file success or not
	 */
	public boolean open(String aInput) {
		boolean isOpen = false;
		if (aInput == null) {
			return isOpen;
		}
		// Closing first means a failed reopen leaves the editor closed rather than still on the
		// old file.
		if (opened) {
			close();
		}
		// A missing file returns false before nativeOpen is called; null was already handled
		// above.
		File f = new File(aInput);
		if (!f.exists()) {
			return isOpen;
		}
		// A Throwable from nativeOpen is printed and counted as failure, leaving opened false.
		try {
			opened = nativeOpen(aInput);
		} catch (Throwable t) {
			ThrowableExtension.printStackTrace(t);
			opened = false;
		}
		isOpen = opened;
		return isOpen;
	}

	public void close() {
		if (!opened) {
			// Calling close twice, or before open, throws rather than being ignored.
			throw new IllegalStateException("Please open file first, then close");
		} else {
			nativeClose();
			opened = false;
		}
	}

	public int getVideoWidth() {
		int mVideoWidth = 0;
		if (opened) {
			mVideoWidth = queryWidth();
		} else {
            Logger.log(TAG, "video not opened [getVideoWidth()]");
		}
		return mVideoWidth;
	}

	public int getVideoHeight() {
		int mVideoHeight = 0;
		if (opened) {
			mVideoHeight = queryHeight();
		} else {
			Logger.log(TAG, "video not opened(getVideoHeight)");
		}
		return mVideoHeight;
	}
	
	public int getVideoRotation() {
		int mVideoRotation = 0;
		if (!opened) {
			Logger.log(TAG, "video not opened(getVideoRotation)");
		} else {
			// Only rotation guards its query with a try, so a throwing queryRotation gives 0.
			try {
				mVideoRotation = queryRotation();
			} catch (Throwable t) {
				ThrowableExtension.printStackTrace(t);
			}
		}
		return mVideoRotation;
	}
	
	public int getShowWidth() {
		int showWidth = 0;
		if (opened) {
			showWidth = queryShowWidth();
		} else {
            Logger.log(TAG, "video not opened(getShowWidth())");
		}
		return showWidth;
	}
	
	public int getShowHeight() {
		int showHeight = 0;
		if (opened) {
			showHeight = queryShowHeight();
		} else {
            Logger.log(TAG, "video not opened[getShowHeight]");
		}
		return showHeight;
	}
	
	public long getDuration() {
		long duration = 0;
		// Returns 0 for an unopened editor without logging, unlike the other getters.
		if (opened) {
			duration = queryDuration();
		}
		return duration;
	}
}
