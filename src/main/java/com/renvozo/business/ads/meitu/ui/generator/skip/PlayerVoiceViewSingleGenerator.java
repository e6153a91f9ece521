/*
 * Creates PlayerVoiceView mute toggles for video ads and wires them to the player.
 * generatePlayerVoiceView adds the toggle over the container only when the video layout has
 * children. It binds the toggle to a player already held by a PlayerContainer child and to later
 * player lifecycle events. generateWithCloseView puts the toggle in a horizontal row, sometimes
 * next to the countdown view, and adds the row to the container. bindPlayerListener keeps the
 * toggle's player in step with player creation and release and sets its visibility from size
 * events. bindVoiceToggle switches mute on each click.
 */
package com.renvozo.business.ads.meitu.ui.generator.skip;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.renvozo.business.ads.core.StartupAdClient;
import com.renvozo.business.ads.core.agent.AdLoadParams;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.core.view.VideoBaseLayout;
import com.renvozo.business.ads.core.view.CountDownView;
import com.renvozo.business.ads.meitu.ui.widget.player.PlayerContainer;
import com.renvozo.business.ads.meitu.ui.widget.player.PlayerVoiceView;
import com.renvozo.mtplayer.widget.MTVideoView;

public final class PlayerVoiceViewSingleGenerator {
    private static final boolean logEnabled = LogUtils.enabled;

    public PlayerVoiceViewSingleGenerator(AdLoadParams loadParams) {
    }

    /**
     * 为播放器绑定监听器，根据播放器cretae等动作对音量view进行显隐和更新
     */
    private void bindPlayerListener(VideoBaseLayout videoBaseView, final PlayerVoiceView playerVoiceView) {
        videoBaseView.setMediaPlayerLifeListener(new VideoBaseLayout.MediaPlayerLifeListener() {
            // Belongs to one listener instance. Once a what == 5 event has set the visibility,
            // later size events leave it alone.
            private boolean visibilityHandled = false;

            @Override
            public void onPlayerCreated(MTVideoView mediaPlayer) {
                // A null player is ignored, so the toggle keeps any player it already had.
                if (mediaPlayer == null) {
                    return;
                }

                if (logEnabled) {
                    LogUtils.logWarning("AdPlayerVoiceViewSingleGenerator", "[PlayerTest] mediaPlayer is created");
                }
                playerVoiceView.setPlayer(mediaPlayer);
            }

            @Override
            public void onPlayerSizeChanged(MTVideoView mediaPlayer, int what, int extra) {
                if (logEnabled) {
                    LogUtils.logWarning("AdPlayerVoiceViewSingleGenerator", "[PlayerTest] mediaPlayer is info");
                }
                if (logEnabled) {
                    LogUtils.logInfo("AdPlayerVoiceViewSingleGenerator", "[PlayerTest] what = " + what + ", extra = " + extra);
                }
                // With what 5 and extra 1 the toggle becomes VISIBLE. With what 5 and extra 0 it
                // becomes GONE and stays that way. Any other event before a what 5 shows the
                // toggle but still lets a later what 5 decide.
                if (5 == what && !visibilityHandled) {
                    if (logEnabled) {
                        LogUtils.logWarning("AdPlayerVoiceViewSingleGenerator", "[PlayerTest] extra == 1 : " + (extra == 1));
                    }
                    playerVoiceView.setVisibility(extra == 1 ? View.VISIBLE : View.GONE);
                    visibilityHandled = true;
                } else if (!visibilityHandled) { //未render时，播放正常，也显示控制音量的view
                    playerVoiceView.setVisibility(View.VISIBLE);
                }

                if (logEnabled) {
                    LogUtils.logInfo("AdPlayerVoiceViewSingleGenerator", "[PlayerTest] playervoiceview.getVisible = " + (playerVoiceView.getVisibility() == View.VISIBLE));
                }
            }

            @Override
            public void onPlayerReleased(MTVideoView mediaPlayer) {
                if (logEnabled) {
                    LogUtils.logWarning("AdPlayerVoiceViewSingleGenerator", "[PlayerTest] mediaPlayer is destroyed");
                }
                // The toggle drops its reference when the player is released, so clicks after that
                // do not act on a released player.
                playerVoiceView.clearPlayer();
            }
        });
    }

