/*
 * Speaker icon that mutes or unmutes an MTVideoView. setPlayer stores the player and reapplies the
 * current voiceClosed state. setIsVoiceClose routes to closeVolume or resumeVolume, which set the
 * player's volume to 0 or 0.5 and record the new state, and then swaps the icon. Device stream
 * volumes are only read for logging and are never changed. The view starts GONE, and callers
 * decide when to show it.
 */
package com.renvozo.business.ads.meitu.ui.widget.player;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renvozo.business.ads.core.StartupAdClient;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.core.utils.UIUtils;
import com.renvozo.makeup.R;
import com.renvozo.mtplayer.widget.MTVideoView;

/**
 * 声音图片控制类
 */
public final class PlayerVoiceView extends ImageView {
    private static final boolean DEBUG = LogUtils.isEnabled;

    /**
     * Replaced only by a non-null argument to setPlayer and emptied by clearPlayer. The volume
     * methods dereference it directly.
     */
    MTVideoView player;

    private final Context context;

    // 是否是关闭声音,默认关闭声音
    public boolean voiceClosed = true;

    public PlayerVoiceView(Context context) {
        this(context, null);
    }

    public PlayerVoiceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, true);
    }

    /**
     * The one- and two-argument constructors reach here with voiceClose true, so sound starts
     * muted. The fixed id lets the view be found by id in its parent.
     */
    public PlayerVoiceView(Context context, AttributeSet attrs, int defStyleAttr, boolean voiceClose) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.voiceClosed = voiceClose;
        setVisibility(GONE);
        setId(R.id.mtb_player_voice_view);
    }

    /**
     * Gravity is END, with TOP added when the sub position id is 1. The 16dp margin becomes, for
     * example, 48px at density 3.
     */
    public static ViewGroup.LayoutParams createLayoutParams(ViewGroup parent) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.END;
        if (StartupAdClient.getInstance().getSubPositionId() == 1) {
            lp.gravity |= Gravity.TOP;
        }

        int offset = UIUtils.dp2px(parent.getContext(), 16.0F);
        lp.bottomMargin = offset;
        lp.rightMargin = offset;
        lp.topMargin = offset;
        return lp;
    }

    public void clearPlayer() {
        player = null;
    }

    /**
     * 设置播放器,第一次做声音设置一次
     */
    public void setPlayer(MTVideoView player) {
        // A null argument keeps any earlier player, but the stored state is still reapplied to it.
        if (null != player) {
            this.player = player;
        }
        setIsVoiceClose(voiceClosed);
    }

    /**
     * Music stream volume captured by the last closeVolume. It is read only for logging in
     * resumeVolume.
     */
    private int savedMusicVolume;

    /**
     * 静音
     */
    public void closeVolume() {
        if (DEBUG) {
            LogUtils.d("PlayerVideoVoiceView", "[closeVolume] 关闭音量 close volume.");
        }

        // Exceptions from the audio service are caught here, so muting the player below still
        // happens.
        AudioManager auMn = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (auMn != null) {
            try {
                savedMusicVolume = auMn.getStreamVolume(AudioManager.STREAM_MUSIC);

                int systemVolume = auMn.getStreamVolume(AudioManager.STREAM_SYSTEM);
                int maxVolume = auMn.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

                if (DEBUG) {
                    LogUtils.d("PlayerVideoVoiceView", "[closeVolume] 关闭音量 mCurrentMusicVolume : " + savedMusicVolume);
                }
                if (DEBUG) {
                    LogUtils.d("PlayerVideoVoiceView", "[closeVolume] 关闭音量 currentSystemVolume : " + systemVolume);
                }
                if (DEBUG) {
                    LogUtils.d("PlayerVideoVoiceView", "[closeVolume] 关闭音量 maxVolume : " + maxVolume);
                }
            } catch (Exception e) {
                if (DEBUG) {
                    LogUtils.i("PlayerVideoVoiceView", "closeVolume() called has exception = [" + e.getMessage() + "]");
                }
                if (DEBUG) {
                    LogUtils.e(e);
                }
            }
        }

        // Requires a player to be set. Unlike setIsVoiceClose, this method does not check for
        // null.
        player.setAudioVolume(0.0f);
        voiceClosed = true;
    }

    /**
     * 恢复声音
     */
    public void resumeVolume() {
        if (DEBUG) {
            LogUtils.d("PlayerVideoVoiceView", "[resumeVolume] 恢复音量 : " + savedMusicVolume);
        }

        // A fixed volume of 0.5, not savedMusicVolume.
        player.setAudioVolume(0.5f);
        voiceClosed = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    /**
     * 设置声音是否关闭
     */
    public void setIsVoiceClose(boolean isCloseVoice) {
        if (DEBUG) {
            LogUtils.d("PlayerVideoVoiceView", "[setIsVoiceClose] isCloseVoice:" + isCloseVoice);
        }
        // Without a player, neither the volume nor the icon changes. The argument is not stored,
        // so a later setPlayer applies the previous voiceClosed value.
        if (context == null || player == null) {
            return;
        }

        if (DEBUG) {
            LogUtils.d("PlayerVideoVoiceView", "[setIsVoiceClose] \n" + "mContext : " + context + "\n" + "mMediaPlayer : " + player);
        }

        if (isCloseVoice) {
            if (DEBUG) {
                LogUtils.d("PlayerVideoVoiceView", "[setIsVoiceClose] 关闭声音");
            }

            closeVolume();
        } else {
            resumeVolume();
        }
        if (DEBUG) {
            LogUtils.d("PlayerVideoVoiceView", "[setIsVoiceClose] isClose : " + isCloseVoice);
        }

        // 切换喇叭的图片
        setScaleType(ScaleType.CENTER);
        setImageResource(isCloseVoice ? R.drawable.mtb_icon_sound_off2x : R.drawable.mtb_icon_sound_on2x);
    }


}
