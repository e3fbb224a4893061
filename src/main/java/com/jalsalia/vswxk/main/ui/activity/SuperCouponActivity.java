/*
 * Shows a pull-to-refresh list of super coupon items loaded through an AdListPresenter, with a
 * LoadingLayout4Home that switches between loading, content and empty-with-retry states. initView
 * reads the entrance info from the intent and builds the title bar, loading layout and list.
 * initData then creates the presenter and starts the first load in the loading state. The
 * presenter reports back through onSuccessRefreshUI or onFailedRefreshUI, which stop the list's
 * refresh animation, choose the content or empty state and set the footer text.
 */
package com.jalsalia.vswxk.main.ui.activity;

import app.res2.ColorRes;
import app.res2.ResourceIds2;
import app.res2.ResourceIds3;
import app.res2.StringRes;

import android.os.Bundle;

import app.albedor.PageTracking;

import com.google.gson.JsonObject;
import com.synerel.sdk.logger.CpPage;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout4Home;
import com.jalsalia.vswxk.base.ui.widget.TitleBarView;
import com.jalsalia.vswxk.base.ui.widget.listview.XListView;
import com.jalsalia.vswxk.main.ui.adapt.SuperCouponListAdapter;
import com.jalsalia.vswxk.main.ui.presenter.AdListPresenter;
import com.jalsalia.vswxk.productitem.model.WrapItemData;

import java.util.List;

import toast.ToastHelper;

public class SuperCouponActivity extends BaseCommonActivity implements AdListPresenter.RefreshView, XListView.XListViewListener {
    private AdListPresenter superCouponPresenter;
    /**
     * Optional value from the intent extra "entranceInfo", read in initView. It is passed to every
     * adapter this class creates and sent as entrance_info in the onStart page event; it stays
     * null when there is no intent or no such extra.
     */
    private String mEntranceInfo;
    private XListView mListview;
    private SuperCouponListAdapter superCouponListAdapter;
    private LoadingLayout4Home mLoadingLayout;
    private final String ISLAST_TIP = "到底了，去看看其他的红包吧~";
    private final String NOT_COUPON = "红包被抢完了，下次早点来哦~";

    public SuperCouponActivity() {
    }

    protected int provideLayoutResId() {
        return ResourceIds3.activity_super_coupon;
    }

    protected void initListener() {
    }

    protected void initData(Bundle savedInstanceState) {
        this.superCouponPresenter = new AdListPresenter(this, this);
        this.loadData(true);
    }

    protected void initView(Bundle savedInstanceState) {
        // Opens a loading toast keyed by the page name; the result callbacks pass the same name to
        // hideLoading to close it.
        ToastHelper.Companion.showLoading(this.getString(StringRes.super_coupon_page_name), PageTracking::reportPageLoad);
        if (this.getIntent() != null) {
            this.mEntranceInfo = this.getIntent().getStringExtra("entranceInfo");
        }

        // The list is built after mEntranceInfo is read, so the first adapter receives it.
        this.initTitleBar();
        this.initLoadFailView();
        this.initListView();
    }

    private void initListView() {
        this.mListview = this.mRootView.findViewById(ResourceIds2.super_coupon_list);
        if (this.mListview != null) {
            // Starts with no data and is filled by updateAllData on the first success. Pull-up
            // loading is off and pull-down refresh is on, reporting to this activity's onRefresh.
            this.superCouponListAdapter = new SuperCouponListAdapter(this, (List)null);
            this.superCouponListAdapter.setEntranceInfo(this.mEntranceInfo);
            this.mListview.setPullLoadEnable(false);
            this.mListview.setPullRefreshEnable(true);
            this.mListview.setFooterHintText("");
            this.mListview.setXListViewListener(this);
            this.mListview.setHeaderViewVisible(true);
            this.mListview.setAdapter(this.superCouponListAdapter);
            this.mListview.setFooterColor(ColorRes.super_coupon_footer);
        }

    }

