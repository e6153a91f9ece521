package com.renvozo.flycamera;

/**
 * Stand-in for the native libyuv wrapper, done in plain Java (nearest-pixel scaling).
 */
public class LibYUVWrapper {

    /**
     * Scales an NV21 frame to another size.
     */
    public static void NV21Scale(byte[] src, byte[] dst, int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
        int srcY = srcWidth * srcHeight;
        int dstY = dstWidth * dstHeight;
        for (int y = 0; y < dstHeight; y++) {
            int sy = y * srcHeight / dstHeight;
            for (int x = 0; x < dstWidth; x++) {
                int sx = x * srcWidth / dstWidth;
                dst[y * dstWidth + x] = src[sy * srcWidth + sx];
            }
        }
        for (int y = 0; y < dstHeight / 2; y++) {
            int sy = y * srcHeight / dstHeight;
            for (int x = 0; x < dstWidth / 2; x++) {
                int sx = x * srcWidth / dstWidth;
                int s = srcY + sy * srcWidth + sx * 2;
                int d = dstY + y * dstWidth + x * 2;
                dst[d] = src[s];
                dst[d + 1] = src[s + 1];
            }
        }
    }

    /**
     * Converts an NV21 frame to RGBA of the given size, turned by rotation degrees, mirrored left
     * to right and/or transposed. tmp is scratch space the native version needs; it is not used.
     */
    public static void NV21ToRGBARotateScale(byte[] src, byte[] dst, int srcWidth, int srcHeight, int dstWidth,
                                             int dstHeight, int rotation, boolean mirror, boolean transpose,
                                             byte[] tmp) {
        boolean swap = transpose ^ (rotation == 90 || rotation == 270);
        int outW = swap ? dstHeight : dstWidth;
        int outH = swap ? dstWidth : dstHeight;
        int ySize = srcWidth * srcHeight;
        for (int y = 0; y < dstHeight; y++) {
            for (int x = 0; x < dstWidth; x++) {
                int u = mirror ? dstWidth - 1 - x : x;
                int v = y;
                int ox;
                int oy;
                if (transpose) {
                    int t = u;
                    u = v;
                    v = t;
                }
                switch (rotation) {
                    case 90:
                        ox = v;
                        oy = outH - 1 - u;
                        break;
                    case 180:
                        ox = outW - 1 - u;
                        oy = outH - 1 - v;
                        break;
                    case 270:
                        ox = outW - 1 - v;
                        oy = u;
                        break;
                    default:
                        ox = u;
                        oy = v;
                        break;
                }
                int sx = Math.min(srcWidth - 1, Math.max(0, ox * srcWidth / Math.max(1, outW)));
                int sy = Math.min(srcHeight - 1, Math.max(0, oy * srcHeight / Math.max(1, outH)));
                int yy = (src[sy * srcWidth + sx] & 0xff) - 16;
                int uvIndex = ySize + (sy / 2) * srcWidth + (sx / 2) * 2;
                int vv = (src[uvIndex] & 0xff) - 128;
                int uu = (src[uvIndex + 1] & 0xff) - 128;
                int c = Math.max(0, yy) * 1192;
                int r = clamp((c + 1634 * vv) >> 10);
                int g = clamp((c - 833 * vv - 400 * uu) >> 10);
                int b = clamp((c + 2066 * uu) >> 10);
                int d = (y * dstWidth + x) * 4;
                dst[d] = (byte) r;
                dst[d + 1] = (byte) g;
                dst[d + 2] = (byte) b;
                dst[d + 3] = (byte) 0xff;
            }
        }
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }
}
