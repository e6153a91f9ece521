/*
 * Works out the rotation of a captured JPEG in degrees and the matching Exif orientation code.
 * readExifOrientation walks the JPEG markers to the APP1 Exif block, reads the TIFF header for
 * byte order and scans the first IFD for the Orientation tag, using readBytesAsInt for every
 * multi-byte field. computeJpegRotation adds the per-facing orientation stored by
 * CameraSettingStore. mapDegreesToExif goes the other way, using the mirror flag that
 * shouldAutoMirror takes from the same store. Parse failures give 0 and are logged through
 * CameraLog.
 */
package com.renvozo.library.camera.util;

import android.content.Context;
import android.media.ExifInterface;

import com.renvozo.library.camera.MTCamera;

public class ExifOrientationUtil {

    /**
     * Mirroring picks the flipped variant of each rotation, e.g. 90 maps to TRANSPOSE instead of
     * ROTATE_90; any value other than 0, 90, 180 or 270, including 360 or a negative, is handled
     * like 0.
     */
    public static int mapDegreesToExif(int degress, boolean autoMirror) {
        switch (degress) {
            case 0:
                return autoMirror ? ExifInterface.ORIENTATION_FLIP_HORIZONTAL : ExifInterface.ORIENTATION_NORMAL;
            case 90:
                return autoMirror ? ExifInterface.ORIENTATION_TRANSPOSE : ExifInterface.ORIENTATION_ROTATE_90;
            case 180:
                return autoMirror ? ExifInterface.ORIENTATION_FLIP_VERTICAL : ExifInterface.ORIENTATION_ROTATE_180;
            case 270:
                return autoMirror ? ExifInterface.ORIENTATION_TRANSVERSE : ExifInterface.ORIENTATION_ROTATE_270;
            default:
                return  autoMirror ? ExifInterface.ORIENTATION_FLIP_HORIZONTAL : ExifInterface.ORIENTATION_NORMAL;
        }
    }



    public static int computeJpegRotation(Context context, byte[] data, boolean isFrontFacing, int rotate) {
        int rotation;
        int out = ExifOrientationUtil.readExifOrientation(data);
        if (isFrontFacing) {
            int imageOrientation = CameraSettingStore.getImageOrientation(context, MTCamera.Facing.FRONT);

            // Stored values 1 to 3 are quarter-turn counts and are scaled, so 2 becomes 180; other
            // values are used as degrees. Example: Exif 90 plus a stored 3 gives (90+270)%360=0.
            if (imageOrientation == 1 || imageOrientation == 2 || imageOrientation == 3) {
                imageOrientation = 90 * imageOrientation;
            }

            rotation = (out + imageOrientation) % 360;
        } else {
            int imageOrientation = CameraSettingStore.getImageOrientation(context, MTCamera.Facing.BACK);

            if (imageOrientation == 1 || imageOrientation == 2 || imageOrientation == 3) {
                imageOrientation = 90 * imageOrientation;
            }

            rotation = (out + imageOrientation) % 360;
        }
        return rotation;
    }

    public static int readExifOrientation(byte[] data) {
        int orientation = 0;
        if (data == null) {
            return orientation;
        }
        int offset = 0;
        // Finds the start position of exif data.
        int length = 0;
        // The post-increment consumes the 0xFF prefix, and the offset+3 bound leaves room for the
        // marker byte and its two-byte length.
        while (offset + 3 < data.length && (data[offset++] & 0xFF) == 0xFF) {
            int marker = data[offset] & 0xFF;
            // Check if the marker is a padding.
            if (marker == 0xFF) {
                // The offset stays on this 0xFF, so the next pass reads it as the prefix.
                continue;
            }
            offset++;
            // Check if the marker is SOI or TEM.
            if (marker == 0xD8 || marker == 0x01) {
                continue;
            }
            // Check if the marker is EOI or SOS.
            if (marker == 0xD9 || marker == 0xDA) {
                break;
            }
            // Get the length and check the data length.
            length = readBytesAsInt(data, offset, 2, false);
            if (length < 2 || offset + length > data.length) {
                CameraLog.error("ExifUtils", "Invalid length");
                return orientation;
            }
            // Break if the marker is EXIF in APP1.
            if (marker == 0xE1 && length >= 8
                    && readBytesAsInt(data, offset + 2, 4, false) == 0x45786966
                    && readBytesAsInt(data, offset + 6, 2, false) == 0) {
                // Skips the two length bytes and the six-byte identifier, leaving offset on the
                // TIFF header and length as the bytes left from there.
                offset += 8;
                length -= 8;
                break;
            }
            // Jumps over the whole segment, length field included, to the next marker.
            offset += length;
            length = 0;
        }
        // Check the length of exif data.
        if (length <= 8) {
            CameraLog.debug("ExifUtils", "Orientation not found");
            return orientation;
        }
        // Check the byte order.
        int tag = readBytesAsInt(data, offset, 4, false);
        // The header's first four bytes, read big-endian, must be one of the two byte-order
        // values, and the first of them means little-endian.
        if (tag != 0x49492A00 && tag != 0x4D4D002A) {
            CameraLog.error("ExifUtils", "Invalid byte order");
            return orientation;
        }
        boolean littleEndian = (tag == 0x49492A00);
        // Check if offset to first IFD is valid.
        int count = readBytesAsInt(data, offset + 4, 4, littleEndian) + 2;
        if (count < 10 || count > length) {
            CameraLog.error("ExifUtils", "Invalid offset");
            return orientation;
        }
        offset += count;
        length -= count;
        // Get the number of entries
        count = readBytesAsInt(data, offset - 2, 2, littleEndian);
        // Each IFD entry is 12 bytes (tag, type, count, then the value), and the orientation sits
        // in the first two value bytes at +8.
        while (count-- > 0 && length >= 12) {
            // Check if the tag is Orientation.
            tag = readBytesAsInt(data, offset, 2, littleEndian);
            if (tag == 0x0112) {
                int value = readBytesAsInt(data, offset + 8, 2, littleEndian);
                // Flip and transpose codes are logged as unsupported and give 0, the same as
                // NORMAL.
                switch (value) {
                    case ExifInterface.ORIENTATION_NORMAL:
                        return orientation;
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        return 90;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        return 180;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        return 270;
                    default:
                        CameraLog.warn("ExifUtils", "Unsupported orientation");
                        return orientation;
                }
            }
            offset += 12;
            length -= 12;
        }
        CameraLog.debug("ExifUtils", "Orientation not found");
        return orientation;
    }

    /**
     * Either order puts the most significant byte first: little-endian starts at the last byte and
     * walks back, so bytes 01 02 read as 0x0201. There is no bounds check, so callers must keep
     * offset+length within data; a four-byte read with the top bit set comes out negative.
     */
    private static int readBytesAsInt(byte[] data, int offset, int length, boolean littleEndian) {
        int value = 0;
        int step = 1;
        if (littleEndian) {
            offset += length - 1;
            step = -1;
        }
        while (length-- > 0) {
            value = (value << 8) | (data[offset] & 0xFF);
            offset += step;
        }
        return value;
    }

    /**
     * Rear cameras never mirror, and front cameras follow the stored auto-mirror setting.
     */
    public static boolean shouldAutoMirror(Context context, boolean isFrontFacing) {
        if (isFrontFacing) {
            return CameraSettingStore.isAutoMirror(context);
        } else {
            return false;
        }
    }
}
