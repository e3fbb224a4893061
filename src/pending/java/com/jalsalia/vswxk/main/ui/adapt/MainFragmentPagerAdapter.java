package com.jalsalia.vswxk.main.ui.adapt;

import pager.PageItemResolver;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.List;

public class MainFragmentPagerAdapter extends NewFragmentPagerAdapter {

    private List items;

    @Override
    public Fragment getFragment(ViewGroup container, int position) {
        // Positions outside items are skipped. This method returns null for every position.
        if (items != null && position < items.size()) {
            PageItemResolver.resolve(items.get(position));
        }
        return null;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    protected MainFragmentPagerAdapter() {
        super(null);
    }

}
