package com.calnovex.ashpazbashy.pages;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.VideoView;

import com.calnovex.ashpazbashy.R;

/**
 * Plays the video whose URL arrives under "extraVideoUrl" (sent by DescNewsActivity), with the
 * platform's playback controls.
 */
public class VideoActivity extends AppCompatActivity {

    VideoView videoView;
    MediaController mediaController;
    String videoUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        videoUrl = getIntent().getStringExtra("extraVideoUrl");

        videoView = (VideoView) findViewById(R.id.videoView);
        mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setVideoURI(Uri.parse(videoUrl));
        videoView.requestFocus();
        // VideoView prepares the stream itself and starts once it is ready.
        videoView.start();
    }
}
