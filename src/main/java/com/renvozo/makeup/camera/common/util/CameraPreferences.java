/*
 * Persists camera settings as key/value pairs under the single MAKEUP_CAMERA group through
 * PreferenceUtils, and each getter supplies its own default when nothing is stored. Enum settings
 * such as flash mode, preview ratio and photo type are stored as ints and mapped back through each
 * enum's get method. The face-lift panel part is stored by ordinal. Some defaults are worked out
 * at read time from the device model, total memory or whether the location is in Asia. Every
 * setter and getter pair meets through a key string in the nested Values class.
 */
package com.renvozo.makeup.camera.common.util;

import android.hardware.Camera.Parameters;

import com.renvozo.library.util.device.ScreenUtil;
import com.renvozo.library.util.prefs.PreferenceUtils;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.camera.common.util.CamProperty.FlashMode;
import com.renvozo.makeup.camera.common.util.CamProperty.PreviewRatio;
import com.renvozo.makeup.camera.common.util.CamProperty.TakePhotoType;
import com.renvozo.makeup.camera.common.component.CameraRealTimeMakeupManager.FaceLiftPart;
import com.renvozo.makeup.location.RegionUtils;
import com.renvozo.makeupcore.util.MemoryUtil;

public class CameraPreferences {
	/**
	 * Name of the one preference group that every key here is read from and written to;
	 * clearCameraSettings empties it as a whole.
	 */
	private static final String MAKEUP_CAMERA = "MAKEUP_CAMERA";

	/**
	 * Key strings for the stored settings. A setter and its getter must use the same key, and
	 * changing a string here leaves values stored under the old one unreachable.
	 */
	private final static class Values {
		private static final String FLASH_MODE = "FLASH_MODE";
		private static final String SELF_TOUCH_PHOTO = "SELF_TOUCH_PHOTO";
		private static final String SELF_PHOTO_TYPE = "SELF_PHOTO_TYPE";
		private static final String AUTO_FLIP_FRONT_PIC = "AUTO_FLIP_FRONT_PIC";
		private static final String FRONT_CAMERA_CORRECT = "FRONT_CAMERA_CORRECT";
		private static final String BACK_CAMERA_CORRECT = "BACK_CAMERA_CORRECT";
		private static final String AUTO_SAVE_ORIGINAL_PICTURE = "AUTO_SAVE_ORIGINAL_PICTURE";
		private static final String BEAUTY_SOUND = "BEAUTY_SOUND";
		private static final String SLIDE_GUIDE_SHOWN = "SLIDE_GUIDE_SHOWN";
		private static final String PREVIEW_RATIO = "PREVIEW_RATIO";
		private static final String ENABLE_REAL_TIME = "ENABLE_REAL_TIME";
		private static final String ENABLE_REAL_TIME_TIP_SHOWN = "ENABLE_REAL_TIME_TIP_SHOWN";

		private static final String SELF_FLASH_MODE = "SELF_FLASH_MODE";

		private static final String AR_CAMERA_OPEN_FRONT = "AR_CAMERA_OPEN_FRONT";
		private static final String CAMERA_SHUTTER_SOUND = "CAMERA_SHUTTER_SOUND";
		
		//面板设置值
		private static final String BEAUTY_SKIN_VALUE = "BEAUTY_SKIN_VALUE";
		private static final String BEAUTY_BIG_EYES_VALUE = "BEAUTY_BIG_EYES_VALUE";
		private static final String BEAUTY_THIN_FACE_VALUE = "BEAUTY_THIN_FACE_VALUE";
		private static final String BEAUTY_CHIN_VALUE = "BEAUTY_CHIN_VALUE";
		private static final String BEAUTY_NOSE_VALUE = "BEAUTY_NOSE_VALUE";

