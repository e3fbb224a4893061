/*
 * Hosts a MyOrderListFragment in the content container. initView runs initFragment, which returns
 * early when the container already holds a fragment, as after recreation. Otherwise it
 * instantiates a fragment and adds it in a committed transaction.
 */
package com.jalsalia.vswxk.table.ui.activity;

import res.LayoutIds;
import res.ResourceIds;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.table.ui.fragment.MyOrderListFragment;

public class OrderListDetailActivity extends BaseCommonActivity {

    /**
     * mFragment and mFragmentTransaction are set only when a new fragment is created; after
     * recreation they stay null.
     */
    private FragmentManager mFragmentManager;
    private FragmentTransaction mFragmentTransaction;
    private MyOrderListFragment mFragment;

    @Override
    protected int provideLayoutResId() {
        return LayoutIds.activity_table_orderlist_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initFragment();
    }

    @Override
    protected void initListener() {

    }

    private void initFragment() {
        mFragmentManager = getSupportFragmentManager();
        // A fragment restored with the activity is kept, not covered by a second one.
        if (mFragmentManager.findFragmentById(ResourceIds.content_container) != null) {
            return;
        }
        Bundle bundle = new Bundle();
        // The fragment receives an empty argument bundle, so it gets no page parameters from this
        // activity.
        mFragment = (MyOrderListFragment) Fragment.instantiate(this, MyOrderListFragment.class.getName(), bundle);
        if (null != mFragment) {
            mFragmentTransaction = mFragmentManager.beginTransaction();
            mFragmentTransaction.add(ResourceIds.content_container, mFragment);
            mFragmentTransaction.commit();
        }
    }
}
