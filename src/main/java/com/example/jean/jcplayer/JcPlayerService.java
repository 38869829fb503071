package com.example.jean.jcplayer;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Bound service that plays one JcAudio at a time through a MediaPlayer. JcPlayerManager binds to
 * it and sends the commands; every registered PlayerEventListener hears what happens. All calls
 * and callbacks run on the main thread.
 */
public class JcPlayerService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener {

    /**
     * Events of the service, delivered on the main thread.
     */
    public interface PlayerEventListener {
        /** The audio is prepared and about to start; duration is in milliseconds. */
        void onPreparedAudio(String audioName, int duration);

        /** Once a second while playing, the position in milliseconds. */
        void onTimeChanged(long currentTime);

        /** Once a second while playing, the position as "mm:ss". */
        void updateTime(String time);

        void onPlaying();

        void onPaused();

        /** A paused audio goes on from where it stopped. */
        void onContinueAudio();

        void onCompletedAudio();
    }

    public class PlayerBinder extends Binder {
        public JcPlayerService getService() {
            return JcPlayerService.this;
        }
    }

    private static final long TIME_UPDATE_INTERVAL = 1000;

    private final IBinder binder = new PlayerBinder();
    private final List<PlayerEventListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler();
    private MediaPlayer mediaPlayer;
    private JcAudio currentAudio;
    private boolean isPlaying;
    private boolean isPaused;

    private final Runnable timeUpdater = new Runnable() {
        @Override
        public void run() {
            long position = mediaPlayer.getCurrentPosition();
            long seconds = position / 1000;
            String time = String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
            for (PlayerEventListener listener : listeners) {
                listener.onTimeChanged(position);
                listener.updateTime(time);
            }
            handler.postDelayed(this, TIME_UPDATE_INTERVAL);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Replaces all listeners with this one.
     */
    public void setEventListener(PlayerEventListener listener) {
        listeners.clear();
        listeners.add(listener);
    }

    /**
     * Adds a listener next to the ones already set.
     */
    public void registerEventListener(PlayerEventListener listener) {
        listeners.add(listener);
    }

    /**
     * A paused audio with the same id goes on from its position; the audio already playing is
     * left alone; anything else is loaded from its path and starts once prepared.
     */
    public void play(JcAudio jcAudio) {
        if (mediaPlayer != null && currentAudio != null && currentAudio.getId() == jcAudio.getId()) {
            if (isPaused) {
                mediaPlayer.start();
                isPaused = false;
                isPlaying = true;
                for (PlayerEventListener listener : listeners) {
                    listener.onContinueAudio();
                }
                handler.post(timeUpdater);
                return;
            }
            if (isPlaying) {
                return;
            }
        }

        currentAudio = jcAudio;
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
        } else {
            handler.removeCallbacks(timeUpdater);
            mediaPlayer.reset();
        }

        try {
            mediaPlayer.setDataSource(jcAudio.getPath());
            mediaPlayer.prepareAsync();
            isPlaying = true;
            isPaused = false;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        for (PlayerEventListener listener : listeners) {
            listener.onPreparedAudio(currentAudio.getTitle(), mp.getDuration());
            listener.onPlaying();
        }
        handler.post(timeUpdater);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        handler.removeCallbacks(timeUpdater);
        isPlaying = false;
        isPaused = false;
        for (PlayerEventListener listener : listeners) {
            listener.onCompletedAudio();
        }
    }

    /**
     * Pauses only a started player; a pause while the audio is still preparing does nothing.
     */
    public void pause(JcAudio jcAudio) {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            handler.removeCallbacks(timeUpdater);
            isPaused = true;
            isPlaying = false;
            for (PlayerEventListener listener : listeners) {
                listener.onPaused();
            }
        }
    }

    /**
     * Returns the player to its idle state; the next play() loads the audio again.
     */
    public void stop() {
        handler.removeCallbacks(timeUpdater);
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
        isPlaying = false;
        isPaused = false;
    }

    /**
     * Frees the MediaPlayer. A later play() creates a new one.
     */
    public void release() {
        handler.removeCallbacks(timeUpdater);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        isPlaying = false;
        isPaused = false;
    }

    public void seekTo(int time) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(time);
        }
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }
}
