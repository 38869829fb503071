/*
 * Robolectric tests for CommentActivity, opened with an "activity_id" extra while a login for user
 * "1" is saved in the "Login" preferences. Rows are read from the coment_recycle RecyclerView
 * after waiting for them to be laid out. The tests cover listing replies, sending one through the
 * floating button's dialog, deleting one's own reply after a confirmation, and the error text when
 * the service is down. Ids "1", "2" and "4" give, in turn, others' replies, a single own reply,
 * and an empty list.
 */
package com.calnovex.ashpazbashy.pages;

import static com.calnovex.ashpazbashy.TestSupport.serviceDown;
import static com.calnovex.ashpazbashy.TestSupport.until;
import static com.calnovex.ashpazbashy.TestSupport.useService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calnovex.ashpazbashy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** An activity's replies (CommentActivity with CommentAdapter), opened as the activity lists open it. */
@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {

    private CommentActivity activity;

    @Before
    public void setUp() {
        useService();
        // The saved login supplies the author name expected on a newly sent reply ("Sara Ahmadi").
        // It also matches the rows that are expected to show the delete icon.
        RuntimeEnvironment.getApplication().getSharedPreferences("Login", Context.MODE_PRIVATE).edit()
                .putInt("islogin", 1).putString("userid", "1").putString("username", "sara")
                .putString("password", "sara123").putString("namefamily", "Sara Ahmadi").commit();
    }

    private void open(String activityId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class);
        intent.putExtra("activity_id", activityId);
        // Each call replaces the activity field, so after a reopen the helpers read the new
        // screen.
        activity = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
    }

    private RecyclerView list() {
        return (RecyclerView) activity.findViewById(R.id.coment_recycle);
    }

    private View row(int i) {
        // Waits for at least i + 1 laid-out rows; for example, row(1) needs two children.
        until(() -> list().getChildCount() > i);
        return list().getChildAt(i);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void repliesShowWithTheirAgeAndOnlyOthersHaveNoDeleteIcon() {
        open("1");
        View first = row(0);
        assertEquals("Reza Karimi", text(first, R.id.txt_header_name));
        assertEquals("Looks delicious!", text(first, R.id.txt_coment_content));
        assertEquals("50 دفیفه قبل", text(row(1), R.id.txt_date_record));
        // This reply is by another member, so its delete icon is GONE. The user's own reply in
        // ownReplyIsDeletedAfterConfirm shows the icon.
        assertEquals(View.GONE, first.findViewById(R.id.txt_remove_coment_icon).getVisibility());
    }

    @Test
    public void sentReplyReloadsTheList() {
        open("4");
        until(() -> activity.findViewById(R.id.rel_emptyView_comment).getVisibility() == View.VISIBLE);
        // The empty view appears while an adapter exists and reports zero items, not while the
        // adapter is missing.
        assertEquals(0, list().getAdapter().getItemCount());
        activity.findViewById(R.id.fab_comment).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edt_add_coment)).setText("Thanks, I will try it");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_add_coment_send).performClick();
        // The success toast marks the end of the send. Only after it are rows read, and the new
        // reply is expected as the first row.
        until(() -> "نظر با موفقیت ثبت شد".equals(ShadowToast.getTextOfLatestToast()));

        View first = row(0);
        assertEquals("Thanks, I will try it", text(first, R.id.txt_coment_content));
        assertEquals("Sara Ahmadi", text(first, R.id.txt_header_name));
        assertEquals(View.VISIBLE, first.findViewById(R.id.txt_remove_coment_icon).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rel_emptyView_comment).getVisibility());
        // After a successful send the add dialog must be closed.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void ownReplyIsDeletedAfterConfirm() {
        open("2");
        View own = row(0);
        assertEquals("There is one in the recipes section @reza", text(own, R.id.txt_coment_content));
        assertEquals(View.VISIBLE, own.findViewById(R.id.txt_remove_coment_icon).getVisibility());

        own.findViewById(R.id.txt_remove_coment_icon).performClick();
        // The icon click only opens a confirmation dialog; its accept button performs the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_txt_accept_remove).performClick();
        until(() -> "حذف انجام شد".equals(ShadowToast.getTextOfLatestToast()));

        until(() -> list().getAdapter().getItemCount() == 0);
        // Reopening shows whether the delete reached the stored data and not only the adapter.
        open("2");
        until(() -> activity.findViewById(R.id.rel_emptyView_comment).getVisibility() == View.VISIBLE);
    }

    @Test
    public void failureShowsTheErrorText() {
        serviceDown();
        open("1");
        // With serviceDown() in effect, the load error text must become VISIBLE.
        until(() -> activity.findViewById(R.id.txt_error_rec_coment).getVisibility() == View.VISIBLE);
    }
}
