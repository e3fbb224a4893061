/*
 * Shows a SurprisedCouponFragment, created with an empty argument bundle, in the fl_content
 * container of its layout. The fragment is added once from initView, and the listener and data
 * hooks are left empty.
 */
package com.jalsalia.vswxk.main.ui.activity;

import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.main.ui.fragment.SurprisedCouponFragment;

public class SurpriseCouponActivity extends BaseCommonActivity {

    public static String TAG = "IncomeTaxActivity";
    public static String STATUS_KEY = "STATUS_KEY";

    private FragmentManager mFragmentManager;
    private FragmentTransaction mFragmentTransaction;
    private SurprisedCouponFragment mFragment;
    @Override
    protected int provideLayoutResId() {
        return R.layout.surprisedcoupin_layout;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initFragment();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }
    /**
     * The fragment is added with a plain commit, so this must run before the state is saved;
     * initView is called during creation, which meets that.
     */
    private void initFragment() {
        mFragmentManager = getSupportFragmentManager();
        Bundle bundle = new Bundle();
        mFragment = (SurprisedCouponFragment) SurprisedCouponFragment.instantiate(this, SurprisedCouponFragment.class.getName(), bundle);
        if (mFragment != null) {
            mFragmentTransaction = mFragmentManager.beginTransaction();
            mFragmentTransaction.add(R.id.fl_content, mFragment);
            mFragmentTransaction.commit();
        }
    }
}
