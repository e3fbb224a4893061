/*
 * Hosts a FindGoodsListFragment driven by a FindProductModel read from the intent extra keyed by
 * TAG. The fragment is created only on a fresh start, since after recreation the manager restores
 * it. New intents reuse the existing fragment and pass it the new model through setKeyword.
 * onDestroy also resets the shared SearchHistoryUtils.batchShareList that
 * BatchShareProductListActivity reads.
 */
package com.jalsalia.vswxk.promotion.ui.activity;

import app.res2.ResourceIds2;
import app.res2.ResourceIds3;
import app.res2.StringRes;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.albedor.PageTracking;

import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.promotion.model.entity.FindProductModel;
import com.jalsalia.vswxk.promotion.ui.fragment.FindGoodsListFragment;
import com.jalsalia.vswxk.promotion.ui.fragment.ProductFilterListFragment;
import com.jalsalia.vswxk.promotion.ui.utils.SearchHistoryUtils;

import toast.ToastHelper;

public class FindGoodsListActivity extends BaseCommonActivity {
    public static final String TAG = "Product_List";

    private FindGoodsListFragment findGoodsListFragment;

       @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, passing the title string and a PageTracking::reportPageLoad
        // reference to ToastHelper.
        ToastHelper.INSTANCE.show(this.getString(StringRes.findGoodsListTitle), PageTracking::reportPageLoad);
        super.onCreate(savedInstanceState);

    }

    @Override
    protected int provideLayoutResId() {
        return ResourceIds3.activityFindGoodsList;
    }


    @Override
    protected void initData(Bundle savedInstanceState) {

    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        // Skipped when state is restored, so the fragment brought back by the manager is not added
        // a second time. findGoodsListFragment then stays null until onNewIntent looks it up.
        if (savedInstanceState == null) {
            FindProductModel model = new FindProductModel();
            Intent intent = getIntent();
            // The extra must be a FindProductModel; a missing extra or any other type leaves the
            // empty default model.
            if (intent != null && intent.getSerializableExtra(TAG) instanceof FindProductModel) {
                model = (FindProductModel) intent.getSerializableExtra(TAG);
            }
            FragmentManager fragmentManager = getSupportFragmentManager();
            findGoodsListFragment = (FindGoodsListFragment) Fragment.instantiate(this, FindGoodsListFragment.class.getName());
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            Bundle bundle = new Bundle();
            // The argument key is ProductFilterListFragment.TAG, not the intent key TAG.
            bundle.putSerializable(ProductFilterListFragment.TAG, model);
            findGoodsListFragment.setArguments(bundle);
            transaction.add(ResourceIds2.fragmentContainer, findGoodsListFragment).commitAllowingStateLoss();
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        FindProductModel model = new FindProductModel();
        // The same parsing as initView applies, so a new intent without the extra sends an empty
        // model to setKeyword.
        if (intent != null && intent.getSerializableExtra(TAG) instanceof FindProductModel) {
            model = (FindProductModel) intent.getSerializableExtra(TAG);
        }
        // Updates the fragment in the container. After recreation the field is null, so the
        // restored fragment is looked up from the fragment manager.
        if (findGoodsListFragment == null) {
            Fragment restored = getSupportFragmentManager().findFragmentById(ResourceIds2.fragmentContainer);
            if (restored instanceof FindGoodsListFragment)
                findGoodsListFragment = (FindGoodsListFragment) restored;
        }
        if (findGoodsListFragment != null)
            findGoodsListFragment.setKeyword(model);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static here means BatchShareProductListActivity finishes at once if it is
        // opened after this screen is destroyed and before the list is set again.
        SearchHistoryUtils.batchShareList = null;
    }

    @Override
    protected void initListener() {

    }

}