    private void initLoadFailView() {
        this.mLoadingLayout = this.getRootView().findViewById(ResourceIds2.super_coupon_loading);
        this.mLoadingLayout.setEmptyTip("红包被抢完了，下次早点来哦~");
        this.mLoadingLayout.showEmptyRetryLoadBtn(true);
        // Retry reloads with the full loading state, unlike a pull-down refresh.
        this.mLoadingLayout.setOnRetryClickListener((v) -> {
            this.loadData(true);
        });
    }

    private void initTitleBar() {
        TitleBarView titleBar = this.getRootView().findViewById(ResourceIds2.super_coupon_title_bar);
        titleBar.setTitle("超级红包");
        titleBar.setLeftBtnVisiable(true);
    }

    /**
     * showLoading is true for the first load and for retries, and false for pull-down refresh,
     * where the list header shows progress. The footer hint is cleared until results arrive. Each
     * step is null-guarded, so it does nothing if the views or presenter do not exist yet.
     */
    private void loadData(boolean showLoading) {
        if (showLoading) {
            this.showLoading();
        }

        if (this.mListview != null) {
            this.mListview.setFooterHintText("");
        }

        if (this.superCouponPresenter != null) {
            this.superCouponPresenter.load();
        }

    }

    public void onLoadMore() {
    }

    public void onRefresh() {
        this.loadData(false);
    }

    /**
     * Does nothing once the activity is finishing. A non-empty list shows the content and refills
     * the adapter. A null or empty list shows the empty state with its retry button.
     */
    public void onSuccessRefreshUI(List<WrapItemData> list) {
        if (!this.isFinishing()) {
            if (this.mListview == null) {
                this.showEmpty();
            } else {
                if (list != null && !list.isEmpty()) {
                    if (this.mLoadingLayout != null) {
                        this.mLoadingLayout.showContent();
                    }

                    this.mListview.stopRefresh();
                    if (this.superCouponListAdapter == null) {
                        this.superCouponListAdapter = new SuperCouponListAdapter(this, list);
                        this.superCouponListAdapter.setEntranceInfo(this.mEntranceInfo);
                        this.mListview.setAdapter(this.superCouponListAdapter);
                    } else {
                        this.superCouponListAdapter.updateAllData(list);
                        this.superCouponListAdapter.notifyDataSetChanged();
                    }

                    // a single item of type 1 means no coupon is left
                    if (list.size() == 1 && ((WrapItemData)list.get(0)).itemType == 1) {
                        // Example: a list holding one item whose itemType is 1 gets this footer; a
                        // list of three items, or one item of another type, gets the end-of-list
                        // footer.
                        this.mListview.setFooterHintText("红包被抢完了，下次早点来哦~");
                    } else {
                        this.mListview.setFooterHintText("到底了，去看看其他的红包吧~");
                    }
                } else {
                    this.mListview.stopRefresh();
                    this.showEmpty();
                }

                ToastHelper.Companion.hideLoading(this.mRootView, this.getString(StringRes.super_coupon_page_name));
            }
        }
    }

    /**
     * Any failure shows the empty state with retry; errorMsg is not displayed.
     */
    public void onFailedRefreshUI(String errorMsg) {
        if (!this.isFinishing()) {
            if (this.mListview != null) {
                this.mListview.stopRefresh();
            }

            this.showEmpty();
        }

        ToastHelper.Companion.hideLoading(this.mRootView, this.getString(StringRes.super_coupon_page_name));
    }

    /**
     * Reports a page entry on every start, including returns from another screen, with
     * entrance_info added as a JSON property.
     */
    protected void onStart() {
        super.onStart();
        CpPage cpPage = new CpPage("page_weixiangke_super_red_envelope");
        JsonObject paramsObj = new JsonObject();
        paramsObj.addProperty("entrance_info", this.mEntranceInfo);
        CpPage.property(cpPage, paramsObj.toString());
        CpPage.enter(cpPage);
    }

    private void showLoading() {
        if (this.mLoadingLayout != null) {
            this.mLoadingLayout.showLoading();
        }

    }

    private void showEmpty() {
        if (this.mLoadingLayout != null) {
            this.mLoadingLayout.showEmpty();
        }

    }
}
