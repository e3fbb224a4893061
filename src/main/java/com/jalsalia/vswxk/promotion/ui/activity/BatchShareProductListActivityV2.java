/*
 * Hosts a BatchShareGoodsListFragment for batch sharing, built from the launching intent's extras.
 * Each onStart records a page-view event. initView puts the fragment into the container with
 * replace, and the back key is handed to the fragment.
 */
package com.jalsalia.vswxk.promotion.ui.activity;

import app.res2.ResourceIds2;
import app.res2.ResourceIds3;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.synerel.sdk.logger.CpPage;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.main.ui.fragment.BatchShareGoodsListFragment;

/**
 * 商品列表.
 */
public class BatchShareProductListActivityV2 extends BaseCommonActivity {

    public static String TAG = "BatchShareProduct_List";
    private BatchShareGoodsListFragment mProductListFragment;

    @Override
    protected int provideLayoutResId() {
        return ResourceIds3.activityBatchShareProductList;
    }


    @Override
    protected void initData(Bundle savedInstanceState) {


    }

    @Override
    protected void onStart() {
        super.onStart();

        CpPage.enter(new CpPage("page_weixiangke_batch_share"));
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        FragmentManager fragmentManager = getSupportFragmentManager();

        // newInstance is called on a fresh instance; its return value, built from the extras,
        // becomes the fragment used here and by onKeyDown.
        mProductListFragment = new BatchShareGoodsListFragment().newInstance(intent.getExtras());
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Replace removes whatever is already in the container first; commitAllowingStateLoss lets
        // the commit go through even after state has been saved.
        transaction.replace(ResourceIds2.fragmentContainer,mProductListFragment).commitAllowingStateLoss();

    }




    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // 能监听返回按钮的按下
            case KeyEvent.KEYCODE_BACK:
                // While the fragment exists, back is consumed and handled by backCurrentPage;
                // otherwise the default back handling runs.
                if (mProductListFragment != null) {
                    mProductListFragment.backCurrentPage();
                    return true;
                }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initListener() {

    }
}
