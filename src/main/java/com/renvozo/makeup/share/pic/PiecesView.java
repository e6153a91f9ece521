package com.renvozo.makeup.share.pic;

import android.content.Context;

/**
 * A logo piece of the poster, shown through its background drawable.
 */
public class PiecesView extends BaseView {

	public PiecesView(Context context) {
		super(context);
	}
}
