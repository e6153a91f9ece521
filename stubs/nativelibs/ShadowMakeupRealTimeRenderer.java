/*
 * Stand-in for the native real-time (camera preview) makeup renderer behind
 * com.renvozo.makeup.render.MakeupRealTimeRenderer (its native* methods), which can't be had here. Robolectric runs
 * these methods in place of the natives (src/test/resources/robolectric.properties lists this class under "shadows").
 * It draws no effect: a frame passes through as it came in, and drawing it reports success. It keeps how many face
 * makeup effects were loaded last, and asks for real-time face detection while there are any. Every other native
 * call is accepted and does nothing (no touch, sound, body segmentation or other detector is asked for).
 */
package nativelibs;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.renvozo.makeup.render.MakeupRealTimeRenderer", isInAndroidSdk = false)
public class ShadowMakeupRealTimeRenderer {

    static final class Renderer {
        volatile int faceEffects;
    }

    private static final NativeHandles<Renderer> RENDERERS = new NativeHandles<>();

    @Implementation
    protected static long nativeCreate() {
        return RENDERERS.add(new Renderer());
    }

    @Implementation
    protected static void nativeFinalizer(long handle) {
        RENDERERS.remove(handle);
    }

    @Implementation
    protected static void nativeLoadMakeupEffect(long handle, long[] instances, int faceIndex) {
        Renderer renderer = RENDERERS.get(handle);
        if (renderer != null) {
            renderer.faceEffects = instances == null ? 0 : instances.length;
        }
    }

    @Implementation
    protected static boolean nativeIsNeedRtFaceDetector(long handle) {
        Renderer renderer = RENDERERS.get(handle);
        return renderer != null && renderer.faceEffects > 0;
    }

    @Implementation
    protected static boolean nativeOnDrawFrame(long handle, int inPutTexId, int outPutTexId, int width, int height) {
        return RENDERERS.get(handle) != null;
    }
}
