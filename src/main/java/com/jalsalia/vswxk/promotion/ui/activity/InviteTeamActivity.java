/*
 * Shows the team screen by placing an InviteTeamFragment in the same layout and container that
 * InviteActivity uses. initFragment reuses an InviteTeamFragment already found in the container.
 * Otherwise it creates one with an empty argument Bundle and adds it.
 */
package com.jalsalia.vswxk.promotion.ui.activity;

import app.res2.ResourceIds2;
import app.res2.ResourceIds3;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.promotion.ui.fragment.InviteTeamFragment;

/**
 * 我的团队
 *
 */
public class InviteTeamActivity extends BaseCommonActivity {

    private InviteTeamFragment mFragment;

    private FragmentManager mFragmentManager;
    private FragmentTransaction mFragmentTransaction;


    @Override
    protected int provideLayoutResId() {
        // Shares activityInvite with InviteActivity, so both look for their fragment under
        // inviteContainer.
        return ResourceIds3.activityInvite;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {


    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        initFragment();
    }

    private void initFragment(){
        mFragmentManager = getSupportFragmentManager();
        Fragment existing = mFragmentManager.findFragmentById(ResourceIds2.inviteContainer);
        // The type check matters because the container id is shared: only an InviteTeamFragment is
        // reused, and anything else leads to a new one being added.
        if (existing instanceof InviteTeamFragment) {
            mFragment = (InviteTeamFragment) existing;
            return;
        }

        Bundle bundle = new Bundle();
        mFragment = (InviteTeamFragment)Fragment.instantiate(this, InviteTeamFragment.class.getName(), bundle);
        if(mFragment != null){
            mFragmentTransaction = mFragmentManager.beginTransaction();
            // Add rather than replace; a fragment already in the container is reused above.
            mFragmentTransaction.add(ResourceIds2.inviteContainer,mFragment);
            mFragmentTransaction.commit();
        }

    }

    @Override
    protected void initListener() {

    }
}
