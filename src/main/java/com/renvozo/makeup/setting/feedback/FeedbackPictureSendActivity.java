/*
 * Shows a picture passed in by path and returns either that picture or a smaller copy, as a new
 * file, to the calling screen. onCreate reads the "ori_path" and "photo_from" extras, builds the
 * views, then starts LoadPictureTask on a background executor. If either side of the picture
 * exceeds maxSize, the task first re-encodes it into FEEDBACK_DIR and points originalPath at that
 * temporary file. It then always writes a 1280-bounded JPEG to compressedPath, which onPostExecute
 * shows. Sending copies the chosen file to a timestamped name in TMP_SEND_DIR and returns it as
 * "send_path", and onDestroy deletes the temporary original if one was made.
 */
package com.renvozo.makeup.setting.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.bitmap.BitmapUtils;
import com.renvozo.library.util.io.FileUtils;
import com.renvozo.library.util.net.NetUtils;
import com.renvozo.makeup.R;
import com.renvozo.makeup.common.activity.MTBaseActivity;
import com.renvozo.makeup.common.mtrl.MDTopBarView;
import com.renvozo.makeup.util.PathUtil;
import com.renvozo.makeup.widget.dialog.ProgressDialogFragment;
import com.renvozo.makeupcore.util.ExecutorUtil;
import com.renvozo.makeupcore.widget.toast.ToastHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FeedbackPictureSendActivity extends MTBaseActivity implements View.OnClickListener {
    /**
     * Holds the re-encoded originals that LoadPictureTask writes for pictures larger than maxSize.
     */
    public static final String FEEDBACK_DIR = PathUtil.MAKEUP_DIR + "/.feedback";//压缩文件夹
    public static final String TMP_SEND_DIR = FEEDBACK_DIR + "/.tmpsend";//发送文件夹
    private ImageView selectedPicture;
    private Button sendButton;
    private CheckBox originalCheckBox;
    /**
     * A fixed name, so each load overwrites the previous compressed picture.
     */
    private String compressedPath = PathUtil.TEMP_DIR + "/compressed.feedback";//要发送的图片，最大边为1280；
    /**
     * Starts as the caller's path, but LoadPictureTask replaces it with its temporary file when
     * the picture is too large, so send and the size label use whichever file it points to at that
     * time.
     */
    private String originalPath = null;
    private String photoFrom = null;
    private MDTopBarView topBar;
    /**
     * Pixel bound for both width and height; a picture over it on either side is re-encoded before
     * it is used as the original.
     */
    private final int maxSize = 2500;
    /**
     * Set only when originalPath points at a file this activity created, so onDestroy never
     * deletes the caller's picture.
     */
    private boolean hasTempOriginal = false;

    /**
     * @param filePath   图片路径
     * @param showWidth  头像最大可显示宽度
     * @param showwWidth 头像最大可显示高度
     * @return
     */
    public static Bitmap decodeRotatedBitmap(String filePath, float showWidth, float showwWidth) {
        // Reads only the bounds first, picks a subsample factor from the longer side, decodes,
        // then rotates the result to match the EXIF orientation tag.
        Bitmap bitmap = null;
        //filePath是文件的路径，读取该路径下的文件
        final BitmapFactory.Options bitmapEncodeOptions = new BitmapFactory.Options();
        bitmapEncodeOptions.inJustDecodeBounds = true; // 先不读取像素，计算inSampleSize, 对于EXIF头可能无效
        BitmapFactory.decodeFile(filePath, bitmapEncodeOptions);
        //计算出显示所需加载到内存中数据的倍率
        bitmapEncodeOptions.inJustDecodeBounds = false;
        int w = bitmapEncodeOptions.outWidth;
        int h = bitmapEncodeOptions.outHeight;
        int size = 1;
        // Integer truncation of the ratio, e.g. a 4000x3000 picture with showWidth 1080 gives
        // 4000/1080 = 3.7 -> 3, decoding about 1333x1000.
        if (w >= h && w > showWidth) {
            size = (int) (bitmapEncodeOptions.outWidth / showWidth);
        } else if (w < h && h > showwWidth) {
            size = (int) (bitmapEncodeOptions.outHeight / showwWidth);
        }

        // Keeps the factor at least 1, so the decode is never asked to enlarge.
        if (size <= 0) {
            size = 1;
        }
        bitmapEncodeOptions.inSampleSize = size;
        //获取(可显示)压缩后的图片bitmap
        bitmap = BitmapFactory.decodeFile(filePath, bitmapEncodeOptions);
        int dd = 0;
        try {
            // Bounds were measured before rotation, so a picture tagged 90 or 270 is subsampled by
            // its stored orientation, and flipped or transposed tags fall to default and stay
            // unrotated.
            ExifInterface ei = new ExifInterface(filePath);
            if (ei != null) {
                int orientation = ei.getAttributeInt(
                        ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_UNDEFINED);
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        dd = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        dd = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        dd = 270;
                        break;
                    default:
                        break;
                }

                if (dd != 0) {
                    // 旋转图片
                    Matrix m = new Matrix();
                    m.postRotate(dd);
                    // With filtering on, this builds a new rotated bitmap whose width and height
                    // swap for 90 and 270.
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                            bitmap.getHeight(), m, true);
                }
            }
        } catch (IOException e) {
            // An EXIF read failure returns the decoded bitmap unrotated instead of failing.
            Debug.printException(e);
        }
        return bitmap;
    }

    /*
              获取屏幕高宽
     */
    public static Point getScreenSize(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels; // 屏幕宽（像素，如：480px）
        int screenHeight = dm.heightPixels; // 屏幕高（像素，如：800px）
        // Width and height in pixels for the current orientation.
        return new Point(screenWidth, screenHeight);
    }

    private void initViews() {
        topBar = (MDTopBarView) findViewById(R.id.feedback_top_bar);
        useImmersiveMode(topBar);
        topBar.setOnLeftClickListener(this);
        // Only the album source gets a title; any other non-empty source clears it, and a null or
        // empty source keeps the layout's title.
        if (!TextUtils.isEmpty(photoFrom)) {
            if (photoFrom.equals("photo_from_album")) {
                topBar.setTitle(getResources().getString(R.string.system_camera_album));
            } else {
                topBar.setTitle("");
            }
        }

        sendButton = (Button) findViewById(R.id.btn_send_pic);
        sendButton.setOnClickListener(this);

        originalCheckBox = (CheckBox) findViewById(R.id.cbtn_orig_pic);
        originalCheckBox.setText(getString(R.string.original_image));
        // On Wi-Fi the original is chosen by default; otherwise the compressed picture is sent
        // unless the user ticks the box.
        if (NetUtils.isWifi(this)) {//wifi下默认发送原图
            originalCheckBox.setChecked(true);
        }
    }

    /**
     * 显示
     */
    private void showPicture(String path) {
        // Called with compressedPath after loading; the preview is bounded by the screen size,
        // while the checkbox label shows the size of originalPath.
        final File file = new File(path);
        if (file.exists()) {
            selectedPicture = (ImageView) findViewById(R.id.img_pic_selected);
            Point p = getScreenSize(this);
            final Bitmap bm = decodeRotatedBitmap(file.getAbsolutePath(), p.x, p.y);
            if (bm == null) {//读取图片错误
                finish();
            } else {
                selectedPicture.setImageBitmap(bm);
                originalCheckBox.setText(getOriginalSizeText(originalPath));
            }
        } else {//读取图片错误
            ToastHelper.show(getString(R.string.picture_read_fail));
            finish();
        }
    }

    private void sendPicture() {
        Intent intent = new Intent();
        intent.putExtra("need_to_reselect_from_album", false);

        File f = new File(TMP_SEND_DIR);
        if (!f.exists()) {
            f.mkdirs();
        }
        // A timestamped name gives each send its own file; nothing here deletes it afterwards.
        String sendPath = TMP_SEND_DIR + "/" + System.currentTimeMillis() + ".feedback";
        File sendFile = new File(sendPath);
        if (sendFile.exists()) {
            FileUtils.deleteFile(sendFile);
        }

        try {
            // When checked, the copy comes from originalPath, which may be the re-encoded
            // temporary file rather than the caller's picture.
            if (originalCheckBox.isChecked()) {
                Debug.logInfo("Test", "====>copy original picture ：" + originalPath);
                FileUtils.copyFile(new File(originalPath), new File(sendPath));
            } else {
                Debug.logInfo("Test", "====>copy compress picture ：" + compressedPath);
                FileUtils.copyFile(new File(compressedPath), new File(sendPath));
            }
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
            if (sendFile.exists()) {
                FileUtils.deleteFile(sendFile);
            }
            ToastHelper.show(getString(R.string.picture_read_fail));
            return;
        }
        intent.putExtra("send_path", sendPath);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void reselectFromAlbum() {
        Intent intent = new Intent();
        intent.putExtra("need_to_reselect_from_album", true);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Decodes bounds only; an unreadable file leaves outWidth and outHeight at -1, so it counts as
     * not large and fails later at the 1280 decode.
     */
    private boolean isLargePicture(String pic) {
        final BitmapFactory.Options bitmapEncodeOptions = new BitmapFactory.Options();
        bitmapEncodeOptions.inJustDecodeBounds = true; // 先不读取像素，计算inSampleSize, 对于EXIF头可能无效
        BitmapFactory.decodeFile(pic, bitmapEncodeOptions);
        return bitmapEncodeOptions.outWidth > maxSize || bitmapEncodeOptions.outHeight > maxSize;
    }

    /**
     * Formats the file size for the checkbox label; for example 2,621,440 bytes is 2.5 MB and
     * shows "2.5M", 524,288 bytes shows "512k", exactly 1 MB is not over 1 and shows "1024k", and
     * a missing file shows "0k".
     */
    private String getOriginalSizeText(String path) {
        float size = 0;
        boolean isK = true;
        File f = new File(path);
        if (f.exists()) {
            size = f.length() / 1024f / 1024f;
            if (size - 1 > 0) {
                isK = false;
                // Rounds to one decimal, e.g. 2.46 -> 24.6 -> 25 -> 2.5.
                size = (float) Math.round(10 * size) / 10;

            } else {
                size = Math.round(f.length() / 1024f);
            }

        }

        return getString(R.string.original_image) + " " + (isK ? ((int) size + "k") : (size + "M"));
    }

    private void goBack() {
        // For the album source, going back asks the caller to reopen the album; otherwise the
        // activity closes with the default cancelled result.
        if ("photo_from_album".equals(photoFrom)) {
            reselectFromAlbum();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks that isRapidClick flags with 300 are dropped before any action runs.
        if (isRapidClick(300)) {
            return;
        }

        switch (v.getId()) {
            case R.id.top_bar_left_v:
                goBack();
                break;
            case R.id.btn_send_pic:
                sendPicture();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_picture_send_activity);
        originalPath = (getIntent().getStringExtra("ori_path"));
        photoFrom = (getIntent().getStringExtra("photo_from"));

        initViews();
        // Started after initViews because onPostExecute reads originalCheckBox through
        // showPicture.
        new LoadPictureTask().executeOnExecutor(
                ExecutorUtil.getExecutor(), originalPath);
    }

    @Override
    protected void onDestroy() {
        // Only the temporary original is deleted; the compressed file and sent copies stay.
        if(hasTempOriginal) {
            FileUtils.deletePath(originalPath);//销毁图片前删除缓存图片
            hasTempOriginal = false;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;
        switch (keyCode) {
            // The back key takes the same route as the top bar's left button.
            case KeyEvent.KEYCODE_BACK:
                goBack();
                consumed = true;
                break;
            default:
                consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }

    /**
     * The progress dialog is shown when the task is constructed on the main thread and dismissed
     * in onPostExecute; the result is true only when the compressed file was written.
     */
    private class LoadPictureTask extends AsyncTask<String, Boolean, Boolean> {//异步加载Sdcard中图片，并生成缩略图

        String path;
        ProgressDialogFragment progressDialog;

        LoadPictureTask() {
            progressDialog = ProgressDialogFragment.newInstance(getString(R.string.loadingpic));
            progressDialog.show(getSupportFragmentManager(), "CommonProgressDialogFragment");
        }

        @Override
        protected Boolean doInBackground(String... params) {
            path = params[0];
            if (isLargePicture(path)) {//压缩大图片

                Bitmap bitmap = BitmapUtils.decodeScaledBitmap(path, maxSize,
                        maxSize);
                if (!BitmapUtils.isAvailableBitmap(bitmap)) {
                    return false;
                }
                // 再次压缩
                if (bitmap.getWidth() > maxSize || bitmap.getHeight() > maxSize) {
                    bitmap = BitmapUtils.scaleBitmap(bitmap, maxSize,
                            maxSize, true, true);
                    if (!BitmapUtils.isAvailableBitmap(bitmap)) {
                        return false;
                    }
                }

                FileOutputStream out;
                try {
                    File largeOrg = new File(FEEDBACK_DIR);
                    if (!largeOrg.exists()) {
                        largeOrg.mkdirs();
                    }
                    // The name carries maxSize and a timestamp; this field is written on the
                    // background thread and read later on the main thread.
                    originalPath = FEEDBACK_DIR + "/ORG_" + maxSize + "X_" + System.currentTimeMillis() + ".feedback";
                    File f = new File(originalPath);
                    if (!f.exists()) {
                        f.createNewFile();
                    }
                    out = new FileOutputStream(f);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                    out.close();
                    path = originalPath;
                    // Marks the new file for deletion in onDestroy and makes the 1280 step below
                    // read from it.
                    hasTempOriginal = true;

                    BitmapUtils.recycleBitmap(bitmap);
                } catch (FileNotFoundException e) {
                    ThrowableExtension.printStackTrace(e);
                    return false;
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                    return false;
                }
            }
            // Reads either the caller's picture or the temporary file and writes a JPEG at quality
            // 70 over the fixed compressedPath.
            Bitmap bitmap = BitmapUtils.decodeScaledBitmap(path, 1280, 1280);//压缩到1280以下
            if (BitmapUtils.isAvailableBitmap(bitmap)) {
                try {
                    FileOutputStream out = new FileOutputStream(new File(compressedPath));
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
                    out.flush();
                    out.close();
                    BitmapUtils.recycleBitmap(bitmap);
                    return true;
                } catch (FileNotFoundException e) {
                    Debug.printException(e);
                } catch (IOException e) {
                    Debug.printException(e);
                }
            }

            // Reached when the decode fails or the file cannot be written, which makes
            // onPostExecute show a toast and close.
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Any exception from dismissing is logged, so the result below is still handled.
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                Debug.printException(e);
            }
            if (result) {
                showPicture(compressedPath);
            } else {
                ToastHelper.show(getString(R.string.picture_read_fail));
                finish();
            }
        }
    }
}
