/*
 * Builds a popup dialog with a close control and a single confirm button. The button's look
 * switches between an image style and a text style according to NetworkUtil.shouldUseImageButton.
 * The Builder stores the button label, click listener and outside-touch flag. create inflates the
 * layout, sizes the window and wires the button, which always dismisses the dialog after calling
 * the listener.
 */
package com.renvozo.makeup.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.renvozo.library.util.net.NetworkUtil;
import com.renvozo.library.util.device.ScreenUtil;
import com.renvozo.makeup.R;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeupcore.widget.CommonCloseLinerLayout;

public class RecommendDialog extends Dialog {

    public RecommendDialog(Context context, int theme) {
        super(context, theme);
    }


    /**
     * Holds options until create, and then reads them once. Later setter calls do not affect a
     * dialog already created.
     */
    public static class Builder {
        private DialogInterface.OnClickListener positiveListener;
        private Context context;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        private String positiveText;
        private float textSize = 0.0f;

        public Builder(Context context) {
            this.context = context;
        }


        /**
         * In image-button mode the label becomes an empty string rather than null, so the button
         * stays visible and clickable with no text.
         */
        public Builder setPositiveButton(int positiveText, DialogInterface.OnClickListener listener) {
        	if (NetworkUtil.shouldUseImageButton()) {
        		this.positiveText = "";
			} else {
				this.positiveText = (String) context.getText(positiveText);
			}
            this.positiveListener = listener;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean isCanceledOnTouchOutside) {
            this.canceledOnTouchOutside = isCanceledOnTouchOutside;
            return this;
        }


        /**
         * Create the custom dialog
         *
         */
        public RecommendDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final RecommendDialog dialog = new RecommendDialog(context, R.style.MDDialog_Translucent);
            View layout = inflater.inflate(R.layout.dialog_meiyan_recommend, null);
            final Button btn = (Button) layout.findViewById(R.id.btn_positive);
            CommonCloseLinerLayout commonCloseLinerLayout = (CommonCloseLinerLayout)layout.findViewById(R.id.common_dialog_close_ll);
            // The dialog is captured final and never null here. Calling cancel after dismiss also
            // lets cancel listeners run.
            commonCloseLinerLayout.setOnCloseListener(new CommonCloseLinerLayout.OnCloseListener(){
				@Override
				public void onClose() {
					if (dialog != null) {
						dialog.dismiss();
						dialog.cancel();
					}
				}});
            Window window = dialog.getWindow();
			window.setWindowAnimations(R.style.MakeupDialogWindowAnim);
			WindowManager.LayoutParams lp = window.getAttributes();
			// Sets the window to 295 x 437 dp. The content view below is separately given a width
			// of 280 dp.
			lp.width = ScreenUtil.dp2px(295f);
			lp.height = ScreenUtil.dp2px(437f);
			window.setAttributes(lp);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);

            // Sets a default label and background. A non-null positiveText below overwrites the
            // label, including with the empty string in image mode.
            if (NetworkUtil.shouldUseImageButton()) {
                btn.setText("");
                btn.setBackgroundResource(R.drawable.go_meiyan_dialog_btn_sel);
            } else {
				btn.setBackgroundResource(R.drawable.shape_rect_round_ff489e_select);
                btn.setText(MakeupApplication.getCurrentApplication().getString(R.string.start_now));
            }

            // set the confirm button
            if (positiveText != null) {
                btn.setText(positiveText);
                if (textSize != 0.0f) {
                    btn.setTextSize(textSize);
                }
                layout.findViewById(R.id.btn_positive).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (positiveListener != null) {
                            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                        dialog.dismiss();
                    }
                });
            } else {
                // if no confirm button just set the visibility to GONE
                layout.findViewById(R.id.btn_positive).setVisibility(
                        View.GONE);
            }

            // cancelable has no setter and stays true. canceledOnTouchOutside defaults to true
            // unless changed through its setter.
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            // set the content view
            dialog.setContentView(layout, new ViewGroup.LayoutParams(new ViewGroup.LayoutParams(ScreenUtil
                    .dp2px(MakeupApplication.getCurrentApplication(), 280), ViewGroup.LayoutParams.WRAP_CONTENT)));
            return dialog;
        }
    }

}
