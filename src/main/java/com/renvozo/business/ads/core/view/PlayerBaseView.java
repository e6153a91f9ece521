package com.renvozo.business.ads.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The video player view of an ad (splash video). The watchdogs pause, resume and restart it with
 * the activity; VideoBaseLayout releases it.
 */
public abstract class PlayerBaseView extends FrameLayout {

    public PlayerBaseView(Context context) {
        super(context);
    }

    public PlayerBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void pausePlayer();

    public abstract void resumePlayer();

    public abstract void restartPlayer();

    public abstract boolean isPlaying();

    /**
     * Redraws the player (e.g. its first frame) before it resumes.
     */
    public abstract void refreshView();

    public abstract void releasePlayer();

    public abstract void releasePlayerView();

    public abstract void destroyPlayerView();

    public abstract void handleActivityStarted();

    public abstract void handleActivityStopped();

    public abstract void setMediaPlayerLifeListener(VideoBaseLayout.MediaPlayerLifeListener listener);
}
