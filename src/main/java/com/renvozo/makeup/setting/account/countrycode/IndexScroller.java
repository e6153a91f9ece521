/*
 * Draws a vertical strip of section letters along the right edge of a ListView and a large
 * centered preview of the letter under the finger, and turns touches on the strip into list jumps.
 * The host view must forward onSizeChanged, draw and onTouchEvent, and onSizeChanged must come
 * first because it builds the bounds the other two use. Sections come from the adapter when it
 * implements SectionIndexer, and refreshSections reloads them for expandable lists. A state value
 * from 0 to 3 drives a progress number through a Handler that posts itself: progress rises in
 * state 1, holds in state 2, and decays in state 3.
 */
package com.renvozo.makeup.setting.account.countrycode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Adapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SectionIndexer;

public class IndexScroller {
	private float density;
	private float scaledDensity;
	/**
	 * Only values 0 to 3 are used; setState ignores any other value.
	 */
	private int state = 0;
	private int viewWidth;
	private int viewHeight;
	private RectF bounds;
	/**
	 * -1 means no letter is being touched, and the preview is drawn only when this is 0 or more.
	 */
	private int selectedIndex = -1;
	private float letterWidth;
	private float padding;
	private float previewPadding;
	private float progress;

	private boolean showPreview = true;
	private boolean touching = false;

	private ListView listView = null;
	private SectionIndexer indexer = null;
	private String[] sections = null;
	private boolean isExpandable = false;

	/**
	 * Reads sections from the adapter already set on the list. If it has none yet, sections stay
	 * null until refreshSections runs. Sizes are in dp: at density 2, letterWidth becomes 40 px
	 * and previewPadding 10 px.
	 */
	public IndexScroller(Context context, ListView lv, boolean isExpandable) {
		density = context.getResources().getDisplayMetrics().density;
		scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
		listView = lv;
		if (isExpandable) {
			setAdapter(((ExpandableListView) listView).getExpandableListAdapter());
		} else {
			setAdapter(listView.getAdapter());
		}
		letterWidth = 20 * density;
		padding = 0 * density;
		previewPadding = 5 * density;
		this.isExpandable = isExpandable;
	}