		/**
		 * Remembers the beauty panel's checked state and its last selected face-lift part between
		 * sessions.
		 */
		private static final String IS_BEAUTY_PANEL_BEAUTY_CHECKED = "IS_BEAUTY_PANEL_BEAUTY_CHECKED";
		private static final String BEAUTY_PANEL_FACE_LIFT_PART = "BEAUTY_PANEL_FACE_LIFT_PART";

		private static final String IS_MAKEUP_ALPHA_SEEK_BAR_HIDDEN = "IS_MAKEUP_ALPHA_SEEK_BAR_HIDDEN";
		private static final String IS_FILTER_ALPHA_SEEK_BAR_HIDDEN = "IS_FILTER_ALPHA_SEEK_BAR_HIDDEN";

		private static final String USER_GUIDE_SHOWN = "USER_GUIDE_SHOWN";
		
		/**
		 * On/off switches for single beauty effects; each default is set in the matching is...
		 * getter, and some depend on region.
		 */
		public static final String BEAUTY_SKIN = "BEAUTY_SKIN";
		public static final String BEAUTY_BRISK = "BEAUTY_BRISK";
		public static final String BEAUTY_ENLARGEEYES = "BEAUTY_ENLARGEEYES";
		public static final String BEAUTY_QUBANQUDOU = "BEAUTY_QUBANQUDOU";
		public static final String BEAUTY_DILUTEBLACKEYE = "BEAUTY_DILUTEBLACKEYE";
		public static final String BEAUTY_WHITNING_TEETH = "BEAUTY_WHITNING_TEETH";
		public static final String SMART_BEAUTY = "SMART_BEAUTY";

		//水印
		public static final String SETTING_SHOW_WATER = "SETTING_SHOW_WATER";
	}

	
	/**
	 * Each slider value falls back to its FaceLiftPart default when nothing is stored, so a fresh
	 * install starts at the per-part defaults.
	 */
	public static int getBeautySkinValue() {
		return PreferenceUtils.getInt(MAKEUP_CAMERA, Values.BEAUTY_SKIN_VALUE, FaceLiftPart.SKIN.getDefaultValue());
	}
	public static int getBeautyThinFaceValue() {
		return PreferenceUtils.getInt(MAKEUP_CAMERA, Values.BEAUTY_THIN_FACE_VALUE, FaceLiftPart.THIN_FACE.getDefaultValue());
	}
	public static int getBeautyBigEyesValue() {
		return PreferenceUtils.getInt(MAKEUP_CAMERA, Values.BEAUTY_BIG_EYES_VALUE, FaceLiftPart.BIG_EYE.getDefaultValue());
	}
	public static int getBeautyChinValue() {
		return PreferenceUtils.getInt(MAKEUP_CAMERA, Values.BEAUTY_CHIN_VALUE, FaceLiftPart.CHIN.getDefaultValue());
	}
	
	public static int getBeautyNoseValue() {
		return PreferenceUtils.getInt(MAKEUP_CAMERA, Values.BEAUTY_NOSE_VALUE, FaceLiftPart.NOSE.getDefaultValue());
	}
	
	/**
	 * Only the five slider value keys are touched; the effect switches, panel state and all other
	 * settings stay, unlike with clearCameraSettings.
	 */
	public static void clearBeautyValues() {
		PreferenceUtils.setString(MAKEUP_CAMERA, Values.BEAUTY_SKIN_VALUE, null);
		PreferenceUtils.setString(MAKEUP_CAMERA, Values.BEAUTY_BIG_EYES_VALUE, null);
		PreferenceUtils.setString(MAKEUP_CAMERA, Values.BEAUTY_THIN_FACE_VALUE, null);
		PreferenceUtils.setString(MAKEUP_CAMERA, Values.BEAUTY_CHIN_VALUE, null);
		PreferenceUtils.setString(MAKEUP_CAMERA, Values.BEAUTY_NOSE_VALUE, null);
	}
	
