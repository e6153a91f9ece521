/*
 * A text view with the same hidden gesture as AdImageVIew: ten taps within two seconds of the
 * first open a dialog offering to upload debug logs through LogUploader. performClick tracks the
 * window in clickCount and lastClickTime. The Activity check also accepts a TintContextWrapper
 * whose base context is an Activity, since an AppCompat view can hold such a wrapper instead of
 * the Activity itself. A non-Activity context, a cancel, or an exception resets the count, and the
 * normal click always runs.
 */
package com.renvozo.business.ads.core.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.TintContextWrapper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.renvozo.business.ads.core.AdContext;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.core.utils.log.LogUploader;

import java.util.concurrent.TimeUnit;

public class AdTextView extends AppCompatTextView implements View.OnClickListener {
    private static final boolean DEBUG = LogUtils.isEnabled;
    private int clickCount = 0;
    private long lastClickTime = 0;
    private boolean lastTouchUp = false;

    public AdTextView(Context context) {
        super(context);
        // Setting itself as the click listener makes the view clickable, so taps reach
        // performClick; onClick only logs.
        setOnClickListener(this);
    }

    public AdTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public AdTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnClickListener(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        lastTouchUp = handled && (ev.getAction() == MotionEvent.ACTION_UP);
        return handled;
    }

    /**
     * Called when this view is clicked.
     *
     * @param v The view that was clicked.
     */
    @Override
    public void onClick(View v) {
        if (DEBUG) {
            LogUtils.d("AdTextView", "onClick.");
        }
    }

    /**
     * Call this view's OnClickListener, if it is defined.  Performs all normal
     * actions associated with clicking: reporting accessibility event, playing
     * a sound, etc.
     *
     * @return True there was an assigned OnClickListener that was called, false
     * otherwise is returned.
     */
    @Override
    public boolean performClick() {
        long currTime = System.currentTimeMillis();
        // Zero means no window is open; the first tap records its time and counts 1.
        if (lastClickTime == 0) {
            lastClickTime = currTime;
            clickCount += 1;
        } else {
            long diffInMilli = currTime - lastClickTime;
            // The gap is taken from the first tap of the window, and toSeconds truncates: 1999 ms
            // counts as 1 and the tap is added, while 2000 ms counts as 2 and both fields reset
            // without counting this tap.
            long diff = TimeUnit.MILLISECONDS.toSeconds(diffInMilli);
            if (diff < 2) {
                clickCount += 1;
            } else {
                lastClickTime = 0;
                clickCount = 0;
            }
        }

        if (DEBUG) {
            LogUtils.d("AdTextView", "count = " + clickCount + " curr " + currTime + " - lastClick " + lastClickTime + " = " + (currTime - lastClickTime));
        }
        // Triggers only on exactly the tenth tap. Further taps in the same window go to 11, 12 and
        // so on without showing the dialog again.
        if (clickCount == 10) {
            /**点击位置监听的view是activity的之下子view*/
            try {
                Context context = getContext();
                // A plain Activity passes, as does a TintContextWrapper wrapping one. Any other
                // context, such as an application context, takes the else branch.
                boolean isActivityContext = context instanceof Activity
                        || (((context instanceof TintContextWrapper)
                        && ((TintContextWrapper) context).getBaseContext() instanceof Activity)
                );
                if (isActivityContext) {
                    AlertDialog dialog = new AlertDialog.Builder(getContext())
                            .setTitle(AdContext.StringRes.mtb_core_enable_debug_log_upload)
                            .setPositiveButton(AdContext.StringRes.mtb_core_dialog_confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    /**　上传日志 */
                                    LogUploader.upload(getContext().getApplicationContext());
                                }
                            })
                            .setNegativeButton(AdContext.StringRes.mtb_core_dialog_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Only cancel clears the window; after confirm, counting
                                    // continues until two seconds from the first tap pass.
                                    lastClickTime = 0;
                                    clickCount = 0;
                                }
                            }).create();
                    // Touches outside the dialog cannot dismiss it, so one of the two buttons must
                    // be chosen.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                } else {
                    lastClickTime = 0;
                    clickCount = 0;
                    return super.performClick();
                }
            } catch (Exception e) {
                if (DEBUG) {
                    LogUtils.d("AdTextView", "Exception e = " + e.toString());
                }
                // A failure while building or showing the dialog clears the window, so the gesture
                // starts again from zero.
                lastClickTime = 0;
                clickCount = 0;
            }
        }
        // The regular click handling runs whether or not the dialog was shown.
        return super.performClick();
    }
}
