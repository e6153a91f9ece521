package com.renvozo.makeup.widget.dialog;

import android.content.Context;

/**
 * The loading dialog: the Lottie progress dialog made by {@link SafeDialog.SafeDialogBuilder}.
 */
public final class LoadingDialog {

    private LoadingDialog() {
    }

    public static class Builder extends SafeDialog.SafeDialogBuilder {
        public Builder(Context context) {
            super(context);
        }
    }
}
