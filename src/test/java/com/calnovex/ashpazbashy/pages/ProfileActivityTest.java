/*
 * Opens the profile screen as logged-in user "1" and checks its bottom navigation bar. The name
 * and the unread badge come from the service. Selecting the notifications item clears the badge,
 * and the bar switches between the friendship, notifications and profile pages.
 */
package com.calnovex.ashpazbashy.pages;

import static com.calnovex.ashpazbashy.TestSupport.until;
import static com.calnovex.ashpazbashy.TestSupport.useService;
import static com.calnovex.ashpazbashy.pages.ActivityProfile2Test.rows;
import static com.calnovex.ashpazbashy.pages.ActivityProfile2Test.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.calnovex.ashpazbashy.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    private View root;

    /**
     * Bottom-bar items by index as these tests use them: 0 is the friendship page, 1 is
     * notifications, and 3 is the profile.
     */
    private View item(int position) {
        return ((ViewGroup) root.findViewById(R.id.bottom_navigation_bar_item_container)).getChildAt(position);
    }

    @Before
    public void setUp() {
        useService();
        // Preferences are cleared first so that nothing left by an earlier test can change the
        // login state; islogin 1 and userid "1" make the screen load that user.
        RuntimeEnvironment.getApplication().getSharedPreferences("Login", Context.MODE_PRIVATE).edit().clear()
                .putInt("islogin", 1).putString("userid", "1").commit();
        root = Robolectric.buildActivity(ProfileActivity.class).setup().get().getWindow().getDecorView();
    }

    @Test
    public void opensOnTheProfilePageWithTheUnreadCountOnTheNotificationsItem() {
        // Both the name and the badge count depend on service answers, so the test waits until
        // both are filled in.
        until(() -> text(root, R.id.txt_profile_namefamily).length() > 0
                && text(item(1), R.id.shifting_bottom_navigation_badge).length() > 0);

        assertEquals("Sara Ahmadi", text(root, R.id.txt_profile_namefamily));
        assertEquals("3", text(item(1), R.id.shifting_bottom_navigation_badge));
        // A scale of 1 is how the badge looks when shown; the later test expects 0 once it is
        // hidden.
        assertEquals(1f, item(1).findViewById(R.id.shifting_bottom_navigation_badge).getScaleX(), 0f);
    }

    @Test
    public void bottomBarSwitchesPagesAndTheNotificationsPageHidesTheBadge() {
        View badge = item(1).findViewById(R.id.shifting_bottom_navigation_badge);
        until(() -> badge.getScaleX() == 1f && text(item(1), R.id.shifting_bottom_navigation_badge).length() > 0);

        item(0).performClick();
        rows(root, R.id.frag_friendship_recycle, 2);
        item(1).performClick();
        rows(root, R.id.frag_unnotifi_recycle, 3);
        // Running the clock on for a second lets the badge's hiding finish, after which its scale
        // reads 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0f, badge.getScaleX(), 0f);
        item(3).performClick();
        // After the profile item is picked, the notifications list must be gone and the profile
        // name showing again.
        until(() -> root.findViewById(R.id.frag_unnotifi_recycle) == null
                && text(root, R.id.txt_profile_namefamily).equals("Sara Ahmadi"));
    }
}
