/*
 * Prepares a bitmap that is wiped and then filled with black, and sends it to the render
 * controller together with the erase file's path. prepare stores the bitmap and must run before
 * apply, which reads it. apply succeeds only when the controller is present and the erase file is
 * found.
 */
package com.renvozo.makeup.beauty.v3.partmakeup;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.file.FileUtil;
import com.renvozo.makeup.R;
import com.renvozo.makeup.beauty.v3.material.MakeupFiles;
import com.renvozo.makeup.image.MtImageControl;
import com.renvozo.makeup.surface.MakeupRenderController;

public class ClearCanvasPart extends PartMakeup
{
    /**
     * Set only by prepare, so apply passes whatever prepare last produced.
     */
    private Bitmap bitmap;

    public ClearCanvasPart()
    {
        super(-6);
    }

    @Override
    public boolean apply(MakeupRenderController makeupRenderController)
    {
        boolean result = false;
        if(makeupRenderController!=null){
            final String path =MakeupFiles.bitmapDir+ MakeupFiles.getEraseFileName();
            // If the erase file is missing, nothing is sent and apply returns false.
            if(FileUtil.find(path)!=null) {
                makeupRenderController.setInputBitmapWithPath(this.bitmap, path);
                result = true;

            }
        }
        return result;
    }

    @Override
    public MakeupResult prepare()
    {
        MakeupResult result = new MakeupResult();
        this.bitmap = MtImageControl.getInstance().getImage(0,1.0f);
        // Canvas(Bitmap) needs a mutable bitmap, so the image returned by getImage must be mutable
        // or this constructor throws.
        final Canvas canvas = new Canvas(this.bitmap);
        final Paint paint = new Paint();
        // CLEAR makes every pixel transparent before the black colour is drawn over the whole
        // bitmap on the following line.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawPaint(paint);
        canvas.drawColor(BaseApplication.getCurrentApplication().getResources().getColor(R.color.black));
        result.setValid(true);
        return result;
    }
}
