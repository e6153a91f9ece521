/*
 * Handles camera permission denial by registering a permission callback on the camera builder.
 * When access is refused it shows either a plain warning dialog or a list of security programs,
 * each opening a guide page in a web view. Dialogs appear only when the stored preference allows
 * guides, but any denial marks the permission as checked. The host can re-show or dismiss the
 * dialogs, reset the checked flag, pass in runtime permission results, and set a dismiss listener
 * and an animation callback.
 */
package com.renvozo.makeup.camera.common.component;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.MTCameraCompat;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.net.NetworkUtil;
import com.renvozo.makeup.R;
import com.renvozo.makeup.common.webview.CommonWebViewExtra;
import com.renvozo.makeup.common.webview.MakeupCommonWebViewActivity;
import com.renvozo.makeup.settings.MakeupPreferences;
import com.renvozo.makeup.widget.dialog.CommonAlertDialog;
import com.renvozo.makeup.widget.dialog.ItemListDialog;
import com.renvozo.makeupcore.util.ListUtil;

import java.util.Iterator;
import java.util.List;

public class PermissionGuideComponent{
    private Activity activity;

    /**
     * Read from preferences in the constructor; false suppresses every dialog while denial
     * handling still runs.
     */
    private boolean showGuide = true;
    private boolean permissionChecked;

    private DialogInterface.OnDismissListener dismissListener;
    /**
     * Optional; when set, resetSunrise is called on it at every denial before any dialog is shown.
     */
    private CameraAnimationComponent callback;

    private CommonAlertDialog permissionDialog;
    private ItemListDialog listDialog;

    public PermissionGuideComponent(MTCamera.Builder builder, Activity activity) {
        this.activity = activity;
        showGuide = MakeupPreferences.isCameraPermissionShow();
        builder.setPermissionCallback(createCameraCallback());
    }

    private void showPermissionGuide(int position, List<MTCamera.SecurityProgram> list) {
        try {
            // position comes from the list dialog's click; any exception, including a bad position
            // or no activity for the intent, is only logged.
            String url = MTCameraCompat.getPermissionGuideUrl("makeup", list.get(position));
            Debug.print(">>>permission url = " + url);
            CommonWebViewExtra extra = new CommonWebViewExtra();
            extra.mUrl = url;
            extra.mTitle = activity.getString(R.string.set_permission_title);

            activity.startActivity(MakeupCommonWebViewActivity.createIntent(activity, extra));
        } catch (Exception e) {
            Debug.print(e);
        }
    }

    private void showPermissionDialog(final List<MTCamera.SecurityProgram> list) {
        if (callback != null) {
            callback.resetSunrise();
        }
        // Set before the showGuide check, so isPermissionChecked reports true even when no dialog
        // is shown.
        permissionChecked = true;

        if (showGuide) {
            // A null or empty list gets the plain warning dialog; a non-empty list gets the
            // program list.
            if (ListUtil.isEmpty(list)) {
                // Both dialogs are built on first use and then reused; the list dialog keeps the
                // names, and its click handler keeps the list, from that first call.
                if (permissionDialog == null) {
                    permissionDialog = new CommonAlertDialog.Builder(activity)
                            .setIcon(R.drawable.dialog_icon_warn)
                            .setTitle(R.string.set_permission).setMessage(R.string.set_permission_tip2)
                            .setPositiveButton(R.string.alert_know, null)
                            .setCancelable(false).create();
                }
                // The listener is set again before each show, so a listener replaced through
                // setDismissListener also applies to reused dialogs.
                permissionDialog.setOnDismissListener(dismissListener);

                permissionDialog.show();
            } else {
                String[] names = new String[list.size()];
                for (int i = 0; i < names.length; ++i) {
                    names[i] = list.get(i).getName();
                }
                if (listDialog == null) {
                    listDialog = new ItemListDialog.ItemListDialogBuilder(activity)
                            .setItems(names)
                            .setOnItemClickListener(new ItemListDialog.ItemListDialogBuilder.OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    showPermissionGuide(position, list);
                                }
                            }).create();
                }
                listDialog.setOnDismissListener(dismissListener);
                // The list dialog is not shown once the activity is finishing.
                if (!activity.isFinishing()) {
                    listDialog.show();
                }
            }
        }
    }

    private MTCamera.PermissionCallback createCameraCallback() {
        return new MTCamera.PermissionCallback() {
            @Override
            protected void onPermissionDenied() {
                showPermissionDialog(null);
            }

            @Override
            protected void onPermissionDeniedBySecurityPrograms(@NonNull List<MTCamera.SecurityProgram> list) {
                // Programs without a short package name are removed from the list in place before
                // it is used.
                if (!ListUtil.isEmpty(list)) {
                    for (Iterator<MTCamera.SecurityProgram> iterator = list.iterator(); iterator.hasNext(); ) {
                        if (TextUtils.isEmpty(iterator.next().getShortPackageName())) {
                            iterator.remove();
                        }
                    }
                }
                // Without a network connection the program list is not offered and the plain
                // warning is shown instead.
                if (NetworkUtil.isNetworkAvailable()) {
                    showPermissionDialog(list);
                } else {
                    showPermissionDialog(null);
                }
            }
        };
    }

    /**
     * Re-shows whichever dialogs exist and returns true once a denial has been handled; if none
     * has been handled since the last reset it shows nothing and returns false.
     */
    public boolean showPendingDialogs() {
        if (isPermissionChecked()) {
            if (permissionDialog != null) {
                permissionDialog.show();
            }
            if (listDialog != null) {
                listDialog.show();
            }
            return true;
        } else {
            return false;
        }
    }

    public void dismissDialogs() {
        if (permissionDialog != null) {
            permissionDialog.dismiss();
        }
        if (listDialog != null) {
            listDialog.dismiss();
        }
    }

    public boolean isPermissionChecked() {
        return permissionChecked;
    }

    public void resetPermissionChecked() {
        permissionChecked = false;
    }

    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // requestCode is ignored; each CAMERA entry with a non-granted result triggers the denial
        // handling, and other permissions are skipped.
        for (int i = 0; i < permissions.length; ++i) {
            if (Manifest.permission.CAMERA.equals(permissions[i])
                    && grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                showPermissionDialog(null);
            }
        }
    }

    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
    }

    public void requestCameraPermission(Fragment fragment) {
        // Before Android M permissions are granted at install time, so no request is made;
        // otherwise CAMERA is requested with request code 1.
        boolean granted = Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(
                fragment.getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;

        if (!granted) {
            // Permission is not granted
            fragment.requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
        }
    }

    public void setCallback(CameraAnimationComponent callback) {
        this.callback = callback;
    }
}
