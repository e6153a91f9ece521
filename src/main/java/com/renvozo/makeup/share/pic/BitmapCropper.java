/*
 * Crops a bitmap to an enlarged box around the first cached face. The face rect is stored as
 * fractions of the image, so it is scaled to pixels, widened 1.5 times and doubled in height about
 * the face, then cut out by BitmapUtils.cropBitmap; if an Error occurs, the method returns null.
 */
package com.renvozo.makeup.share.pic;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.bitmap.BitmapUtils;
import com.renvozo.makeup.beauty.v3.FaceLandmarkCache;

public class BitmapCropper {

	public static Bitmap cropBitmap(Bitmap bitmap) {
		Bitmap croppedBitmap = null;
		try {
			FaceLandmarkCache cache = FaceLandmarkCache.getInstance();
			RectF faceRectF = cache.getFaceRect(0);
			final int bitmapWidth = bitmap.getWidth();
			final int bitmapHeight = bitmap.getHeight();
			// Example: left 0.4 and width 0.2 on a 1000 px bitmap give x 400 and faceWidth 200, so
			// width is 300 and the crop's left edge is 400 - (100 / 2) = 350, using integer
			// division.
			float x = faceRectF.left * bitmapWidth;
			float y = faceRectF.top * bitmapHeight;
			int faceWidth = (int) (faceRectF.width() * bitmapWidth);
			int faceHeight = (int) (faceRectF.height() * bitmapHeight);
			double scalex = 1.5;
			int scaley = 2;

			// crop area around the face, enlarged and kept inside the bitmap's top-left edge
			int width = (int) (faceWidth * scalex);
			int height = faceHeight * scaley;

			croppedBitmap = BitmapUtils.cropBitmap(
					bitmap,
					(int) (x - (width - faceWidth) / 2 > 0 ? x - (width - faceWidth) / 2 : 0),
					(int) (y - (height - faceHeight) / 2 > 0 ? y - (height - faceHeight) / 2 : 0),
					width,
					height);
		} catch (Error e) {
			Debug.logError(e);
		}
		return croppedBitmap;
	}
}
