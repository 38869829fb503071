package com.example.jean.jcplayer;

import android.app.NotificationManager;
import android.content.Context;

/**
 * Owns the player's notification slot for JcPlayerManager. This app never posts a player
 * notification, so clearNotification only removes whatever is shown under NOTIFICATION_ID,
 * which normally is nothing.
 */
public class PlayerEngine {
    public static final int NOTIFICATION_ID = 100;
    private Context context;

    public PlayerEngine(Context context) {
        this.context = context;
    }

    public void clearNotification() {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(NOTIFICATION_ID);
    }

    /**
     * Called from JcPlayerManager.destroy(). Removes the notification; the engine is not used
     * afterwards.
     */
    public void destroy() {
        clearNotification();
    }
}
