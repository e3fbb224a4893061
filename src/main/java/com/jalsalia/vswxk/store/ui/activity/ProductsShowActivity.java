/*
 * Shows two product lists in a pager that cannot be swiped, and uses a radio group in the title
 * bar to switch between them. Both pages are ProductsShowFragment instances. Each gets its own
 * argument Bundle, and the show type and sort value in that Bundle are what set the two pages
 * apart. The title bar's own title text is hidden, and an inflated RadioGroup is centered in its
 * place. Checking a button moves the pager to index 0 or 1. The pager must exist before the title
 * bar is set up, because the title-bar setup ends by checking the first button, and that
 * immediately drives the pager.
 */
package com.jalsalia.vswxk.store.ui.activity;

import res.LayoutIds;
import res.ViewIds;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.ui.adapter.CommonFragmentAdapter;
import com.jalsalia.vswxk.base.ui.widget.IndexViewPager;
import com.jalsalia.vswxk.base.ui.widget.TitleBarView;
import com.jalsalia.vswxk.store.model.ProductShowType;
import com.jalsalia.vswxk.store.ui.fragment.ProductsShowFragment;

import java.util.ArrayList;
import java.util.List;

///货架和仓库商品展示
public class ProductsShowActivity extends BaseCommonActivity {

    private TitleBarView mTitleBarView;
    private RadioGroup mTitleView;

    private IndexViewPager mViewPager;
    private FragmentManager mFragmentManager;

    private Fragment mShelvesFragment;
    private Fragment mStoreHouseFragment;

    /**
     * Page order in this list is the pager index: entry 0 is the shelves page and entry 1 is the
     * storehouse page, which the radio listener relies on.
     */
    private List<CommonFragmentAdapter.FragmentItem> mPageInfos = new ArrayList<CommonFragmentAdapter.FragmentItem>();
    private CommonFragmentAdapter mFragmentAdapter;

    @Override
    protected int provideLayoutResId() {
        return LayoutIds.activity_products_show;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Must run before initTitleBar: check() at the end of initTitleBar fires the radio
        // listener, which calls mViewPager.setCurrentItem, so a null pager would throw there.
        initViewPage();
        initTitleBar();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initListener() {

    }

    private void initViewPage() {
        mViewPager = (IndexViewPager)findViewById(ViewIds.products_viewpager);
        mFragmentManager = getSupportFragmentManager();
        Bundle shelverBundle = new Bundle();
        // The same keys are filled in both bundles; only the show-type ordinal and the sort value
        // differ, so the fragment tells the pages apart by these values alone.
        shelverBundle.putBoolean("product_b_pr",true);
        // The enum is passed as its ordinal, so reordering ProductShowType constants changes what
        // the fragment reads back unless it decodes with the same order.
        shelverBundle.putInt("product_showtype",ProductShowType.SHOW_IN_SHELVES.ordinal());
        shelverBundle.putInt("product_sorttype", 13);
        Bundle houseBundle = new Bundle();
        houseBundle.putBoolean("product_b_pr",true);
        houseBundle.putInt("product_showtype",ProductShowType.SHOW_IN_STOREHOUSE.ordinal());
        houseBundle.putInt("product_sorttype",14);
        mPageInfos.add(new CommonFragmentAdapter.FragmentItem(ProductsShowFragment.class,shelverBundle));
        mPageInfos.add(new CommonFragmentAdapter.FragmentItem(ProductsShowFragment.class,houseBundle));
        mFragmentAdapter = new CommonFragmentAdapter(mFragmentManager,mActivity,mPageInfos);
        mViewPager.setAdapter(mFragmentAdapter);
        // Swiping is turned off, so the radio buttons are the only way to change pages.
        mViewPager.setCanScroll(false);
    }

    private void initTitleBar() {
        mTitleBarView = (TitleBarView)findViewById(ViewIds.titlebar_view);
        mTitleBarView.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView tv = mTitleBarView.getTvTitle();
        // The stock title view is hidden because the radio group below takes the center of the
        // bar.
        tv.setVisibility(View.GONE);
        mTitleBarView.setTitle("\u5e97\u94fa\u63a8\u5e7f");
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with the bar as parent but not attached, so addView below places it with its
        // own centered layout params instead of those from the XML.
        mTitleView = (RadioGroup)inflater.inflate(LayoutIds.products_show_title,mTitleBarView,false);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,  RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
        mTitleBarView.addView(mTitleView,lp);
        // Passing false jumps straight to the page without a scroll animation. Any other checked
        // id is ignored.
        mTitleView.setOnCheckedChangeListener((group, checkedId) -> {
            if(checkedId == ViewIds.rb_shelfproductlist) {
                mViewPager.setCurrentItem(0, false);
            }else if(checkedId == ViewIds.rb_storehouseproductlist) {
                mViewPager.setCurrentItem(1,false);
            }
        });
        // Checking programmatically fires the listener above, so the shelves page is shown on
        // first display.
        mTitleView.check(ViewIds.rb_shelfproductlist);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private String makeFragmentName(int viewId, long index) {
        return "android:switcher:" + viewId + ":" + index;
    }
}
