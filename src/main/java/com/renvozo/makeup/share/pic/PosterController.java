/*
 * Singleton that turns a PosterConfig into views inside a PosterLayout. init registers a size
 * callback that records the layout size and fits the 640x640 base into the padded area.
 * layoutItems then rebuilds one PosterItemView per block and one decoration view per logo,
 * registering each with PosterManager. loadConfig, or refresh, must have run before the first size
 * change, because updateLayoutSize reads the config's base size.
 */
package com.renvozo.makeup.share.pic;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.bitmap.BitmapUtils;

import java.util.ArrayList;

public class PosterController {

	private static final String TAG = PosterController.class.getSimpleName();

	/**
	 * Created eagerly and shared by every caller. release() drops the layout and listener but
	 * keeps the config.
	 */
	private static PosterController instance = new PosterController();

	private PosterLayout layout = null;
	private PosterConfig config = null;
	private int layoutWidth = 0;
	private int layoutHeight = 0;
	private int posterWidth = 0;
	private int posterHeight = 0;
	/**
	 * Ratio of base units to on-screen poster pixels; it is passed to each item as its style
	 * scale.
	 */
	private float posterScale;
	/**
	 * Set by the size callback and cleared only by clearPendingLayout. refresh() rebuilds the
	 * views only while it is set.
	 */
	private volatile boolean needsRelayout = false;

	private Listener listener = null;
	private boolean interactive = false;

	public static PosterController getInstance() {
		return instance;
	}

	/**
	 * Uses ScaleToFit.CENTER, which keeps the square aspect ratio. For example, a 1080x1200 layout
	 * with no padding gives a 1080x1080 poster and a posterScale of 640 / 1080 ≈ 0.593. The
	 * layout's params must be RelativeLayout.LayoutParams for the cast.
	 */
	private void updateLayoutSize() {
		if (layout != null) {
			RectF innerRect = new RectF(layout.getPaddingLeft(), layout.getPaddingTop(),
					layoutWidth - layout.getPaddingRight(), layoutHeight - layout.getPaddingBottom());
			RectF baseRect = new RectF(0, 0, config.getBaseWidth(), config.getBaseHeight());
			Matrix matrix = new Matrix();
			matrix.setRectToRect(baseRect, innerRect, Matrix.ScaleToFit.CENTER);
			RectF posterRect = new RectF(baseRect);
			matrix.mapRect(posterRect);
			posterWidth = (int) posterRect.width();
			posterHeight = (int) posterRect.height();
			Debug.log("resetPosterLayout mPosterResizedWidth = " + posterWidth);
			Debug.log("resetPosterLayout mPosterResizedHeight = " + posterHeight);

			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
			layoutParams.width = posterWidth;
			layoutParams.height = posterHeight;
			posterScale = (float) config.getBaseWidth() / posterWidth;
			layout.setLayoutParams(layoutParams);

			// Items are positioned in poster pixels, so they have to be rebuilt whenever the
			// poster size changes.
			layoutItems(true);
		}
	}

	public void init(PosterLayout l, Listener aListener) {
		Debug.log(TAG, "init");
		listener = aListener;
		this.layout = l;
		// The callback records the new size first, since updateLayoutSize reads layoutWidth and
		// layoutHeight.
		this.layout.setPosterLayoutSizeChangedListener(new PosterLayout.SizeChangedListener() {
			@Override
			public void onPosterLayoutSizeChanged(int width, int height) {
				needsRelayout = true;
				layoutWidth = width;
				layoutHeight = height;
				updateLayoutSize();

				if (listener != null) {
					listener.onLayoutChanged();
				}
			}
		});

	}

