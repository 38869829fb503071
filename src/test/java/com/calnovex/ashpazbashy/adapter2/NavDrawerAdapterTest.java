/*
 * Robolectric tests that drive the home screen's drawer rows through real activities. Each test
 * writes preferences first, because the activity reads them when setup builds it. It then finds a
 * row by adapter position, clicks it or a button inside it, and checks the started intent, the
 * stored preferences, the toast or the rebuilt header. useService runs before every test.
 */
package com.calnovex.ashpazbashy.adapter2;

import static com.calnovex.ashpazbashy.TestSupport.idle;
import static com.calnovex.ashpazbashy.TestSupport.until;
import static com.calnovex.ashpazbashy.TestSupport.useService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calnovex.ashpazbashy.R;
import com.calnovex.ashpazbashy.pages.HelperActivity;
import com.calnovex.ashpazbashy.pages.ListsActivity;
import com.calnovex.ashpazbashy.pages.LoginActivity;
import com.calnovex.ashpazbashy.pages.NewMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The home screen's END drawer; a tall screen lays out all of its fourteen rows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1500dp")
public class NavDrawerAdapterTest {

    @Before
    public void setUp() {
        useService();
    }

    /**
     * Mode 0 is MODE_PRIVATE, so these are the same files the app opens by name.
     */
    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
    }

    /**
     * Calls idle() before the lookup. findViewHolderForAdapterPosition returns null for a row that
     * is not laid out, and the dereference would then throw.
     */
    private static View row(NewMainActivity activity, int position) {
        idle();
        return ((RecyclerView) activity.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Row 0 is the header; txt_show_user shows either the stored user name or the guest label.
     */
    private static String userName(NewMainActivity activity) {
        return ((TextView) row(activity, 0).findViewById(R.id.txt_show_user)).getText().toString();
    }

    @Test
    public void favouritesItemOpensTheSavedFavouritesList() {
        // Favourite ids are stored as one comma-separated string, which the test expects passed
        // through unchanged: "101,103" becomes "&postIDS=101,103".
        prefs("arrayFavor").edit().putString("array", "101,103").commit();
        NewMainActivity activity = Robolectric.buildActivity(NewMainActivity.class).setup().get();

        // The row's title is checked before the click, so a reordered drawer fails here rather
        // than on the started screen.
        assertEquals("لیست علاقه مندی ها", ((TextView) row(activity, 7).findViewById(R.id.tv_NavTitle)).getText().toString());
        row(activity, 7).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ListsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("&postIDS=101,103", intent.getStringExtra("extraString"));
    }

    @Test
    public void footersHelpButtonOpensTheHelpScreen() {
        NewMainActivity activity = Robolectric.buildActivity(NewMainActivity.class).setup().get();

        // Row 13 is the footer; its help button is clicked, not the row itself.
        row(activity, 13).findViewById(R.id.btn_footer_help).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(HelperActivity.class.getName(), intent.getComponent().getClassName());
        // The help screen is built from the captured intent to check the title it ends up showing.
        assertEquals("راهنمای برنامه", Robolectric.buildActivity(HelperActivity.class, intent).setup().get().pageTitle);
    }

    @Test
    public void logoutClearsTheSavedLoginAndShowsTheGuestHeader() {
        // islogin 1, together with a user id and name, is the logged-in state the header reads at
        // startup.
        prefs("Login").edit().putInt("islogin", 1).putString("userid", "1").putString("username", "sara").commit();
        NewMainActivity activity = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        assertEquals("sara", userName(activity));

        row(activity, 12).performClick();
        // Logout must reset islogin to 0 and remove userid entirely, not just blank it.
        assertEquals(0, prefs("Login").getInt("islogin", 0));
        assertNull(prefs("Login").getString("userid", null));
        assertEquals("شما با موفقیت از حساب کاربری خارج شدید", ShadowToast.getTextOfLatestToast());
        assertEquals("کاربر مهمان", userName(activity));
        assertEquals(View.VISIBLE, row(activity, 0).findViewById(R.id.header_but).getVisibility());
        // Logout also starts the home screen again, seen as a NewMainActivity intent.
        assertEquals(NewMainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginFromTheHeaderRebuildsItWithTheUsersName() {
        NewMainActivity activity = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        // A guest header keeps the profile button hidden.
        assertEquals(View.GONE, row(activity, 0).findViewById(R.id.btn_showProfile).getVisibility());

        row(activity, 0).findViewById(R.id.header_but).performClick();
        // Login is started for a result, so its outcome is handed back to the home screen by hand
        // below.
        ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, forResult.intent).setup().get();
        ((EditText) login.findViewById(R.id.edt_username)).setText("sara");
        ((EditText) login.findViewById(R.id.edt_password)).setText("sara123");
        login.findViewById(R.id.btn_login_dialog).performClick();
        // The result is read only once login::isFinishing holds, the condition passed to until.
        until(login::isFinishing);
        // Robolectric does not pass results between separately built activities; receiveResult
        // feeds login's result code and intent to the home screen's onActivityResult.
        shadowOf(activity).receiveResult(forResult.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());

        // The rebuilt header shows the returned name and now makes the profile button visible.
        assertEquals("sara", userName(activity));
        assertEquals(View.VISIBLE, row(activity, 0).findViewById(R.id.btn_showProfile).getVisibility());
    }
}
