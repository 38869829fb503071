/*
 * Shows the app's help screen. onCreate inflates activity_helper and passes its root view to the
 * font applier. It then sets a fixed page title and gives the action bar, this activity and that
 * title to ToolbarHelper. Finally it creates the analytics tracker, which onStart and onResume use
 * to report a screen view under that title.
 */
package com.calnovex.ashpazbashy.pages;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.calnovex.ashpazbashy.R;
import com.calnovex.ashpazbashy.google.AnalyticsApplication;
import com.calnovex.ashpazbashy.utils.ToolbarHelper;
import com.calnovex.ashpazbashy.utils.YekanFontApplier;

public class HelperActivity extends android.support.v7.app.ActionBarActivity {
    /**
     * The action bar of this instance.
     */
    public android.support.v7.app.ActionBar actionBar;

    public Tracker tracker;

    YekanFontApplier fontApplier;
    public View rootView;

    public String pageTitle = "";

    @Override
    protected void onStart() {
        super.onStart();
        // Relies on the tracker that onCreate assigned, because onStart runs only after onCreate
        // returns.
        tracker.setScreenName(pageTitle);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void onResume() {
        super.onResume();
        tracker.setScreenName(pageTitle);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_helper);
        rootView = getWindow().findViewById(android.R.id.content);
        fontApplier = new YekanFontApplier();
        fontApplier.applyFont(getApplicationContext(), rootView);

        // The intent is fetched but not used; this screen needs no extras.
        getIntent();

        //set title of ab
        pageTitle =  "راهنمای برنامه";

        actionBar = getSupportActionBar();



        // The helper is constructed only for its effect on the action bar; the instance is not
        // kept, and the meaning of the three flags is defined inside ToolbarHelper.
        new ToolbarHelper(actionBar, this, pageTitle, true, true, true);

        tracker = new AnalyticsApplication().getTracker(this);

        tracker.setScreenName(pageTitle);
        // Each creation also sends an "Action"/"Share" event, as the other screens do.
        tracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Share").build());
    }

    //action bar back button
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        // The home button finishes the activity; any other item is left to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }
}
