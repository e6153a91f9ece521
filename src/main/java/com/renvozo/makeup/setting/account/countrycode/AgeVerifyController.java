/*
 * Runs the age-verification flow. verifyAge shows a loading dialog, starts the account SDK login
 * and sends each login outcome to a main-thread Handler as a message code. For a returning user
 * the handler runs DateFetchTask and checks the stored birthday against the date it returns, then
 * reports accept or reject. A first login reports login success and posts LoginSuccessEvent,
 * errors show a network toast, and a cancel only closes the dialog. Each verifyAge call overwrites
 * the birthday and listener fields that the handler and dialogs share.
 */
package com.renvozo.makeup.setting.account.countrycode;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeup.R;
import com.renvozo.makeup.setting.account.event.LoginSuccessEvent;
import com.renvozo.makeup.widget.dialog.CommonAlertDialog;
import com.renvozo.makeup.widget.dialog.SafeDialog;
import com.renvozo.makeupcore.widget.toast.ToastHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.Date;

public class AgeVerifyController {
    private Context context;
    private String birthday;
    private VerifyListener listener;
    private Dialog loadingDialog;
    private CommonAlertDialog alertDialog;
    private String alertMessage;
    /**
     * Bound to the main looper, so login outcomes update dialogs on the UI thread. The codes are 0
     * for a returning login, 1 for a first login, 2 for an exception or failure and 3 for a
     * cancel.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message closes the loading dialog first, so code 3 needs no further action.
            dismissLoadingDialog();
            switch (msg.what) {
                case 0:
                    // The task's onStart reopens the same loading dialog while it runs, and
                    // onDateFetched closes it before deciding.
                    new DateFetchTask(new DateFetchTask.DateFetchListener() {

                        @Override
                        public void onStart() {
                            showLoadingDialog(context);
                        }

                        @Override
                        public void onDateFetched(Date cur) {
                            dismissLoadingDialog();
                            // Judged with the birthday from the latest verifyAge call and the date
                            // from DateFetchTask, not the device clock.
                            if (!AgeValidator.isOldEnough(birthday, cur)) {
                                if (listener != null) {
                                    listener.onAgeRejected();
                                }
                            } else {
                                if (listener != null) {
                                    listener.onAgeAccepted(cur);
                                }
                            }
                        }
                    }).execute();

                    break;
                case 1:
                    // Sent only for a first login, so the age check is not run on this path.
                    listener.onLoginSucceeded();
                    break;
                case 2:
                    ToastHelper.show(R.string.error_network);
                    break;
                case 3:
                    break;
            }
        }
    };

    public AgeVerifyController(Context context) {
        this.context = context;
    }

    /**
     * Does nothing if no loading dialog has been created yet. The dialog object is kept for reuse.
     */
    public void dismissLoadingDialog() {
        Debug.info("hsl_", "dismissLoadingDialog");
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Built once with the context of the first call and then reused; later contexts are ignored.
     */
    public void showLoadingDialog(Context mContext) {
        if (loadingDialog == null) {
            loadingDialog = new SafeDialog.SafeDialogBuilder(mContext)
                    .setCancelable(true).create();
        }
        Debug.info("hsl_", "showLoadingDialog");
        loadingDialog.show();
    }

    /**
     * The argument becomes the dialog's message text and is not parsed as a date. The dialog is
     * built non-cancelable, each button reports to the current listener, and dismissal calls
     * onDialogDismissed.
     */
    public void showAlertDialog(String birthday) {
        // Rebuilt when the message changes, otherwise the existing dialog is reused.
        if (alertDialog == null || !TextUtils.equals(alertMessage, birthday)) {
            alertMessage = birthday;
            alertDialog = new CommonAlertDialog.Builder(context)
                    .setMessage(birthday)
                    .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            if (listener != null) {
                                listener.onConfirm();
                            }
                        }
                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            if (listener != null) {
                                listener.onCancel();
                            }
                        }
                    }).setCancelable(false).setOnDismissListener(new CommonAlertDialog.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            if (listener != null) {
                                listener.onDialogDismissed();
                            }
                        }
                    })
                    .create();
        }
        alertDialog.show();
    }

    /**
     * Stores the birthday and listener before login starts, so they are in place when any result
     * reaches the handler. The loading dialog shown here stays up until a result is handled.
     */
    public void verifyAge(String birthday, VerifyListener verifyListener) {
        this.birthday = birthday;
        this.listener = verifyListener;
        showLoadingDialog(context);
        MTAccount.login(new MTAccount.LoginCallback() {
            @Override
            public void onException(Exception e) {
                handler.obtainMessage(2).sendToTarget();
            }

            @Override
            public void onCanceled() {
                handler.obtainMessage(3).sendToTarget();
            }

            @Override
            public void onSuccess(boolean isFirstLogin) {
                dismissLoadingDialog();
                // A new account skips the age check and announces the login; a returning one goes
                // on to the date-based check.
                if (isFirstLogin) {
                    handler.obtainMessage(1).sendToTarget();
                    EventBus.getDefault().post(new LoginSuccessEvent());
                } else {
                    handler.obtainMessage(0).sendToTarget();
                }

            }

            @Override
            public void onFailed() {
                handler.obtainMessage(2).sendToTarget();
            }


        });
    }

    /**
     * onAgeAccepted and onAgeRejected come from the age check, and onLoginSucceeded from a first
     * login. onConfirm, onCancel and onDialogDismissed come from the alert dialog.
     */
    public interface VerifyListener {
        public void onAgeAccepted(Date cur);

        public void onAgeRejected();

        public void onConfirm();

        public void onCancel();

        public void onDialogDismissed();

        public void onLoginSucceeded();
    }

}
