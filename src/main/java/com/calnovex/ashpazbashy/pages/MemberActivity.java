package com.calnovex.ashpazbashy.pages;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.calnovex.ashpazbashy.R;
import com.calnovex.ashpazbashy.google.TrackerProvider;
import com.calnovex.ashpazbashy.utils.ImageLoader;
import com.calnovex.ashpazbashy.utils.ToolbarHelper;
import com.calnovex.ashpazbashy.utils.YekanFontApplier;

public class MemberActivity extends android.support.v7.a.b {

    public TextView titleView, descView ;
    public ImageView imageView ;

    public static android.support.v7.a.a_2 actionBar ;
    public View rootView ;
    public YekanFontApplier fontUtil ;
    public Tracker tracker ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member);

        rootView = getWindow().findViewById(android.R.id.content) ;
        fontUtil = new YekanFontApplier() ;
        fontUtil.applyFont(getApplicationContext(), rootView);

        titleView = (TextView) findViewById(R.id.memberTitle) ;
        descView = (TextView) findViewById(R.id.memberDesc) ;
        imageView = (ImageView) findViewById(R.id.imageViewMember) ;

        actionBar = f() ;
        new ToolbarHelper(actionBar, MemberActivity.this, "سرآشپز ویژه", true, true, false) ;

        Intent intent = getIntent() ;
        String title = intent.getStringExtra("title") ;
        String content = intent.getStringExtra("content") ;
        String imageUrl = intent.getStringExtra("image") ;

        titleView.setText(title);
        descView.setText(content);

        new ImageLoader(getApplicationContext()).displayImage(imageUrl, imageView);

        tracker = new TrackerProvider().getTracker(MemberActivity.this);
        tracker.a("سرآشپز ویژه");
        tracker.a(new HitBuilders.EventBuilder()
                        .a("Action")
                        .b("Share")
                        .a()
        );

    }

    @Override
    protected void onResume() {
        super.onResume();
        tracker.a("سرآشپز ویژه");
        tracker.a(new HitBuilders.ScreenViewBuilder().a());
    }

    @Override
    protected void onStart() {
        super.onStart();
        tracker.a("سرآشپز ویژه");
        tracker.a(new HitBuilders.ScreenViewBuilder().a());
    }
}
