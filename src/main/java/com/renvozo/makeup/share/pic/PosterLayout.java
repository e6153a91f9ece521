package com.renvozo.makeup.share.pic;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The compare poster's frame: reports its size to the PosterController, which places the slots
 * and logos inside it.
 */
public class PosterLayout extends RelativeLayout {

	private SizeChangedListener sizeChangedListener;

	public PosterLayout(Context context) {
		super(context);
	}

	public PosterLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPosterLayoutSizeChangedListener(SizeChangedListener listener) {
		this.sizeChangedListener = listener;
	}

	public void setItemListener(PosterItemView item, PosterItemView.ItemListener listener) {
		item.setItemListener(listener);
	}

	@Override
	protected void onSizeChanged(final int w, final int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Only the first size (from nothing) is the frame's own; later ones come from the
		// controller fitting the poster into it. The controller resizes the frame and adds its
		// views, so it runs after this layout pass (a layout asked for during one is dropped).
		if (sizeChangedListener != null && oldw == 0 && oldh == 0) {
			final SizeChangedListener listener = sizeChangedListener;
			post(new Runnable() {
				@Override
				public void run() {
					listener.onPosterLayoutSizeChanged(w, h);
				}
			});
		}
	}

	public interface SizeChangedListener {
		void onPosterLayoutSizeChanged(int width, int height);
	}
}
