package com.renvozo.makeup.share.pic;

import android.graphics.RectF;

import java.util.ArrayList;

/**
 * A part of the poster placed by rects given as fractions of the poster's size.
 */
public class PosterElement {
	private int id;
	private ArrayList<RectF> rects;

	public PosterElement(int id) {
		this.id = id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setRects(ArrayList<RectF> rects) {
		this.rects = rects;
	}

	/**
	 * The area the element covers: all its rects together, or an empty rect when it has none.
	 */
	public RectF getBounds() {
		RectF bounds = new RectF();
		if (rects != null) {
			for (RectF rect : rects) {
				bounds.union(rect);
			}
		}
		return bounds;
	}
}
