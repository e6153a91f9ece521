/*
 * Builds a translucent alert dialog for permission prompts, with a title, a subtitle, an optional
 * list of PermissionBean rows shown through PermissionListAdapter, and up to three buttons. The
 * builder stores its settings through chained setters. create inflates the layout, hides each
 * section and button that has nothing set, wires button clicks to the stored listeners and returns
 * the dialog without showing it. The nested CheckableAdapter tracks no checked rows, one, or
 * several for string items, and reports taps through OnItemCheckListener. show wraps the
 * superclass call so that a failure is printed rather than thrown.
 */
package com.renvozo.makeup.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renvozo.makeup.R;
import com.renvozo.makeup.startup.bean.PermissionBean;
import com.renvozo.makeup.startup.widget.PermissionListAdapter;
import com.renvozo.makeupcore.adapter.BindingRecyclerAdapter;
import com.renvozo.makeupcore.adapter.ViewHelper;
import com.renvozo.makeupcore.dialog.ShowingDialog;
import com.renvozo.makeupcore.widget.recyclerview.decoration.DividerItemDecoration;
import com.renvozo.makeupcore.widget.recyclerview.layoutmanager.MTLinearLayoutManager;

import java.util.Arrays;
import java.util.List;

public class PermissionAlertDialog extends ShowingDialog {

    public PermissionAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public static class PermissionAlertDialogBuilder {

        private Context context;
        private String title;
        private String subtitle;
        private String positiveText;
        private String negativeText;
        private String neutralText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;

        /**
         * A color of 0 means unset and keeps the layout's own text color. A fully transparent
         * color therefore cannot be applied.
         */
        private int positiveTextColor;
        private int negativeTextColor;
        private int neutralTextColor;
        private DialogInterface.OnClickListener neutralListener;

        private View customView;
        private BindingRecyclerAdapter adapter;
        private RecyclerView recyclerView;
        /**
         * checkType and checkedIndex seed CheckableAdapter. A checkedIndex of -1 means no row
         * starts checked.
         */
        private CheckType checkType = CheckType.NONE;
        private int checkedIndex = -1;
        private String[] itemTexts;
        private OnItemCheckListener checkListener;
        /**
         * Each of these flags decides whether its button closes the dialog after the button's
         * listener runs. All default to true.
         */
        private boolean positiveDismisses = true;
        private boolean negativeDismisses = true;
        private boolean neutralDismisses = true;
        private List<PermissionBean> items;

        public PermissionAlertDialogBuilder(Context context) {
            this.context = context;
        }

        /**
         * Fills the title, the subtitle and the permission list, hiding each one that is empty.
         * hasContent is set only by the title and the subtitle, so when both are empty
         * main_content_ll is hidden whatever items holds.
         */
        private void bindContent(View view) {
            boolean hasContent = false;
            if (!TextUtils.isEmpty(title)) {
                TextView textView = (TextView) view.findViewById(R.id.title);
                textView.setText(title);
                hasContent = true;
            } else {
                view.findViewById(R.id.title).setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(subtitle)) {
                TextView textView = (TextView) view.findViewById(R.id.subtitle);
                textView.setText(subtitle);
                hasContent = true;
            } else {
                view.findViewById(R.id.subtitle).setVisibility(View.GONE);
            }

            if (items != null && items.size() > 0) {
                RecyclerView recycleView = (RecyclerView) view.findViewById(R.id.recycle_permission_list);
                recycleView.setVisibility(View.VISIBLE);
                recycleView.setHasFixedSize(true);
                MTLinearLayoutManager layoutManager = new MTLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                recycleView.setLayoutManager(layoutManager);
                recycleView.setAdapter(new PermissionListAdapter(items));
            } else {
                view.findViewById(R.id.recycle_permission_list).setVisibility(View.GONE);
            }

            if (!hasContent) {
                view.findViewById(R.id.main_content_ll).setVisibility(View.GONE);
            }

        }

        /**
         * A button is shown whenever its text is non-null, even if that text is empty. A click
         * first calls the listener with the dialog and the matching DialogInterface button
         * constant, then closes the dialog if the button's flag allows it. The negative button
         * closes through cancel, so any cancel listener on the dialog also fires, while positive
         * and neutral use dismiss. If none of the three has text, the whole button panel is
         * hidden.
         */
        private void bindButtons(final PermissionAlertDialog dialog, View view) {
            boolean hasButton = false;
            if (positiveText != null) {
                hasButton = true;
                Button button = (Button) view.findViewById(R.id.btn_positive);
                button.setText(positiveText);
                if (positiveTextColor != 0) {
                    button.setTextColor(positiveTextColor);
                }
                view.findViewById(R.id.btn_positive).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (positiveListener != null) {
                            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                        if (positiveDismisses) {
                            dialog.dismiss();
                        }
                    }
                });
            } else {
                view.findViewById(R.id.btn_positive).setVisibility(View.GONE);
            }

