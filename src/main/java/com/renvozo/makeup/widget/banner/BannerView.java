/*
 * Full-size looping banner with a row of indicator dots centred along the bottom edge.
 * Auto-advance works through a Handler: message 1 moves the pager one page on, and scheduleNext
 * replaces any queued message with one delayed by flipInterval ms. setAdapter builds one dot per
 * item and allows looping only for more than one item. The pager's page-change listener re-arms
 * the timer when scrolling goes idle, recolours the dots, and forwards each callback to the
 * adapter. Touch pauses the timer on down and resumes it on up or cancel.
 */
package com.renvozo.makeup.widget.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeup.R;

/**
 * banner，支持带圆点提示的循环滚动
 */
public class BannerView extends RelativeLayout {

	private LoopViewPager pager;
	private LinearLayout dotLayout;
	private int dotSpacing;
	private int dotBottom;
	private BannerAdapter adapter;
	// 页宽的比值
	@SuppressWarnings("unused")
	private float pageWidth = 1.0f;
	private boolean canCycle = true;
	/**
	 * Delay in milliseconds between automatic page advances; read each time a message is queued,
	 * so a change applies from the next scheduling.
	 */
	private int flipInterval = 3000;
	private boolean autoChange = true;
	private final int startPosition = 1;
	private static final String TAG = BannerView.class.getSimpleName();
	private boolean adapterSet = false;
	/**
	 * Selected page reduced into 0..count-1; it is also the index of the highlighted dot.
	 */
	private int currentPosition = 0;

	/**
	 * Coordinates of the last ACTION_DOWN, compared against later moves to decide who owns the
	 * gesture.
	 */
	private float downX;
	private float downY;

	/**
	 * Subclasses receive the pager callbacks forwarded by the banner. onPageSelected gets the
	 * position reduced modulo getCount(), so it lies in 0..count-1.
	 */
	public abstract static class BannerAdapter extends PagerAdapter {

		// 滚动一次回调
		public abstract void onPageSelected(int position);

		// 滚动过程回调
		public abstract void onPageScrolled(int arg0, float arg1, int arg2);

		// 滚动状态变化回调
		public abstract void onPageScrollStateChanged(int arg0);
	}

