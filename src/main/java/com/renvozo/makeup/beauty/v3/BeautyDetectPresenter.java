/*
 * Runs face detection on a captured or loaded photo in a background AsyncTask, then prepares the
 * makeup settings for rendering. DetectTask picks one of three paths from the commonExtra flags:
 * model photo, album photo, or camera capture. Each path runs the detector on CaptureState's
 * preview bitmap, loads the full image into MtImageControl, and fills the shared FaceLandmarkCache
 * singleton. After detection the task fills makeupSetting from preferences and region, and chooses
 * surfaceType from the app language. Subclasses get onDetectStart on the UI thread before the
 * work, and onDetectSuccess or onDetectFailure after it.
 */
package com.renvozo.makeup.beauty.v3;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.support.annotation.Nullable;

import com.renvozo.core.facedetect.FaceDetector;
import com.renvozo.core.types.FaceData;
import com.renvozo.library.camera.component.ar.ParsedMakeupCache;
import com.renvozo.library.util.bitmap.BitmapUtils;
import com.renvozo.makeup.beauty.common.activity.BeautyCommonExtra;
import com.renvozo.makeup.beauty.common.bean.TaggedPoint;
import com.renvozo.makeup.beauty.v3.material.MakeupLogger;
import com.renvozo.makeup.beauty.v3.material.ModelAlbumManager;
import com.renvozo.makeup.beauty.v3.model.BeautyFaceLiftManager;
import com.renvozo.makeup.beauty.v3.model.BeautyMakeupState;
import com.renvozo.makeup.camera.common.CaptureState;
import com.renvozo.makeup.camera.common.util.CameraPreferences;
import com.renvozo.makeup.camera.common.util.ExifOrientations;
import com.renvozo.makeup.camera.realtime.RealtimeMakeupParser;
import com.renvozo.makeup.common.mvp.MvpPresenter;
import com.renvozo.makeup.config.AppConfig;
import com.renvozo.makeup.image.MtImageControl;
import com.renvozo.makeup.location.RegionUtils;
import com.renvozo.makeup.parse.MakeupModelData;
import com.renvozo.makeup.render.MakeupSetting;
import com.renvozo.makeup.surface.MakeupModes;
import com.renvozo.makeup.util.DeviceQualityUtils;
import com.renvozo.makeup.util.MediaUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 人脸检测器基类
 */
public abstract class BeautyDetectPresenter<MvpView> extends MvpPresenter<MvpView> {

    /**
     * Shared CaptureState singleton that supplies the preview bitmap, JPEG bytes, photo path,
     * rotation and model album read by the detection paths.
     */
    protected CaptureState cameraManager = null;
    protected FaceDetector faceDetector;
    /**
     * Set from faceData once a detection path reaches its end; a successful run with zero faces
     * switches runDetection to whole-image beauty.
     */
    protected int faceCount = 0;
    /**
     * When true, realtime smoothing and realtime beauty are switched off and skin-smoothing
     * refresh is disabled.
     */
    private boolean isStillMode = true;
    /**
     * First face-lift cache from RealtimeMakeupParser; stays null until a non-empty list is
     * returned.
     */
    private ParsedMakeupCache arComponent;
    /**
     * Set from CameraPreferences.isSettingShowWater() only after a successful detection.
     */
    protected boolean needsRefresh;
    /**
     * Copied into makeupSetting; the value -1 makes the no-face path reuse the stored skin value
     * instead of storing this mode.
     */
    protected int makeupMode = 1;
    protected MakeupSetting makeupSetting;
    /**
     * 检测任务执行对象
     */
    protected DetectTask detectTask;
    /**
     * 人脸识别结果
     */
    protected FaceData faceData;
    /**
     * 相机拍照传人的参数
     */
    private int orientation = 0;
    /**
     * Set only by prepareMakeupParams and fed into the EXIF orientation computed there.
     */
    private boolean isMirrored = false;
    /**
     * 是否是从相机拍摄的数据
     */

    private boolean fromCamera;
    /**
     * Set only by prepareMakeupParams; when true, loadFromCapture is told so and the photo path is
     * rescanned afterwards.
     */
    private boolean needsFaceReset;
    /**
     * Chosen in runDetection from the app language code.
     */
    protected int surfaceType;
    /**
     * Its mIsModel and mFromAlbum flags choose which detection path runDetection takes.
     */
    protected BeautyCommonExtra commonExtra;

