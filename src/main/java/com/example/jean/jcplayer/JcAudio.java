package com.example.jean.jcplayer;

import java.io.Serializable;

/**
 * One playlist item: an id, the title shown to the user and the path (file or URL) handed to
 * MediaPlayer.setDataSource. Serializable because JcPlayerManager puts it, and the playlist that
 * holds it, into the service intent.
 */
public class JcAudio implements Serializable {
    private long id;
    private String title;
    private String path;

    public JcAudio(long id, String title, String path) {
        this.id = id;
        this.title = title;
        this.path = path;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }
}
