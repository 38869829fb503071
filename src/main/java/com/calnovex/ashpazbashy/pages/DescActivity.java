/*
 * Shows one recipe in a four-tab pager under a custom action bar. The recipe arrives as a
 * serializable "recipe_details" map whose "post_title" and "id" entries are read directly. The
 * action bar holds the title, a back icon, a search shortcut and a star button. The star adds or
 * removes the recipe id from a comma-separated favourites string kept under "array" in the
 * "arrayFavor" preferences. A Google Analytics tracker is created in onCreate and reused in
 * onStart and onResume, which depend on it already existing.
 */
package com.calnovex.ashpazbashy.pages;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.calnovex.ashpazbashy.R;
import com.calnovex.ashpazbashy.adapter2.ActivistPagerAdapter;
import com.calnovex.ashpazbashy.google.AnalyticsApplication;
import com.calnovex.ashpazbashy.google.SlidingTabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class DescActivity extends android.support.v7.app.ActionBarActivity {

    Toolbar toolbar;

    // Declaring the tracker
    public Tracker tracker;
    // Declare Variables
    ActivistPagerAdapter pagerAdapter;
    ViewPager pager;
    SlidingTabLayout tabs;
    /**
     * Tab order is fixed here, and pageLimit is derived from it, so the pager adapter always gets
     * a count matching the titles.
     */
    CharSequence tabTitles[] = {"دیدگاه ها", "طرز تهیه", "توضیحات", "مواد لازم"};
    int pageLimit = tabTitles.length;
    public ActionBar actionBar;
    SharedPreferences.Editor prefsEditor;
    public Button favoriteButton;
    SharedPreferences favoritePrefs;
    /**
     * Favourite ids, each followed by a comma, e.g. "3,7,9,". It is null when nothing was ever
     * stored.
     */
    String favoritesList;
    String recipeId;
    List<String> history = new ArrayList<String>();
    public String recipeTitle = "";

    /**
     * Closes the screen, as the back icon and the home menu item also do.
     */
    @Override
    public void onBackPressed() {
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Setting the layout
        setContentView(R.layout.activity_desc);

        // Getting the recipe object from the intent
        HashMap<String, String> recipeDetails;
        Intent intent = getIntent();
        // Raw cast: the extra must be a HashMap with String values for the reads below to work.
        recipeDetails = (HashMap) intent.getSerializableExtra("recipe_details");

        //setting the toolbar
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Inflating custom actionbar with back button to navigate up and the title
        recipeTitle = recipeDetails.get("post_title").toString();
        recipeId =  recipeDetails.get("id").toString();
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);

        // Replaces the whole option set with custom-view only, which also turns off the default
        // title and home display.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        LayoutInflater mInflater = LayoutInflater.from(this);

        View mCustomView = mInflater.inflate(R.layout.abs_layout, null);

        // Both fonts are loaded from assets on each creation. The icon font turns glyph strings
        // such as fa_search into icons.
        Typeface fontYekan = Typeface.createFromAsset(getAssets(), "Yekan.ttf");
        Typeface fontAwesome = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
        TextView mTitleTextView = (TextView) mCustomView.findViewById(R.id.mytitle);
        favoriteButton = (Button) mCustomView.findViewById(R.id.textViewFavorite);
        ImageView backIcon = (ImageView) mCustomView.findViewById(R.id.textViewIconBack);
        Button searchIcon = (Button) mCustomView.findViewById(R.id.logoSearch);

        // =============Favorite Button Start===============
        favoriteButton.setVisibility(View.VISIBLE);

        favoriteButton.setTypeface(fontAwesome);
        // Setting the Search item
        searchIcon.setText(R.string.fa_search);
        searchIcon.setTypeface(fontAwesome);
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent viewPageIntent = new Intent(DescActivity.this, SearchActivity.class);
                startActivity(viewPageIntent);

            }
        });
        backIcon.setVisibility(View.VISIBLE);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // =============Back Button Start===============
        backIcon.setVisibility(View.VISIBLE);
        mTitleTextView.setText(recipeTitle);
        mTitleTextView.setGravity(Gravity.RIGHT);
        mTitleTextView.setTypeface(fontYekan);
        actionBar.setCustomView(mCustomView);
        actionBar.setElevation(0);
        favoritePrefs = this.getApplicationContext().getSharedPreferences("arrayFavor", MODE_PRIVATE);
        favoritesList = favoritePrefs.getString("array", null);

        // Membership is an exact match of whole ids after splitting on commas, so id 7 is not
        // found in "17,27,".
        if (favoritesList == null)
            favoriteButton.setText(R.string.fa_star_o);
        else if (Arrays.asList(favoritesList.split(",")).contains(recipeId))
            favoriteButton.setText(R.string.fa_star);
            else
                favoriteButton.setText(R.string.fa_star_o);

        //Setting the Favorite Drawables and listeners

        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Read again on every tap, so that favourites saved meanwhile on another screen
                // are kept.
                favoritesList = favoritePrefs.getString("array", null);
                // The glyph shown is the toggle state: a filled star means remove. The rebuilt
                // string keeps every other id with a trailing comma and drops all copies of this
                // one, so "3,7,9," becomes "3,9,". Removing the last favourite stores an empty
                // string. split drops the trailing empty piece, so no blank id is carried over.
                if (favoriteButton.getText().equals(getString(R.string.fa_star))) {
                    String[] array = favoritesList.split(",");
                    String newValue = "";
                    for (int i = 0; i < array.length; i++) {
                        if (array[i].equals(recipeId)) {
                            array[i] = "";
                        } else {
                            newValue += array[i] + ",";
                        }
                    }
                    prefsEditor = favoritePrefs.edit();
                    prefsEditor.putString("array", newValue);
                    // commit writes synchronously, so the re-read on the next tap sees this value.
                    prefsEditor.commit();
                    Toast.makeText(getApplicationContext(),
                            "از لیست علاقه مندی ها حذف شد",
                            Toast.LENGTH_LONG).show();
                    favoriteButton.setText(R.string.fa_star_o);
                } else {
                    // Appends with a trailing comma, so the format stays the same as the stored
                    // list.
                    if (favoritesList == null) {
                        favoritesList = recipeId + ",";
                    } else {
                        favoritesList += recipeId + ",";
                    }
                    prefsEditor = favoritePrefs.edit();
                    prefsEditor.putString("array", favoritesList);
                    prefsEditor.commit();
                    Toast.makeText(getApplicationContext(),
                            "به علاقه مندی ها افزوده شد",
                            Toast.LENGTH_LONG).show();
                    favoriteButton.setText(R.string.fa_star);
                }

            }
        });


        // =============Favorite Button Ends===============

        // Initiating the pager adapter
        pagerAdapter = new ActivistPagerAdapter(getSupportFragmentManager(), tabTitles, pageLimit);

        // Assigning the ViewPager View and setting the pagerAdapter
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);

        // Assigning the Sliding Tab Layout View
        tabs = (SlidingTabLayout) findViewById(R.id.tabs);
        // Tabs share the width equally. The colorizer below returns the same indicator colour for
        // every position.
        tabs.setDistributeEvenly(true);

        // Customizing the colour of the tabLayout
        tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return getResources().getColor(R.color.tabsScrollColor);
            }

        });

        // Setting the ViewPager For the tabs
        tabs.setViewPager(pager);
        // ======SetUp the tracking======
        AnalyticsApplication application = new AnalyticsApplication();
        tracker = application.getTracker(DescActivity.this);
        tracker.setScreenName(recipeTitle);
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction("Share")
                .build()
        );
    }

    /**
     * The home item finishes the activity. Every other item falls through to the default handling,
     * whose result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    protected void onResume() {
        // Uses the tracker built in onCreate, which always runs before this.
        super.onResume();
        // Sending the Analytics when the activity resumes
        tracker.setScreenName(recipeTitle);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void onStart() {
        // onStart and onResume each send a screen view named after the recipe, so a fresh launch
        // reports two.
        super.onStart();
        // Sending the Analytics when the activity starts
        tracker.setScreenName(recipeTitle);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

    }
}
