/*
 * Drives a native makeup renderer whose object is created in the constructor and addressed by
 * nativeHandle in every native call. Most setters do not reach native code at once. Instead they
 * queue a Runnable in pendingTasks, and the queue runs first in, first out when onSurfaceCreated
 * fires or runPendingTasks is called, on whichever thread makes that call. Some methods, such as
 * the getters, createEglContext, setIsHalfFace and resetGlPool, call native code right away on the
 * caller's thread. Results come back through RenderListener from inside queued tasks, and finalize
 * passes the native object to finalizer.
 */
package com.renvozo.makeup.render;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.renvozo.core.types.FaceData;
import com.renvozo.makeup.image.MtImageControl;
import com.renvozo.makeup.parse.MakeupData;
import com.renvozo.makeup.parse.MakeupEffectColor;
import com.renvozo.makeup.tool.BitmapFileUtil;
import com.renvozo.makeup.tool.ModeConstants;

import java.util.LinkedList;
import java.util.Queue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * onSurfaceChanged and onDrawFrame do nothing, so after the surface is created, queued work runs
 * only through runPendingTasks.
 */
@TargetApi(3)
public class MakeupAdvanceRender implements GLSurfaceView.Renderer {

	/**
	 * Every callback is made from inside a queued task, so it arrives on the thread that drains
	 * the queue, not the one that asked for the work.
	 */
	public interface RenderListener {

		/**
		 * status tells which save ran: modeOne comes from saveFoundationAndResult with utils null,
		 * and modeThree from saveMakeupImages with hair-mask and face points in utils.
		 */
		void onImagesSaved(boolean isSuccess, int status, BitmapFileUtil utils);

		void onRenderComplete();

		void onMakeupApplied();

		void onHairMaskLoaded();

		void onFilterApplied();
	}

	/**
	 * Read when a task runs, not when it is queued, so a listener set after queuing still gets the
	 * callback.
	 */
	private RenderListener listener = null;
	/**
	 * LinkedList is not thread-safe, so every access locks on the queue itself. Because the lock
	 * is reentrant, a running task that enqueues more work extends the same drain, while other
	 * threads block in enqueue until the drain ends.
	 */
	private final Queue<Runnable> pendingTasks = new LinkedList<Runnable>();
	/**
	 * Set once from nativeCreate and passed to every native call; finalize hands it to finalizer.
	 */
	protected final long nativeHandle;

	public MakeupAdvanceRender() {
		nativeHandle = nativeCreate();
		Log.d("MakeupAdvanceRender", "MakeupRender create address=" + nativeHandle);
	}

	private static native long nativeCreate();

	private static native void finalizer(final long handle);

	private static native void nativeSetFaceLiftParam(final long handle, final int type, final float value);

	private static native void nativeSetFaceLiftParam(final long handle, final int type, final float value,
			int faceIndex);

	private static native void nativeDisableMUFACE(final long handle, final int effect_type, final int subtype);

	private static native void nativeEnableMUFACE(final long handle, final int effect_type, final int subtype);

	private static native void nativeRenderMuEffect(final long handle);

	private static native boolean nativeDoAdvancedMeiYanProc(final long handle, final long mak_setting_handle);

	private static native boolean nativeDoRealtimeMeiYanProc(final long handle, final int width);

	private static native void nativeSetFacePoint(final long handle, final long face_data_handle, int face_index);

	private static native void nativeLoadImage(final long handle, final long image_handle, final long face_data_handle,
			int face_index, Bitmap face_mask_tex);

	private static native long nativeGetMakeupInfo(final long handle, int type, int value);

	private static native void nativeSetMakingUpBeautyAlpha(final long handle, final int alpha);

	private static native void nativeSetMakingUpPartColor(final long handle, final long color_handle,
			final int parttype, final int faceIndex);

	private static native void nativeSetMakingUpPart(final long handle, final long makeup_handle, final int parttype,
			final int faceIndex);

	private static native void nativeClearMakingUpPart(final long handle, final int parttype, int index);

	private static native void nativeSetMakingUpPositionAlpha(final long handle, final int makeup_handle,
			final int parttype, final int alpha);

	private static native void nativeSetMakingUpPart(final long handle, final long makeup_handle);

	private static native void nativeSetHairMaskWithFile(final long handle, final String strPath);

	private static native void nativeSelectFace(final long handle, final int face_index, boolean is_creat);

	private static native void nativeSetHairMask(final long handle, Bitmap mask);

	private static native Bitmap nativeGetFoundationBitmap(final long handle);

	private static native Bitmap nativeGetMakeUpBitmap(final long handle);

	private static native Bitmap nativeGetResultBitmap(final long handle);

	private static native void nativeSetHaveOutFilter(final long handle, final boolean outfilter);

