/*
 * Shows the invite income screen by hosting an InviteIncomeFragment under a title bar whose back
 * button finishes the activity. The fragment is added by tag only when none is attached yet, and
 * on resume a page-enter event is recorded unless CpFrontBack reports an activity count of exactly
 * one.
 */
package com.jalsalia.vswxk.store.ui.activity;

import app.res2.Layouts;
import app.res2.StringRes;
import app.res2.ViewIds;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.synerel.sdk.logger.CpFrontBack;
import com.synerel.sdk.logger.CpPage;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.ui.widget.TitleBarView;
import com.jalsalia.vswxk.inviteCode.ui.fragment.InviteIncomeFragment;

public class VipNewInviteCodeActivity extends BaseCommonActivity{

    private TitleBarView mTitleBarView;

    @Override
    protected int provideLayoutResId() {
        return Layouts.act_new_my_invite_code;
    }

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

    private void initTitleBar() {
        mTitleBarView = (TitleBarView) findViewById(ViewIds.title_bar_id);
        mTitleBarView.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBarView.setTitle(StringRes.new_my_invite_code_string);
    }

    private void initFragment(){
        FragmentManager fm = getSupportFragmentManager();
        // When the activity is recreated, the fragment manager restores the tagged fragment
        // itself, so returning here keeps a second copy from being stacked in the same container.
        if (fm.findFragmentByTag("InviteIncomeFragment") != null) {
            return;
        }
        FragmentTransaction ft = fm.beginTransaction();
        InviteIncomeFragment inviteIncomeFragment = new InviteIncomeFragment();
        // Tagged "InviteIncomeFragment" so it can be found by tag. A new instance is added only
        // when none with that tag is already attached.
        ft.add(ViewIds.fl_view,inviteIncomeFragment,"InviteIncomeFragment").commit();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();
        // With an activity count of exactly 1 the method returns without recording a page visit;
        // any other count records entering the page with origin 1 and no extra arguments.
        if (CpFrontBack.getActivityCount() == 1) {
            return;
        }
        CpPage page = new CpPage("page_weixiangke_my_invitcode");
        CpPage.setOrigin(page, 1, new Object[]{});
        CpPage.enter(page);
    }
}
