/*
 * Wraps one native image object whose handle is created once in the private constructor. Every
 * instance method passes that handle, with its own arguments, to a static native function. An
 * image is loaded either from camera JPEG bytes (optionally cropped) or from a file on disk. Both
 * load paths first call release, which drops the previous native image and clears the temp folder
 * if one is set. After loading, callers can rotate the image, apply a beauty setting, read its
 * sizes, fetch bitmaps or save it, and finalize passes the handle back to native code when the
 * object is collected.
 */
package com.renvozo.makeup.image;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.renvozo.makeup.render.MakeupSetting;
import com.renvozo.makeup.tool.MakeupDebug;

import java.io.File;

public class MtImageControl {
	/**
	 * Filled lazily by getInstance and then reused, so every caller shares this one object and
	 * therefore one native image.
	 */
	private static MtImageControl instance = null;
	private String tempPath = null;
	/**
	 * Handle of the native image, obtained from nCreate and passed as the first argument to every
	 * native call that takes an lImgID.
	 */
	public final long nativeHandle;

	private MtImageControl() {
		nativeHandle = nCreate();
	}

	public static MtImageControl getInstance() {
		if (instance == null) {
			instance = new MtImageControl();
		}
		return instance;
	}

	/**
	 * Overload of the method below that always passes true for isDeleteFace.
	 */
	public boolean loadFromCapture(byte [] captureData, int srcSize, int dstSize, boolean flipHorizontal, String tempSavePath, RectF cutRect, boolean isCutFull) {
		return loadFromCapture(captureData,srcSize, dstSize, flipHorizontal,tempSavePath,cutRect,isCutFull,true);
	}

	public boolean loadFromCapture(byte [] captureData, int srcSize, int dstSize, boolean flipHorizontal, String tempSavePath, RectF cutRect,
								   boolean isCutFull, boolean isDeleteFace) {
		// A null buffer or a non-positive target size throws before release runs, so a rejected
		// call leaves the currently loaded image in place.
		if (captureData == null) {
			throw new RuntimeException("loadFromCapture failed: captureData is null");
		}
		if(dstSize <= 0){
			throw new RuntimeException("loadFromCapture failed: dst size can not be zero or a negative number");
		}
		// Releases the previous image and any temp files before loading, so the native object
		// never holds two loads at once.
		release();
		// The clip stays all zeros unless isCutFull is true, and cutRect is read only in that
		// case, so it may be null when no cut is requested.
		float [] clip = new float[4];
		if(isCutFull){
			clip[0] = cutRect.left;
			clip[1] = cutRect.top;
			clip[2] = cutRect.right;
			clip[3] = cutRect.bottom;
		}
		// The native function takes the destination size before the source size, which is the
		// reverse of this method's parameter order.
		return nLoadJPEGDataWithCut(nativeHandle, captureData, dstSize, srcSize, flipHorizontal, tempSavePath, clip, isCutFull,isDeleteFace);
	}

	/**
	 * A null path or a file that does not exist throws a RuntimeException before anything is
	 * released; dstSize is not checked here.
	 */
	public boolean loadPictureFile(String path, int dstSize) {
		if (path == null) {
			throw new RuntimeException("loadFromImageFile faield: image path is null");
		}

		File imageFile = new File(path);
		if (!imageFile.exists()) {
			throw new RuntimeException("loadFromImageFile faield: image file is not exist: " + path);
		}
		release();
		return nLoadPictureFile(nativeHandle, path, dstSize);
	}

	/**
	 * Scales so that the longer real side becomes lengthOfSide, without ever enlarging. For
	 * example, with a 4000x3000 image and lengthOfSide 1080, the ratio is 1080/4000 = 0.27; with
	 * lengthOfSide 5000, it is 1.25, which is capped to 1.
	 */
	public boolean saveScaledImage(String path, int lengthOfSide,int quality) {
		float widthOrHeight = Math.max(getRealWidth(), getRealHeight());
		float ratio = (lengthOfSide + 0.0f) / widthOrHeight;
		ratio = ratio > 1 ? 1 : ratio;


		// Passes the ratio, a fixed border of 100, the caller's quality in the mode position and a
		// scaleOfImageSide of 1.0.
		return saveCurrentImage(path, ratio, 100,quality, 1.0f);
	}