	private static native void nativeSetDeEyebrow(final long handle, final boolean defrown, final int gender);

	private static native boolean nativeIsHaveDeEyeBrow(final long handle);

	private static native float[] nativeGetFaceResPoint(final long handle, final int faceIndex);

	private static native void nativeTerminateEGL(final long handle);

	private static native float[] nativeGetHairMaskPoint(final long handle);

	private static native void nativeGetHairMaskWithFile(long handle, String strPath);

	private static native void nativeSetIsHalfFace(final long handle, final boolean isHalfFace, final int faceCount);

	private static native void nativeSetPreferUseEPBeautityFaceLift(final long handle, final boolean preferUse);

	private static native int nativeSetWaterWithLanguage(final long handle, final boolean isShowWater,
			final int wordStyle);

	private static native void nativeResetGlPool(final long handle);

	private static native void nativeGLPoolClear(final long handle);

	private static native int nativeGetBeautyLevel(final long handle);

	private static native void nativeSetTeethWhiten(final long handle, final boolean teeth_whiten);

	private static native int nativeGetSuggestMouthLevel(final long handle, final int face_index);

	private static native void nativeSetTrialAssemblyModel(final long handle, final boolean trial_assembly);

	private static native void nativeSetEyePupilCenterRadio(final long handle, final int face_index, final float x,
			final float y);

	private static native float[] nativeGetEyePupilCenterRadio(final long handle, final int face_index);

	private static native void nativeCreateEGLContext(final long handle, final int width, final int height);

	private static native void nativeSetAreaParameter(final long handle, final int style);

	private static native boolean nativeUpdateRealtimeMeiYanImage(final long handle, final Bitmap bmp);

	private static native boolean nativeCheckCurrentHavePart(final long handle, final int[] parts,
			final int[] effectType);

	private static native void nativeSetEraserMaskMix(final long handle, final Bitmap bmp);

	/**
	 * Runs queued tasks in order until the queue is empty; a task that throws ends the drain and
	 * leaves the later tasks queued.
	 */
	public void runPendingTasks() {
		synchronized (pendingTasks) {
			while (!pendingTasks.isEmpty()) {
				pendingTasks.poll().run();
			}
		}
	}

	// Applied immediately, not queued for the GL thread
	public void setEyePupilCenter(final int face_index, final float x, final float y) {
		nativeSetEyePupilCenterRadio(nativeHandle, face_index, x, y);
	}

	public void createEglContext(final int width, final int height) {
		nativeCreateEGLContext(nativeHandle, width, height);
	}

	/**
	 * Arguments reach the native call in order: i as its int makeup handle, j as part type, k as
	 * alpha.
	 */
	public void setMakingUpPositionAlpha(final int i, final int j, final int k) {
		enqueue(new Runnable() {

			@Override
			public void run() {
				nativeSetMakingUpPositionAlpha(nativeHandle, i, j, k);
			}
		});
	}

	/**
	 * The boolean returned by the native update is dropped.
	 */
	public void updateRealtimeMeiYanImage(final Bitmap bmp) {
		enqueue(new Runnable() {

			@Override
			public void run() {
				nativeUpdateRealtimeMeiYanImage(nativeHandle, bmp);
			}
		});
	}

	public void setWaterWithLanguage(final boolean isShowWater, final int wordStyle) {
		// Calls native code at once, ahead of anything still queued; the int it returns is
		// dropped.
		nativeSetWaterWithLanguage(nativeHandle, isShowWater, wordStyle);
	}

	public void setEraserMask(final Bitmap bmp, final String maskName) {
		enqueue(new Runnable() {

			@Override
			public void run() {
				nativeSetEraserMaskMix(nativeHandle, bmp);
				// An empty maskName skips the JPEG copy; the bitmap is still handed to native code
				// first.
				if (!maskName.equals("")) {
					BitmapFileUtil.saveBitmap(bmp, maskName, Bitmap.CompressFormat.JPEG);
				}
			}
		});
	}

	public void setFacePoint(final FaceData faceData, final int index) {
		enqueue(new Runnable() {
			@Override
			public void run() {
				// A null FaceData becomes handle 0 for native code; loadImage, setMakingUpPart,
				// setMakingUpPartColor and applyAdvancedMeiYan map null the same way.
				nativeSetFacePoint(nativeHandle, (faceData != null) ? faceData.nativeInstance() : 0, index);
			}
		});
	}

	public void loadImage(final MtImageControl imageControl, final FaceData face_data, final int index) {
		enqueue(new Runnable() {

			@Override
			public void run() {
				nativeLoadImage(nativeHandle, (imageControl != null) ? imageControl.nativeHandle : 0,
						(face_data != null) ? face_data.nativeInstance() : 0, index, null);
			}
		});
	}

