/*
 * Hosts NavigationDrawerFragment in a small FragmentActivity that records each position passed to
 * the drawer callback, then clicks the fragment's list items and checks what each one starts. The
 * host adds the fragment with commitNow in onCreate, so its list view exists as soon as setup
 * returns. The first test also expects the fragment to report position 0 once during creation,
 * before any click.
 */
package com.calnovex.ashpazbashy.pages;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calnovex.ashpazbashy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NavigationDrawerFragmentTest {

    /** A host of the test's own: nothing in the app hosts the fragment. */
    public static class Host extends FragmentActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks {
        /**
         * Positions passed to onNavigationDrawerItemSelected, in call order.
         */
        final List<Integer> selected = new ArrayList<>();
        NavigationDrawerFragment fragment = new NavigationDrawerFragment();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // commitNow rather than commit, so the fragment's view is available right after
            // setup().
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        }

        @Override
        public void onNavigationDrawerItemSelected(int position) {
            selected.add(position);
        }
    }

    @Test
    public void eachItemOpensItsScreen() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        ListView list = (ListView) host.fragment.getView();
        // The fragment selects item 0 once while being created; the clicks below do not go through
        // this callback in a way the test checks.
        assertEquals(Arrays.asList(0), host.selected);
        assertEquals(10, list.getCount());

        // the tenth item, exit, ends the process
        Class<?>[] screens = {SearchActivity.class, ListsActivity.class, CategoryActivity.class, NewsActivity.class,
                NewsActivity.class, ListsActivity.class, ListsActivity.class, null, AboutActivity.class};
        for (int i = 0; i < screens.length; i++) {
            // getView builds the row as the list would, giving both the title to read and the view
            // for performItemClick.
            View row = list.getAdapter().getView(i, null, list);
            list.performItemClick(row, i, i);
            Intent intent = shadowOf(host).getNextStartedActivity();
            if (screens[i] == null) {
                assertEquals("امتیاز به برنامه", ((TextView) row.findViewById(R.id.textTilteNavi)).getText().toString());
                assertEquals("bazaar://details?id=com.calnovex.ashpazbashy", intent.getDataString());
            } else {
                assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            }
        }
    }

    @Test
    public void aConfigurationChangeReachesTheFragment() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // Copies the current configuration and switches it to landscape; the fragment must still
        // show all ten items afterwards.
        Configuration config = new Configuration(host.getResources().getConfiguration());
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        host.onConfigurationChanged(config);

        assertEquals(10, ((ListView) host.fragment.getView()).getCount());
    }
}
