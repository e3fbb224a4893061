/*
 * Hosts a recommended-goods list. A shared landing fragment draws the list, while a recommend
 * presenter built with this activity as its view loads pages and reports back through the
 * goods-list callbacks. The activity forwards each callback to the fragment. The same presenter
 * instance is handed to the fragment, so both sides share one loader and its ad code. The title
 * bar adds a double tap that reselects the list, and a batch-share button that is shown only after
 * a successful load while the multi-goods switch is on.
 */
package com.jalsalia.vswxk.table.ui.activity;

import res.DrawableIds;
import res.ViewIds;
import res.LayoutIds;
import colors.ColorIds;
import app.wallet.RecommendGoodsListPresenter;
import click.ClickActions;
import share.ProductListIntents;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.google.gson.JsonObject;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.customui.listener.OnMultiClickListener;
import com.synerel.sdk.logger.CpPage;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.ui.widget.TitleBarView;
import com.jalsalia.vswxk.base.utils.ScreenUtils;
import com.jalsalia.vswxk.main.manager.AppStartupManager;
import com.jalsalia.vswxk.main.model.requestandresponse.CommonPageGoodsListModel;
import com.jalsalia.vswxk.main.ui.fragment.CommonLandingFragment;
import com.jalsalia.vswxk.main.ui.presenter.CommonGoodsListFragmentPresenter;
import com.jalsalia.vswxk.utils.doubleclick.DoubleClick;

public class ShareRecommendActivity extends BaseCommonActivity implements CommonGoodsListFragmentPresenter.GoodsListView {

    /**
     * Built with the activity itself so the presenter can call the GoodsListView methods below;
     * its ad code goes into both the batch-share intent and the click event.
     */
    private final RecommendGoodsListPresenter mPresenter = new RecommendGoodsListPresenter(this);
    /**
     * Assigned only in initFragment; every forwarding callback and the double-tap handler use it,
     * so initFragment must run before any of them.
     */
    private CommonLandingFragment mCommonLandingFragment;
    private TitleBarView titleBarView;

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Runs first so the fragment field is set before the title-bar listener can fire.
        initFragment();
        titleBarView = mRootView.findViewById(ViewIds.recommend_title_bar);
        // Single taps do nothing; a double tap tells the fragment its tab was reselected.
        titleBarView.setOnClickListener(new DoubleClick(new ClickActions() {
            @Override
            public void onSingleClick(View view) {

            }

            @Override
            public void onDoubleClick(View view) {
                mCommonLandingFragment.onTabReselected();
            }
        }));
        titleBarView.setRightBtnText("批量分享");
        titleBarView.getRightBtn().setCompoundDrawablesRelativeWithIntrinsicBounds(DrawableIds.round_filled_ic__06,
                0, 0, 0);
        titleBarView.getRightBtn().setCompoundDrawablePadding(ScreenUtils.dpToPx(4.0F));
        titleBarView.getRightBtn().setTextColor(ContextCompat.getColor(this, ColorIds.color_legacy_2));
        titleBarView.setRightBtnClickListener(
                new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View view) {
                        // The batch-share screen gets the type "recommend" plus the current ad
                        // code, and the same ad code is logged as ad_code in the click event.
                        Intent intent = ProductListIntents.newBatchShareV2Intent(ShareRecommendActivity.this);
                        intent.putExtra("batch_share_type", "recommend");
                        intent.putExtra("adCode", mPresenter.getAdCode());
                        startActivity(intent);
                        JsonObject json = new JsonObject();
                        json.addProperty("ad_code", mPresenter.getAdCode());
                        EventTracker.logActivityWithParam("active_weixiangke_batch_share_click", json);
                    }
                }
        );
    }

    private void initFragment() {
        ViewGroup fragmentContainer = mRootView.findViewById(ViewIds.fragment_container);
        // Clears views left in the container before the new fragment is attached.
        if (fragmentContainer.getChildCount() > 0) {
            fragmentContainer.removeAllViews();
        }
        FragmentManager fm = getSupportFragmentManager();
        mCommonLandingFragment =
                (CommonLandingFragment) fm.getFragmentFactory().instantiate(getClassLoader(),
                        CommonLandingFragment.class.getName());
        // Set before the transaction so the fragment and the activity share one presenter.
        mCommonLandingFragment.setPresenter(mPresenter);
        // replace swaps out any fragment already in the container; commitAllowingStateLoss does
        // not throw if state was already saved, though the change may then be lost on restore.
        fm.beginTransaction().replace(ViewIds.fragment_container, mCommonLandingFragment).commitAllowingStateLoss();
    }

    @NonNull
    @Override
    public Context getViewContext() {
        return this;
    }

    @Override
    public void onGetGoodsListEmpty() {
        mCommonLandingFragment.onGetGoodsListEmpty();
    }

    @Override
    public void onGetGoodsListFailed(boolean isLoadMore, @Nullable VipAPIStatus error) {
        mCommonLandingFragment.onGetGoodsListFailed(isLoadMore, error);
    }

    @Override
    public void onGetGoodsListSuccess(boolean isLoadMore, boolean reachEnd, @Nullable String businessMsg,
                                      @Nullable String landingAdImg, int totalCount, @NonNull CommonPageGoodsListModel.Entity entity) {
        mCommonLandingFragment.onGetGoodsListSuccess(isLoadMore, reachEnd, businessMsg, landingAdImg, totalCount, entity);
        // Empty or failed loads never reveal the button, and nothing here hides it again once
        // shown.
        if (AppStartupManager.getInstance().isMultiGoodsSwitchOn()) {
            titleBarView.setRightBtnVisiable(true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A fresh page record is entered on every onStart, so coming back to the screen logs
        // another entry.
        CpPage mCpPageMineReward = new CpPage("page_weixiangke_income_suggestion");
        CpPage.enter(mCpPageMineReward);
    }

    @Override
    protected int provideLayoutResId() {
        return LayoutIds.activity_recommend_share;
    }

}
