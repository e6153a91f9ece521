/*
 * Pairs a loaded bitmap with the image type it was built for and the width and height read before
 * any ARGB_8888 conversion. PosterBitmapLoader reuses instances by matching image type, and
 * recycle() frees the held bitmap through BitmapUtils.
 */
package com.renvozo.makeup.share.pic;

import android.graphics.Bitmap;

import com.renvozo.library.util.bitmap.BitmapUtils;

public class PosterBitmap {
	private int imageType;
	private Bitmap bitmap;
	private int width;
	private int height;

	public int getWidth() {
		return this.width;
	}

	public void setImageType(int type) {
		this.imageType = type;
	}

	public void setSize(int w, int h) {
		this.width = w;
		this.height = h;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public int getHeight() {
		return this.height;
	}

	public int getImageType() {
		return this.imageType;
	}

	public void recycle() {
		BitmapUtils.recycleBitmap(bitmap);
	}

	public Bitmap getBitmap() {
		return this.bitmap;
	}
}
