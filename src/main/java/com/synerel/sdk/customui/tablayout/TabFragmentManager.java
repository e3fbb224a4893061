/*
 * Keeps one fragment per tab in a single container in step with a VipTabLayout. The constructor
 * registers a selection listener and shows the default position. Each tab selection then goes to
 * showTab, which adds the chosen fragment if needed, hides every other fragment in the manager and
 * records currentPosition. Transactions are committed with state loss allowed and run at once, so
 * getFragments reflects them straight away. release removes all fragments, unregisters the
 * listener and nulls the fields. After that, the getters return null and showTab's exception is
 * caught, so it returns null too.
 */
package com.synerel.sdk.customui.tablayout;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.synerel.sdk.customui.tablayout.widget.VipTabView;

import java.util.List;

public class TabFragmentManager {
    /**
     * Index into fragments of the fragment that was last shown.
     */
    private int currentPosition = 0;
    private final int containerId;

    private FragmentManager fragmentManager;
    /**
     * A raw list whose elements are cast to Fragment on every read.
     */
    private List fragments;
    private VipTabLayout tabLayout;
    private VipTabLayout.TabSelectedListener tabSelectedListener;

    public TabFragmentManager(FragmentManager fragmentManager, int containerId,
                              List fragments, VipTabLayout tabLayout, int defaultPosition) {
        this.fragmentManager = fragmentManager;
        this.fragments = fragments;
        this.tabLayout = tabLayout;
        this.containerId = containerId;
        this.tabSelectedListener = new TabSelectionListener();
        tabLayout.addOnTabSelectedListener(this.tabSelectedListener);
        // Requires a non-empty fragments list, because showPosition reads element 0.
        showPosition(defaultPosition);
    }

    private void showPosition(int position) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        int selectIndex = 0;
        // An out-of-range position falls back to the layout's selected tab, or to 0 if no tab is
        // selected.
        if (position < 0 || fragments.size() <= position) {
            selectIndex = tabLayout.getSelectedTabPosition();
            if (selectIndex < 0) {
                selectIndex = 0;
            }
        } else {
            selectIndex = position;
        }

        List<Fragment> existFrags = fragmentManager.getFragments();
        // Only the first fragment is added here. With 3 fragments and defaultPosition 2, fragment
        // 0 is added hidden and fragments 1 and 2 are not added by this method.
        Fragment fragment = (Fragment) fragments.get(0);
        if (!existFrags.contains(fragment)) {
            // A containerId of 0 skips the add, so the fragment is not attached.
            if (containerId != 0) {
                ft.add(containerId, fragment);
            }
        }

        // Shows the first fragment when the chosen index is 0 and in range, or when the list holds
        // one fragment and the index is past its end. In every other case it stays hidden.
        if (fragments.size() > selectIndex && selectIndex == 0 || fragments.size() <= selectIndex && (fragments.size() - 1) == 0) {
            currentPosition = 0;
            ft.show(fragment);
        } else {
            ft.hide(fragment);
        }

        ft.commitAllowingStateLoss();

