/*
 * Card-style banner: a LoopViewPager with a margin of ScreenUtil.toPixels(10f) between pages and
 * three offscreen pages kept alive. Message 1 on loopHandler advances it one page every
 * flipInterval ms. The no-argument scheduleNext queues an advance only when the banner is not
 * paused, looping and auto change are on, and the adapter has more than one item. Touch cancels
 * the pending advance on down and reschedules it on up or cancel, and interception can block
 * swipes. Detaching pauses a running cycle, and reattaching resumes it.
 */
package com.renvozo.makeup.widget.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import com.renvozo.library.util.device.ScreenUtil;

public class CardBannerView extends RelativeLayout {

	private LoopViewPager pager;
	private CardBannerAdapter adapter;
	private int defaultFlipInterval = 3000;
	private int flipInterval = defaultFlipInterval;
	private boolean canCycle = true;
	private boolean autoChange = true;
	/**
	 * Set by pauseCycle and cleared only by resumeCycle; while set, the no-argument scheduleNext
	 * queues nothing.
	 */
	private boolean paused = false;
	private final int startPosition = 1;
	private static final String TAG = CardBannerView.class.getSimpleName();
	private boolean adapterSet = false;
	private boolean allowScroll = true;

	private float downX;
	private float downY;
	/**
	 * System minimum distance, in pixels, before a move counts as a drag in onInterceptTouchEvent.
	 */
	private int touchSlop;
	private CardBannerAdapter.SchemeInterceptor schemeInterceptor;

	private Handler loopHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Each advance requeues itself through the guarded scheduleNext, so clearing any flag
			// it checks ends the loop after the current step.
			if (msg.what == 1) {
				pager.showNextPage();
				scheduleNext();
			}
		}
	};

	public CardBannerView(Context context) {
		super(context);
		initPager();
	}

	public CardBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPager();
	}

	private void initPager() {
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		pager = new LoopViewPager(getContext());
		pager.setPageMargin(ScreenUtil.toPixels(10f));
		pager.setOffscreenPageLimit(3);
		RelativeLayout.LayoutParams pagerParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(pager, pagerParams);
		pager.setLoopPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
				// A settled scroll restarts the interval only while the banner is visible.
				if (state == ViewPager.SCROLL_STATE_IDLE && CardBannerView.this.getVisibility() == View.VISIBLE) {
					scheduleNext();
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				if (!adapterSet) {
					loopHandler.removeMessages(1);
					adapterSet = false;
				}
			}

			@Override
			public void onPageSelected(int position) {
				// Passes the raw pager position on, so an adapter must be set before any page is
				// selected.
				adapter.onPageSelected(position);
			}
		});
	}

	/**
	 * Starts the new adapter at item 0 and drops any queued advance; nothing is scheduled here, so
	 * cycling begins only with resumeCycle, a settled scroll or the end of a touch.
	 */
	private void applyAdapter() {
		pager.setAdapter(adapter);
		pager.setCurrentItem(0);
		loopHandler.removeMessages(1);
		if (null != schemeInterceptor) {
			adapter.setSchemeInterceptor(schemeInterceptor);
		}
	}

	public void scheduleNext() {
		// All five conditions must hold; for example, a single-item adapter or a paused banner
		// never queues an advance.
		if (!paused && canCycle && autoChange && adapter != null && adapter.getCount() > 1) {
			loopHandler.removeMessages(1);
			loopHandler.sendEmptyMessageDelayed(1, flipInterval);
		}
	}

	/**
	 * Skips every guard, queuing an advance after the given delay even while paused or with
	 * looping off.
	 */
	public void scheduleNext(long delayMillis) {
		loopHandler.removeMessages(1);
		loopHandler.sendEmptyMessageDelayed(1, delayMillis);
	}

	public void setAdapter(CardBannerAdapter adapter) {
		adapterSet = true;
		this.adapter = adapter;
		applyAdapter();
	}

	public void pauseCycle() {
		paused = true;
		loopHandler.removeMessages(1);
	}

	/**
	 * Needs more than one item. If no advance is queued, it reports the current page to the
	 * adapter and queues one; if an advance is already pending, it only clears paused.
	 */
	public void resumeCycle() {
		if (adapter != null && adapter.getCount() > 1) {
			paused = false;
			if(!loopHandler.hasMessages(1)) {
				int position = pager.getCurrentItem();
				adapter.onPageSelected(position);
				scheduleNext();
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				downX = event.getX();
				downY = event.getY();
				getParent().requestDisallowInterceptTouchEvent(true);
				// Cancels the queued advance without setting paused, so the scheduleNext on up or
				// cancel can restart it.
				loopHandler.removeMessages(1);
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				float moveX = event.getX();
				float moveY = event.getY();
				float x = moveX - downX;
				float y = moveY - downY;
				// The parent may intercept once vertical travel equals or exceeds horizontal, e.g.
				// dx 4, dy 12.
				getParent().requestDisallowInterceptTouchEvent(Math.abs(x) > Math.abs(y));
				break;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:{
				scheduleNext();
				getParent().requestDisallowInterceptTouchEvent(true);
			}break;
		}
		return super.dispatchTouchEvent(event);
	}

	/**
	 * Records that a running cycle was stopped by detaching, so that attaching resumes it.
	 */
	private boolean resumeOnAttach = false;

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (adapter != null) {
			pager.refreshOnAttach();
			if (resumeOnAttach) {
				resumeOnAttach = false;
				resumeCycle();
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Pauses only when an advance was queued, so a banner that was already idle stays idle
		// after it is reattached.
		if (adapter != null && loopHandler.hasMessages(1)) {
			resumeOnAttach = true;
			pauseCycle();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				downX = ev.getX();
				downY = ev.getY();
			}
			break;
			case MotionEvent.ACTION_MOVE: {
				float moveX = ev.getX();
				float moveY = ev.getY();
				float diffX = moveX - downX;
				float diffY = moveY - downY;
				// A drag beyond touchSlop on either axis, e.g. 20 px against a slop of 16, is
				// taken from the pages when scrolling is disallowed, so the pager never sees the
				// swipe; smaller moves fall through to the default.
				boolean dispatch = (Math.abs(diffX) > touchSlop || Math.abs(diffY) > touchSlop);
				if (dispatch) {
					return !allowScroll;
				}
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	public void setAllowScroll(boolean allowScroll){
		this.allowScroll = allowScroll;
	}

	public void setAutoChange(boolean bool) {
		this.autoChange = bool;
	}

	/**
	 * Also forwards the flag to the pager, which decides whether paging wraps around.
	 */
	public void setCanCycle(boolean bool) {
		canCycle = bool;
		pager.setCycleable(canCycle);
	}

	public void setFlipInterval(int flipInterval) {
		this.flipInterval = flipInterval;
	}

	public void setPageMargin(int pixels) {
		pager.setPageMargin(pixels);
	}

	/**
	 * Stored here so applyAdapter can pass it to any adapter set later; also applied at once to
	 * the current adapter.
	 */
	public void setSchemeInterceptor(CardBannerAdapter.SchemeInterceptor schemeInterceptor) {
		this.schemeInterceptor = schemeInterceptor;
		if(null != adapter){
			adapter.setSchemeInterceptor(schemeInterceptor);
		}
	}

}
