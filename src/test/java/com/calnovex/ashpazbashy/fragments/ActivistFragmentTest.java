/*
 * Checks, under Robolectric, the four lists in the activity tab of ActivityProfile2. It covers the
 * rows each list shows, the heart that marks or unmarks an update as a favourite, the comments
 * link, posting and deleting an update, and the empty and error views. open builds the activity,
 * picks profile tab 2 and then an inner tab. tab, list and row then wait for and return whatever
 * RecyclerView currently sits under the fragment's frame container. Where it can, each effect is
 * checked twice: on screen, and by asking the service directly through service.
 */
package com.calnovex.ashpazbashy.fragments;

import static com.calnovex.ashpazbashy.TestSupport.serviceDown;
import static com.calnovex.ashpazbashy.TestSupport.until;
import static com.calnovex.ashpazbashy.TestSupport.useService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calnovex.ashpazbashy.R;
import com.calnovex.ashpazbashy.api.ChefApplication;
import com.calnovex.ashpazbashy.pages.ActivityProfile2;
import com.calnovex.ashpazbashy.pages.CommentActivity;
import com.calnovex.ashpazbashy.utils.CustomTabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;

/** The activity tab of ActivityProfile2 (ActivistFragment) and its four lists. */
@RunWith(RobolectricTestRunner.class)
public class ActivistFragmentTest {

    /**
     * Indexes into the fragment's own tab layout, passed to getTabAt by tab, in the order the tabs
     * stand.
     */
    private static final int FRIENDS = 0, FAVOURITES = 1, MENTIONS = 2, PERSONAL = 3;
    /**
     * Text colour of a marked heart; an unmarked heart is compared against Color.WHITE instead.
     */
    private static final int RED = Color.parseColor("#fb3958");
    /**
     * Replaced by each open call; every other helper reads views through it, so they only work
     * after open.
     */
    private ActivityProfile2 activity;

    @Before
    public void setUp() {
        useService();
        // Runs after useService, so every test starts logged in as user 1 unless it calls login
        // again before open.
        login("1", "sara", "Sara Ahmadi");
    }

    private static void login(String id, String username, String namefamily) {
        // commit writes the preferences synchronously, so the values are in place before the
        // activity is built; the password is the username with "123" appended, so username u gives
        // u123.
        RuntimeEnvironment.getApplication().getSharedPreferences("Login", Context.MODE_PRIVATE).edit()
                .putInt("islogin", 1).putString("userid", id).putString("username", username)
                .putString("password", username + "123").putString("namefamily", namefamily).commit();
    }

    /** Starts ActivityProfile2 and picks its activity tab, then the given list's tab. */
    private void open(int tab) {
        // setup drives the new activity through create, start and resume, so its views exist
        // before a tab is picked; tab 2 of tabs_Profile holds the activity fragment.
        activity = Robolectric.buildActivity(ActivityProfile2.class).setup().get();
        ((CustomTabLayout) activity.findViewById(R.id.tabs_Profile)).getTabAt(2).select();
        // The fragment's tab layout exists only once the fragment is shown, so selecting an inner
        // tab before this wait would hit a null view.
        until(() -> activity.findViewById(R.id.tabs_fragment_activist) != null);
        tab(tab);
    }

    /**
     * Each selection is followed by a wait, because list() stays null until a RecyclerView appears
     * under the container.
     */
    private void tab(int tab) {
        ((CustomTabLayout) activity.findViewById(R.id.tabs_fragment_activist)).getTabAt(tab).select();
        until(() -> list() != null);
    }

    private RecyclerView list() {
        // Searched anew on every call rather than kept, so after a tab change it answers the list
        // shown then.
        return find(activity.findViewById(R.id.frame_container_activist_fragment));
    }

    private static RecyclerView find(View v) {
        // Depth-first: answers v itself if it is a RecyclerView, otherwise the first match among
        // its children in order. A null or childless view gives null, since instanceof is false
        // for null.
        if (v instanceof RecyclerView) return (RecyclerView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView r = find(((ViewGroup) v).getChildAt(i));
            if (r != null) return r;
        }
        return null;
    }

