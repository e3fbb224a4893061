/*
 * Pages report lists as tabs. Each page is an EffectListFragment built from one element of
 * reportsPageInfos, passed in its arguments as a Serializable, and each tab is an inflated panel
 * titled from that element. Elements must be ReportsPageInfo instances that are also Serializable,
 * because both casts rely on it. A null list counts as zero pages.
 */
package com.jalsalia.vswxk.table.ui.adapt;

import res.LayoutIds;
import res.ViewIds;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.viewpagerindicator.b_2;
import com.jalsalia.vswxk.main.ui.adapt.NewFragmentPagerAdapter;
import com.jalsalia.vswxk.table.model.entity.ReportsPageInfo;
import com.jalsalia.vswxk.table.ui.fragment.EffectListFragment;

import java.io.Serializable;
import java.util.List;

public class EffectTabAdapt extends NewFragmentPagerAdapter implements b_2 {

    private Context context;

    private List reportsPageInfos;

    private int reportsType;

    /**
     * Passes a null FragmentManager and leaves every field unset, so the four-argument constructor
     * is the one that gives a usable adapter.
     */
    protected EffectTabAdapt() {
        super(null);
    }

    public EffectTabAdapt(FragmentManager fm, Context context, List reportsPageInfos, int reportsType) {
        super(fm);
        this.context = context;
        this.reportsPageInfos = reportsPageInfos;
        this.reportsType = reportsType;
    }

    /**
     * The fragment of the page at position, added or re-attached and committed at once.
     */
    public Fragment getInstantiatedItem(ViewGroup container, int position) {
        // Brackets instantiateItem with startUpdate and finishUpdate, the way a pager does during
        // its own update pass.
        startUpdate(container);
        Fragment fragment = (Fragment) instantiateItem(container, position);
        finishUpdate(container);
        return fragment;
    }

    @Override
    public View a(int position) {
        // Inflated with a null root, so the panel's own root layout params are not applied here.
        View view = LayoutInflater.from(context).inflate(LayoutIds.effec_item_panel,null);
        TextView tabText = (TextView) view.findViewById(ViewIds.tab_panel_text);
        tabText.setText(getPageTitle(position));
        // The last tab hides its divider, so dividers appear only between tabs. With 3 pages,
        // positions 0 and 1 show it and 2 does not, and INVISIBLE keeps its space.
        if (position == (getCount() - 1)) {
            view.findViewById(ViewIds.tab_panel_divider).setVisibility(View.INVISIBLE);
        }else {
            view.findViewById(ViewIds.tab_panel_divider).setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    public Fragment createFragment(ViewGroup container, int position) {
        Bundle bd = new Bundle();
        // The element is stored under this key; the cast throws if it is not Serializable.
        bd.putSerializable("key_reports_pageinfo", (Serializable)reportsPageInfos.get(position));
        return Fragment.instantiate(context, EffectListFragment.class.getName(),bd);
    }

    @Override
    public int getCount() {
        return reportsPageInfos != null?reportsPageInfos.size():0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return ((ReportsPageInfo)(reportsPageInfos.get(position))).title;
    }

}
