/*
 * Robolectric tests for DescActivity, the recipe detail screen, opened by recipe title through
 * ListsActivityTest.openRecipe. The screen has a custom action bar with title, search, a favourite
 * star and back. Below it is a ViewPager whose four pages are picked from a tab strip: comments
 * with nested replies, steps, description with image and share buttons, and ingredients. The
 * helpers let the main looper run before reading child texts and switch pages by clicking strip
 * children. Favourites are kept in the "arrayFavor" preferences under "array" as ids, each
 * followed by a comma.
 */
package com.calnovex.ashpazbashy.pages;

import static com.calnovex.ashpazbashy.TestSupport.until;
import static com.calnovex.ashpazbashy.TestSupport.useService;
import static com.calnovex.ashpazbashy.pages.ListsActivityTest.open;
import static com.calnovex.ashpazbashy.pages.ListsActivityTest.openRecipe;
import static com.calnovex.ashpazbashy.pages.ListsActivityTest.recipes;
import static com.calnovex.ashpazbashy.pages.ListsActivityTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnovex.ashpazbashy.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DescActivityTest {

    @Before
    public void setUp() {
        useService();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        // Reading from the decor view finds ids in the action bar as well as in any page.
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The texts of the group's rows (their views with the id), or of its text children for id 0. */
    public static List<String> rows(ViewGroup group, int id) {
        // Moving the looper clock on by 100 ms first lets posted layout and adapter work finish
        // before the children are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            View row = group.getChildAt(i);
            // With id 0 each child must itself be a TextView, as the strip titles and the reply
            // container's entries are.
            texts.add(id == 0 ? ((TextView) row).getText().toString() : text(row, id));
        }
        return texts;
    }

    static ViewGroup tabStrip(Activity activity) {
        // The strip is the first child of the tabs view; each of its children is one page title.
        return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0);
    }

    /** Taps the page's title in the tab strip; answers the page the pager then shows. */
    static int showTab(Activity activity, int page) {
        tabStrip(activity).getChildAt(page).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Returning the pager's current item lets a test check that the click changed the page;
        // for example, clicking child 3 must give 3.
        return ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem();
    }

    @Test
    public void barShowsTheTitleOpensSearchAndItsStarAddsAndRemovesTheRecipeInTheFavourites() {
        SharedPreferences favourites = RuntimeEnvironment.getApplication().getSharedPreferences("arrayFavor", Context.MODE_PRIVATE);
        // Seeding "103," means Saffron rice (101, the id in its share link) starts unstarred, and
        // starring it appends to the existing list.
        favourites.edit().putString("array", "103,").commit();
        DescActivity activity = openRecipe("Saffron rice");
        View bar = activity.actionBar.getCustomView();
        assertEquals("Saffron rice", text(bar, R.id.mytitle));
        bar.findViewById(R.id.logoSearch).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // While 101 is missing from the list, the star shows the fa_star_o string.
        assertEquals(activity.getString(R.string.fa_star_o), activity.favoriteButton.getText().toString());

        activity.favoriteButton.performClick();
        // Starring appends "101," after the existing entry, so the list follows the order in which
        // recipes were starred.
        assertEquals("103,101,", favourites.getString("array", null));
        assertEquals("به علاقه مندی ها افزوده شد", ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.fa_star), activity.favoriteButton.getText().toString());
        // the favourites list, opened with the saved ids as the menu opens it
        assertEquals(List.of("Eggplant stew", "Saffron rice"), titles(open(recipes("&postIDS=" + favourites.getString("array", null)))));

        activity.favoriteButton.performClick();
        // Pressing the star again removes only "101,", leaving the seeded "103,".
        assertEquals("103,", favourites.getString("array", null));
        assertEquals("از لیست علاقه مندی ها حذف شد", ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.fa_star_o), activity.favoriteButton.getText().toString());
        bar.findViewById(R.id.textViewIconBack).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tabsShowTheCommentsWithRepliesTheStepsAndTheIngredients() {
        DescActivity activity = openRecipe("Saffron rice");
        ViewGroup strip = tabStrip(activity);
        assertEquals(List.of("دیدگاه ها", "طرز تهیه", "توضیحات", "مواد لازم"), rows(strip, 0));

        ViewGroup comments = (ViewGroup) activity.findViewById(R.id.listViewComments);
        // Comments arrive asynchronously, so the wait comes before their rows are read.
        until(() -> comments.getChildCount() > 0);
        assertEquals(List.of("Ali Moradi", "Mina Rahimi"), rows(comments, R.id.txtAuthorComment));
        assertEquals(List.of("My family loved it.", "How long should the rice soak?"), rows(comments, R.id.txtContentComment));
        // The first comment's relReply holds plain TextViews in author-then-text order.
        assertEquals(List.of("Sara Ahmadi", "Glad to hear it!"), rows((ViewGroup) comments.getChildAt(0).findViewById(R.id.relReply), 0));

        // Switching pages by strip clicks: child 1 must show page 1, the steps, and later child 3
        // shows the ingredients.
        assertEquals(1, showTab(activity, 1));
        ViewGroup steps = (ViewGroup) activity.findViewById(R.id.listViewInstruction);
        assertEquals(List.of("مرحله 1", "مرحله 2", "مرحله 3"), rows(steps, R.id.txtUnitname));
        assertEquals("Soak the rice for one hour.", rows(steps, R.id.txtUnit).get(0));

        assertEquals(3, showTab(activity, 3));
        ViewGroup ingredients = (ViewGroup) activity.findViewById(R.id.listViewInt);
        assertEquals("Saffron rice", text(activity, R.id.textViewTitleDetails));
        assertEquals(List.of("rice", "saffron", "butter", "salt"), rows(ingredients, R.id.txtUnitname));
        assertEquals(List.of("3 cups", "1 pinch", "3 tbsp", "1 tsp"), rows(ingredients, R.id.txtUnit));

        // Titles share the strip evenly; the shown page's title is marked in the colorizer's colour.
        assertEquals(strip.getChildAt(0).getWidth(), strip.getChildAt(3).getWidth());
        // The canvas matches the strip's size, so the indicator the strip paints can be read back
        // from it.
        Canvas canvas = new Canvas(Bitmap.createBitmap(strip.getWidth(), strip.getHeight(), Bitmap.Config.ARGB_8888));
        strip.draw(canvas);
        // The last rectangle the strip draws is the indicator. Its left edge equals tab 3's left
        // edge, the page shown last, so the mark follows the current page.
        ShadowCanvas.RectPaintHistoryEvent mark = shadowOf(canvas).getLastDrawnRect();
        assertEquals(activity.getResources().getColor(R.color.tabsScrollColor), mark.paint.getColor());
        assertEquals(strip.getChildAt(3).getLeft(), (int) mark.left);
    }

    @Test
    public void descriptionTabShowsTheRecipeAndShares() {
        DescActivity activity = openRecipe("Saffron rice");
        assertEquals(2, showTab(activity, 2));

        // Each text is trimmed and compared in the order of the id list, from title to
        // description.
        assertEquals(List.of("Saffron rice", "Easy", "۴ نفر", "پخت: ۶۰دقیقه", "آماده سازی: ۲۰دقیقه", "Lunch",
                "Fluffy steamed rice with a golden saffron crust."), List.of(R.id.textViewTitle, R.id.txtDiff,
                R.id.txtServ, R.id.txtCookTime, R.id.txtProbTime, R.id.txtMealC, R.id.txtContent)
                .stream().map(id -> text(activity, id).trim()).toList());
        // Picasso's dispatcher batches its answers on the looper clock: let that clock run.
        until(() -> {
            // Each poll moves the looper clock on by 50 ms until the recipe image has a drawable.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return ((ImageView) activity.findViewById(R.id.imageView2)).getDrawable() != null;
        });

        activity.findViewById(R.id.fab_action_share).performClick();
        // The started intent is a chooser that carries the real share intent in EXTRA_INTENT. The
        // (?s) flag lets the pattern span line breaks, and the text must end with the post link
        // "/?p=101".
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).matches("(?s).*Saffron rice.*/\\?p=101"));

        activity.findViewById(R.id.fab_action_telegram).performClick();
        // With Telegram not installed, the button only shows a toast and starts no activity.
        assertEquals("تلگرام نصب نیست", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void recipeWithoutCommentsOrCookingTimeShowsTheirTexts() {
        DescActivity activity = openRecipe("Cucumber yogurt salad");
        // A recipe without comments shows txtError with a no-comments message instead of rows.
        until(() -> activity.findViewById(R.id.txtError).getVisibility() == View.VISIBLE);
        assertEquals("هنوز دیدگاهی ثبت نشده است", text(activity, R.id.txtError));

        showTab(activity, 2);
        // When the recipe has no cooking time, the description page shows a fixed text in place of
        // the time.
        assertEquals("فاقد زمان پخت", text(activity, R.id.txtCookTime));
    }

    @Test
    public void starKeepsAFavouriteAddedMeanwhileOnAnotherRecipe() {
        DescActivity first = openRecipe("Saffron rice");
        // The second recipe's star is pressed while the first screen stays open. The expected
        // "103,101," means the first screen's later write keeps the 103 added in the meantime.
        openRecipe("Eggplant stew").favoriteButton.performClick();
        first.favoriteButton.performClick();

        assertEquals("103,101,", RuntimeEnvironment.getApplication()
                .getSharedPreferences("arrayFavor", Context.MODE_PRIVATE).getString("array", null));
    }
}
