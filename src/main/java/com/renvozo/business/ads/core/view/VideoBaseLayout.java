/*
 * Video variant of the ad container that shows a placeholder bitmap as its background from
 * construction. It keeps a PlayerBaseView supplied from outside and forwards pause, release,
 * destroy and listener calls to it. Each call is a no-op while no player view is set. When a
 * window-attach presenter is set, the presenter receives the current player callback.
 */
package com.renvozo.business.ads.core.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;

import com.renvozo.business.ads.core.callback.CloseCallback;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.core.utils.VideoUtils;
import com.renvozo.mtplayer.widget.MTVideoView;

public class VideoBaseLayout extends MtbBaseLayout {
    private static final boolean DEBUG = LogUtils.isEnabled;

    /**
     * Stays null until setMtbPlayerView is called; every player method checks it first.
     */
    private PlayerBaseView playerView;
    private CountDownCallback playerCallback;
    private CloseCallback skipFinishCallback;

    public VideoBaseLayout(Context context) {
        super(context);
        initBackground(context);
    }

    public VideoBaseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBackground(context);
    }

    public VideoBaseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBackground(context);
    }

    private void initBackground(Context context) {
        // 使用占位图作为背景
        Bitmap placeholder = VideoUtils.getPlaceholder();
        BitmapDrawable bitmapDrawable = new BitmapDrawable(placeholder);
        // setBackground exists only from API 16 (Jelly Bean); older devices use the older
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(bitmapDrawable);
        } else {
            setBackgroundDrawable(bitmapDrawable);
        }
    }

    @Override
    public void setWindowAttachPresenter(WindowAttachPresenter windowAttachPresenter) {
        super.setWindowAttachPresenter(windowAttachPresenter);
        if (DEBUG) {
            LogUtils.d("MtbVideoBaseLayout", "[PlayerTest][nextRoundTest] windowAttachPresenter is null ? " + (windowAttachPresenter == null));
        }
        if (windowAttachPresenter != null) {
            // The presenter gets whatever callback is stored at this moment. Call
            // setPlayerCallback before setting the presenter, because a callback set afterwards is
            // not passed to this presenter.
            windowAttachPresenter.attachPlayer(playerCallback);
        }
    }

    /**
     * 设置播放状态回调事件处理
     *
     * @param playerCallback 播放器状态各种回调事件处理接口
     */
    public void setPlayerCallback(CountDownCallback playerCallback) {
        this.playerCallback = playerCallback;
    }

    /**
     * 获取视频view
     */
    public PlayerBaseView getMtbPlayerView() {
        return playerView;
    }

    /**
     * 点击“跳过”按钮事件处理Callback
     */
    public CloseCallback getSkipFinishCallback() {
        return skipFinishCallback;
    }

    /**
     * 暂停视频
     */
    public void pausePlayer() {
        if (DEBUG) {
            LogUtils.d("MtbVideoBaseLayout", "pausePlayer");
        }
        if (playerView != null) {
            playerView.pausePlayer();
        }
    }

    /**
     * 释放播放器
     */
    public void releasePlayer() {
        if (DEBUG) {
            LogUtils.d("MtbVideoBaseLayout", "releasePlayer");
        }
        if (playerView != null) {
            playerView.releasePlayer();
        }
    }

    /**
     * 释放播放器View
     */
    public void releasePlayerView() {
        if (DEBUG) {
            LogUtils.d("MtbVideoBaseLayout", "releasePlayerView");
        }
        if (playerView != null) {
            playerView.releasePlayerView();
        }
    }

    public void destroyPlayerView() {
        if (playerView != null) {
            playerView.destroyPlayerView();
        }
    }

    /**
     * 设置PlayerView生命周期监听
     */
    public void setMediaPlayerLifeListener(MediaPlayerLifeListener mediaPlayerLifeListener) {
        if (playerView != null) {
            // The listener is silently dropped when no player view is set yet, so setMtbPlayerView
            // has to come first.
            playerView.setMediaPlayerLifeListener(mediaPlayerLifeListener);
        }
    }

    /**
     * 保持PlayerView引用
     */
    public void setMtbPlayerView(PlayerBaseView mtbPlayerView) {
        this.playerView = mtbPlayerView;
    }

    /**
     * 设置"跳过"按钮事件处理Callback
     */
    public void setSkipFinishCallback(CloseCallback skipFinishCallback) {
        this.skipFinishCallback = skipFinishCallback;
    }

    /**
     * MTVideoView生命周期监听
     */
    public interface MediaPlayerLifeListener {

        /**
         * 播放器创建
         */
        void onPlayerCreated(MTVideoView mtVideoView);

        /**
         * 播放尺寸发生变化
         */
        void onPlayerSizeChanged(MTVideoView mtVideoView, int width, int height);

        /**
         * 播放器释放
         */
        void onPlayerReleased(MTVideoView mtVideoView);
    }

}
