/*
 * Robolectric tests for ActivityProfile2, plus static helpers that other test classes reuse. open
 * stores a login in the "Login" preferences and launches the activity, rows waits for a
 * RecyclerView to fill, and text reads a TextView by id. The two tests compare a plain start
 * (fourth tab selected, unread badge shown) with a start carrying "notify_tab" (second tab
 * selected, badge hidden). Tab views are reached through the TabLayout's first child, the strip
 * that holds one view per tab.
 */
package com.calnovex.ashpazbashy.pages;

import static com.calnovex.ashpazbashy.TestSupport.until;
import static com.calnovex.ashpazbashy.TestSupport.useService;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnovex.ashpazbashy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityProfile2Test {

    /** Saves a login for the user and opens the profile as the drawer (or, with notifyTab, the home screen's notification label) does. */
    public static ActivityProfile2 open(String userId, boolean notifyTab) {
        Context app = RuntimeEnvironment.getApplication();
        // The preferences are cleared so keys from an earlier test cannot survive. commit() writes
        // synchronously, so the login is in place before the activity is created.
        app.getSharedPreferences("Login", Context.MODE_PRIVATE).edit().clear()
                .putInt("islogin", 1).putString("userid", userId).commit();
        Intent intent = new Intent(app, ActivityProfile2.class);
        if (notifyTab) {
            // Without notifyTab the intent carries no extra at all, not a value of 0.
            intent.putExtra("notify_tab", 1);
        }
        return Robolectric.buildActivity(ActivityProfile2.class, intent).setup().get();
    }

    /** Taps tab i of a tab layout, as the user does. */
    public static void tapTab(View tabLayout, int i) {
        ((ViewGroup) ((ViewGroup) tabLayout).getChildAt(0)).getChildAt(i).performClick();
    }

    /** Waits until the list has an adapter with n rows laid out. */
    public static RecyclerView rows(View root, int listId, int n) {
        until(() -> {
            RecyclerView list = (RecyclerView) root.findViewById(listId);
            // All four checks must hold at once: the adapter reports n items and n row views are
            // laid out. A list that has its data but no laid-out rows keeps the wait going; for
            // example, n = 3 needs three items and three child views.
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == n && list.getChildCount() == n;
        });
        // The list is looked up again after the wait because it may not have existed when rows was
        // called.
        return (RecyclerView) root.findViewById(listId);
    }

    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private TextView notifyBadge(ActivityProfile2 activity) {
        View tabs = activity.findViewById(R.id.tabs_Profile);
        // The badge sits inside the strip's second tab view (index 1), the same position the
        // notify_tab start selects.
        return (TextView) ((ViewGroup) ((ViewGroup) tabs).getChildAt(0)).getChildAt(1).findViewById(R.id.txt_badge_count);
    }

    @Before
    public void setUp() {
        useService();
    }

    @Test
    public void opensOnTheProfileTabWithTheUnreadCountOnTheNotificationsTab() {
        ActivityProfile2 activity = open("1", false);
        TextView badge = notifyBadge(activity);
        until(() -> badge.getVisibility() == View.VISIBLE);

        assertEquals("3", badge.getText().toString());
        // A plain start expects position 3 to be selected, while the notify_tab start expects 1.
        assertEquals(3, ((TabLayout) activity.findViewById(R.id.tabs_Profile)).getSelectedTabPosition());
        assertEquals("پروفایل", text(activity.getWindow().getDecorView(), R.id.txt_profile_title));
        assertEquals("اعلان", text(activity.findViewById(R.id.tabs_Profile), R.id.txt_not));
    }

    @Test
    public void notifyTabOpensTheUnreadNotificationsWithTheBadgeHidden() {
        ActivityProfile2 activity = open("1", true);
        rows(activity.getWindow().getDecorView(), R.id.frag_unnotifi_recycle, 3);

        assertEquals(1, ((TabLayout) activity.findViewById(R.id.tabs_Profile)).getSelectedTabPosition());
        assertEquals("اعلان", text(activity.getWindow().getDecorView(), R.id.txt_profile_title));
        // Opened on the notification tab, the badge is GONE. A plain start for user "1" shows "3"
        // instead.
        assertEquals(View.GONE, notifyBadge(activity).getVisibility());
    }
}
