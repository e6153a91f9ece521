package com.renvozo.library.util.c;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import com.renvozo.library.util.device.ScreenUtil;

/**
 * Screen helpers under their short names; the work is {@link ScreenUtil}'s.
 */
public class a_2 {

    /** dp to whole pixels. */
    public static int b(Context context, float dp) {
        return ScreenUtil.dp2px(context, dp);
    }

    /** Screen width in pixels. */
    public static int c(Context context) {
        return ScreenUtil.getScreenWidth(context);
    }

    /** Height of the status bar in pixels, 0 when the system has none. */
    public static int d(Activity activity) {
        Resources res = activity.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** Screen height in pixels. */
    public static int h() {
        return ScreenUtil.getScreenHeight();
    }

    /** Screen width in pixels. */
    public static int i() {
        return ScreenUtil.getScreenWidth();
    }
}
