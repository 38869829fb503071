/*
 * Displays a featured-chef page from the "title", "content" and "image" extras of the starting
 * intent, with the image fetched through ImageLoader. A Google Analytics tracker created in
 * onCreate sends an Action/Share event once per creation. onStart and onResume each send a screen
 * view under the same screen name. Because onCreate runs before onStart, the tracker is already
 * set when those callbacks use it, so a fresh launch records one event and two screen views.
 */
package com.calnovex.ashpazbashy.pages;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.calnovex.ashpazbashy.R;
import com.calnovex.ashpazbashy.google.AnalyticsApplication;
import com.calnovex.ashpazbashy.utils.ImageLoader;
import com.calnovex.ashpazbashy.utils.ToolbarHelper;
import com.calnovex.ashpazbashy.utils.YekanFontApplier;

public class MemberActivity extends android.support.v7.app.ActionBarActivity {

    public TextView titleView, descView ;
    public ImageView imageView ;

    public android.support.v7.app.ActionBar actionBar ;
    public View rootView ;
    public YekanFontApplier fontUtil ;
    public Tracker tracker ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member);

        // Applied right after setContentView so the inflated layout exists when the font is
        // applied to the content root.
        rootView = getWindow().findViewById(android.R.id.content) ;
        fontUtil = new YekanFontApplier() ;
        fontUtil.applyFont(getApplicationContext(), rootView);

        titleView = (TextView) findViewById(R.id.memberTitle) ;
        descView = (TextView) findViewById(R.id.memberDesc) ;
        imageView = (ImageView) findViewById(R.id.imageViewMember) ;

        actionBar = getSupportActionBar() ;
        // The toolbar title is the same featured-chef name used as the analytics screen name
        // below.
        new ToolbarHelper(actionBar, MemberActivity.this, "سرآشپز ویژه", true, true, false) ;

        Intent intent = getIntent() ;
        String title = intent.getStringExtra("title") ;
        String content = intent.getStringExtra("content") ;
        String imageUrl = intent.getStringExtra("image") ;

        titleView.setText(title);
        descView.setText(content);

        new ImageLoader(getApplicationContext()).displayImage(imageUrl, imageView);

        tracker = new AnalyticsApplication().getTracker(MemberActivity.this);
        tracker.setScreenName("سرآشپز ویژه");
        tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Action")
                        .setAction("Share")
                        .build()
        );

    }

    @Override
    protected void onResume() {
        super.onResume();
        tracker.setScreenName("سرآشپز ویژه");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void onStart() {
        super.onStart();
        tracker.setScreenName("سرآشپز ویژه");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
