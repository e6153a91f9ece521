/*
 * Static helpers: one sets a background through setBackgroundDrawable, and one posts a runnable 16
 * ms later, about one 60 Hz frame.
 */
package com.renvozo.makeup.widget.pulltorefresh;

import android.graphics.drawable.Drawable;
import android.view.View;

public class ViewHelper {

	public static void setBackgroundCompat(View view, Drawable drawable) {
		view.setBackgroundDrawable(drawable);
	}

	public static void postOnNextFrame(View view, Runnable runnable){
		view.postDelayed(runnable,16);
	}

}
