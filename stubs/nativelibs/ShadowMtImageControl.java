/*
 * Stand-in for the native image library behind com.renvozo.makeup.image.MtImageControl (its n* methods), which
 * can't be had here. Robolectric runs these methods in place of the natives (src/test/resources/robolectric.properties
 * lists this class under "shadows"). Each handle holds one picture as a Bitmap:
 * - loaded from JPEG data (mirrored when asked, cut to the rectangle given as fractions of the picture when asked,
 *   written as a JPEG to the temp path when one is given, then its longer side capped at the destination side),
 *   from a picture file (longer side capped) or from a bitmap (the JPEG's source side and delete-face flag are not
 *   used: the data carries its size, and no face data is kept here);
 * - given back as new copies (callers draw on them and recycle them): at its real size, or fitted into the max show
 *   size for the show image; or written into a bitmap the caller hands in (scaled to its size);
 * - rotated by the degrees given; saved as PNG when the path ends in ".png", else as JPEG, scaled by the ratio given,
 *   with the int that callers pass as 100 or 85 taken as the JPEG quality.
 * Beauty processing and the 0/2 image selectors change nothing: no effect is rendered here, so every stage of the
 * picture is the picture loaded. Release drops the picture; finalize frees the handle.
 */
package nativelibs;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.renvozo.makeup.image.MtImageControl", isInAndroidSdk = false)
public class ShadowMtImageControl {

    static final class Image {
        Bitmap picture;
        int maxShowSize;
    }

    private static final NativeHandles<Image> IMAGES = new NativeHandles<>();

    /** A copy of the picture a handle holds, or null (for the renderer stand-in, which passes it through). */
    static Bitmap copyOf(long handle) {
        Image image = IMAGES.get(handle);
        if (image == null) {
            return null;
        }
        synchronized (image) {
            return copy(image.picture);
        }
    }

    @Implementation
    protected static long nCreate() {
        return IMAGES.add(new Image());
    }

    @Implementation
    protected static boolean nLoadJPEGDataWithCut(long lImgID, byte[] iJPEGData, int iDstLenOfSide,
            int iSrcLenOfSide, boolean bFlipHorizontal, String strTempSavePath, float[] fCutRect, boolean bCutFull,
            boolean isDeleteFace) {
        Image image = IMAGES.get(lImgID);
        if (image == null || iJPEGData == null) {
            return false;
        }
        Bitmap picture = BitmapFactory.decodeByteArray(iJPEGData, 0, iJPEGData.length);
        if (picture == null) {
            return false;
        }
        if (bFlipHorizontal) {
            picture = mirrored(picture);
        }
        if (bCutFull && fCutRect != null && fCutRect.length >= 4) {
            picture = cut(picture, fCutRect);
        }
        if (strTempSavePath != null && !strTempSavePath.isEmpty()) {
            save(picture, strTempSavePath, 100);
        }
        synchronized (image) {
            image.picture = capped(picture, iDstLenOfSide);
        }
        return true;
    }

    @Implementation
    protected static boolean nLoadPictureFile(long lImgID, String strPath, int iSizeOfSide) {
        Image image = IMAGES.get(lImgID);
        Bitmap picture = strPath == null ? null : BitmapFactory.decodeFile(strPath);
        if (image == null || picture == null) {
            return false;
        }
        synchronized (image) {
            image.picture = capped(picture, iSizeOfSide);
        }
        return true;
    }

    @Implementation
    protected static boolean nLoadPictureBitmap(long lImgID, Bitmap inputBitmap) {
        Image image = IMAGES.get(lImgID);
        Bitmap picture = copy(inputBitmap);
        if (image == null || picture == null) {
            return false;
        }
        synchronized (image) {
            image.picture = picture;
        }
        return true;
    }

