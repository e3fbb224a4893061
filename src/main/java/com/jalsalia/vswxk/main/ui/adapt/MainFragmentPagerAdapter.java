package com.jalsalia.vswxk.main.ui.adapt;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.List;

public class MainFragmentPagerAdapter extends NewFragmentPagerAdapter {

    private List items;

    @Override
    public Fragment getFragment(ViewGroup container, int position) {
        // items is never assigned, so this method returns null for every position.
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
