/*
 * Builds and sends analytics events for the camera, album, editor, AR camera and test-cosmetic
 * screens. Each method fills a fresh l instance with values under the fixed keys below, turning
 * raw inputs such as face counts, source codes and effect ids into labels, and hands the event
 * name and that instance to SegmentTracker. The shared state is one signature string. Only
 * logPhotoTaken, logAlbumPhotoSelected and logTestCosmeticEnter pass a new one to
 * SegmentPreferences.setUuid. The save, share, pick and AR methods read it back through getUuid,
 * so they carry the matching value only when called after one of those three.
 */
package com.renvozo.makeup.analytics;

import android.text.TextUtils;

import com.renvozo.makeup.beauty.v3.BeautyMakeupExtra;
import com.renvozo.makeup.camera.common.CameraExtra;
import com.segment.analytics.l;

import java.util.UUID;

/**
 * Every member is static and no mutable field lives here, so the signature read by later events is
 * held only by SegmentPreferences.
 */
public class AnalyticsEvents {

    /**
     * Each key string is sent exactly as written, so changing one changes the key in every event
     * that uses that constant.
     */
    private static final String KEY_SOURCE = "Source";
    private static final String KEY_SHOOT_MODE = "Shoot Mode";
    /**
     * The space in this key is U+00A0, a non-breaking space. Typing an ordinary space makes a
     * different key.
     */
    private static final String KEY_FACE_DETECTION = "Face\u00a0Recognition";
    private static final String KEY_FRONT_CAMERA = "Front Camera";
    private static final String KEY_DELAY_SHOOT = "Delay Shoot";
    private static final String KEY_SE_BEAUTIFY = "SE Beautify";
    private static final String KEY_SE_SLIM = "SE Slim";
    private static final String KEY_SE_RESIZE = "SE Resize";
    private static final String KEY_PHOTO_SIGNATURE = "Photo Signature";
    private static final String KEY_MAKEUP_TYPE = "Makeup Type";
    private static final String KEY_DESTINATION = "Destination";
    private static final String KEY_AR_EFFECT = "AR Effect";
    private static final String KEY_VIDEO_SIGNATURE = "Video Signature";
    private static final String KEY_UPGRADE = "Upgrade";
    private static final String KEY_AUTOCOMPLETE = "Autocomplete";
    /**
     * Also used by logArcameraEffectPick for AR effect ids, so Look ID can hold either a look or
     * an AR effect depending on the event name.
     */
    private static final String KEY_Look_ID = "Look ID";
    /**
     * Used only by logArVideoTaken, which sends the value as a string rather than an int.
     */
    private static final String KEY_TIME = "Time";

    /**
     * Returns a new random value on every call, so a value shared across events has to be saved
     * with setUuid.
     */
    public static String generateUuid() {
        // Yields a 36-character random (version 4) UUID string with hyphens.
        return UUID.randomUUID().toString();
    }

    /**
     * Null strings are put as given, except makeupType, which is left out when null. Returns the
     * new signature.
     */
    public static String logPhotoTaken(String source, String shootMode, String faceDetection, boolean frontCamera,
                                       String delayShoot, boolean seBeautify, boolean seSlim, boolean seResize, String makeupType) {
        l property = new l();
        property.c(KEY_SOURCE, source);
        property.c(KEY_SHOOT_MODE, shootMode);
        property.c(KEY_FACE_DETECTION, faceDetection);
        // frontCamera and the three SE flags go to c as booleans, not strings, unlike the String
        // parameters around them.
        property.c(KEY_FRONT_CAMERA, frontCamera);
        property.c(KEY_DELAY_SHOOT, delayShoot);
        property.c(KEY_SE_BEAUTIFY, seBeautify);
        property.c(KEY_SE_SLIM, seSlim);
        property.c(KEY_SE_RESIZE, seResize);
        if (makeupType != null) {
            property.c(KEY_MAKEUP_TYPE, makeupType);
        }
        // Saved before tracking, and even when tracking is off, so later Saved, Shared and Look
        // Pick events read this same value through getUuid.
        String photoSignature = generateUuid();
        // The value is stored before the event is sent, so a later event can read it even if this
        // call's tracking step does nothing.
        SegmentPreferences.setUuid(photoSignature);
        property.c(KEY_PHOTO_SIGNATURE, photoSignature);
        SegmentTracker.trackEventWithParams("Camera Photo Taken", property);
        // Returns the same string sent under Photo Signature and stored through setUuid.
        return photoSignature;
    }

