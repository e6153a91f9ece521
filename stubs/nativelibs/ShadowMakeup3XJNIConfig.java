/*
 * Stand-in for the native side of the makeup library's set-up, com.renvozo.makeup.core.Makeup3XJNIConfig (its
 * native* methods), which can't be had here. Robolectric runs these methods in place of the natives
 * (src/test/resources/robolectric.properties lists this class under "shadows"; the libraries its static block loads
 * through MakeupLibraryLoader and ReLinker load as no-ops, as the properties file instruments those too).
 * Init and the material folder are accepted (there is nothing to set up). The security check stays in force: no
 * security library is here to vouch for this build, so it answers "not legal", and the home screen's legality
 * check shows its warning. The debug check and the version are left to Robolectric's defaults (false, null).
 */
package nativelibs;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.renvozo.makeup.core.Makeup3XJNIConfig", isInAndroidSdk = false)
public class ShadowMakeup3XJNIConfig {

    @Implementation
    protected static boolean nativeInit(Context context, String NDKProjectAPKPath, String tempPath) {
        return true;
    }

    @Implementation
    protected static boolean nativeSetMaterialDir(String path) {
        return true;
    }

    @Implementation
    protected static boolean nativeCheckSecurity() {
        return false;
    }
}
