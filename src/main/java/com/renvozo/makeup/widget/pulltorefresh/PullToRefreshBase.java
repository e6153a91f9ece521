package com.renvozo.makeup.widget.pulltorefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.renvozo.makeup.R;

/**
 * A view that wraps a scrolling view of type T and lets the user pull it from its start (or end)
 * edge to refresh: pulling past the loading layout's size and releasing calls the
 * {@link OnRefreshListener}, and the layout stays shown until {@link #onRefreshComplete()}.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** The pulled distance is the finger's distance divided by this. */
    static final float FRICTION = 2.0f;
    static final int LOADING_LAYOUT_HEIGHT_DP = 60;

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        static Mode fromValue(int value) {
            for (Mode mode : values()) {
                if (mode.ordinal() == value) {
                    return mode;
                }
            }
            return PULL_FROM_START;
        }

        public boolean permitsPullToRefresh() {
            return this != DISABLED;
        }

        public boolean showHeaderLoadingLayout() {
            return this == PULL_FROM_START || this == BOTH;
        }

        public boolean showFooterLoadingLayout() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, MANUAL_REFRESHING, OVERSCROLLING
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private Mode mode;
    /** The edge of the current or next refresh: PULL_FROM_START or PULL_FROM_END. */
    private Mode currentMode;
    private State state = State.RESET;
    private final T refreshableView;
    private final LoadingLayout headerLayout;
    private final LoadingLayout footerLayout;
    private final int loadingLayoutSize;
    private final int touchSlop;
    private OnRefreshListener<T> onRefreshListener;
    private boolean overScrollEnabled = true;
    private boolean beingDragged;
    private float initialY, lastY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        loadingLayoutSize = (int) (LOADING_LAYOUT_HEIGHT_DP * context.getResources().getDisplayMetrics().density);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
        mode = Mode.fromValue(a.getInteger(R.styleable.PullToRefresh_ptrMode, Mode.PULL_FROM_START.ordinal()));
        currentMode = mode == Mode.PULL_FROM_END ? Mode.PULL_FROM_END : Mode.PULL_FROM_START;
        headerLayout = createLoadingLayout(context, Mode.PULL_FROM_START, a);
        footerLayout = createLoadingLayout(context, Mode.PULL_FROM_END, a);
        a.recycle();

        refreshableView = createRefreshableView(context, attrs);
        FrameLayout wrapper = new FrameLayout(context);
        wrapper.addView(refreshableView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(headerLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, loadingLayoutSize));
        addView(wrapper, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footerLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, loadingLayoutSize));
        // The loading layouts sit outside the padding box until the content is scrolled away.
        setPadding(0, -loadingLayoutSize, 0, -loadingLayoutSize);
    }

    protected LoadingLayout createLoadingLayout(Context context, Mode mode, TypedArray attrs) {
        return new AnimationLoadingLayout(context, mode, getPullToRefreshScrollDirection(), attrs);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    public final Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
        if (mode != Mode.BOTH && mode != Mode.DISABLED) {
            currentMode = mode;
        }
    }

    /** Chooses the edge the next {@link #startRefreshing()} shows its loading layout at. */
    public void setCurMode(Mode mode) {
        this.currentMode = mode;
    }

    public final Mode getCurrentMode() {
        return currentMode;
    }

    public final State getState() {
        return state;
    }

    public final boolean isRefreshing() {
        return state == State.REFRESHING || state == State.MANUAL_REFRESHING;
    }

    public final boolean isOverScrollEnabled() {
        return overScrollEnabled;
    }

    public void setOverScrollEnabled(boolean enabled) {
        overScrollEnabled = enabled;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.onRefreshListener = listener;
    }

    public void setIsShowLastudateTime(boolean show) {
        headerLayout.setShowLastUpdateTime(show);
        footerLayout.setShowLastUpdateTime(show);
    }

    /** Shows the loading layout of the current edge and calls the refresh listener. */
    public void startRefreshing() {
        if (!isRefreshing()) {
            setState(State.MANUAL_REFRESHING);
        }
    }

    public final void onRefreshComplete() {
        if (isRefreshing()) {
            setState(State.RESET);
        }
    }

    /** Scrolls the loading layouts into view: negative shows the header, positive the footer. */
    public final void setHeaderScroll(int value) {
        int max = loadingLayoutSize * 2;
        value = Math.max(-max, Math.min(max, value));
        scrollTo(0, value);
    }

    void setState(State newState) {
        this.state = newState;
        LoadingLayout layout = currentMode == Mode.PULL_FROM_END ? footerLayout : headerLayout;
        switch (newState) {
            case RESET:
                headerLayout.reset();
                footerLayout.reset();
                setHeaderScroll(0);
                break;
            case PULL_TO_REFRESH:
                layout.pullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                layout.releaseToRefresh();
                break;
            case REFRESHING:
            case MANUAL_REFRESHING:
                layout.refreshing();
                setHeaderScroll(currentMode == Mode.PULL_FROM_END ? loadingLayoutSize : -loadingLayoutSize);
                if (onRefreshListener != null) {
                    onRefreshListener.onRefresh(this);
                }
                break;
            default:
                break;
        }
    }

    private boolean isReadyForPull() {
        if (mode.showHeaderLoadingLayout() && isReadyForPullStart()) {
            return true;
        }
        return mode.showFooterLoadingLayout() && isReadyForPullEnd();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!mode.permitsPullToRefresh()) {
            return false;
        }
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            beingDragged = false;
            return false;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            initialY = lastY = event.getY();
            beingDragged = false;
        } else if (action == MotionEvent.ACTION_MOVE && !isRefreshing() && isReadyForPull()) {
            float diff = event.getY() - lastY;
            if (Math.abs(diff) > touchSlop) {
                if (diff > 0 && mode.showHeaderLoadingLayout() && isReadyForPullStart()) {
                    currentMode = Mode.PULL_FROM_START;
                    beingDragged = true;
                } else if (diff < 0 && mode.showFooterLoadingLayout() && isReadyForPullEnd()) {
                    currentMode = Mode.PULL_FROM_END;
                    beingDragged = true;
                }
                lastY = event.getY();
            }
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mode.permitsPullToRefresh() || isRefreshing()) {
            return false;
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                initialY = lastY = event.getY();
                return isReadyForPull();
            case MotionEvent.ACTION_MOVE:
                if (beingDragged) {
                    lastY = event.getY();
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) {
                    beingDragged = false;
                    if (state == State.RELEASE_TO_REFRESH) {
                        setState(State.REFRESHING);
                    } else {
                        setState(State.RESET);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private void pullEvent() {
        int newScroll;
        if (currentMode == Mode.PULL_FROM_END) {
            newScroll = Math.round(Math.max(initialY - lastY, 0) / FRICTION);
        } else {
            newScroll = Math.round(Math.min(initialY - lastY, 0) / FRICTION);
        }
        setHeaderScroll(newScroll);
        if (newScroll != 0) {
            float scale = Math.abs(newScroll) / (float) loadingLayoutSize;
            LoadingLayout layout = currentMode == Mode.PULL_FROM_END ? footerLayout : headerLayout;
            layout.onPullScale(scale);
            if (state != State.PULL_TO_REFRESH && loadingLayoutSize >= Math.abs(newScroll)) {
                setState(State.PULL_TO_REFRESH);
            } else if (state == State.PULL_TO_REFRESH && loadingLayoutSize < Math.abs(newScroll)) {
                setState(State.RELEASE_TO_REFRESH);
            }
        }
    }
}
