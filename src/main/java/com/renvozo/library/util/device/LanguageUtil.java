package com.renvozo.library.util.device;

import com.renvozo.library.util.net.NetworkUtil;

/**
 * The language checks of {@link NetworkUtil} under the name some callers use.
 */
public class LanguageUtil extends NetworkUtil {
}