    /**
     * faceCount of 0 or below gives "none", 1 gives "single", and 2 or more gives "multiuser". The
     * same mapping recurs in the methods below.
     */
    public static void logPhotoSaved(int faceCount) {
        l property = new l();
        String faceDetection = "none";
        if (faceCount > 0) {
            if (faceCount == 1) {
                faceDetection = "single";
            } else {
                faceDetection = "multiuser";
            }
        }
        property.c(KEY_FACE_DETECTION, faceDetection);
        // No new signature is made, so this event shares the value of the most recent Photo Taken,
        // Album Photo Selected or Test Cosmetic Enter call.
        property.c(KEY_PHOTO_SIGNATURE, SegmentPreferences.getUuid());
        SegmentTracker.trackEventWithParams("Camera Photo Saved", property);
    }

    /**
     * Sends nothing and keeps the previous signature when ise is true or from is neither 1 nor 2.
     */
    public static void logAlbumPhotoSelected(int from, boolean ise, int faceCount, boolean isMakeupModel) {
        l property = new l();
        if (ise) {
            return;
        }
        // The empty string marks "no match": a from value other than the two constants leaves it
        // empty, and the isEmpty check then returns before any signature is generated.
        String source = "";
        if (from == BeautyMakeupExtra.FROM_SENIOR_MAKEUP) {
            source = "editor";
        } else if (from == BeautyMakeupExtra.FROM_THEME_MAKEUP) {
            source = "camera";
        }
        if (TextUtils.isEmpty(source)) {
            return;
        }
        property.c(KEY_SOURCE, source);
        String faceDetection = "none";
        if (faceCount > 0) {
            if (faceCount == 1) {
                faceDetection = "single";
            } else {
                faceDetection = "multiuser";
            }
        }
        property.c(KEY_FACE_DETECTION, faceDetection);
        // Generated only after both early returns, so a skipped call leaves the stored signature
        // untouched.
        String photoSignature = generateUuid();
        // A UUID u becomes "Makeup_Model_" + u + "_Android", and this prefixed form is also what
        // later events read through getUuid.
        if (isMakeupModel) {
            photoSignature = "Makeup_Model_" + photoSignature + "_Android";
        }
        SegmentPreferences.setUuid(photoSignature);
        property.c(KEY_PHOTO_SIGNATURE, photoSignature);
        SegmentTracker.trackEventWithParams("Album Photo Selected", property);
    }

    /**
     * A null extra, or one with mIsFromOther set, reports "other". An mWhat value not listed below
     * returns without sending anything.
     */
    public static void logCameraEnter(CameraExtra cameraExtra) {
        String source = "other";
        // The switch runs only for a non-null extra without mIsFromOther, which also guards the
        // field reads against null.
        if (cameraExtra != null && !cameraExtra.mIsFromOther) {
            switch (cameraExtra.mWhat) {
                // NORMAL is listed so that it still sends "other" instead of hitting the default
                // branch, which returns without tracking.
                case CameraExtra.NORMAL:
                    source = "other";
                    break;
                case CameraExtra.FROM_ALBUM:
                    source = "editor";
                    break;
                case CameraExtra.FROM_CAMERA_SAVE_AND_SHARE:
                    source = "camera";
                    break;
                case CameraExtra.REAL_TIME:
                    // Only for REAL_TIME does mIsHomeSlide2Camera matter, and it separates "home
                    // slide down" from "home button".
                    if (cameraExtra.mIsHomeSlide2Camera) {
                        source = "home slide down";
                    } else {
                        source = "home button";
                    }
                    break;
                default:
                    return;
            }
        }
        l property = new l();
        property.c(KEY_SOURCE, source);
        SegmentTracker.trackEventWithParams("Camera Enter", property);
    }

    /**
     * The destination is passed through as given, with the stored photo signature attached.
     */
    public static void logCameraPhotoShared(String destination) {
        l property = new l();
        property.c(KEY_DESTINATION, destination);
        property.c(KEY_PHOTO_SIGNATURE, SegmentPreferences.getUuid());
        SegmentTracker.trackEventWithParams("Camera Photo Shared", property);
    }

    /**
     * A null or "-1" effect is sent as the integer 0, not as a string. Autocomplete is true once
     * time reaches 10, and time is sent as a string, so 12 becomes "12".
     */
    public static void logArVideoTaken(String arEffect, int time) {
        l property = new l();
        // Calling equals on the literal means a null arEffect never throws here and reaches the
        // null test.
        if ("-1".equals(arEffect) || arEffect == null) {
            property.c(KEY_AR_EFFECT, 0);
        } else {
            property.c(KEY_AR_EFFECT, arEffect);
        }

        // Boundary example: time 9 sends Autocomplete false and Time "9", while time 10 sends true
        // and "10".
        if (time >= 10) {
            property.c(KEY_AUTOCOMPLETE, true);
        } else {
            property.c(KEY_AUTOCOMPLETE, false);
        }
        property.c(KEY_TIME, time + "");
        // No signature is created here. This reads whatever value the last photo, album or
        // cosmetic-enter event stored.
        property.c(KEY_VIDEO_SIGNATURE, SegmentPreferences.getUuid());
        SegmentTracker.trackEventWithParams("ARcamera Video Taken", property);
    }

