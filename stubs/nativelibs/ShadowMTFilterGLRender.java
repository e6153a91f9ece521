/*
 * Stand-in for the native GL filter renderer (filtergl) behind com.renvozo.core.MTFilterGLRender and its subclasses
 * in com.renvozo.render (its n* methods), which can't be had here. Robolectric runs these methods in place of the
 * natives (src/test/resources/robolectric.properties lists this class under "shadows"). It applies no filter: a
 * texture passes through as it came in and rendering reports success; setting filter data reports it taken when a
 * filter data object is given (none: cleared). Every other native call is accepted and does nothing.
 */
package nativelibs;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.renvozo.core.MTFilterGLRender", isInAndroidSdk = false)
public class ShadowMTFilterGLRender {

    private static final NativeHandles<Object> RENDERS = new NativeHandles<>();

    @Implementation
    protected long nCreate() {
        return RENDERS.add(new Object());
    }

    @Implementation
    protected void nFinalizer(long instance) {
        RENDERS.remove(instance);
    }

    @Implementation
    protected boolean nSetFilterData(long instance, long filterdata) {
        return RENDERS.get(instance) != null && filterdata != 0;
    }

    @Implementation
    protected boolean nRenderToOutTexture(long instance, int intputTextureId, int outTextureId, int width, int height,
            float alpha) {
        return RENDERS.get(instance) != null;
    }
}
