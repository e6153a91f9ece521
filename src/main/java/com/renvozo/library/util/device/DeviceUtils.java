package com.renvozo.library.util.device;

/**
 * The screen and device helpers of {@link ScreenUtil} under the name some callers use.
 */
public class DeviceUtils extends ScreenUtil {
}
