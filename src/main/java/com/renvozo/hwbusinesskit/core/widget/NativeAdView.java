/*
 * Shows a native ad layout inflated from a resource attribute and plays a muted, non-looping video
 * from the disk cache on a TextureView. startPlayVideo stores the URL and calls initMedia when
 * DiskCacheUtil already holds it; otherwise playback waits until onCached reports the same URL and
 * posts initMedia to the main thread. initMedia opens the cached file, builds an AVMediaPlayer
 * through initPlayer and hooks the TextureView's surface. play() is called both when preparation
 * ends and when the surface appears, and it starts only once both exist. pause() saves the
 * position so play() can resume from it. stop() tears down the player and surface and sets
 * mIsStop, which blocks initMedia until startPlayVideo runs again.
 */
package com.renvozo.hwbusinesskit.core.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.a.a.a.a.a.a_2;
import com.renvozo.makeup.R;
import com.renvozo.hwbusinesskit.core.utils.DiskCacheUtil;
import com.renvozo.hwbusinesskit.core.utils.TestLog;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class NativeAdView extends BaseAdView implements DiskCacheUtil.UrlCacheListener {

    private View mGoogleMediaView;// google广告中专用的视频控件
    private AVMediaPlayer mPlayer;// 视频播放
    private String mVideoUrl;// 视频地址
    /**
     * Milliseconds from getCurrentPosition, saved by pause() and used by play() with seekTo. It
     * starts at 0, and stop() does not reset it.
     */
    private int mVideoTime = 0;// 视频播放时的位置，用于恢复状态
    private boolean mIsInflated = false;// 是否加载了内容layout
    /**
     * Set by stop() and cleared by startPlayVideo(). initMedia refuses to build a player while it
     * is true.
     */
    private boolean mIsStop = false;// 是否停止了
    private TextureView mTextureView;
    /**
     * Created when the TextureView's SurfaceTexture becomes available. Released and nulled both
     * when that texture is destroyed and in stop().
     */
    private Surface mSurface;
    private ImageView mIvBackground;
    private ImageView mIvBottom;
    private ImageView mIvCover;

    private int mLayoutResId;// 内容布局id
    private boolean mIsSetGoneWhenNoIcon;// 无icon时是否隐藏整个控件
    /**
     * Width/height ratio; the value 0 means no limit has been set.
     */
    private float mMaxAspect = UNDEFINE_ASPECT;                    // 最大宽高比
    private float mMinAspect = UNDEFINE_ASPECT;                   // 最小宽高比
    private static final float UNDEFINE_ASPECT = 0;               // 未定义宽高比

    public NativeAdView(Context context) {
        this(context, null, 0);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // With no attrs, every field keeps its default: layout id 0, no aspect limits, and no
        // automatic inflation.
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HWBusinessAdView);
            // 获取layoutId，默认为0
            mLayoutResId = ta.getResourceId(R.styleable.HWBusinessAdView_mthwb_advertLayout, 0);                            // 布局id
            mIsSetGoneWhenNoIcon = ta.getBoolean(R.styleable.HWBusinessAdView_mthwb_setGoneWhenNoIcon, false);                           // 无icon时是否gone，默认false，不gone
            mMaxAspect = ta.getFloat(R.styleable.HWBusinessAdView_mthwb_main_content_max_aspect, UNDEFINE_ASPECT);                  // 封面最大宽高比
            mMinAspect = ta.getFloat(R.styleable.HWBusinessAdView_mthwb_main_content_min_aspect, UNDEFINE_ASPECT);                  // 封面最小宽高比
            // 如果设置默认显示，则立即填充
            boolean needShowDefault = ta.getBoolean(R.styleable.HWBusinessAdView_mthwb_needShowDefault, false);
            if (needShowDefault) {
                inflateContentView();// 初始化布局
                addContentView();
            }
            ta.recycle();
        }
    }

    private void initMedia(String url) {
        // The null check on mPlayer stops a second player from being built if both startPlayVideo
        // and onCached reach this point.
        if (!mIsStop && mPlayer == null) {
            InputStream inputStream = DiskCacheUtil.getCachedStream(false, url);
            // Only a FileInputStream gives a FileDescriptor. Any other stream type, or null, skips
            // playback, though a non-null stream is still closed below.
            if (inputStream instanceof FileInputStream) {
                try {
                    TestLog.log("广告视频-播放：" + url);
                    FileInputStream fis = (FileInputStream) inputStream;
                    FileDescriptor fd = fis.getFD();
                    initPlayer(fd);
                    initTextureView();
                } catch (IOException e) {
                    a_2.a(e);
                    TestLog.log("广告视频-播放异常：" + url);
                }
            }
            // setDataSource(FileDescriptor) allows the caller to close the descriptor once it
            // returns, so closing the stream here does not stop playback.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    a_2.a(e);
                }
            }
        }
    }

    private void initPlayer(FileDescriptor fd) {
        mPlayer = AVMediaPlayer.newInstance();
        // This moves the player from IDLE to INITIALIZED, which prepareAsync requires. If it
        // fails, the state stays IDLE, the guard skips prepareAsync, and nothing plays.
        mPlayer.setDataSource(fd);
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);// 设置音乐播放类型
        mPlayer.setVolume(0f, 0f);// 设置为无声
        mPlayer.setLooping(false);// 不循环播放
        // 准备成功监听
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mPlayer != null) {
                    // AVMediaPlayer does not mark async preparation as done. Without this call
                    // isReadyToPlay stays false and play() would hide the video instead of
                    // starting it.
                    mPlayer.setState(AVMediaPlayer.STATE_PREPARED);// 注入AVPlayer状态
                    play();// 准备后再播放
                }
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // stop() releases the player and sets mIsStop, so the video plays only once;
                // playing it again needs another startPlayVideo call.
                stop();// 播放完后结束播放
                mTextureView.setVisibility(GONE);
            }
        });
        // The listeners are attached first, so the prepared callback cannot fire before its
        // handler exists.
        mPlayer.prepareAsync();// 设置完监听后再异步准备
    }

    private void initTextureView() {
        if (mTextureView != null) {
            mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                    mSurface = new Surface(surface);
                    // Whichever comes last, preparation or the surface, triggers the start. For
                    // example, if preparation finishes first, play() shows the view but skips
                    // start because mSurface is null; this later call then sets the surface and
                    // starts.
                    play();
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    // Saves the position before the surface goes away. Returning true tells the
                    // TextureView it may release the SurfaceTexture itself.
                    pause();
                    if (mSurface != null) {
                        mSurface.release();
                        mSurface = null;
                    }
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {

                }
            });
        }
    }

    /**
     * 获取google的视频控件
     */
    public View getGoogleMediaView() {
        return mGoogleMediaView;
    }

    /**
     * 获取背景
     */
    public ImageView getIvBackground() {
        return mIvBackground;
    }

    /**
     * 获取底部控件
     */
    public ImageView getIvBottom() {
        return mIvBottom;
    }

    /**
     * 获取封面
     */
    public ImageView getIvCover() {
        return mIvCover;
    }

    @Override
    public void inflateContentView() {
        if (!mIsInflated) {
            mIsInflated = true;

            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Passing attachToRoot=false gives the layout its params from this view without adding
            // it; adding is left to addContentView. The mIsInflated flag makes repeat calls do
            // nothing.
            mRlContainer = (RelativeLayout) inflater.inflate(
                    mLayoutResId, this, false);

            mTvTitle = mRlContainer.findViewById(R.id.tv_hwbusiness_ad_title);
            mTvContent = mRlContainer.findViewById(R.id.tv_hwbusiness_ad_content);
            mTvButton = mRlContainer.findViewById(R.id.tv_hwbusiness_ad_next);
            mIvIcon = mRlContainer.findViewById(R.id.iv_hwbusiness_ad_icon);
            mIvCover = mRlContainer.findViewById(R.id.iv_hwbusiness_ad_cover);
            // Only the minimum ratio is passed to the cover, and only when the cover is an
            // AdvertCoverView; the maximum is used only in resizeGoogleMediaView.
            if (mMinAspect != UNDEFINE_ASPECT && mIvCover instanceof AdvertCoverView) {// 如果设定了最小宽高比，适用于自定义控件
                AdvertCoverView advertCoverView = (AdvertCoverView) mIvCover;
                advertCoverView.setMinAspect(mMinAspect);
            }
            mIvAdChoices = mRlContainer.findViewById(R.id.iv_hwbusiness_ad_choice);
            mIvBackground = mRlContainer.findViewById(R.id.iv_hwbusiness_ad_background);
            mViewPlatformAdChoices = mRlContainer.findViewById(R.id.iv_hwbusiness_ad_platform_choice);
            mIvBottom = mRlContainer.findViewById(R.id.iv_hwbusiness_ad_bottom_view);
            mTextureView = mRlContainer.findViewById(R.id.tv_hwbusiness_ad_video);
            mGoogleMediaView = mRlContainer.findViewById(R.id.mv_hwbusiness_ad_google_video);
        }
    }

    /**
     * 是否在没有icon时设为gone
     */
    public boolean isSetGoneWhenNoIcon() {
        return mIsSetGoneWhenNoIcon;
    }

    @Override
    public void onCacheFailed(String url, String errMessage) {
        // Returns only when not stopped and the URL differs from the current video. After stop(),
        // a failure for any URL releases the listener.
        if (!mIsStop && (TextUtils.isEmpty(mVideoUrl) || !mVideoUrl.equals(url))) {// 未停止且不匹配时不处理
            return;
        }
        DiskCacheUtil.releaseUrlCacheListener();
    }

    @Override
    public void onCached(String url) {
        // Ignores results for other URLs, so a stale callback from an earlier ad does not start
        // this video.
        if (TextUtils.isEmpty(mVideoUrl) || !mVideoUrl.equals(url)) {// 不匹配时不处理
            return;
        }
        DiskCacheUtil.releaseUrlCacheListener();

        // 回调可能在子线程，所以要在主线程中播放
        new Handler(Looper.getMainLooper()).post(() -> initMedia(mVideoUrl));
    }

    /**
     * 暂停播放，记录位置以便继续播放
     */
    public void pause() {
        // Guarded by isPlaying, so pausing a player that is not playing keeps the previously saved
        // position.
        if (mPlayer != null && mPlayer.isPlaying()) {
            mVideoTime = mPlayer.getCurrentPosition();// 记下当前的时间位置
            mPlayer.pause();
        }
    }

    public void play() {
        // A player that is not ready, or a null player, hides the video area instead of leaving a
        // blank view.
        if (mPlayer != null && mPlayer.isReadyToPlay()) {
            if (mTextureView != null) {
                mTextureView.setVisibility(VISIBLE);// 播放时显示视频区域
            }
            if (mSurface != null) {
                mPlayer.setSurface(mSurface);
                // Resumes from the saved position, which is 0 on the first play.
                mPlayer.seekTo(mVideoTime);
                mPlayer.start();
            }
        } else if (mTextureView != null) {
            mTextureView.setVisibility(GONE);
        }
    }

    /**
     * 根据原始视频大小调整并显示
     *
     * @param videoW 视频原始大小：宽
     * @param videoH 视频原始大小：高
     */
    public void resizeGoogleMediaView(final int videoW, final int videoH) {
        if (mGoogleMediaView != null) {
            // Posted, so getWidth() reflects the laid-out size instead of 0 during setup.
            post(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout.LayoutParams pm = (RelativeLayout.LayoutParams) mGoogleMediaView.getLayoutParams();
                    float width = getWidth() - getPaddingLeft() - getPaddingRight();
                    // The height keeps the video's ratio at the content width. For example, width
                    // 1000 with a 1280x720 video gives height 562.5 and a ratio of 1.78. With a
                    // maximum of 1.5, the height becomes 1000/1.5 = 666.67, which is stored as
                    // 666.
                    float height = videoH * width / videoW;
                    float aspectRatio = width / height;
                    if (mMaxAspect != UNDEFINE_ASPECT && aspectRatio > mMaxAspect) {// 如果存在上限值并且当宽高比高于上限值时，使用上限值调整高度
                        height = width / mMaxAspect;
                    }
                    if (mMinAspect != UNDEFINE_ASPECT && aspectRatio < mMinAspect) {// 如果存在下限值并且当宽高比低于下限值时，使用下限值调整高度
                        height = width / mMinAspect;
                    }
                    // Truncated to int. Only the height changes; the width from the layout params
                    // is kept.
                    pm.height = (int) height;
                    TestLog.log("resize admob视频控件宽高：" + pm.width + ", " + pm.height);
                    mGoogleMediaView.setLayoutParams(pm);
                    mGoogleMediaView.setVisibility(VISIBLE);
                }
            });
        }
    }

    /**
     * 设置背景
     */
    public void setIvBackground(ImageView ivBackground) {
        mIvBackground = ivBackground;
    }

    /**
     * 设置底部控件
     */
    public void setIvBottom(ImageView ivBottom) {
        mIvBottom = ivBottom;
    }

    /**
     * 播放视频
     */
    public void startPlayVideo(String videoUrl) {
        // Cleared first, so even the early-return path below leaves the view out of the stopped
        // state.
        mIsStop = false;

        if (TextUtils.isEmpty(videoUrl) || mTextureView == null) {
            TestLog.log("广告视频-无播放：" + videoUrl + " 视频控件：" + mTextureView);
            DiskCacheUtil.releaseUrlCacheListener();// 回收缓存监听
            return;
        }
        mVideoUrl = videoUrl;// 取地址

        // On a cache miss this only logs; playback then depends on onCached being called for this
        // URL.
        if (DiskCacheUtil.hasCache(false, videoUrl)) {// 有缓存立即播放
            DiskCacheUtil.releaseUrlCacheListener();// 回收缓存监听
            initMedia(videoUrl);
        } else {
            TestLog.log("广告视频-无播放：" + videoUrl + " 缓存情况：" + DiskCacheUtil.hasCache(false, videoUrl));
        }
    }

    /**
     * 停止播放，可在广告关闭的时候调用
     */
    public void stop() {
        // Released first, so no later cache callback can start a player after teardown.
        DiskCacheUtil.releaseUrlCacheListener();// 回收缓存监听
        mIsStop = true;// 在停止前需要赋值
        if (mPlayer != null) {
            // AVMediaPlayer.stop() followed by release() leaves the state at END. The reference is
            // then dropped so initMedia can build a fresh player.
            mPlayer.stop();
            mPlayer.release();// 释放后再次播放需重新创建MediaPlayer，所以设为null
            mPlayer = null;
        }
        if (mTextureView != null) {
            // Removing the listener stops surface callbacks from calling play() or pause() on the
            // view after teardown.
            mTextureView.setSurfaceTextureListener(null);
            mTextureView.setVisibility(GONE);
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
    }
}
