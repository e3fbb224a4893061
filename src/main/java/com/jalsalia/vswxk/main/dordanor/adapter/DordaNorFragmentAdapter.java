/*
 * Serves pages from a fixed list of fragments given at construction. getCount and getItem both
 * read that list directly, so it must be non-null, and each page is the list's own fragment
 * instance.
 */
package com.jalsalia.vswxk.main.dordanor.adapter;


import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class DordaNorFragmentAdapter extends FragmentPagerAdapter {

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * The constructor is protected, so only subclasses or classes in this package can create the
     * adapter.
     */
    protected DordaNorFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    private List<Fragment> fragments;
}