	public static boolean isBeautyPanelBeautyChecked() {
		// Defaults to true, so the beauty option starts checked until the user changes it.
		return PreferenceUtils.getBoolean(MAKEUP_CAMERA, Values.IS_BEAUTY_PANEL_BEAUTY_CHECKED, true);
	}

	public static FaceLiftPart getBeautyPanelFaceLiftPart() {
		// The part is stored by ordinal, as setBeautyPanelFaceLiftPart writes it. Reordering the
		// FaceLiftPart constants changes which part a stored number picks, and a stored number
		// outside values() throws ArrayIndexOutOfBoundsException. With nothing stored, it falls
		// back to SKIN.
		int ordinal = PreferenceUtils.getInt(MAKEUP_CAMERA, Values.BEAUTY_PANEL_FACE_LIFT_PART, FaceLiftPart.SKIN.ordinal());
		return FaceLiftPart.values()[ordinal];
	}

	
	/**
	 * Both alpha seek bars default to shown (false) until the user hides them.
	 */
	public static boolean isMakeupAlphaSeekBarHidden() {
		return PreferenceUtils.getBoolean(MAKEUP_CAMERA, Values.IS_MAKEUP_ALPHA_SEEK_BAR_HIDDEN, false);
	}
	
	public static boolean isFilterAlphaSeekBarHidden() {
		return PreferenceUtils.getBoolean(MAKEUP_CAMERA, Values.IS_FILTER_ALPHA_SEEK_BAR_HIDDEN, false);
	}
	
	public static void clearCameraSettings() {
		// Empties the whole MAKEUP_CAMERA group, so afterwards every getter here returns its
		// default again, including the device- and region-based ones.
		PreferenceUtils.clear(MakeupApplication.getCurrentApplication(), MAKEUP_CAMERA);
	}

	/**
	 * @return 拍照方式，普通/美颜，默认普通
	 */
	public static TakePhotoType getSelfPhotoType() {
		// Stored as the enum's int value by setSelfPhotoType and turned back into the enum through
		// TakePhotoType.get.
		int photoType = PreferenceUtils.getInt(MAKEUP_CAMERA, Values.SELF_PHOTO_TYPE, TakePhotoType.NORMAL.value);
		return TakePhotoType.get(photoType);
	}
		
	public static void setBeautySkinValue(int value) {
		PreferenceUtils.setInt(MAKEUP_CAMERA, Values.BEAUTY_SKIN_VALUE, value);
	}
	
	public static void setBeautyPanelFaceLiftPart(FaceLiftPart faceLiftPart) {
		// Writes the ordinal that getBeautyPanelFaceLiftPart reads back by index.
		PreferenceUtils.setInt(MAKEUP_CAMERA, Values.BEAUTY_PANEL_FACE_LIFT_PART, faceLiftPart.ordinal());
	}

	/**
	 * The self flash mode is kept as a FlashMode int under its own key, apart from the flash
	 * string kept by setFlashMode.
	 */
	public static void setSelfFlashMode(FlashMode mode) {
		PreferenceUtils.setInt(MAKEUP_CAMERA, Values.SELF_FLASH_MODE, mode.value);
	}

	public static void setPreviewRatio(PreviewRatio ratio) {
		PreferenceUtils.setInt(MAKEUP_CAMERA, Values.PREVIEW_RATIO, ratio.getValue());
	}

	public static void setSelfPhotoType(TakePhotoType type) {
		PreferenceUtils.setInt(MAKEUP_CAMERA, Values.SELF_PHOTO_TYPE, type.value);
	}

	/**
	 * Holds a raw flash mode string; when nothing is stored, getFlashMode returns the Camera API's
	 * off value.
	 */
	public static void setFlashMode(String str) {
		PreferenceUtils.setString(MAKEUP_CAMERA, Values.FLASH_MODE, str);
	}

	public static void setSelfTouchPhoto(boolean value) {
		PreferenceUtils.setBoolean(MAKEUP_CAMERA, Values.SELF_TOUCH_PHOTO, value);
	}