    /** Waits for the list's rows and answers row i. */
    private View row(int i) {
        // Counts the list's attached child views, so row(1) waits until at least two rows are laid
        // out.
        until(() -> list().getChildCount() > i);
        return list().getChildAt(i);
    }

    private static String text(View row, int id) {
        // Throws if the id is missing or is not a TextView, which fails the test at that point.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The service's answer to a control word, read directly to see what a request changed. */
    private static String service(String query) {
        // The query is appended unencoded, so it can carry more parameters:
        // "getfavoriteactivity&userid=1" asks for user 1's favourites. The whole body is read and
        // decoded as UTF-8.
        try (InputStream in = new URL(System.getProperty("chefservice.url") + "webservice.php?control=" + query).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Any network or read failure becomes an AssertionError, so the test fails here and
            // callers need no throws clause.
            throw new AssertionError(e);
        }
    }

    private static boolean favourite(String activityId) {
        // Matches the quoted pair in the answer's text: for "7" it looks for "activity_id":"7",
        // and the closing quote keeps it from matching "17".
        return service("getfavoriteactivity&userid=1").contains("\"activity_id\":\"" + activityId + "\"");
    }

    private void tapHeart(View row) {
        row.findViewById(R.id.btn_heart_personal).performClick();
    }

    /** Taps the row's heart and waits until the app has handled the service's answer. */
    private void tapHeartAndWait(View row) {
        AtomicBoolean answered = new AtomicBoolean();
        // Registered before the tap, so the finished request cannot pass unseen. Any request whose
        // URL contains "favorite&" counts, and the listener stays on the queue afterwards.
        ChefApplication.getInstance().getRequestQueue().addRequestFinishedListener(r -> {
            if (r.getUrl().contains("favorite&")) answered.set(true);
        });
        tapHeart(row);
        until(answered::get);
    }

    private static int heart(View row) {
        return ((TextView) row.findViewById(R.id.btn_heart_personal)).getCurrentTextColor();
    }

    /** Binds the shown row's holder to the item at position i, as the list does when it reuses the row. */
    @SuppressWarnings("unchecked")
    private void bind(View row, int i) {
        // Calls the adapter directly on the shown row's holder, so the row takes another item's
        // data without a layout pass; the raw adapter type is why the unchecked warning is
        // suppressed.
        list().getAdapter().onBindViewHolder(list().getChildViewHolder(row), i);
    }

    @Test
    public void friendsListShowsFriendsUpdatesAndTheHeartMarks() {
        open(FRIENDS);
        View first = row(0);
        assertEquals("Mina Rahimi posted an update", text(first, R.id.txt_header));
        assertEquals("@reza your cake looked great", text(first, R.id.txt_body));
        assertEquals("Does anyone have a good noodle soup recipe? @sara", text(row(1), R.id.txt_body));

        // The colour is checked at once, before any answer, so the tap itself changes the heart;
        // the service is then polled until update 7 is stored.
        tapHeart(first);
        assertEquals(RED, ((TextView) first.findViewById(R.id.btn_heart_personal)).getCurrentTextColor());
        until(() -> favourite("7"));

        // shown again after another tab: the same four updates, once each
        tab(PERSONAL);
        tab(FRIENDS);
        // Waits for at least four items and then demands exactly four, so a reload that added the
        // updates again on top of the old ones fails here.
        until(() -> list().getAdapter() != null && list().getAdapter().getItemCount() >= 4);
        assertEquals(4, list().getAdapter().getItemCount());
    }

    @Test
    public void favouritesListShowsTheMarkedAndTheHeartUnmarks() {
        open(FAVOURITES);
        View first = row(0);
        assertEquals("Does anyone have a good noodle soup recipe? @sara", text(first, R.id.txt_body));
        assertEquals("Trying the eggplant stew tonight. @sara @reza", text(row(1), R.id.txt_body));
        assertEquals(RED, ((TextView) first.findViewById(R.id.btn_heart_personal)).getCurrentTextColor());

        tapHeart(first);
        // Unmarking turns the heart white at once; the service then drops update 2, while update 3
        // in the second row stays a favourite.
        assertEquals(Color.WHITE, ((TextView) first.findViewById(R.id.btn_heart_personal)).getCurrentTextColor());
        until(() -> !favourite("2"));
        assertTrue(favourite("3"));
    }

    @Test
    public void mentionsListShowsTheMentioningAndTheHeartUnmarks() {
        open(MENTIONS);
        View first = row(0);
        assertEquals("Reza Karimi posted an update", text(first, R.id.txt_header));
        assertEquals("Trying the eggplant stew tonight. @sara @reza", text(row(1), R.id.txt_body));

        // The second row is update 3, already a favourite, so its tap unmarks it while update 2
        // stays marked.
        tapHeart(row(1));
        until(() -> !favourite("3"));
        assertTrue(favourite("2"));
    }

    @Test
    public void personalListShowsOwnUpdatesTheHeartMarksAndTheCommentsLinkOpensThem() {
        open(PERSONAL);
        View first = row(0);
        assertEquals("Sara Ahmadi posted an update", text(first, R.id.txt_header));
        assertEquals("Just made saffron rice for the whole family!", text(first, R.id.txt_body));
        assertEquals("2", text(first, R.id.txt_count_personal));
        assertEquals("Tip: soak the rice for an hour before cooking.", text(row(1), R.id.txt_body));

        tapHeart(first);
        until(() -> favourite("1"));

        // Robolectric records the intent instead of starting the activity, and
        // getNextStartedActivity hands it back with the update's id as the extra.
        first.findViewById(R.id.txt_commentView).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1", started.getStringExtra("activity_id"));
    }

    @Test
    public void aReusedRowShowsTheHeartOfItsNewItem() {
        open(FRIENDS); // row 1 (update 2) is a favourite, row 0 (update 7) is not
        // Rebinding row 1's red holder to position 0, update 7, must turn the heart white; a bind
        // that only ever set red would leave it red.
        bind(row(1), 0);
        assertEquals(Color.WHITE, heart(row(1)));

        tab(FAVOURITES); // all favourites, until row 0 is unmarked
        // After row 0's item is unmarked, binding row 1's still-red holder to position 0 must
        // follow that item's new state and show white.
        tapHeartAndWait(row(0));
        bind(row(1), 0);
        assertEquals(Color.WHITE, heart(row(1)));

        tab(PERSONAL); // none a favourite, until row 0 is marked
        // After row 0 is marked red, binding that same holder to position 1, which is not a
        // favourite, must show white again.
        tapHeartAndWait(row(0));
        bind(row(0), 1);
        assertEquals(Color.WHITE, heart(row(0)));
    }

    @Test
    public void anUnmarkedHeartStaysWhiteWhenItsRowIsBoundAgain() {
        open(MENTIONS);
        // Unmarks row 0 and binds it to its own position again; the heart stays white only if the
        // tap changed the item's stored state, not just the view.
        tapHeartAndWait(row(0));
        bind(row(0), 0);
        assertEquals(Color.WHITE, heart(row(0)));
    }

    private EditText openUpdateDialog() {
        // The floating button opens the update dialog, and its text field is looked up in the
        // latest dialog Robolectric saw shown.
        activity.findViewById(R.id.fragment_act_fab).performClick();
        return (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edt_watsup);
    }

    @Test
    public void postedUpdateHeadsThePersonalList() {
        open(PERSONAL);
        // Waits until the personal list has loaded two rows, so the post lands on a loaded list
        // rather than one still arriving.
        row(1);
        EditText message = openUpdateDialog();
        message.setText("Cooked lentil soup today");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_watsup_send).performClick();
        // The toast text is compared literally; waiting for it means the service's answer has been
        // handled.
        until(() -> "ارسال شد".equals(ShadowToast.getTextOfLatestToast()));

        // After a successful post the dialog is closed, the new update heads the list, and the
        // service's personal list holds it.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        View first = row(0);
        assertEquals("Cooked lentil soup today", text(first, R.id.txt_body));
        assertTrue(text(first, R.id.txt_header).startsWith("Sara Ahmadi"));
        assertTrue(service("getpersonalactivity&userid=1").contains("Cooked lentil soup today"));
    }

