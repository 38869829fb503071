/*
 * Replaces the support ActionBar's content with an inflated custom layout holding a right-aligned
 * title in a bundled font, an optional icon-font search button that opens SearchActivity, and an
 * optional back icon that finishes the host activity. All work happens in the constructor and the
 * instance keeps no state.
 */
package com.calnovex.ashpazbashy.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnovex.ashpazbashy.R;
import com.calnovex.ashpazbashy.pages.SearchActivity;

public class ToolbarHelper {


    /**
     * The context must be an Activity when showBackButton is true, because the back click casts it
     * before calling finish.
     */
    public ToolbarHelper(ActionBar mActionBar, final Context context, String title, boolean showBackButton, boolean showNavs, boolean showSearch) {
        mActionBar.setDisplayShowCustomEnabled(true);
        // Display only the custom view
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        View mCustomView = LayoutInflater.from(context).inflate(R.layout.abs_layout, null);

        // Both fonts are read from assets on every construction, and a missing file makes
        // createFromAsset throw.
        Typeface titleFont = Typeface.createFromAsset(context.getAssets(), "Yekan.ttf");
        Typeface iconFont = Typeface.createFromAsset(context.getAssets(), "fontawesome-webfont.ttf");

        TextView mTitleTextView = (TextView) mCustomView.findViewById(R.id.mytitle);

        ImageView backButton = (ImageView) mCustomView.findViewById(R.id.textViewIconBack);
        Button searchBt = (Button) mCustomView.findViewById(R.id.logoSearch);
        // When showSearch is false the button keeps the text, font and listener the layout gives
        // it.
        if (showSearch) {
            searchBt.setText(R.string.fa_search);
            searchBt.setTypeface(iconFont);

            searchBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent searchIntent = new Intent(context, SearchActivity.class);
                    context.startActivity(searchIntent);
                }
            });
        }
        if (showBackButton) {
            // Visibility is changed only here, so without the flag the icon keeps its layout
            // setting.
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Activity) context).finish();
                }
            });
        }


        mTitleTextView.setText(title);
        mTitleTextView.setGravity(Gravity.RIGHT);
        mTitleTextView.setTypeface(titleFont);


        mActionBar.setCustomView(mCustomView);
        mActionBar.setElevation(0);
        // Hiding comes after setCustomView, so the custom bar is ready if it is shown later.
        if (!showNavs) {
            mActionBar.hide();
        }
    }
}
