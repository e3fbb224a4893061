/*
 * Reports list screen. It reads a ReportsPageInfo from the intent, falling back to saved state,
 * uses its title for the title bar, and passes it to an EffectListFragment in the content
 * container. onSaveInstanceState writes the same info back, and onResume records a page-enter
 * event named from reportsType. The key key_reports_pageinfo is shared by the intent, the saved
 * state and the fragment arguments.
 */
package com.jalsalia.vswxk.table.ui.activity;

import res.LayoutIds;
import res.ResourceIds;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.synerel.sdk.customui.activity.BaseActivity;
import com.synerel.sdk.logger.CpFrontBack;
import com.synerel.sdk.logger.CpPage;
import com.jalsalia.vswxk.base.ui.widget.TitleBarView;
import com.jalsalia.vswxk.table.model.entity.ReportsPageInfo;
import com.jalsalia.vswxk.table.ui.fragment.EffectListFragment;

public class ReportsListActivity extends BaseActivity {
    private TitleBarView mTitleBarView;
    private FrameLayout mContentVg;
    private ReportsPageInfo mReportsPageInfo;
    private FragmentManager mFragmentManager;
    private FragmentTransaction mFragmentTransaction;
    private EffectListFragment mFragment;


    @Override
    protected int provideLayoutResId() {
        return LayoutIds.activity_table_reports_list;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * Saved state fills mReportsPageInfo only when the intent supplied none, so intent data takes
     * precedence; afterwards the bundle is cleared.
     */
    private void initBundleData(Bundle savedInstanceState) {
        if (savedInstanceState != null && null == mReportsPageInfo) {
            mReportsPageInfo = (ReportsPageInfo) savedInstanceState.getSerializable("key_reports_pageinfo");
        }

        if (null != savedInstanceState) {
            savedInstanceState.clear();
        }
    }

    private void initIntentData() {
        Intent intent = getIntent();
        if (null != intent) {
            mReportsPageInfo = (ReportsPageInfo) intent.getSerializableExtra("key_reports_pageinfo");
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Both sources must be read before initTitleBar, which dereferences
        // mReportsPageInfo.title, and before initFragment, which passes the info on.
        initIntentData();
        initBundleData(savedInstanceState);
        initTitleBar();
        initContentVg();
        initFragment();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Skips the page event when CpFrontBack.getActivityCount() reports 1, and when no page
        // info was found.
        if (CpFrontBack.getActivityCount() == 1) return;
        if (mReportsPageInfo == null) return;

        String pageName = "";
        // Maps reportsType to a page name: 1, 2, 4 and 6 get names. Any other type keeps the empty
        // name, which is still passed to CpPage.enter.
        switch (mReportsPageInfo.reportsType) {
            //历史业绩
            case 1:
                pageName = "page_weixiangke_report_history";
                break;
            //实时业绩
            case 2:
                pageName = "page_weixiangke_report_realtime";
                break;
            //我的提成
            case 4:
                pageName = "page_weixiangke_report_commission";
                break;
            //提成明细
            case 6:
                pageName = "page_weixiangke_report_commission_detail";
                break;
        }

        CpPage.enter(new CpPage(pageName));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves under the same key read by initBundleData, so a recreated activity without intent
        // data still restores its page info.
        outState.putSerializable("key_reports_pageinfo", mReportsPageInfo);
    }

    private void initTitleBar() {
        mTitleBarView = findViewById(ResourceIds.reports_title_bar);
        if (null != mTitleBarView) {
            mTitleBarView.setLeftBtnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            // mReportsPageInfo must be non-null here; it is filled by the earlier steps of
            // initView.
            mTitleBarView.setTitle(mReportsPageInfo.title);
        }

    }

    private void initContentVg() {
        mContentVg = findViewById(ResourceIds.content_container);
    }

    private void initFragment() {
        mFragmentManager = getSupportFragmentManager();
        // A fragment restored with the activity is kept, not covered by a second one.
        if (mFragmentManager.findFragmentById(ResourceIds.content_container) != null) {
            return;
        }
        Bundle bundle = new Bundle();
        // Passes the page info as a fragment argument under the shared key.
        bundle.putSerializable("key_reports_pageinfo", mReportsPageInfo);
        mFragment = (EffectListFragment) Fragment.instantiate(this, EffectListFragment.class.getName(), bundle);
        if (null != mFragment) {
            mFragmentTransaction = mFragmentManager.beginTransaction();
            mFragmentTransaction.add(ResourceIds.content_container, mFragment);
            mFragmentTransaction.commit();
        }
    }
}
