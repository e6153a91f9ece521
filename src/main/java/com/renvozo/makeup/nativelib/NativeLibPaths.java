/*
 * Builds the path of the downloaded native library bundle: takes the online record with category
 * id 3 and uses its bins name only once it is downloaded, joining it to NATIVE_LIB_DIR.
 */
package com.renvozo.makeup.nativelib;

import android.text.TextUtils;

import com.renvozo.makeup.bean.NativeOnlineBean;
import com.renvozo.makeup.bean.dao.NativeOnlineBeanRepository;
import com.renvozo.makeup.beauty.trymakeup.download.NativeOnlineManager;
import com.renvozo.makeup.beauty.v3.material.MaterialPaths;

public class NativeLibPaths {
	public static final String NATIVE_LIB_DIR = MaterialPaths.rootDir + "/NativeLib/";

	public static String getNativeBinsName() {
		NativeOnlineBean bean = NativeOnlineBeanRepository.findByCategoryId(3);
		// Empty when there is no record or its bins are not downloaded.
		return bean == null ? "" : NativeOnlineManager.isBinDownloaded(bean) ? bean.getBinsName() : "";
	}

	public static String getNativeLibPath(){
		String s = getNativeBinsName();
		// An empty name yields null instead of a bare folder path.
		return TextUtils.isEmpty(s) ? null : NATIVE_LIB_DIR + s;

	}
}