	public boolean setMaxShowSize(int max){
		return nSetMaxShowSize(nativeHandle,max);
	}


	public boolean rotate(int times){
		return nRotate(nativeHandle, times);
	}

	public Bitmap getShowImage(int quality) {
		return getShowImageScaled(quality,1.0f);
	}

	/**
	 * Calls the native getter with a one-element array preset to 1.0, times the call and logs how
	 * many milliseconds it took.
	 */
	public Bitmap getShowImageScaled(int quality, float scaleFactor) {
		float [] outFactor = {1.0f};
		long tt = System.currentTimeMillis();
		Bitmap img = nGetShowImage(nativeHandle,quality,outFactor);
		MakeupDebug.debug("lier", "getShowImage use  " + (System.currentTimeMillis() - tt) + "ms");
		return img;
	}

	/**
	 * Same as getShowImage with a quality of 0.
	 */
	public Bitmap getDefaultShowImage() {
		return getShowImage(0);
	}

	/**
	 * Follows the same pattern as getShowImageScaled but reads the image through nGetImage instead
	 * of nGetShowImage.
	 */
	public Bitmap getImage(int quality, float scaleFactor) {
		float [] factor = {1.0f};
		long tt = System.currentTimeMillis();
		Bitmap img = nGetImage(nativeHandle,quality,factor);
		MakeupDebug.debug("lier", "getShowImage use  " + (System.currentTimeMillis() - tt) + "ms");
		return img;
	}

	/**
	 * The border value travels to native code as the single element of an array; scaleFactor and
	 * quality are passed through as they are.
	 */
	public Bitmap getCurrentImage(float scaleFactor,int quality, float border) {
		float [] outFactor = {border};
		return nGetCurrentImage(nativeHandle, scaleFactor,quality,outFactor);
	}

	/**
	 * Queried live from the native object on each call; saveScaledImage uses the larger of this
	 * value and getRealHeight.
	 */
	public int getRealWidth() {
		return nGetRealWidth(nativeHandle);
	}

	public int getRealHeight() {
		return nGetRealHeight(nativeHandle);
	}

	public int getShowWidth() {
		return nGetShowWidth(nativeHandle);
	}

	public int getShowHeight() {
		return nGetShowHeight(nativeHandle);
	}

	/**
	 * Hands the bitmap to native code together with a one-element array preset to 1.0.
	 */
	public boolean fillShowImage(Bitmap inputBitmap,int quality,float border){
		float [] factor = {1.0f};
		return nFillShowImage(nativeHandle,inputBitmap,quality,factor);
	}


	public boolean applyBeauty(MakeupSetting setting, float intensity) {
		// A null setting is sent as handle 0.
		return nBeauty(nativeHandle, setting == null ? 0 : setting.nativeHandle, intensity);
	}

	/**
	 * Unlike the load methods, a null path is logged and reported as false instead of throwing.
	 */
	public boolean saveCurrentImage(String path,float ratio,int border,int mode, float scaleOfImageSide) {
		if (path == null) {
			MakeupDebug.error("lier", "saveCurrentImage failed: save path is null");
			return false;
		}
		float [] factor = {scaleOfImageSide};
		return nSaveCurrentImage(nativeHandle, path,ratio, border,mode, factor);
	}

	/**
	 * Deletes only the contents of tempPath and keeps the folder itself (deleteRootFile false).
	 * The result of that deletion is ignored, and the method returns the native release result.
	 */
	public boolean release() {
		if (tempPath != null) {
			deleteRecursively(new File(tempPath), false);
		}

		return nRelease(nativeHandle);
	}

