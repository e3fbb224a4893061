/*
 * Base for home pager fragments that keep one ComponentFactory per ViewPager page in fragmentList,
 * indexed by page position; subclasses fill the list, the adapter and the pager, and
 * initFragmentPager is left empty here for them to override.
 */
package com.jalsalia.vswxk.main.ui.fragment;

import androidx.viewpager.widget.ViewPager;

import com.synerel.sdk.customui.fragment.BaseFragment;
import com.jalsalia.vswxk.base.ui.fragment.ComponentFactory;
import com.jalsalia.vswxk.main.model.entity.AdGoodsListVoEntity;
import com.jalsalia.vswxk.main.ui.adapt.CommonTabViewPagerFragmentAdapter;
import com.jalsalia.vswxk.main.ui.view.WxkHomePagerSlidingTabStrip;
import com.jalsalia.vswxk.main.ui.view.scrolllayout.ScrollableLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class WxkHomeBasePagerFragment extends BaseFragment{

    protected ArrayList<ComponentFactory> fragmentList = new ArrayList<>();
    protected CommonTabViewPagerFragmentAdapter pagerAdapter;
    protected ViewPager viewPager;

    /**
     * 获取可用的fragment
     * @param deltaPosition 位移数
     */
    public ComponentFactory getAbleFragment(int deltaPosition){
        // Returns the entry at index deltaPosition itself, not an offset from the current page;
        // the current-item check only requires a pager to be present, and null comes back when
        // there is no pager or the index is past the end of the list.
        if(viewPager != null && viewPager.getCurrentItem() >= 0 && deltaPosition < fragmentList.size()){
           return fragmentList.get(deltaPosition);
        }
        return null;
    }

    /**
     * 刷新fragment的样式
     */
    public void refreshFragmentFilterStyle(boolean isFilterStyle){
        if(viewPager != null && viewPager.getCurrentItem() >= 0) {
            ComponentFactory fragment = fragmentList.get(viewPager.getCurrentItem());
            if (fragment != null) {
                fragment.refreshPageStyle(isFilterStyle);
            }
        }
    }

    /**
     * 初始化分页
     */
    public void initFragmentPager(List<AdGoodsListVoEntity> channels, ViewPager pager, WxkHomePagerSlidingTabStrip tabStrip, ScrollableLayout scrollableLayout){
    }
}