	/**
	 * Removes every view and replaces the manager's item list, then adds fresh views. Old items'
	 * PosterBitmaps are not recycled here.
	 */
	public void layoutItems(boolean layoutImages) {
		clearLayout();

		PosterManager.getInstance().clearItems();
		((View) layout.getParent()).requestLayout();
		layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (listener != null) {
					listener.onPosterTouched();
				}
				// Returning false lets the touch continue to other handlers after the listener is
				// notified.
				return false;
			}
		});

		ArrayList<GridBlock> gridBlocks = config.getBlocks();
		if (gridBlocks != null) {
			int end = gridBlocks.size();
			Debug.log("notifyLayout gridBlockCount = " + end);
			for (int k = 0; k < end; k++) {
				GridBlock gridBlock = gridBlocks.get(k);
				Application app = BaseApplication.getCurrentApplication();
				PosterItemView item = new PosterItemView(app);

				RectF blockSrc = gridBlock.getBounds();
				// Block bounds are fractions of the poster. Right and bottom gain one pixel so
				// that truncating to int below does not leave a gap at the edge.
				float left = blockSrc.left * posterWidth;
				float top = blockSrc.top * posterHeight;
				float right = blockSrc.right * posterWidth + 1;
				float bottom = blockSrc.bottom * posterHeight + 1;
				blockSrc = new RectF(left, top, right, bottom);
				RectF rectF = gridBlock.getRect();
				// The block's unit rect is scaled to the block's pixel size and then offset by the
				// block's origin. With the unit rect 0,0,1,1, picRect equals blockSrc.
				RectF picRect = new RectF(rectF.left * blockSrc.width(), rectF.top * blockSrc.height(), rectF.right
						* blockSrc.width(), rectF.bottom * blockSrc.height());
				Debug.log("notifyLayout block src = " + blockSrc + " " + picRect);
				picRect = new RectF(blockSrc.left + picRect.left, blockSrc.top + picRect.top, blockSrc.left
						+ picRect.left + picRect.width(), blockSrc.top + picRect.top + picRect.height());
				Debug.log("notifyLayout picRect = " + picRect);
				int width = (int) (picRect.width());
				int height = (int) (picRect.height());
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
				layoutParams.leftMargin = (int) picRect.left;
				layoutParams.topMargin = (int) picRect.top;
				layout.setItemListener(item, new PosterItemView.ItemListener() {
					@Override
					public void onItemClicked(PosterItemView aItem) {
						if (aItem instanceof PosterItemView) {
						}
					}

					@Override
					public void onInteractionEnd(boolean b) {
						try {
							interactive = false;
						} catch (Exception e) {
							ThrowableExtension.printStackTrace(e);
						}
					}

					@Override
					public void onInteractionStart(PosterItemView view) {
						try {
							if (listener != null) {
								// The interactive flag is set only when a listener is attached.
								interactive = true;
							}
						} catch (Exception e) {
							ThrowableExtension.printStackTrace(e);
						}
					}
				});

				MetaInfo metaInfo = new MetaInfo();
				// The first block shows image type 0 and the second shows type 2, the type
				// PosterBitmapLoader filters; any later block keeps MetaInfo's default type.
				if (k == 0) {
					metaInfo.imageType = 0;
				} else if (k == 1) {
					metaInfo.imageType = 2;
				}

				metaInfo.mScreenRect = new RectF(picRect);
				metaInfo.mStyleScale = posterScale;
				// New items start dirty, so hasDirtyItems reports true after every layout pass.
				metaInfo.isDirty = true;

				item.setMetaInfo(metaInfo);
				item.setTag(k);

				item.setBackgroundColor(Color.parseColor("#f5f5f5"));

				PosterManager.getInstance().addItem(item);

				layout.addView(item, layoutParams);
			}
			// Decorations are created again on each pass, which advances the config's id counter.
			ArrayList<ImageDecoration> decorations = config.createDecorations();
			if (gridBlocks != null) {
				int decorationCount = decorations.size();
				Debug.log("notifyLayout imageDecorationCount = " + decorationCount);
				for (int i = 0; i < decorationCount; i++) {
					ImageDecoration decoration = decorations.get(i);
					RectF blockSrc = decoration.getBounds();

					float left = blockSrc.left * posterWidth;
					float top = blockSrc.top * posterHeight;
					float right = blockSrc.right * posterWidth;
					float bottom = blockSrc.bottom * posterHeight;
					blockSrc = new RectF(left, top, right, bottom);

					Debug.log("notifyLayout decoration src = " + blockSrc);
					// Unlike blocks, decorations get their one-pixel padding after scaling, on the
					// width and height.
					int width = (int) (blockSrc.width() + 1);
					int height = (int) (blockSrc.height() + 1);
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
					layoutParams.leftMargin = (int) blockSrc.left;
					layoutParams.topMargin = (int) blockSrc.top;

					Application app = BaseApplication.getCurrentApplication();
					BaseView piecesView = new PiecesView(app);

					// The logo is decoded again on every pass. If decoding fails, the view is
					// still added, just without a background.
					Bitmap bitmap = BitmapFactory.decodeResource(this.layout.getResources(), decoration.getResId());
					if (BitmapUtils.isAvailableBitmap(bitmap)) {
						piecesView.setBackgroundDrawable(new BitmapBackgroundDrawable(bitmap));
					}

					// Decoration views also join the manager's item list, next to the
					// PosterItemViews.
					PosterManager.getInstance().addItem(piecesView);

					layout.addView(piecesView, layoutParams);
				}
			}
			layout.requestLayout();
		}
	}

	public void loadConfig() {
		this.config = PosterConfig.create();
	}

	/**
	 * Without a pending size change, this clears the views and reloads the config but leaves the
	 * poster empty.
	 */
	public void refresh() {
		clearLayout();
		loadConfig();
		if (needsRelayout) {
			updateLayoutSize();
			if (listener != null) {
				listener.onLayoutChanged();
			}
		}
	}

	public void clearPendingLayout() {
		needsRelayout = false;
	}

	/**
	 * An exception stops the loop at the failing item; it is only logged, and later items are not
	 * reset.
	 */
	public void resetItems() {
		try {
			ArrayList<PosterItem> items = PosterManager.getInstance().getItems();
			for (int i = 0, size = items.size(); i < size; i++) {
				PosterItem posterItem = items.get(i);
				posterItem.reset();
			}
		} catch (Exception e) {
			Debug.logError(e);
		}
	}

	/**
	 * Returns true as soon as any item has dirty meta info; items with null meta info are skipped.
	 */
	public boolean hasDirtyItems() {
		ArrayList<PosterItem> items = PosterManager.getInstance().getItems();
		for (int i = 0, size = items.size(); i < size; i++) {
			PosterItem posterItem = items.get(i);
			MetaInfo metaInfo = posterItem.getMetaInfo();
			if (metaInfo != null && metaInfo.isDirty) {
				return true;
			}
		}

		return false;
	}

	public void clearLayout() {
		if (layout != null) {
			layout.removeAllViews();
		}
	}

	public void release() {
		listener = null;
		if (layout != null) {
			layout.removeAllViews();
			layout = null;
		}
	}

	public static interface Listener {
		public void onLayoutChanged();

		public void onPosterTouched();
	}

}