	private Handler animHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (state) {
			case 1:
				// Progress moves 20% of the way to 1 on each tick, going 0, 0.2, 0.36 and so on.
				// It passes 0.9 on the 11th tick, about 110 ms, then snaps to 1, and the next tick
				// moves the state on to 3.
				progress += (1 - progress) * 0.2;
				if (progress > 0.9) {
					progress = 1;
					setState(2);
				}
				listView.invalidate();
				sendDelayed(10);
				break;

			case 2:
				setState(3);
				break;

			case 3:
				// Decays by 20% per tick, so starting from 1 it drops below 0.1 after 11 ticks and
				// is set to 0 in state 0.
				progress -= progress * 0.2;
				if (progress < 0.1) {
					progress = 0;
					setState(0);
				}
				listView.invalidate();
				sendDelayed(10);
				break;
			}
		}
	};

	private int getSectionIndex(float y) {
		// A y above the strip maps to the first section and a y below it maps to the last.
		// Example: with top 0, height 260, no padding and 26 sections, each slot is 10 px tall, so
		// y = 35 gives section 3.
		if (sections == null || sections.length == 0 || y < bounds.top + padding) {
			return 0;
		}
		if (y >= bounds.top + bounds.height() - padding) {
			return sections.length - 1;
		}
		return (int) ((y - bounds.top - padding) / ((bounds.height() - 2 * padding) / sections.length));
	}

	/**
	 * States 0 and 2 cancel pending ticks. State 1 restarts progress at 0 and ticks at once. State
	 * 3 sets progress to 1 and waits 3000 ms before the first decay tick.
	 */
	private void setState(int state) {
		if (state < 0 || state > 3)
			return;
		this.state = state;
		switch (this.state) {
		case 0:
			animHandler.removeMessages(0);
			break;

		case 1:
			progress = 0;
			sendDelayed(0);
			break;

		case 2:
			animHandler.removeMessages(0);
			break;

		case 3:
			progress = 1;
			sendDelayed(3000);
			break;
		}
	}

	private void sendDelayed(long millis) {
		// Removing first keeps at most one tick message pending.
		animHandler.removeMessages(0);
		animHandler.sendEmptyMessageAtTime(0, SystemClock.uptimeMillis() + millis);
	}

	private boolean isInside(float x, float y) {
		// The right edge is not tested, so any x at or beyond the strip's left edge counts.
		return x >= bounds.left && y >= bounds.top && y <= bounds.top + bounds.height();
	}

	public void show() {
		// From state 0 this starts the rise. From state 3 it restarts the 3-second hold with
		// progress back at 1. States 1 and 2 are left unchanged.
		if (state == 0) {
			setState(1);
		} else if (state == 3) {
			setState(3);
		}
	}

	public void hide() {
		if (state == 2) {
			setState(3);
		}
	}

	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		viewWidth = w;
		viewHeight = h;
		// The strip is letterWidth wide, flush with the right edge, and spans the full height
		// minus padding.
		bounds = new RectF(w - padding - letterWidth, padding, w - padding, h - padding);
	}

	public void draw(Canvas canvas) {
		// draw background
		Paint indexbackground = new Paint();
		indexbackground.setColor(Color.WHITE);

		indexbackground.setAntiAlias(true);
		indexbackground.setFakeBoldText(true);
		canvas.drawRect(bounds, indexbackground);

		// draw preview of the selected section in the center
		if (showPreview && sections != null && sections.length > 0) {
			if (selectedIndex >= 0) {
				Paint previewPaint = new Paint();
				previewPaint.setColor(Color.BLACK);
				previewPaint.setAlpha(0);
				previewPaint.setAntiAlias(true);
				previewPaint.setShadowLayer(3, 0, 0, Color.argb(64, 0, 0, 0));

				Paint previewTextPaint = new Paint();
				previewTextPaint.setColor(Color.parseColor("#9782ff"));
				previewTextPaint.setAntiAlias(true);
				previewTextPaint.setTextSize(50 * scaledDensity);

				float previewTextWidth = previewTextPaint.measureText(sections[selectedIndex]);
				float previewSize = 2 * previewPadding + previewTextPaint.descent() - previewTextPaint.ascent();
				RectF previewRect = new RectF((viewWidth - previewSize) / 2, (viewHeight - previewSize) / 2, (viewWidth - previewSize) / 2 + previewSize, (viewHeight - previewSize) / 2 + previewSize);

				canvas.drawRoundRect(previewRect, 5 * density, 5 * density, previewPaint);
				canvas.drawText(sections[selectedIndex], previewRect.left + (previewSize - previewTextWidth) / 2 - 1, previewRect.top + previewPadding - previewTextPaint.ascent() + 1, previewTextPaint);
			}
		}
		// 右侧索引字母
		if (sections == null || sections.length > 1) {
			Paint indexPaint = new Paint();
			indexPaint.setColor(Color.parseColor("#9782ff"));
			indexPaint.setAlpha(255);
			indexPaint.setAntiAlias(true);
			indexbackground.setTypeface(Typeface.DEFAULT_BOLD);

			indexPaint.setTextSize(11 * scaledDensity);
			if (sections != null && sections.length > 0) {
				// Each letter is centered horizontally in letterWidth and vertically in its slot
				// of bounds height divided by the section count.
				float sectionHeight = (bounds.height() - 2 * padding) / sections.length;
				float paddingTop = (sectionHeight - (indexPaint.descent() - indexPaint.ascent())) / 2;
				for (int i = 0; i < sections.length; i++) {
					float paddingLeft = (letterWidth - indexPaint.measureText(sections[i])) / 2;
					canvas.drawText(sections[i], paddingLeft + bounds.left, bounds.top + padding + i * sectionHeight + paddingTop - indexPaint.ascent(), indexPaint);
				}
			}
		}
	}

	public void setAdapter(Adapter adapter) {
		// A non-indexing adapter leaves the previous sections in place.
		if (adapter instanceof SectionIndexer) {
			indexer = (SectionIndexer) adapter;
			sections = (String[]) indexer.getSections();
		}
	}

	public void setAdapter(ExpandableListAdapter adapter) {
		if (adapter instanceof SectionIndexer) {
			indexer = (SectionIndexer) adapter;
			sections = (String[]) indexer.getSections();
		}
	}

	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = false;
		// Calling setState(2) on each event cancels pending ticks, so progress stays fixed while
		// the strip is touched. The method returns true only when a touch inside the strip moved
		// the list.
		if (sections == null || sections.length > 1) {
			setState(2);
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (!(state == 0)) {
					if (isInside(event.getX(), event.getY())) {
						setState(2);
						touching = true;
						selectedIndex = getSectionIndex(event.getY());
						if (indexer != null && listView != null) {
							// Expandable lists take the section index as a group position; other
							// lists jump to the section's first row given by the indexer.
							if (isExpandable) {
								((ExpandableListView) listView).setSelectedGroup(selectedIndex);
							} else {
								listView.setSelection(indexer.getPositionForSection(selectedIndex));
							}

							ret = true;
						}
					}
				}
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Lifting or cancelling clears the selection, which removes the preview, and
				// starts the 3-second hold before progress decays.
				if (touching) {
					touching = false;
					selectedIndex = -1;
				}
				if (state == 2) {
					setState(3);
				}
				break;

			case MotionEvent.ACTION_MOVE:
				// Moves count only after a press that started inside the strip, and a move outside
				// it keeps the last selected section.
				if (touching) {
					if (isInside(event.getX(), event.getY())) {
						selectedIndex = getSectionIndex(event.getY());
						if (indexer != null && listView != null) {
							if (isExpandable) {
								((ExpandableListView) listView).setSelectedGroup(selectedIndex);
							} else {
								listView.setSelection(indexer.getPositionForSection(selectedIndex));
							}
							ret = true;
						}
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Current sections are old, refresh it!
	 */
	public void refreshSections() {
		// Only expandable lists reload here; a plain list keeps the sections read in the
		// constructor or by setAdapter.
		if (isExpandable) {
			ExpandableListAdapter adapter = ((ExpandableListView) listView).getExpandableListAdapter();
			if (adapter instanceof SectionIndexer) {
				indexer = (SectionIndexer) adapter;
				sections = (String[]) indexer.getSections();
			}
		}

	}

}
