/*
 * Builds an input dialog with a text field and optional confirm and cancel buttons. The Builder
 * collects each button's label, listener and close flag, plus a callback that receives the typed
 * text. create inflates the layout, stores the text field, and wires or hides each button
 * depending on whether its label was set. show catches and prints any exception instead of letting
 * it propagate.
 */
package com.renvozo.makeup.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renvozo.makeup.R;
import com.renvozo.makeupcore.dialog.ShowingDialog;

public class UploadAlertDialog extends ShowingDialog {

    public UploadAlertDialog(Context context, int theme) {
        super(context, theme);
    }
    
    /**
     * Exceptions from the base show are printed, so a caller cannot tell whether the dialog
     * actually appeared.
     */
    @Override
    public void show() {
    	try {
		    super.show();
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
    }

    
    public static class Builder {
        private String positiveText, negativeText;
        private int positiveTextColor, negativeTextColor;
        private DialogInterface.OnClickListener positiveListener, negativeListener;
        private InputConfirmListener inputCallback;
        private Context context;
        /**
         * When false, a positive click runs its callbacks but leaves the dialog open.
         */
        private boolean positiveCancelable = true;
        /**
         * When false, a negative click runs its listener but does not cancel.
         */
        private boolean dismissOnNegative = true;
        private float textSize = 0.0f;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;

        public Builder(Context context) {
            this.context = context;
        }
        
        /**
         * Assigned on each create and read when the positive button is clicked, so the callback
         * gets whatever text is in the field at that moment.
         */
        private EditText contentInput;

        public Builder setPositiveButton(int positiveText, DialogInterface.OnClickListener listener) {
            return setPositiveButton(positiveText, listener, true);
        }

        /**
         * The resource id is resolved through the builder's context immediately, not at create
         * time.
         */
        public Builder setPositiveButton(int positiveText, DialogInterface.OnClickListener listener, boolean closeDialog) {
            return setPositiveButton(context.getString(positiveText), listener, closeDialog);
        }
        
        public Builder setInputCallback(InputConfirmListener inputCallback) {
            this.inputCallback = inputCallback;
            return this;
        }

        public Builder setPositiveButton(String positiveText, DialogInterface.OnClickListener listener,
                                         boolean closeDialog) {
            this.positiveText = positiveText;
            this.positiveListener = listener;
            this.positiveCancelable = closeDialog;
            return this;
        }

        /**
         * Create the custom dialog
         */
        public UploadAlertDialog create() {
            // instantiate the dialog with the custom Theme
            final UploadAlertDialog dialog = new UploadAlertDialog(context, R.style.MDDialog_Translucent);
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_upload_alert, null);
            contentInput = (EditText) layout.findViewById(R.id.et_dialog_upload_content);
            bindButtons(dialog, layout);

            dialog.setCancelable(cancelable);
            // Outside touches can cancel only when both flags are true. Neither flag has a setter,
            // so both keep their default of true.
            dialog.setCanceledOnTouchOutside(cancelable && canceledOnTouchOutside);
            dialog.setContentView(layout);
            return dialog;
        }

        public Builder setNegativeButton(int negativeText, DialogInterface.OnClickListener listener) {
            return setNegativeButton(negativeText, listener, true);
        }

        public Builder setNegativeButton(int negativeText, DialogInterface.OnClickListener listener, boolean closeDialog) {
            return setNegativeButton(context.getString(negativeText), listener, closeDialog);
        }

        public Builder setNegativeButton(String negativeText, DialogInterface.OnClickListener listener, boolean closeDialog) {
            this.negativeText = negativeText;
            this.negativeListener = listener;
            this.dismissOnNegative = closeDialog;
            return this;
        }

        /**
         * A zero textSize or color means the setter was never used, so the layout's own size and
         * color are kept.
         */
        private void bindButtons(final UploadAlertDialog dialog, View layout) {
            if (positiveText != null) {
                final Button positiveButton = (Button) layout.findViewById(R.id.btn_positive);
                positiveButton.setText(positiveText);
                if (textSize != 0.0f) {
                    positiveButton.setTextSize(textSize);
                }
                if (positiveTextColor != 0) {
                    positiveButton.setTextColor(positiveTextColor);
                }
                layout.findViewById(R.id.btn_positive).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The plain listener runs first, then the input callback receives the
                        // dialog and the typed text. With closeDialog false, the dialog stays open.
                        if (positiveListener != null) {
                            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                        if (inputCallback != null) {
                        	inputCallback.onConfirm(dialog, contentInput.getText().toString());
                        }
                        if (positiveCancelable) {
                            dialog.dismiss();
                        }
                    }
                });
            } else {
                // if no confirm button just set the visibility to GONE
                layout.findViewById(R.id.btn_positive).setVisibility(
                        View.GONE);
            }
            // A null negative label hides the button entirely. An empty string still shows it.
            if (negativeText != null) {
                Button negativeButton = (Button) layout.findViewById(R.id.btn_negative);
                negativeButton.setText(negativeText);
                if (textSize != 0.0f) {
                    negativeButton.setTextSize(textSize);
                }
                if (negativeTextColor != 0) {
                    negativeButton.setTextColor(negativeTextColor);
                }
                // set the cancel button
                layout.findViewById(R.id.btn_negative).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (negativeListener != null) {
                            negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                        // The negative button uses cancel while the positive one uses dismiss, so
                        // only this path triggers an OnCancelListener set on the dialog.
                        if (dismissOnNegative) {
                            dialog.cancel();
                        }
                    }
                });
            } else {
                // if no cancel button just set the visibility to GONE
                layout.findViewById(R.id.btn_negative).setVisibility(
                        View.GONE);
            }
        }
        
        /**
         * Receives the dialog and the field's text as a string, which may be empty but is never
         * null.
         */
        public interface InputConfirmListener {
        	
        	void onConfirm(UploadAlertDialog dialog, String content);
        	
        }
    }

}
