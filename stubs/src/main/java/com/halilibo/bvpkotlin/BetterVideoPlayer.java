// Stand-in for com.halilibo.bvpkotlin.BetterVideoPlayer (BetterVideoPlayer, not served): a plain
// android.widget.VideoView with the calls the app makes.
package com.halilibo.bvpkotlin;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * Draws no player controls, unlike BetterVideoPlayer, which draws its own.
 */
public class BetterVideoPlayer extends VideoView {
    private boolean autoPlay;

    public BetterVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setSource(Uri source) {
        setVideoURI(source);
        if (autoPlay) {
            start();
        }
    }

    public void reset() {
        stopPlayback();
    }

    public void stop() {
        stopPlayback();
    }
}
