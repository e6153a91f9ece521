/*
 * Wraps the platform MediaPlayer with its own state field, so that calls not allowed in the
 * current state are skipped instead of reaching the native player. Exceptions from the super calls
 * are caught and not rethrown. Each overridden method checks mState against the states it allows,
 * then updates mState and calls super. Use newInstance rather than the constructor, because only
 * newInstance installs the error listener that moves the player to ERROR and back to IDLE.
 * prepareAsync leaves the state at PREPARING and nothing here marks it PREPARED, so callers must
 * call setState(STATE_PREPARED) from their OnPreparedListener, as NativeAdView does.
 */
package com.renvozo.hwbusinesskit.core.widget;

import android.media.MediaPlayer;

import com.google.a.a.a.a.a.a_2;

import java.io.FileDescriptor;

public class AVMediaPlayer extends MediaPlayer {
    public static final int STATE_IDLE = 0;         // 空闲，创建后、重置后未调用setDataSource之前
    public static final int STATE_INITIALIZED = 1;  // 初始化后，可准备中，setDataSource之后
    public static final int STATE_PREPARING = 2;    // 准备中，prepare或prepareAsync调用后
    public static final int STATE_PREPARED = 3;     // 准备后，可播放、可定位，prepare或prepareAsync完成之后
    public static final int STATE_STARTED = 4;      // 播放中，start之后
    public static final int STATE_PAUSED = 5;       // 暂停中，pause之后
    public static final int STATE_STOPPED = 6;      // 停止后，stop之后
    public static final int STATE_COMPLETED = 7;    // 播放完成，可再次播放

    public static final int STATE_ERROR = 8;        // 错误，回调OnErrorListener后
    public static final int STATE_END = 9;          // 销毁后，不可做其他操作
    /**
     * Volatile, so a write made on one thread is visible to the guards that read it on another.
     */
    private volatile int mState = STATE_IDLE;       // 初始为空闲

