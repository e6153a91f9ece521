/*
 * Wraps a native real-time makeup renderer: the constructor obtains a native handle, and every
 * instance method passes that handle and its own arguments to a static native function. Callers
 * configure the renderer (orientation, alpha values, face-lift parameters, effect lists), feed
 * camera frames and face data through updateFaceData, and draw with onDrawFrame, which takes input
 * and output texture ids. Lists of MakeupData are turned into arrays of their native instance
 * handles before they cross into native code. Rotation angles in degrees are converted to small
 * integer orientation codes by lookup tables in Java before the native call. Cleanup goes through
 * release or, when the object is collected, through finalize.
 */
package com.renvozo.makeup.render;

import com.renvozo.core.types.FaceData;
import com.renvozo.makeup.MakeupLibraryLoader;
import com.renvozo.makeup.parse.MakeupData;

import java.util.List;

public class MakeupRealTimeRenderer extends MakeupLibraryLoader {

    /**
     * Native renderer handle from nativeCreate; it is final, so it stays the same for the object's
     * lifetime and is the first argument of every native call made here, including after release.
     */
    private final long handle;

    /**
     * Only creates the native object; init is a separate call that forwards the same handle.
     */
    public MakeupRealTimeRenderer() {
        handle = nativeCreate();
    }

    /**
     * Compares the float difference with 1e-08 after widening to double; for example 1e-9 and 0
     * count as equal, while 1e-7 and 0 do not. isValidQuaternion uses it to test components
     * against zero.
     */
    static boolean isNearlyEqual(float first, float second) {
        return Math.abs(first - second) < 1e-08;
    }

    /**
     * Checks that a quaternion (x, y, z, w) has a non-zero vector part, w in (0, 1] and x, y, z in [-1, 1].
     */
    public static boolean isValidQuaternion(float[] quaternion) {
        // For example (0, 0, 0, 1) fails because x, y and z are all within 1e-08 of zero, (0.6, 0,
        // 0, 0.8) passes, and (0.6, 0, 0, -0.8) fails because w is negative; an array shorter than
        // four elements throws on indexing.
        float x = quaternion[0];
        float y = quaternion[1];
        float z = quaternion[2];
        float w = quaternion[3];
        return !isNearlyEqual(w, 0.0F) && (!isNearlyEqual(x, 0.0F) || !isNearlyEqual(y, 0.0F) || !isNearlyEqual(z, 0.0F))
                && !(w < 0.0F) && !(w > 1.0F)
                && !(x < -1.0F) && !(x > 1.0F) && !(y < -1.0F) && !(y > 1.0F) && !(z < -1.0F) && !(z > 1.0F);
    }

    public void init() {
        nativeInit(handle);
    }

    /**
     * Alpha values here and in setStaticMakeupAlpha, and the volume in setSoundVolume, go to
     * native code without any clamping on the Java side.
     */
    public void setBeautifyAlpha(float alpha) {
        nativeSetBeautifyAlpha(handle, alpha);
    }

    public void setBodyMaskTexture(int textureId, int imgWidth, int imgHeight) {
        nativeSetBodyMaskTexture(handle, textureId, imgWidth, imgHeight);
    }

    @Deprecated
    public void setValidRect(int textureId, int imgX, int texWidth, int texHeight, int validX, int validY, int validWidth, int validHeight) {
        // Packs the texture width and height, and the valid rectangle as x, y, width, height, into
        // the two arrays the native call expects.
        int[] renderTexSize = new int[]{texWidth, texHeight};
        int[] screenSize = new int[]{validX, validY, validWidth, validHeight};
        nativeSetValidRect(handle, renderTexSize, screenSize);
    }

    /**
     * 设置设备方向
     *
     * @param displayRotation 设备和标准方向之间的顺时针角度
     */
    public void setDeviceOrientation(int displayRotation, boolean isFront) {
        // Maps the clockwise rotation in degrees and the camera side to an orientation code: for
        // the front camera 0, 90, 180 and 270 give 1, 6, 3 and 8; for the back camera they give 2,
        // 7, 4 and 5. Any other angle, such as 45, falls to 7, which is also the back camera's
        // code for 90.
        int orientation;
        if (isFront) {
            switch (displayRotation) {
                case 0:
                    orientation = 1;
                    break;
                case 90:
                    orientation = 6;
                    break;
                case 180:
                    orientation = 3;
                    break;
                case 270:
                    orientation = 8;
                    break;
                default:
                    orientation = 7;
                    break;
            }
        } else {
            switch (displayRotation) {
                case 0:
                    orientation = 2;
                    break;
                case 90:
                    orientation = 7;
                    break;
                case 180:
                    orientation = 4;
                    break;
                case 270:
                    orientation = 5;
                    break;
                default:
                    orientation = 7;
                    break;
            }
        }
        nativeSetDeviceOrientation(handle, orientation);
    }

