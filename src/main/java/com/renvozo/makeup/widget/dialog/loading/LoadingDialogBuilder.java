package com.renvozo.makeup.widget.dialog.loading;

import android.content.Context;

import com.renvozo.makeup.widget.dialog.SafeDialog;

/**
 * Builds the loading dialog: the Lottie progress dialog of {@link SafeDialog.SafeDialogBuilder}.
 */
public class LoadingDialogBuilder extends SafeDialog.SafeDialogBuilder {
    public LoadingDialogBuilder(Context context) {
        super(context);
    }
}
