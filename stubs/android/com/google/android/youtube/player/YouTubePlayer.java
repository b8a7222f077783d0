// Stand-in for YouTubePlayer of the YouTube Android Player API (a jar not served by any registry):
// the player and listener types ContentPageActivity uses. The stand-in player plays nothing.
package com.google.android.youtube.player;

/**
 * Declares only part of the real player interface.
 */
public interface YouTubePlayer {

    int FULLSCREEN_FLAG_CONTROL_SYSTEM_UI = 2;

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    interface OnFullscreenListener {
        void onFullscreen(boolean isFullscreen);
    }

    void setOnFullscreenListener(OnFullscreenListener listener);

    void setFullscreenControlFlags(int controlFlags);

    void loadVideo(String videoId);

    void pause();

    void setFullscreen(boolean fullscreen);
}
