package com.renvozo.makeup.share.ar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.bitmap.BitmapUtils;
import com.renvozo.library.util.file.FileUtil;
import com.renvozo.makeup.R;
import com.renvozo.makeup.camera.common.CaptureState;
import com.renvozo.makeup.common.activity.MTBaseActivity;
import com.renvozo.makeup.platform.SharePlatform;
import com.renvozo.makeup.platform.SharePlatformManager;
import com.renvozo.makeup.settings.MakeupPreferences;
import com.renvozo.makeup.share.ar.animation.TextureViewAnimator;
import com.renvozo.makeup.share.platform.ShareParams;
import com.renvozo.makeup.share.statistics.SharePlatformStatistics;
import com.renvozo.makeup.share.util.ShareManager;
import com.renvozo.makeup.util.FilePathUtils;
import com.renvozo.makeup.util.MediaUtil;
import com.renvozo.makeupcore.util.ExecutorUtil;
import com.renvozo.makeupcore.widget.toast.ToastHelper;

import java.io.File;
import java.util.List;

/**
 * The share screen of the AR camera. A photo (the preview bitmap kept in CaptureState) or a
 * recorded video (ArCameraExtra.videoPath) is saved to the picture folder as the screen opens,
 * shown (the video loops, fitted into its view), and shared with the photo or the video platforms.
 */
public class ARCameraShareActivity extends MTBaseActivity implements View.OnClickListener {

    private static final String TAG = "Debug_" + ARCameraShareActivity.class.getSimpleName();
    private static final String EXTRA_AR_CAMERA = ArCameraExtra.class.getSimpleName();

    private ArCameraExtra extra;
    private TextView stateView;
    private TextureView videoView;
    private TextureViewAnimator videoAnimator;
    private MediaPlayer mediaPlayer;
    private Surface videoSurface;
    /** The saved file shared with the platforms; null until the save has succeeded. */
    private volatile String savedPath;