	public static FlashMode getSelfFlashMode() {
		// With nothing stored, the mode is CLOSE.
		int mode = PreferenceUtils.getInt(MAKEUP_CAMERA, 
				Values.SELF_FLASH_MODE, FlashMode.CLOSE.value);
		FlashMode result = FlashMode.get(mode);
		// On two specific device models, a stored LIGHT is reported as CLOSE. The stored value is
		// not rewritten, so the override applies on every read. Example: after
		// setSelfFlashMode(LIGHT) on one of them, the getter still returns CLOSE.
		if (("SM-N9009".equals(ScreenUtil.getDeviceModel())
				|| "MI 3".equals(ScreenUtil.getDeviceModel())) && result == FlashMode.LIGHT) {
			return FlashMode.CLOSE;
		}
		return result;
	}

	public static void setBeautyThinFaceValue(int value) {
		PreferenceUtils.setInt(MAKEUP_CAMERA, Values.BEAUTY_THIN_FACE_VALUE, value);
	}

	public static void setAutoFlipFrontPic(boolean value) {
		PreferenceUtils.setBoolean(MAKEUP_CAMERA, Values.AUTO_FLIP_FRONT_PIC, value);
	}

	public static String getFlashMode() {
		return PreferenceUtils.getString(MAKEUP_CAMERA, Values.FLASH_MODE, Parameters.FLASH_MODE_OFF);
	}

	public static void setBeautyBigEyesValue(int value) {
		PreferenceUtils.setInt(MAKEUP_CAMERA, Values.BEAUTY_BIG_EYES_VALUE, value);
	}

	public static void setFrontCameraCorrect(boolean value) {
		PreferenceUtils.setBoolean(MAKEUP_CAMERA, Values.FRONT_CAMERA_CORRECT, value);
	}

	public static void setBeautyChinValue(int value) {
		PreferenceUtils.setInt(MAKEUP_CAMERA, Values.BEAUTY_CHIN_VALUE, value);
	}

	public static void setBackCameraCorrect(boolean value) {
		PreferenceUtils.setBoolean(MAKEUP_CAMERA, Values.BACK_CAMERA_CORRECT, value);
	}

	/**
	 * @return 是否触屏拍照
	 */
	public static boolean isSelfTouchPhoto() {
		return PreferenceUtils.readBoolean(MAKEUP_CAMERA, Values.SELF_TOUCH_PHOTO, false);
	}
	
	public static void setBeautyNoseValue(int value) {
		PreferenceUtils.setInt(MAKEUP_CAMERA, Values.BEAUTY_NOSE_VALUE, value);
	}

	public static void setAutoSaveOriginalPicture(boolean value) {
		PreferenceUtils.setBoolean(MAKEUP_CAMERA, Values.AUTO_SAVE_ORIGINAL_PICTURE, value);
	}

	public static boolean isAutoFlipFrontPic() {
		// Flipping front-camera pictures is on by default on every device model but one, where it
		// defaults to off. A stored value wins either way.
		return PreferenceUtils.readBoolean(MAKEUP_CAMERA, Values.AUTO_FLIP_FRONT_PIC, !"M032".equals(ScreenUtil.getDeviceModel()));
	}
	
	public static void setBeautySound(boolean value) {
		PreferenceUtils.setBoolean(MAKEUP_CAMERA, Values.BEAUTY_SOUND, value);
	}

	public static boolean isFrontCameraCorrect() {
		return PreferenceUtils.readBoolean(MAKEUP_CAMERA, Values.FRONT_CAMERA_CORRECT, false);
	}

	public static void setEnableRealTime(boolean value) {
		PreferenceUtils.setBoolean(MAKEUP_CAMERA, Values.ENABLE_REAL_TIME, value);
	}

	public static boolean isBackCameraCorrect() {
		return PreferenceUtils.readBoolean(MAKEUP_CAMERA, Values.BACK_CAMERA_CORRECT, false);
	}

