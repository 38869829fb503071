/*
 * Robolectric tests for the profile page inside ActivityProfile2, opened through
 * ActivityProfile2Test.open with user id "2" and without the notification-tab flag. Each test
 * calls useService() first. One test waits for the member fields and the avatar and then checks
 * them. The other calls serviceDown() before opening and expects the error text to become visible
 * while the name stays empty.
 */
package com.calnovex.ashpazbashy.fragments;

import static com.calnovex.ashpazbashy.TestSupport.serviceDown;
import static com.calnovex.ashpazbashy.TestSupport.until;
import static com.calnovex.ashpazbashy.TestSupport.useService;
import static com.calnovex.ashpazbashy.pages.ActivityProfile2Test.open;
import static com.calnovex.ashpazbashy.pages.ActivityProfile2Test.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.calnovex.ashpazbashy.R;
import com.calnovex.ashpazbashy.pages.ActivityProfile2;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {

    @Before
    public void setUp() {
        useService();
    }

    @Test
    public void showsTheSavedMembersDetailsAndPicture() {
        ActivityProfile2 activity = open("2", false);
        // Searching under the profile frame container keeps the id lookups within the profile
        // page.
        View page = activity.findViewById(R.id.frame_container_Profile);
        ImageView avatar = (ImageView) page.findViewById(R.id.img_profile_avatar);
        // Picasso hands its finished images over after a delay, so the clock has to move.
        until(() -> {
            // Each poll moves the main looper clock on by 200 ms. The wait ends only once the
            // mobile number is filled and the avatar has a drawable, so both the text load and the
            // image load have finished before the assertions run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return text(page, R.id.txt_profile_mobile).length() > 0 && avatar.getDrawable() != null;
        });

        assertEquals("Reza Karimi", text(page, R.id.txt_profile_namefamily));
        assertEquals("reza", text(page, R.id.txt_profile_username));
        assertEquals("reza@example.com", text(page, R.id.txt_profile_email));
        assertEquals("09120000002", text(page, R.id.txt_profile_mobile));
        // On a successful load the error text must stay GONE.
        assertEquals(View.GONE, page.findViewById(R.id.txt_profile_error).getVisibility());
    }

    @Test
    public void networkFailureShowsTheErrorText() {
        serviceDown();
        ActivityProfile2 activity = open("2", false);
        View error = activity.findViewById(R.id.txt_profile_error);
        // The wait ends as soon as the error text turns VISIBLE. The name field is then expected
        // to still be empty.
        until(() -> error.getVisibility() == View.VISIBLE);

        assertEquals("", text(activity.findViewById(R.id.frame_container_Profile), R.id.txt_profile_namefamily));
    }
}
