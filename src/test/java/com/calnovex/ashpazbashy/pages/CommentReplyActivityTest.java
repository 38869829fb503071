/*
 * Builds CommentReplyActivity and checks that the first child of its content frame is a TextView
 * holding the reply heading.
 */
package com.calnovex.ashpazbashy.pages;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommentReplyActivityTest {

    @Test
    public void showsTheReplyLayout() {
        CommentReplyActivity activity = Robolectric.buildActivity(CommentReplyActivity.class).setup().get();

        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // The cast only works if the layout's root view is itself a TextView.
        assertEquals("پاسخ به دیدگاه", ((TextView) content.getChildAt(0)).getText().toString());
    }
}
