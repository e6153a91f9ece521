package com.renvozo.library.util.display;

import com.renvozo.library.util.device.ScreenUtil;

/**
 * The display helpers of {@link ScreenUtil} under the name some callers use.
 */
public class DisplayUtils extends ScreenUtil {
}
