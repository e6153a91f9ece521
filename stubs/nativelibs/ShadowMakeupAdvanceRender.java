/*
 * Stand-in for the native photo makeup renderer behind com.renvozo.makeup.render.MakeupAdvanceRender (its native*
 * methods), which can't be had here. Robolectric runs these methods in place of the natives
 * (src/test/resources/robolectric.properties lists this class under "shadows"). It renders no effect: its output is
 * its input picture, that is the picture of the MtImageControl handle it was loaded with, or the bitmap last handed
 * to it as the real-time input. The foundation, makeup and result bitmaps are new copies of that picture (the Java
 * side saves and recycles them). It keeps the beauty alpha set and gives it back as the beauty level, and keeps the
 * hair mask file set, which it copies to the path asked for. The listener callbacks are made by the Java side after
 * these calls; every other native call is accepted and does nothing.
 */
package nativelibs;

import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.renvozo.makeup.render.MakeupAdvanceRender", isInAndroidSdk = false)
public class ShadowMakeupAdvanceRender {

    static final class Render {
        volatile long image;
        volatile Bitmap input;
        volatile int beautyAlpha;
        volatile String hairMaskPath;
    }

    private static final NativeHandles<Render> RENDERS = new NativeHandles<>();

    @Implementation
    protected static long nativeCreate() {
        return RENDERS.add(new Render());
    }

    @Implementation
    protected static void finalizer(long handle) {
        RENDERS.remove(handle);
    }

    @Implementation
    protected static void nativeLoadImage(long handle, long image_handle, long face_data_handle, int face_index,
            Bitmap face_mask_tex) {
        Render render = RENDERS.get(handle);
        if (render != null) {
            render.image = image_handle;
            render.input = null;
        }
    }

    @Implementation
    protected static boolean nativeUpdateRealtimeMeiYanImage(long handle, Bitmap bmp) {
        Render render = RENDERS.get(handle);
        if (render == null || bmp == null || bmp.isRecycled()) {
            return false;
        }
        render.input = bmp.copy(Bitmap.Config.ARGB_8888, false);
        return true;
    }

    @Implementation
    protected static Bitmap nativeGetFoundationBitmap(long handle) {
        return output(handle);
    }

    @Implementation
    protected static Bitmap nativeGetMakeUpBitmap(long handle) {
        return output(handle);
    }

    @Implementation
    protected static Bitmap nativeGetResultBitmap(long handle) {
        return output(handle);
    }

    @Implementation
    protected static void nativeSetMakingUpBeautyAlpha(long handle, int alpha) {
        Render render = RENDERS.get(handle);
        if (render != null) {
            render.beautyAlpha = alpha;
        }
    }

    @Implementation
    protected static int nativeGetBeautyLevel(long handle) {
        Render render = RENDERS.get(handle);
        return render == null ? 0 : render.beautyAlpha;
    }

    @Implementation
    protected static void nativeSetHairMaskWithFile(long handle, String strPath) {
        Render render = RENDERS.get(handle);
        if (render != null) {
            render.hairMaskPath = strPath;
        }
    }

    @Implementation
    protected static void nativeGetHairMaskWithFile(long handle, String strPath) {
        Render render = RENDERS.get(handle);
        if (render == null || render.hairMaskPath == null || strPath == null
                || !new File(render.hairMaskPath).isFile()) {
            return;
        }
        try {
            Files.copy(new File(render.hairMaskPath).toPath(), new File(strPath).toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            // like a native write that fails: nothing is written
        }
    }

    /** The rendered picture: a new copy of the input. */
    private static Bitmap output(long handle) {
        Render render = RENDERS.get(handle);
        if (render == null) {
            return null;
        }
        Bitmap input = render.input;
        if (input != null) {
            return input.copy(Bitmap.Config.ARGB_8888, true);
        }
        return ShadowMtImageControl.copyOf(render.image);
    }
}
