/*
 * Supplies a ViewPager with a fixed list of fragments and titles from the caller. getItemId adds
 * the adapter's creation time to the position. That gives each adapter instance its own fragment
 * tags in the FragmentManager, rather than reusing fragments an earlier adapter left there.
 * getItemPosition returns POSITION_NONE, so notifyDataSetChanged rebuilds every page.
 */
package com.jalsalia.vswxk.main.ui.adapt;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.jalsalia.vswxk.commons.utils.VSLog;

import java.util.List;

public class CommonTabViewPagerFragmentAdapter extends FragmentPagerAdapter {
    private List fragments;
    private List titles;
    private FragmentManager fragmentManager;
    /**
     * Creation time in milliseconds, used as an offset in getItemId.
     */
    private long createTime = System.currentTimeMillis();
    private boolean[] loadedFlags;

    public CommonTabViewPagerFragmentAdapter(FragmentManager fm, List fragments, List titles) {
        super(fm);
        this.fragmentManager = fm;
        this.fragments = fragments;
        this.titles = titles;
        if(fragments != null){
            loadedFlags = new boolean[fragments.size()];
            for(int i=0;i<this.fragments.size();i++){
                loadedFlags[i] = true;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The fragment list must be non-null here, though the constructor accepts null.
        return fragments.size();
    }

    @Override
    public Fragment getItem(final int position) {
        VSLog.debug("FragmentAdapter getItem");
        return (Fragment) fragments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position) + createTime;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return (CharSequence) titles.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
