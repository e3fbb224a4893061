/*
 * Shows one kind of report as a swipeable set of three tabs, with a title bar and a page
 * indicator. The report descriptor comes from the launching intent, or from saved state if the
 * intent had none, and its reportsType decides which tabs are built. initView resolves that
 * descriptor first, then builds the tab list and hands it to EffectTabAdapt, whose pager is linked
 * to the indicator. onResume reports a page entry to the statistics SDK, and onSaveInstanceState
 * stores only the descriptor so a recreated activity can rebuild the same tabs.
 */
package com.jalsalia.vswxk.table.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import com.viewpagerindicator.PageIndicator;
import com.synerel.sdk.logger.CpFrontBack;
import com.synerel.sdk.statistics.CpPage;
import com.synerel.sdk.statistics.config.CpConfig;
import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.ui.widget.IndexViewPager;
import com.jalsalia.vswxk.base.ui.widget.TitleBarView;
import com.jalsalia.vswxk.table.model.entity.ReportsPageInfo;
import com.jalsalia.vswxk.table.ui.adapt.EffectTabAdapt;

import java.util.ArrayList;
import java.util.List;

public class EffectTabActivity extends BaseCommonActivity {

    private FragmentManager mFragmentManager;
    /**
     * Holds one ReportsPageInfo per tab; EffectTabAdapt receives this same list.
     */
    private List<ReportsPageInfo> mDataList = new ArrayList<>();
    private IndexViewPager mViewPager;
    private PageIndicator mPageIndicator;
    private EffectTabAdapt mAdapt;
    private ReportsPageInfo mReportsPageInfo;
    private TitleBarView mTitleBarView;
    /**
     * Stays 1 when no descriptor is found, so the fallback tabs are yesterday, week and month.
     */
    private int mReportsType = 1;

    @Override
    protected int provideLayoutResId() {
        return R.layout.activity_tabpage_layout;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Reading the intent first gives it precedence, because initBundleData only fills the
        // descriptor while it is still null; both title and tabs need it resolved beforehand.
        initIntentData();
        initBundleData(savedInstanceState);
        mFragmentManager = getSupportFragmentManager();
        mTitleBarView = (TitleBarView)findViewById(R.id.titlebar);
        mPageIndicator = (PageIndicator) findViewById(R.id.pageIndicator);
        initTitleBar();
        mViewPager = (IndexViewPager) findViewById(R.id.viewpager);
        // With three tabs, a limit of 2 keeps every page alive from any position, since the
        // farthest page is two steps away.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setCanScroll(true);
        initPageData();
        mAdapt = new EffectTabAdapt(mFragmentManager, mActivity,mDataList, mReportsType);
        mViewPager.setAdapter(mAdapt);
        mPageIndicator.setViewPager(mViewPager);
        mPageIndicator.setOnPageChangeListener(mPageChangeListener);
    }

    private void initPageData() {
        // Cleared first so rebuilding never duplicates tabs; a reportsType other than 1, 3 or 5
        // leaves the list empty.
        mDataList.clear();
        if(mReportsType == 1) {
            // Type 1 starts with yesterday paired with 1, while types 3 and 5 start with today
            // paired with 0; the week and month tabs carry 7 and 30.
            mDataList.add(new ReportsPageInfo(mActivity,R.string.tab_yesterday,mReportsType,1));
            mDataList.add(new ReportsPageInfo(mActivity,R.string.tab_week,mReportsType,7));
            mDataList.add(new ReportsPageInfo(mActivity,R.string.tab_month,mReportsType,30));
        } else if(mReportsType == 3) {
            mDataList.add(new ReportsPageInfo(mActivity,R.string.tab_today,mReportsType,0));
            mDataList.add(new ReportsPageInfo(mActivity,R.string.tab_week,mReportsType,7));
            mDataList.add(new ReportsPageInfo(mActivity,R.string.tab_month,mReportsType,30));
        } else if(mReportsType == 5) {
            mDataList.add(new ReportsPageInfo(mActivity,R.string.tab_today,mReportsType,0));
            mDataList.add(new ReportsPageInfo(mActivity,R.string.tab_week,mReportsType,7));
            mDataList.add(new ReportsPageInfo(mActivity,R.string.tab_month,mReportsType,30));
        }
    }

    private void initTitleBar() {
        mTitleBarView = (TitleBarView)this.findViewById(R.id.titlebar);
        mTitleBarView.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // With no descriptor the title is set to null.
        mTitleBarView.setTitle(mReportsPageInfo != null ? mReportsPageInfo.title : null);
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    private void initBundleData(Bundle savedInstanceState){
        if(savedInstanceState != null) {
            if(mReportsPageInfo == null) {
                // Uses the same key that onSaveInstanceState writes.
                mReportsPageInfo = (ReportsPageInfo)savedInstanceState.getSerializable("key_reports_pageinfo");
                if(mReportsPageInfo != null) {
                    mReportsType = mReportsPageInfo.reportsType;
                }
            }
        }
        if(savedInstanceState != null) {
            // Empties the bundle after the descriptor has been read from it.
            savedInstanceState.clear();
        }
    }

    private void initIntentData(){
        Intent intent = getIntent();
        if(intent != null) {
            mReportsPageInfo = (ReportsPageInfo)intent.getSerializableExtra("key_reports_pageinfo");
            if(mReportsPageInfo != null) {
                mReportsType = mReportsPageInfo.reportsType;
            }
        }
    }

    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Asks the adapter for the item at the newly selected position, so each change of tab
            // passes through it.
            mAdapt.getInstantiatedItem(mViewPager,position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };


    @Override
    protected void onResume() {
        super.onResume();
        // Skipped when the activity count equals 1 or there is no descriptor.
        if (CpFrontBack.getActivityCount() != 1 && mReportsPageInfo != null){
            String tag = "";
            // Types 1 and 5 share the history tag and type 3 uses the order tag; any other type
            // keeps the empty tag, so the page name is the prefix alone.
            switch(mReportsPageInfo.reportsType){
                case 1:
                case 5:
                    tag = "report_history";
                    break;
                case 3:
                    tag = "report_order";
                    break;
            }
            CpPage page = new CpPage(CpConfig.page_prefix + tag);
            CpPage.enter(page);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing after super drops what the superclass saved, leaving only the descriptor under
        // its key.
        outState.clear();
        outState.putSerializable("key_reports_pageinfo",mReportsPageInfo);
    }

}
