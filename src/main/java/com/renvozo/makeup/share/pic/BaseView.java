package com.renvozo.makeup.share.pic;

import android.content.Context;
import android.view.View;

/**
 * A fixed part of the poster: it has no slot data, and nothing to reset or refresh.
 */
public class BaseView extends View implements PosterItem {

	public BaseView(Context context) {
		super(context);
	}

	@Override
	public MetaInfo getMetaInfo() {
		return null;
	}

	@Override
	public void reset() {
	}

	@Override
	public void refresh() {
		invalidate();
	}
}
