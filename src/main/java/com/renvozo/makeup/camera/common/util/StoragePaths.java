/*
 * Resolves the public DCIM path and its Camera subfolder once, at class load.
 */
package com.renvozo.makeup.camera.common.util;

import android.os.Environment;

public class StoragePaths {
	public static final String dcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString();
	public static final String cameraDir = dcimDir + "/Camera";
}