    /**
     * Grabs the capture-state and detector singletons and creates a fresh MakeupSetting for this
     * presenter.
     */
    public BeautyDetectPresenter(MvpView view, @Nullable BeautyCommonExtra commonExtra, boolean isStillMode, int makeupMode, boolean fromCamera) {
        super(view);
        this.commonExtra = commonExtra;
        cameraManager = CaptureState.getInstance();
        faceDetector = FaceDetector.instance();
        makeupSetting = new MakeupSetting();
        this.isStillMode = isStillMode;
        this.makeupMode = makeupMode;
        this.fromCamera = fromCamera;
    }

    /**
     * Called on the UI thread from onPreExecute, before background detection starts.
     */
    protected abstract void onDetectStart();

    /**
     * Called on the UI thread when runDetection returned true.
     */
    protected abstract void onDetectSuccess();

    /**
     * Called on the UI thread when runDetection returned false.
     */
    protected abstract void onDetectFailure();

    /**
     * Passes the photo path to MediaUtil.scanMediaFiles; called only after a camera load with
     * needsFaceReset set.
     */
    private void clearTempImage() {
        MediaUtil.scanMediaFiles(cameraManager.getPhotoPath());
    }

    /**
     * 检测人脸
     * <p>
     * 对预览Bitmap进行检测，然后按照方向参数加载拍摄的数据
     */
    private boolean detectAndProcessFaces() {
        // The camera path needs a valid preview bitmap for detection and non-empty JPEG bytes to
        // load the full picture; missing either yields false.
        if (cameraManager == null || !BitmapUtils.isValid(cameraManager.getPreviewBitmap()) || cameraManager.getJpegData() == null || cameraManager.getJpegData().length == 0) {
            return false;
        }
        Bitmap bmp = cameraManager.getPreviewBitmap();
        // Size defaults of 1 keep the cached width and height nonzero, because
        // FaceLandmarkCache.getFaceRect divides by them.
        int mPhotoWidth = 1;
        int mPhotoHeight = 1;
        if (BitmapUtils.isValid(bmp)) {
            mPhotoWidth = bmp.getWidth();
        }
        if (BitmapUtils.isValid(bmp)) {
            mPhotoHeight = bmp.getHeight();
        }
        try {
            // Faces are found on the preview bitmap while the full picture comes from the JPEG
            // bytes, so cached landmarks use preview dimensions.
            faceData = faceDetector.faceDetect_Bitmap(cameraManager.getPreviewBitmap());
            if (faceData == null) {
                return false;
            }
            MakeupLogger.log(faceData.getFaceCount() + "");
            final int maxSize = DeviceQualityUtils.getPictureSaveMaxWidth();
            // Uses the EXIF orientation and needsFaceReset set by prepareMakeupParams, which must
            // run first. The last argument is true only when a preview rect exists.
            MtImageControl.getInstance().loadFromCapture(cameraManager.getJpegData(), orientation, maxSize, needsFaceReset, cameraManager.getPhotoPath(),
                    cameraManager.getPreviewRect(), cameraManager.getPreviewRect() != null);
            if (needsFaceReset) {
                clearTempImage();
            }

        } catch (Throwable e) {
            // Any Throwable from detection or loading yields false before faceCount and the
            // landmark cache are updated, though faceData may already hold the new result.
            return false;
        }
        faceCount = faceData.getFaceCount();
        // 缓存人脸面部点信息
        FaceLandmarkCache.getInstance().setFaceData(faceData, mPhotoWidth, mPhotoHeight);
        FaceLandmarkCache.getInstance().cacheAllLandmarks();

        return true;
    }

    /**
     * 人脸检测任务
     */
    public class DetectTask extends AsyncTask<Void, Integer, Boolean> {

