/*
 * Robolectric tests for AddCommentActivity, reached as a user reaches it.
 * DescNewsActivityTest.openPost opens an item, its send button starts the comments screen, and the
 * started intent is used to build that screen. Comments are written in a dialog whose three
 * EditTexts take name, email and text: send fills them, presses the positive button and idles the
 * looper, and answered waits for a given toast. The tests cover a comment and a reply reappearing
 * on reload, email checks, blank text, the service's other answers, and network failures while
 * sending and while loading.
 */
package com.calnovex.ashpazbashy.pages;

import static com.calnovex.ashpazbashy.TestSupport.idle;
import static com.calnovex.ashpazbashy.TestSupport.serviceDown;
import static com.calnovex.ashpazbashy.TestSupport.until;
import static com.calnovex.ashpazbashy.TestSupport.useService;
import static com.calnovex.ashpazbashy.pages.DescNewsActivityTest.openPost;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnovex.ashpazbashy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddCommentActivityTest {

    @Before
    public void setUp() {
        useService();
    }

    /** The comments of a post, opened by its send button. */
    private static AddCommentActivity openComments(String form, int row) {
        // form and row choose which list and which item openPost opens.
        DescNewsActivity post = openPost(form, row);
        post.sendButton.performClick();
        AddCommentActivity comments = Robolectric.buildActivity(AddCommentActivity.class,
                shadowOf(post).getNextStartedActivity()).setup().get();
        // The tests read the adapter only after the comments field has been set.
        until(() -> comments.comments != null);
        return comments;
    }

    private static View row(AddCommentActivity comments, int position) {
        GridView grid = (GridView) comments.findViewById(R.id.listViewComments);
        // A fresh view is taken from the adapter with a null convertView, so a row can be read
        // even when the grid has not laid it out.
        return grid.getAdapter().getView(position, null, grid);
    }

    /** Fills the shown dialog's name, email and text fields and presses its send button. */
    private static void send(String name, String email, String text) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The fields are the first child of the dialog's custom container, in the order name,
        // email, text. Reordering them in the dialog layout breaks the child indexes used below.
        ViewGroup fields = (ViewGroup) ((ViewGroup) dialog.findViewById(android.support.v7.appcompat.R.id.custom)).getChildAt(0);
        ((EditText) fields.getChildAt(0)).setText(name);
        ((EditText) fields.getChildAt(1)).setText(email);
        ((EditText) fields.getChildAt(2)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after the click lets the work the click posts run before the caller checks for
        // toasts.
        idle();
    }

    private static void answered(String message) {
        // showedToast matches any toast shown since the last reset, not only the latest one.
        // Repeated messages therefore need a ShadowToast.reset() between them.
        until(() -> ShadowToast.showedToast(message));
    }

    private static final String OK = "دیدگاه شما پس از بررسی مدیر نمایش داده خواهد شد. با تشکر از پیام شما";
    private static final String FAILED = "خطا در ارسال دیدگاه. دلیل نامشخص. لطفا دوباره تلاش نمایید.";

    @Test
    public void commentAndReplyAreSentAndShownWithTheirReplies() {
        AddCommentActivity comments = openComments("post", 0);
        assertEquals(1, comments.commentAdapter.getCount());
        View first = row(comments, 0);
        assertEquals("Reza Karimi", ((TextView) first.findViewById(R.id.txtAuthorComment)).getText().toString());
        assertEquals("I will be there.", ((TextView) first.findViewById(R.id.txtContentComment)).getText().toString());

        comments.findViewById(R.id.button_send).performClick();
        send("Neda", "neda@example.com", "Which day does it open?");
        answered(OK);
        // Without this reset, the next answered(OK) would already pass on the toast from the first
        // comment.
        ShadowToast.reset();
        ((GridView) comments.findViewById(R.id.listViewComments)).performItemClick(first, 0, 0);
        send("Mina", "mina@example.com", "See you there");
        answered(OK);

        // Reopening loads everything again, so the new comment and the reply must have been
        // stored. The count goes from 1 to 2, and the first comment's relReply now holds the
        // reply's author and text as two children.
        AddCommentActivity again = openComments("post", 0);
        assertEquals(2, again.commentAdapter.getCount());
        assertEquals("Which day does it open?",
                ((TextView) row(again, 1).findViewById(R.id.txtContentComment)).getText().toString());
        LinearLayout replies = (LinearLayout) row(again, 0).findViewById(R.id.relReply);
        assertEquals(2, replies.getChildCount());
        assertEquals("Mina", ((TextView) replies.getChildAt(0)).getText().toString());
        assertEquals("See you there", ((TextView) replies.getChildAt(1)).getText().toString());
    }

    @Test
    public void wrongEmailIsFlaggedHereAndByTheService() {
        AddCommentActivity comments = openComments("video", 0);
        comments.findViewById(R.id.button_send).performClick();
        send("Neda", "neda-at-example", "Nice");

        // The local check shows its own toast at once. The test then also waits for a second,
        // different email message.
        assertTrue(ShadowToast.showedToast("لطفا ایمیل را به درستی وارد نمایید"));
        answered("ایمیل را به درستی وارد نمایید");
    }

    @Test
    public void emptyTextIsNotSent() {
        AddCommentActivity comments = openComments("video", 0);
        comments.findViewById(R.id.button_send).performClick();
        send("Neda", "neda@example.com", "   ");

        assertEquals("متن دیدگاه را پر نمایید.", ShadowToast.getTextOfLatestToast());
        // No progress dialog was ever created, so whitespace-only text stops the send before any
        // request starts.
        assertEquals(null, comments.progressDialog);
    }

    @Test
    public void eachOtherAnswerGivesItsMessage() {
        AddCommentActivity comments = openComments("video", 0);
        comments.findViewById(R.id.button_send).performClick();
        send("Neda 2", "neda@example.com", "Nice");
        // After the service's answer the progress dialog must already be dismissed.
        answered("نام نمی تواند شامل اعداد باشد");
        assertFalse(comments.progressDialog.isShowing());

        // submitComment is called directly with a hand-built query string. Empty content for idp
        // 301 draws the content message, and the same query with content for idp 999 draws the
        // generic failure.
        comments.submitComment("insertcomment", "&name=Neda&email=neda%40example.com&content=&parent=0&idp=301");
        answered("محتوا را به درستی وارد نمایید");

        comments.submitComment("insertcomment", "&name=Neda&email=neda%40example.com&content=Nice&parent=0&idp=999");
        answered(FAILED);

        ShadowToast.reset();
        // The reset and serviceDown() come first, so the FAILED toast awaited next comes from the
        // network failure and not from the earlier idp 999 answer.
        serviceDown();
        comments.findViewById(R.id.button_send).performClick();
        send("Neda", "neda@example.com", "Nice");
        answered(FAILED);
        assertFalse(comments.progressDialog.isShowing());
    }

    @Test
    public void aFailedLoadSaysSo() {
        DescNewsActivity post = openPost("video", 0);
        post.sendButton.performClick();
        // serviceDown() runs after the post is open but before the comments screen is built, so
        // only the comment load fails.
        serviceDown();
        AddCommentActivity comments = Robolectric.buildActivity(AddCommentActivity.class,
                shadowOf(post).getNextStartedActivity()).setup().get();
        TextView error = (TextView) comments.findViewById(R.id.txtError);
        until(() -> error.getVisibility() == View.VISIBLE);

        assertEquals("خطا در برقراری ارتباط با شبکه", error.getText().toString());
        // Once the error text shows, the progress bar must be GONE.
        assertEquals(View.GONE, comments.findViewById(R.id.progressBar).getVisibility());
    }
}
