/*
 * Lists the products the user subscribed to for reminders. The activity serves as the view for
 * SubscribeGoodsListPresenter: initView creates a CommonLandingFragment, hands it the presenter
 * and places it in the container, and initData reads ORIGIN_ID and asks the presenter for data.
 * The presenter's empty, failure and success callbacks come back here and are forwarded to the
 * fragment, with a custom empty message, a hidden retry button and a hidden filter view added.
 * Each resume records a page event tagged with the origin id.
 */
package com.jalsalia.vswxk.main.ui.activity;

import resources.ViewIds;
import resources.Layouts;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.google.gson.JsonObject;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.logger.CpPage;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.main.model.requestandresponse.CommonPageGoodsListModel;
import com.jalsalia.vswxk.main.ui.fragment.CommonLandingFragment;
import com.jalsalia.vswxk.main.ui.presenter.CommonGoodsListFragmentPresenter;
import com.jalsalia.vswxk.main.ui.presenter.SubscribeGoodsListPresenter;

/**
 * 订阅提醒的商品列表
 *
 */
public class SubscribeGoodsListActivity extends BaseCommonActivity implements CommonGoodsListFragmentPresenter.GoodsListView {
    public static final String ORIGIN_ID = "ORIGIN_ID";
    private CommonLandingFragment mCommonLandingFragment;
    /**
     * Created with the activity as its view when the activity is constructed, so it exists before
     * initView hands it to the fragment.
     */
    private final SubscribeGoodsListPresenter mPresenter = new SubscribeGoodsListPresenter(this);
    private String originId;

    @Override
    protected void initData(Bundle savedInstanceState) {
        // May be null if the extra is missing; it is passed as-is to the request and to the page
        // event.
        originId = getIntent().getStringExtra(ORIGIN_ID);
        mPresenter.requestData(originId);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // Created through the fragment factory, then given the presenter before the transaction is
        // committed.
        mCommonLandingFragment = (CommonLandingFragment) supportFragmentManager.getFragmentFactory().instantiate(getClassLoader(),CommonLandingFragment.class.getName());
        mCommonLandingFragment.setPresenter(mPresenter);
        // replace rather than add, so any fragment already in the container is removed.
        supportFragmentManager.beginTransaction()
                .replace(ViewIds.subscribeContainer,  mCommonLandingFragment)
                .commit();
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onGetGoodsListEmpty() {
        // The retry button is hidden and the tips text is set before the fragment shows its empty
        // state.
        mCommonLandingFragment.hideEmptyRetryButton();
        mCommonLandingFragment.setEmptyTips("暂无订阅提醒的商品");
        mCommonLandingFragment.onGetGoodsListEmpty();
    }

    @Override
    public void onGetGoodsListFailed(boolean isRefresh, VipAPIStatus vipAPIStatus) {
        mCommonLandingFragment.onGetGoodsListFailed(isRefresh,vipAPIStatus);

    }

    @Override
    public void onGetGoodsListSuccess(boolean isRefresh, boolean isBusy, @Nullable String originPage, @Nullable String sourcePage,int pageSize, @NonNull CommonPageGoodsListModel.Entity entity) {
        mCommonLandingFragment.onGetGoodsListSuccess(isRefresh,isBusy,originPage,sourcePage,pageSize,entity);
        // The filter view is hidden after every successful load, whenever the fragment provides
        // one.
        if(mCommonLandingFragment.getFilterView() != null){
            mCommonLandingFragment.getFilterView().setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        CpPage cpPage = new CpPage("page_weixiangke_message_product_subscribe");
        JsonObject jsonObject = new JsonObject();
        // Uses the origin id read in initData.
        jsonObject.addProperty("origin", originId);
        CpPage.property(cpPage, jsonObject.toString());
        CpPage.enter(cpPage);
    }

    @Override
    protected int provideLayoutResId() {
        return Layouts.activitySubscribeGoodsList;
    }

    @NonNull
    @Override
    public Context getViewContext() {
        return this;
    }
}
