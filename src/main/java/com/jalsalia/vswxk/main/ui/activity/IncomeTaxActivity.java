/*
 * Hosts one IncomeTaxFragment in the fragment container and hands the back key to it. When the
 * container already holds an IncomeTaxFragment, initView reuses that instance. Otherwise it adds a
 * new one, passing an optional updateIdCard intent string as an argument. Back presses call
 * exitPage on the fragment and are always consumed, so leaving the page depends on the fragment.
 */
package com.jalsalia.vswxk.main.ui.activity;

import app.res2.ResourceIds2;
import app.res2.ResourceIds3;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.main.ui.fragment.IncomeTaxFragment;

public class IncomeTaxActivity extends BaseCommonActivity {

    private FragmentManager mFragmentManager;
    private FragmentTransaction mFragmentTransaction;
    public static String STATUS_KEY = "STATUS_KEY";
    public static String TAG = "IncomeTaxActivity";

    private IncomeTaxFragment mFragment;

    @Override
    protected int provideLayoutResId() {
        return ResourceIds3.activityIncomeTax;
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
        // After the activity is recreated, the FragmentManager restores the fragment, and adding
        // another would stack a second copy in the container.
        Fragment restored = mFragmentManager.findFragmentById(ResourceIds2.fragmentContainer);
        if (restored instanceof IncomeTaxFragment) {
            mFragment = (IncomeTaxFragment) restored;
            return;
        }
        Bundle bundle = new Bundle();
        String mUpdateIdCard = null;
        if (getIntent() != null)
            mUpdateIdCard = getIntent().getStringExtra("updateIdCard");
        // The argument is added only when the string is non-empty; otherwise the fragment receives
        // no updateIdCard key at all.
        if (!TextUtils.isEmpty(mUpdateIdCard)) {
            bundle.putSerializable("updateIdCard", mUpdateIdCard);
        }
        mFragment = (IncomeTaxFragment) Fragment.instantiate(this, IncomeTaxFragment.class.getName(), bundle);
        mFragmentTransaction = mFragmentManager.beginTransaction();
        mFragmentTransaction.add(ResourceIds2.fragmentContainer, mFragment);
        mFragmentTransaction.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mFragment != null) {
                mFragment.exitPage();
            }
            // This returns true even when mFragment is null, in which case the back key does
            // nothing.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