            if (negativeText != null) {
                hasButton = true;
                Button button = (Button) view.findViewById(R.id.btn_negative);
                button.setText(negativeText);
                if (negativeTextColor != 0) {
                    button.setTextColor(negativeTextColor);
                }
                view.findViewById(R.id.btn_negative).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (negativeListener != null) {
                            negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                        if (negativeDismisses) {
                            dialog.cancel();
                        }
                    }
                });
            } else {
                view.findViewById(R.id.btn_negative).setVisibility(View.GONE);
            }

            if (neutralText != null) {
                hasButton = true;
                Button button = (Button) view.findViewById(R.id.btn_neutral);
                button.setText(neutralText);
                if (neutralTextColor != 0) {
                    button.setTextColor(neutralTextColor);
                }
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (neutralListener != null) {
                            neutralListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
                        }
                        if (neutralDismisses) {
                            dialog.dismiss();
                        }
                    }
                });
            } else {
                view.findViewById(R.id.btn_neutral).setVisibility(View.GONE);
            }

            if (!hasButton) {
                view.findViewById(R.id.btn_panel_bbl).setVisibility(View.GONE);
            }
        }

        /**
         * getText returns a CharSequence. The cast holds only when the resource has no styling,
         * because styled text comes back as a Spanned type.
         */
        public PermissionAlertDialogBuilder setTitle(int titleRes) {
            this.title = (String) this.context.getText(titleRes);
            return this;
        }

        public PermissionAlertDialogBuilder setSubtitle(int titleRes) {
            this.subtitle = (String) this.context.getText(titleRes);
            return this;
        }

        /**
         * These convenience overloads resolve the resource and default to dismissing on click. All
         * of them end in the String version, which only records the values for bindButtons.
         */
        public PermissionAlertDialogBuilder setPositiveButton(int textRes, DialogInterface.OnClickListener listener) {
            return setPositiveButton(textRes, listener, true);
        }

        public PermissionAlertDialogBuilder setPositiveButton(int textRes, DialogInterface.OnClickListener listener, boolean dismiss) {
            return setPositiveButton(this.context.getString(textRes), listener, dismiss);
        }

        public PermissionAlertDialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener, boolean dismiss) {
            this.positiveText = text;
            this.positiveListener = listener;
            this.positiveDismisses = dismiss;
            return this;
        }

        public PermissionAlertDialogBuilder setItems(List<PermissionBean> items) {
            this.items = items;
            return this;
        }

        public PermissionAlertDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public PermissionAlertDialogBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        /**
         * Does anything only when an adapter or a non-empty itemTexts exists, and then builds a
         * vertical RecyclerView into customView. Rows get dividers only in NONE mode. Without an
         * adapter, a CheckableAdapter is made from itemTexts. A supplied adapter instead gets a
         * click listener that reports each position to checkListener with checked set to false.
         */
        public void initList() {
            if (this.adapter != null || (this.itemTexts != null && this.itemTexts.length > 0)) {
                this.recyclerView = new RecyclerView(this.context);

                this.recyclerView.setHasFixedSize(true);
                this.recyclerView.setLayoutManager(new LinearLayoutManager(this.context,
                        LinearLayoutManager.VERTICAL, false));

                if (this.checkType == CheckType.NONE) {
                    RecyclerView.ItemDecoration decoration = new DividerItemDecoration(this.context, 1);
                    ((DividerItemDecoration) decoration).setDrawable(this.context.getResources().getDrawable(R.drawable.album_bucket_item_divider));
                    this.recyclerView.addItemDecoration(decoration);
                }


                if (this.adapter == null) {
                    this.adapter = new CheckableAdapter(Arrays.asList(this.itemTexts));
                } else {
                    adapter.setOnItemClickListener(new BindingRecyclerAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int pos) {
                            if (checkListener != null) {
                                checkListener.onItemChecked(pos, false);
                            }
                        }
                    });
                }
                this.recyclerView.setAdapter(this.adapter);
                this.customView = this.recyclerView;
            }
        }

        /**
         * The dialog instance is created first so that the button listeners bound later can
         * capture it.
         */
        public PermissionAlertDialog create() {
            final PermissionAlertDialog dialog = new PermissionAlertDialog(this.context, R.style.MDDialog_Translucent);

            LayoutInflater inflater = LayoutInflater.from(this.context);
            View view = inflater.inflate(R.layout.dialog_permission_alert, null);
            bindContent(view);

            initList();

            bindButtons(dialog, view);
            dialog.setCancelable(cancelable);
            // Cancelling on an outside touch is allowed only when the dialog is cancelable. For
            // example, cancelable=false with canceledOnTouchOutside=true yields false.
            dialog.setCanceledOnTouchOutside(cancelable && canceledOnTouchOutside);
            dialog.setContentView(view);
            return dialog;
        }

        /**
         * Keeps each row's check state in checkedStates, keyed by position. The array exists only
         * for SINGLE and MULTI, so in NONE mode setChecked does nothing and isChecked returns
         * false.
         */
        private class CheckableAdapter extends BindingRecyclerAdapter<String> {
            private SparseBooleanArray checkedStates;

            public CheckableAdapter(List<String> items) {
                super(items);

                // Every position gets an entry, which is true only at checkedIndex. With three
                // items and a checkedIndex of 1 the states are {0:false, 1:true, 2:false}.
                if (checkType != CheckType.NONE) {
                    checkedStates = new SparseBooleanArray(items.size());

                    for (int i = 0; i < items.size(); i++) {
                        checkedStates.put(i, checkedIndex == i);
                    }
                }

                this.setOnItemClickListener(new BindingRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int pos) {
                        // In SINGLE mode, tapping an unchecked row unchecks and redraws the old
                        // checkedIndex row, then checks and redraws the tapped one. Tapping the
                        // row that is already checked changes nothing, and both cases report true.
                        // MULTI toggles the tapped row and reports its new state. NONE reports
                        // false.
                        boolean newChecked = false;
                        if (checkType != CheckType.NONE) {
                            if (checkType == CheckType.SINGLE) {
                                if (!isChecked(pos)) {
                                    setChecked(checkedIndex, false);
                                    notifyItemChanged(checkedIndex);

                                    checkedIndex = pos;
                                    setChecked(pos, true);
                                    notifyItemChanged(pos);
                                }
                                newChecked = true;
                            } else {
                                newChecked = !isChecked(pos);
                                setChecked(pos, newChecked);
                                notifyItemChanged(pos);
                            }
                        }

                        if (checkListener != null) {
                            checkListener.onItemChecked(pos, newChecked);
                        }
                    }
                });
            }

            @Override
            public int getLayoutId(int viewType) {
                return R.layout.dialog_item;
            }

            public void setChecked(int pos, boolean newValue) {
                if (checkedStates != null) {
                    checkedStates.put(pos, newValue);
                }
            }

            @Override
            public void bindView(ViewHelper helper, int pos, String item) {
                TextView textView = helper.getTextView(R.id.dialog_item_tv);
                textView.setText(item);

                CheckBox checkBox = (CheckBox) helper.findView(R.id.dialog_item_cb);
                if (checkType == CheckType.NONE) {
                    checkBox.setVisibility(View.GONE);
                    textView.setGravity(Gravity.CENTER);
                } else {
                    checkBox.setVisibility(View.VISIBLE);
                    checkBox.setChecked(isChecked(pos));
                }
            }

            /**
             * valueAt reads by storage index, not by key. It matches the position while the keys
             * are exactly 0 to n-1, as the constructor fills them.
             */
            public boolean isChecked(int pos) {
                if (checkedStates != null) {
                    return checkedStates.valueAt(pos);
                }
                return false;
            }
        }

    }

    /**
     * NONE shows plain rows, SINGLE keeps one row checked, and MULTI lets each row be toggled on
     * its own.
     */
    public static enum CheckType {
        NONE,
        SINGLE,
        MULTI
    }

    /**
     * pos is the tapped row, and checked is its state after the tap, or false where no state is
     * tracked.
     */
    public static interface OnItemCheckListener {
        public void onItemChecked(int pos, boolean checked);
    }

}
