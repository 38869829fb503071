/*
 * Robolectric tests for CategoryActivity's grid of categories. start builds a fresh activity after
 * useService(); the failure test calls serviceDown() first. The tests check the loaded grid and
 * the intent a tapped cell starts for ListsActivity, the message and layout after a failed load,
 * and that the back bar finishes the screen.
 */
package com.calnovex.ashpazbashy.pages;

import static com.calnovex.ashpazbashy.TestSupport.serviceDown;
import static com.calnovex.ashpazbashy.TestSupport.until;
import static com.calnovex.ashpazbashy.TestSupport.useService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.calnovex.ashpazbashy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest {

    @Before
    public void setUp() {
        useService();
    }

    private CategoryActivity start() {
        return Robolectric.buildActivity(CategoryActivity.class).setup().get();
    }

    @Test
    public void gridShowsTheCategoriesAndATapOpensThatCategorysRecipes() {
        CategoryActivity activity = start();
        GridView grid = (GridView) activity.findViewById(R.id.gridview);
        // The grid's adapter is the wait condition; after a failed load it stays null.
        until(() -> grid.getAdapter() != null);

        assertEquals(5, grid.getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.relHidden).getVisibility());
        // Index 1 is the second category, "Stews". Its txtID "2" matches the "&catid=2" expected
        // in the started intent.
        View cell = grid.getAdapter().getView(1, null, grid);
        assertEquals("Stews", ((TextView) cell.findViewById(R.id.textViewTilte)).getText().toString());
        assertEquals("2", ((TextView) cell.findViewById(R.id.txtID)).getText().toString());

        // The item id passed here is 0; the expected catid follows the cell's shown id of 2, not
        // this argument.
        grid.performItemClick(cell, 1, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ListsActivity.class.getName(), next.getComponent().getClassName());
        // ListsActivity receives a query fragment, two JSON key names and a title made of a fixed
        // prefix followed by the category name.
        assertEquals("&catid=2", next.getStringExtra("extraString"));
        assertEquals("latest_recipe", next.getStringExtra("extraJsonOBJ1"));
        assertEquals("recipe", next.getStringExtra("extraJsonOBJ2"));
        assertEquals("دسته بندی : Stews", next.getStringExtra("extraTitle"));
    }

    @Test
    public void failedLoadLeavesTheGridEmptyAndShowsTheMessage() {
        serviceDown();
        CategoryActivity activity = start();
        // The wait accepts any toast; the next line then pins it to the server error text.
        until(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("خطا در برقراری ارتباط با سرور", ShadowToast.getTextOfLatestToast());
        GridView grid = (GridView) activity.findViewById(R.id.gridview);
        // After a failure the grid stays VISIBLE with no adapter and relHidden stays GONE, so no
        // separate error layout is shown.
        assertNull(grid.getAdapter());
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.relHidden).getVisibility());
    }

    @Test
    public void backBarClosesTheScreen() {
        CategoryActivity activity = start();
        // The back bar is an ordinary view in the layout and is clicked directly.
        activity.findViewById(R.id.txt_back_main).performClick();
        assertTrue(activity.isFinishing());
    }
}