    /**
     * 设置纹理方向
     *
     * @param displayRotation 设备和标准方向之间的顺时针角度
     * @param isCameraMirror  是否使用前置摄像头，已经镜像了一次
     */
    public void setTextureOrientation(int displayRotation, boolean isFront, boolean isCameraMirror) {
        // Without mirroring this uses the same front and back tables as setDeviceOrientation. With
        // isCameraMirror set, each angle takes the code of the angle 180 degrees away: front at 0
        // gives 3 (the unmirrored 180 code) and back at 90 gives 5 (the unmirrored 270 code).
        // Angles other than the four right angles give 7 in every branch.
        int orientation;
        if (isFront) {
            switch (displayRotation) {
                case 0:
                    if (isCameraMirror) {
                        orientation = 3;
                    } else {
                        orientation = 1;
                    }
                    break;
                case 90:
                    if (isCameraMirror) {
                        orientation = 8;
                    } else {
                        orientation = 6;
                    }
                    break;
                case 180:
                    if (isCameraMirror) {
                        orientation = 1;
                    } else {
                        orientation = 3;
                    }
                    break;
                case 270:
                    if (isCameraMirror) {
                        orientation = 6;
                    } else {
                        orientation = 8;
                    }
                    break;
                default:
                    orientation = 7;
                    break;
            }
        } else {
            switch (displayRotation) {
                case 0:
                    if (isCameraMirror) {
                        orientation = 4;
                    } else {
                        orientation = 2;
                    }
                    break;
                case 90:
                    if (isCameraMirror) {
                        orientation = 5;
                    } else {
                        orientation = 7;
                    }
                    break;
                case 180:
                    if (isCameraMirror) {
                        orientation = 2;
                    } else {
                        orientation = 4;
                    }
                    break;
                case 270:
                    if (isCameraMirror) {
                        orientation = 7;
                    } else {
                        orientation = 5;
                    }
                    break;
                default:
                    orientation = 7;
                    break;
            }
        }
        nativeSetTextureOrientation(handle, orientation);
    }

    public void setFaceLiftParam(FaceLiftType faceLiftType, float param) {
        // Sends the enum's explicit id, not its ordinal, so FL_NONE sends -1; a null faceLiftType
        // throws NullPointerException when its id is read.
        nativeSetFaceLiftParam(handle, faceLiftType.id, param);
    }

    public void loadMakeupEffect(List<MakeupData> makeupDatas) {
        // The single-argument form always targets face index 0.
        loadMakeupEffect(makeupDatas, 0);
    }

    public void loadMakeupEffect(List<MakeupData> makeupDatas, int faceIndex) {
        // A null or empty list returns without any native call. Otherwise each MakeupData is
        // reduced to its native instance handle in list order; three items, for example, become a
        // three-element long array.
        if (makeupDatas != null && makeupDatas.size() > 0) {
            long[] instances = new long[makeupDatas.size()];

            for (int i = 0; i < makeupDatas.size(); i++) {
                instances[i] = makeupDatas.get(i).nativeInstance();
            }
            // faceIndex is passed through unchanged, with no range check in Java.
            nativeLoadMakeupEffect(handle, instances, faceIndex);
        }
    }

    public void setTrackPointsVisible(boolean isVisible) {
        nativeSetTrackPointsVisible(handle, isVisible);
    }

    /**
     * 更新人脸数据
     *
     * @param yuv         相机yuv数据
     * @param faceData    人脸数据
     * @param previewOutW 相机输出宽
     * @param previewOutH 相机输出高
     * @param angle       相机图片相对标准姿态顺时针旋转角度。
     */
    public void updateFaceData(byte[] yuv, FaceData faceData, int previewOutW, int previewOutH, int angle, boolean isFrontCam) {
        // Uses the same table as setDeviceOrientation: front camera at 270 gives 8, back camera at
        // 180 gives 4, and any angle other than 0, 90, 180 or 270 gives 7.
        int orientation;
        if (isFrontCam) {
            switch (angle) {
                case 0:
                    orientation = 1;
                    break;
                case 90:
                    orientation = 6;
                    break;
                case 180:
                    orientation = 3;
                    break;
                case 270:
                    orientation = 8;
                    break;
                default:
                    orientation = 7;
                    break;
            }
        } else {
            switch (angle) {
                case 0:
                    orientation = 2;
                    break;
                case 90:
                    orientation = 7;
                    break;
                case 180:
                    orientation = 4;
                    break;
                case 270:
                    orientation = 5;
                    break;
                default:
                    orientation = 7;
                    break;
            }
        }
        // A null faceData is sent as native handle 0 rather than dereferenced; yuv and the preview
        // size go across unchanged, and only the angle is replaced by its code.
        nativeUpdateFaceData(handle, yuv, faceData == null ? 0 : faceData.nativeInstance(), previewOutW, previewOutH, orientation);
    }

