/*
 * Shows one of four child fragments in a container below a custom tab strip and swaps them as tabs
 * are selected. onActivityCreated creates the four children and four tabs, then attaches the
 * selection listener. Because of that order, the first tab's initial selection shows nothing. A
 * posted task then selects the fourth tab, which triggers the first replacement. onCreateView must
 * run first, because every later step uses the tab layout it finds.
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

public class ActivistFragment extends Fragment {

    CustomTabLayout tabLayout;

    com.calnovex.ashpazbashy.fragment.FriendsFragment friendsFragment;
    com.calnovex.ashpazbashy.fragment.FavoriteFragment favoritesFragment;
    com.calnovex.ashpazbashy.fragment.MentionFragment mentionFragment;
    com.calnovex.ashpazbashy.fragment.PersonalActivityFragment personalFragment;

    /**
     * Only onTabSelected acts, so reselecting the current tab does not replace its fragment.
     */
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

    private void setupTabs() {
        friendsFragment = new com.calnovex.ashpazbashy.fragment.FriendsFragment();
        favoritesFragment = new com.calnovex.ashpazbashy.fragment.FavoriteFragment();
        mentionFragment = new com.calnovex.ashpazbashy.fragment.MentionFragment();
        personalFragment = new com.calnovex.ashpazbashy.fragment.PersonalActivityFragment();

        // Passing true selects this tab as it is added, before any listener exists, so no fragment
        // is placed for it here.
        tabLayout.addTab(tabLayout.newTab().setText("دوستان"), true);
        tabLayout.addTab(tabLayout.newTab().setText("مورد علاقه"));
        tabLayout.addTab(tabLayout.newTab().setText("خطاب شده"));
        tabLayout.addTab(tabLayout.newTab().setText("شخصی"));

    }

    /**
     * Positions follow the tab order in setupTabs, and any position without a case changes
     * nothing.
     */
    private void showTab(int position) {
        Fragment fragment;
        switch (position) {
            case 0:
                fragment = friendsFragment;
                replaceFragment(fragment);
                break;
            case 1:
                fragment = favoritesFragment;
                replaceFragment(fragment);
                break;
            case 2:
                fragment = mentionFragment;
                replaceFragment(fragment);
                break;
            case 3:
                fragment = personalFragment;
                replaceFragment(fragment);
                break;
        }
    }

    private void replaceFragment(Fragment fragment) {

        // The child manager keeps these fragments inside this fragment. No back-stack entry is
        // added, so each selection simply swaps the container's content.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

        transaction
                .replace(R.id.frame_container_activist_fragment, fragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_activistis2,
                container, false);

        tabLayout = (CustomTabLayout) rootView.findViewById(R.id.tabs_fragment_activist);


        // A zero height hides the selection underline.
        tabLayout.setSelectedTabIndicatorHeight(0);
        return rootView;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupTabs();

        setupTabListener();
        // The posted task runs later on the UI thread, after the listener above is in place. Index
        // 3 is the fourth tab, so selecting it fires onTabSelected and shows personalFragment.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                tabLayout.getTabAt(3).select();
            }
        });
    }
}
