/*
 * Checks the comment tab of the recipe screen DescActivity: sending a comment, replying to one,
 * the toast for each kind of refusal, and the error view after a failed load. setUp opens one
 * recipe through ListsActivityTest.openRecipe and waits for the comment grid to fill. send opens a
 * new comment dialog from the send button, a grid item click opens one for a reply, and
 * fillAndSend completes either. stored reads the comments the service now holds for recipe 101, so
 * a sent comment is checked where it was stored.
 */
package com.calnovex.ashpazbashy.fragments;

import static com.calnovex.ashpazbashy.TestSupport.idle;
import static com.calnovex.ashpazbashy.TestSupport.serviceDown;
import static com.calnovex.ashpazbashy.TestSupport.until;
import static com.calnovex.ashpazbashy.TestSupport.useService;
import static com.calnovex.ashpazbashy.pages.ListsActivityTest.openRecipe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.calnovex.ashpazbashy.R;
import com.calnovex.ashpazbashy.pages.DescActivity;

import java.io.InputStream;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommentsFragmentTest {

    /**
     * Toast texts compared literally: OK after a comment or reply is accepted, FAILED after a
     * refused or failed send.
     */
    private static final String OK = "دیدگاه شما پس از بررسی مدیر نمایش داده خواهد شد. با تشکر از پیام شما";
    private static final String FAILED = "خطا در ارسال دیدگاه. دلیل نامشخص. لطفا دوباره تلاش نمایید.";

    private DescActivity activity;
    private GridView comments;

    @Before
    public void setUp() {
        useService();
        activity = openRecipe("Saffron rice");
        comments = (GridView) activity.findViewById(R.id.listViewComments);
        // Waits for rows so that item clicks on grid children have targets.
        until(() -> comments.getChildCount() > 0);
    }

    /** Fills the name, email and text fields of the open comment dialog and presses its send. */
    private void fillAndSend(String... values) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The fields sit in the first child of the AlertDialog's custom panel, as EditTexts in the
        // order name, email, text; values needs at least three entries.
        ViewGroup fields = (ViewGroup) ((ViewGroup) dialog.findViewById(android.support.v7.appcompat.R.id.custom)).getChildAt(0);
        for (int i = 0; i < 3; i++) {
            ((EditText) fields.getChildAt(i)).setText(values[i]);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(); // the dialog hands the press on through its handler
    }

    private void send(String... values) {
        activity.findViewById(R.id.button_send).performClick();
        fillAndSend(values);
    }

    /** The recipe's comments as the service now holds them. */
    private static JSONArray stored() throws Exception {
        try (InputStream in = new URL(System.getProperty("chefservice.url") + "webservice.php?control=comments&idp=101").openStream()) {
            // Answers the "comments" array of the JSON object; each entry can hold its own
            // "comment_reply" array.
            return new JSONObject(new String(in.readAllBytes(), "UTF-8")).getJSONArray("comments");
        }
    }

    @Test
    public void sendButtonSendsACommentAndACommentTapAReplyToIt() throws Exception {
        send("Neda Hosseini", "neda@example.com", "Very tasty, thank you");
        until(() -> ShadowToast.showedToast(OK));
        // The new comment is stored third, after the two already there.
        assertEquals("Very tasty, thank you", stored().getJSONObject(2).getString("comment_content"));

        // Clears earlier toasts; otherwise the next wait for OK would pass on the first send's
        // toast.
        ShadowToast.reset();
        // Clicking position 1 replies to the second comment; the reply lands at index 1 of that
        // comment's reply array, after the one reply already there.
        comments.performItemClick(comments.getChildAt(1), 1, 0);
        fillAndSend("Neda Hosseini", "neda@example.com", "Thanks, that helps");
        until(() -> ShadowToast.showedToast(OK));
        JSONArray replies = stored().getJSONObject(1).getJSONArray("comment_reply");
        assertEquals("Thanks, that helps", replies.getJSONObject(1).getString("comment_content"));
    }

    @Test
    public void eachRefusalOfTheServiceGivesItsMessage() {
        send("Neda Hosseini", "neda-at-example", "Hello");
        // An email without @ gives two messages: the first must already be shown when send
        // returns, and the second only arrives after waiting.
        assertTrue(ShadowToast.showedToast("لطفا ایمیل را به درستی وارد نمایید"));
        until(() -> ShadowToast.showedToast("ایمیل را به درستی وارد نمایید"));

        // Each following send changes one field: a name with a digit, then a text that is only
        // markup.
        send("Neda 2", "neda@example.com", "Hello");
        until(() -> ShadowToast.showedToast("نام نمی تواند شامل اعداد باشد"));

        send("Neda Hosseini", "neda@example.com", "<b></b>");
        until(() -> ShadowToast.showedToast("محتوا را به درستی وارد نمایید"));

        // The same comment again is refused as a duplicate: the service's other answer.
        send("Ali Moradi", "ali@example.com", "My family loved it.");
        until(() -> ShadowToast.showedToast(FAILED));
    }

    @Test
    public void emptyTextSendsNothingAndANetworkFailureGivesItsMessage() {
        send("Neda Hosseini", "neda@example.com", "   ");
        assertEquals("متن دیدگاه را پر نمایید.", ShadowToast.getTextOfLatestToast());
        // Whitespace-only text gives its toast without a progress dialog, so nothing was sent.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);

        serviceDown();
        send("Neda Hosseini", "neda@example.com", "Hello");
        until(() -> ShadowToast.showedToast(FAILED));
        // After the failed request, the latest dialog must be closed again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aFailedLoadSaysSoAndSendStillOpensTheDialog() {
        serviceDown();
        // A second activity built from the same intent loads while the service is down; its
        // CommentsFragment is picked from the fragment manager's list, and the last match wins.
        DescActivity again = Robolectric.buildActivity(DescActivity.class, activity.getIntent()).setup().get();
        CommentsFragment found = null;
        for (Fragment fragment : again.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CommentsFragment) found = (CommentsFragment) fragment;
        }
        final CommentsFragment tab = found;
        // The fragment's own fields are read directly: the error text shows its message, the
        // progress bar is gone, and send still opens a comment dialog.
        until(() -> tab.errorText.getVisibility() == View.VISIBLE);
        assertEquals("خطا در برقراری ارتباط با شبکه", tab.errorText.getText().toString());
        assertEquals(View.GONE, tab.progressBar.getVisibility());

        tab.sendButton.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }
}
