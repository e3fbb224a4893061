/*
 * Shows a screen with a title whose content is a single SuperRebateFragment placed in
 * fl_super_rebate. The title bar's left button finishes the activity. On resume it records a page
 * view unless the activity count reports exactly one.
 */
package com.jalsalia.vswxk.rebate.ui.activity;

import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;

import com.synerel.sdk.logger.CpFrontBack;
import com.synerel.sdk.statistics.CpPage;
import com.synerel.sdk.statistics.config.CpConfig;
import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.ui.widget.TitleBarView;
import com.jalsalia.vswxk.rebate.ui.fragment.SuperRebateFragment;

/**
 * 超级返利
 */
public class SuperRebateActivity extends BaseCommonActivity{
    private TitleBarView mTitleBarView;

    @Override
    protected int provideLayoutResId() {
        return R.layout.activity_super_rebate;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initTitleBar();
        initFragment();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * 初始化导航栏
     */
    private void initTitleBar() {
        mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
        // The title comes from a string resource. The left button only finishes this activity,
        // with no other cleanup.
        mTitleBarView.setTitle(R.string.title_super_rebate);
        mTitleBarView.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initFragment() {
        // After recreation the fragment manager restores the tagged fragment on its own. Returning
        // early stops a second copy from being added, which only works because this tag matches
        // the one passed to add below.
        if (getSupportFragmentManager().findFragmentByTag("SuperRebateFragment") != null) {
            return;
        }
        SuperRebateFragment tabFragment = new SuperRebateFragment();
        FragmentManager manager =getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.fl_super_rebate, tabFragment, "SuperRebateFragment");
        // A plain commit is used here because this runs during initView, before any state has been
        // saved.
        transaction.commit();
    }

    /**
     * 统计页面
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The page view is recorded on resume except when CpFrontBack.getActivityCount() returns 1.
        if(CpFrontBack.getActivityCount()!=1) {
            // The page name is the shared statistics prefix plus a fixed suffix, so it matches how
            // other screens name their pages.
            CpPage page = new CpPage(CpConfig.page_prefix + "super_return_list");
            CpPage.enter(page);
        }
    }
}
