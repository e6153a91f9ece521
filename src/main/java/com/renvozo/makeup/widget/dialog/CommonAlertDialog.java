package com.renvozo.makeup.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renvozo.makeup.R;
import com.renvozo.makeupcore.dialog.ShowingDialog;

/**
 * The app's alert: an optional icon or image, title, subtitle, message, description or a list of
 * items, and up to three buttons. Made through {@link Builder}.
 */
public class CommonAlertDialog extends ShowingDialog {

    private OnConfirmListener confirmListener;

    public CommonAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Called after the positive button's own listener.
     */
    public void setOnConfirmListener(OnConfirmListener listener) {
        this.confirmListener = listener;
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public interface OnConfirmListener {
        void onConfirm();
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    public interface ItemClickListener {
        void onItemClick(int which, boolean isChecked);
    }

    public static class Builder {
        private final Context context;
        private int iconRes;
        private String imageUrl;
        private String title;
        private String subtitle;
        private String message;
        private String description;
        private int messageColor;
        private float messageTextSize;
        private String[] items;
        private ItemClickListener itemClickListener;
        private String positiveText;
        private String negativeText;
        private String neutralText;
        private int neutralColor;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnClickListener neutralListener;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        private OnDismissListener dismissListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setIcon(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public Builder setIconRes(int iconRes) {
            return setIcon(iconRes);
        }

        public Builder setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public Builder setTitle(int titleRes) {
            return setTitle(context.getString(titleRes));
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTitleRes(int titleRes) {
            return setTitle(titleRes);
        }

        public Builder setTitleText(String title) {
            return setTitle(title);
        }

        public Builder setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public Builder setMessage(int messageRes) {
            return setMessage(context.getString(messageRes));
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessageRes(int messageRes) {
            return setMessage(messageRes);
        }

        public Builder setMessageText(String message) {
            return setMessage(message);
        }

        public Builder setMessageColor(int color) {
            this.messageColor = color;
            return this;
        }

        /** Size in sp. */
        public Builder setMessageTextSize(float size) {
            this.messageTextSize = size;
            return this;
        }

        public Builder setTextSize(float size) {
            return setMessageTextSize(size);
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setItems(String[] items, ItemClickListener listener) {
            this.items = items;
            this.itemClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(int textRes, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getString(textRes), listener);
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textRes, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getString(textRes), listener);
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setNeutralButton(int textRes, DialogInterface.OnClickListener listener) {
            return setNeutralButton(context.getString(textRes), listener);
        }

        public Builder setNeutralButton(String text, DialogInterface.OnClickListener listener) {
            this.neutralText = text;
            this.neutralListener = listener;
            return this;
        }

        public Builder setNeutralButtonColor(int color) {
            this.neutralColor = color;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setOnDismissListener(OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        private static void showText(View root, int id, String text) {
            TextView view = (TextView) root.findViewById(id);
            if (TextUtils.isEmpty(text)) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
                view.setText(text);
            }
        }

        /**
         * A button shows only when it has a text; a click runs its listener, then dismisses.
         */
        private boolean bindButton(final CommonAlertDialog dialog, View root, int id, String text,
                                   final DialogInterface.OnClickListener listener, final int which) {
            Button button = (Button) root.findViewById(id);
            if (text == null) {
                button.setVisibility(View.GONE);
                return false;
            }
            button.setVisibility(View.VISIBLE);
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                    if (which == DialogInterface.BUTTON_POSITIVE && dialog.confirmListener != null) {
                        dialog.confirmListener.onConfirm();
                    }
                    dialog.dismiss();
                }
            });
            return true;
        }

        public CommonAlertDialog create() {
            final CommonAlertDialog dialog = new CommonAlertDialog(context, R.style.MDDialog_Compat_Alert);
            View root = LayoutInflater.from(context).inflate(R.layout.dialog_common_alert, null);

            ImageView icon = (ImageView) root.findViewById(R.id.dialog_icon);
            if (iconRes != 0) {
                icon.setImageResource(iconRes);
            } else if (!TextUtils.isEmpty(imageUrl)) {
                ImageLoader.getInstance().displayImage(imageUrl, icon);
            } else {
                icon.setVisibility(View.GONE);
            }
            showText(root, R.id.dialog_title, title);
            showText(root, R.id.dialog_subtitle, subtitle);
            showText(root, R.id.dialog_message, message);
            showText(root, R.id.dialog_description, description);
            TextView messageView = (TextView) root.findViewById(R.id.dialog_message);
            if (messageColor != 0) {
                messageView.setTextColor(messageColor);
            }
            if (messageTextSize > 0) {
                messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, messageTextSize);
            }

            LinearLayout itemsLayout = (LinearLayout) root.findViewById(R.id.dialog_items);
            if (items != null && items.length > 0) {
                int itemHeight = context.getResources().getDimensionPixelOffset(R.dimen.md_dialog_button_height);
                for (int i = 0; i < items.length; i++) {
                    final int which = i;
                    Button item = (Button) LayoutInflater.from(context).inflate(R.layout.dialog_common_flat_btn, null);
                    item.setText(items[i]);
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (itemClickListener != null) {
                                itemClickListener.onItemClick(which, false);
                            }
                            // An item is the user's choice, not a back-out: the dialog closes without its dismiss listener.
                            dialog.setOnDismissListener(null);
                            dialog.dismiss();
                        }
                    });
                    itemsLayout.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
                }
            } else {
                itemsLayout.setVisibility(View.GONE);
            }

            boolean hasButton = bindButton(dialog, root, R.id.btn_positive, positiveText, positiveListener,
                    DialogInterface.BUTTON_POSITIVE);
            hasButton |= bindButton(dialog, root, R.id.btn_negative, negativeText, negativeListener,
                    DialogInterface.BUTTON_NEGATIVE);
            hasButton |= bindButton(dialog, root, R.id.btn_neutral, neutralText, neutralListener,
                    DialogInterface.BUTTON_NEUTRAL);
            if (neutralColor != 0) {
                ((Button) root.findViewById(R.id.btn_neutral)).setTextColor(neutralColor);
            }
            if (!hasButton) {
                root.findViewById(R.id.btn_panel_bbl).setVisibility(View.GONE);
            }

            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable && canceledOnTouchOutside);
            if (dismissListener != null) {
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        dismissListener.onDismiss();
                    }
                });
            }
            dialog.setContentView(root);
            return dialog;
        }
    }
}