        /**
         * Runs on the background thread. It resets makeup state, caps detection at five faces,
         * runs the chosen detection path, and then configures makeupSetting whether or not
         * detection succeeded.
         */
        protected Boolean runDetection(Void... params) {
            BeautyMakeupState.getInstance().resetToDefaults();
            faceDetector.faceDetect_setMaxFaceCount(5);
            boolean isFaceDetected = false;
            // A model photo whose model-specific detection fails falls back to plain bitmap
            // detection. The album path skips prepareMakeupParams, so orientation and
            // needsFaceReset keep any earlier values.
            if (BeautyDetectPresenter.this.commonExtra.mIsModel) {
                isFaceDetected = detectModelFaces();
                if (!isFaceDetected) {
                    isFaceDetected = detectFaceFromBitmap();
                }
            } else if (commonExtra.mFromAlbum) {
                isFaceDetected = detectFaceFromBitmap();
            } else {
                // Must precede detectAndProcessFaces, which reads the orientation and
                // needsFaceReset set here.
                prepareMakeupParams();
                // 检测
                isFaceDetected = detectAndProcessFaces();
            }
            if (makeupSetting == null) {
                makeupSetting = new MakeupSetting();
            }
            makeupSetting.setBeautyQubanqudou(CameraPreferences.isBeautyQubanqudou());
            makeupSetting.setBeautyDilutBlackEye(CameraPreferences.isBeautyDilutBlackEye());
            makeupSetting.setBeautyBrisk(CameraPreferences.isBeautyBrisk());
            makeupSetting.setBeautyWhitingTeeth(CameraPreferences.isBeautyWhitingTeeth());
            // Overseas regions get region type 0, with India also setting its own flag; every
            // other region gets type 1.
            if (RegionUtils.isOverseasRegion()) {
                if (RegionUtils.isIndia()) {
                    makeupSetting.setIndiaRegion(true);
                }
                makeupSetting.setRegionType(0);
            } else {
                makeupSetting.setRegionType(1);
            }
            makeupSetting.setMakeupMode(makeupMode);
            // Refresh skin smoothing is always the opposite of isStillMode, so a still photo turns
            // off all three realtime options.
            if (isStillMode) {
                makeupSetting.setRealtimeSmoothing(false);
                makeupSetting.setRealtimeBeauty(false);
            }
            makeupSetting.setRefreshSkinSmoothing(!isStillMode);
            // Language code 1 gives FACE_ONE, 2 gives FACE_TWO, and any other code gives
            // FACE_THREE.
            switch (AppConfig.getInstance().getAppLanguage(true)) {
                case 1:
                    surfaceType = MakeupModes.FACE_ONE;
                    break;
                case 2:
                    surfaceType = MakeupModes.FACE_TWO;
                    break;
                default:
                    surfaceType = MakeupModes.FACE_THREE;
                    break;
            }

            // Only the first face-lift cache is kept; a null or empty list leaves arComponent
            // unchanged.
            List<ParsedMakeupCache> caches = RealtimeMakeupParser.getInstance().getFaceLift();
            if (caches != null && caches.size() > 0) {
                arComponent = caches.get(0);
            }
            if (isFaceDetected) {
                // With detection done but no face, beauty is applied to the whole image. For
                // example, makeupMode 3 calls applyBeauty with 3 and stores 3 as the skin value,
                // while -1 applies the skin value already stored.
                if (faceCount == 0) {
                    if (makeupMode == -1) {
                        MtImageControl.getInstance().applyBeauty(makeupSetting, BeautyFaceLiftManager.getInstance().getSkinValue());
                    } else {
                        // 无脸应用滤镜
                        MtImageControl.getInstance().applyBeauty(makeupSetting, makeupMode);
                        BeautyFaceLiftManager.getInstance().setSkinValue(makeupMode);
                    }
                }
                needsRefresh = CameraPreferences.isSettingShowWater();
            }
            return isFaceDetected;
        }

        /**
         * Runs on the UI thread through onPostExecute and dispatches to the success or failure
         * hook.
         */
        protected void handleResult(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                onDetectSuccess();
            } else {
                onDetectFailure();
            }
        }

        /**
         * Announces the start to the subclass on the UI thread before doInBackground runs.
         */
        @Override
        protected void onPreExecute() {
            onDetectStart();
        }

        /**
         * Delegates the whole background job to runDetection.
         */
        @Override
        protected Boolean doInBackground(Void... params) {
            return runDetection(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            handleResult(result);
        }
    }

    /**
     * 拍照结束时准备应用美妆的参数
     */
    protected void prepareMakeupParams() {
        // Mirroring applies only when the camera reports ready and the auto-flip front picture
        // preference is on.
        isMirrored = cameraManager.isReady() && CameraPreferences.isAutoFlipFrontPic();
        // True only for input that comes neither from the camera nor from the album, and only
        // while auto-save of the original picture is enabled.
        needsFaceReset = !fromCamera && !commonExtra.mFromAlbum && CameraPreferences.isAutoSaveOriginalPicture();
        orientation = ExifOrientations.toExifOrientation(cameraManager.getRotation(), isMirrored);
    }

