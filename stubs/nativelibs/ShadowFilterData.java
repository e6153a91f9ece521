/*
 * Stand-in for the native filter data object behind com.renvozo.parse.FilterData (its n* methods), which can't be
 * had here. Robolectric runs these methods in place of the natives (src/test/resources/robolectric.properties lists
 * this class under "shadows"). Each handle holds the filter's values as a plain record: what is set is given back,
 * and a new object starts at zero (alphas), null (dark style) and "needs no face data", as nothing is parsed here.
 */
package nativelibs;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.renvozo.parse.FilterData", isInAndroidSdk = false)
public class ShadowFilterData {

    static final class Values {
        volatile float filterAlpha;
        volatile float whiteAlpha;
        volatile float skinAlpha;
        volatile float darkAlpha;
        volatile String darkStyle;
        volatile float blurAlongAlpha;
    }

    private static final NativeHandles<Values> DATA = new NativeHandles<>();

    private static Values values(long instance) {
        Values values = DATA.get(instance);
        // a handle this stand-in never gave out reads as an empty record, and what is set on it is dropped
        return values != null ? values : new Values();
    }

    @Implementation
    protected long nCreate() {
        return DATA.add(new Values());
    }

    @Implementation
    protected void nFinalizer(long instance) {
        DATA.remove(instance);
    }

    @Implementation
    protected void nSetFilterAlpha(long instance, float value) {
        values(instance).filterAlpha = value;
    }

    @Implementation
    protected float nGetFilterAlpha(long instance) {
        return values(instance).filterAlpha;
    }

    @Implementation
    protected void nSetWhiteAlpha(long instance, float value) {
        values(instance).whiteAlpha = value;
    }

    @Implementation
    protected float nGetWhiteAlpha(long instance) {
        return values(instance).whiteAlpha;
    }

    @Implementation
    protected void nSetSkinAlpha(long instance, float value) {
        values(instance).skinAlpha = value;
    }

    @Implementation
    protected float nGetSkinAlpha(long instance) {
        return values(instance).skinAlpha;
    }

    @Implementation
    protected void nSetDarkAlpha(long instance, float value) {
        values(instance).darkAlpha = value;
    }

    @Implementation
    protected float nGetDarkAlpha(long instance) {
        return values(instance).darkAlpha;
    }

    @Implementation
    protected void nSetDarkStyle(long instance, String value) {
        values(instance).darkStyle = value;
    }

    @Implementation
    protected String nGetDarkStyle(long instance) {
        return values(instance).darkStyle;
    }

    @Implementation
    protected void nSetBlurAlongAlpha(long instance, float value) {
        values(instance).blurAlongAlpha = value;
    }

    @Implementation
    protected float nGetBlurAlongAlpha(long instance) {
        return values(instance).blurAlongAlpha;
    }
}
