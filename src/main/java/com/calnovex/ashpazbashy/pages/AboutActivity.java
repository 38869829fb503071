/*
 * Shows the about page: it loads the layout, applies the Yekan font to the whole content view and
 * sets up the action bar title through ToolbarHelper. The Analytics tracker is created in onCreate
 * and kept in a field, and onStart and onResume both use it to send screen views, so onCreate has
 * to run before either of them.
 */
package com.calnovex.ashpazbashy.pages;

import android.os.Bundle;
import android.view.View;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.calnovex.ashpazbashy.R;
import com.calnovex.ashpazbashy.google.AnalyticsApplication;
import com.calnovex.ashpazbashy.utils.ToolbarHelper;
import com.calnovex.ashpazbashy.utils.YekanFontApplier;

public class AboutActivity extends android.support.v7.app.ActionBarActivity {

    public View contentView;
    public YekanFontApplier fontSetter;
    public android.support.v7.app.ActionBar actionBar;
    public Tracker tracker;

@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_about);

    contentView = getWindow().findViewById(android.R.id.content);
    fontSetter = new YekanFontApplier();
    fontSetter.applyFont(getApplicationContext(),contentView);
    actionBar=getSupportActionBar();
    new ToolbarHelper(actionBar, this,"درباره ما",true,true,false);

    //Get default tracker
    tracker = new AnalyticsApplication().getTracker(this);

    // Set the screen name for Google Analytics
    tracker.setScreenName("درباره ما");
    //Tell google analytics
    tracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Share").build());


}//end on create

@Override
protected void onResume()
{
    super.onResume();

    tracker.setScreenName("درباره ما");
    tracker.send(new HitBuilders.ScreenViewBuilder().build());

}

@Override
protected void onStart() {
    super.onStart();
    // Android calls onStart and then onResume on every launch, so each new visit sends two screen
    // views, and returning from the background sends both again.
    tracker.setScreenName("درباره ما");
    tracker.send(new HitBuilders.ScreenViewBuilder().build());
}



}
