package com.example.jean.jcplayer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.example.jean.jcplayer.exception.PlaylistEmptyException;

import java.io.Serializable;
import java.util.List;

/**
 * Holds the playlist and playback state and forwards commands to JcPlayerService once bound. The
 * most recently constructed manager is the one returned by getInstance().
 */
public class JcPlayerManager {
    private static JcPlayerManager instance = null;
    public JcPlayerService service;
    public boolean isBound = false;
    private Context context;
    private List<JcAudio> playlist;
    private JcAudio currentAudio;
    private boolean isPlaying;
    private boolean isPaused;
    private int step = 1;
    private int currentIndex;
    private PlayerEngine engine;
    private JcPlayerService.PlayerEventListener playerListener;
    private JcPlayerService.PlayerEventListener pendingListener;//just listener interface
    /**
     * Binding is asynchronous. The audio chosen in play() before binding starts only here, when
     * the service arrives. The constructor's listener, and the one given to setEventListener, are
     * attached before play so that they receive the first events.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
            JcPlayerService.PlayerBinder b = (JcPlayerService.PlayerBinder) binder;
            service = b.getService();
            service.setEventListener(playerListener);
            if (pendingListener != null) {
                service.registerEventListener(pendingListener);
            }
            service.play(currentAudio);
            updateCurrentIndex();
            isBound = true;
            isPlaying = true;
            isPaused = false;
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // After a disconnect, the next play() goes through bindPlayerService() again because
            // isBound is false.
            isBound = false;
            isPlaying = false;
            isPaused = true;
        }
    };

    public JcPlayerManager(Context context, List<JcAudio> jcAudios, JcPlayerService.PlayerEventListener listener) {
        this.context = context;
        this.playlist = jcAudios;
        this.playerListener = listener;
        // Each new manager replaces the shared instance, and destroy() sets it back to null.
        instance = this;
        engine = new PlayerEngine(context);
    }

    public static JcPlayerManager getInstance() {
        return instance;
    }

    /**
     * Update the current list index.
     */
    private void updateCurrentIndex() {
        // Matches by id, not by object. If ids repeat, the last match wins. If nothing matches,
        // currentIndex keeps its previous value.
        for (int i = 0; i < playlist.size(); i++) {
            if (playlist.get(i).getId() == currentAudio.getId()) {
                currentIndex = i;
            }
        }
    }

    /**
     * Bind Player Service and start playing.
     */
    private synchronized void bindPlayerService() {
        if (!isBound) {
            Intent i = new Intent(context.getApplicationContext(), JcPlayerService.class);
            // The playlist is cast to Serializable, so the List passed to the constructor must
            // implement it or the cast throws.
            i.putExtra("PLAYLIST", (Serializable) playlist);
            i.putExtra("CURRENT_AUDIO", currentAudio);
            context.bindService(i, serviceConnection,
                    Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Sets the mediaPlayer to the specified time position.
     *
     * @param posMills
     */
    public void seekTo(int posMills) {
        // Does nothing until the service has connected.
        if (service != null) {
            service.seekTo(posMills);
        }
    }

    /**
     * Set the PlayerEventListener after instantiating this class. Before the service has
     * connected it is kept and registered in onServiceConnected.
     *
     * @param listener
     */
    public void setEventListener(JcPlayerService.PlayerEventListener listener) {
        this.pendingListener = listener;
        if (service != null) {
            service.registerEventListener(listener);
        }
    }

    /**
     * Starts the JucePlayer.
     *
     * @throws PlaylistEmptyException
     */
    public void play(final JcAudio jcAudio) throws PlaylistEmptyException {
        // A null or empty playlist is rejected before any state changes.
        if (playlist == null || playlist.size() == 0) {
            throw new PlaylistEmptyException();
        }

        currentAudio = jcAudio;

        // The first call only binds, and playback starts in onServiceConnected. Later calls play
        // directly.
        if (!isBound) {
            bindPlayerService();
        } else {
            service.play(currentAudio);
            updateCurrentIndex();
            isBound = true;
            isPlaying = true;
            isPaused = false;
        }
    }

    public void setInstance(JcPlayerManager playerManager) {
        instance = playerManager;
    }

    /**
     * Plays next song, if it is.
     *
     * @throws PlaylistEmptyException
     */
    public void playNext() throws PlaylistEmptyException {
        if (playlist == null || playlist.size() == 0) {
            throw new PlaylistEmptyException();
        }

        // With step 1 this moves to currentIndex + 1. Past the end, get() throws and playback
        // wraps to the first item. For example, with 3 items at index 2, get(3) throws and
        // play(item 0) runs.
        if (currentAudio != null) {
            try {
                currentAudio = playlist.get(currentIndex + step);
                // Before the service has connected, onServiceConnected plays currentAudio.
                if (service != null) {
                    service.stop();
                    service.play(currentAudio);
                }
            } catch (IndexOutOfBoundsException e) {
                /**
                 * If the playlist has finished, play from the beggining.
                 */
                play(playlist.get(0));
                e.printStackTrace();
            }

        }

        updateCurrentIndex();
        isPlaying = true;
        isPaused = false;
    }

    /**
     * Plays previous song, if it is.
     *
     * @throws PlaylistEmptyException
     */
    public void playPrevious() throws PlaylistEmptyException {
        if (playlist == null || playlist.size() == 0) {
            throw new PlaylistEmptyException();
        }

        // At index 0, get(-1) throws and playback goes to the first item, not the last.
        if (currentAudio != null) {
            try {
                currentAudio = playlist.get(currentIndex - step);
                // Before the service has connected, onServiceConnected plays currentAudio.
                if (service != null) {
                    service.stop();
                    service.play(currentAudio);
                }
            } catch (IndexOutOfBoundsException e) {
                /**
                 * If the playlist has finished, play from the beggining.
                 */
                play(playlist.get(0));
                e.printStackTrace();
            }
        }

        updateCurrentIndex();
        isPlaying = true;
        isPaused = false;
    }

    public void pause() {
        service.pause(currentAudio);
        isPaused = true;
        isPlaying = false;
    }

    public void resume() throws PlaylistEmptyException {
        if (playlist == null || playlist.size() == 0) {
            throw new PlaylistEmptyException();
        }
        // With nothing chosen yet, resuming starts the first item. play() binds if needed.
        if (currentAudio == null) {
            currentAudio = playlist.get(0);
        }
        play(currentAudio);
        isPlaying = true;
        isPaused = false;
    }

    public void clearNotification() {
        engine.clearNotification();
    }

    public boolean isPaused() {
        return isPaused;
    }

    /**
     * Finish on DesTroy your Activity.
     */
    public void destroy() {
        // The service is stopped and released before unbinding. play() sets currentAudio before
        // it binds, so the connection is unbound also when the service has not connected yet. An
        // IllegalArgumentException from unbindService means the connection was not registered,
        // and it is ignored.
        if (service != null) {
            service.stop();
            service.release();
        }
        if (currentAudio != null) {
            try {
                context.unbindService(serviceConnection);
            } catch (IllegalArgumentException e) {
                //ignore if not registered
            }
        }

        if (engine != null) {
            engine.destroy();
        }
        if (JcPlayerManager.getInstance() != null) {
            JcPlayerManager.getInstance().setInstance(null);
        }
    }
}
