/*
 * Opens the member screen with the title, content and image extras the home screen sends, then
 * checks the fixed action bar title, the two texts, that the image loads, and that analytics got
 * the screen name. The image URL comes from the chefservice.url system property, so the image
 * request goes to the same test service that useService prepares. The image arrives
 * asynchronously, so the test advances the main looper's clock while it waits for the drawable.
 */
package com.calnovex.ashpazbashy.pages;

import static com.calnovex.ashpazbashy.TestSupport.until;
import static com.calnovex.ashpazbashy.TestSupport.useService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.calnovex.ashpazbashy.R;
import com.calnovex.ashpazbashy.google.AnalyticsApplication;
import com.google.android.gms.analytics.Tracker;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MemberActivityTest {

    @Before
    public void setUp() {
        useService();
    }

    @Test
    public void showsExtrasAndReportsScreenAndBackCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MemberActivity.class)
                .putExtra("title", "Chef Sara")
                .putExtra("content", "Twenty years of Persian cooking")
                .putExtra("image", System.getProperty("chefservice.url") + "img/chef1.png");
        MemberActivity activity = Robolectric.buildActivity(MemberActivity.class, intent).setup().get();
        View bar = activity.getSupportActionBar().getCustomView();
        Tracker tracker = new AnalyticsApplication().getTracker(activity);

        assertTrue(activity.getSupportActionBar().isShowing());
        // The bar shows the screen's fixed title, not the member name from the extras.
        assertEquals("سرآشپز ویژه", ((TextView) bar.findViewById(R.id.mytitle)).getText().toString());
        assertEquals("Chef Sara", activity.titleView.getText().toString());
        assertEquals("Twenty years of Persian cooking", activity.descView.getText().toString());
        // Picasso hands its results to the main thread after a 200 ms batch delay on its own
        // looper, which waits on Robolectric's clock: move the clock on while waiting.
        until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return activity.imageView.getDrawable() != null;
        });
        // The analytics screen name matches the bar title, both as the tracker's current name and
        // in its latest hit.
        assertEquals("سرآشپز ویژه", tracker.getScreenName());
        assertEquals("سرآشپز ویژه", tracker.getHits().get(tracker.getHits().size() - 1).get("&cd"));

        // The back icon finishes the activity.
        bar.findViewById(R.id.textViewIconBack).performClick();
        assertTrue(activity.isFinishing());
    }
}
