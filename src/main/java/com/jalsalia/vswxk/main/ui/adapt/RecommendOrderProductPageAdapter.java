/*
 * Gives ViewPager2 one RecommendOrderProductFragment per entry in pageIndexes, passing that entry
 * in the fragment's arguments under ARG_INDEX_TAG. Each page's item id is its page index as a long
 * rather than its position. containsItem and getItemId therefore let FragmentStateAdapter match
 * saved fragments to pages by index, which assumes the indexes are unique. itemIds is built once
 * in the constructor, so later changes to the passed list are not reflected in it.
 */
package com.jalsalia.vswxk.main.ui.adapt;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.jalsalia.vswxk.main.ui.fragment.RecommendOrderProductFragment;

import java.util.ArrayList;
import java.util.List;

public class RecommendOrderProductPageAdapter extends FragmentStateAdapter {

    /**
     * The key is the class's canonical name with "index_tag" appended, so it does not clash with
     * other argument keys.
     */
    public static final String ARG_INDEX_TAG = RecommendOrderProductPageAdapter.class.getCanonicalName() + "index_tag";

    private final List<Integer> pageIndexes;

    private final List<Long> itemIds = new ArrayList<>();

    public RecommendOrderProductPageAdapter(@NonNull FragmentActivity fragmentActivity, List<Integer> pageIndexes) {
        super(fragmentActivity);
        this.pageIndexes = pageIndexes;
        for (int index : this.pageIndexes) {
            itemIds.add((long)index);
        }
    }

    /**
     * Overridden together with getItemId, because ids here are page indexes and not positions.
     * Example: indexes [3, 7] give ids 3 and 7, and containsItem(7) is true.
     */
    @Override
    public boolean containsItem(long itemId) {
        return this.itemIds.contains(itemId);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        final Fragment fragment = new RecommendOrderProductFragment();
        final Bundle args = new Bundle();
        args.putInt(ARG_INDEX_TAG, this.pageIndexes.get(position));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public long getItemId(int position) {
        return itemIds.get(position);
    }

    @Override
    public int getItemCount() {
        return pageIndexes.size();
    }
}
