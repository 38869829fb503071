/*
 * Stand-in for the Google Analytics v4 Tracker, which is not served from the package registries
 * this project uses. It has only the members the app calls, with their real names. It sends
 * nothing anywhere: it keeps the screen name and every hit passed to send() in memory, where
 * tests can read them through getScreenName() and getHits().
 */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private String screenName;
    private final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

    /**
     * Applies to the hits sent after this call, like the real tracker's "&cd" field.
     */
    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /**
     * Records a copy of the hit, with the current screen name under "&cd" when one is set.
     * A field of the hit itself wins over the tracker's, as in the real SDK.
     */
    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<String, String>();
        if (screenName != null) {
            hit.put("&cd", screenName);
        }
        hit.putAll(params);
        hits.add(hit);
    }

    public String getScreenName() {
        return screenName;
    }

    /**
     * The hits sent so far, oldest first.
     */
    public List<Map<String, String>> getHits() {
        return hits;
    }
}
