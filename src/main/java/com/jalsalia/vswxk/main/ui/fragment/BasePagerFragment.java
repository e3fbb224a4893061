/*
 * Abstract base for fragments that hold a ViewPager, its tab adapter and a list of scrollable
 * child fragments. The list starts empty and nothing here fills it, so subclasses wire up all
 * three.
 */
package com.jalsalia.vswxk.main.ui.fragment;

import androidx.viewpager.widget.ViewPager;

import com.synerel.sdk.customui.fragment.BaseFragment;
import com.jalsalia.vswxk.base.ui.fragment.ScrollAbleFragment;
import com.jalsalia.vswxk.main.ui.adapt.CommonTabViewPagerFragmentAdapter;

import java.util.ArrayList;

public abstract class BasePagerFragment extends BaseFragment {
    protected ViewPager viewPager;
    protected CommonTabViewPagerFragmentAdapter pagerAdapter;
    protected ArrayList<ScrollAbleFragment> fragmentList = new ArrayList<>();

}
