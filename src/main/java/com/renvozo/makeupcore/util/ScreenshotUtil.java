/*
 * Captures a view's current look from its drawing cache into a standalone bitmap and can write
 * that capture to a file as PNG. saveViewAsPng reports true only when compression succeeded and
 * the first close raised nothing.
 */
package com.renvozo.makeupcore.util;

import android.graphics.Bitmap;
import android.view.View;

import com.renvozo.library.util.Debug.Debug;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ScreenshotUtil {

    public static Bitmap captureView(View view) {
        // Dropping the old cache first makes getDrawingCache render the view as it is now.
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        Bitmap bitmap = view.getDrawingCache();
        if (bitmap == null) {
            return null;
        }
        bitmap = Bitmap.createBitmap(bitmap); // 避免被destroyDrawingCache回收
        view.setDrawingCacheEnabled(false);
        return bitmap;
    }

    public static boolean saveViewAsPng(View view, String filePath) {
        boolean result = false;
        Bitmap bitmap = captureView(view);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(filePath);
            if (null != out) {
                // PNG is lossless, so the quality 100 is ignored; a null capture makes this throw,
                // and the generic catch then returns false.
                boolean compressed = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
                result = compressed;
            }
        } catch (FileNotFoundException e) {
            Debug.a("ScreenshotUtil", "Exception:FileNotFoundException");
            e.printStackTrace();
        } catch (IOException e) {
            Debug.a("ScreenshotUtil", "IOException:IOException");
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable ignored) {
        } finally {
            // This close releases the file when writing failed part-way; after a normal close it
            // runs again harmlessly.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
}
