/*
 * Stand-in for the video player view of the in-house player library (com.renvozo.mtplayer), outside code that
 * can't be had here: a plain view that keeps the volume it is given; it plays nothing.
 */
package com.renvozo.mtplayer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MTVideoView extends FrameLayout {
    private float audioVolume = 1f;

    public MTVideoView(Context context) {
        super(context);
    }

    public MTVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAudioVolume(float volume) {
        audioVolume = volume;
    }

    public float getAudioVolume() {
        return audioVolume;
    }
}
