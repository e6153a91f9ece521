/*
 * Progress dialog that shows a Lottie loading animation from the asset common_loading.json, with
 * an optional title, placed a third of the screen height below the top. A title set before
 * onCreate is held in pendingTitle and applied once the title view exists. show and dismiss skip
 * calls that would not change the showing state. They also catch any Throwable, so a dialog whose
 * window is gone does not crash the caller.
 */
package com.renvozo.makeup.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.device.ScreenUtil;
import com.renvozo.makeup.R;
import com.renvozo.makeup.app.MakeupApplication;

public class LottieProgressDialog extends AlertDialog {

    private LottieAnimationView animationView;
    private TextView titleView;
    private String pendingTitle;

    public LottieProgressDialog(Context context) {
        super(context);
    }

    public LottieProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Before onCreate titleView is null, so the text is only stored. After onCreate, null or empty
     * text hides the title instead of leaving a blank line.
     */
    public void setTitleText(String titleText) {
        if (titleView != null) {
            if (!TextUtils.isEmpty(titleText)) {
                titleView.setText(titleText);
            } else {
                titleView.setVisibility(View.GONE);
            }
        } else {
            pendingTitle = titleText;
        }
    }

    @Override
    public void dismiss() {
        if (isShowing()) {
            try {
                super.dismiss();
            } catch (Throwable e) {
                Debug.printThrowable(e);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.dialog_progress, null);

        animationView = (LottieAnimationView) view.findViewById(R.id.progeress);
        // The composition arrives through compositionListener, which plays it only if
        // animationView has been found. That is why animationView is assigned just above.
        LottieComposition.Factory.fromAssetFileName(getContext(), "common_loading.json", compositionListener);
        titleView = (TextView) view.findViewById(R.id.title);
        setTitleText(pendingTitle);

        setContentView(view);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // FLAG_DIM_BEHIND is added below, but with dimAmount at 0 the background is not darkened.
        params.dimAmount = 0.0F;
        // With TOP gravity, y is an offset from the top edge. On a 1920 px tall screen the dialog
        // starts 640 px down.
        params.y = ScreenUtil.getScreenHeight() / 3;
        getWindow().setAttributes(params);
        getWindow().setGravity(Gravity.TOP);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    OnCompositionLoadedListener compositionListener = new OnCompositionLoadedListener() {
        @Override
        public void onCompositionLoaded(@Nullable LottieComposition composition) {
            if (animationView != null) {
                animationView.setComposition(composition);
                // Playback is posted so that it runs on a later pass of the view's message queue,
                // after the composition has been applied.
                animationView.post(new Runnable() {
                    @Override
                    public void run() {
                        animationView.playAnimation();
                    }
                });
            }
        }
    };

    @Override
    public void setTitle(int titleId) {
        // The string is resolved from the application's resources, not from the dialog's context.
        setTitleText(MakeupApplication.getCurrentApplication().getResources().getString(titleId));
    }

    @Override
    public void show() {
        try {
            if (!isShowing()) {
                super.show();
            }
        } catch (Throwable e) {
            Debug.printThrowable(e);
        }
    }
}
