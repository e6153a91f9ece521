/*
 * Builds or reuses one PosterBitmap for each PosterItemView and swaps the result into
 * PosterManager. For each view, it first looks for an unused old bitmap of the same image type.
 * Otherwise it fetches the shown image, applies the selected filter to type 2, crops to the face
 * when there is exactly one face, and converts the result to a mutable ARGB_8888 bitmap. Old
 * bitmaps left unmatched are recycled.
 */
package com.renvozo.makeup.share.pic;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renvozo.core.processor.FilterProcessor;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.bitmap.BitmapUtils;
import com.renvozo.library.util.device.ScreenUtil;
import com.renvozo.makeup.bean.MakeupFilter;
import com.renvozo.makeup.beauty.v3.FaceLandmarkCache;
import com.renvozo.makeup.beauty.v3.material.MaterialPaths;
import com.renvozo.makeup.filter.FilterManager;
import com.renvozo.makeup.image.MtImageControl;

import java.util.ArrayList;
import java.util.HashMap;

public class PosterBitmapLoader {
	private static HashMap<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();

	/**
	 * Returns false for null items, for any bitmap that ends up unusable, or when an
	 * OutOfMemoryError or an exception occurs; otherwise returns true once the manager holds the
	 * new list.
	 */
	public static boolean prepareBitmaps(ArrayList<PosterItem> items, String filterId) {
		try {
			if (items == null) {
				return false;
			}

			int size = items.size();
			ArrayList<PosterBitmap> newPosterBitmaps = new ArrayList<PosterBitmap>();
			// This is the manager's live list, so the removals below change it directly.
			ArrayList<PosterBitmap> oldPosterBitMaps = PosterManager.getInstance().getBitmaps();
			if (ScreenUtil.getScreenWidth(BaseApplication.getCurrentApplication()) < 720) {
			}
			for (int i = 0; i < size; i++) {
				Object obj = items.get(i);
				// Only PosterItemView entries get bitmaps; other items, such as the decoration
				// views PosterController adds, are skipped.
				if (!(obj instanceof PosterItemView)) {
					continue;
				}
				PosterItemView posterItemView = (PosterItemView) obj;
				MetaInfo metaInfo = posterItemView.getMetaInfo();

				// reuse a cached bitmap of the same image type if there is one
				boolean isNewBitmap = true;
				PosterBitmap posterBitmap = null;
				// Scans from the end, and once a match is found isNewBitmap blocks any further
				// match, so the highest-indexed bitmap of this type is taken. Removing index j
				// does not shift the lower indices still to be visited, and removing the match
				// keeps one bitmap from being given to two items.
				for (int j = oldPosterBitMaps.size() - 1; j >= 0; j--) {
					if (isNewBitmap && oldPosterBitMaps.get(j).getImageType() == metaInfo.imageType) {
						posterBitmap = oldPosterBitMaps.get(j);
						oldPosterBitMaps.remove(j);
						isNewBitmap = false;
						Debug.log("PosterBitmapManager", "posterBitmap = " + posterBitmap);
					}  
				}

				if (isNewBitmap) {
					posterBitmap = new PosterBitmap();
					Bitmap bitmap = null;
					try {
						// Read before any cropping, so it reflects the face cache at load time.
						int faceCount = FaceLandmarkCache.getInstance().getFaceCount();
						bitmap = MtImageControl.getInstance().getShowImage(metaInfo.imageType);
						if (!TextUtils.isEmpty(filterId)) {
							// The filter is applied only to image type 2, and only when a filter
							// id is given and the found filter is not the original one.
							if (metaInfo.imageType == 2) {
								MakeupFilter makeupFilter = FilterManager.getInstance().findFilter(filterId);
								if (!FilterManager.isOriginal(makeupFilter)) {
									String bmpModel = MaterialPaths.getFilterOnlinePath(makeupFilter.getFilterId());
									// The filter alpha is a percentage; for example, 80 becomes
									// 0.8.
									float colorParams = FilterManager.getAlpha(makeupFilter) * 1.0f / 100;
									// The return value is ignored, and bitmap still refers to the
									// same object.
									FilterProcessor.renderProc_online(bitmap, bmpModel, false, colorParams);
								}
							}
						}

						// Cropping happens only with exactly one face, because BitmapCropper reads
						// face 0 from the same cache.
						if (faceCount == 1) {
							bitmap = BitmapCropper.cropBitmap(bitmap);
						}

					} catch (OutOfMemoryError e) {
						ThrowableExtension.printStackTrace(e);
					}

					// The size is recorded here, before the format conversion, and stored later
					// through setSize.
					int imageSize[] = new int[] { bitmap.getWidth(), bitmap.getHeight() };
					
					Bitmap tempBitMap = bitmap;
					if (BitmapUtils.isAvailableBitmap(tempBitMap)) {
						// A non-ARGB_8888 bitmap is replaced by a mutable ARGB_8888 copy. The
						// source is recycled only when copy returned a different object.
						if (tempBitMap.getConfig() == null || tempBitMap.getConfig() != Bitmap.Config.ARGB_8888) {
							bitmap = tempBitMap.copy(Bitmap.Config.ARGB_8888, true);
							if (bitmap != tempBitMap) {
								BitmapUtils.recycleBitmap(tempBitMap);
								tempBitMap = null;
							}
						}
					}
					// Returning here skips setBitmaps, so the manager keeps its old list, minus
					// any entries already taken for reuse.
					if (!BitmapUtils.isAvailableBitmap(bitmap)) {
						Debug.log("PosterBitmapManager", "isAvailableBitmap false");
						return false;
					}
					Debug.log("PosterBitmapManager", "isAvailableBitmap");

					posterBitmap.setSize(imageSize[0], imageSize[1]);
					posterBitmap.setImageType(metaInfo.imageType);
					posterBitmap.setBitmap(bitmap);
				}

				newPosterBitmaps.add(posterBitmap);
				Debug.log("PosterBitmapManager", "newCacheBitmap posterBitmap = " + posterBitmap);
				posterItemView.setPosterBitmap(posterBitmap);
		
			}
			// Whatever is still in the old list matched no item in this pass and is recycled.
			int oldPosterBitMapsSize = oldPosterBitMaps.size();
			Debug.log("PosterBitmapManager", "cacheBitmapCount = " + oldPosterBitMapsSize);
			for (int i = 0; i < oldPosterBitMapsSize; i++) {
				PosterBitmap bitmap = oldPosterBitMaps.get(i);
				if (bitmap != null) {
					bitmap.recycle();
				}
			}
			PosterManager.getInstance().setBitmaps(newPosterBitmaps);
		} catch (OutOfMemoryError e) {
			ThrowableExtension.printStackTrace(e);
			return false;
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
			return false;
		}
		return true;
	}
}
