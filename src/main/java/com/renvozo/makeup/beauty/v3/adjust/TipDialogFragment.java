package com.renvozo.makeup.beauty.v3.adjust;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renvozo.makeup.R;
import com.renvozo.makeup.beauty.common.tips.HelpDialogIcons;

/**
 * The fine-tune help: the before and after pictures of moving the points; a tap closes it.
 */
public class TipDialogFragment extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.BeautyCommonDialog);
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.HORIZONTAL);
        ImageView before = new ImageView(getActivity());
        before.setImageResource(HelpDialogIcons.getInstance().getAdjustBeforeIcon());
        ImageView after = new ImageView(getActivity());
        after.setImageResource(HelpDialogIcons.getInstance().getAdjustAfterIcon());
        root.addView(before);
        root.addView(after);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
}
