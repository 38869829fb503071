package com.example.jean.jcplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnovex.ashpazbashy.R;
import com.example.jean.jcplayer.exception.PlaylistEmptyException;

import java.util.ArrayList;

/**
 * Inline player: a play button, a pause button and the title of the audio. Playback goes through
 * a JcPlayerManager built by initPlaylist. The host activity receives the player events, so it
 * must implement JcPlayerService.PlayerEventListener (DescNewsActivity does).
 */
public class JcPlayerView extends LinearLayout implements View.OnClickListener {
    private Button playButton;
    private Button pauseButton;
    private TextView titleText;
    private JcPlayerManager playerManager;
    private JcAudio audio;

    public JcPlayerView(Context context) {
        super(context);
        init();
    }

    public JcPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        inflate(getContext(), R.layout.view_jcplayer, this);
        playButton = (Button) findViewById(R.id.btn_play_jcplayer);
        pauseButton = (Button) findViewById(R.id.btn_pause_jcplayer);
        titleText = (TextView) findViewById(R.id.txt_title_jcplayer);
        playButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
    }

    /**
     * Makes a one-item playlist of url and shows its title. Nothing plays until the play button
     * is pressed.
     */
    public void initPlaylist(String url, String title) {
        audio = new JcAudio(0, title, url);
        ArrayList<JcAudio> playlist = new ArrayList<>();
        playlist.add(audio);
        playerManager = new JcPlayerManager(getContext(), playlist,
                (JcPlayerService.PlayerEventListener) getContext());
        titleText.setText(title);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_play_jcplayer) {
            try {
                playerManager.play(audio);
            } catch (PlaylistEmptyException e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.btn_pause_jcplayer) {
            // The manager has a service to pause only after the first play has bound it.
            if (playerManager.isBound) {
                playerManager.pause();
            }
        }
    }

    /**
     * Called from the host's onDestroy, also when initPlaylist never ran (posts without audio).
     */
    public void destroy() {
        if (playerManager != null) {
            playerManager.destroy();
        }
    }
}
