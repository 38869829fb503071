/*
 * Drives the search screen's two routes: by ingredients, where items are added to a grid and then
 * searched together, and by subject text. results checks the extras of the intent the search
 * started and opens the result list from it. Two tests cover the empty-input messages and answers
 * that arrive after the screen has closed.
 */
package com.calnovex.ashpazbashy.pages;

import static com.calnovex.ashpazbashy.TestSupport.serviceDown;
import static com.calnovex.ashpazbashy.TestSupport.until;
import static com.calnovex.ashpazbashy.TestSupport.useService;
import static com.calnovex.ashpazbashy.pages.DescActivityTest.rows;
import static com.calnovex.ashpazbashy.pages.DescActivityTest.showTab;
import static com.calnovex.ashpazbashy.pages.ListsActivityTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.GridView;

import com.android.volley.RequestQueue;
import com.calnovex.ashpazbashy.R;
import com.calnovex.ashpazbashy.api.ChefApplication;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private SearchActivity activity;

    @Before
    public void setUp() {
        useService();
        activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
    }

    /** The search results list the search opened, once it shows the service's answer. */
    private ListsActivity results(String extraString) {
        // This takes the intent the search button started, since Robolectric does not launch it.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(extraString, intent.getStringExtra("extraString"));
        // "searchresult" is passed in extraJsonOBJ2 so that the list screen runs the search
        // described by extraString.
        assertEquals("searchresult", intent.getStringExtra("extraJsonOBJ2"));
        return ListsActivityTest.open(intent);
    }

    /**
     * Typing an item and tapping the add icon adds it to the grid; with empty text a toast is
     * shown instead, as a test below checks.
     */
    private void add(String item) {
        ((EditText) activity.findViewById(R.id.editText)).setText(item);
        activity.findViewById(R.id.button_icon).performClick();
    }

    @Test
    public void byIngredientsSuggestsTermsAndListsTheRecipesHavingEveryItem() {
        assertEquals(1, showTab(activity, 1));
        AutoCompleteTextView input = (AutoCompleteTextView) activity.findViewById(R.id.editText);
        // The suggestion list comes from the service, so the input's adapter stays null until that
        // answer arrives; the seed data gives 22 terms, with "butter" first.
        until(() -> input.getAdapter() != null);
        assertEquals(22, input.getAdapter().getCount());
        assertEquals("butter", input.getAdapter().getItem(0));

        add("saffron");
        add("lamb");
        add("rice");
        GridView items = (GridView) activity.findViewById(R.id.gridView);
        assertEquals(List.of("saffron", "lamb", "rice"), rows(items, R.id.txtTitleint));
        // Tapping the grid item at position 1, "lamb", removes it and leaves saffron and rice in
        // their order.
        items.performItemClick(items.getChildAt(1), 1, 0);
        assertEquals(List.of("saffron", "rice"), rows(items, R.id.txtTitleint));

        activity.findViewById(R.id.buttonMore).performClick();
        // The query gets one "ingredients[]" pair per remaining item, in grid order, with the
        // brackets encoded as %5B%5D.
        assertEquals(List.of("Saffron rice", "Saffron rice pudding"),
                titles(results("&ingredients%5B%5D=saffron&ingredients%5B%5D=rice")));
    }

    @Test
    public void aPersianIngredientTypedAsIsListsTheRecipeHoldingIt() {
        showTab(activity, 1);
        add("پیاز");
        activity.findViewById(R.id.buttonMore).performClick();

        // A Persian item is sent as the percent-encoded UTF-8 bytes of the word exactly as it was
        // typed.
        assertEquals(List.of("Green herb stew"), titles(results("&ingredients%5B%5D=%D9%BE%DB%8C%D8%A7%D8%B2")));
    }

    @Test
    public void bySubjectListsTheRecipesWhoseTitleHasTheText() {
        ((EditText) activity.findViewById(R.id.edt_search_subject)).setText("saffron rice");
        activity.findViewById(R.id.btn_search_subject).performClick();

        // Form encoding turns the space in the subject into "+".
        assertEquals(List.of("Saffron rice", "Saffron rice pudding"), titles(results("&subject=saffron+rice")));
    }

    @Test
    public void emptyTextAndAnEmptyItemListGiveTheirMessages() {
        activity.findViewById(R.id.btn_search_subject).performClick();
        assertEquals("لطفا متنی را وارد نمایید", ShadowToast.getTextOfLatestToast());

        add("");
        // Two toasts by now: one for the empty subject and one for the empty item.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("لطفا متنی را وارد نمایید", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.buttonMore).performClick();
        assertEquals("برای جستجو حداقل یک آیتم نیاز است.", ShadowToast.getTextOfLatestToast());
        // With an empty grid no result screen is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Opens the search screen and leaves it while the request queue holds its request. */
    private static AutoCompleteTextView leftBeforeTheAnswer() {
        // Stopping the shared queue keeps the new screen's request waiting; the screen is then
        // destroyed and the queue restarted, so the answer arrives only after the screen has
        // closed.
        RequestQueue queue = ChefApplication.getInstance().getRequestQueue();
        queue.stop();
        ActivityController<SearchActivity> left = Robolectric.buildActivity(SearchActivity.class).setup();
        AutoCompleteTextView input = (AutoCompleteTextView) left.get().findViewById(R.id.editText);
        left.pause().stop().destroy();
        queue.start();
        return input;
    }

    @Test
    public void answersComingAfterTheScreenIsLeftAreTakenQuietly() {
        // The setUp screen's own request has to finish first, so that its answer cannot be
        // confused with the late one.
        until(() -> ((AutoCompleteTextView) activity.findViewById(R.id.editText)).getAdapter() != null);
        AutoCompleteTextView input = leftBeforeTheAnswer();
        // The closed screen's input still gets its adapter, so a late answer is applied without
        // error.
        until(() -> input.getAdapter() != null);

        serviceDown();
        leftBeforeTheAnswer();
        // With the service down, a late failure still shows the server-error toast.
        until(() -> ShadowToast.showedToast("خطا در برقراری ارتباط با سرور"));
    }
}