    public void setGyroscopeInfo(float[] gyro) {
        // The gyro array goes to native code as is; its length is not checked here.
        nativeSetGyroscopeInfo(handle, gyro);
    }

    public boolean onDrawFrame(int inPutTexId, int outPutTexId, int width, int height) {
        // Returns the native draw result directly; texture ids and size are not validated in Java.
        return nativeOnDrawFrame(handle, inPutTexId, outPutTexId, width, height);
    }

    public void release() {
        // The handle field is kept after this call, so finalize later passes the same handle to
        // nativeFinalizer.
        nativeRelease(handle);
    }

    public void setSoundVolume(float volume) {
        nativeSetSoundVolume(handle, volume);
    }

    public void onTouchBegin(int id, int x, int y) {
        // Forwards the pointer id and coordinates unchanged; like onTouchMove and onTouchEnd, it
        // does not consult isNeedTouchListener, so routing touches is up to the caller.
        nativeOnTouchBegin(handle, id, x, y);
    }

    public void loadMakeupColorFilter(List<MakeupData> makeupDatas) {
        // Same null-or-empty guard and conversion to handles as loadMakeupEffect, but with no face
        // index.
        if (makeupDatas != null && makeupDatas.size() > 0) {
            long[] instances = new long[makeupDatas.size()];

            for (int i = 0; i < makeupDatas.size(); i++) {
                instances[i] = makeupDatas.get(i).nativeInstance();
            }
            nativeLoadMakeupColorFilter(handle, instances);
        }
    }

    public void setSoundEnable(boolean enable) {
        nativeSetSoundEnable(handle, enable);
    }

    public void pauseBGM() {
        nativePauseBGM(handle);
    }

    public void setStaticMakeupAlpha(float alpha) {
        nativeSetStaticMakeupAlpha(handle, alpha);
    }

    public void onTouchMove(int id, int x, int y) {
        nativeOnTouchMove(handle, id, x, y);
    }

    public void loadBackGroundFigure(List<MakeupData> makeupDatas) {
        // Same guard and conversion to handles as loadMakeupEffect; null or empty lists make no
        // native call.
        if (makeupDatas != null && makeupDatas.size() > 0) {

            long[] instances = new long[makeupDatas.size()];

            for (int i = 0; i < makeupDatas.size(); i++) {
                instances[i] = makeupDatas.get(i).nativeInstance();
            }
            nativeLoadBackGroundFigure(handle, instances);
        }
    }
    
    public void setSceneEffectVisible(boolean visible) {
        nativeSetSceneEffectVisible(handle, visible);
    }
    
    public void resumeBGM() {
        nativeResumeBGM(handle);
    }

    public void onTouchEnd(int id, int x, int y) {
        nativeOnTouchEnd(handle, id, x, y);
    }

    public void setStrokeEffectVisible(boolean visible) {
        nativeSetStrokeEffectVisible(handle, visible);
    }

    public void setHaveOutFilter(boolean haveOutFilter) {
        nativeSetHaveOutFilter(handle, haveOutFilter);
    }

    public boolean isNeedRtFaceDetector() {
        // Each query asks the native renderer on every call; no result is cached in Java.
        return nativeIsNeedRtFaceDetector(handle);
    }

    public boolean isNeedRtBodySegmentDetector() {
        return nativeIsNeedRtBodySegemntDetector(handle);
    }

    @Override protected void finalize() throws Throwable {
        // Runs when the object is collected; the finally block makes sure the superclass finalize
        // still runs if the native finalizer throws.
        try {
            nativeFinalizer(handle);
        } finally {
            super.finalize();
        }
    }

    public boolean isNeedTouchListener() {
        return nativeIsNeedTouchListener(handle);
    }

