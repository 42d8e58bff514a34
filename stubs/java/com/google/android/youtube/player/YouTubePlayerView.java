// Stand-in for the YouTube Android Player API (not served by a registry; no video service here).
// It initializes on the main looper's next turn, as the real player does once its service
// answers, with a player that plays nothing and reports cue and play to the listeners it was given.
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    public YouTubePlayerView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        initialize(this, listener);
    }

    static void initialize(final YouTubePlayer.Provider provider, final YouTubePlayer.OnInitializedListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(provider, new BlankPlayer(), false);
            }
        });
    }

    static final class BlankPlayer implements YouTubePlayer {
        private PlayerStateChangeListener mStateListener;
        private PlaybackEventListener mPlaybackListener;

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            mStateListener = listener;
        }

        @Override
        public void setPlaybackEventListener(PlaybackEventListener listener) {
            mPlaybackListener = listener;
        }

        @Override
        public void cueVideo(String videoId) {
            if (mStateListener != null) {
                mStateListener.onLoading();
                mStateListener.onLoaded(videoId);
            }
        }

        @Override
        public void play() {
            if (mPlaybackListener != null) {
                mPlaybackListener.onPlaying();
            }
            if (mStateListener != null) {
                mStateListener.onVideoStarted();
            }
        }

        @Override
        public void release() {
            mStateListener = null;
            mPlaybackListener = null;
        }
    }
}
