/*
 * Checks the post-list screen for each of its six forms by opening it the way the app does, from a
 * main-screen button or a drawer row. openList takes the intent the main screen started and builds
 * the list screen from it. tap waits for the list to load, taps a row and returns the intent for
 * the detail screen. The tests cover row counts and order, the extras a tap passes on, the
 * show-all web link, and what the screen shows when the network fails.
 */
package com.calnovex.ashpazbashy.pages;

import static com.calnovex.ashpazbashy.TestSupport.serviceDown;
import static com.calnovex.ashpazbashy.TestSupport.until;
import static com.calnovex.ashpazbashy.TestSupport.useService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calnovex.ashpazbashy.R;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {

    @Before
    public void setUp() {
        useService();
    }

    /** Opens a form of the post list as the app does: a main screen button, or a drawer row. */
    static NewsActivity openList(String form) {
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        // Each form with a button on the main screen gets that button's id; any other form gets 0
        // and goes through the drawer instead.
        int button = form.equals("video") ? R.id.btn_videos : form.equals("reports") ? R.id.btn_reports
                : form.equals("post") ? R.id.btn_news : form.equals("podcast") ? R.id.btn_podcast : 0;
        if (button != 0) {
            main.findViewById(button).performClick();
        } else {
            RecyclerView drawer = (RecyclerView) main.findViewById(R.id.recyclerView);
            // Only two drawer rows are used: "cinemaashpazy" is row 8, and every other drawer
            // form, such as "footnote", is row 9.
            int row = form.equals("cinemaashpazy") ? 8 : 9;
            drawer.scrollToPosition(row);
            // RecyclerView creates view holders only during layout, so without this measure and
            // layout the holder lookup below finds nothing; 4000 px of height leaves room for rows
            // 8 and 9.
            drawer.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            drawer.layout(0, 0, 480, 4000);
            drawer.findViewHolderForAdapterPosition(row).itemView.performClick();
        }
        // Robolectric records a started activity instead of launching it, so this returns the list
        // screen's intent, and the assertion checks that the click targeted NewsActivity.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(NewsActivity.class, intent).setup().get();
    }

    /** Taps a row of a loaded list and returns the detail screen's intent. */
    static Intent tap(NewsActivity news, int row) {
        // The adapter is set only once the service has answered, so tapping earlier would find no
        // rows.
        until(() -> news.adapter != null);
        ListView list = (ListView) news.findViewById(R.id.list);
        // This fires the list's item-click listener for the given position; no row view is needed,
        // so null is passed.
        list.performItemClick(null, row, 0);
        return shadowOf(news).getNextStartedActivity();
    }

    @Test
    public void eachFormListsItsPostsLatestFirst() {
        // Each entry gives a form, the number of rows it should show, and the title of its newest
        // post, which must be row 0.
        String[][] forms = {{"video", "6", "How to make the rice crust"},
                {"post", "3", "Cooking festival opens next week"},
                {"podcast", "3", "Episode 3: Spices of the bazaar"},
                {"reports", "3", "Interview with a saffron farmer"},
                {"cinemaashpazy", "2", "Food scenes in classic films"},
                {"footnote", "2", "The kitchen diary, part 2"}};
        for (String[] form : forms) {
            NewsActivity news = openList(form[0]);
            until(() -> news.adapter != null);
            ListView list = (ListView) news.findViewById(R.id.list);
            assertEquals(form[0], Integer.parseInt(form[1]), list.getAdapter().getCount());
            View row = list.getAdapter().getView(0, null, list);
            assertEquals(form[2], ((TextView) row.findViewById(R.id.textViewTilte)).getText().toString());
            // relHidden stays hidden after a successful load; the failure test expects it to be
            // visible.
            assertEquals(View.GONE, news.findViewById(R.id.relHidden).getVisibility());
        }
    }

    @Test
    public void aTapOpensThePostAndMarksPodcasts() {
        Intent podcast = tap(openList("podcast"), 1);
        assertEquals(DescNewsActivity.class.getName(), podcast.getComponent().getClassName());
        assertEquals("podcast", podcast.getStringExtra("type"));
        // The tapped row's data travels as a serialized map; row 1 of the podcast list is the post
        // with id "402".
        HashMap<?, ?> details = (HashMap<?, ?>) podcast.getSerializableExtra("recipe_details");
        assertEquals("402", details.get("id"));

        Intent post = tap(openList("post"), 0);
        // Only podcasts get a "type" extra, so for a plain post it is absent.
        assertNull(post.getStringExtra("type"));
        // For a post without a video, the map holds the text "null" rather than a null reference.
        assertEquals("null", ((HashMap<?, ?>) post.getSerializableExtra("recipe_details")).get("videourl"));
    }

    @Test
    public void showAllOpensTheWebAddress() {
        NewsActivity news = openList("reports");
        news.findViewById(R.id.btn_showall).performClick();

        Intent web = shadowOf(news).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://cooking-site.example/reports/", web.getDataString());
    }

    @Test
    public void networkFailureShowsItsMessage() {
        // The intent is taken while the service is still up, so the main screen loads normally;
        // only the list screen built after serviceDown meets the failure.
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        main.findViewById(R.id.btn_news).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        serviceDown();
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, intent).setup().get();
        // until keeps running the main looper, where Volley delivers its error, until the failure
        // toast has been shown.
        until(() -> ShadowToast.showedToast("خطا در برقراری ارتباط با شبکه"));

        assertEquals(View.VISIBLE, news.findViewById(R.id.relHidden).getVisibility());
    }
}
