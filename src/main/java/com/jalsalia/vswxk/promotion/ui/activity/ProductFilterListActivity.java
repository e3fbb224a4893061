/*
 * Lists products for a search or filter model by hosting a ProductFilterListFragment. initView
 * reads a FindProductModel and an entranceInfo string from the intent, passes them to the fragment
 * as arguments and adds it to fragment_container, but only on a fresh start. On a new intent, the
 * existing fragment receives the new model and resets its loading state instead of being replaced.
 * onCreate reports the page load before the base class runs, and onDestroy clears a static share
 * list held by SearchHistoryUtils.
 */
package com.jalsalia.vswxk.promotion.ui.activity;

import res.LayoutIds;
import app.res2.StringRes;
import res.ViewIds;

import app.share.ui.PageTypeProvider;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.albedor.PageTracking;

import com.jalsalia.vswxk.base.utils.StatusBarHelper;
import com.jalsalia.vswxk.main.ui.activity.AppropriateMomentActivity;
import com.jalsalia.vswxk.promotion.model.entity.FindProductModel;
import com.jalsalia.vswxk.promotion.ui.fragment.ProductFilterListFragment;
import com.jalsalia.vswxk.promotion.ui.utils.SearchHistoryUtils;

import toast.ToastHelper;

import java.io.Serializable;

public class ProductFilterListActivity extends AppropriateMomentActivity implements PageTypeProvider {
    /**
     * Used as the intent extra key for the model; it is static but not final, so any code can
     * reassign it.
     */
    public static String TAG = "Product_List";
    private ProductFilterListFragment mProductListFragment;

    
    @Override
    protected int provideLayoutResId() {
        return LayoutIds.activity_product_filter_list;
    }
    
    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        StatusBarHelper.setStatusBarTransparent(getWindow());

        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would make a duplicate; mProductListFragment stays null, and onNewIntent then skips the
        // fragment update.
        if(savedInstanceState != null){
            return;
        }

        // The empty model is kept when the extra is missing or not a FindProductModel, so the
        // fragment never receives null.
        FindProductModel productModel = new FindProductModel();
        Intent intent = getIntent();
        if(intent != null) {
            Serializable s = intent.getSerializableExtra(TAG);
            if(s instanceof FindProductModel) {
                productModel = (FindProductModel) intent.getSerializableExtra(TAG);
            }
        }

        // entranceInfo is null when there is no intent or no such extra.
        String entranceInfo = intent != null ? intent.getStringExtra("entranceInfo") : null;
        FragmentManager fragMgr = getSupportFragmentManager();
        mProductListFragment = (ProductFilterListFragment) Fragment.instantiate(this, ProductFilterListFragment.class.getName());
        Bundle args = new Bundle();
        args.putSerializable(ProductFilterListFragment.TAG, productModel);
        args.putString("entranceInfo", entranceInfo);
        mProductListFragment.setArguments(args);
        // commitAllowingStateLoss lets the add go through even if state has already been saved.
        fragMgr.beginTransaction().add(ViewIds.fragment_container, mProductListFragment).commitAllowingStateLoss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The page load is reported before super.onCreate, so it fires ahead of initView.
        ToastHelper.INSTANCE.handle(getString(StringRes.product_filter_list_page), PageTracking::reportPageLoad);
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getPageType() {
        // Page type 4, the same value that SearchShowListActivity returns.
        return 4;
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// The static list outlives the activity, so it is cleared here.
    	SearchHistoryUtils.batchShareList = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Same fallback as initView: an empty model unless the extra is a FindProductModel.
        FindProductModel findProductModel = new FindProductModel();
        if(intent != null) {
            Serializable s = intent.getSerializableExtra(TAG);
            if(s instanceof FindProductModel) {
                findProductModel = (FindProductModel) intent.getSerializableExtra(TAG);
            }
        }
        if(mProductListFragment != null) {
            mProductListFragment.setKeyword(findProductModel);
            // The fragment is updated in place with the new keyword and its load state is reset,
            // instead of building a new fragment.
            mProductListFragment.resetLoadBillState();
        }
    }
}