    /**
     * Uses the same effect mapping as logArVideoTaken, but reads the stored signature under Photo
     * Signature instead of making one as logPhotoTaken does.
     */
    public static void logArPhotoTaken(String arEffect, boolean frontCamera) {
        l property = new l();
        if ("-1".equals(arEffect) || arEffect == null) {
            property.c(KEY_AR_EFFECT, 0);
        } else {
            property.c(KEY_AR_EFFECT, arEffect);
        }
        property.c(KEY_FRONT_CAMERA,frontCamera);
        property.c(KEY_PHOTO_SIGNATURE, SegmentPreferences.getUuid());
        SegmentTracker.trackEventWithParams("ARcamera Photo Taken", property);
    }
    /**
     * The flag is sent unchanged under Upgrade.
     */
    public static void logFirstLaunch(boolean upgrade){
        l property = new l();
        property.c(KEY_UPGRADE,upgrade);
        SegmentTracker.trackEventWithParams("First Launch", property);
    }

    /**
     * Sent through trackEvent with no properties, so no signature or source is attached. The same
     * holds for the other bare trackEvent calls below.
     */
    public static void logTestCosmeticPhotoTaken(){
        SegmentTracker.trackEvent("Test Cosmetic photo taken");
    }

    /**
     * Only 5, 4 and 3 map to a source, and any other value sends nothing.
     */
    public static void logEditorPhotoEnter(int mEnterRequest) {
        l property = new l();
        String source = "";
        // FROM_HOME is tested first, so it decides the label before the other two constants are
        // checked.
        if (mEnterRequest == BeautyMakeupExtra.FROM_HOME){
            source = "home button";
        }else{
            if (mEnterRequest == BeautyMakeupExtra.FROM_SAVE_SHARE) {
                source = "editor";
            }else if (mEnterRequest == BeautyMakeupExtra.FROM_OTHER){
                source = "other";
            }
        }
        // An unmatched request leaves source empty and sends nothing, unlike
        // logTestCosmeticTryOnNow, which falls back to "other".
        if (TextUtils.isEmpty(source)) {
            return;
        }
        property.c(KEY_SOURCE, source);
        SegmentTracker.trackEventWithParams("Editor Photo Enter", property);
    }

    /**
     * Unlike the camera and AR share events, no signature is attached, so this event cannot be
     * tied to a stored photo value.
     */
    public static void logEditorPhotoShared(String destination) {
        l property = new l();
        property.c(KEY_DESTINATION, destination);
        SegmentTracker.trackEventWithParams("Editor Photo Shared", property);
    }

    public static void logTestCosmeticEnter(boolean isFromHome){
        l property = new l();
        String source = "other";
        // Only two labels are possible: true gives "home button", anything else "other".
        if (isFromHome){
            source = "home button";
        }
        // The new signature is stored but not attached to this event, so only later events carry
        // it.
        SegmentPreferences.setUuid(generateUuid());
        property.c(KEY_SOURCE,source);
        SegmentTracker.trackEventWithParams("Test Cosmetic Enter",property);
    }

    public static void logTestCosmeticPhotoSelect(){
        SegmentTracker.trackEvent("Test Cosmetic photo select");
    }

    /**
     * Same face-count mapping as logPhotoSaved, for example 2 faces gives "multiuser" and 0 gives
     * "none".
     */
    public static void logEditorPhotoSaved(int faceCount) {
        l property = new l();
        String faceDetection = "none";
        if (faceCount > 0) {
            if (faceCount == 1) {
                faceDetection = "single";
            } else {
                faceDetection = "multiuser";
            }
        }
        property.c(KEY_FACE_DETECTION, faceDetection);
        property.c(KEY_PHOTO_SIGNATURE, SegmentPreferences.getUuid());
        SegmentTracker.trackEventWithParams("Editor Photo Saved", property);
    }

    /**
     * The source string is passed through with no mapping, including null.
     */
    public static void logTestCosmeticProductClick(String source) {
        l property = new l();
        property.c(KEY_SOURCE,source);
        SegmentTracker.trackEventWithParams("Test Cosmetic product click",property);
    }

    /**
     * Same two-label choice as logTestCosmeticEnter, but no signature is generated here.
     */
    public static void logArcameraEnter(boolean isFromHome) {
        l property = new l();
        String source = "other";
        if (isFromHome){
            source = "home button";
        }
        property.c(KEY_SOURCE,source);
        SegmentTracker.trackEventWithParams("ARcamera Enter",property);
    }

    public static void logTestCosmeticColourClick(){
        SegmentTracker.trackEvent("Test Cosmetic Colour Click");
    }

