/*
 * Fills a navigation drawer list with ten icon-and-label entries and turns each tap into a screen
 * change. Most positions start another activity with extras saying which list to load, one opens
 * the app's page in the Bazaar store, and the last ends the process. The host activity must
 * implement NavigationDrawerCallbacks, checked in onAttach. selectItem records a position, marks
 * it in the list, closes the drawer and reports the position to that callback. The position
 * survives recreation through the saved bundle, and the options menu opens or closes the drawer at
 * its end edge.
 */
package com.calnovex.ashpazbashy.pages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calnovex.ashpazbashy.R;
import com.calnovex.ashpazbashy.adapter2.NavigationAdapter;
import com.calnovex.ashpazbashy.utils.KeyValuePair;

/**
 * Fragment used for managing interactions for and presentation of a navigation drawer.
 */
public class NavigationDrawerFragment extends Fragment {


    /**
     * Set only when onCreate restores state from a saved bundle.
     */
    private boolean fromSavedInstanceState;
    private NavigationDrawerCallbacks callbacks;
    private android.support.v4.app.ActionBarDrawerToggle drawerToggle;
    public DrawerLayout drawerLayout;
    private ListView drawerListView;
    private View drawerView;
    /**
     * Read from the default preferences in onCreate, and true when the key is absent.
     */
    private boolean userLearnedDrawer;
    /**
     * Index into the drawer entries; stays 0 unless a saved position is restored.
     */
    private int currentSelectedPosition = 0;

