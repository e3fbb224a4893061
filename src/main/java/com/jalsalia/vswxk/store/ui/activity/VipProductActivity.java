/*
 * Shows the product listing by hosting a single ProductsShowFragment in the fl_content container,
 * beneath a title bar whose back button finishes the screen. The fragment is tracked by a fixed
 * tag, so when the activity is recreated it reuses the fragment the FragmentManager already
 * restored instead of adding a second copy.
 */
package com.jalsalia.vswxk.store.ui.activity;

import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;

import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.ui.widget.TitleBarView;
import com.jalsalia.vswxk.store.model.ProductShowType;
import com.jalsalia.vswxk.store.ui.fragment.ProductsShowFragment;

/**
 * 商品页，使用公用的商品展示页面
 *
 */
public class VipProductActivity extends BaseCommonActivity {
    private FragmentManager mFragmentManager;

    private TitleBarView mTitleBarView;



    /**
     * The lookup key initFragment uses to detect an existing fragment; changing it between runs
     * would cause a restored fragment to be missed.
     */
    private String fragmentTag = "vipProducts";

    private ProductsShowFragment mVipProductsFragment;


    @Override
    protected int provideLayoutResId() {
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initTitleBar();
        initFragment();
    }

    private void initTitleBar() {
        mTitleBarView = (TitleBarView) findViewById(R.id.titlebar);
        // The title bar is looked up defensively and configured only when the layout contains one.
        if (mTitleBarView != null) {
            mTitleBarView.setLeftBtnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            mTitleBarView.setTitle(R.string.title_purchase);
        }
    }


    @Override
    protected void initListener() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }


    private void initFragment() {
        mFragmentManager = getSupportFragmentManager();
        // After recreation the manager has already re-added the fragment, so finding it here means
        // the setup is already done.
        mVipProductsFragment = (ProductsShowFragment) mFragmentManager.findFragmentByTag(fragmentTag);
        if (mVipProductsFragment != null) {
            return;
        }
        // The arguments select the wholesaler display mode and pass the flag true and the value 13
        // to the fragment's factory method.
        mVipProductsFragment = ProductsShowFragment.newProductsShowFragment(true, ProductShowType.SHOW_IN_WHOLESALER, 13);
        FragmentTransaction transaction = mFragmentManager.beginTransaction();

        transaction.add(R.id.fl_content, mVipProductsFragment, fragmentTag);
        // Committed without adding to the back stack, so pressing back finishes the activity
        // rather than removing the fragment.
        transaction.commit();
    }





}
