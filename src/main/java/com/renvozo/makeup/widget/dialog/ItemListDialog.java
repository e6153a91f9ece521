/*
 * Builds a dialog that lists one flat button per string inside a scroll view. The scroll view's
 * height is capped so that at most four and a half rows show. When a listener is set, each button
 * dismisses the dialog and then reports its own index. The builder collects the items and the
 * listener, and create inflates the layout and returns the dialog without showing it.
 */
package com.renvozo.makeup.widget.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.renvozo.makeup.R;
import com.renvozo.makeupcore.dialog.ShowingDialog;

public class ItemListDialog extends ShowingDialog {

    public ItemListDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class ItemListDialogBuilder {

        private Context context;
        private String[] items;
        private OnItemClickListener itemClickListener;
        /**
         * These flags have no setters in this builder, so create applies their default of true.
         */
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;

        // 最多显示 4 项（下边露出半项）
        private final int maxVisibleItems = 4;

        public ItemListDialogBuilder(Context context) {
            this.context = context;
        }

        public ItemListDialogBuilder setOnItemClickListener(OnItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
            return this;
        }

        public ItemListDialogBuilder setItems(String[] items) {
            this.items = items;
            return this;
        }

        public ItemListDialog create() {
            final ItemListDialog dialog = new ItemListDialog(this.context, R.style.MDDialog_Compat_Alert);

            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View view = inflater.inflate(R.layout.dialog_permission_items, null);

            // With null items the inflated scroll view and list are left untouched, which gives a
            // dialog with no buttons.
            if (items != null) {
                int itemHeight = context.getResources().getDimensionPixelOffset(R.dimen.md_dialog_button_height);
                ScrollView scrollView = (ScrollView) view.findViewById(R.id.scrollview_item);
                // With up to four items the scroll view wraps its content. Beyond that its height
                // is fixed at itemHeight × 4.5, truncated to an int, so half of the fifth row
                // shows. For an itemHeight of 48 px that is 216 px.
                if (items.length <= maxVisibleItems) {
                    scrollView.setLayoutParams(new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    ));
                } else {
                    scrollView.setLayoutParams(new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            (int) (itemHeight * (maxVisibleItems + 0.5))
                    ));
                }

                LinearLayout llayoutItem = (LinearLayout) view.findViewById(R.id.llayout_item);
                for (int i = 0; i < items.length; i++) {
                    String text = items[i];
                    Button button = (Button) LayoutInflater.from(context).inflate(R.layout.dialog_common_flat_btn, null);
                    button.setLayoutParams(new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            itemHeight
                    ));

                    button.setText(text);
                    if (itemClickListener != null) {
                        // The index is copied into a final local so that each anonymous listener
                        // captures its own position and not the loop variable.
                        final int position = i;

                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The dialog is dismissed before the callback runs.
                                dialog.dismiss();
                                itemClickListener.onItemClick(position);
                            }
                        });
                    }
                    llayoutItem.addView(button);
                }
            }

            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setContentView(view);
            return dialog;
        }

        /**
         * Receives the zero-based index, into the items array, of the tapped button.
         */
        public interface OnItemClickListener {
            public void onItemClick(int position);
        }
    }

}