        try {
            // Failures here are only printed, and construction carries on.
            fragmentManager.executePendingTransactions();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyFragment(Fragment fragment, int position) {
        // After release the manager is null and nothing happens.
        if (fragmentManager == null) {
            return;
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (!fragment.isAdded()) {
            ft.add(containerId, fragment);
        }
        // The fragment is shown only if its position is the current one. Otherwise it is attached
        // hidden, ready for a later showTab.
        if (currentPosition == position) {
            ft.show(fragment);
        } else {
            ft.hide(fragment);
        }
        ft.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
    }

    public void release() {
        try {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            List<Fragment> existFrags = fragmentManager.getFragments();
            // Every fragment in this FragmentManager is removed, not just the ones in this
            // manager's list.
            if (existFrags.size() > 0) {
                for (Fragment fragment : existFrags) {
                    ft.remove(fragment);
                }
            }
            ft.commitAllowingStateLoss();
            try {
                fragmentManager.executePendingTransactions();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The fields are cleared only after the removal has run. An exception earlier in the
            // block leaves the listener registered.
            fragmentManager = null;
            fragments = null;
            tabLayout.removeOnTabSelectedListener(tabSelectedListener);
            tabSelectedListener = null;
            tabLayout = null;
            currentPosition = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Fragment getCurrentFragment() {
        if (fragments == null || fragments.isEmpty()) {
            return null;
        }
        return (Fragment) fragments.get(currentPosition);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public Fragment getFragment(int index) {
        if (fragments == null || fragments.isEmpty()) {
            return null;
        } else if (index >= fragments.size()) {
            return null;
        }
        return (Fragment) fragments.get(index);
    }

    public void replaceFragment(final int position, final Fragment fragment) {
        if(position < 0 || fragments == null || position >= fragments.size()) return;

        try {
            final Fragment oldfragment = (Fragment) fragments.get(position);
            List<Fragment> existFrags = fragmentManager.getFragments();
            // The swap happens only if the old fragment is currently in the manager; otherwise the
            // list stays unchanged.
            if(existFrags.contains(oldfragment)){
                fragments.remove(position);
                fragments.add(position, fragment);
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.remove(oldfragment);
                ft.commitAllowingStateLoss();
                fragmentManager.executePendingTransactions();
                // The new fragment is added in a later turn of the calling thread's Looper, after
                // the removal has been executed. new Handler() needs a Looper on the calling
                // thread.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        applyFragment(fragment,position);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Fragment showTab(VipTabView tab, int position) {
        try {
            //记录当前Fragment
            FragmentTransaction ft = fragmentManager.beginTransaction();
            // A snapshot taken before this transaction, so a fragment added below is not in it.
            List<Fragment> existFrags = fragmentManager.getFragments();
            int showLength = fragments.size();
            // The position is clamped into the list: with 3 fragments, 5 becomes 2 and -1 becomes
            // 0. An empty list gives -1, so get throws, the exception is caught and null is
            // returned.
            if (position < 0) {
                position = 0;
            }
            if (position >= showLength) {
                position = showLength - 1;
            }
            Fragment fragment = (Fragment) fragments.get(position);
            Bundle arguments = fragment.getArguments();
            if (arguments == null) {
                arguments = new Bundle();
                fragment.setArguments(arguments);
            }
            // The tab's data is put into the fragment's arguments before the fragment is added or
            // shown.
            arguments.putSerializable("HOME_TAB_VIEW_TAB_SERIALIZABLE_DATA", tab.getSerializableData());
            boolean flag = false;
            // A fragment not yet in the manager is added and shown, and flag makes the loop below
            // hide every fragment already present.
            if (!existFrags.contains(fragment) && containerId != 0) {
                flag = true;
                currentPosition = position;
                ft.add(containerId, fragment);
                ft.show(fragment);
            }
            for (int i = 0; i < existFrags.size(); i++) {
                Fragment childFragment = (Fragment) existFrags.get(i);
                // For a fragment already present, only that one is shown and all the others are
                // hidden.
                if (childFragment != fragment || flag) {
                    ft.hide(childFragment);
                } else {
                    currentPosition = position;
                    ft.show(childFragment);
                }
            }
            ft.commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
            return fragment;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only selection switches fragments; unselect and reselect are ignored.
     */
    private class TabSelectionListener implements VipTabLayout.TabSelectedListener{
        TabSelectionListener() {}

        @Override
        public void onTabSelected(VipTabView tab, int position,
                                  Intent refIntent, boolean autoResultIntent) {
            showTab(tab, position);
        }

        @Override
        public void onTabUnselected(VipTabView tab, int position) {
        }

        @Override
        public void onTabReselected(VipTabView tab, int position) {
        }
    }
}