	public void setMakingUpPart(final MakeupData makeupData, final int part, final int i) {
		enqueue(new Runnable() {

			@Override
			public void run() {
				nativeSetMakingUpPart(nativeHandle, (makeupData != null) ? makeupData.nativeInstance() : 0, part, i);
			}
		});
	}

	public void setMakingUpPartColor(final MakeupEffectColor color, final int type, final int i) {
		enqueue(new Runnable() {

			@Override
			public void run() {
				nativeSetMakingUpPartColor(nativeHandle, (color != null) ? color.nativeInstance : 0, type, i);
			}
		});
	}

	public void setRenderListener(RenderListener listener) {
		this.listener = listener;
	}

	public void setFaceLiftParam(final MakeupRealTimeRenderer.FaceLiftType type, final float value) {
		enqueue(new Runnable() {

			@Override
			public void run() {
				nativeSetFaceLiftParam(nativeHandle, type.id, value);
			}
		});
	}

	public void setFaceLiftParamWithFlag(final MakeupRealTimeRenderer.FaceLiftType type, final float value,
			final int faceIndex) {

		enqueue(new Runnable() {

			@Override
			public void run() {
				// Same as setFaceLiftParam, but uses the native overload that also takes
				// faceIndex.
				nativeSetFaceLiftParam(nativeHandle, type.id, value, faceIndex);
			}
		});
	}

