/*
 * Keeps one ColorDrawable per color string in a static map, so repeated lookups return the same
 * drawable instance.
 */
package com.renvozo.makeup.beauty.v3.material;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;

import java.util.HashMap;

public class ColorDrawableCache {
	
	private static HashMap<String, ColorDrawable> cache = new HashMap<>();
	
	public static ColorDrawable getColorDrawable(String color) {
		if (cache == null) {
			cache = new HashMap<>();
		}
		ColorDrawable drawable;
		if(TextUtils.isEmpty(color)){
			color="#e8e8e8";//做个空处理，为空时使用默认颜色
		}
		try{
				
			// A string that Color.parseColor rejects falls through to the catch. The fallback
			// drawable is then cached under that bad key, so the string is not parsed again.
			if (cache.containsKey(color)) {
				drawable = cache.get(color);
			} else {
				drawable = new ColorDrawable(Color.parseColor(color));
				cache.put(color, drawable);
			}
		}catch(Exception ex){
			drawable = new ColorDrawable(Color.parseColor("#e8e8e8"));
			cache.put(color, drawable);
		}
		return drawable;
	}

	public static void clearCache(){
		if(cache != null){
			cache.clear();
		}
	}
}