    /**
     * 瘦脸类型
     */
    public enum FaceLiftType {
        /**
         * Ids are set explicitly: FL_NONE is -1 and the rest run 0 to 7 in declaration order;
         * setFaceLiftParam sends this id.
         */
        FL_NONE(-1), FL_EYE_TRANS(0), FL_FACE_TRANS(1), FL_JAW_TRANS(2), FL_SCALE_ALANASI(3), FL_MOUTH_TRANS(4),
        FL_BRIGHT_EYE(5), FL_BLACK_EYE(6), FL_BLACK_SPOT(7);

        public final int id;

        FaceLiftType(int id) {
            this.id = id;
        }
    }

    //native methods start
    private static native long nativeCreate();

    private static native void nativeInit(long handle);

    private static native void nativeSetBeautifyAlpha(long handle, float alpha);

    private static native void nativeSetBodyMaskTexture(long handle, int texture, int imgWidth, int imgHeight);

    private static native void nativeSetValidRect(long handle, int[] renderTexSize, int[] validRect);

    private static native void nativeSetTextureOrientation(long handle, int orientation);

    private static native void nativeSetDeviceOrientation(long handle, int orientation);

    private static native void nativeSetFaceLiftParam(long handle, int faceLiftType, float param);

    private static native void nativeLoadMakeupEffect(long handle, long[] instances, int faceIndex);

    private static native void nativeSetTrackPointsVisible(long handle, boolean isVisible);

    private static native boolean nativeIsNeedTouchListener(long handle);

    private static native boolean nativeIsQuaternionCorrect(float[] quaternion);

    private static native boolean nativeIsUndoEnabled(long handle);

    private static native boolean nativeIsNeedSlamDetector(long handle);

    private static native boolean nativeIsNeedSlamReset(long handle);

    private static native void nativeSetSlamCameraViewMatrix(long handle, float[] slamCameraViewMat16);

    private static native void nativeSetSlamProjMatrix(long handle, float[] slamProjMat16);

    private static native void nativeResetTrigger(long handle);

    private static native void nativeResetSlamEngine(long handle);

    private static native void nativeUpdateFaceData(long handle, byte[] yuv, long faceData, int previewOutW, int previewOutH, int angle);

    private static native void nativeSetGyroscopeInfo(long handle, float[] gyro);

    private static native boolean nativeOnDrawFrame(long handle, int inPutTexId, int outPutTexId, int width, int height);

    private static native void nativeRelease(long handle);

    private static native void nativeSetSoundVolume(long handle, float volume);

    private static native void nativeOnTouchBegin(long handle, int id, int x, int y);

    private static native void nativeLoadMakeupColorFilter(long handle, long[] instances);

    private static native void nativeSetSoundEnable(long handle, boolean enable);

    private static native void nativePauseBGM(long handle);

    private static native void nativeSetStaticMakeupAlpha(long handle, float alpha);

    private static native void nativeOnTouchMove(long handle, int id, int x, int y);

    private static native void nativeLoadBackGroundFigure(long handle, long[] instances);
    
    private static native void nativeSetSceneEffectVisible(long handle, boolean visible);

    private static native void nativeResumeBGM(long handle);

    private static native void nativeOnTouchEnd(long handle, int id, int x, int y);

    private static native void nativeSetStrokeEffectVisible(long handle, boolean visible);

    private static native void nativeSetHaveOutFilter(final long handle, final boolean bolHaveOutFilter);

    private static native boolean nativeIsNeedRtFaceDetector(final long handle);

    private static native boolean nativeIsNeedRtBodySegemntDetector(final long handle);

    private static native void nativeFinalizer(long handle);

    private static native void nativeClearRendererCallBackTag(final long handle);

    private static native void nativeSetRendererCallBackTag(final long handle, Object callback, final boolean isThirdParty);

    private static native void nativeClearRendererCallBackObj(final long handle);

    private static native void nativeSetRendererCallBackObj(long handle, RealtimeRendererCallBack callBackObj);

    private static native void nativeSetRenderFrameIsForImageCapture(long handle, boolean isForImageCapture);

    private static native void nativeChangeEachFaceEffectByOrder(final long handle);

    private static native boolean nativeisNeedRtHairSegemntDetector(final long handle);

    private static native int nativeGetCurrenMakeupSuitCount(final long handle);

    private static native boolean nativeIsNeedHumanActionDetector(final long handle);

    private static native void nativeStopRecord(long handle);

    private static native void nativeStartRecord(long handle);

    private static native void nativeSetGestureConfigure(long handle, int nActionFlag, float[] lhand_rect, float[] rhand_rect, long[] instances, float[] pos);

    private static native void nativeUndoDraw(long handle);

    //native methods end
}