	public void applyAdvancedMeiYan(final MakeupSetting setting) {
		enqueue(new Runnable() {
			@Override
			public void run() {
				// The boolean from this processing step is ignored, so rendering and
				// onRenderComplete follow whether or not it succeeded.
				nativeDoAdvancedMeiYanProc(nativeHandle, (setting != null) ? setting.nativeHandle : 0);
				nativeRenderMuEffect(nativeHandle);
				if (listener != null) {
					listener.onRenderComplete();
				}
			}
		});
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Work queued before the surface exists is applied here, in queue order, just as
		// runPendingTasks would drain it.
		synchronized (pendingTasks) {
			while (!pendingTasks.isEmpty()) {
				pendingTasks.poll().run();
			}
		}

	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {

	}

	@Override
	public void onDrawFrame(GL10 gl) {

	}

	protected void enqueue(Runnable r) {
		synchronized (pendingTasks) {
			pendingTasks.add(r);
		}
	}

	public void setHairMaskFromFile(final String path) {
		enqueue(new Runnable() {

			@Override
			public void run() {
				nativeSetHairMaskWithFile(nativeHandle, path);
				if (listener != null) {
					listener.onHairMaskLoaded();
				}
			}
		});

	}

	public void saveFoundationAndResult(final String foundationfile, final String makeupfile) {
		enqueue(new Runnable() {

			@Override
			public void run() {
				// result reports only the last save tried. If both bitmaps exist, it is the result
				// image's outcome, so a failed foundation save followed by a good result save
				// reports true. If the result bitmap is null, it is the foundation save's outcome.
				boolean result = false;
				Bitmap bmp = nativeGetFoundationBitmap(nativeHandle);
				if (bmp != null && !bmp.isRecycled()) {
					result = BitmapFileUtil.saveBitmap(bmp, foundationfile, Bitmap.CompressFormat.JPEG);
					// Each bitmap is recycled right after saving, so it cannot be used afterwards.
					bmp.recycle();
				}
				bmp = nativeGetResultBitmap(nativeHandle);
				if (bmp != null && !bmp.isRecycled()) {
					result = BitmapFileUtil.saveBitmap(bmp, makeupfile, Bitmap.CompressFormat.JPEG);
					bmp.recycle();
				}
				if (listener != null) {
					listener.onImagesSaved(result, ModeConstants.modeOne, null);
				}
			}
		});
	}

	public void saveMakeupImages(final String result_makeup, final String hairmask_path, final String foundationfile,
			final int face_index) {

		enqueue(new Runnable() {

			@Override
			public void run() {
				boolean result = false;
				Bitmap bmp = nativeGetFoundationBitmap(nativeHandle);
				if (bmp != null && !bmp.isRecycled()) {
					result = BitmapFileUtil.saveBitmap(bmp, foundationfile, Bitmap.CompressFormat.JPEG);
					bmp.recycle();
				}

				// The makeup bitmap is fetched before the hair-mask steps and saved after them; as
				// above, result reflects the makeup save whenever that bitmap exists.
				bmp = nativeGetMakeUpBitmap(nativeHandle);
				// These direct native calls run on the draining thread inside this task. The hair
				// mask is written to hairmask_path, and then the hair-mask points and the chosen
				// face's points go into hairUtil for the listener.
				getHairMaskWithFile(hairmask_path);
				BitmapFileUtil hairUtil = new BitmapFileUtil();
				hairUtil.setValuesFirst(getHairMaskPoint());
				hairUtil.setValuesSecond(getFaceResPoint(face_index));

				if (bmp != null && !bmp.isRecycled()) {
					result = BitmapFileUtil.saveBitmap(bmp, result_makeup, Bitmap.CompressFormat.JPEG);
					bmp.recycle();
				}

				if (listener != null) {
					listener.onImagesSaved(result, ModeConstants.modeThree, hairUtil);

				}

			}
		});
	}

	/**
	 * 是否有滤镜阴影
	 * 
	 * @param outfilter
	 *            true:有
	 */
	public void setHaveOutFilter(final boolean outfilter) {
		enqueue(new Runnable() {
			@Override
			public void run() {
				nativeSetHaveOutFilter(nativeHandle, outfilter);
			}
		});
	}

	/**
	 * 去皱纹
	 * 
	 * @param defrown
	 *            true:有去皱纹
	 * @param gender
	 *            0:非女性 1:是女性
	 */
	public void setDeEyebrow(final boolean defrown, final int gender) {
		enqueue(new Runnable() {
			@Override
			public void run() {
				nativeSetDeEyebrow(nativeHandle, defrown, gender);
			}
		});
	}

	/**
	 * Getters such as this, getHairMaskPoint and getBeautyLevel call native code at once, so they
	 * do not see settings still waiting in the queue.
	 */
	public float[] getFaceResPoint(final int faceIdex) {
		return nativeGetFaceResPoint(nativeHandle, faceIdex);
	}

	public void terminateEgl() {
		// Runs at once, ahead of any tasks still in the queue.
		nativeTerminateEGL(nativeHandle);
	}

	public void setMakingUpBeautyAlpha(final int alpha) {
		enqueue(new Runnable() {
			@Override
			public void run() {
				nativeSetMakingUpBeautyAlpha(nativeHandle, alpha);
			}
		});
	}

	public void clearMakingUpPart(final int parttype, final int faceIndex) {
		enqueue(new Runnable() {
			@Override
			public void run() {
				nativeClearMakingUpPart(nativeHandle, parttype, faceIndex);
			}
		});
	}

	public void getHairMaskWithFile(String path) {
		nativeGetHairMaskWithFile(nativeHandle, path);

	}

	public void setPreferEPBeautityFaceLift(final boolean preferUse) {
		enqueue(new Runnable() {
			@Override
			public void run() {
				nativeSetPreferUseEPBeautityFaceLift(nativeHandle, preferUse);
			}
		});
	}

	public void setIsHalfFace(boolean isHalfFace, final int faceCount) {
		// Applied at once, unlike most setters, so it takes effect before tasks queued earlier
		// have run.
		nativeSetIsHalfFace(nativeHandle, isHalfFace, faceCount);
	}

	public float[] getHairMaskPoint() {
		return nativeGetHairMaskPoint(nativeHandle);
	}

	public int getBeautyLevel() {
		return nativeGetBeautyLevel(nativeHandle);
	}

	/**
	 * clearGlPool is queued, while resetGlPool below runs at once on the caller's thread.
	 */
	public void clearGlPool() {
		enqueue(new Runnable() {

			@Override
			public void run() {
				nativeGLPoolClear(nativeHandle);
			}
		});
	}

	public void resetGlPool() {
		nativeResetGlPool(nativeHandle);

	}

	public void setTeethWhiten(final boolean teeth_whiten) {
		enqueue(new Runnable() {

			@Override
			public void run() {
				nativeSetTeethWhiten(nativeHandle, teeth_whiten);
			}
		});
	}

	@Override
	protected void finalize() throws Throwable {
		// Runs when the garbage collector finalizes this object, at a time Java does not fix;
		// super.finalize runs even if finalizer throws.
		try {
			Log.e("MakeupAdvanceRender", "java finalize render obj address=" + nativeHandle);
			finalizer(nativeHandle);
		} finally {
			super.finalize();
		}
	}

	/**
	 * The three renderAndNotify methods queue the same native render and differ only in which
	 * listener callback follows it.
	 */
	public void renderAndNotifyMakeup() {
		enqueue(new Runnable() {

			@Override
			public void run() {
				nativeRenderMuEffect(nativeHandle);
				if (listener != null) {
					listener.onMakeupApplied();
				}
			}
		});
	}

	public void renderAndNotifyFilter() {
		enqueue(new Runnable() {

			@Override
			public void run() {
				nativeRenderMuEffect(nativeHandle);
				if (listener != null) {
					listener.onFilterApplied();
				}
			}
		});
	}

	public void renderAndNotifyComplete() {
		enqueue(new Runnable() {

			@Override
			public void run() {
				nativeRenderMuEffect(nativeHandle);
				if (listener != null) {
					listener.onRenderComplete();
				}
			}
		});
	}

}
