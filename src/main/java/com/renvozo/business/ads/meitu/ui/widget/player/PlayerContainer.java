package com.renvozo.business.ads.meitu.ui.widget.player;

import android.content.Context;
import android.view.ViewGroup;

import com.renvozo.business.ads.core.agent.AdLoadParams;
import com.renvozo.business.ads.core.data.bean.AdsInfoBean;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.core.view.PlayerBaseView;
import com.renvozo.business.ads.core.view.VideoBaseLayout;
import com.renvozo.business.ads.meitu.KitRequest;
import com.renvozo.business.ads.meitu.listener.AdBackgroundTask;
import com.renvozo.mtplayer.widget.MTVideoView;

/**
 * The player view of a video element: it holds the media player (MTVideoView) of the element's
 * cached video and tells the layout's life listener when the player is created and released. The
 * ad's background task runs once, when playback first starts.
 */
public class PlayerContainer extends PlayerBaseView {
    private static final boolean DEBUG = LogUtils.isEnabled;
    private static final String TAG = "PlayerContainer";

    private final AdsInfoBean adsInfo;
    private final KitRequest kitRequest;
    private final AdLoadParams loadParams;
    private final boolean loop;
    private AdBackgroundTask backgroundTask;
    private String dataSourcePath;
    private String dataSourceUrl;
    private MTVideoView mediaPlayer;
    private VideoBaseLayout.MediaPlayerLifeListener lifeListener;
    private boolean playing;

    public PlayerContainer(Context context, AdsInfoBean adsInfo, KitRequest kitRequest,
            AdBackgroundTask backgroundTask, String path, AdLoadParams loadParams) {
        this(context, adsInfo, kitRequest, backgroundTask, path, true, loadParams);
    }

    /**
     * @param loop whether the video starts over when it ends (false for the splash video)
     */
    public PlayerContainer(Context context, AdsInfoBean adsInfo, KitRequest kitRequest,
            AdBackgroundTask backgroundTask, String path, boolean loop, AdLoadParams loadParams) {
        super(context);
        this.adsInfo = adsInfo;
        this.kitRequest = kitRequest;
        this.backgroundTask = backgroundTask;
        this.dataSourceUrl = path;
        this.loop = loop;
        this.loadParams = loadParams;
        createPlayer();
    }

    private void createPlayer() {
        mediaPlayer = new MTVideoView(getContext());
        addView(mediaPlayer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (lifeListener != null) {
            lifeListener.onPlayerCreated(mediaPlayer);
        }
    }

    public void setDataSourcePath(String path) {
        this.dataSourcePath = path;
    }

    public void setDateSourceUrl(String url) {
        this.dataSourceUrl = url;
    }

    public String getDataSourcePath() {
        return dataSourcePath;
    }

    public String getDataSourceUrl() {
        return dataSourceUrl;
    }

    public boolean isLoop() {
        return loop;
    }

    public MTVideoView getMediaPlayer() {
        return mediaPlayer;
    }

    @Override
    public void setMediaPlayerLifeListener(VideoBaseLayout.MediaPlayerLifeListener listener) {
        this.lifeListener = listener;
        if (listener != null && mediaPlayer != null) {
            listener.onPlayerCreated(mediaPlayer);
        }
    }

    @Override
    public void resumePlayer() {
        if (mediaPlayer == null) {
            createPlayer();
        }
        playing = true;
        if (backgroundTask != null) {
            AdBackgroundTask task = backgroundTask;
            backgroundTask = null;
            task.run();
        }
        if (DEBUG) {
            LogUtils.logInfo(TAG, "play " + dataSourcePath + " (" + dataSourceUrl + ")");
        }
    }

    @Override
    public void pausePlayer() {
        playing = false;
    }

    @Override
    public void restartPlayer() {
        resumePlayer();
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void refreshView() {
        invalidate();
    }

    @Override
    public void releasePlayer() {
        playing = false;
        if (mediaPlayer != null) {
            MTVideoView released = mediaPlayer;
            mediaPlayer = null;
            removeView(released);
            if (lifeListener != null) {
                lifeListener.onPlayerReleased(released);
            }
        }
    }

    @Override
    public void releasePlayerView() {
        releasePlayer();
        removeAllViews();
    }

    @Override
    public void destroyPlayerView() {
        releasePlayerView();
        lifeListener = null;
        backgroundTask = null;
    }

    @Override
    public void handleActivityStarted() {
        if (mediaPlayer != null) {
            resumePlayer();
        }
    }

    @Override
    public void handleActivityStopped() {
        pausePlayer();
    }
}
