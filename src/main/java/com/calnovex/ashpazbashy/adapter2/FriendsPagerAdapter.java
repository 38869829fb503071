package com.calnovex.ashpazbashy.adapter2;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.calnovex.ashpazbashy.fragments.SearchFragment;
import com.calnovex.ashpazbashy.fragments.SearchFragment2;

/**
 * Two-page adapter. Titles and count come from the caller and are not checked against each other.
 */
public class FriendsPagerAdapter extends FragmentStatePagerAdapter {
    CharSequence[] titles; // This will Store the Titles of the Tabs which are Going
    // to be passed when ViewPagerAdapter is created

    int count; // Store the number of tabs.

    public FriendsPagerAdapter(FragmentManager fm, CharSequence mTitles[], int mCount) {

        super(fm);

        this.titles = mTitles;
        this.count = mCount;

    }

    @Override
    public Fragment getItem(int position) {

        // Only position 0 gets SearchFragment2. Every other position, whatever count is, gets a
        // new SearchFragment.
        if (position == 0) {
            return new SearchFragment2();

        } else {
            return new SearchFragment();
        }

    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles needs at least count entries, or this throws.
        return titles[position];
    }
    // This method return the titles for the Tabs in the Tab Strip

    @Override
    public int getCount() {
        return count;
    }
    // This method return the Number of tabs for the tabs Strip

}
