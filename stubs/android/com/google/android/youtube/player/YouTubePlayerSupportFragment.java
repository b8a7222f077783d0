// Stand-in for YouTubePlayerSupportFragment of the YouTube Android Player API (a jar not served by
// any registry): a support Fragment whose view is a TextView showing the id of the video it was
// asked to load. Nothing is played.
package com.google.android.youtube.player;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

    private YouTubePlayer.OnInitializedListener listener;
    private Player player;
    private TextView textView;
    private String videoId;

    public YouTubePlayerSupportFragment() {
    }

    /**
     * The listener is called back once the fragment's view is made.
     */
    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        textView = new TextView(getActivity());
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundColor(0xFF000000);
        textView.setTextColor(0xFFFFFFFF);
        textView.setText(videoId);

        // Success is reported on every view creation, flagged as restored from the second on; the
        // real fragment can also report failure.
        boolean restored = player != null;
        if (!restored)
            player = new Player();
        if (listener != null)
            listener.onInitializationSuccess(this, player, restored);
        return textView;
    }

    /**
     * The id last given to loadVideo, or null.
     */
    public String getVideoId() {
        return videoId;
    }

    private class Player implements YouTubePlayer {

        private OnFullscreenListener onFullscreenListener;
        private boolean fullscreen;

        @Override
        public void setOnFullscreenListener(OnFullscreenListener listener) {
            onFullscreenListener = listener;
        }

        /**
         * Ignored, as is pause().
         */
        @Override
        public void setFullscreenControlFlags(int controlFlags) {
        }

        /**
         * Only records and shows the id; the real player loads the video.
         */
        @Override
        public void loadVideo(String id) {
            videoId = id;
            if (textView != null)
                textView.setText(id);
        }

        @Override
        public void pause() {
        }

        @Override
        public void setFullscreen(boolean fullscreen) {
            if (this.fullscreen == fullscreen)
                return;
            this.fullscreen = fullscreen;
            if (onFullscreenListener != null)
                onFullscreenListener.onFullscreen(fullscreen);
        }
    }
}
