package com.renvozo.makeup.shareimage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Lays an image out on a share picture of the given size: the background colour, the image fitted
 * inside the margin and centred, and a frame line in the foreground colour when there is a margin.
 * The picture is saved as JPEG.
 */
public class ShareImageGenerator {

    private int backgroundColor;
    private int foregroundColor;
    private int width;
    private int height;
    private int margin;
    private Bitmap image;

    private ShareImageGenerator() {
    }

    /**
     * Builds the picture, writes it to outputPath (folders created) and returns it; null when the
     * size is not positive. A failed write still returns the picture.
     */
    public Bitmap generate(String outputPath) {
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(backgroundColor);
        if (image != null && image.getWidth() > 0 && image.getHeight() > 0) {
            float areaWidth = width - 2f * margin;
            float areaHeight = height - 2f * margin;
            float scale = Math.min(areaWidth / image.getWidth(), areaHeight / image.getHeight());
            float w = image.getWidth() * scale;
            float h = image.getHeight() * scale;
            RectF dst = new RectF((width - w) / 2f, (height - h) / 2f, (width + w) / 2f, (height + h) / 2f);
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
            canvas.drawBitmap(image, null, dst, paint);
            if (margin > 0) {
                Paint frame = new Paint(Paint.ANTI_ALIAS_FLAG);
                frame.setStyle(Paint.Style.STROKE);
                frame.setColor(foregroundColor);
                canvas.drawRect(dst, frame);
            }
        }
        if (outputPath != null) {
            File file = new File(outputPath);
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                result.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static class Builder {
        private final ShareImageGenerator generator = new ShareImageGenerator();

        public Builder setBackgroundColor(int color) {
            generator.backgroundColor = color;
            return this;
        }

        public Builder setForegroundColor(int color) {
            generator.foregroundColor = color;
            return this;
        }

        public Builder setWidth(int width) {
            generator.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            generator.height = height;
            return this;
        }

        public Builder setMargin(int margin) {
            generator.margin = margin;
            return this;
        }

        public Builder setImage(Bitmap image) {
            generator.image = image;
            return this;
        }

        public ShareImageGenerator build() {
            return generator;
        }
    }
}