    public Intent navIntent ;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needed so the framework calls onCreateOptionsMenu and onOptionsItemSelected on this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        drawerListView = (ListView) inflater.inflate(
                R.layout.fragment_navigation_drawer, container, false);
        drawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });

        // Array positions are the positions the click switch below handles, 0 through 9. Each pair
        // holds an icon glyph from string resources and a Persian label, so reordering entries
        // here means reordering the cases too.
        KeyValuePair[] objects = {
                new KeyValuePair(getString(R.string.fa_question_circle), "چی بپزم؟"),
                new KeyValuePair(getString(R.string.fa_book),"جدیدترین دستورات غذایی"),
                new KeyValuePair(getString(R.string.fa_th_list), "دسته بندی ها"),
                new KeyValuePair(getString(R.string.fa_pencil_square), "اخبار و مقالات"),
                new KeyValuePair(getString(R.string.fa_video_camera), "فیلم های آموزشی"),
                new KeyValuePair(getString(R.string.fa_heart_o), "محبوب ترین ها"),
                new KeyValuePair(getString(R.string.fa_star_o), "لیست علاقه مندی ها"),
                new KeyValuePair(getString(R.string.fa_comment_o), "امتیاز به برنامه"),
                new KeyValuePair(getString(R.string.fa_info_circle), "درباره آشپزباشی"),
                new KeyValuePair(getString(R.string.fa_power_off),"خروج") } ;

        NavigationAdapter adapter = new NavigationAdapter(getActivity().getApplicationContext(), R.layout.item_list_navigation, objects);
        drawerListView.setAdapter(adapter);
        // Highlights the position chosen in onCreate, or 0.
        drawerListView.setItemChecked(currentSelectedPosition, true);

        // A ListView holds a single item-click listener, so this one replaces the one set above.
        // Taps run this switch and do not go through selectItem.
        drawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                switch (position) {

                    case 0 :
                        navIntent = new Intent(getActivity().getApplicationContext(), SearchActivity.class);
                        startActivity(navIntent);
                        break;

                    // Positions 1 and 5 open the same recipe list and differ only in extraString:
                    // "null" here, "&postview=0" for the most-popular list.
                    case 1 :

                        navIntent = new Intent(getActivity().getApplicationContext(), ListsActivity.class);
                        navIntent.putExtra("extraString", "null");
                        navIntent.putExtra("extraJsonOBJ1", "latest_recipe");
                        navIntent.putExtra("extraJsonOBJ2", "recipe");
                        navIntent.putExtra("extraTitle", "آخرین دستورات غذایی");
                        startActivity(navIntent);
                        break;

                    case 2 :
                        navIntent = new Intent(getActivity().getApplicationContext(), CategoryActivity.class);
                        startActivity(navIntent);
                        break;

                    // Positions 3 and 4 both open NewsActivity and differ only in extraJsonOBJ2:
                    // "post" for news and articles, "video" for training films.
                    case 3 :

                        navIntent = new Intent(getActivity().getApplicationContext(), NewsActivity.class);
                        navIntent.putExtra("extraJsonOBJ1", "latest_recipe");
                        navIntent.putExtra("extraJsonOBJ2", "post");
                        navIntent.putExtra("extraTitle", "خبرهای آشپزباشی");
                        startActivity(navIntent);
                        break;

                    case 4 :

                        navIntent = new Intent(getActivity().getApplicationContext(), NewsActivity.class);
                        navIntent.putExtra("extraJsonOBJ1", "latest_recipe");
                        navIntent.putExtra("extraJsonOBJ2", "video");
                        navIntent.putExtra("extraTitle", "فیلم های آموزشی");
                        startActivity(navIntent);
                        break;

                    case 5:

                        navIntent = new Intent(getActivity().getApplicationContext(), ListsActivity.class);
                        navIntent.putExtra("extraString","&postview=0");
                        navIntent.putExtra("extraJsonOBJ1", "latest_recipe");
                        navIntent.putExtra("extraJsonOBJ2", "recipe");
                        navIntent.putExtra("extraTitle", "محبوب ترین ها");

                        startActivity(navIntent);
                        break;

                    case 6:

                        // Favorite ids come from the "array" key of the "arrayFavor" preferences
                        // and are appended after "&postIDS=". With nothing saved the lookup
                        // returns null and the extra becomes "&postIDS=null".
                        SharedPreferences pref = getActivity().getApplicationContext().getSharedPreferences("arrayFavor", Context.MODE_PRIVATE);
                        String favoriteIds = pref.getString("array", null);

                        navIntent = new Intent(getActivity().getApplicationContext(), ListsActivity.class);
                        navIntent.putExtra("extraString", "&postIDS=" + favoriteIds);
                        navIntent.putExtra("extraJsonOBJ1", "latest_recipe");
                        navIntent.putExtra("extraJsonOBJ2", "recipe");
                        navIntent.putExtra("extraTitle", "لیست علاقه مندی ها");

                        startActivity(navIntent);
                        break;

                    case 7:

                        Intent gotoBazaar = new Intent(Intent.ACTION_EDIT);
                        gotoBazaar.setData(Uri.parse("bazaar://details?id=com.calnovex.ashpazbashy"));
                        startActivity(gotoBazaar);
                        break;

                    case 8:

                        navIntent = new Intent(getActivity().getApplicationContext(), AboutActivity.class);
                        startActivity(navIntent);
                        break;

                    case 9:

                        // The exit entry ends the whole app process instead of finishing the
                        // activity, so every screen of the app goes away at once.
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(1);
                        break;

                    default:
                        break;
                }
            }
        });
        return drawerListView;
    }

    /**
     * False while drawerLayout is unset, so it can be asked before a drawer is attached.
     */
    public boolean isDrawerOpen() {
        return drawerLayout != null && drawerLayout.isDrawerOpen(drawerView);
    }

    /**
     * Each step is null-guarded because onCreate calls this before onCreateView, while
     * drawerListView is still null. Callbacks is already set by then because onAttach runs first,
     * so the host is told the initial position at creation.
     */
    private void selectItem(int position) {
        currentSelectedPosition = position;
        if (drawerListView != null) {
            drawerListView.setItemChecked(position, true);
        }
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(drawerView);
        }
        if (callbacks != null) {
            callbacks.onNavigationDrawerItemSelected(currentSelectedPosition);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the interface fails here at attach time, with a clear
            // message.
            callbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a later selectItem does not reach an activity this fragment has left.
        callbacks = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key onCreate reads back, so recreation reselects the same entry.
        outState.putInt("selected_navigation_drawer_position", currentSelectedPosition);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        userLearnedDrawer = sp.getBoolean("navigation_drawer_learned", true);

        if (savedInstanceState != null) {
            currentSelectedPosition = savedInstanceState.getInt("selected_navigation_drawer_position");
            fromSavedInstanceState = true;
        }

        // Select either the default item (0) or the last selected item.
        selectItem(currentSelectedPosition);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarded only when a drawer toggle exists.
        if (drawerToggle != null) drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // If the drawer is open, show the global app actions in the action bar.

        if (drawerLayout != null && isDrawerOpen()) {
            inflater.inflate(R.menu.global, menu);
        } else {
            inflater.inflate(R.menu.main, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.action_menu :
                // Gravity.END is the trailing side: the right in left-to-right layouts, the left
                // in right-to-left ones. action_menu2 below closes that same side.
                drawerLayout.openDrawer(Gravity.END);

                return true;

            case R.id.action_menu2 :
                drawerLayout.closeDrawer(Gravity.END);
                return true;

            case android.R.id.home :
                // The up arrow closes the host activity rather than touching the drawer.
                getActivity().finish() ;
                return true;

        }

        // Ids not handled above go to the default handling, which returns false.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Callbacks interface that all activities using this fragment must implement.
     */
    public static interface NavigationDrawerCallbacks {
        /**
         * Called when an item in the navigation drawer is selected.
         */

        void onNavigationDrawerItemSelected(int position);
    }
}
