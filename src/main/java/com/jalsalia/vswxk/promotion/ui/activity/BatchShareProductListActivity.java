/*
 * Hosts a product filter list fragment for batch sharing, fed from the static
 * SearchHistoryUtils.batchShareList. If that model is null when the view is built, the activity
 * closes at once. Otherwise the fragment gets the model and is added to the container. The back
 * key is routed to the fragment so it can step back through its own pages.
 */
package com.jalsalia.vswxk.promotion.ui.activity;

import app.res2.ResourceIds2;
import app.res2.ResourceIds3;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.promotion.model.entity.BatchShareListModel;
import com.jalsalia.vswxk.promotion.ui.fragment.BatchShareProductFilterListFragment;
import com.jalsalia.vswxk.promotion.ui.utils.SearchHistoryUtils;

/**
 * 商品列表.
 */
public class BatchShareProductListActivity extends BaseCommonActivity {

    public static String TAG = "BatchShareProduct_List";
    private BatchShareProductFilterListFragment mProductListFragment;

    @Override
    protected int provideLayoutResId() {
        return ResourceIds3.activityBatchShareProductList;
    }


    @Override
    protected void initData(Bundle savedInstanceState) {


    }


    @Override
    protected void initView(Bundle savedInstanceState) {

        // The model comes from shared static state rather than the intent, so it must be set
        // before launch; FindGoodsListActivity sets it to null in onDestroy.
        BatchShareListModel model = SearchHistoryUtils.batchShareList;
        FragmentManager fragmentManager = getSupportFragmentManager();


        mProductListFragment = (BatchShareProductFilterListFragment) Fragment.instantiate(this, BatchShareProductFilterListFragment.class.getName());

        if (model != null) {
            mProductListFragment.setInitMoreData(model);
            fragmentManager.beginTransaction().add(ResourceIds2.fragmentContainer, mProductListFragment).commitAllowingStateLoss();
        } else {
            this.finish();

        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // 能监听返回按钮的按下
            case KeyEvent.KEYCODE_BACK:
                if (mProductListFragment != null) {
                    mProductListFragment.backCurrentPage();
                    // Back is consumed while the fragment exists, so super.onKeyDown is not
                    // reached; if the field is null the case falls through to the default
                    // handling.
                    return true;
                }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initListener() {

    }
}