	/**
	 * Message 1 advances the pager and queues the next advance only while autoChange is set; with
	 * it cleared, the idle-state callback can still queue one after a scroll settles.
	 */
	private Handler loopHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				pager.showNextPage();
				if (autoChange) {
					scheduleNext();
				}
			}
		}
	};

	public BannerView(Context context) {
		this(context, null);
	}

	public BannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		dotSpacing = getResources().getDimensionPixelOffset(R.dimen.guid_dot_spacing_banner);
		dotBottom = getResources().getDimensionPixelOffset(R.dimen.guid_dot_bottom);
		initViews();
		initPageListener();
	}

	private void initViews() {
		pager = new LoopViewPager(getContext());
		addView(pager, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		dotLayout = new LinearLayout(getContext());
		LayoutParams dotLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		dotLayoutParams.addRule(CENTER_HORIZONTAL);
		dotLayoutParams.addRule(ALIGN_PARENT_BOTTOM);
		dotLayout.setPadding(0, 0, 0, dotBottom);
		addView(dotLayout, dotLayoutParams);
	}

	private void initPageListener() {
		pager.setLoopPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

				// Each settled scroll, whether from a swipe or an automatic advance, restarts a
				// full interval, but only while the banner is visible.
				if (arg0 == ViewPager.SCROLL_STATE_IDLE && BannerView.this.getVisibility() == View.VISIBLE) {
					scheduleNext();
				}

				if (adapter != null)
					adapter.onPageScrollStateChanged(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// Before any adapter has been set, scrolling cancels the pending advance.
				if (!adapterSet) {
					loopHandler.removeMessages(1);
					adapterSet = false;
				}

				if (adapter != null)
					adapter.onPageScrolled(arg0, arg1, arg2);
			}

			@Override
			public void onPageSelected(int arg0) {
				// The looping pager reports positions that run past the item count, e.g. 4 with 3
				// items becomes 1.
				currentPosition = arg0 % adapter.getCount();

				// Dots are indexed like the items, so exactly the dot at currentPosition takes the
				// selected drawable.
				for (int i = 0; i < dotLayout.getChildCount(); i++) {
					if (currentPosition != i) {

						dotLayout.getChildAt(i).setBackgroundResource(R.drawable.banner_point_unselect);
					}

					else {
						dotLayout.getChildAt(i).setBackgroundResource(R.drawable.banner_point_select);
					}
				}

				if (adapter != null)
					adapter.onPageSelected(currentPosition);
			}
		});
	}

	/**
	 * With more than one item, rebuilds the dots from scratch, one ImageView per item with
	 * dotSpacing to its right and the first one selected; with zero or one item, it clears and
	 * hides the row.
	 */
	private void updateDots() {
		if (adapter.getCount() > 1) {
			dotLayout.setVisibility(View.VISIBLE);
			dotLayout.removeAllViews();
			int itemCount = adapter.getCount();
			for (int i = 0; i < itemCount; i++) {
				ImageView iv = new ImageView(getContext());
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				lp.setMargins(0, 0, dotSpacing, 0);
				iv.setLayoutParams(lp);
				if (i == 0) {
					iv.setBackgroundResource(R.drawable.banner_point_select);
				} else {
					iv.setBackgroundResource(R.drawable.banner_point_unselect);
				}
				dotLayout.addView(iv);
			}
		} else {
			dotLayout.removeAllViews();
			dotLayout.setVisibility(View.GONE);
		}
	}

	public void scheduleNext() {
		// Tests the pager's child views rather than the adapter's count, and removes the queued
		// message first so at most one advance is ever pending.
		if (null != pager && pager.getChildCount() > 1) {

			loopHandler.removeMessages(1);
			loopHandler.sendEmptyMessageDelayed(1, flipInterval);
		}
	}

	/**
	 * Non-empty adapters are shown, get their dots, loop only for more than one item, and are then
	 * given to the pager. A null or empty adapter pauses the timer and hides the banner without
	 * replacing the stored adapter. A failure while building dots is logged and does not stop the
	 * adapter from being set.
	 */
	public void setAdapter(BannerAdapter adapter) {
		adapterSet = true;
		if (adapter != null && adapter.getCount() > 0) {
			this.setVisibility(View.VISIBLE);
			this.adapter = adapter;
			try {
				updateDots();
			} catch (Exception e) {
				Debug.logException(e);
			}
			setCanCycle(this.adapter.getCount() > 1);
			pager.setAdapter(this.adapter);
		} else {
			pauseCycle();
			this.setVisibility(View.GONE);
		}
	}

	/**
	 * 开始轮播
	 */
	public void startCycle() {
		resumeCycle();
	}

	/**
	 * 暂停轮播，当之后需要继续轮播时，使用resumeCycle
	 */
	public void pauseCycle() {
		loopHandler.removeMessages(1);
	}

	public void stopCycle() {
		loopHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				downX = event.getX();
				downY = event.getY();
				// Claims the gesture from the parent and stops the timer while the finger is down.
				getParent().requestDisallowInterceptTouchEvent(true);
				pauseCycle();
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				float moveX = event.getX();
				float moveY = event.getY();
				float x = moveX - downX;
				float y = moveY - downY;
				// Keeps the gesture only while horizontal travel exceeds vertical: dx 30, dy 10
				// keeps it, while dx 5, dy 20 lets the parent intercept and scroll vertically.
				getParent().requestDisallowInterceptTouchEvent(Math.abs(x) > Math.abs(y));
				break;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL: {
				resumeCycle();
				getParent().requestDisallowInterceptTouchEvent(true);
				break;
			}
		}
		return super.dispatchTouchEvent(event);
	}
	
	/**
	 * Only queues the next advance; startCycle does the same, and the page is not moved
	 * immediately.
	 */
	public void resumeCycle() {
		if (null != pager) {
			scheduleNext();
		}
	}

	public int getCurrentPosition() {
		return currentPosition;
	}

	public void setAutoChange(boolean bool) {
		this.autoChange = bool;
	}

	public void setCanCycle(boolean bool) {
		canCycle = bool;
		pager.setCycleable(canCycle);
	}

	public void setFlipInterval(int flipInterval) {
		this.flipInterval = flipInterval;
	}

	public void setPageWidth(float pageWidth) {

		// Clamps into 0.5..1: 1.4 becomes 1, 0.3 becomes 0.5, and 0.8 is kept.
		pageWidth = pageWidth > 1 ? 1 : pageWidth;
		this.pageWidth = pageWidth < 0.5 ? 0.5f : pageWidth;
	}

}