    /**
     * A negative request code starts the screen without waiting for a result.
     */
    public static void launch(Activity activity, ArCameraExtra extra, int requestCode) {
        if (activity == null || extra == null) {
            return;
        }
        Intent intent = new Intent(activity, ARCameraShareActivity.class);
        intent.putExtra(EXTRA_AR_CAMERA, extra);
        if (requestCode >= 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        extra = getIntent().getParcelableExtra(EXTRA_AR_CAMERA);
        if (extra == null) {
            finish();
            return;
        }
        setContentView(R.layout.share_ar_camera_activity);
        stateView = (TextView) findViewById(R.id.ar_share_state_tv);
        findViewById(R.id.ar_share_back_iv).setOnClickListener(this);
        if (isVideo()) {
            showVideo();
            addPlatforms(SharePlatformManager.getInstance().getVideoPlatforms());
        } else {
            Bitmap photo = CaptureState.getInstance().getPreviewBitmap();
            if (!BitmapUtils.isAvailable(photo)) {
                ToastHelper.show(R.string.take_picture_fail);
                finish();
                return;
            }
            ImageView photoView = (ImageView) findViewById(R.id.ar_share_photo_iv);
            photoView.setVisibility(View.VISIBLE);
            photoView.setImageBitmap(photo);
            addPlatforms(SharePlatformManager.getInstance().getDisplayPlatforms(false));
        }
        save();
    }

    private boolean isVideo() {
        return extra.mSourceType == ArCameraExtra.AR_TYPE_VIDEO;
    }

    /** Saves off the main thread; the state text turns to "Saved" once the file is in the gallery. */
    private void save() {
        final Bitmap photo = isVideo() ? null : CaptureState.getInstance().getPreviewBitmap();
        ExecutorUtil.execute(new Runnable() {
            @Override
            public void run() {
                final String path = isVideo() ? saveVideo() : savePhoto(photo);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        savedPath = path;
                        if (!isFinishing()) {
                            stateView.setText(path != null ? R.string.share_saved : R.string.beauty_makeup_activity_save_failed);
                        }
                    }
                });
            }
        });
    }

    private String savePhoto(Bitmap photo) {
        String path = CaptureState.getInstance().getPhotoPath();
        if (TextUtils.isEmpty(path)) {
            path = MakeupPreferences.getPicSavePath() + FilePathUtils.getOrgFileName();
        }
        new File(path).getParentFile().mkdirs();
        if (!BitmapUtils.saveBitmap(photo, path, Bitmap.CompressFormat.JPEG)) {
            return null;
        }
        MediaUtil.insertImageToMediaStore(path, getApplicationContext());
        MediaUtil.broadcastMediaScan(path, getApplicationContext());
        return path;
    }

    /** The recording lives in a temporary file: a copy goes to the picture folder. */
    private String saveVideo() {
        if (TextUtils.isEmpty(extra.videoPath) || !new File(extra.videoPath).isFile()) {
            return null;
        }
        String path = MakeupPreferences.getPicSavePath() + FilePathUtils.createBaseFileName() + ".mp4";
        new File(path).getParentFile().mkdirs();
        if (!FileUtil.copyFile(extra.videoPath, path)) {
            return null;
        }
        MediaUtil.broadcastMediaScan(path, getApplicationContext());
        return path;
    }

    private void showVideo() {
        videoView = (TextureView) findViewById(R.id.ar_share_video_tv);
        videoView.setVisibility(View.VISIBLE);
        videoAnimator = new TextureViewAnimator(videoView);
        videoView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                play(surface);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                releasePlayer();
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
    }

    /** Loops the recording, fitted into the view with its aspect ratio kept. */
    private void play(SurfaceTexture surface) {
        releasePlayer();
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(extra.videoPath);
            videoSurface = new Surface(surface);
            mediaPlayer.setSurface(videoSurface);
            mediaPlayer.setLooping(true);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (mp.getVideoWidth() > 0 && mp.getVideoHeight() > 0) {
                        videoAnimator.fitVideo(mp.getVideoWidth(), mp.getVideoHeight());
                    }
                    mp.start();
                }
            });
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Debug.w(TAG, "play video failed: " + e);
            releasePlayer();
        }
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (videoSurface != null) {
            videoSurface.release();
            videoSurface = null;
        }
    }

    private void addPlatforms(List<SharePlatform> platforms) {
        ViewGroup container = (ViewGroup) findViewById(R.id.ar_share_platforms_ll);
        LayoutInflater inflater = LayoutInflater.from(this);
        for (final SharePlatform platform : platforms) {
            TextView item = (TextView) inflater.inflate(R.layout.share_ar_camera_platform_item, container, false);
            item.setText(platform.getPlatformName());
            item.setCompoundDrawablesWithIntrinsicBounds(0, platform.getShareIcon(), 0, 0);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    share(platform);
                }
            });
            container.addView(item);
        }
    }

    private void share(SharePlatform platform) {
        if (isRapidClick(500)) {
            return;
        }
        // Sharing waits for the saved file.
        if (savedPath == null) {
            ToastHelper.show(R.string.share_saving);
            return;
        }
        ShareParams params;
        if (isVideo()) {
            // The video handlers take the video path from the text.
            params = ShareParams.ShareParamsFactory.fromText(savedPath);
        } else {
            String content = TextUtils.isEmpty(platform.getShareContent())
                    ? getString(R.string.share_content_default) : platform.getShareContent();
            params = ShareParams.ShareParamsFactory.fromContentAndPath(content, savedPath);
        }
        ShareManager.getInstance(this, SharePlatformStatistics.Module.CAMERA_SELF_PHOTO).shareWithProcessor(platform, params);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ar_share_back_iv) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ShareManager.getInstance(this, SharePlatformStatistics.Module.CAMERA_SELF_PHOTO)
                .handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        releasePlayer();
        if (videoAnimator != null) {
            videoAnimator.cancelAnimation();
        }
        ShareManager.getInstance(this, SharePlatformStatistics.Module.CAMERA_SELF_PHOTO).release();
        super.onDestroy();
    }
}
