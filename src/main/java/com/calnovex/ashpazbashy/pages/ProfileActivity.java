/*
 * Hosts the user's profile area. A four-tab bottom navigation bar swaps fragments in the
 * profile_contariner layout, and the second tab's badge shows a notification count fetched for the
 * stored user id. onCreate creates that badge and starts the count request before adding the tabs,
 * then shows ProfileFragment directly. selectTab maps positions 0 to 3 to FriendsFragment,
 * NotificationFragment, ActivistFragment and ProfileFragment, and hides the badges of the first
 * two. One analytics event is sent on creation.
 */
package com.calnovex.ashpazbashy.pages;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.calnovex.ashpazbashy.api.ChefApplication;
import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.ashokvarma.bottomnavigation.TextBadgeItem;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.calnovex.ashpazbashy.R;
import com.calnovex.ashpazbashy.api.ApiUrls;
import com.calnovex.ashpazbashy.fragments.ActivistFragment;
import com.calnovex.ashpazbashy.fragments.FriendsFragment;
import com.calnovex.ashpazbashy.fragments.NotificationFragment;
import com.calnovex.ashpazbashy.fragments.ProfileFragment;
import com.calnovex.ashpazbashy.google.AnalyticsApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileActivity extends AppCompatActivity implements View.OnClickListener, BottomNavigationBar.OnTabSelectedListener {

    Toolbar toolbar;
    TextView titleText, backButton;


    /**
     * Each tab selection builds a new fragment and puts it in the container, replacing the
     * previous one, so fragment state is not kept when switching tabs.
     */
    Fragment currentFragment;
    int selectedTab = 0;

    ApiUrls apiUrls;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    public Tracker tracker;

    public String title = "";

    /**
     * Shared between onCreate, which attaches them to tabs, and selectTab and
     * loadNotificationCount, which hide or fill them.
     */
    TextBadgeItem profileItem, notificationItem;


    /**
     * Positions follow the order onCreate adds the tabs; a value outside 0 to 3 matches no case
     * and changes nothing.
     */
    private void selectTab(int position) {
        switch (position) {
            case 0:
                profileItem.hide();
                currentFragment = new FriendsFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.profile_contariner, currentFragment).commit();


                break;

            case 1:

                notificationItem.hide();
                currentFragment = new NotificationFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.profile_contariner, currentFragment).commit();

                break;

            case 2:

                currentFragment = new ActivistFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.profile_contariner, currentFragment).commit();
                break;

            case 3:

                showProfileFragment();
                break;
        }
    }

    /**
     * Reads "userid" from the "Login" preferences. If none is stored, string concatenation appends
     * the text null to the URL. Only a successful response changes the badge.
     */
    private void loadNotificationCount() {
        prefs = getApplicationContext().getSharedPreferences("Login", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        String userId = prefs.getString("userid", null);

        String url = ApiUrls.GET_NOTIFICATION_COUNT_URL + "&userid=" + userId;

        ChefApplication.getInstance().getRequestQueue().add(new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {


                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jo = new JSONObject(response);
                            // getInt throws when count is missing or not a number; the catch
                            // leaves the badge as it was.
                            Integer count = jo.getInt("count");
                            String c = count.toString();
                            // A count of zero hides the badge without animation. A count of 5
                            // shows "5" in white on red with a border width of 2.
                            if (count == 0) {
                                notificationItem.hide(false);

                            } else {
                                notificationItem.setBackgroundColorResource(R.color.good_red).setTextColorResource(R.color.white).setBorderWidth(2).setText(c).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }

        }));
    }

    /**
     * Also called straight from onCreate, so the profile fragment is on screen without waiting for
     * a tab event.
     */
    private void showProfileFragment() {
        currentFragment = new ProfileFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.profile_contariner, currentFragment).commit();
    }

    @Override
    public void onTabSelected(int position) {
        selectedTab = position;
        selectTab(position);
    }

    @Override
    public void onTabUnselected(int position) {

    }

    @Override
    public void onTabReselected(int position) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        titleText = (TextView) findViewById(R.id.txt_profile_title);
        Typeface font = Typeface.createFromAsset(getApplicationContext().getAssets(),
                "IRANSansMobile_Light.ttf");
        titleText.setTypeface(font);

        BottomNavigationBar bottomNavigationBar = (BottomNavigationBar) findViewById(R.id.bottom_navigation_bar);
        // The listener is registered before the tabs are added.
        bottomNavigationBar.setTabSelectedListener(this);

        // The badge must exist before loadNotificationCount, because its response handler uses it;
        // that response arrives on the main thread after onCreate has attached the badge to the
        // second tab.
        notificationItem = new TextBadgeItem();
        loadNotificationCount();

        profileItem = new TextBadgeItem();
        bottomNavigationBar
                .addItem(new BottomNavigationItem(R.drawable.groupprofileusers, "").setBadgeItem(profileItem));
        bottomNavigationBar
                .addItem(new BottomNavigationItem(R.drawable.notificationsbellbutton, "").setBadgeItem(notificationItem));
        bottomNavigationBar
                .addItem(new BottomNavigationItem(R.drawable.suitcase, ""));
        // Position 3 is the last tab, which matches the ProfileFragment that onCreate shows below.
        bottomNavigationBar
                .addItem(new BottomNavigationItem(R.drawable.usershape, "")).setFirstSelectedPosition(3);
        bottomNavigationBar
                .initialise();
        bottomNavigationBar
                .setMode(BottomNavigationBar.MODE_FIXED);
        bottomNavigationBar
                .setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC);
        bottomNavigationBar
                .setBarBackgroundColor(R.color.Red_Heart).setActiveColor("#FFFFFF").setInActiveColor("#ECECEC");


        toolbar = (Toolbar) findViewById(R.id.toolBar_profile);
        setSupportActionBar(toolbar);
        // Cleared so the toolbar draws no title of its own; titleText holds the heading.
        toolbar.setTitle(null);


        // Used only as the tracker's screen name for the creation event.
        title = "\u067e\u0631\u0648\u0641\u0627\u06cc\u0644 \u06a9\u0627\u0631\u0628\u0631\u06cc";


        backButton = (TextView) findViewById(R.id.txt_back_profile);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        showProfileFragment();


        // Created at the end of onCreate, before the one event is sent.
        tracker = new AnalyticsApplication().getTracker(this);


        tracker.setScreenName(title);
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction("Share")
                .build());
    }

    @Override
    public void onClick(View v) {

    }
}