    /**
     * 识别一张以本地图片方式加载到内存的图片中的人脸信息
     */
    private boolean detectFaceFromBitmap() {
        // Album path: no JPEG bytes are needed, because the full image is loaded from the photo
        // path instead; exceptions are logged before returning false.
        if (cameraManager == null || !BitmapUtils.isValid(cameraManager.getPreviewBitmap())) {
            return false;
        }
        Bitmap mPhoto = cameraManager.getPreviewBitmap();
        int mPhotoWidth = 1;
        int mPhotoHeight = 1;
        if (BitmapUtils.isValid(mPhoto)) {
            mPhotoWidth = mPhoto.getWidth();
        }
        if (BitmapUtils.isValid(mPhoto)) {
            mPhotoHeight = mPhoto.getHeight();
        }
        try {
            faceData = faceDetector.faceDetect_Bitmap(cameraManager.getPreviewBitmap());
            if (faceData == null) {
                return false;
            }
            MakeupLogger.log(faceData.getFaceCount() + "");
            final int maxSize = DeviceQualityUtils.getPictureSaveMaxWidth();
            MtImageControl.getInstance().loadPictureFile(cameraManager.getPhotoPath(), maxSize);
        } catch (Throwable e) {
            MakeupLogger.log(e.toString());
            return false;
        }
        faceCount = faceData.getFaceCount();

        FaceLandmarkCache.getInstance().setFaceData(faceData, mPhotoWidth, mPhotoHeight);
        FaceLandmarkCache.getInstance().cacheAllLandmarks();
        return true;
    }


    /**
     * 检测模特图片的人脸，并用模特数据中的面部点替换第一张人脸的面部点
     */
    private boolean detectModelFaces() {
        // Detects faces, caches them, and then replaces face 0's landmarks with the first model
        // entry's points before loading the photo file.
        if (cameraManager == null || !BitmapUtils.isValid(cameraManager.getPreviewBitmap())) {
            return false;
        }

        final int maxSize = DeviceQualityUtils.getPictureSaveMaxWidth();
        try {
            faceData = faceDetector.faceDetect_Bitmap(cameraManager.getPreviewBitmap());
            if (faceData == null) {
                return false;
            }
            MakeupLogger.log(faceData.getFaceCount() + "");
            faceCount = faceData.getFaceCount();
            Bitmap mPhoto = cameraManager.getPreviewBitmap();
            int mPhotoWidth = 1;
            int mPhotoHeight = 1;
            if (BitmapUtils.isValid(mPhoto)) {
                mPhotoWidth = mPhoto.getWidth();
            }
            if (BitmapUtils.isValid(mPhoto)) {
                mPhotoHeight = mPhoto.getHeight();
            }
            FaceLandmarkCache.getInstance().setFaceData(faceData, mPhotoWidth, mPhotoHeight);
            FaceLandmarkCache.getInstance().cacheAllLandmarks();
            List<MakeupModelData> modelDataList = ModelAlbumManager.loadModelData(cameraManager.getModelAlbum());
            if (modelDataList != null && modelDataList.size() > 0) {
                MakeupModelData data = modelDataList.get(0);
                float[] eyeInfo = data.getEyeInfo();
                float[] landmarks = data.getFacePoints();
                int imageWidth = data.getImageWidth();
                int imageHeight = data.getImageHeight();
                // Model points must be exactly 118 x,y pairs (236 floats), the eye info must have
                // two values, and the image size must be nonzero so the division below is defined;
                // otherwise detected points stay.
                if (landmarks != null && landmarks.length == 118 * 2 && eyeInfo != null && eyeInfo.length == 2 && imageWidth != 0 && imageHeight != 0) {
                    // When face 0 is cached this is the cached map itself, so the edits below land
                    // in it directly; otherwise it is a new empty map that the loop fills.
                    HashMap<String, TaggedPoint> faceLandmarks = FaceLandmarkCache.getInstance().getFaceLandmarks(0);
                    for (int i = 0; i < 118; i++) {
                        TaggedPoint point = faceLandmarks.get(i + "");
                        if (point == null) {
                            point = new TaggedPoint();
                            point.setTag(i + "");
                        }
                        // Pixel coordinates become ratios of the model image size, e.g. x 250 on a
                        // 500-wide image gives 0.5.
                        point.setPosition(landmarks[i * 2] / imageWidth, landmarks[i * 2 + 1] / imageHeight);
                        faceLandmarks.put(point.getTag(), point);
                    }
                    // Stores the map for face 0 and writes its points back into faceData.
                    FaceLandmarkCache.getInstance().setLandmarks(faceLandmarks, 0);
                }
            }

            // Any failure up to here returns false, even though faceCount and the landmark cache
            // may already hold this run's values.
            MtImageControl.getInstance().loadPictureFile(cameraManager.getPhotoPath(), maxSize);
        } catch (Throwable e) {
            return false;
        }
        return true;
    }


    /**
     * Returns null until a detection has set faceData; otherwise it returns the cache's
     * proportional face rectangle.
     */
    public RectF getFaceRect(int index) {
        if (faceData == null) {
            return null;
        }
        return FaceLandmarkCache.getInstance().getFaceRect(index);
    }


    public ParsedMakeupCache getArComponent() {
        return arComponent;
    }

    public boolean isStillMode() {
        return isStillMode;
    }

}
