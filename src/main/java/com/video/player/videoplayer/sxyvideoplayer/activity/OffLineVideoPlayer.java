/*
 * Plays one local video file full screen. A black FrameLayout built in code holds a VideoView that
 * fills it, and a MediaController gives play, pause and seeking. Playback starts as soon as the
 * path from the "url" extra is set.
 */
package com.video.player.videoplayer.sxyvideoplayer.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Plays the video file whose path comes in the extra "url", full screen, with playback controls.
 */
public class OffLineVideoPlayer extends AppCompatActivity {
    /**
     * Package-visible because DeviceVideosTest reads it to check the path and that it plays.
     */
    VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        FrameLayout root = new FrameLayout(this);
        // The black shows around the picture wherever its aspect ratio leaves bars.
        root.setBackgroundColor(0xFF000000);
        videoView = new VideoView(this);
        root.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        setContentView(root);

        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setVideoPath(getIntent().getStringExtra("url"));
        videoView.start();
    }
}
