/*
 * Lets the user pick a purchase mode from an overlay before showing the tabbed channel pages.
 * Setup wires the title bar in choice mode, shows the overlay and attaches an adapter and page
 * indicator to the pager while the shared tab list is still empty. Choosing the self option fills
 * that list with three tabs, refreshes the adapter and indicator, hides the overlay and switches
 * the title bar to channel mode with a right button. Choosing the proxy option closes the
 * activity.
 */
package com.jalsalia.vswxk.store.ui.activity;

import app.res2.Layouts;
import app.res2.StringRes;
import app.res2.ViewIds;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.viewpagerindicator.PageIndicator;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.ui.widget.IndexViewPager;
import com.jalsalia.vswxk.base.ui.widget.TitleBarView;
import com.jalsalia.vswxk.store.ui.adapter.VipChannelTabAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 进货页面
 */

public class VipChannelActivity extends BaseCommonActivity {

    private PageIndicator mPageIndicator;
    private IndexViewPager mViewPager;
    private FragmentManager mFragmentManager;
    private VipChannelTabAdapter mAdapt;
    private TitleBarView mTitleBarView;

    /**
     * Shared tab list passed to the adapter at creation and later to setItems; it stays empty
     * until the self option is tapped, so the pager shows no pages before then.
     */
    private List<Object> mDataList = new ArrayList<>();

    private int mProvinceId;

    private String mWarehouse;

    private ViewGroup mPurchaseChoiceVg;
    private ViewGroup mPurchaseSelfVg;
    private ViewGroup mPurchaseProxyVg;

    /**
     * One listener serves both choice layouts and branches on the clicked view's id.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int vId = v.getId();
            if (vId == ViewIds.purchase_choice_self_lyt) {//自己进货
                // The list is refilled before setItems, and the adapter is notified before the
                // indicator so the indicator reads the new page count; the overlay is hidden and
                // the title switched only after the tabs exist.
                initPageData();
                mAdapt.setItems(mDataList);
                mAdapt.notifyDataSetChanged();
                mPageIndicator.notifyDataSetChanged();
                mPurchaseChoiceVg.setVisibility(View.GONE);
                initTitleBar(false);
            } else if (vId == ViewIds.purchase_choice_proxy_lyt) {//代理进货
                // The proxy option does not build any tabs; it hides the overlay and ends the
                // activity.
                mPurchaseChoiceVg.setVisibility(View.GONE);
                finish();
            }
        }
    };

    @Override
    protected int provideLayoutResId() {
        return Layouts.act_purchase_channel;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        LayoutInflater lf = LayoutInflater.from(mActivity);
        View rootView = lf.inflate(Layouts.layout_load_fail, null);

        initIntentData();
        mFragmentManager = getSupportFragmentManager();
        mTitleBarView = (TitleBarView) findViewById(ViewIds.title_bar_id);

        // The indicator must be found before initViewPage runs, because initViewPage binds it to
        // the pager and would dereference a null field otherwise.
        mPageIndicator = (PageIndicator) findViewById(ViewIds.indicator);

        initTitleBar(true);

        initPurchaseChoice();

        initViewPage();
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    /**
     * Re-finds the title bar on each call and re-registers the left button to finish the activity.
     * True gives the choice title with the right button hidden; false gives the channel title,
     * shows the right button and routes its clicks to goSearch. It is called with true during
     * setup and with false after the self option is chosen.
     */
    private void initTitleBar(boolean selfPurchase) {

        mTitleBarView = (TitleBarView) findViewById(ViewIds.title_bar_id);
        mTitleBarView.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (selfPurchase) {
            mTitleBarView.setTitle(StringRes.purchase_choice_title);
            mTitleBarView.setRightBtnVisiable(false);
        } else {
            mTitleBarView.setTitle(StringRes.purchase_channel_title);
            mTitleBarView.setRightBtnVisiable(true);
            mTitleBarView.setRightBtnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goSearch();
                }
            });
        }
    }

    private void goSearch() {
    }

    /**
     * Sets the fixed province id and warehouse code that initPageData copies into every tab item.
     */
    private void initIntentData() {
        getIntent();
        mProvinceId = 103101;
        mWarehouse = "VIP_SH";
    }

    /**
     * Clearing first keeps the list at exactly three items however many times the self option is
     * tapped; without it, two taps would give six tabs. The items carry ids 1, 2 and 3, their own
     * title strings, and the same warehouse and province.
     */
    private void initPageData() {
        mDataList.clear();
        VipChannelTabAdapter.TabItem item = new VipChannelTabAdapter.TabItem(1,
                mActivity.getString(StringRes.channel_tab_title_1),
                mWarehouse,
                mProvinceId);
        mDataList.add(item);

        item = new VipChannelTabAdapter.TabItem(2,
                mActivity.getString(StringRes.channel_tab_title_2),
                mWarehouse,
                mProvinceId);
        mDataList.add(item);

        item = new VipChannelTabAdapter.TabItem(3,
                mActivity.getString(StringRes.channel_tab_title_3),
                mWarehouse,
                mProvinceId);
        mDataList.add(item);
    }

    private void initViewPage() {
        mViewPager = (IndexViewPager) findViewById(ViewIds.view_pager_id);
        // With three tabs and an offscreen limit of 2, every other page is within two positions of
        // the current one, so all three pages are kept once created.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setCanScroll(true);
        mAdapt = new VipChannelTabAdapter(mFragmentManager, mActivity, mDataList);

        mViewPager.setAdapter(mAdapt);

        mPageIndicator.setViewPager(mViewPager);

        mPageIndicator.setOnPageChangeListener(mPageChangeListener);
    }

    /**
     * The overlay starts visible so a mode must be chosen before the tabs appear.
     */
    private void initPurchaseChoice() {
        mPurchaseChoiceVg = (ViewGroup) findViewById(ViewIds.purchase_choice_lyt);
        mPurchaseSelfVg = (ViewGroup) findViewById(ViewIds.purchase_choice_self_lyt);
        mPurchaseProxyVg = (ViewGroup) findViewById(ViewIds.purchase_choice_proxy_lyt);
        mPurchaseSelfVg.setOnClickListener(mClickListener);
        mPurchaseProxyVg.setOnClickListener(mClickListener);

        mPurchaseChoiceVg.setVisibility(View.VISIBLE);
    }

    /**
     * Registered on the indicator in initViewPage; every callback is empty, so page changes
     * trigger no extra work.
     */
    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
}
