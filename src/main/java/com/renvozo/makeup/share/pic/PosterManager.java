/*
 * Singleton registry shared by the poster classes. It holds the current item views that
 * PosterController builds and the PosterBitmap list that PosterBitmapLoader reuses and replaces.
 * Both lists are exposed by reference, so callers mutate them directly.
 */
package com.renvozo.makeup.share.pic;

import com.renvozo.library.util.Debug.Debug;

import java.util.ArrayList;

public class PosterManager {
	private static PosterManager instance = new PosterManager();
	private ArrayList<PosterItem> items;
	private ArrayList<PosterBitmap> bitmaps;

	public PosterManager() {
		items = new ArrayList<PosterItem>();
		bitmaps = new ArrayList<PosterBitmap>();
	}

	public static PosterManager getInstance() {
		return instance;
	}

	public void addItem(PosterItem item) {
		items.add(item);
	}

	/**
	 * Stores the given list itself, so later changes by the caller show up here.
	 */
	public void setBitmaps(ArrayList<PosterBitmap> bitmaps) {
		this.bitmaps = bitmaps;
	}

	public ArrayList<PosterBitmap> getBitmaps() {
		return bitmaps;
	}

	public void refreshItems(ArrayList<PosterItem> list) {
		if (list != null) {
			for (int i = 0, size = list.size(); i < size; i++) {
				list.get(i).refresh();
			}
		}
	}

	public ArrayList<PosterItem> getItems() {
		return items;
	}

	/**
	 * Swaps in a new list instead of clearing the old one, so a list fetched earlier keeps its
	 * items.
	 */
	public void clearItems() {
		items = new ArrayList<PosterItem>();
	}

	/**
	 * Casts every item to PosterItemView, so the list must hold only PosterItemViews when this is
	 * called.
	 */
	public void recycleItemBitmaps() {
		if (items != null) {
			for (int i = 0, size = items.size(); i < size; i++) {
				PosterItemView itemView = (PosterItemView) items.get(i);
				PosterBitmap posterBitmap = itemView.getPosterBitmap();
				if (posterBitmap != null) {
					posterBitmap.recycle();
				}
			}
		}
	}

	/**
	 * Recycles every bitmap, empties the old list in place for any other holder of it, and then
	 * installs a fresh list. Exceptions are logged, not thrown.
	 */
	public void clearBitmaps() {
		try {
			for (int i = 0, size = this.bitmaps == null ? 0 : this.bitmaps.size(); i < size; i++) {
				PosterBitmap bitmap = this.bitmaps.get(i);
				if (bitmap != null) {
					bitmap.recycle();
				}
			}
			if (this.bitmaps != null) {
				this.bitmaps.clear();
			}
			this.bitmaps = new ArrayList<PosterBitmap>();
		} catch (Exception e) {
			Debug.logError(e);
		}
	}
}
