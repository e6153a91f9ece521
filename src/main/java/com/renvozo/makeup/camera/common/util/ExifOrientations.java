package com.renvozo.makeup.camera.common.util;

import android.media.ExifInterface;

public class ExifOrientations {
	/**
	 * The EXIF orientation is stored in the JPEG file's header.
	 * 
	 * @param orientationDegrees
	 *            rotation of the image in degrees.
	 * @param fromFront
	 *            <code>True</code> if the JPEG was captured from the front facing
	 *            camera.
	 * @return The Exif orientation for the image
	 */
	public static int toExifOrientation(final int orientationDegrees, final boolean fromFront) {
		// The front camera image is mirrored, so each rotation maps to its mirrored EXIF
		// counterpart. For example, 90 from the front gives TRANSPOSE instead of ROTATE_90.
		int exifOrientation;
		switch (orientationDegrees) {
		case 90:
			exifOrientation = fromFront ? ExifInterface.ORIENTATION_TRANSPOSE : ExifInterface.ORIENTATION_ROTATE_90;
			break;
		case 180:
			exifOrientation = fromFront ? ExifInterface.ORIENTATION_FLIP_VERTICAL : ExifInterface.ORIENTATION_ROTATE_180;
			break;
		case 270:
			exifOrientation = fromFront ? ExifInterface.ORIENTATION_TRANSVERSE : ExifInterface.ORIENTATION_ROTATE_270;
			break;
		case 0:
		// Any other value, such as -90 or 360, is treated as 0.
		default:
			exifOrientation = fromFront ? ExifInterface.ORIENTATION_FLIP_HORIZONTAL : ExifInterface.ORIENTATION_NORMAL;
			break;
		}
		return exifOrientation;
	}
}
