/*
 * Shows the list of recipe categories. It styles the toolbar title, then starts a ParseJsonTask
 * with the content view, "category_list", a four-key pattern and "categories", and leaves loading
 * and display to that task. Analytics reporting follows the same pattern as the about page: an
 * event in onCreate, then screen views from onStart and onResume using the tracker created there.
 * The back layout and the home menu item both close the activity.
 */
package com.calnovex.ashpazbashy.pages;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.calnovex.ashpazbashy.R;
import com.calnovex.ashpazbashy.api.ParseJsonTask;
import com.calnovex.ashpazbashy.google.AnalyticsApplication;

public class CategoryActivity extends AppCompatActivity {

 public View contentView;
    public Tracker tracker;
    Toolbar toolbar;
    TextView titleText;
    RelativeLayout backLayout;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        toolbar = (Toolbar) findViewById(R.id.toolBar_category);
        contentView = getWindow().findViewById(android.R.id.content);
       backLayout = (RelativeLayout) findViewById(R.id.txt_back_main);
        titleText = (TextView) findViewById(R.id.txt_category_title);
        Typeface font = Typeface.createFromAsset(getApplicationContext().getAssets(), "IRANSansMobile_Light.ttf");
        titleText.setTypeface(font);
        //definePattern
        String[] pattern = {
                "id",
                "cat_title",
                "count",
                "img_url"
        };
        // execute() starts the task asynchronously, and the activity keeps no reference to it.
        new ParseJsonTask(contentView.getContext(),contentView,"category_list",pattern,"categories").execute();

        //Get default tracker
        tracker = new AnalyticsApplication().getTracker(this);

        // Set the screen name for Google Analytics
        tracker.setScreenName("دسته بندی ها");
        //Tell google analytics
        tracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Share").build());

       backLayout.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               finish();
           }
       });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home item, which is the action bar's up arrow, closes the activity just like the
        // back layout does. Every other item is passed to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    protected void onResume()
    {
        super.onResume();

        tracker.setScreenName("دسته بندی ها");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

    }
    @Override
    protected void onStart() {
        super.onStart();
        // onStart and onResume both send a screen view, so each launch reports the screen twice.
        tracker.setScreenName("دسته بندی ها");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
