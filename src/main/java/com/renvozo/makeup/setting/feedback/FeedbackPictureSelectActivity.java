/*
 * Lets the user pick a feedback picture from the album or camera and returns the confirmed result
 * to its caller. onCreate immediately shows a two-item chooser. The album uses request 102 and the
 * camera 100, and either must return a FILE_PATH extra. A readable file is forwarded to
 * FeedbackPictureSendActivity with request 103. That screen's result is either passed back with
 * RESULT_OK or, when it asks to reselect, reopens the album.
 */
package com.renvozo.makeup.setting.feedback;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.renvozo.library.util.storage.StorageUtils;
import com.renvozo.makeup.R;
import com.renvozo.makeup.album.activity.AlbumActivity;
import com.renvozo.makeup.album.activity.AlbumExtra;
import com.renvozo.makeup.camera.common.CameraExtra;
import com.renvozo.makeup.camera.common.util.CameraLauncher;
import com.renvozo.makeup.common.activity.MTBaseActivity;
import com.renvozo.makeup.widget.dialog.CommonAlertDialog;
import com.renvozo.makeupcore.util.ActivityTransitions;
import com.renvozo.makeupcore.widget.toast.ToastHelper;

import java.io.File;

public class FeedbackPictureSelectActivity extends MTBaseActivity {
    private final String tag = FeedbackPictureSelectActivity.class.getSimpleName();
    private CommonAlertDialog pickerDialog; //选择照片弹出框

    private String[] pickerOptions; //选择照片的选项

    public static final String PHOTO_FROM_ALBUM = "photo_from_album";
    public static final String PHOTO_FROM_CAMERA = "photo_from_camera";

    /**
     * Option order matters: the click handler maps index 0 to the album and index 1 to the camera.
     */
    private void showPickerDialog() {
        pickerOptions = new String[2];
        pickerOptions[0] = getString(R.string.select_from_album);
        pickerOptions[1] = getString(R.string.take_photo);

        pickerDialog = new CommonAlertDialog.Builder(this)
                .setItems(pickerOptions, new CommonAlertDialog.ItemClickListener() {
                    @Override
                    public void onItemClick(int which, boolean isChecked) {
                        if (which == 0) {
                            openAlbum();
                        } else if (which == 1) {
                            openCamera();
                        }
                    }
                }).create();

        // Dismissing the chooser reports RESULT_CANCELED and closes the activity.
        pickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    private boolean startPictureSend(String filePath, String photoFrom) {
        // All three checks must pass: storage is available, the path is non-empty and the file
        // exists. Otherwise the caller shows a read-failure toast and finishes.
        if (StorageUtils.isStorageAvailable() && !TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
            Intent intent = new Intent(this, FeedbackPictureSendActivity.class);
            intent.putExtra("ori_path", filePath);
            intent.putExtra("photo_from",photoFrom);
            // Request 103 brings the send screen's result back to onActivityResult.
            startActivityForResult(intent, 103);
            ActivityTransitions.fadeIn(this);
            return true;
        } else {
            return false;
        }
    }

    private void openAlbum() {
        AlbumExtra extra = new AlbumExtra();
        extra.mFrom = AlbumExtra.FROM_ALBUM_SELECT;

        AlbumActivity.start(this, extra, 102);
        ActivityTransitions.fadeIn(this);
    }

    private void openCamera() {
        CameraExtra extra = new CameraExtra();
        extra.mIsFromOther = true;
        extra.mWhat = CameraExtra.NORMAL_SELECT;

        CameraLauncher.startCameraAdjustWithHome(this, extra, 100);
        ActivityTransitions.fadeIn(this);
    }

    @Override
    public void finish() {
        super.finish();
        // Every close, including those from the dismiss listener and from result handling, plays
        // the fade-out transition.
        ActivityTransitions.fadeOut(this);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Checked before the request code, so backing out of the album, camera or send screen ends
        // this activity; for example, RESULT_CANCELED from request 100 finishes here.
        if (resultCode != RESULT_OK) {
            finish();
            return;
        }
        switch (requestCode) {
            case 102:
            case 100: {
                // With null data this branch does nothing and the activity stays open.
                if (data != null) {
                    String filePath = data.getStringExtra("FILE_PATH");
                    if (!TextUtils.isEmpty(filePath)) {
                        // The request code picks the source label: 102 gives PHOTO_FROM_ALBUM and
                        // 100 gives PHOTO_FROM_CAMERA.
                        if (!startPictureSend(filePath,requestCode == 102 ? PHOTO_FROM_ALBUM : PHOTO_FROM_CAMERA)) {
                            ToastHelper.show(getString(R.string.picture_read_fail));
                            finish();
                        }
                    } else {
                        ToastHelper.show(getString(R.string.picture_read_fail));
                        finish();
                    }
                }
                break;
            }
            //在FeedbackPictureSendActivity中点击重新选照片之后
            case 103:
                if (data != null) {
                    // The reselect flag always returns to the album, even when the first picture
                    // came from the camera.
                    if (data.getBooleanExtra("need_to_reselect_from_album", false)) {
                        openAlbum();
                    } else {
                        // Otherwise the send screen's data is passed back unchanged to this
                        // activity's caller.
                        setResult(RESULT_OK, data);
                        finish();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPickerDialog();
        // showPickerDialog must run first because it is what builds pickerDialog.
        pickerDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pickerDialog != null) {
            pickerDialog.dismiss();
        }
    }
}
