/*
 * A poster slot holding a normalized picture rect, which PosterConfig sets and PosterController
 * scales to place an item view.
 */
package com.renvozo.makeup.share.pic;

import android.graphics.RectF;

public class GridBlock extends PosterElement {
	private RectF rect = null;
	private String label = null;
	private int index = 0;

	public GridBlock() {
		super(0);
	}

	protected void setRect(RectF rect) {
		this.rect = rect;
	}

	public RectF getRect() {
		return rect;
	}
}