    /**
     * Values not listed fall through to "other".
     */
    public static void logTestCosmeticTryOnNow(int mFrom){
        l property = new l();
        String source = "other";
        // Example: mFrom 8 sends "home just arrived", while 0 or 13 matches no case and still
        // sends "other".
        switch (mFrom){
            case 11:
                source = "brand page";
                break;
            case 8:
                source = "home just arrived";
                break;
            case 9:
                source = "home product list";
                break;
            case 7:
                source = "product detail";
                break;
            case 10:
                source = "just arrived";
                break;
            case 12:
                source = "editor choice";
                break;
            default:
                break;
        }
        property.c(KEY_SOURCE,source);
        SegmentTracker.trackEventWithParams("Test Cosmetic tryonnow click",property);
    }

    /**
     * Carries the stored signature under Photo Signature, which logEditorPhotoShared does not.
     */
    public static void logEditorCosmeticShared(String destination) {
        l property = new l();
        property.c(KEY_DESTINATION,destination);
        property.c(KEY_PHOTO_SIGNATURE, SegmentPreferences.getUuid());
        SegmentTracker.trackEventWithParams("Editor Cosmetic Shared",property);
    }

    public static void logTestCosmeticPhotoSaved(){
        SegmentTracker.trackEvent("Test Cosmetic Photo saved");
    }

    public static void logCameraLookPick(String look) {
        l property = new l();
        // "-1" becomes the string "0" here, unlike the integer 0 used by the AR events, and null
        // passes through unchanged.
        property.c(KEY_Look_ID, "-1".equals(look) ? "0" : look);
        property.c(KEY_PHOTO_SIGNATURE, SegmentPreferences.getUuid());
        SegmentTracker.trackEventWithParams("Camera Look Pick",property);
    }

    public static void logTestCosmeticBuyClick() {
        SegmentTracker.trackEvent("Test Cosmetic buy click");
    }

    public static void logEditorLookPick(String look) {
        l property = new l();
        // Same mapping as logCameraLookPick: "-1" becomes the string "0", null stays null, and any
        // other id is sent unchanged.
        property.c(KEY_Look_ID, "-1".equals(look) ? "0" : look);
        property.c(KEY_PHOTO_SIGNATURE, SegmentPreferences.getUuid());
        SegmentTracker.trackEventWithParams("Editor Look Pick",property);
    }

    public static void logHomeEditorEnter() {
        SegmentTracker.trackEvent("Home Editor Enter");
    }

    public static void logArcameraEffectPick(String arEffect) {
        l property = new l();
        // The equals-then-null order matches the AR methods above, so null and "-1" both end up as
        // the integer 0.
        if ("-1".equals(arEffect) || arEffect == null) {
            // Null or "-1" is sent as the integer 0 under the Look ID key.
            property.c(KEY_Look_ID, 0);
        } else {
            property.c(KEY_Look_ID, arEffect);
        }
        SegmentTracker.trackEventWithParams("ARcamera Effect Pick",property);
    }

    /**
     * Same AR effect mapping as logArPhotoTaken, plus the stored signature under Photo Signature.
     */
    public static void logArcameraPhotoSaved(String mArEntity) {
        l property = new l();
        if ("-1".equals(mArEntity) || mArEntity == null) {
            property.c(KEY_AR_EFFECT, 0);
        } else {
            property.c(KEY_AR_EFFECT, mArEntity);
        }
        property.c(KEY_PHOTO_SIGNATURE, SegmentPreferences.getUuid());
        SegmentTracker.trackEventWithParams("ARcamera Photo Saved",property);
    }

    public static void logArcameraPhotoShared(String destination) {
        l property = new l();
        property.c(KEY_DESTINATION,destination);
        property.c(KEY_PHOTO_SIGNATURE, SegmentPreferences.getUuid());
        SegmentTracker.trackEventWithParams("Arcamera Photo Shared",property);
    }

    /**
     * The stored signature goes under Video Signature here, pairing this event with
     * logArVideoTaken and logArcameraVideoShared.
     */
    public static void logArcameraVideoSaved(String arEntity) {
        l property = new l();
        if ("-1".equals(arEntity) || arEntity == null) {
            property.c(KEY_AR_EFFECT, 0);
        } else {
            property.c(KEY_AR_EFFECT, arEntity);
        }
        property.c(KEY_VIDEO_SIGNATURE, SegmentPreferences.getUuid());
        SegmentTracker.trackEventWithParams("ARcamera Video Saved",property);
    }

    public static void logArcameraVideoShared(String destination) {
        l property = new l();
        property.c(KEY_DESTINATION,destination);
        // Reads the same stored value under the video key, so a photo-setting call made after
        // recording changes what this event carries.
        property.c(KEY_VIDEO_SIGNATURE, SegmentPreferences.getUuid());
        SegmentTracker.trackEventWithParams("ARcamera Video Shared",property);
    }
}