    @Implementation
    protected static boolean nSetMaxShowSize(long lImgID, int iMaxShowSize) {
        Image image = IMAGES.get(lImgID);
        if (image == null) {
            return false;
        }
        synchronized (image) {
            image.maxShowSize = iMaxShowSize;
        }
        return true;
    }

    @Implementation
    protected static boolean nRotate(long lImgID, int iRotateDegree) {
        Image image = IMAGES.get(lImgID);
        if (image == null) {
            return false;
        }
        synchronized (image) {
            if (image.picture == null) {
                return false;
            }
            image.picture = rotated(image.picture, iRotateDegree);
        }
        return true;
    }

    @Implementation
    protected static Bitmap nGetShowImage(long lImgID, int iDefinition, float[] fBorder) {
        Image image = IMAGES.get(lImgID);
        if (image == null) {
            return null;
        }
        synchronized (image) {
            return image.picture == null ? null : copy(capped(image.picture, image.maxShowSize));
        }
    }

    @Implementation
    protected static Bitmap nGetImage(long lImgID, int iDefinition, float[] fBorder) {
        return copyOf(lImgID);
    }

    @Implementation
    protected static Bitmap nGetCurrentImage(long lImgID, float fColorLevelEnhance, int iBeautyMode,
            float[] fBorder) {
        return copyOf(lImgID);
    }

    @Implementation
    protected static boolean nFillShowImage(long lImgID, Bitmap inputBitmap, int iDefinition, float[] fBorder) {
        Bitmap show = nGetShowImage(lImgID, iDefinition, fBorder);
        if (show == null || inputBitmap == null || inputBitmap.isRecycled() || !inputBitmap.isMutable()) {
            return false;
        }
        int width = inputBitmap.getWidth();
        int height = inputBitmap.getHeight();
        Bitmap fitted = Bitmap.createScaledBitmap(show, width, height, true);
        int[] pixels = new int[width * height];
        fitted.getPixels(pixels, 0, width, 0, 0, width, height);
        inputBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return true;
    }

    @Implementation
    protected static boolean nBeauty(long lImgID, long lConfigID, float fBeautyLevel) {
        Image image = IMAGES.get(lImgID);
        return image != null && image.picture != null;
    }

    @Implementation
    protected static boolean nSaveCurrentImage(long lImgID, String strSavePath, float ratio, int quality,
            int definition, float[] fScaleOfSide) {
        Bitmap picture = copyOf(lImgID);
        if (picture == null || strSavePath == null) {
            return false;
        }
        if (ratio > 0 && ratio != 1f) {
            picture = Bitmap.createScaledBitmap(picture, Math.max(1, Math.round(picture.getWidth() * ratio)),
                    Math.max(1, Math.round(picture.getHeight() * ratio)), true);
        }
        return save(picture, strSavePath, Math.max(0, Math.min(100, quality)));
    }

    @Implementation
    protected static int nGetRealWidth(long lImgID) {
        Image image = IMAGES.get(lImgID);
        return image == null || image.picture == null ? 0 : image.picture.getWidth();
    }

    @Implementation
    protected static int nGetRealHeight(long lImgID) {
        Image image = IMAGES.get(lImgID);
        return image == null || image.picture == null ? 0 : image.picture.getHeight();
    }

    @Implementation
    protected static int nGetShowWidth(long lImgID) {
        Image image = IMAGES.get(lImgID);
        if (image == null || image.picture == null) {
            return 0;
        }
        return Math.round(image.picture.getWidth() * showScale(image));
    }

    @Implementation
    protected static int nGetShowHeight(long lImgID) {
        Image image = IMAGES.get(lImgID);
        if (image == null || image.picture == null) {
            return 0;
        }
        return Math.round(image.picture.getHeight() * showScale(image));
    }

    @Implementation
    protected static boolean nRelease(long lImgID) {
        Image image = IMAGES.get(lImgID);
        if (image == null) {
            return false;
        }
        synchronized (image) {
            image.picture = null;
        }
        return true;
    }

