/*
 * Shows a message dialog whose single OK button dismisses it, and returns that dialog. When the
 * activity is null or finishing, it shows nothing and returns null, so callers must check the
 * result.
 */
package com.renvozo.makeup.share.util;

import android.app.Activity;
import android.content.DialogInterface;

import com.renvozo.makeup.R;
import com.renvozo.makeup.widget.dialog.CommonAlertDialog;

public class ShareAlertDialogs {

    public static CommonAlertDialog showAlertDialog(Activity activity, String msg) {
        CommonAlertDialog dialog = null;
        if (activity != null && !activity.isFinishing()) {
            dialog = new CommonAlertDialog.Builder(activity).setMessage(msg)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
            dialog.show();
        }
        return dialog;
    }
}
