/*
 * An ImageView that counts rapid taps and, on the tenth tap inside a two-second window, offers a
 * dialog to upload debug logs through LogUploader. performClick keeps the window state in
 * clickCount and lastClickTime. The dialog is built only when the view's context is an Activity;
 * otherwise the counter resets and the click proceeds normally.
 */
package com.renvozo.business.ads.core.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.renvozo.business.ads.core.AdContext;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.core.utils.log.LogUploader;

import java.util.concurrent.TimeUnit;

public class AdImageVIew extends ImageView implements View.OnClickListener {
    protected static final boolean DEBUG = LogUtils.isEnabled;
    private int clickCount = 0;
    private long lastClickTime = 0;

    public AdImageVIew(Context context) {
        super(context);
        // Registering itself as the listener makes the view clickable, so taps reach performClick;
        // onClick itself only logs.
        setOnClickListener(this);
    }

    public AdImageVIew(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public AdImageVIew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (DEBUG) {
            LogUtils.d("AdTextView", "onClick.");
        }
    }

    @Override
    public boolean performClick() {
        long currTime = System.currentTimeMillis();
        // A lastClickTime of 0 marks no open window; the first tap opens one and counts 1.
        if (lastClickTime == 0) {
            lastClickTime = currTime;
            clickCount += 1;
        } else {
            long diffInMilli = currTime - lastClickTime;
            // The window is measured from the first tap, not the previous one. toSeconds
            // truncates, so 1999 ms gives 1 and still counts, while 2000 ms gives 2 and resets
            // both fields without counting that tap.
            long diff = TimeUnit.MILLISECONDS.toSeconds(diffInMilli);
            if (diff < 2) {
                clickCount += 1;
            } else {
                lastClickTime = 0;
                clickCount = 0;
            }
        }

        if (DEBUG) {
            LogUtils.d("AdImageVIew", "count = " + clickCount + " curr " + currTime + " - lastClick " + lastClickTime + " = " + (currTime - lastClickTime));
        }
        // Fires only at exactly 10, for example ten taps within 1.9 s of the first. An eleventh
        // tap in the same window counts 11 and shows nothing.
        if (clickCount == 10) {
             /*点击位置监听的view是activity的之下子view*/
            try {
                boolean isActivityContext = getContext() instanceof Activity;
                if (isActivityContext) {
                    AlertDialog dialog = new AlertDialog.Builder(getContext())
                        .setTitle(AdContext.StringRes.mtb_core_enable_debug_log_upload)
                        .setPositiveButton(AdContext.StringRes.mtb_core_dialog_confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                 /*　上传日志 */
                                LogUploader.upload(getContext().getApplicationContext());
                            }
                        })
                        .setNegativeButton(AdContext.StringRes.mtb_core_dialog_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancel clears the window. Confirm does not, so counting
                                // continues past 10 until the window expires.
                                lastClickTime = 0;
                                clickCount = 0;
                            }
                        }).create();
                    // Outside touches cannot dismiss the dialog, so the user has to pick a button.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                } else {
                    lastClickTime = 0;
                    clickCount = 0;
                    return super.performClick();
                }
            } catch (Exception e) {
                if (DEBUG) {
                    LogUtils.d("AdImageVIew", "Exception e = " + e.toString());
                }
                // Any failure building or showing the dialog clears the window, so the next tap
                // starts over.
                lastClickTime = 0;
                clickCount = 0;
            }
        }
        // Every path still ends in the normal click handling.
        return super.performClick();
    }

}