	/**
	 * Frees the native object on garbage collection; the finally block makes sure super.finalize
	 * runs even if the native call throws.
	 */
	@Override
	protected void finalize() throws Throwable {
		try {
			MakeupDebug.verbose("lier", "java MtImageControl finalize");
			nFinalize(nativeHandle);
		} finally {
			super.finalize();
		}
	}

	/**
	 * Returns false for a null or missing target, and for a file it returns the result of deleting
	 * it. For a non-empty folder, each child is deleted with deleteRootFile true and the folder
	 * itself only if the flag is set. In that case the result stays true whatever the children or
	 * the folder returned. For example, release on a folder holding two files removes both files,
	 * keeps the folder and returns true. An empty folder returns true, or the result of its
	 * deletion when the flag is set.
	 */
	public static boolean deleteRecursively(File targetFile, boolean deleteRootFile) {
		if (targetFile == null || !targetFile.exists()) {
			return false;
		}

		boolean result = true;
		if (targetFile.isFile()) {
			result = targetFile.delete();
		} else if (targetFile.isDirectory()) {
			File[] files = targetFile.listFiles();
			if (files != null && files.length != 0) {
				for (File subFile : files) {
					deleteRecursively(subFile, true);
				}

				if (deleteRootFile) {
					targetFile.delete();
				}
			} else if (deleteRootFile) {
				result = targetFile.delete();
			}
		}

		return result;
	}
	public native boolean nSaveJPEGWithExif(byte[] iporizinData, float[] gpsInfo, int iQuality, String path);

	private static native boolean nSaveContrastImageWithEachBgColor(int oneWidth, int oneHeight, long[] lInputImgIDs,
																   String strOutPath, int iBGColor);

	/**
	 * Returns the handle stored in nativeHandle; the declarations below that take an lImgID expect
	 * that value.
	 */
	private native static long nCreate();

	private native static boolean nLoadJPEGDataWithCut(long lImgID, byte[] iJPEGData, int iDstLenOfSide,
													  int iSrcLenOfSide, boolean bFlipHorizontal, String strTempSavePath,
													  float[] fCutRect, boolean bCutFull, boolean isDeleteFace);

	private native static boolean nLoadPictureFile(long lImgID, String strPath, int iSizeOfSide);

	private native static boolean nLoadPictureBitmap(long lImgID, Bitmap inputBitmap);

	private native static boolean nLoadPictureNativeBitmap(long lImgID, long lBitmapID);

	private native static boolean nResizeImage(String strSrcImgFile, String strDstFile, int iDstSizeKB10,
											  int iLongestSidePixel, int iShortestSidePixel);

	private native static boolean nBeauty(long lImgID, long lConfigID, float fBeautyLevel);

	private native static boolean nReseWidthOrignal(long lImgID);

	private native static boolean nRotate(long lImgID, int iRotateDegree);

	private native static boolean nSetMaxShowSize(long lImgID, int iMaxShowSize);

	private native static Bitmap nGetShowImage(long lImgID, int iDefinition, float[] fBorder);

	private native static Bitmap nGetImage(long lImgID, int iDefinition, float[] fBorder);

	private native static boolean nFillShowImage(long lImgID, Bitmap inputBitmap, int iDefinition, float[] fBorder);

	private native static Bitmap nGetCurrentImage(long lImgID, float fColorLevelEnhance, int iBeautyMode,
												 float[] fBorder);

	private native static boolean nSaveCurrentImage(long lImgID, String strSavePath, float fColorLevelEnhance,
												   int iBeautyMode, int iSizeOfSide, float[] fScaleOfSide);

	private native static boolean nSaveContrastImage(int iWhSingleShow, int iHeight, long[] lInputImgIDs,
													String strOutPath, int iBGColor);

	private native static int nGetRealWidth(long lImgID);

	private native static int nGetRealHeight(long lImgID);

	private native static int nGetShowWidth(long lImgID);

	private native static int nGetShowHeight(long lImgID);

	private native static boolean nRelease(long lImgID);

	/**
	 * Called only from finalize, whereas nRelease is reached through release and can run many
	 * times.
	 */
	private native static void nFinalize(long lImgID);

}
