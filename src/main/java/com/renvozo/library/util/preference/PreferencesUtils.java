package com.renvozo.library.util.preference;

import com.renvozo.library.util.prefs.PreferenceUtils;

/**
 * The preference helpers of {@link PreferenceUtils} under the name some callers use.
 */
public class PreferencesUtils extends PreferenceUtils {
}
