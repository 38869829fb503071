/*
 * Tests the home screen against the test service. start builds NewMainActivity; loaded also waits
 * until the scroll view is visible, the sign that the home answer was applied, then idles so
 * queued work runs. tap sends a down/up touch pair to a RecyclerView item. The tests cover the
 * filled sections and their click targets, the offline panel and its retry, the unread badge for a
 * saved login, the update notes dialog, and how back behaves with the drawer open or closed.
 */
package com.calnovex.ashpazbashy.pages;

import static com.calnovex.ashpazbashy.TestSupport.idle;
import static com.calnovex.ashpazbashy.TestSupport.serviceDown;
import static com.calnovex.ashpazbashy.TestSupport.until;
import static com.calnovex.ashpazbashy.TestSupport.useService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calnovex.ashpazbashy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NewMainActivityTest {

    @Before
    public void setUp() {
        useService();
    }

    private static NewMainActivity start() {
        return Robolectric.buildActivity(NewMainActivity.class).setup().get();
    }

    private static NewMainActivity loaded() {
        NewMainActivity activity = start();
        // The home request is asynchronous; the scroll view becomes visible only once its answer
        // has filled the screen.
        until(() -> activity.scrollView.getVisibility() == View.VISIBLE);
        // Runs work still queued after the answer, so tests see the screen's settled state,
        // including any dialog it shows.
        idle();
        return activity;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static int count(Activity activity, int id) {
        return ((RecyclerView) activity.findViewById(id)).getAdapter().getItemCount();
    }

    /** A finger's tap on a row item, which the row's RecyclerTouchListener turns into a click. */
    private static void tap(RecyclerView row, View item) {
        long now = SystemClock.uptimeMillis();
        // Touches 5 px inside the item's top-left corner, in the row's coordinates, so the touch
        // falls on that item.
        float x = item.getLeft() + 5, y = item.getTop() + 5;
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void homeAnswerFillsTheScreenAndItsItemsOpenTheirDetails() {
        NewMainActivity activity = loaded();

        // homeLayout is shown while loading (see the retry test) and must be hidden once the
        // answer is in.
        assertEquals(View.GONE, activity.homeLayout.getVisibility());
        assertEquals("Download the category collection", text(activity, R.id.textView15));
        assertEquals(8, count(activity, R.id.listRecycle));
        assertEquals("How to make the rice crust", text(activity, R.id.txt_name_vid));
        assertEquals("Chopping herbs fast", text(activity, R.id.txt_name_vid_right));
        assertEquals("Frying eggplant with less oil", text(activity, R.id.txt_name_vidleft));
        assertEquals("Blooming saffron", text(activity, R.id.txt_name_vidleft1));
        assertEquals(2, count(activity, R.id.listRecycleVideo_samll));
        assertEquals(3, count(activity, R.id.listRecycleNews));
        assertEquals(3, count(activity, R.id.listRecyclePodcast));
        assertEquals(3, count(activity, R.id.listRecycleFeatured));

        RecyclerView recipes = (RecyclerView) activity.findViewById(R.id.listRecycle);
        assertEquals("Noodle soup", text(recipes.getChildAt(0), R.id.textViewTilte));
        // Tapping a recipe item opens DescActivity with that item's map as recipe_details.
        tap(recipes, recipes.getChildAt(0));
        Intent recipe = shadowOf(activity).getNextStartedActivity();
        assertEquals(DescActivity.class.getName(), recipe.getComponent().getClassName());
        assertEquals("Noodle soup", ((Map<?, ?>) recipe.getSerializableExtra("recipe_details")).get("post_title"));

        // The relVideo tile opens DescNewsActivity for the item shown in txt_name_vidleft above.
        activity.findViewById(R.id.relVideo).performClick();
        Intent tile = shadowOf(activity).getNextStartedActivity();
        assertEquals(DescNewsActivity.class.getName(), tile.getComponent().getClassName());
        assertEquals("Frying eggplant with less oil", ((Map<?, ?>) tile.getSerializableExtra("recipe_details")).get("post_title"));

        // The member button sends title, content and image extras to MemberActivity, the same
        // extras MemberActivityTest supplies by hand.
        activity.findViewById(R.id.btn_member).performClick();
        Intent member = shadowOf(activity).getNextStartedActivity();
        assertEquals(MemberActivity.class.getName(), member.getComponent().getClassName());
        assertEquals("sara", member.getStringExtra("title"));
        assertTrue(member.getStringExtra("content").startsWith("Sara cooks"));
        assertTrue(member.getStringExtra("image").endsWith("img/avatar-sara.png"));
    }

    @Test
    public void failureShowsTheOfflinePanelWhoseRetryLoadsAgain() {
        // With the service down, the offline panel appears and the content stays hidden.
        serviceDown();
        NewMainActivity activity = start();
        until(() -> activity.offlineLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.scrollView.getVisibility());

        useService();
        // Retry at once hides the offline panel and shows the loading layout, before the new
        // answer arrives.
        activity.findViewById(R.id.btn_Newmain_try).performClick();
        assertEquals(View.GONE, activity.offlineLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.homeLayout.getVisibility());
        until(() -> activity.scrollView.getVisibility() == View.VISIBLE);
        assertEquals(8, count(activity, R.id.listRecycle));
    }

    @Test
    public void badgeShowsTheSavedUsersUnreadCount() {
        // A saved login (islogin 1, user id 1) makes the screen fetch that user's unread count for
        // the badge.
        RuntimeEnvironment.getApplication().getSharedPreferences("Login", 0).edit()
                .putInt("islogin", 1).putString("userid", "1").putString("username", "sara").commit();
        NewMainActivity activity = start();

        // The badge stays empty until the count request returns.
        until(() -> text(activity, R.id.txt_count_notify).length() > 0);
        assertEquals("3", text(activity, R.id.txt_count_notify));
    }

    @Test
    public void updateNotesShowUntilTheirBoxIsTickedAndDismissed() {
        loaded();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((CheckBox) dialog.findViewById(R.id.checkbox1)).setChecked(true);
        dialog.findViewById(R.id.dialog_dismiss).performClick();
        assertFalse(dialog.isShowing());

        // A second load must show no new dialog, so the latest dialog is still the dismissed one.
        loaded();
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void backClosesTheDrawerFirstThenOffersExitAndRate() {
        // Setting "check" in dialog_changed keeps the update notes dialog from showing, so any
        // dialog after this comes from the back button.
        RuntimeEnvironment.getApplication().getSharedPreferences("dialog_changed", 0).edit().putBoolean("check", true).commit();
        NewMainActivity activity = start();
        // With the drawer open at the end edge, back only closes it and shows no dialog.
        activity.drawerLayout.openDrawer(Gravity.END, false);
        activity.onBackPressed();
        assertNull(ShadowDialog.getLatestDialog());

        activity.drawerLayout.closeDrawer(Gravity.END, false);
        // With the drawer closed, back shows the exit dialog; its rate button starts an
        // ACTION_EDIT intent on the app's store URI.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_alert_exit).getVisibility());
        dialog.findViewById(R.id.btn_alert_rate).performClick();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, rate.getAction());
        assertEquals("bazaar://details?id=com.calnovex.ashpazbashy", rate.getDataString());
    }
}
