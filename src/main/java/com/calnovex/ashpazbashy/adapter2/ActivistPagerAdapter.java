/*
 * Supplies a tab pager with a new fragment for each page: position 0 gives comments, 1
 * instructions, 2 the recipe detail page, and every other position the ingredient list. The page
 * count and the titles both come from the constructor, so titles must hold at least count entries.
 */
package com.calnovex.ashpazbashy.adapter2;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.calnovex.ashpazbashy.fragments.CommentsFragment;
import com.calnovex.ashpazbashy.fragments.InstructionsFragment;
import com.calnovex.ashpazbashy.fragments.InvitedPageFragment;
import com.calnovex.ashpazbashy.fragments.RecipeIngredientsFragment;

public class ActivistPagerAdapter extends FragmentStatePagerAdapter {
    CharSequence[] titles; // This will Store the Titles of the Tabs which are Going
    // to be passed when ViewPagerAdapter is created

    int count; // Store the number of tabs.

    public ActivistPagerAdapter(FragmentManager fm, CharSequence[] mTitles, int mCount) {

        super(fm);
        this.titles = mTitles;
        this.count = mCount;

    }

    @Override
    public Fragment getItem(int position) {
       // Any position outside 0 to 2, for example 3, falls through to the ingredients fragment,
       // and each call builds a fresh instance.
       if (position == 0) {
            return new CommentsFragment();

        } else if (position == 1) {
            return new InstructionsFragment();
        }
        else if (position == 2) return new InvitedPageFragment();
        else
            return new RecipeIngredientsFragment();

    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public int getCount() {
        return count;
    }

}
