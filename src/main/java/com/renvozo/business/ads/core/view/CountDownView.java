/*
 * A skip button whose text counts down the ad's remaining seconds, showing the skip text followed
 * by 5, then 4, one step each second. The countdown starts on the view's first draw. A
 * CountDownRunnable posted to the view rewrites the text and reposts itself every second. The
 * total length is reported once to the CountDownCallback given through attachPlayer, which must be
 * set before that first draw to receive it. finish, reached from a click or from onDetach, stops
 * the countdown for good; subclasses supply the duration and what a skip does.
 */
package com.renvozo.business.ads.core.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renvozo.business.ads.core.AbsRequest;
import com.renvozo.business.ads.core.AdContext;
import com.renvozo.business.ads.core.StartupAdClient;
import com.renvozo.business.ads.core.agent.AdLoadParams;
import com.renvozo.business.ads.core.callback.CloseCallback;
import com.renvozo.business.ads.core.data.DataManager;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.core.utils.UIUtils;

public abstract class CountDownView<T> extends TextView implements WindowAttachPresenter {
    private static final boolean DEBUG = LogUtils.isEnabled;

    protected ViewGroup container;
    protected String skipText;
    protected int duration;
    protected boolean finished;
    /**
     * Non-null from the first post until finish. It is not cleared when the count reaches zero, so
     * the countdown never restarts on its own.
     */
    private CountDownView<T>.CountDownRunnable countDownRunnable;
    protected T data;
    protected AbsRequest adData;
    protected AdLoadParams loadParams;

    private CountDownCallback countDownCallback;

    public CountDownView(Context context, ViewGroup container, T data, AbsRequest adData,
                         AdLoadParams params) {
        super(context);
        // Data is bound before initView because initView calls the subclass's getDuration, which
        // may read it.
        bindData(data, adData, params);
        initView(context, container);
    }

    /**
     * This constructor skips bindData and initView, so container, skipText and duration keep their
     * defaults. With duration 0 the posted runnable stops on its first run.
     */
    public CountDownView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public static ViewGroup.LayoutParams createLayoutParams(ViewGroup container) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The button is always aligned to the end edge. Sub-position 0 adds bottom, 1 adds top,
        // and any other value adds no vertical gravity.
        lp.gravity = Gravity.END;
        int subPos = StartupAdClient.getInstance().getSubPositionId();
        if (subPos == 0) {
            lp.gravity |= Gravity.BOTTOM;
        } else if (subPos == 1) {
            lp.gravity |= Gravity.TOP;
        }

        // 16 dp margins go on the bottom, right and top; the left margin stays 0.
        int margin = UIUtils.dp2px(container.getContext(), 16f);
        lp.bottomMargin = lp.rightMargin = lp.topMargin = margin;
        return lp;
    }

    private void startCountDown() {
        // onDraw calls this on every redraw. The guard keeps a single runnable per countdown and
        // posts none after finish.
        if (!isCountDownRunning() && !finished) {
            countDownRunnable = new CountDownRunnable(skipText, duration);
            post(countDownRunnable);

            if (DEBUG) {
                LogUtils.d("CountDownView", "[PlayerTest][nextRoundTest] countDownCall is null ? "
                        + (countDownCallback == null));
            }

            if (countDownCallback != null) {
                if (DEBUG) {
                    LogUtils.d("CountDownView", "[PlayerTest][nextRoundTest] " + duration
                            + " seconds later, the splash will be finished!");
                }
                // Reported in milliseconds, so a duration of 5 gives 5000.
                countDownCallback.onCountDown(duration * 1000L);
            }
        }
    }

    private boolean isCountDownRunning() {
        return countDownRunnable != null;
    }

    protected abstract void onSkip();

    protected void initView(Context context, ViewGroup container) {
        this.container = container;
        skipText = getContext().getResources().getString(AdContext.StringRes.mtb_skip);
        // Read once here; the runnable and the tag use this value even if getDuration would later
        // return something else.
        duration = getDuration();

        this.setId(AdContext.Id.mtb_count_down_view);
        this.setText(skipText + " " + duration);
        this.setTextColor(Color.WHITE);
        this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        this.setBackgroundDrawable(new SkipButtonDrawable(context));
        this.setGravity(Gravity.CENTER);
        this.setMinHeight(0);
        this.setMinWidth(0);
        this.setClickable(true);
        // The tag holds the splash delay and the duration joined by a comma, so a delay of 1.5 and
        // a duration of 5 give "1.5,5".
        setTag(getSplashDelay() + "," + duration);
    }

    @Override
    public void attachPlayer(CountDownCallback countDownCallback) {
        this.countDownCallback = countDownCallback;
    }

    protected void bindData(T data, AbsRequest adData, AdLoadParams params) {
        this.data = data;
        this.adData = adData;
        this.loadParams = params;
    }

    public void finish() {
        // finished stops the posted runnable at its next tick and keeps startCountDown from
        // posting again.
        finished = true;
        countDownRunnable = null;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onAttach() {

    }

    @Override
    public void onDetach() {
        // Detaching from the window, which BaseLayout forwards here, ends the countdown.
        finish();
    }

    protected abstract int getDuration();

    public double getSplashDelay() {
        return DataManager.SettingsManager.getSplashDelay("other");
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        /* 开启倒计时 */
        startCountDown();
    }

    @Override
    public boolean performClick() {
        // The regular click handling runs first. Then the countdown stops, the container's
        // skip-finish callback fires if the container is a VideoBaseLayout, and onSkip runs only
        // while the view is visible.
        boolean result = super.performClick();
        if (DEBUG) {
            LogUtils.d("CountDownView", "generatorSkipView  on skip button click");
        }
        finish();

        if (container != null && container instanceof VideoBaseLayout) {
            CloseCallback callback = ((VideoBaseLayout) container).getSkipFinishCallback();
            if (callback != null) {
                callback.onClose();
            }
        }
        if (getVisibility() == View.VISIBLE) {
            onSkip();
        }
        return result;
    }

    /**
     * 倒计时Runnable
     */
    public class CountDownRunnable implements Runnable {
        private int remaining;
        private String text;

        CountDownRunnable(String text, int count) {
            this.remaining = count;
            this.text = text;
        }

        @Override
        public void run() {
            if (DEBUG) {
                LogUtils.d("CountDownView", "[CountDownRunnable] count ＝ " + remaining);
            }
            // Shows the current value, then decrements. A duration of 3 shows 3 at once, 2 after
            // one second and 1 after two. At three seconds remaining is 0, so the runnable stops
            // without reposting and the text stays at 1.
            if (remaining > 0 && !finished) {
                CountDownView.this.setText(text + " " + remaining--);
                CountDownView.this.postDelayed(this, 1000);
            }
        }
    }

}
