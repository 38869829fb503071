/*
 * Checked exception whose fixed message reports an empty or null playlist.
 */
package com.example.jean.jcplayer.exception;

public class PlaylistEmptyException extends Exception {
    public PlaylistEmptyException(){
        super("The playlist is empty or null");
    }
}
