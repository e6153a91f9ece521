/*
 * Routes a launch uri from another app to the matching screen, usually closing the launching
 * activity with its transition disabled. handleUri chooses the route by scheme. Shared file or
 * content photos go to the beauty screen, makeup push uris go through a SchemeProcessor, and
 * makeups requests open either the beauty screen or the camera. makeupfb uris are rebuilt and
 * handled as push uris, and anything else opens the main screen. The photo routes store the
 * picture's path and bitmap in the CaptureState singleton before launching.
 */
package com.renvozo.makeup.startup.scheme;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.analytics.AnalyticsAgent;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeup.R;
import com.renvozo.makeup.beauty.v3.BeautyMakeupActivity;
import com.renvozo.makeup.beauty.v3.BeautyMakeupExtra;
import com.renvozo.makeup.camera.common.CameraExtra;
import com.renvozo.makeup.camera.common.CaptureState;
import com.renvozo.makeup.camera.common.util.BitmapLoader;
import com.renvozo.makeup.camera.common.util.CameraLauncher;
import com.renvozo.makeup.event.ClassSet;
import com.renvozo.makeup.home.activity.MakeupMainActivity;
import com.renvozo.makeup.push.business.PushProtocol;
import com.renvozo.makeup.push.business.processor.SchemeProcessor;
import com.renvozo.makeup.util.IntentUriUtils;
import com.renvozo.makeupcore.util.ActivityTransitions;
import com.renvozo.makeupcore.widget.toast.ToastHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

/**
 * 主要对外部应用的请求参数解析，跳转相应模块
 */
public class ExternalLaunchHandler {

    private static final String logTag = "Debug_" + ExternalLaunchHandler.class.getSimpleName();
    /**
     * Holds the CaptureState instance. handleUri assigns it only on the file, content and makeups
     * branches, and the photo helpers dereference it, so they must not run before that assignment.
     */
    private CaptureState cameraManager;

    public ExternalLaunchHandler() {
    }

    //自拍、高级美颜分享
    private void handleSharedPhoto(Activity activity) {
        Intent intent = activity.getIntent();
        int mode = IntentUriUtils.getIntentMode(intent);
        String path = IntentUriUtils.getLocalPathFromIntent(intent);

        // A mode of -1, a missing path, or any mode other than 1 or 2 does nothing here; the
        // caller still finishes the activity.
        if (mode != -1 && path != null) {
            switch (mode) {
                case 1: { //自拍分享
                    HashMap<String, String> eventParam = new HashMap<>();
                    eventParam.put("美颜相机调起美妆相机", "自拍分享页");
                    AnalyticsAgent.logEvent("dsfapp_pz", eventParam);
                    startBeautyWithPath(activity, path, false);
                    break;
                }
                case 2: { //高级美颜图片分享
                    HashMap<String, String> eventParam = new HashMap<>();
                    eventParam.put("美颜相机调起美妆相机", "高级美颜分享页");
                    Debug.c("hsl", "mt===EVENT_ID_DSFAPP_IN：dsfapp_pz," + eventParam.toString());
                    AnalyticsAgent.logEvent("dsfapp_pz", eventParam);
                    // Mode 2 repeats startBeautyWithPath's photo setup inline. When the bitmap
                    // check fails, it shows the read-failure toast and breaks before any screen is
                    // started.
                    cameraManager.setPhotoPath(path);
                    cameraManager.setReady(true);
                    Bitmap bitmap = BitmapLoader.loadScaledBitmap(path);
                    if (!com.renvozo.library.util.b.a_2.a(bitmap)) {
                        ToastHelper.show(R.string.picture_read_fail);
                        break;
                    } else {
                        cameraManager.setPreviewBitmap(bitmap);
                    }
                    startBeautyMain(activity, false);
                    break;
                }
            }
        }
    }

    /**
     * The path and ready flag are written before the bitmap is loaded, so they stay set in
     * CaptureState even when the check fails and nothing is launched.
     */
    private void startBeautyWithPath(Activity activity, String path, boolean hasResult) {
        Debug.c("hsl", "startMakeupBeautyMainActivity() called with: " + "path = [" + path + "], hasResult = [" + hasResult + "]");
        cameraManager.setPhotoPath(path);
        cameraManager.setReady(true);
        Bitmap bitmap = BitmapLoader.loadScaledBitmap(path);
        if (!com.renvozo.library.util.b.a_2.a(bitmap)) {
            ToastHelper.show(R.string.picture_read_fail);
        } else {
            cameraManager.setPreviewBitmap(bitmap);
            EventBus.getDefault().post(new ClassSet());
            BeautyMakeupExtra beautyMakeupExtra = new BeautyMakeupExtra();
            beautyMakeupExtra.mFromAlbum = true;
            beautyMakeupExtra.mFrom = BeautyMakeupExtra.FROM_SENIOR_MAKEUP;
            beautyMakeupExtra.mStatisticsFrom = BeautyMakeupExtra.FROM_OTHER;
            beautyMakeupExtra.mFromOtherAppExtra.mFromOtherApp = true;
            beautyMakeupExtra.mFromOtherAppExtra.mFromOtherAppNeedResult = hasResult;

            // Request code 8 is used when the caller wants a result; otherwise Activity.RESULT_OK
            // (-1) is passed in the same position.
            if (hasResult) {
                BeautyMakeupActivity.start(activity, beautyMakeupExtra, 8);
            } else {
                BeautyMakeupActivity.start(activity, beautyMakeupExtra, Activity.RESULT_OK);
            }
        }
    }

