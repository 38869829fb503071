/*
 * Shows two search pages in a ViewPager, with pages supplied by FriendsPagerAdapter and a
 * SlidingTabLayout strip above that follows the pager. Tab titles and the page count are passed to
 * the adapter together. An analytics event is sent on creation, and screen-view hits are sent from
 * onStart and onResume.
 */
package com.calnovex.ashpazbashy.pages;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.calnovex.ashpazbashy.R;
import com.calnovex.ashpazbashy.adapter2.FriendsPagerAdapter;
import com.calnovex.ashpazbashy.google.AnalyticsApplication;
import com.calnovex.ashpazbashy.google.SlidingTabLayout;

public class SearchActivity extends AppCompatActivity {


    Toolbar toolbar;
    ViewPager viewPager;
    FriendsPagerAdapter adapter;
    SlidingTabLayout tabLayout;
    TextView titleText;
    CharSequence tabTitles[] = {"\u0628\u0631 \u0627\u0633\u0627\u0633 \u0645\u0648\u0636\u0648\u0639",
            "\u0628\u0631 \u0627\u0633\u0627\u0633 \u0645\u0648\u0627\u062f \u0627\u0648\u0644\u06cc\u0647"};
    /**
     * Has to match the number of entries in tabTitles, which is two.
     */
    int tabCount = 2;
    public String screenName = "";
    public Tracker tracker;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();

    }

    RelativeLayout backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        titleText = (TextView) findViewById(R.id.txt_search_title);
        backButton = (RelativeLayout) findViewById(R.id.txt_back_main);

        toolbar = (Toolbar) findViewById(R.id.toolBar_search);

        Typeface iranSans = Typeface.createFromAsset(getAssets(),
                "IRANSansMobile_Light.ttf");

        titleText.setTypeface(iranSans);

        // The adapter gets the titles and the count together, so titles and pages line up by
        // index.
        adapter = new FriendsPagerAdapter(getSupportFragmentManager(), tabTitles, tabCount);

        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(adapter);

        // Assiging the Sliding Tab Layout View
        tabLayout = (SlidingTabLayout) findViewById(R.id.tabs);
        // Tabs split the strip width equally rather than sizing to their text.
        tabLayout.setDistributeEvenly(true);
        tabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                // Returns the same colour for every position, so the indicator never changes
                // colour between tabs.
                return getResources().getColor(R.color.tabsScrollColor);
            }
        });
        // Called after the pager has its adapter, because the strip builds its tabs from the
        // pager.
        tabLayout.setViewPager(viewPager);

        // Must be set before onStart, which uses it without a null check.
        tracker = new AnalyticsApplication().getTracker(this);


        // screenName is empty here, so the creation event carries an empty screen name.
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction("Share")
                .build());

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean res;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                res = true;
                break;
            default:
                res = super.onOptionsItemSelected(item);
                break;
        }

        return res;

    }

    @Override
    protected void onResume() {
        super.onResume();
        // onStart followed by onResume means a fresh start sends two screen-view hits.
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void onStart() {
        super.onStart();
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
