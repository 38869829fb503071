/*
 * Hosts two child fragments, friend requests and the friend list, under a custom tab strip and
 * swaps them into one container on tab selection. onActivityCreated builds the tabs, attaches the
 * listener and then posts a selection of the second tab. The first tab is selected before the
 * listener exists, so the list tab is the first one actually shown.
 */
package com.calnovex.ashpazbashy.fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calnovex.ashpazbashy.R;
import com.calnovex.ashpazbashy.utils.CustomTabLayout;

public class FriendsFragment extends Fragment {

    CustomTabLayout tabLayout;

    com.calnovex.ashpazbashy.friendship.FriendshipListFragment friendsListFragment;
    com.calnovex.ashpazbashy.friendship.FriendshipRequestFragment requestsFragment;

    private void setupTabListener() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * The order here fixes the positions that showTab uses: requests are 0 and the list is 1.
     */
    private void setupTabs() {

        requestsFragment = new com.calnovex.ashpazbashy.friendship.FriendshipRequestFragment();
        friendsListFragment = new com.calnovex.ashpazbashy.friendship.FriendshipListFragment();

        // Passing true selects this tab at once, but no listener is attached yet, so nothing is
        // shown for it.
        tabLayout.addTab(tabLayout.newTab().setText("درخواست دوستی"),true);
        tabLayout.addTab(tabLayout.newTab().setText("دوستان"));
    }

    private void showTab(int position) {
        Fragment fragment;
        switch (position) {
            case 0:
                fragment = requestsFragment;
                replaceFragment(fragment);
                break;
            case 1:
                fragment = friendsListFragment;

                replaceFragment(fragment);
                break;
        }
    }

    private void replaceFragment(Fragment fragment) {

        // The replacement runs in the child manager without a back-stack entry, so each selection
        // just swaps the container's content.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

        transaction
                .replace(R.id.frame_container_friends_fragment, fragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_friends2,
                container, false);

        tabLayout = (CustomTabLayout) rootView.findViewById(R.id.tabs_fragment);
        return rootView;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupTabs();

        setupTabListener();
        tabLayout.setSelectedTabIndicatorHeight(0);

        // Posted so it runs after this method returns and the listener is attached; selecting tab
        // 1 fires onTabSelected and loads the list.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                tabLayout.getTabAt(1).select();
            }
        });
    }
}
