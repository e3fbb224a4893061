/*
 * Screen that shows team income. It sets up a title bar whose back button closes the screen and
 * hosts a single TeamIncomeFragment in the container. Page entry is logged on resume.
 */
package com.jalsalia.vswxk.inviteCode.ui.activity;

import app.res2.ResourceIds2;
import app.res2.ResourceIds3;
import app.res2.StringRes;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.synerel.sdk.logger.CpFrontBack;
import com.synerel.sdk.logger.CpPage;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.ui.widget.TitleBarView;
import com.jalsalia.vswxk.inviteCode.ui.fragment.TeamIncomeFragment;

/**
 * 团队收入
 */
public class VipTeamIncomeActivity extends BaseCommonActivity {
    private TitleBarView mTitleBarView;

    @Override
    protected void initView(Bundle savedInstanceState) {

        initTitleBar();

        initFragment();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected int provideLayoutResId() {
        return ResourceIds3.activityTeamIncome;
    }

    private void initTitleBar(){
        mTitleBarView = (TitleBarView)findViewById(ResourceIds2.titleBarView);
        mTitleBarView.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBarView.setTitle(getString(StringRes.teamIncomeTitle));
    }

    private void initFragment(){
        FragmentManager fm = getSupportFragmentManager();
        // After recreation the fragment manager restores the fragment under this tag, so adding
        // another would stack a second copy on top.
        if (fm.findFragmentByTag("TeamIncomeFragment") != null) {
            return;
        }
        FragmentTransaction tx = fm.beginTransaction();
        TeamIncomeFragment fragment = new TeamIncomeFragment();
        // The tag used here must match the one looked up above, or the duplicate check stops
        // working.
        tx.add(ResourceIds2.fragmentContainer,fragment,"TeamIncomeFragment").commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returns without logging the page when CpFrontBack reports exactly one activity.
        if (CpFrontBack.getActivityCount() == 1) {
            return;
        }
        CpPage.enter(new CpPage("page_weixiangke_team_earning"));
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