	public static void setSmartBeauty(boolean value) {
		PreferenceUtils.setBoolean(MAKEUP_CAMERA, Values.SMART_BEAUTY, value);
	}

	public static boolean isAutoSaveOriginalPicture() {
		return PreferenceUtils.readBoolean(MAKEUP_CAMERA, Values.AUTO_SAVE_ORIGINAL_PICTURE, false);
	}
	
	public static void setBeautyEnlargeEyes(boolean value) {
		PreferenceUtils.setBoolean(MAKEUP_CAMERA, Values.BEAUTY_ENLARGEEYES, value);
	}
	
	public static boolean isBeautySound() {
		// Beauty sound defaults to on.
		return PreferenceUtils.readBoolean(MAKEUP_CAMERA, Values.BEAUTY_SOUND, true);
	}

	public static void setBeautyQubanqudou(boolean value) {
		PreferenceUtils.setBoolean(MAKEUP_CAMERA, Values.BEAUTY_QUBANQUDOU, value);
	}

	public static boolean isEnableRealTime() {
		// Real-time mode defaults to on unless MemoryUtil judges the device's total memory small.
		// Once setEnableRealTime stores a value, memory no longer affects the result.
		return PreferenceUtils.readBoolean(MAKEUP_CAMERA, Values.ENABLE_REAL_TIME, !MemoryUtil.isSmallMemory(MemoryUtil.getTotalMemory()));
	}
	
	public static void setBeautyBrisk(boolean value) {
		PreferenceUtils.setBoolean(MAKEUP_CAMERA, Values.BEAUTY_BRISK, value);
	}

	public static boolean isEnableRealTimeTipShown() {
		// This flag can only become true: markEnableRealTimeTipShown sets it, and only
		// clearCameraSettings resets it.
		return PreferenceUtils.readBoolean(MAKEUP_CAMERA, Values.ENABLE_REAL_TIME_TIP_SHOWN, false);
	}

	public static void markEnableRealTimeTipShown() {
		PreferenceUtils.setBoolean(MAKEUP_CAMERA, Values.ENABLE_REAL_TIME_TIP_SHOWN, true);
	}
	
	public static void setBeautyDilutBlackEye(boolean value) {
		PreferenceUtils.setBoolean(MAKEUP_CAMERA, Values.BEAUTY_DILUTEBLACKEYE, value);
	}
	
	public static void setBeautyWhitingTeeth(boolean value) {
		PreferenceUtils.setBoolean(MAKEUP_CAMERA, Values.BEAUTY_WHITNING_TEETH, value);
	}
	
	/**
	 * The region default is computed on each read, so it follows the current location until a
	 * value is stored.
	 */
	public static boolean isSmartBeauty() {
		// Smart beauty, enlarge eyes and brisk are on by default in Asia, as the beauty defaults are. The other
		// beauty toggles default to true.
		return PreferenceUtils.readBoolean(MAKEUP_CAMERA, Values.SMART_BEAUTY, RegionUtils.isAsiaLocation());
	}
	
	public static void setBeautySkin(boolean value) {
		PreferenceUtils.setBoolean(MAKEUP_CAMERA, Values.BEAUTY_SKIN, value);
	}
	
	public static boolean isBeautyEnlargeEyes() {
		// The same region-based default as smart beauty; it is read again on each call while
		// nothing is stored.
		return PreferenceUtils.readBoolean(MAKEUP_CAMERA, Values.BEAUTY_ENLARGEEYES, RegionUtils.isAsiaLocation());
	}
	
	public static void setSettingShowWater(boolean value) {
		PreferenceUtils.setBoolean(MAKEUP_CAMERA, Values.SETTING_SHOW_WATER, value);
	}

	public static boolean isBeautyQubanqudou() {
		return PreferenceUtils.readBoolean(MAKEUP_CAMERA, Values.BEAUTY_QUBANQUDOU, true);
	}
	
