/*
 * Checks the help screen through the custom view of its support action bar, which setUp keeps
 * after building HelperActivity. The tests cover its title, back icon and search icon, and read
 * the Tracker from AnalyticsApplication to confirm the screen name was reported.
 */
package com.calnovex.ashpazbashy.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.calnovex.ashpazbashy.R;
import com.calnovex.ashpazbashy.google.AnalyticsApplication;
import com.google.android.gms.analytics.Tracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelperActivityTest {

    private HelperActivity activity;
    private View bar;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(HelperActivity.class).setup().get();
        bar = activity.getSupportActionBar().getCustomView();
    }

    @Test
    public void showsTitleAndReportsScreenAndBackCloses() {
        // A new AnalyticsApplication still returns the tracker the activity reported to, as the
        // screen name checks show; the last hit's "&cd" field carries the screen name.
        Tracker tracker = new AnalyticsApplication().getTracker(activity);

        assertTrue(activity.getSupportActionBar().isShowing());
        assertEquals("راهنمای برنامه", ((TextView) bar.findViewById(R.id.mytitle)).getText().toString());
        assertEquals("راهنمای برنامه", tracker.getScreenName());
        assertEquals("راهنمای برنامه", tracker.getHits().get(tracker.getHits().size() - 1).get("&cd"));

        // The back icon finishes the activity instead of starting another screen.
        bar.findViewById(R.id.textViewIconBack).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void searchButtonOpensSearch() {
        // The search icon starts SearchActivity.
        bar.findViewById(R.id.logoSearch).performClick();

        assertEquals(SearchActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