    @Implementation
    protected static void nFinalize(long lImgID) {
        IMAGES.remove(lImgID);
    }

    private static float showScale(Image image) {
        int longer = Math.max(image.picture.getWidth(), image.picture.getHeight());
        return image.maxShowSize > 0 && longer > image.maxShowSize ? (float) image.maxShowSize / longer : 1f;
    }

    /** The picture with its longer side brought down to side (0 or less: as it is); never enlarged. */
    private static Bitmap capped(Bitmap picture, int side) {
        int longer = Math.max(picture.getWidth(), picture.getHeight());
        if (side <= 0 || longer <= side) {
            return picture;
        }
        float scale = (float) side / longer;
        return Bitmap.createScaledBitmap(picture, Math.max(1, Math.round(picture.getWidth() * scale)),
                Math.max(1, Math.round(picture.getHeight() * scale)), true);
    }

    /** The part of the picture inside [left, top, right, bottom], given as fractions of its width and height. */
    private static Bitmap cut(Bitmap picture, float[] rect) {
        int width = picture.getWidth();
        int height = picture.getHeight();
        Rect part = new Rect(Math.max(0, Math.round(rect[0] * width)), Math.max(0, Math.round(rect[1] * height)),
                Math.min(width, Math.round(rect[2] * width)), Math.min(height, Math.round(rect[3] * height)));
        if (part.width() <= 0 || part.height() <= 0 || (part.width() == width && part.height() == height)) {
            return picture;
        }
        int[] pixels = new int[part.width() * part.height()];
        picture.getPixels(pixels, 0, part.width(), part.left, part.top, part.width(), part.height());
        return fromPixels(pixels, part.width(), part.height());
    }

    /*
     * Mirroring and quarter turns move the pixels themselves, so that they keep the picture under every graphics
     * mode of Robolectric (its legacy mode keeps no pixels through a matrix transform).
     */
    private static Bitmap mirrored(Bitmap picture) {
        int width = picture.getWidth();
        int height = picture.getHeight();
        int[] pixels = new int[width * height];
        picture.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] mirror = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                mirror[y * width + width - 1 - x] = pixels[y * width + x];
            }
        }
        return fromPixels(mirror, width, height);
    }

    /** The picture turned clockwise by degrees: quarter turns pixel by pixel, other angles through a matrix. */
    private static Bitmap rotated(Bitmap picture, int degrees) {
        int turn = ((degrees % 360) + 360) % 360;
        if (turn == 0) {
            return picture;
        }
        if (turn % 90 != 0) {
            Matrix rotation = new Matrix();
            rotation.postRotate(degrees);
            return Bitmap.createBitmap(picture, 0, 0, picture.getWidth(), picture.getHeight(), rotation, true);
        }
        int width = picture.getWidth();
        int height = picture.getHeight();
        int[] pixels = new int[width * height];
        picture.getPixels(pixels, 0, width, 0, 0, width, height);
        int outWidth = turn == 180 ? width : height;
        int outHeight = turn == 180 ? height : width;
        int[] out = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pixel = pixels[y * width + x];
                if (turn == 90) {
                    out[x * outWidth + (height - 1 - y)] = pixel;
                } else if (turn == 180) {
                    out[(height - 1 - y) * outWidth + (width - 1 - x)] = pixel;
                } else {
                    out[(width - 1 - x) * outWidth + y] = pixel;
                }
            }
        }
        return fromPixels(out, outWidth, outHeight);
    }

    private static Bitmap fromPixels(int[] pixels, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    private static Bitmap copy(Bitmap picture) {
        return picture == null || picture.isRecycled() ? null : picture.copy(Bitmap.Config.ARGB_8888, true);
    }

    private static boolean save(Bitmap picture, String path, int quality) {
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (OutputStream out = new FileOutputStream(path)) {
            return picture.compress(format, quality, out);
        } catch (IOException e) {
            return false;
        }
    }
}
