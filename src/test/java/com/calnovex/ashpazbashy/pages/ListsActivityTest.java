/*
 * Exercises the recipe list screen against the test service. recipes builds the intent the app's
 * menus build, and open starts ListsActivity and waits until either the adapter or the error text
 * appears. titles reads each row's post_title from the HomeAdapter. tap sends a real down/up touch
 * pair to a row, so the RecyclerView's own touch handling starts the detail screen, and openRecipe
 * chains these steps to hand other test classes a DescActivity. The "extraString" extra selects
 * the list: "null" for the latest recipes, a "&catid=" value for a category, "&postview=0" for the
 * popular list and "&postIDS=null" for empty favourites.
 */
package com.calnovex.ashpazbashy.pages;

import static com.calnovex.ashpazbashy.TestSupport.serviceDown;
import static com.calnovex.ashpazbashy.TestSupport.until;
import static com.calnovex.ashpazbashy.TestSupport.useService;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.calnovex.ashpazbashy.R;
import com.calnovex.ashpazbashy.adapter2.HomeAdapter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ListsActivityTest {

    @Before
    public void setUp() {
        useService();
    }

    /** The recipe list intent as the drawer, the categories and the favourites menu build it. */
    static Intent recipes(String extraString) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListsActivity.class);
        intent.putExtra("extraString", extraString);
        intent.putExtra("extraJsonOBJ1", "latest_recipe");
        intent.putExtra("extraJsonOBJ2", "recipe");
        intent.putExtra("extraTitle", "title");
        return intent;
    }

    /** Starts the list and waits for the service's answer to show. */
    static ListsActivity open(Intent intent) {
        ListsActivity activity = Robolectric.buildActivity(ListsActivity.class, intent).setup().get();
        // The request is asynchronous: until polls for success (adapter set) or failure (error
        // text visible), so callers always get a settled screen.
        until(() -> activity.recipeList.getAdapter() != null || activity.errorText.getVisibility() == View.VISIBLE);
        return activity;
    }

    static List<String> titles(ListsActivity activity) {
        List<String> titles = new ArrayList<>();
        for (HashMap<String, String> row : ((HomeAdapter) activity.recipeList.getAdapter()).items) {
            titles.add(row.get("post_title"));
        }
        return titles;
    }

    /** Taps the row at the position as a finger would; answers the screen it opened. */
    static Intent tap(ListsActivity activity, int position) {
        // findViewByPosition only finds laid-out rows, so the row is scrolled into view and 100 ms
        // of main-looper time lets the layout pass run.
        activity.recipeList.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View row = activity.recipeList.getLayoutManager().findViewByPosition(position);
        // Touches the row's centre, e.g. a row at x 0 and width 480 is touched at x 240.
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        activity.recipeList.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up at the same point 50 ms apart make a tap, not a long press.
        activity.recipeList.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The recipe's detail screen, opened by a tap on its row in the latest recipes list. */
    public static DescActivity openRecipe(String title) {
        ListsActivity list = open(recipes("null"));
        // An unknown title gives indexOf -1, and the tap then fails on a null row.
        return Robolectric.buildActivity(DescActivity.class, tap(list, titles(list).indexOf(title))).setup().get();
    }

    @Test
    public void latestRecipesShowNewestFirstAndShowAllOpensTheSite() {
        Intent intent = recipes("null");
        // weburl gives the show-all button its target; without it the button is hidden, as the
        // category test shows.
        intent.putExtra("weburl", "https://www.site.example/recipes/");
        ListsActivity activity = open(intent);

        assertEquals(List.of("Noodle soup", "Saffron rice", "Eggplant stew", "Herb rice with fish",
                "Saffron rice pudding", "Green herb stew", "Cucumber yogurt salad", "Chicken with saffron"), titles(activity));
        View row = activity.recipeList.getLayoutManager().findViewByPosition(0);
        // The first row shows title, time, servings, meal and difficulty; time and servings appear
        // in Persian digits.
        assertEquals(List.of("Noodle soup", "۹۰'", "۸ نفر", "Medium", "Dinner"), List.of(R.id.textViewTilte,
                R.id.digitTime, R.id.digitServ, R.id.strMil, R.id.strDifi).stream().map(id -> DescActivityTest.text(row, id)).toList());

        activity.showAllButton.performClick();
        Intent site = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("https://www.site.example/recipes/", site.getDataString());
    }

    @Test
    public void categoryListKeepsItsRecipesAndHidesShowAllWithoutWebUrl() {
        // This intent has no weburl extra, so the show-all button must be gone.
        ListsActivity activity = open(recipes("&catid=2"));

        assertEquals(List.of("Eggplant stew", "Green herb stew", "Chicken with saffron"), titles(activity));
        assertEquals(View.GONE, activity.showAllButton.getVisibility());
    }

    @Test
    public void popularListIsByViews() {
        assertEquals(List.of("Green herb stew", "Saffron rice", "Eggplant stew", "Chicken with saffron", "Herb rice with fish",
                "Saffron rice pudding", "Noodle soup", "Cucumber yogurt salad"), titles(open(recipes("&postview=0"))));
    }

    @Test
    public void rowTapOpensTheRecipeWithItsDetailsIngredientsAndInstructions() {
        // Row 1 of category 1 must carry its details, ingredient list and instruction list as
        // serializable extras.
        Intent intent = tap(open(recipes("&catid=1")), 1);

        assertEquals(DescActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Herb rice with fish", ((HashMap<?, ?>) intent.getSerializableExtra("recipe_details")).get("post_title"));
        assertEquals("fish", ((List<HashMap<?, ?>>) intent.getSerializableExtra("recipe_ingredient")).get(2).get("unitname"));
        assertEquals("مرحله 3", ((List<HashMap<?, ?>>) intent.getSerializableExtra("recipe_instruction")).get(2).get("step"));
    }

    @Test
    public void emptyAnswerAndNetworkFailureShowTheirMessages() {
        ListsActivity empty = open(recipes("&postIDS=null")); // the favourites, with none saved
        assertEquals("نتیجه ای یافت نشد", empty.errorText.getText().toString());
        assertEquals(View.GONE, empty.recipeList.getVisibility());

        // After serviceDown the next list gets no answer and shows the network error text instead
        // of rows.
        serviceDown();
        ListsActivity failed = open(recipes("null"));
        assertEquals("خطا در برقراری ارتباط با شبکه", failed.errorText.getText().toString());
        assertEquals(View.GONE, failed.recipeList.getVisibility());
    }
}