    private void post(String text) {
        openUpdateDialog().setText(text);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_watsup_send).performClick();
        until(() -> "ارسال شد".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void updatePostedOverAnEmptyListShowsInIt() {
        // User 5 gets empty answers, as emptyAnswersShowTheEmptyViews shows, so the personal list
        // starts empty.
        login("5", "neda", "Neda Hosseini");
        open(PERSONAL);
        until(() -> activity.findViewById(R.id.rel_emptyView).getVisibility() == View.VISIBLE);
        post("First update");

        // The first post must hide the empty view and show the list with the new row.
        assertEquals(View.GONE, activity.findViewById(R.id.rel_emptyView).getVisibility());
        assertEquals("First update", text(row(0), R.id.txt_body));
    }

    @Test
    public void updatePostedAfterAFailedLoadShowsInTheList() {
        // The first load fails; the service is back before posting, so the post lands while the
        // list shows only its error text.
        serviceDown();
        open(PERSONAL);
        until(() -> activity.findViewById(R.id.txt_error_rec_act_ps).getVisibility() == View.VISIBLE);
        useService();
        post("Cooked lentil soup today");

        assertEquals("Cooked lentil soup today", text(row(0), R.id.txt_body));
    }

    @Test
    public void emptyUpdateGivesItsMessage() {
        open(PERSONAL);
        openUpdateDialog();
        // With the field left empty, send gives a message toast and leaves the dialog open.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_watsup_send).performClick();

        assertEquals("پیغام شما خالی می باشد", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void deleteAfterConfirmRemovesTheUpdate() {
        open(PERSONAL);
        row(0).findViewById(R.id.btn_remove_item_personal).performClick();
        // Removal goes through a confirm dialog, and only accepting it sends the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_txt_accept_remove).performClick();
        until(() -> "حذف انجام شد".equals(ShadowToast.getTextOfLatestToast()));

        // The second update moves up to row 0, and the service's personal list no longer holds the
        // removed one.
        assertEquals("Tip: soak the rice for an hour before cooking.", text(row(0), R.id.txt_body));
        assertTrue(!service("getpersonalactivity&userid=1").contains("saffron"));
    }

    @Test
    public void emptyAnswersShowTheEmptyViews() {
        login("5", "neda", "Neda Hosseini");
        int[][] tabs = {{FRIENDS, R.id.rel_emptyView_friend}, {FAVOURITES, R.id.rel_emptyView_fav},
                {MENTIONS, R.id.rel_emptyView_mention}, {PERSONAL, R.id.rel_emptyView}};
        for (int[] tab : tabs) {
            // Each round builds a fresh activity through open; the lambdas may read tab because
            // the loop variable is effectively final.
            open(tab[0]);
            until(() -> activity.findViewById(tab[1]).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, list().getVisibility());
        }
    }

    @Test
    public void failureShowsTheErrorText() {
        // With the service down before open, each list's load fails and its own error text must
        // show.
        serviceDown();
        int[][] tabs = {{FRIENDS, R.id.txt_error_rec_friend}, {FAVOURITES, R.id.txt_error_rec_fav},
                {MENTIONS, R.id.txt_error_rec_mention}, {PERSONAL, R.id.txt_error_rec_act_ps}};
        for (int[] tab : tabs) {
            open(tab[0]);
            until(() -> activity.findViewById(tab[1]).getVisibility() == View.VISIBLE);
        }
    }
}