	public static void setSlideGuideShown(boolean value) {
		PreferenceUtils.setBoolean(MAKEUP_CAMERA, Values.SLIDE_GUIDE_SHOWN, value);
	}
	
	public static boolean isBeautyBrisk() {
		return PreferenceUtils.readBoolean(MAKEUP_CAMERA, Values.BEAUTY_BRISK, RegionUtils.isAsiaLocation());
	}
	
	public static void setArCameraOpenFront(boolean value) {
		PreferenceUtils.setBoolean(MAKEUP_CAMERA, Values.AR_CAMERA_OPEN_FRONT, value);
	}

	public static boolean isBeautyDilutBlackEye() {
		return PreferenceUtils.readBoolean(MAKEUP_CAMERA, Values.BEAUTY_DILUTEBLACKEYE, true);
	}

	public static void setCameraShutterSound(boolean checked) {
		PreferenceUtils.setBoolean(MAKEUP_CAMERA, Values.CAMERA_SHUTTER_SOUND, checked);
	}

	public static boolean isBeautyWhitingTeeth() {
		return PreferenceUtils.readBoolean(MAKEUP_CAMERA, Values.BEAUTY_WHITNING_TEETH, true);
	}

	public static void setBeautyPanelBeautyChecked(boolean value) {
		PreferenceUtils.setBoolean(MAKEUP_CAMERA, Values.IS_BEAUTY_PANEL_BEAUTY_CHECKED, value);
	}

	public static boolean isBeautySkin() {
		return PreferenceUtils.readBoolean(MAKEUP_CAMERA, Values.BEAUTY_SKIN, true);
	}

	public static void setMakeupAlphaSeekBarHidden(boolean value) {
		PreferenceUtils.setBoolean(MAKEUP_CAMERA, Values.IS_MAKEUP_ALPHA_SEEK_BAR_HIDDEN, value);
	}
	
	public static boolean isSettingShowWater() {
		// The watermark setting defaults to shown.
		return PreferenceUtils.readBoolean(MAKEUP_CAMERA, Values.SETTING_SHOW_WATER, true);
	}

	public static void setFilterAlphaSeekBarHidden(boolean value) {
		PreferenceUtils.setBoolean(MAKEUP_CAMERA, Values.IS_FILTER_ALPHA_SEEK_BAR_HIDDEN, value);
	}
	
	public static boolean isSlideGuideShown() {
		// Both guide flags default to false, so each guide shows until it is marked. The user
		// guide can only be marked true, while the slide guide has a setter that can turn it back
		// to false.
		return PreferenceUtils.getBoolean(MAKEUP_CAMERA, Values.SLIDE_GUIDE_SHOWN, false);
	}
	
	public static boolean isUserGuideShown() {
		return PreferenceUtils.getBoolean(MAKEUP_CAMERA, Values.USER_GUIDE_SHOWN, false);
	}

	public static void markUserGuideShown() {
		PreferenceUtils.setBoolean(MAKEUP_CAMERA, Values.USER_GUIDE_SHOWN, true);
	}

	public static PreviewRatio getPreviewRatio() {
		// Defaults to FULL_SCREEN; the ratio is stored as its getValue int and turned back into
		// the enum through PreviewRatio.get.
		return PreviewRatio.get(PreferenceUtils.getInt(MAKEUP_CAMERA, Values.PREVIEW_RATIO, PreviewRatio.FULL_SCREEN.getValue()));
	}

	public static boolean isArCameraOpenFront() {
		// The AR camera opens the front lens by default.
		return PreferenceUtils.getBoolean(MAKEUP_CAMERA, Values.AR_CAMERA_OPEN_FRONT, true);
	}

	public static boolean isCameraShutterSound() {
		// The shutter sound defaults to on.
		return PreferenceUtils.getBoolean(MAKEUP_CAMERA, Values.CAMERA_SHUTTER_SOUND, true);
	}
	
}