    public static AVMediaPlayer newInstance() {
        AVMediaPlayer avMediaPlayer = new AVMediaPlayer();
        // Sets ERROR and then calls reset(); when reset succeeds the state ends at IDLE, so the
        // player can take a new setDataSource. Returning true marks the error as handled, so
        // MediaPlayer does not go on to call the completion listener.
        avMediaPlayer.setOnErrorListener(new OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                boolean result = false;
                if (mp != null) {
                    result = true;
                    AVMediaPlayer avMediaPlayer = (AVMediaPlayer) mp;
                    avMediaPlayer.setState(STATE_ERROR);
                    avMediaPlayer.reset();
                }
                return result;
            }
        });
        return avMediaPlayer;
    }

    @Override
    public int getDuration() {
        // Returns -1 in any other state, including COMPLETED, or when super throws.
        if (mState == STATE_INITIALIZED
                || mState == STATE_PREPARED
                || mState == STATE_STARTED
                || mState == STATE_PAUSED) {
            try {
                return super.getDuration();
            } catch (Exception e) {
                a_2.a(e);
            }
        }
        return -1;
    }

    @Override
    public boolean isPlaying() {
        // These states answer false without asking the native player; any other state defers to
        // super.
        if (mState == STATE_IDLE
                || mState == STATE_ERROR
                || mState == STATE_END
                || mState == STATE_STOPPED) {
            return false;
        }
        try {
            return super.isPlaying();
        } catch (Exception e) {
            a_2.a(e);
        }
        return false;
    }

    public boolean isReadyToPlay() {
        return mState == STATE_PREPARED
                || mState == STATE_STARTED
                || mState == STATE_PAUSED
                || mState == STATE_COMPLETED
                || mState == STATE_STOPPED;
    }

    /**
     * 判断当前状态
     */
    public boolean judgeState(int state) {
        return mState == state;
    }

    @Override
    public void pause() {
        if (mState == STATE_PREPARED
                || mState == STATE_STARTED
                || mState == STATE_PAUSED) {
            // The state is set before super.pause(), so it reads PAUSED even if that call throws.
            mState = STATE_PAUSED;
            try {
                super.pause();
            } catch (Exception e) {
                a_2.a(e);
            }
        }
    }

    @Override
    public void prepare() {
        if (mState == STATE_INITIALIZED) {
            // PREPARED is recorded only if super.prepare() returns. On an exception the state
            // stays PREPARING, and prepare and prepareAsync will no longer run until reset, stop,
            // release or setState changes it.
            mState = STATE_PREPARING;
            try {
                super.prepare();
                mState = STATE_PREPARED;
            } catch (Exception e) {
                a_2.a(e);
            }
        }
    }

    @Override
    public void prepareAsync() {
        if (mState == STATE_INITIALIZED) {
            // Stays PREPARING after a successful call; the caller must record the PREPARED state
            // itself.
            mState = STATE_PREPARING;
            try {
                super.prepareAsync();
            } catch (Exception e) {
                a_2.a(e);
            }
        }
    }

    @Override
    public void release() {
        // END is set before releasing, so even if release throws, every later guarded call is
        // skipped.
        mState = STATE_END;
        try {
            super.release();
        } catch (Throwable throwable) {
            a_2.a(throwable);
        }
    }

    @Override
    public void reset() {
        try {
            // IDLE is set only after super.reset() succeeds; on failure the previous state is
            // kept.
            super.reset();
            mState = STATE_IDLE;
        } catch (Exception e) {
            a_2.a(e);
        }
    }

    @Override
    public void seekTo(int msec) {
        if (mState == STATE_PREPARED
                || mState == STATE_STARTED
                || mState == STATE_PAUSED) {
            try {
                super.seekTo(msec);
            } catch (Exception e) {
                a_2.a(e);
            }
        }
    }

    @Override
    public void setDataSource(FileDescriptor fd) {
        // Accepted only from IDLE, so a second data source without reset() is ignored. INITIALIZED
        // is set only if super succeeds.
        if (mState == STATE_IDLE) {
            try {
                super.setDataSource(fd);
                mState = STATE_INITIALIZED;
            } catch (Exception e) {
                a_2.a(e);
            }
        }
    }

    @Override
    public void setDataSource(FileDescriptor fd, long offset, long length) {
        if (mState == STATE_IDLE) {
            try {
                super.setDataSource(fd, offset, length);
                mState = STATE_INITIALIZED;
            } catch (Exception e) {
                a_2.a(e);
            }
        }
    }

    @Override
    public void setDataSource(String path) {
        if (mState == STATE_IDLE) {
            try {
                super.setDataSource(path);
                mState = STATE_INITIALIZED;
            } catch (Exception e) {
                a_2.a(e);
            }
        }
    }

    /**
     * 设置当前状态
     */
    public void setState(int state) {
        // Unchecked: any int is stored, with no transition rules applied.
        mState = state;
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        // No state guard; only exceptions are caught.
        try {
            super.setVolume(leftVolume, rightVolume);
        } catch (Exception e) {
            a_2.a(e);
        }
    }

    @Override
    public void start() {
        // COMPLETED is allowed, so start() replays a finished clip. The state becomes STARTED
        // before super.start() runs.
        if (mState == STATE_PREPARED
                || mState == STATE_STARTED
                || mState == STATE_PAUSED
                || mState == STATE_COMPLETED) {
            mState = STATE_STARTED;
            try {
                super.start();
            } catch (Exception e) {
                a_2.a(e);
            }
        }
    }

    @Override
    public void stop() {
        // From any other state, including PREPARING and STOPPED, the state becomes STOPPED before
        // the native stop runs.
        if (mState == STATE_IDLE
                || mState == STATE_ERROR
                || mState == STATE_END) {
            return;
        }
        mState = STATE_STOPPED;
        try {
            super.stop();
        } catch (Exception e) {
            a_2.a(e);
        }
    }
}
