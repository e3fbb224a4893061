/*
 * Shows the favourites list by placing a DiscoveryFavouriteFragment in its container, and records
 * a page-view event on each onStart. The fragment is made through the manager's FragmentFactory.
 * It is given a fixed adCode argument before it is committed with replace.
 */
package com.jalsalia.vswxk.promotion.ui.activity;

import app.res2.ResourceIds2;
import app.res2.ResourceIds3;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentFactory;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.synerel.sdk.logger.CpPage;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.promotion.ui.fragment.DiscoveryFavouriteFragment;

/**
 * 收藏夹
 */
public class FavouriteActivity extends BaseCommonActivity{

    @Override
    protected int provideLayoutResId() {
        return ResourceIds3.activityFavourite;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void onStart() {
        super.onStart();

        CpPage.enter(new CpPage("page_weixiangke_collection"));
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        //调用FragmentFactory。
        FragmentFactory fragmentFactory = fragmentManager.getFragmentFactory();
        //调用FragmentFactory实例化Fragment。
        Fragment fragment = fragmentFactory.instantiate(this.getClassLoader(),
                DiscoveryFavouriteFragment.class.getName());
        Bundle bundle = new Bundle();
        // The argument is set before the transaction, so the fragment has it when it is attached.
        bundle.putString("adCode", "7i01vpxt");
        //设置AdCode
        fragment.setArguments(bundle);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Unlike the other hosts here this uses commit, which throws if called after the activity
        // state is saved; replace drops any fragment already in the container.
        transaction.replace(ResourceIds2.favouriteContainer, fragment).commit();

    }

    @Override
    protected void initListener() {

    }
}
