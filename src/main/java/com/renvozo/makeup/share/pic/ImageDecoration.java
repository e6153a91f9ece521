/*
 * A poster decoration carrying a drawable resource id, which PosterController decodes into the
 * view's background.
 */
package com.renvozo.makeup.share.pic;

public class ImageDecoration extends PosterElement {
	private int resId;
	private int extraInt = 0;
	private float extraScale = 0;
	public String resourceName = null;

	public ImageDecoration() {
		super(0);
	}

	public void setResId(int resId) {
		this.resId = resId;
	}

	public int getResId() {
		return resId;
	}
}