    /**
     * 为音量view绑定手动开关音量的监听器
     */
    private void bindVoiceToggle(final PlayerVoiceView playerVoiceView) {
        playerVoiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (logEnabled) {
                    LogUtils.logDebug("AdPlayerVoiceViewSingleGenerator", "[PlayerTest] playerVoiceView onclick listener voiceClosed : " + playerVoiceView.voiceClosed);
                }

                // Each click flips the mute state from the current voiceClosed value.
                if (playerVoiceView.voiceClosed) {
                    playerVoiceView.setIsVoiceClose(false);
                } else {
                    playerVoiceView.setIsVoiceClose(true);
                }
            }
        });
    }

    /**
     * 生成一个开关闭音量的playerVoiceView
     *
     * @param videoBaseView 视频播放布局
     * @param adContainer   广告容器
     */
    public PlayerVoiceView generatePlayerVoiceView(VideoBaseLayout videoBaseView, ViewGroup adContainer) {
        if (logEnabled) {
            LogUtils.logWarning("AdPlayerVoiceViewSingleGenerator", "[generatorPlayerVoiceView] START.");
        }

        // A null container returns null before any view is created.
        if (adContainer == null) {
            if (logEnabled) {
                LogUtils.logError("AdPlayerVoiceViewSingleGenerator", "adContainer is null");
            }
            return null;
        }

        final Context context = adContainer.getContext();
        if (context == null) {
            if (logEnabled) {
                LogUtils.logError("AdPlayerVoiceViewSingleGenerator", "context is null");
            }
            return null;
        }

        /*--------创建PlayerVoiceView start-------*/
        PlayerVoiceView playerVoiceView = new PlayerVoiceView(context);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) PlayerVoiceView.createLayoutParams(adContainer);
        /*--------创建PlayerVoiceView end-------*/

        /*--------为PlayerVoiceView绑定player和监听器 start-------*/
        if (videoBaseView != null && videoBaseView.getChildCount() > 0) {
            MTVideoView player = null;
            int childNum = videoBaseView.getChildCount();
            // If there are several PlayerContainer children, the last one's player wins.
            for (int i = 0; i < childNum; i++) {
                View view = videoBaseView.getChildAt(i);
                if (view instanceof PlayerContainer) {
                    player = ((PlayerContainer) view).getMediaPlayer();
                }
            }

            // The listener covers players created later, and setPlayer below covers one that
            // already exists. Both are needed because the player's creation may happen before or
            // after this call.
            bindPlayerListener(videoBaseView, playerVoiceView);
            //若player已经创建，则立即绑定
            if (player != null) {
                playerVoiceView.setPlayer(player);
            }
            bindVoiceToggle(playerVoiceView);

            // Added on top of the container's existing children, with params computed by
            // PlayerVoiceView for this container.
            adContainer.addView(playerVoiceView, layoutParams);
        }
        /*--------为PlayerVoiceView绑定player和监听器 end-------*/

        if (logEnabled) {
            LogUtils.logWarning("AdPlayerVoiceViewSingleGenerator", "[generatorPlayerVoiceView] END.");
        }

        return playerVoiceView;
    }

    /**
     * 视频广告关闭按钮的布局
     *
     * @param adContainer   视频播放容器
     * @param countDownView 关闭按钮
     */
    public void generateWithCloseView(ViewGroup adContainer, CountDownView countDownView) {
        if (adContainer == null) {
            if (logEnabled) {
                LogUtils.logError("AdPlayerVoiceViewSingleGenerator", "adContainer is null");
            }
            return;
        }

        final Context context = adContainer.getContext();
        if (context == null) {
            if (logEnabled) {
                LogUtils.logError("AdPlayerVoiceViewSingleGenerator", "context is null");
            }
            return;
        }

        /*--------创建关闭和音量的布局 start-------*/
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        /*--------创建关闭和音量的布局 end-------*/

        PlayerVoiceView playerVoiceView = new PlayerVoiceView(context);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) PlayerVoiceView.createLayoutParams(adContainer);

        if (countDownView != null) {
            // At sub position 1, the countdown view leaves its current parent and follows the
            // toggle in the row with WRAP_CONTENT params. It has to be removed first, because a
            // view can have only one parent. In every other case the countdown view stays where it
            // is.
            if (StartupAdClient.getInstance().getSubPositionId() == 1) {
                ViewGroup countDowmParentView = (ViewGroup) countDownView.getParent();
                if (countDowmParentView != null) {
                    countDowmParentView.removeView(countDownView);
                }
                linearLayout.addView(playerVoiceView);
                countDownView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                linearLayout.addView(countDownView);

            } else {
                linearLayout.addView(playerVoiceView);
            }
        } else {
            linearLayout.addView(playerVoiceView);
        }

        // adContainer must be a VideoBaseLayout here, or the cast throws ClassCastException.
        // Unlike generatePlayerVoiceView, no existing player is looked up, so the toggle gets a
        // player only from a later onPlayerCreated.
        bindPlayerListener((VideoBaseLayout) adContainer, playerVoiceView);
        bindVoiceToggle(playerVoiceView);
        // The row uses the params computed for a lone toggle, so it sits where the toggle alone
        // would be placed.
        adContainer.addView(linearLayout, layoutParams);
    }
}
