/*
 * Makes a VideoView the whole screen, anchors a MediaController to it, and starts playing the path
 * from the "uri" extra at once.
 */
package com.melvotra.tiptok;

import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Plays the cropped download, whose path comes under the "uri" extra, full screen.
 */
public class TiktokVideoFullscreen extends AppCompatActivity {
    /**
     * ActivityTiptokTest reads this field to check the path and whether it is playing.
     */
    VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoView = new VideoView(this);
        setContentView(videoView);
        MediaController controller = new MediaController(this);
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        videoView.setVideoPath(getIntent().getStringExtra("uri"));
        videoView.start();
    }
}
