/*
 * Switches a container between two notification child fragments, readFragment at tab 0 and
 * unreadFragment at tab 1, driven by a custom tab strip. The indicator is hidden when the view is
 * built. onActivityCreated then adds the tabs, attaches the listener and posts a selection of tab
 * 1, so unreadFragment is the first child shown.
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

public class NotificationFragment extends Fragment {

    CustomTabLayout tabLayout;

    com.calnovex.ashpazbashy.notification.NotificationFragment readFragment;
    com.calnovex.ashpazbashy.notification.UnreadNotificationFragment unreadFragment;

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
     * Both children are new instances on every onActivityCreated, and each instance is reused
     * whenever its tab is selected after that.
     */
    private void setupTabs() {
        readFragment = new com.calnovex.ashpazbashy.notification.NotificationFragment();
        unreadFragment = new com.calnovex.ashpazbashy.notification.UnreadNotificationFragment();

        // This tab is selected on add but before the listener exists, so readFragment is not
        // loaded here.
        tabLayout.addTab(tabLayout.newTab().setText("خوانده شده"),true);
        tabLayout.addTab(tabLayout.newTab().setText("خوانده نشده"));
    }

    private void showTab(int position) {
        Fragment fragment;
        // Any position other than 0 or 1 leaves the container unchanged.
        switch (position) {
            case 0:
                fragment = readFragment;
                replaceFragment(fragment);
                break;
            case 1:
                fragment = unreadFragment;

                replaceFragment(fragment);
                break;
        }
    }

    private void replaceFragment(Fragment fragment) {

        // No back-stack entry is added, so earlier tab contents are not kept for Back.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

        transaction
                .replace(R.id.frame_container_notif_fragment, fragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.faragment_notification2,
                container, false);

        tabLayout = (CustomTabLayout) rootView.findViewById(R.id.tabs_fragment_notify);
        tabLayout.setSelectedTabIndicatorHeight(0);
        return rootView;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupTabs();

        setupTabListener();
        // Runs later on the UI thread; selecting tab 1 calls onTabSelected and puts unreadFragment
        // in the container.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                tabLayout.getTabAt(1).select();
            }
        });
    }
}
