/*
 * Hosts four fragments behind a custom tab bar: friends, notifications, activity and profile. Each
 * selected tab swaps its fragment into one frame container and changes the toolbar title. onCreate
 * creates the fragments and tabs, attaches the selection listener, gives each tab its own custom
 * view, then asks the server for the unread notification count to fill the badge. Finally it posts
 * a selection of either the notification tab or the profile tab, chosen by the "notify_tab" extra.
 * That selection goes through the listener to showTab, and showTab calls replaceFragment.
 */
package com.calnovex.ashpazbashy.pages;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.StringRequest;
import com.calnovex.ashpazbashy.api.ChefApplication;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calnovex.ashpazbashy.R;
import com.calnovex.ashpazbashy.api.ApiUrls;
import com.calnovex.ashpazbashy.fragments.ActivistFragment;
import com.calnovex.ashpazbashy.fragments.FriendsFragment;
import com.calnovex.ashpazbashy.fragments.NotificationFragment;
import com.calnovex.ashpazbashy.fragments.ProfileFragment;
import com.calnovex.ashpazbashy.utils.CustomTabLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityProfile2 extends AppCompatActivity{
    // INITIALIZE WIDGETS & CLASSES VARIABLES
    ProfileFragment profileFragment;
    ActivistFragment activistFragment;
    NotificationFragment noticeFragment;
    FriendsFragment friendsFragment;
    CustomTabLayout tabLayout;
    TextView friendsText, notifyText, activistText, profileText,backButton;
    /**
     * Assigned in loadNotifyCount, where it is read for the logged-in user id.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    ApiUrls endpoints;
    Toolbar toolbar;
    TextView titleText, notifyBadgeText, friendBadgeText;
    // ON TAB CLICKED EVENT HERE -------------------------------------------------------------------------------------------------------------
    private void showTab(int position) {
        // Positions follow the order of tabs added in initFragments and set up in setupTabs: 0
        // friends, 1 notifications, 2 activity, 3 profile. Any other position changes nothing.
        switch (position) {
            case 0:
                replaceFragment(friendsFragment);
                titleText.setText("دوستان");
                break;
            case 1:
                // Opening the notification tab hides its badge. loadNotifyCount also skips showing
                // the badge while this tab is selected.
                replaceFragment(noticeFragment);titleText.setText("اعلان");notifyBadgeText.setVisibility(View.GONE);
                break;
            case 2:
                replaceFragment(activistFragment);
                titleText.setText("فعالیت");
                break;
            case 3:
                replaceFragment(profileFragment);
                titleText.setText("پروفایل");
                break;

        }
    }

    //----------------------------------------------------------------------------------------------------------------------------------------

    // LOAD FRAGMENT HERE --------------------------------------------------------------------------------------------------------------------
    private void replaceFragment(Fragment fragment) {
        // The fragments are created once in initFragments and reused, so switching back to a tab
        // puts the same instance into the container again. commit() runs the swap asynchronously,
        // not before this method returns.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.frame_container_Profile, fragment);
        ft.commit();
    }

    //----------------------------------------------------------------------------------------------------------------------------------------

    // CUSTOMIZE DEFAULT LAYOUT & SET CUSTOM VIEWS FOR TABS -----------------------------------------------------------------------------------
    private void setupTabs() {
        // getTabAt(0) to getTabAt(3) return the four tabs added in initFragments, which must
        // therefore run first or these lookups return null. The friends and notification layouts
        // each hold a view with id txt_badge_count. Because each lookup searches only its own
        // inflated view, the two badges are separate views. The Yekan typeface is loaded once and
        // shared by all four labels.
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        View friendsView = inflater.inflate(R.layout.tab_custom_text_badge, null);
        tabLayout.getTabAt(0).setCustomView(friendsView);
        friendBadgeText = (TextView) friendsView.findViewById(R.id.txt_badge_count);
        friendsText = (TextView) friendsView.findViewById(R.id.txt_frind);
        Typeface font = Typeface.createFromAsset(getAssets(), "Yekan.ttf");
        friendsText.setTypeface(font);

        View notificationView = inflater.inflate(R.layout.tab_custom_text_badge_not, null);
        tabLayout.getTabAt(1).setCustomView(notificationView);
        notifyBadgeText = (TextView) notificationView.findViewById(R.id.txt_badge_count);
        notifyText = (TextView) notificationView.findViewById(R.id.txt_not);
        notifyText.setTypeface(font);

        View ActivistView = inflater.inflate(R.layout.tab_custom_activist, null);
        tabLayout.getTabAt(2).setCustomView(ActivistView);
        activistText = (TextView) ActivistView.findViewById(R.id.txt_Activist);
        activistText.setTypeface(font);

        View proffileView = inflater.inflate(R.layout.tab_custom_profile, null);
        tabLayout.getTabAt(3).setCustomView(proffileView);
        profileText = (TextView) proffileView.findViewById(R.id.txt_profile);
        profileText.setTypeface(font);
    }

    //----------------------------------------------------------------------------------------------------------------------------------------

    // LOAD NOTIFICATION COUNTER HERE -------------------------------------------------------------------------------------------------------
    private void loadNotifyCount() {
        // The user id comes from the "Login" preferences. If it is missing, USER_ID is null and
        // string concatenation puts the text "null" into the query.
        prefs = getApplicationContext().getSharedPreferences("Login", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        String USER_ID = prefs.getString("userid", null);
        String URL = endpoints.GET_NOTIFICATION_COUNT_URL;
        ChefApplication.getInstance().getRequestQueue().add(new StringRequest(Request.Method.GET, URL + "&userid=" + USER_ID, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String s)
            {
                JSONObject jObj = null;
                try
                {
                    jObj = new JSONObject(s);
                    // getInt throws JSONException when "count" is missing or not a number. The
                    // catch below only prints the trace, so the badge stays as it was.
                    Integer count = jObj.getInt("count");
                    String counter = count.toString();
                    // A count of zero leaves the badge as it is. This method only ever shows the
                    // badge, and not while the notification tab is open.
                    if (count != 0 && tabLayout.getSelectedTabPosition() != 1)
                    {
                        notifyBadgeText.setVisibility(View.VISIBLE);
                        notifyBadgeText.setText(counter);
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener()
        {
            // A failed request is ignored, so the badge keeps whatever state it already had.
            @Override
            public void onErrorResponse(VolleyError volleyError) {}
        }));
    }

    //-----------------------------------------------------------------------------------------------------------------------------------------

    // HANDLE TABS EVENT HERE ---------------------------------------------------------------------------------------------------------
    private void setupTabListener() {
        // Only a new selection loads a fragment. Tapping the tab that is already open does
        // nothing.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab){ showTab(tab.getPosition()); }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}

            @Override
            public void onTabReselected(TabLayout.Tab tab) { }
        });
    }
    //----------------------------------------------------------------------------------------------------------------------------------------

    //INIT FRAGMENTS HERE -------------------------------------------------------------------------------------------------------------------
    private void initFragments() {
        friendsFragment = new FriendsFragment();
        noticeFragment = new NotificationFragment();
        activistFragment = new ActivistFragment();
        profileFragment = new ProfileFragment();
        // Tab 0 starts out selected, but the listener is not attached yet, so no fragment is
        // loaded here. The first fragment appears when onCreate later selects tab 1 or tab 3.
        tabLayout.addTab(tabLayout.newTab(), true);
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_profile2);
        // INIT WIDGETS HERE
        titleText = (TextView) findViewById(R.id.txt_profile_title);
        Typeface font = Typeface.createFromAsset(getApplicationContext().getAssets(), "IRANSansMobile_Light.ttf");
        titleText.setTypeface(font);
        toolbar = (Toolbar) findViewById(R.id.toolBar_profile2);


        tabLayout = (CustomTabLayout) findViewById(R.id.tabs_Profile);
        backButton = (TextView)findViewById(R.id.txt_back_profile2);

        // The order matters: tabs must exist before setupTabs calls getTabAt, and the listener
        // must be attached before the posted selection so that showTab runs.
        initFragments();
        setupTabListener();


        setupTabs();
        // This has to come after setupTabs, because the response callback writes to
        // notifyBadgeText, which setupTabs assigns.
        loadNotifyCount();
        // A height of zero hides the underline beneath the selected tab.
        tabLayout.setSelectedTabIndicatorHeight(0);
        // An extra value of 1 opens notifications. Any other value, including a missing extra
        // (which defaults to 0), opens the profile tab.
        if (getIntent().getIntExtra("notify_tab", 0) == 1) {
            notifyBadgeText.setVisibility(View.GONE);
            // Posting defers the select() until the tab layout has handled its pending work on the
            // UI thread. Since tab 0 is the one selected, choosing tab 1 or tab 3 fires
            // onTabSelected and loads the fragment.
            tabLayout.post(new Runnable(){
                @Override
                public void run()
                {
                    tabLayout.getTabAt(1).select();
                }
            });
        } else {
            tabLayout.post(new Runnable(){
                @Override
                public void run()
                {
                    tabLayout.getTabAt(3).select();
                }
            });
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
