/*
 * Hosts a LottieProgressDialog inside a support DialogFragment. The optional title travels in the
 * arguments under "message_text". Every dismissal goes through dismissAllowingStateLoss, which
 * first removes any fragment tagged "CommonProgressDialogFragment" with a commit that tolerates
 * state loss, then dismisses, catching failures. onDestroyView repeats the removal, and onDismiss
 * forwards the event to dismissListener when one is set.
 */
package com.renvozo.makeup.widget.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.device.ScreenUtil;
import com.renvozo.makeup.R;

public class ProgressDialogFragment extends DialogFragment {
    private boolean cancelable = true;
    /**
     * Defaults to false and is passed to the dialog in onCreateDialog.
     */
    private boolean canceledOnTouchOutside = false;
    TextView titleView;
    private OnDialogDismissListener dismissListener;

    /**
     * An empty Bundle is set so that getArguments is non-null and the dialog shows no title.
     */
    public static ProgressDialogFragment newInstance() {
        ProgressDialogFragment progressDialog = new ProgressDialogFragment();
        progressDialog.setArguments(new Bundle());
        return progressDialog;
    }

    public static ProgressDialogFragment newInstance(String title) {
        ProgressDialogFragment progressDialog = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putString("message_text", title);
        progressDialog.setArguments(args);
        return progressDialog;
    }

    /**
     * Looks the fragment up by tag, so it finds this dialog only if the dialog was added under
     * "CommonProgressDialogFragment". commitAllowingStateLoss lets the removal go through even
     * after the activity has saved its state. Any exception is logged instead of thrown.
     */
    private void removeFragment() {
        try {
            FragmentManager manager = getFragmentManager();
            if (manager != null) {
                FragmentTransaction ft = manager.beginTransaction();
                if (ft != null) {
                    Fragment prev = manager.findFragmentByTag("CommonProgressDialogFragment");
                    if (prev != null) {
                        ft.remove(prev).commitAllowingStateLoss();
                    }
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            Debug.printThrowable(e);
        }
    }

    /**
     * A plain dismiss is routed to the state-loss variant, so dismissing after the activity has
     * saved its state does not throw.
     */
    @Override
    public void dismiss() {
        dismissAllowingStateLoss();
    }

    @Override
    public void dismissAllowingStateLoss() {
        removeFragment();
        // A detached fragment is not asked to dismiss, though removeFragment has already run in
        // either case.
        if (!isDetached()) {
            try {
                super.dismissAllowingStateLoss();
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
                Debug.printThrowable(e);
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String message = null;
        Bundle bundle = getArguments();

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.dialog_progress, null);
        LottieProgressDialog progressDialog = new LottieProgressDialog(getActivity());
        progressDialog.setCanceledOnTouchOutside(this.canceledOnTouchOutside);

        // The window is placed with TOP gravity, y set to a third of the screen height, and a dim
        // amount of zero.
        WindowManager.LayoutParams params = progressDialog.getWindow().getAttributes();
        params.dimAmount = 0.0F;
        params.y = ScreenUtil.getScreenHeight() / 3;
        progressDialog.getWindow().setAttributes(params);
        progressDialog.getWindow().setGravity(Gravity.TOP);
        progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        titleView = (TextView) view.findViewById(R.id.title);
        if (bundle != null) {
            // The dialog's cancelable flag changes only when the arguments carry a "cancelable"
            // key, which neither newInstance factory adds.
            if (bundle.containsKey("cancelable")) {
                progressDialog.setCancelable(bundle.getBoolean("cancelable"));
            }
            message = bundle.getString("message_text");
        }
        if (message == null) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(message);
        }
        // The dialog inflates its own layout in onCreate; the title reaches it from here.
        progressDialog.setTitleText(message);

        return progressDialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removal also runs when the view is torn down, so the tagged fragment is removed even
        // when dismissal did not come through dismiss.
        removeFragment();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The superclass runs first so that the fragment finishes its own dismiss handling before
        // the listener is told.
        super.onDismiss(dialog);
        if (this.dismissListener != null) {
            this.dismissListener.onDialogDismissed(dialog);
        }
    }

    public static interface OnDialogDismissListener {
        void onDialogDismissed(DialogInterface dialogInterface);
    }
}
