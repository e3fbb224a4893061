/*
 * Shows a paged product list whose source depends on the show type taken from the arguments or
 * setters. Shelf and storehouse goods are requested through the store controller, and their
 * results come back as broadcasts that this fragment subscribes to. Wholesaler goods arrive
 * through a direct API callback. Both routes end in processLoadData, which merges pages into one
 * shared list and hands it to the view, or in processLoadStatus, which ends the refresh and may
 * show the failure view. Pull gestures, sort changes and the failure view's retry button all
 * restart loading through requestLoadData.
 */
package com.jalsalia.vswxk.store.ui.fragment;

import app.res2.ResourceIds2;
import app.res2.ResourceIds3;
import app.res3.SessionUtils;
import device.DeviceInfo2;
import com.jalsalia.vswxk.store.controller.StoreController;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.customui.fragment.BaseFragment;
import com.synerel.sdk.customui.widget.ProgressDialogHelper;
import com.jalsalia.vswxk.base.ui.widget.LoadFailView;
import com.jalsalia.vswxk.base.ui.widget.pulltorefresh.PullToRefreshBase;
import com.jalsalia.vswxk.base.ui.widget.pulltorefresh.PullToRefreshListView;
import com.jalsalia.vswxk.base.utils.DebugLog;
import com.jalsalia.vswxk.store.model.ProductShowType;
import com.jalsalia.vswxk.store.model.entity.BrandGoodsResultEntity;
import com.jalsalia.vswxk.store.ui.widget.ProductsShowView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 描述:商品展示Fragment
 * 类名: ProductsShowFragment
 */
public class ProductsShowFragment extends BaseFragment {

    /**
     * Page numbers start at 1. A page index equal to this value makes processLoadData discard the
     * cached list before adding new rows.
     */
    private static final int PAGE_INDEX_FIRST = 1;
    private static final int MAX_DATACACHE_SIZE = 1200;// 全局数据缓存总个数
    private static final int PAGE_SIZE = 30;
    /**
     * Starts false in the constructor and has no setter here; when it is false, processLoadData
     * skips the has-more calculation.
     */
    private boolean bPageShow;

    private View mRootView;
    private ProductsShowView mProductsShowView;
    private ListView mListView;
    private PullToRefreshListView mPullToRefreshListView;
    private LoadFailView mLoadFailView;
    private Button mBottomButton;

    private ProductShowType mShowType;
    private int mSortMask;
    private boolean bPullRefresh;

    /**
     * Accumulates the rows of every loaded page in order and is passed as-is to the view; it is
     * cleared only when page 1 loads and trimmed from the front when it grows past the cache
     * limit.
     */
    private List<Object> mDataList;
    /**
     * Holds the last page that was merged; a pull-up asks for this value plus one.
     */
    private int mLastPageIndex;
    private int mTotalCount;

    /**
     * Set to 1 for sort modes of 100 and above, otherwise 0.
     */
    private int mfilterStock;
    private int mSortType;// sort modes 3..6 are stored as 1..4
    private boolean isShowing = false;


    /**
     * These defaults apply when the fragment comes from newProductsShowFragment, which sets its
     * fields directly instead of through arguments.
     */
    public ProductsShowFragment() {
        this.mLastPageIndex = 0;
        this.bPageShow = false;
        this.bPullRefresh = true;
        this.mTotalCount = 0;
        this.mDataList = new ArrayList<Object>();
        this.mfilterStock = 0;
        this.mSortType = 0;
    }

    @Override
    protected int provideLayoutResId() {
        return ResourceIds3.productsShowLayout;
    }

