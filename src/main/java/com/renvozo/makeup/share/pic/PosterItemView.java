package com.renvozo.makeup.share.pic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * An image slot of the poster: shows its PosterBitmap filling the slot (cropped to fit), and lets
 * the user drag the picture within the slot. reset() puts the picture back in the middle.
 */
public class PosterItemView extends View implements PosterItem {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private final Matrix matrix = new Matrix();
	private final int touchSlop;
	private MetaInfo metaInfo;
	private PosterBitmap posterBitmap;
	private ItemListener itemListener;
	private float offsetX, offsetY;
	private float downX, downY, lastX, lastY;
	private boolean dragging;

	public PosterItemView(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMetaInfo(MetaInfo metaInfo) {
		this.metaInfo = metaInfo;
	}

	@Override
	public MetaInfo getMetaInfo() {
		return metaInfo;
	}

	public void setPosterBitmap(PosterBitmap posterBitmap) {
		this.posterBitmap = posterBitmap;
	}

	public PosterBitmap getPosterBitmap() {
		return posterBitmap;
	}

	public void setItemListener(ItemListener itemListener) {
		this.itemListener = itemListener;
	}

	private Bitmap bitmap() {
		Bitmap bitmap = posterBitmap == null ? null : posterBitmap.getBitmap();
		return bitmap == null || bitmap.isRecycled() ? null : bitmap;
	}

	@Override
	public void reset() {
		offsetX = 0;
		offsetY = 0;
		invalidate();
	}

	@Override
	public void refresh() {
		invalidate();
	}

	/** The scale that makes the picture cover the slot, and how far it may move each way. */
	private float coverScale(Bitmap bitmap) {
		return Math.max(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
	}

	private void clampOffsets(Bitmap bitmap) {
		float scale = coverScale(bitmap);
		float maxX = Math.max(0, (bitmap.getWidth() * scale - getWidth()) / 2f);
		float maxY = Math.max(0, (bitmap.getHeight() * scale - getHeight()) / 2f);
		offsetX = Math.max(-maxX, Math.min(maxX, offsetX));
		offsetY = Math.max(-maxY, Math.min(maxY, offsetY));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Bitmap bitmap = bitmap();
		if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		clampOffsets(bitmap);
		float scale = coverScale(bitmap);
		matrix.reset();
		matrix.setScale(scale, scale);
		matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f + offsetX,
				(getHeight() - bitmap.getHeight() * scale) / 2f + offsetY);
		canvas.save();
		canvas.clipRect(new RectF(0, 0, getWidth(), getHeight()));
		canvas.drawBitmap(bitmap, matrix, paint);
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = lastX = event.getX();
				downY = lastY = event.getY();
				dragging = false;
				return true;
			case MotionEvent.ACTION_MOVE:
				if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
					dragging = true;
					if (itemListener != null) {
						itemListener.onInteractionStart(this);
					}
				}
				if (dragging) {
					offsetX += event.getX() - lastX;
					offsetY += event.getY() - lastY;
					if (metaInfo != null) {
						metaInfo.isDirty = true;
					}
					invalidate();
				}
				lastX = event.getX();
				lastY = event.getY();
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (itemListener != null) {
					if (dragging) {
						itemListener.onInteractionEnd(true);
					} else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
						performClick();
						itemListener.onItemClicked(this);
					}
				}
				dragging = false;
				return true;
			default:
				return super.onTouchEvent(event);
		}
	}

	public interface ItemListener {
		void onItemClicked(PosterItemView item);

		void onInteractionEnd(boolean moved);

		void onInteractionStart(PosterItemView view);
	}
}
