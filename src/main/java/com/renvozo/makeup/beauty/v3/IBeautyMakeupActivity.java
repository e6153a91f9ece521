/*
 * Entry point for another app that hands in an image path: it stores the path and a scaled bitmap
 * in the CaptureState singleton, where BeautyMakeupCommonActivity.onCreate later reads the preview
 * bitmap, then opens BeautyMakeupActivity with an extra marked as coming from another app. The
 * result of that screen is passed straight back to the calling app, and this activity then
 * finishes.
 */
package com.renvozo.makeup.beauty.v3;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.bitmap.BitmapUtils;
import com.renvozo.makeup.R;
import com.renvozo.makeup.camera.common.CaptureState;
import com.renvozo.makeup.camera.common.util.BitmapLoader;
import com.renvozo.makeup.common.activity.MTBaseActivity;
import com.renvozo.makeup.event.ClassSet;
import com.renvozo.makeup.util.IntentUriUtils;
import com.renvozo.makeupcore.widget.toast.ToastHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * 外部应用进入美妆编辑的入口。
 *
 */
public class IBeautyMakeupActivity extends MTBaseActivity {

    /**
     * Set true in onCreate; being static, it is visible across the process.
     */
    public static boolean isMakeupRunning = false;

    /**
     * 直接进入美妆编辑界面
     *
     * @param activity
     */
    private void startBeautyMakeup(Activity activity, String sourcePath, boolean isForResult) {
        CaptureState captureState = CaptureState.getInstance();
        Debug.i("", "startMakeupBeautyMainActivity() called with: path = [" + sourcePath + "], hasResult = [" + isForResult + "]");
        captureState.setPhotoPath(sourcePath);
        captureState.setReady(true);
        // An unreadable image ends here with a toast and finish, before anything is launched.
        Bitmap srcBp = BitmapLoader.loadScaledBitmap(sourcePath);
        if (!BitmapUtils.isAvailable(srcBp)) {
            ToastHelper.show(R.string.picture_read_fail);
            finish();
        } else {
            captureState.setPreviewBitmap(srcBp);
            EventBus.getDefault().post(new ClassSet());
            BeautyMakeupExtra extra = new BeautyMakeupExtra();
            extra.mFromAlbum = false;
            extra.mFrom = BeautyMakeupExtra.FROM_SENIOR_MAKEUP;
            // The entry is recorded as senior makeup in mFrom, while statistics record the
            // other-app source.
            extra.mStatisticsFrom = BeautyMakeupExtra.FROM_OTHER;
            extra.mFromOtherAppExtra.mFromOtherApp = true;
            extra.mFromOtherAppExtra.mFromMeiOS = true;
            extra.mFromOtherAppExtra.mFromOtherAppNeedResult = isForResult;
            extra.mIsModel = false;
            extra.mFromAlbum = true;
            Debug.d("", "path:" + sourcePath);
            // Request code 8 is not 666, so this screen's result reaches the forwarding branch of
            // onActivityResult.
            BeautyMakeupActivity.start(this, extra, 8);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 666 only reads the saved path; every other request forwards its result code and
        // data to the caller and finishes, closing this pass-through screen.
        if (requestCode == 666) {
            if (resultCode == RESULT_OK && data != null) {
                data.getStringExtra("ResultSavePath");
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
            Debug.i("", "onActivityResult() called with: requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isMakeupRunning = true;
        Intent intent = getIntent();
        String sourcePath = IntentUriUtils.getEditImagePath(intent);
        String savePath = intent.getStringExtra("ThirdPlatformSavePath");
        // A missing save path is stored as an empty string.
        ThirdPlatformPrefs.setSavePath(savePath == null ? "" : savePath);
        if (intent == null) {
            finish();
        } else {
            startBeautyMakeup(this, sourcePath, true);
        }
    }
}