    @Override
    protected void initView(View v) {
        // Arguments, when present, override any values set through the setters. A missing sort key
        // falls back to 14 and a missing type to the shelves ordinal.
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.bPullRefresh = bundle.getBoolean("product_b_pr", true);
            int nType = bundle.getInt("product_showtype", ProductShowType.SHOW_IN_SHELVES.ordinal());
            // The stored int must be a valid ordinal, or indexing values() throws.
            mShowType = ProductShowType.values()[nType];
            mSortMask = bundle.getInt("product_sorttype", 14);
        }
        // The products view is built and attached only once, so a recreated view reuses it. The
        // button, the failure view and the first load below run on every call.
        if (mProductsShowView == null) {
            mProductsShowView = new ProductsShowView(fragmentActivity, bPullRefresh, bPageShow, mShowType, mSortMask);
            mRootView = mProductsShowView.getRootView();
            mListView = mProductsShowView.getListView();
            mPullToRefreshListView = mProductsShowView.getPullRefreshListView();
            mLoadFailView = mProductsShowView.getLoadFailView();
            mProductsShowView.setRefreshListener(mOnRefreshListener);
            mProductsShowView.setSortChangeListener(mOnSortListener);
            ((FrameLayout) v.findViewById(ResourceIds2.productsContainer)).addView(mRootView, 0);
        }
        initBottomButton(v);
        initLoadFailView();
        initLoadData();
    }

    @Override
    protected void initData(View v, Bundle savedInstanceState) {
    }

    @Override
    protected void initListener() {
    }

    private void initBottomButton(View v) {
        mBottomButton = (Button) v.findViewById(ResourceIds2.bottomButton);
        mBottomButton.setOnClickListener(mBtnClickListener);
        if (mShowType == ProductShowType.SHOW_IN_STOREHOUSE) {
            mBottomButton.setVisibility(View.VISIBLE);
        } else {
            mBottomButton.setVisibility(View.GONE);
        }
    }

    /**
     * Only the bottom button is handled; the button is shown only for the storehouse type.
     */
    private View.OnClickListener mBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == ResourceIds2.bottomButton) {
                StoreController.getInstance().doExhibitAllGoods(fragmentActivity, null);
            }
        }
    };
    ProductsShowView.OnSortChangeListener mOnSortListener = new ProductsShowView.OnSortChangeListener() {
        @Override
        public void onSortChanged(int mode) {
            // Any mode other than 3 to 6 leaves the type at 0.
            int type = 0;
            // modes of 100 and above also set the stock filter
            if (mode >= 100) {
                mfilterStock = 1;
            } else {
                mfilterStock = 0;
            }
            // For example, mode 104 sets the stock filter to 1 and keeps sort mode 4, which
            // becomes type 2; mode 7 gives type 0 with no filter.
            int sortmode = mode % 100;
            switch (sortmode) {
                case 3:
                    type = 1;
                    break;
                case 4:
                    type = 2;
                    break;
                case 5:
                    type = 3;
                    break;
                case 6:
                    type = 4;
                    break;
            }
            mSortType = type;
            // A sort change always reloads from page 1 and shows the progress dialog.
            initLoadData();
        }

    };

    private void initLoadData() {
        ProgressDialogHelper.showDialog(fragmentActivity);
        requestLoadData(PAGE_INDEX_FIRST);
    }

    /**
     * When offline, a status built here goes to processLoadStatus. When not logged in, the dialog
     * and both refresh indicators are closed without a request being made.
     */
    private void requestLoadData(int pageIndex) {
        if (!DeviceInfo2.isNetworkConnected()) {
            processLoadStatus(new VipAPIStatus(404, ""));
            return;
        }
        if (!SessionUtils.isLoggedIn(fragmentActivity, true, true)) {
            ProgressDialogHelper.dismissDialog();
            mPullToRefreshListView.onPullDownRefreshComplete();
            mPullToRefreshListView.onPullUpRefreshComplete();
            return;
        }

        switch (mShowType) {
            case SHOW_IN_SHELVES:
            case SHOW_IN_STOREHOUSE:
                requestStoreGoods(pageIndex);
                break;
            case SHOW_IN_WHOLESALER:
                requestBrandsGoodsData(pageIndex);
                break;
        }
    }

    /**
     * The shelf type is the only value sent; results come back later through onReceiveBroadcast,
     * not through a callback here.
     */
    private void requestStoreGoods(int pageIndex) {
        if (!DeviceInfo2.isNetworkConnected()) {
            processLoadStatus(new VipAPIStatus(404, ""));
            return;
        }
        if (!SessionUtils.isLoggedIn(fragmentActivity, true, true)) {
            return;
        }
        // Shelves map to 2 and storehouse to 1, and any other type also gets 2.
        int shelfType = 1;
        if (mShowType == ProductShowType.SHOW_IN_SHELVES) {
            shelfType = 2;
        } else {
            if (mShowType == ProductShowType.SHOW_IN_STOREHOUSE) {
                shelfType = 1;
            } else {
                shelfType = 2;
            }
        }

        StoreController
                .getInstance()
                .requestStoreGoods(shelfType);
    }

    private void requestBrandsGoodsData(final int pageIndex) {
        if (!DeviceInfo2.isNetworkConnected()) {
            processLoadStatus(new VipAPIStatus(404, ""));
            return;
        }
        if (!SessionUtils.isLoggedIn(fragmentActivity, true, true)) {
            return;
        }

        // Requests one page of PAGE_SIZE rows; the remaining arguments are fixed at 0 or null.
        StoreController
                .getInstance()
                .requestBrandsGoodsData(
                        0,
                        PAGE_SIZE,
                        pageIndex,
                        0, null, null,
                        new VipAPICallback() {

                            @Override
                            public void onSuccess(Object result) {
                                super.onSuccess(result);
                                // The failure view is hidden before merging, so an empty result
                                // can show it again in its current state.
                                dismissLoadView();
                                // The page is recorded only after the server answers, so a failed
                                // pull-up retries the same page next time.
                                mLastPageIndex = pageIndex;
                                processLoadData(result, mLastPageIndex);
                            }

                            @Override
                            public void onNetWorkError(VipAPIStatus exception) {
                                super.onNetWorkError(exception);
                                processLoadStatus(exception);
                            }

                            @Override
                            public void onFailed(VipAPIStatus error) {
                                super.onFailed(error);
                                processLoadStatus(error);
                            }

                        });

    }


    /**
     * A null result or one of an unknown type counts as a failure. A plain List carries no total
     * count, so it is taken as 0, while an entity supplies both its total and a copied list.
     */
    private void processLoadData(Object result, int pageIndex) {
        if (result == null) {
            processLoadStatus(null);
            return;
        }

        int totalCount = 0;
        List listData = null;
        if(result instanceof List) {
            listData = (List) result;
        } else if(result instanceof BrandGoodsResultEntity) {
            BrandGoodsResultEntity entity = (BrandGoodsResultEntity) result;
            totalCount = entity.totalCount;
            listData = new ArrayList();
            listData.addAll(entity.list);
        } else {
            processLoadStatus(null);
            return;
        }

        // Page 1 replaces the cache and any later page appends to it, so repeating a pull-up for
        // the same page would duplicate rows.
        if (pageIndex == PAGE_INDEX_FIRST) {
            mDataList.clear();
        }
        mDataList.addAll(listData);
        mLastPageIndex = pageIndex;
        // Type 2 matches no case in showLoadView, so the failure view becomes visible without
        // being switched to its network layout.
        if (mDataList.size() == 0) {
            // 2: empty view
            showLoadView(2);
        } else if (mDataList.size() > MAX_DATACACHE_SIZE) {
            // Removes whole pages from the front until the list fits. For example, 1230 rows give
            // (30 / 30) + 1 = 2 pages, so 60 are removed and 1170 remain; 1201 rows give 1 page,
            // leaving 1171.
            int exCount = (mDataList.size() - MAX_DATACACHE_SIZE) / PAGE_SIZE + 1;
            mDataList.subList(0, exCount * PAGE_SIZE).clear();
        }
        mPullToRefreshListView.onPullDownRefreshComplete();
        mPullToRefreshListView.onPullUpRefreshComplete();
        if (bPageShow) {
            mTotalCount = totalCount;
            // Rounded up: a total of 95 gives 4, so page 3 still has more and page 4 reports the
            // end.
            int needTotalindex = (mTotalCount + PAGE_SIZE - 1) / PAGE_SIZE;
            // When the total count is 0, the page total is 0 as well, so every page reports that
            // no more data exists.
            boolean hasMore = !(pageIndex >= needTotalindex);
            mPullToRefreshListView.setHasMoreData(hasMore);
        }
        mProductsShowView.setData(mDataList);
        mProductsShowView.refreshAdapter();
        // Restores the button that processLoadStatus hides for the storehouse type on failure.
        if (mShowType == ProductShowType.SHOW_IN_STOREHOUSE) {
            mBottomButton.setVisibility(View.VISIBLE);
        }
        ProgressDialogHelper.dismissDialog();
    }

    /**
     * The status value itself is not read. The network failure view appears only when no rows are
     * cached, so a failed pull-up keeps the rows already shown.
     */
    private void processLoadStatus(VipAPIStatus exception) {
        ProgressDialogHelper.dismissDialog();
        if (mDataList == null || mDataList.size() == 0) {
            // 1: network failure view
            showLoadView(1);
        }
        mPullToRefreshListView.onPullDownRefreshComplete();
        mPullToRefreshListView.onPullUpRefreshComplete();
        if (mShowType == ProductShowType.SHOW_IN_STOREHOUSE) {
            mBottomButton.setVisibility(View.GONE);
        }
    }


    private void initLoadFailView() {
        mLoadFailView.setVisibility(View.GONE);
        // The back action finishes the whole activity, not just this fragment.
        mLoadFailView.setRefreshOnClickListener(mFailRefreshClickListener);
        mLoadFailView.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragmentActivity.finish();
            }
        });
    }

    private PullToRefreshBase.OnRefreshListener mOnRefreshListener = new PullToRefreshBase.OnRefreshListener() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            requestLoadData(PAGE_INDEX_FIRST);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            // The next page is based on the last page merged, not on the list size.
            requestLoadData(mLastPageIndex + 1);
        }
    };

    private View.OnClickListener mFailRefreshClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the network failure type retries, and it always restarts from page 1 with the
            // dialog; any other type ignores the click.
            LoadFailView.ViewType type = mLoadFailView.getViewType();
            switch (type) {
                case NET:
                    ProgressDialogHelper.showDialog(fragmentActivity);
                    requestLoadData(1);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Only type 1 switches the view to its network layout, but every type makes the view visible.
     */
    private void showLoadView(int type) {
        switch (type) {
            case 1:
                mLoadFailView.showNetFailView();
                break;
        }
        mLoadFailView.setVisibility(View.VISIBLE);
    }

    private void dismissLoadView() {
        mLoadFailView.setVisibility(View.GONE);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Mirrors the pager visibility hint; nothing in the code shown here reads it.
        isShowing = isVisibleToUser;
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugLog.logDebug(ProductsShowFragment.class, "onResume mShowtype =" + mShowType);
    }

    @Override
    public void onStop() {
        super.onStop();
        DebugLog.logDebug(ProductsShowFragment.class, "onStop mShowtype =" + mShowType);
    }

    /**
     * The values are stored in fields rather than arguments, so initView keeps them only when no
     * argument bundle is attached.
     */
    public static ProductsShowFragment newProductsShowFragment(boolean bPullRefresh, ProductShowType showType, int sortMask) {
        ProductsShowFragment f = new ProductsShowFragment();
        f.setShowType(showType);
        f.setSortMask(sortMask);
        f.setPullRefresh(bPullRefresh);
        return f;

    }

    public boolean isPullRefresh() {
        return bPullRefresh;
    }

    public void setPullRefresh(boolean bPullRefresh) {
        this.bPullRefresh = bPullRefresh;
    }

    public ProductShowType getShowType() {
        return mShowType;
    }

    public void setShowType(ProductShowType showType) {
        this.mShowType = showType;
    }

    public int getSortMask() {
        return mSortMask;
    }

    public void setSortMask(int sortMask) {
        this.mSortMask = sortMask;
    }

    /**
     * 监听广播
     */
    @Override
    protected String[] provideBroadcastActions() {
        // Keeps every action the base class registers and adds both goods-update actions to them.
        String[] actions = super.provideBroadcastActions();
        List<String> altActions = new ArrayList<String>();
        if (actions != null && actions.length > 0) {
            Collections.addAll(altActions, actions);
        }
        altActions.add("ACTION_GOODS_SHELVES_DATA_UPDATED");
        altActions.add("ACTION_GOODS_STOREHOUSE_DATA_UPDATED");
        return altActions.toArray(new String[altActions.size()]);
    }

    @Override
    protected void onReceiveBroadcast(String action, Intent intent) {
        super.onReceiveBroadcast(action, intent);
        // Runs for every received action before the error type is read, so the failure view is
        // hidden even for a broadcast this type ignores.
        dismissLoadView();
        ProgressDialogHelper.dismissDialog();
        // A missing type defaults to 2 and is handled as a failure. Type 0 means success, and both
        // 1 and 2 go to processLoadStatus with the status taken from the intent.
        int type = intent.getIntExtra("KEY_ERR_TYPE", 2);
        VipAPIStatus error = (VipAPIStatus) intent.getSerializableExtra("KEY_ERR_STATUS");
        switch (type) {
            case 0: {
                // Each fragment receives both actions but reacts only to the one matching its show
                // type. It reads the cached result from the controller and always treats it as
                // page 1, which replaces the list.
                if (action.equals("ACTION_GOODS_SHELVES_DATA_UPDATED")
                        && mShowType == ProductShowType.SHOW_IN_SHELVES) {
                    Object result = StoreController.getInstance().getShelvesGoodsData();
                    processLoadData(result, 1);
                } else if (action.equals("ACTION_GOODS_STOREHOUSE_DATA_UPDATED")
                        && mShowType == ProductShowType.SHOW_IN_STOREHOUSE) {
                    Object result = StoreController.getInstance().getStoreHouseGoodsData();
                    processLoadData(result, 1);
                }
            }
            break;
            case 1:
                processLoadStatus(error);
                break;
            case 2:
                processLoadStatus(error);
                break;

        }
    }

}
