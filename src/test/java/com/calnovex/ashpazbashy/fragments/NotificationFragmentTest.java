/*
 * Checks the notifications tab of ActivityProfile2, which splits notifications into unread and
 * read lists. notificationsTab opens the profile through ActivityProfile2Test.open with true,
 * lands on this tab's unread list, and returns the window's decor view. show switches the inner
 * tab: 0 for read, 1 for unread. Tests cover marking as read, marking one notification twice,
 * deleting a read one, and the empty and error views.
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
import com.calnovex.ashpazbashy.api.ChefApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class NotificationFragmentTest {

    /**
     * View ids of the read and unread RecyclerViews, handed to rows with the expected row count.
     */
    private static final int READ = R.id.frag_notify_recycle, UNREAD = R.id.frag_unnotifi_recycle;

    /** The profile's notifications tab for the user; it opens on the unread ones. */
    private View notificationsTab(String userId) {
        // Unlike the friends tab, no profile tab is tapped here; the wait is for the unread list's
        // view.
        View root = open(userId, true).getWindow().getDecorView();
        until(() -> root.findViewById(UNREAD) != null);
        return root;
    }

    private void show(View root, int tab) {
        tapTab(root.findViewById(R.id.tabs_fragment_notify), tab);
    }

    @Before
    public void setUp() {
        useService();
    }

    @Test
    public void markAsReadMovesTheNotificationToTheReadOnes() {
        View root = notificationsTab("1");
        RecyclerView unread = rows(root, UNREAD, 3);
        assertEquals("1", text(unread.getChildAt(0), R.id.txt_id_notification));
        // Marking the first unread notification, id 1, drops the unread list from three rows to
        // two; the read list then holds three rows with it first.
        unread.getChildAt(0).findViewById(R.id.txt_check_read).performClick();
        until(() -> unread.getAdapter().getItemCount() == 2);

        show(root, 0);
        RecyclerView read = rows(root, READ, 3);
        assertEquals("Reza Karimi replied to your update", text(read.getChildAt(0), R.id.txt_content_notification));
    }

    @Test
    public void markingTheSameNotificationTwiceDropsOnlyItsRow() {
        View root = notificationsTab("1");
        RecyclerView unread = rows(root, UNREAD, 3);
        // Counts finished mark requests; it is registered before the clicks so that neither answer
        // is missed.
        AtomicInteger answered = new AtomicInteger();
        ChefApplication.getInstance().getRequestQueue().addRequestFinishedListener(r -> {
            if (r.getUrl().contains("marknotification")) answered.incrementAndGet();
        });
        View check = unread.getChildAt(0).findViewById(R.id.txt_check_read);
        // Both clicks hit the same row before any answer; after both answers exactly one row is
        // gone, so the second answer must not remove a neighbour.
        check.performClick();
        check.performClick();
        until(() -> answered.get() == 2);
        assertEquals(2, unread.getAdapter().getItemCount());
    }

    @Test
    public void deleteAfterTheConfirmDropsTheReadNotification() {
        View root = notificationsTab("1");
        show(root, 0);
        RecyclerView read = rows(root, READ, 2);
        assertEquals("Mina Rahimi liked your update", text(read.getChildAt(0), R.id.txt_content_notification));
        // Deleting goes through a confirm dialog; accepting it drops the row from the same adapter
        // and closes the dialog.
        read.getChildAt(0).findViewById(R.id.txt_remove_item_notify).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.alert_txt_accept_remove).performClick();
        until(() -> read.getAdapter().getItemCount() == 1);
        assertTrue(!dialog.isShowing());

        show(root, 1);
        rows(root, UNREAD, 3);
        show(root, 0);
        RecyclerView reloaded = rows(root, READ, 1);
        // The reload after a tab switch is a new RecyclerView, so the single remaining
        // notification, id 4, comes from the service.
        assertNotSame(read, reloaded);
        assertEquals("4", text(reloaded.getChildAt(0), R.id.txt_id_notification));
    }

    @Test
    public void emptyAnswersShowTheEmptyViews() {
        // User 3 has no notifications, so both lists show their empty views and hide themselves.
        View root = notificationsTab("3");
        until(() -> root.findViewById(R.id.rel_emptyView_unnotify).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, root.findViewById(UNREAD).getVisibility());

        show(root, 0);
        until(() -> root.findViewById(R.id.rel_emptyView_notify).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, root.findViewById(READ).getVisibility());
    }

    @Test
    public void networkFailureShowsTheErrorText() {
        // With the service down, each list shows its error text and its uber_ view is hidden.
        serviceDown();
        View root = notificationsTab("1");
        until(() -> root.findViewById(R.id.txt_error_rec_unnotifi).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, root.findViewById(R.id.uber_unnotifi).getVisibility());

        show(root, 0);
        until(() -> root.findViewById(R.id.txt_error_rec_notification).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, root.findViewById(R.id.uber_notification).getVisibility());
    }
}
