/*
 * Builds the discovery screen's pages, one per entry in DiscoveryHomeFragment.TAB_NAMES, matching
 * each name to a recommend, favourite or category fragment. A page's id is the hash of its tab
 * name, so its FragmentManager tag depends on the name, not the index. instantiateItem records
 * each attached fragment in fragmentCache by position, and destroyItem drops it. getFragment
 * therefore returns the fragment currently attached at a position.
 */
package com.jalsalia.vswxk.main.ui.adapt;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.jalsalia.vswxk.main.model.requestandresponse.DiscoveryRecommendModel;
import com.jalsalia.vswxk.main.ui.fragment.DiscoveryHomeFragment;
import com.jalsalia.vswxk.promotion.ui.fragment.CategorySearchFragment;
import com.jalsalia.vswxk.promotion.ui.fragment.DiscoveryFavouriteFragment;
import com.jalsalia.vswxk.promotion.ui.fragment.DiscoveryRecommendFragment;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryFragmentAdapter extends FragmentPagerAdapter {

    /**
     * Position-to-fragment map, holding entries only between instantiateItem and destroyItem for
     * that position.
     */
    private SparseArray fragmentCache = new SparseArray();
    private final List<Long> tabIds = new ArrayList<>();
    private DiscoveryRecommendModel.DiscoveryData discoveryData;

    public DiscoveryFragmentAdapter(FragmentManager fm) {
        super(fm);
        for (String s : DiscoveryHomeFragment.TAB_NAMES) {
            // Ids are fixed at construction, and getCount follows this list.
            tabIds.add(Long.valueOf(s.hashCode()));
        }
    }

    public Fragment getFragment(int position) {
        return (Fragment) fragmentCache.get(position);
    }

    public SparseArray getFragmentCache(){
        return fragmentCache;
    }

    /**
     * Takes effect only for a recommend page created after this call. A fragment that already
     * exists keeps its original arguments.
     */
    public void setDiscoveryData(DiscoveryRecommendModel.DiscoveryData data) {
        discoveryData = data;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The entry is removed first, so getFragment stops returning a fragment that is being torn
        // down.
        fragmentCache.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return tabIds.size();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;

        // A name that matches none of the three tabs returns null.
        String s = DiscoveryHomeFragment.TAB_NAMES.get(position);

        if (DiscoveryHomeFragment.TAB_RECOMMEND.equals(s)) {
            fragment = new DiscoveryRecommendFragment();
            if (discoveryData != null) {
                Bundle bundle = new Bundle();
                // The recommend page gets the preloaded data under DISCOVERY_DATA when it exists.
                // Otherwise it gets no arguments.
                bundle.putSerializable("DISCOVERY_DATA", discoveryData);
                fragment.setArguments(bundle);
            }
        } else if (DiscoveryHomeFragment.TAB_FAVOURITE.equals(s)) {
            fragment = new DiscoveryFavouriteFragment();
        } else if (DiscoveryHomeFragment.TAB_CATEGORY.equals(s)) {
            fragment = new CategorySearchFragment();
            ((CategorySearchFragment) fragment).isShouldSetStatusBarMargin =false;
        }

        return fragment;
    }

    @Override
    public long getItemId(int position) {
        return tabIds.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // The parent either finds a fragment already stored under this page's id or calls getItem.
        // Either way, the result is cached by position.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragmentCache.append(position, fragment);

        return fragment;
    }
}
