/*
 * Writes a Bitmap to a file, compressed at quality 100 in the given format. It also holds two
 * float arrays through plain setters and getters that are not connected to the save method.
 */
package com.renvozo.makeup.tool;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapFileUtil {
    /**
     * Setters store the caller's array reference, so later changes the caller makes show through
     * the getters.
     */
    private float[] valuesFirst = null;
    private float[] valuesSecond = null;

    /**
     * 以最高质量把位图压缩保存到指定文件
     * @return 保存成功返回 true
     */
    public static boolean saveBitmap(Bitmap bitmap, String filePath, Bitmap.CompressFormat format) {
        boolean result = false;
        File file = new File(filePath);
        // A null or recycled bitmap gives false and touches no file.
        if (bitmap != null && !bitmap.isRecycled()) {
            try {
                // createNewFile's result is ignored; an existing file is then truncated by the
                // output stream.
                file.createNewFile();
            } catch (IOException e) {
                return result;
            }

            FileOutputStream outputStream;
            try {
                outputStream = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                return result;
            }

            // The result counts only if flush and close also succeed. For lossless formats such as
            // PNG, the quality value of 100 is ignored by compress.
            boolean compressed = bitmap.compress(format, 100, outputStream);

            try {
                outputStream.flush();
                outputStream.close();
                result = compressed;
            } catch (IOException e) {
                // If flush or close throws, the result stays false and a second close is attempted
                // quietly.
                try {
                    outputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
        return result;
    }

    public void setValuesFirst(float[] valuesFirst) {
        this.valuesFirst = valuesFirst;
    }

    public float[] getValuesFirst() {
        return valuesFirst;
    }

    public void setValuesSecond(float[] valuesSecond) {
        this.valuesSecond = valuesSecond;
    }

    public float[] getValuesSecond() {
        return valuesSecond;
    }

}
