/*
 * Hosts the message list in a single fragment. initView creates a SubMessageListFragment with an
 * empty argument bundle and adds it to the container in one committed transaction; the activity
 * itself has no data loading or listeners.
 */
package com.jalsalia.vswxk.main.ui.activity;

import resources.ViewIds;
import resources.Layouts;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.main.ui.fragment.SubMessageListFragment;

/**
 * app消息列表
 */
public class SubMessageListActivity extends BaseCommonActivity {

    /**
     * 统一TAG
     */
    public static String TAG="SubMessageListActivity";

    /**
     * 当前Fragment
     */
    private SubMessageListFragment mFragment;

    /**
     * Frgment管理器
     */
    private FragmentManager mFragmentManager;

    /**
     * Fragment事务
     */
    private FragmentTransaction mFragmentTransaction;

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    private void initFragment() {
        mFragmentManager = getSupportFragmentManager();
        Bundle bundle = new Bundle();
        // The fragment gets an empty bundle, so it receives no arguments from this activity's
        // intent.
        mFragment = (SubMessageListFragment) Fragment.instantiate(this, SubMessageListFragment.class.getName(), bundle);
        // The transaction is started and committed only when instantiation returned a fragment.
        if (mFragment != null) {
            mFragmentTransaction = mFragmentManager.beginTransaction();
            mFragmentTransaction.add(ViewIds.subMessageContainer, mFragment);
            mFragmentTransaction.commit();
        }
    }

    @Override
    protected int provideLayoutResId() {
        return Layouts.activitySubMessageList;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The fragment is added while the view is set up, before initData and initListener, both
        // of which are empty here.
        initFragment();
    }

    @Override
    protected void initListener() {

    }
}
