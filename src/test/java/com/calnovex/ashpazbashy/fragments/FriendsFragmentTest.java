/*
 * Checks the friends tab of ActivityProfile2, which holds two lists: friends and pending friend
 * requests. friendsTab opens the profile through ActivityProfile2Test.open, taps profile tab 0 and
 * returns the window's decor view, so both lists and their dialogs can be reached from one root.
 * show switches the inner tab: 0 for requests, 1 for friends. Tests cover each list's rows,
 * removing, accepting and rejecting, reloads after a tab switch, two answers given in quick order,
 * a request answered in another screen, and the empty and error views.
 */
package com.calnovex.ashpazbashy.fragments;

import static com.calnovex.ashpazbashy.TestSupport.serviceDown;
import static com.calnovex.ashpazbashy.TestSupport.until;
import static com.calnovex.ashpazbashy.TestSupport.useService;
import static com.calnovex.ashpazbashy.pages.ActivityProfile2Test.open;
import static com.calnovex.ashpazbashy.pages.ActivityProfile2Test.rows;
import static com.calnovex.ashpazbashy.pages.ActivityProfile2Test.tapTab;
import static com.calnovex.ashpazbashy.pages.ActivityProfile2Test.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calnovex.ashpazbashy.R;
import com.calnovex.ashpazbashy.pages.ActivityProfile2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class FriendsFragmentTest {

    /**
     * View ids of the two RecyclerViews, handed to rows together with the row count a test
     * expects.
     */
    private static final int FRIENDS = R.id.frag_friendship_recycle, REQUESTS = R.id.frag_friendship_recycle_request;

    /** The profile's friends tab for the user; it opens on the friends list. */
    private View friendsTab(String userId) {
        ActivityProfile2 activity = open(userId, false);
        tapTab(activity.findViewById(R.id.tabs_Profile), 0);
        View root = activity.getWindow().getDecorView();
        // The friends list is what is waited for, because it is the inner tab shown first.
        until(() -> root.findViewById(FRIENDS) != null);
        return root;
    }

    private void show(View root, int tab) {
        tapTab(root.findViewById(R.id.tabs_fragment), tab);
    }

    @Before
    public void setUp() {
        useService();
    }

    @Test
    public void friendsListShowsEachFriendWithHowLongAgo() {
        // User 1 has two friends, and each row's relative time text is compared literally.
        RecyclerView list = rows(friendsTab("1"), FRIENDS, 2);

        assertEquals("Reza Karimi", text(list.getChildAt(0), R.id.txt_fullname));
        assertEquals("3 ساعت قبل", text(list.getChildAt(0), R.id.txt_last_activity_time));
        assertEquals("Mina Rahimi", text(list.getChildAt(1), R.id.txt_fullname));
        assertEquals("2 روز قبل", text(list.getChildAt(1), R.id.txt_last_activity_time));
    }

    @Test
    public void removeAfterTheConfirmDropsTheFriend() {
        View root = friendsTab("1");
        RecyclerView list = rows(root, FRIENDS, 2);
        // Remove goes through a confirm dialog; accepting it drops the row from the same adapter
        // and closes the dialog.
        list.getChildAt(0).findViewById(R.id.btn_remove_item_friends).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.alert_txt_accept_remove).performClick();
        until(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(!dialog.isShowing());

        // Switching to requests and back builds a new RecyclerView, as assertNotSame checks, so
        // the one remaining friend comes from the service's answer and not from the old adapter.
        show(root, 0);
        rows(root, REQUESTS, 2);
        show(root, 1);
        RecyclerView reloaded = rows(root, FRIENDS, 1);
        assertNotSame(list, reloaded);
        assertEquals("Mina Rahimi", text(reloaded.getChildAt(0), R.id.txt_fullname));
    }

    @Test
    public void acceptMakesTheRequesterAFriend() {
        View root = friendsTab("1");
        show(root, 0);
        RecyclerView requests = rows(root, REQUESTS, 2);
        assertEquals("Ali Moradi", text(requests.getChildAt(0), R.id.txt_fullname_request));
        assertEquals("5 ساعت قبل", text(requests.getChildAt(0), R.id.txt_last_activity_time_request));
        // Accepting the first request drops it from the requests list, and the friends list then
        // holds three friends with the requester last.
        requests.getChildAt(0).findViewById(R.id.txt_accept_frind_request).performClick();
        until(() -> requests.getAdapter().getItemCount() == 1);

        show(root, 1);
        assertEquals("Ali Moradi", text(rows(root, FRIENDS, 3).getChildAt(2), R.id.txt_fullname));
    }

    @Test
    public void rejectDropsTheRequest() {
        View root = friendsTab("1");
        show(root, 0);
        RecyclerView requests = rows(root, REQUESTS, 2);
        // Rejecting the second request leaves the first; the reload after a tab switch shows that
        // the service kept only that one.
        requests.getChildAt(1).findViewById(R.id.txt_cancel_frind_request).performClick();
        until(() -> requests.getAdapter().getItemCount() == 1);

        show(root, 1);
        rows(root, FRIENDS, 2);
        show(root, 0);
        RecyclerView reloaded = rows(root, REQUESTS, 1);
        assertNotSame(requests, reloaded);
        assertEquals("Ali Moradi", text(reloaded.getChildAt(0), R.id.txt_fullname_request));
    }

    /** Waits, leaving the app's main looper (and so its answers) alone, until the service holds n requests for user 1. */
    private static void pendingAtService(int n) throws Exception {
        URL url = new URL(System.getProperty("chefservice.url") + "webservice.php?control=getfriendrequests&userid=1");
        // Polls on the test thread every 10 ms for up to 15 s; the deadline is checked after each
        // read, so at least one read always happens.
        for (long deadline = System.currentTimeMillis() + 15000; ; Thread.sleep(10)) {
            try (InputStream in = url.openStream()) {
                // Counts occurrences of "friendship_id" as parts minus one. The limit -1 keeps
                // trailing empty parts, so "xfriendship_id" splits into "x" and "" and gives 1,
                // where limit 0 would give 0.
                if (new String(in.readAllBytes(), StandardCharsets.UTF_8).split("friendship_id", -1).length - 1 == n) return;
            }
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out waiting");
        }
    }

    @Test
    public void answeringTheSecondRequestBeforeTheRowsMoveDropsItsOwnRow() throws Exception {
        // Both orders of answers: accept the first and reject the second, then reject the first
        // and accept the second.
        int[][] taps = {{R.id.txt_accept_frind_request, R.id.txt_cancel_frind_request},
                {R.id.txt_cancel_frind_request, R.id.txt_accept_frind_request}};
        for (int[] tap : taps) {
            useService();
            View root = friendsTab("1");
            show(root, 0);
            RecyclerView requests = rows(root, REQUESTS, 2);
            // The second row's view is held before the first tap, so the later tap hits that row
            // even if rows move.
            View second = requests.getChildAt(1);
            requests.getChildAt(0).findViewById(tap[0]).performClick();
            // Waits until the service has handled the first answer while the app has not yet
            // processed it, so row 0 is still in the adapter when the second row is tapped;
            // afterwards both rows must be gone.
            pendingAtService(1);
            second.findViewById(tap[1]).performClick();
            until(() -> requests.getAdapter().getItemCount() == 0);
        }
    }

    @Test
    public void acceptingARequestAnsweredElsewhereSaysSoAndKeepsTheRow() {
        // Two screens open for the same user: the fresh one accepts the first request, then the
        // stale one accepts that same request, which gives a failure toast while the stale list
        // keeps both rows.
        View stale = friendsTab("1");
        show(stale, 0);
        RecyclerView requests = rows(stale, REQUESTS, 2);
        View fresh = friendsTab("1");
        show(fresh, 0);
        rows(fresh, REQUESTS, 2).getChildAt(0).findViewById(R.id.txt_accept_frind_request).performClick();
        until(() -> ((RecyclerView) fresh.findViewById(REQUESTS)).getAdapter().getItemCount() == 1);

        requests.getChildAt(0).findViewById(R.id.txt_accept_frind_request).performClick();
        until(() -> "خطا در پذیرفتن".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, requests.getAdapter().getItemCount());
    }

    @Test
    public void emptyAnswersShowTheEmptyViews() {
        // User 5 has neither friends nor requests, so each list's empty view shows and the list
        // itself is hidden.
        View root = friendsTab("5");
        until(() -> root.findViewById(R.id.rel_emptyView_friendship).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, root.findViewById(FRIENDS).getVisibility());

        show(root, 0);
        until(() -> root.findViewById(R.id.rel_emptyView_friendship_request).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, root.findViewById(REQUESTS).getVisibility());
    }

    @Test
    public void networkFailureShowsTheErrorText() {
        // With the service down, each list shows its error text and its uber_ view is hidden.
        serviceDown();
        View root = friendsTab("1");
        until(() -> root.findViewById(R.id.txt_error_rec_friendship).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, root.findViewById(R.id.uber_friendship).getVisibility());

        show(root, 0);
        until(() -> root.findViewById(R.id.txt_error_rec_friendship_request).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, root.findViewById(R.id.uber_friendship_request).getVisibility());
    }
}
