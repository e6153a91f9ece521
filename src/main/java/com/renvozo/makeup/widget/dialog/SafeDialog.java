/*
 * Dialog whose show and dismiss act only when the showing state would change, catching any
 * Throwable. It comes with a builder that produces a translucent Lottie loading dialog with an
 * optional message. create places the dialog a third of the way down the screen, raised by 45 dp,
 * and buildDialog accepts other offsets. The builder keeps the last inflated animation view in a
 * field, and its composition listener starts playback on that view.
 */
package com.renvozo.makeup.widget.dialog;

import android.app.Dialog;
import android.content.Context;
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

public class SafeDialog extends Dialog {

    public SafeDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void dismiss() {
        try {
            if (isShowing()) {
                super.dismiss();
            }
        } catch (Throwable e) {
            Debug.printThrowable(e);
        }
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

    public static class SafeDialogBuilder {

        private Context context;
        private String message;
        public LottieAnimationView animationView;
        private boolean cancelable = true;
        /**
         * canceledOnTouchOutside defaults to false while cancelable defaults to true. Without the
         * setters, the dialog closes on back but not on an outside tap.
         */
        private boolean canceledOnTouchOutside;

        public SafeDialogBuilder(Context context) {
            this.context = context;
        }

        /**
         * The result of getText is cast, so the resource must come back as a plain String rather
         * than as styled text.
         */
        public SafeDialogBuilder setMessage(int resId) {
            this.message = (String) this.context.getText(resId);
            return this;
        }

        public SafeDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public SafeDialogBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        /**
         * Passes a type of 2 and shifts the dialog up by 45 dp; buildDialog shows how the offset
         * is applied.
         */
        public SafeDialog create() {
            return buildDialog(2, ScreenUtil.dpToPx(45.0F));
        }

        public SafeDialog buildDialog(int type, int y) {
            int dy = y;
            final SafeDialog safeDialog;
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            safeDialog = new SafeDialog(this.context, R.style.MDDialog_Translucent);
            safeDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            safeDialog.setCancelable(cancelable);
            View dialogView = inflater.inflate(R.layout.dialog_progress, null);
            // animationView is stored on the builder because compositionListener is a builder
            // field and needs the view when the composition arrives. Building a second dialog from
            // the same builder replaces it.
            animationView = (LottieAnimationView) dialogView.findViewById(R.id.progeress);
            LottieComposition.Factory.fromAssetFileName(this.context, "common_loading.json", compositionListener);
            // A null or empty message hides the title view entirely.
            if (!TextUtils.isEmpty(this.message)) {
                TextView textView = (TextView) dialogView.findViewById(R.id.title);
                textView.setText(this.message);
            } else {
                dialogView.findViewById(R.id.title).setVisibility(View.GONE);
            }
            safeDialog.setContentView(dialogView);
            WindowManager.LayoutParams params = ((Dialog) safeDialog).getWindow().getAttributes();
            // A dimAmount of 0 together with FLAG_DIM_BEHIND leaves the background undimmed.
            params.dimAmount = 0.0F;
            // With TOP gravity, y is measured from the top edge. On a 1920 px screen with dy=135,
            // the window sits 640-135=505 px down. A dy larger than a third of the screen height
            // gives a negative offset.
            params.y = ScreenUtil.getScreenHeight() / 3 - dy;
            safeDialog.getWindow().setAttributes(params);
            safeDialog.getWindow().setGravity(Gravity.TOP);
            safeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            return safeDialog;
        }

        OnCompositionLoadedListener compositionListener = new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(@Nullable LottieComposition composition) {
                if (animationView != null) {
                    animationView.setComposition(composition);
                    // Playback is posted so that it runs on a later pass of the view's message
                    // queue, after setComposition.
                    animationView.post(new Runnable() {
                        @Override
                        public void run() {
                            animationView.playAnimation();
                        }
                    });
                }
            }
        };

        public SafeDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }
    }
}
