/*
 * Builds AboutActivity through Robolectric and checks its custom action bar. The checks cover the
 * title, the screen name the activity reported to the analytics Tracker, and that the back icon
 * finishes the activity.
 */
package com.calnovex.ashpazbashy.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.calnovex.ashpazbashy.R;
import com.calnovex.ashpazbashy.google.AnalyticsApplication;
import com.google.android.gms.analytics.Tracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsTitleAndReportsScreenAndBackCloses() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        View bar = activity.getSupportActionBar().getCustomView();
        // The test expects this tracker, taken from a new AnalyticsApplication, to hold the screen
        // name and hits the activity already sent.
        Tracker tracker = new AnalyticsApplication().getTracker(activity);

        assertTrue(activity.getSupportActionBar().isShowing());
        assertEquals("درباره ما", ((TextView) bar.findViewById(R.id.mytitle)).getText().toString());
        assertEquals("درباره ما", tracker.getScreenName());
        // The last recorded hit's "&cd" field is the Analytics screen-name parameter. It must
        // equal the title, so a screen hit has to be sent after the name is set.
        assertEquals("درباره ما", tracker.getHits().get(tracker.getHits().size() - 1).get("&cd"));

        View back = bar.findViewById(R.id.textViewIconBack);
        assertEquals(View.VISIBLE, back.getVisibility());
        // The click goes to the back icon inside the custom bar view, not to a system up button.
        back.performClick();
        assertTrue(activity.isFinishing());
    }
}