    /**
     * Performs the same launch as startBeautyWithPath but without loading a bitmap, so the caller
     * must have stored the preview in cameraManager first.
     */
    private void startBeautyMain(Activity activity, boolean hasResult) {
        EventBus.getDefault().post(new ClassSet());
        BeautyMakeupExtra beautyMakeupExtra = new BeautyMakeupExtra();
        beautyMakeupExtra.mFromAlbum = true;
        beautyMakeupExtra.mFrom = BeautyMakeupExtra.FROM_SENIOR_MAKEUP;
        beautyMakeupExtra.mStatisticsFrom = BeautyMakeupExtra.FROM_OTHER;
        beautyMakeupExtra.mFromOtherAppExtra.mFromOtherApp = true;
        beautyMakeupExtra.mFromOtherAppExtra.mFromOtherAppNeedResult = hasResult;

        if (hasResult) {
            BeautyMakeupActivity.start(activity, beautyMakeupExtra, 8);
        } else {
            BeautyMakeupActivity.start(activity, beautyMakeupExtra, Activity.RESULT_OK);
        }
    }

    private void processPushUri(Activity activity, Uri data) {
        // The processor is chosen from the uri host alone. A host with no processor falls back to
        // NoOpProcessor, so the steps below still run.
        PushProtocol pushProtocol = PushProtocol.setHost(data.getHost());
        SchemeProcessor processor = pushProtocol.getSchemeProcessor();
        if (processor == null) {
            Debug.c(logTag, "nonsupport pushProtocol=" + pushProtocol.name() + "," + pushProtocol.getType());
            processor = new com.renvozo.makeup.push.business.processor.NoOpProcessor();
        }
        // Steps run in the order handleUri, process, recordType, shouldFinish; recordType runs
        // even when process returns false.
        processor.handleUri(data);
        boolean process = processor.process(data, activity);
        if (!process) {
            Debug.c(logTag, "processor:" + processor.getClass().getSimpleName() + " couldn't process the protocol:" + pushProtocol.name());
        }
        processor.recordType(data);
        boolean shouldFinish = processor.shouldFinish();
        // A true shouldFinish keeps the activity open, since the log says the processor has a
        // result still to come. False finishes the activity at once with the transition disabled.
        if (shouldFinish) {
            Debug.c(logTag, "processor:" + processor.getClass().getSimpleName() + " has future result,don't finish attach activity immediately");
        } else {
            activity.finish();
            ActivityTransitions.disableTransition(activity);
        }
    }

    private void openCameraMakeup(Activity activity, boolean hasResult) {
        CameraExtra cameraExtra = new CameraExtra();
        cameraExtra.mFromOtherAppExtra.mFromOtherApp = true;
        cameraExtra.mFromOtherAppExtra.mFromOtherAppNeedResult = hasResult;
        // The beauty extra gets the same FromOtherAppExtra object, not a copy, so both extras
        // carry the same caller flags.
        cameraExtra.mBeautyMakeupExtra.mFromOtherAppExtra = cameraExtra.mFromOtherAppExtra;
        // Only the no-result launch finishes this activity; when a result is requested, the
        // activity stays open.
        if (hasResult) {
            CameraLauncher.startCameraAdjustWithHome(activity, cameraExtra, 8);
        } else {
            CameraLauncher.startCameraAdjustWithHome(activity, cameraExtra, Activity.RESULT_OK);
            activity.finish();
            ActivityTransitions.disableTransition(activity);
        }
    }

    public void handleUri(Activity activity, Uri uri) {
        String scheme = uri.getScheme();
        // startsWith accepts any scheme that begins with these letters. CaptureState is reset
        // before the instance is fetched, unlike the makeups branch, which reuses the current
        // instance.
        if (scheme.startsWith("file") || scheme.startsWith("content")) { //分享
            CaptureState.reset();
            cameraManager = CaptureState.getInstance();
            handleSharedPhoto(activity);
            activity.finish();
            ActivityTransitions.disableTransition(activity);
        } else if (PushProtocol.isMakeupScheme(uri.toString())) {
            Debug.c("hsl", "======uri.toString()===" + uri.toString());
            processPushUri(activity, uri);
        } else if (scheme.equals("makeups")) { // from migme
            cameraManager = CaptureState.getInstance();
            EventBus.getDefault().post(new ClassSet());
            Intent intent = activity.getIntent();
            String path = IntentUriUtils.getPathFromProvider(intent);
            int isResult = IntentUriUtils.getIntResult(intent);
            // Only an int result of exactly 1 requests a result; any other value, such as 0, is
            // treated as no result.
            boolean hasResult = isResult == 1;
            //统计外部调用
            HashMap<String, String> eventParam = new HashMap<>();
            eventParam.put("migme调起美妆相机", "migme调起美妆相机");
            AnalyticsAgent.logEvent("dsfapp_pz", eventParam);
            Debug.c("hsl", "mt===path=" + path + ",needResult=" + hasResult);
            // A non-empty provider path opens the beauty screen with that photo; an empty or null
            // path opens the camera instead.
            if (!TextUtils.isEmpty(path)) {
                startBeautyWithPath(activity, path, hasResult);
            } else {
                openCameraMakeup(activity, hasResult);
            }
        } else if (scheme.equals("makeupfb")) {
            Uri newUri = Uri.parse("makeup://" + uri.getHost());
            processPushUri(activity, newUri);
        } else {
            MakeupMainActivity.start(activity);
            activity.finish();
            ActivityTransitions.disableTransition(activity);
        }
    }
}
