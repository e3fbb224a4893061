/*
 * Shows the apply-record list in an ApplyRecordListFragment inside the content container. initView
 * calls initFragment, which reuses a restored fragment or instantiates a new one. It then gives
 * the fragment a type string from the intent and adds only a newly created fragment.
 */
package com.jalsalia.vswxk.table.ui.activity;

import res.LayoutIds;
import res.ResourceIds;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.table.ui.fragment.ApplyRecordListFragment;

/**
 * 申请记录页面
 */
public class ApplyRecordListActivity extends BaseCommonActivity {

    private FragmentManager mFragmentManager;
    private FragmentTransaction mFragmentTransaction;
    private ApplyRecordListFragment mFragment;

    /**
     * Also serves as the intent extra key for the record type read in initFragment.
     */
    public static String TAG = "ApplyRecordListActivity";


    @Override
    protected int provideLayoutResId() {
        return LayoutIds.activity_table_applyrecord_list;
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
        // Looking up the container first lets a recreated activity keep its restored fragment
        // instead of stacking a second one.
        Fragment restored = mFragmentManager.findFragmentById(ResourceIds.content_container);
        Bundle bundle = new Bundle();
        mFragment = restored instanceof ApplyRecordListFragment ? (ApplyRecordListFragment) restored
                : (ApplyRecordListFragment) Fragment.instantiate(this, ApplyRecordListFragment.class.getName(), bundle);
        if (null != mFragment) {
            // Defaults to "0" when the extra is missing or empty; stays empty only when
            // getIntent() returns null.
            String type = "";
            if(getIntent() != null){
                type = getIntent().getStringExtra(TAG);
                if(TextUtils.isEmpty(type)){
                    type = "0";
                }
            }
            // Called on restored and new fragments alike, so either one receives the current type.
            mFragment.setInitData(type);
            if (mFragment != restored) {
                mFragmentTransaction = mFragmentManager.beginTransaction();
                mFragmentTransaction.add(ResourceIds.content_container, mFragment);
                mFragmentTransaction.commit();
            }
        }
    }
}
