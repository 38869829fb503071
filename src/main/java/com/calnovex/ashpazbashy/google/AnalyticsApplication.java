package com.calnovex.ashpazbashy.google;

import android.content.Context;

import com.google.android.gms.analytics.Tracker;

/**
 * Hands out the app's one analytics tracker. Every screen makes its own instance of this class,
 * so the tracker is kept in a static field and shared by all of them.
 */
public class AnalyticsApplication {

    private static Tracker tracker;

    /**
     * Creates the tracker on the first call and returns the same one from then on.
     */
    public Tracker getTracker(Context context) {
        // Locks on the class, not the instance, because the tracker field is shared by all
        // instances.
        synchronized (AnalyticsApplication.class) {
            if (tracker == null) {
                tracker = new Tracker();
            }
            return tracker;
        }
    }
}
