/*
 * Shows a paged product list for one category query, in a two-column staggered grid or a
 * one-column list, with sort tabs, a go-to-top button and a batch-share action. The query arrives
 * as a FindProductModel, through the arguments or setKeyword, and is held by the presenter.
 * startListRequest builds a new request from that model, the sort state in selectModel and the
 * server's page cursor, and the presenter answers through the ProductListView callbacks. A
 * successful answer goes to onDataLoaded, which replaces or appends the adapter data and records
 * whether the server reported the last page, while failures show the empty view or a toast. The
 * fields page, pageOffset, isLoading and isLoadMore are shared between a request and its callback,
 * and scroll-idle and data-change events send exposure logs for the visible products.
 */
package com.jalsalia.vswxk.promotion.ui.fragment;

import app.res2.AnimRes;
import app.res2.ColorRes;
import app.res2.ResourceIds;
import app.res2.ResourceIds2;
import app.res2.ResourceIds3;
import app.res2.StringRes;

import app.gson.HandlerUtils;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.res3.DimenRes;
import app.res3.SessionUtils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.JsonObject;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.customui.listener.OnMultiClickListener;
import com.synerel.sdk.customui.widget.ProgressDialogHelper;
import com.synerel.sdk.logger.CpPage;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.ui.fragment.BaseCommonFragment;
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout4Home;
import com.jalsalia.vswxk.base.ui.widget.SortTextView;
import com.jalsalia.vswxk.base.ui.widget.TitleBarView;
import com.jalsalia.vswxk.base.ui.widget.listview.XListView;
import com.jalsalia.vswxk.base.utils.FragmentUtils;
import com.jalsalia.vswxk.base.utils.ScreenUtils;
import com.jalsalia.vswxk.main.cp.CpTracker;
import com.jalsalia.vswxk.main.model.entity.CategoryNode;
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity;
import com.jalsalia.vswxk.main.model.entity.ProductDetail;
import com.jalsalia.vswxk.main.model.entity.ProductListEntity;
import com.jalsalia.vswxk.main.model.entity.ProductSelectModel;
import com.jalsalia.vswxk.main.model.request.ProductListCategoryParam;
import com.jalsalia.vswxk.main.ui.util.ViewUtils;
import com.jalsalia.vswxk.promotion.model.entity.BatchShareListModel;
import com.jalsalia.vswxk.promotion.model.entity.FindProductModel;
import com.jalsalia.vswxk.promotion.ui.adapt.FindGoodsListAdapter;
import com.jalsalia.vswxk.promotion.ui.presenter.ProductListPresenter2;
import com.jalsalia.vswxk.promotion.ui.utils.SearchHistoryUtils;

import toast.ToastHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import share.ProductListIntents;

/**
 * 普通商品列表fragment
 */
public class FindGoodsListFragment extends BaseCommonFragment implements View.OnClickListener, ProductListPresenter2.ProductListView, XListView.XListViewListener {
    /**
     * Key under which initView reads the FindProductModel from the fragment arguments.
     */
    public static String TAG = "Product_Fragment";
    /**
     * Always false; it is copied into BatchShareListModel.isSearchType when batch share starts.
     */
    private static final boolean isSearchType = false;
    private LoadingLayout4Home mLoadingLayout;
    private TextView searchTv;
    private ImageView topView;
    /**
     * Both animations are loaded once, from the application context, and reused by showGoTopView
     * each time the button is shown or hidden.
     */
    private final Animation mTopViewEnterAnimation = AnimationUtils.loadAnimation(
            BaseApplication.getAppContext(), AnimRes.topViewEnter);
    private final Animation mTopViewExitAnimation = AnimationUtils.loadAnimation(
            BaseApplication.getAppContext(), AnimRes.topViewExit);
    private LinearLayout mFilterContainer;
    private TextView mFilterView;
    private FindGoodsListAdapter mAdapter;
    /**
     * 1-based page number of the latest request. It is raised before a load-more is sent and
     * lowered again if that load-more comes back empty.
     */
    private int page = 1;
    /**
     * Parameters of the latest request. They are rebuilt on every request, and batch share hands
     * them on.
     */
    private ProductListCategoryParam requestParam = new ProductListCategoryParam();
    /**
     * Current sort code and filter values. The sort codes set by onClick are 0 default, 1/2 price
     * ascending/descending, 5/6 sales ascending/descending and 9/10 commission
     * ascending/descending.
     */
    private ProductSelectModel selectModel = new ProductSelectModel();
    /**
     * True while the request in flight is a load-more. showErrorEmptyView uses it to choose
     * between a toast and the empty view.
     */
    private boolean isLoadMore = false;
    /**
     * Paging cursor returned by the server and sent back with the next request. onRefresh and
     * setSortStatus reset it to "0".
     */
    private String pageOffset = "0";
    private final ProductListPresenter2 mPresenter = new ProductListPresenter2(this);
    private RecyclerView mProductListRv;
    private RecyclerView.OnScrollListener mScrollListener;
    private RecyclerView.ItemDecoration mItemDecoration1Row1;
    private RecyclerView.ItemDecoration mItemDecoration1Row2;
    private LinearLayoutManager mLinearLayoutManager;
    private StaggeredGridLayoutManager mStaggeredGridLayoutManager;
    private TextView mSwitchStyleTv;
    /**
     * False means the two-column staggered grid, which is the starting style.
     */
    private boolean isOneRowOneCol = false;
    /**
     * Set when a request is sent. While true, load-more requests are dropped.
     */
    private boolean isLoading = false;
    private TitleBarView mTitleBarView;
    private CategoryNode mCategoryNode;
    /**
     * True when the last response had isLast equal to "1". startListRequest then refuses load-more
     * and marks the adapter as having no more items.
     */
    private boolean mIsLast;
    /**
     * Tracks whether the go-to-top button is shown, so repeated show calls during scrolling return
     * early.
     */
    private boolean isTopViewShow;
    private AppBarLayout app_bar_layout;
    /**
     * Keyword from the arguments. The first data load consumes it and adds it to the search
     * history.
     */
    private String saveSearchKeyWord = null;


    /**
     * The presenter's product model has to be set before initSearchView runs, because the title
     * bar reads the category name from it.
     */
    @Override
    protected void initView(View contentView) {
        // getArguments() must be non-null here. Any value that is not a FindProductModel is
        // ignored, and the presenter keeps its existing model.
        Serializable serializable = getArguments().getSerializable(TAG);
        if (serializable instanceof FindProductModel) {
            FindProductModel productModel = (FindProductModel) serializable;
            mPresenter.setProductModel(productModel);
            saveSearchKeyWord = productModel.keyWord;
        }
        initSearchView();
        initLoadFailView();
        initSortView();
        initListView();
        mSwitchStyleTv = contentView.findViewById(ResourceIds2.switchStyle);
        topView = contentView.findViewById(ResourceIds2.goTop);
        topView.setOnClickListener(this);
    }

    @Override
    protected void initListener() {
        mSwitchStyleTv.setOnClickListener(this);
    }

    @Override
    protected int provideLayoutResId() {
        return ResourceIds3.fragmentFindGoodsList;
    }

    /**
     * Starts the first load: the loading view is shown and page 1 is requested.
     */
    @Override
    protected void initData(View contentView, Bundle savedInstanceState) {
        initVarData();
    }

    /**
     * Resets paging and sort state and rebuilds the title bar, list and sort tabs for a new query.
     * It creates a new adapter, so the old items are dropped. Calling initSortView also resets
     * pageOffset to "0".
     */
    private void initAllViewData() {
        page = 1;
        selectModel = new ProductSelectModel();
        initSearchView();
        initListView();
        initSortView();
    }

    /**
     * Switches between the one-column and two-column styles. It keeps the adapter but swaps the
     * item decoration, padding and layout manager together, because the offsets are tuned for each
     * style.
     */
    private void changeShowStyle() {
        isOneRowOneCol = !isOneRowOneCol;
        mAdapter.setShowStyle(isOneRowOneCol);

        if (isOneRowOneCol) {
            mSwitchStyleTv.setBackgroundResource(ResourceIds.styleOneColumn);
        } else {
            mSwitchStyleTv.setBackgroundResource(ResourceIds.styleTwoColumns);
        }

        for (int i = 0; i < mProductListRv.getItemDecorationCount(); i++) {
            mProductListRv.removeItemDecorationAt(i);
        }
        // Padding and decoration are set as a pair. Each style's spacing depends on both (see
        // setProductRvMargin).
        setProductRvMargin();
        mProductListRv.addItemDecoration(getItemDecoration());
        mProductListRv.setLayoutManager(getLayoutManager());
        mAdapter.notifyDataSetChanged();
        // getLayoutManager already returns the manager for the new style, so the first visible
        // position is read from the newly attached manager. An empty list gives 0.
        mProductListRv.smoothScrollToPosition(getFirstOrLastVisibleItemPosition(true));
    }

    /**
     * Builds the list with a new adapter. It runs from initView and again from initAllViewData
     * each time setKeyword brings a new query.
     */
    private void initListView() {
        // Dropping the cached managers makes getLayoutManager create fresh ones for this list
        // setup.
        mLinearLayoutManager = null;
        mStaggeredGridLayoutManager = null;
        mProductListRv = (RecyclerView) mRootView.findViewById(ResourceIds2.productList);
        mProductListRv.setLayoutManager(getLayoutManager());
        mAdapter = new FindGoodsListAdapter();
        mProductListRv.setAdapter(mAdapter);
        mAdapter.setShowStyle(isOneRowOneCol);

        for (int i = 0; i < mProductListRv.getItemDecorationCount(); i++) {
            mProductListRv.removeItemDecorationAt(i);
        }
        mProductListRv.addItemDecoration(getItemDecoration());

        setProductRvMargin();
        // Removing the previous listener keeps repeated setups from stacking several load-more
        // triggers on the same RecyclerView.
        if (mScrollListener != null) {
            mProductListRv.removeOnScrollListener(mScrollListener);
        }
        mProductListRv.addOnScrollListener(mScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // 0 is RecyclerView.SCROLL_STATE_IDLE, so exposure is logged only once scrolling
                // stops.
                if (newState == 0) {
                    sendExpose();
                }
                RecyclerView.LayoutManager layoutManager = getLayoutManager();

                if (layoutManager instanceof LinearLayoutManager) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // The go-to-top button appears only when item 0 is no longer fully
                        // visible.
                        if (((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition() > 0) {
                            showGoTopView(true);
                        } else {
                            showGoTopView(false);
                        }
                    }
                } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // Passing null makes StaggeredGridLayoutManager allocate the array. Only
                        // the first span's position is checked.
                        if (((StaggeredGridLayoutManager) layoutManager)
                                .findFirstVisibleItemPositions(null)[0] > 0) {
                            showGoTopView(true);
                        } else {
                            showGoTopView(false);
                        }
                    }
                } else {
                    return;
                }
                // This runs on every scroll state change, not only on idle. Example: with 14 items
                // and last visible position 13, 13 + 1 >= 14 requests the next page.
                // startListRequest drops the call while a request is running or the last page has
                // been reached.
                if (getFirstOrLastVisibleItemPosition(false) + 1 >= mAdapter.getItemCount()
                ) {
                    startListRequest(true);
                }
            }
        });
        // Only onChanged is overridden, so a full data-change notice posts an exposure log; range
        // notifications do not.
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {

            private void expose() {
                sendExpose();
            }

            @Override
            public void onChanged() {
                // The 2000 ms delay gives the list time to lay out the new items before sendExpose
                // reads the visible range.
                HandlerUtils.postDelayedMillis(2000L, () -> expose());
            }
        });
    }

    /**
     * 获取第一个或者最后一个 可见的item的position
     *
     * @param isFirst true：返回第一个可见item的position； false：返回最后一个可见item的position
     */
    private int getFirstOrLastVisibleItemPosition(boolean isFirst) {
        // Reads the position from whichever layout manager the current style uses. For the grid it
        // takes only the first span's value.
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        int visibleItemPosition = 0;
        if (isFirst) {
            if (layoutManager instanceof LinearLayoutManager) {
                visibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                int[] into = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
                ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(into);
                visibleItemPosition = into[0];
            }
        } else {
            if (layoutManager instanceof LinearLayoutManager) {
                visibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                int[] into = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
                ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(into);
                visibleItemPosition = into[0];
            }
        }
        // An empty list returns RecyclerView.NO_POSITION (-1) from the layout manager. Clamping
        // turns that into 0, so callers such as smoothScrollToPosition get a valid index.
        return Math.max(visibleItemPosition, 0);
    }

    /**
     * Returns one cached decoration per style, so switching back and forth reuses the same objects
     * instead of building new ones.
     */
    private RecyclerView.ItemDecoration getItemDecoration() {
        if (isOneRowOneCol) {
            if (mItemDecoration1Row1 == null) {
                mItemDecoration1Row1 = new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                               @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);
                        // One-column cards get 8 dp on top and both sides and none at the bottom.
                        // The gap between two cards is therefore 8 dp, and the list's 12 dp bottom
                        // padding closes the end.
                        int itemSpace = ScreenUtils.dpToPx(8.0F);
                        outRect.top = itemSpace;
                        outRect.right = itemSpace;
                        outRect.left = itemSpace;
                    }
                };
            }
            return mItemDecoration1Row1;
        } else {
            if (mItemDecoration1Row2 == null) {
                mItemDecoration1Row2 = new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                               @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);
                        // Two-column cards get 4 dp on every side. Two neighbouring cards are 4 +
                        // 4 = 8 dp apart, and a card is also 8 dp from the screen edge once the
                        // list's 4 dp padding is added.
                        outRect.left = ScreenUtils.dpToPx(4.0F);
                        outRect.right = ScreenUtils.dpToPx(4.0F);
                        outRect.top = ScreenUtils.dpToPx(4.0F);
                        outRect.bottom = ScreenUtils.dpToPx(4.0F);
                    }
                };
            }
            return mItemDecoration1Row2;
        }
    }

    /**
     * Creates each manager lazily and caches it, so the scroll listener and position helpers
     * always get the instance attached for the current style.
     */
    private RecyclerView.LayoutManager getLayoutManager() {
        if (isOneRowOneCol) {
            if (mLinearLayoutManager == null) {
                mLinearLayoutManager = new LinearLayoutManager(getContext());
            }
            return mLinearLayoutManager;
        } else {
            if (mStaggeredGridLayoutManager == null) {
                // Two vertical spans. GAP_HANDLING_NONE stops the grid from moving items between
                // spans to fill gaps.
                mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                mStaggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
            }
            return mStaggeredGridLayoutManager;
        }
    }

    /**
     * Logs a page view on each onResume, adding the category id as a property when the current
     * model has a category.
     */
    private void cpPage() {
        CpPage page = new CpPage("page_weixiangke_category_result");
        CpPage.setOrigin(page, 0, new Object[0]);

        JsonObject properties = new JsonObject();
        FindProductModel productModel = mPresenter.getProductModel();
        // Without a category node, the property object is sent empty as "{}".
        if (productModel != null && productModel.categoryNode != null) {
            properties.addProperty("category", productModel.categoryNode.categoryId);
        }
        CpPage.property(page, properties.toString());

        CpPage.enter(page);
    }

    private void initLoadFailView() {
        // The loading layout serves for the first-load spinner, the empty state and retry.
        mLoadingLayout = getRootView().findViewById(ResourceIds2.loadingLayout);
        mLoadingLayout.showBackBtn(false);
        mLoadingLayout.setAdCode("pm29i78u");
        // Retry requests page 1 directly and does not call showLoading, so the filter tabs keep
        // their current enabled state.
        mLoadingLayout.setOnRetryClickListener(view -> {
            // 点击重新获取数据
            startListRequest(false);
        });
    }

    /**
     * Looks up the app bar, which showErrorEmptyView and the go-to-top action later expand, and
     * sets up the title bar.
     */
    private void initSearchView() {
        app_bar_layout = (AppBarLayout) mRootView.findViewById(ResourceIds2.appBarLayout);
        initTitleBar();
    }

    /**
     * Makes every TextView in the filter container a click target handled by onClick.
     */
    private void initSortView() {
        mFilterContainer = (LinearLayout) mRootView.findViewById(ResourceIds2.filterContainer);
        mFilterView = (TextView) mRootView.findViewById(ResourceIds2.filterView);
        mFilterView.setSelected(false);
        for (int i = 0; i < mFilterContainer.getChildCount(); i++) {
            View childAt = mFilterContainer.getChildAt(i);
            if (childAt instanceof TextView) {
                childAt.setOnClickListener(this);
            }
        }
        // Shows the default tab as selected with no arrow. setSortStatus also resets pageOffset
        // here.
        setSortStatus(ResourceIds2.sortDefault, false);
    }

    /**
     * Configures the back button to finish the host activity, and the batch-share button, which
     * stays hidden until a successful load returns items.
     */
    private void initTitleBar() {
        mTitleBarView = (TitleBarView) mRootView.findViewById(ResourceIds2.titleBar);
        mTitleBarView.setVisibility(View.VISIBLE);
        mTitleBarView.setLeftBtnClickListener(view -> {
            finishFragment();
        });
        mTitleBarView.setRightBtnText("批量分享");
        mTitleBarView.setRightBtnVisiable(false);
        mTitleBarView.getRightBtn().setCompoundDrawablesRelativeWithIntrinsicBounds(ResourceIds.iconBatchShare, 0, 0, 0);
        mTitleBarView.getRightBtn().setCompoundDrawablePadding(ScreenUtils.dpToPx(4.0F));
        mTitleBarView.getRightBtn().setTextColor(ContextCompat.getColor(fragmentActivity, DimenRes.titleRightTextColor));
        mTitleBarView.setRightBtnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // A remembered session starts batch share immediately. Otherwise the host activity
                // is asked to log in, and startBatchShare runs in the login callback.
                if (SessionUtils.isRemembered()) {
                    startBatchShare();
                    return;
                }
                ((BaseCommonActivity) fragmentActivity).requestLoginForCallback(true, context -> startBatchShare());
            }
        });
        String title = "";
        // The title is replaced only when the category has a non-empty name; otherwise the title
        // bar keeps its current text.
        if (mPresenter.getProductModel().categoryNode != null) {
            mCategoryNode = mPresenter.getProductModel().categoryNode;
            title = mCategoryNode.name;
        }
        if (!TextUtils.isEmpty(title)) {
            mTitleBarView.setTitle(title);
        }
        ViewGroup root = (ViewGroup) mRootView.findViewById(ResourceIds2.titleBarLayout);
        root.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the presenter keyword from the model's adCode, shows the spinner and requests page 1.
     */
    private void initVarData() {
        mPresenter.setKeyword(mPresenter.getProductModel().adCode);
        showLoading();
        startListRequest(false);
    }

    private void finishFragment() {
        if (fragmentActivity != null) {
            fragmentActivity.finish();
        }
    }

    /**
     * Handles a successful response. For load-more it appends; for a new query it replaces. An
     * empty page either shows the empty state or ends paging.
     */
    private void onDataLoaded(Object object, boolean isLoadMore) {
        String keyword = saveSearchKeyWord;
        // The keyword is cleared on the first response of any kind, so it is written to the search
        // history at most once.
        saveSearchKeyWord = null;
        if (object instanceof ProductListEntity) {
            ProductListEntity productListEntity = (ProductListEntity) object;
            pageOffset = productListEntity.pageOffset;
            // Any value other than "1", including null, counts as not last.
            mIsLast = TextUtils.equals(productListEntity.isLast, "1");
            if (productListEntity.products != null && productListEntity.products.size() > 0) {

                setFilterViewVisible(true);
                // 显示商品
                if (isLoadMore) {
                    mAdapter.appendData(productListEntity.products);
                } else {
                    mAdapter.setDataList(productListEntity.products);
                    // The keyword goes into the search history only when the first page came back
                    // with products.
                    if (!TextUtils.isEmpty(keyword)) {
                        SearchHistoryUtils.addSearchHistory(keyword);
                    }
                }
            } else {
                // An empty response with no items on screen shows the empty state and hides the
                // sort bar. With items already shown, a load-more either marks the end of the list
                // or shows a failure toast when the server did not report the last page.
                if (mAdapter != null && mAdapter.getItemCount() == 0) {
                    // 展示无数据页面
                    setFilterViewVisible(false);
                    mLoadingLayout.showEmpty();
                } else {
                    if (isLoadMore) {
                        if (mIsLast) {
                            if (mAdapter != null) {
                                mAdapter.setHasMore(false);
                            }
                        } else {
                            ToastUtils.showLongToast("获取商品失败");
                        }
                    }
                }
                // Undoes the increment made by startListRequest. Example: the list is on page 2
                // and a load-more requests page 3; the response is empty, so page returns to 2 and
                // the next load-more asks for page 3 again.
                if (isLoadMore) {
                    if (page > 1) {
                        page--;
                    }
                }
            }
        } else {
            // 非商品列表数据返回时，按照数据为空来处理
            if (isLoadMore) {
                if (page > 1) {
                    page--;
                }
            }

            if (mAdapter != null && mAdapter.getItemCount() == 0) {
                // 展示无数据页面
                setFilterViewVisible(false);
                mLoadingLayout.showEmpty();
            }
        }
    }

    private void setFilterViewVisible(boolean visible) {
        mFilterContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Sets the list padding for the current style: 12 dp at the bottom only for one column, or 4
     * dp on every side for two columns. The item decoration adds to these values.
     */
    private void setProductRvMargin() {
        int leftDp;
        int topDp;
        int rightDp;
        int bottomDp;
        if (isOneRowOneCol) {
            leftDp = 0;
            topDp = 0;
            rightDp = 0;
            bottomDp = 12;
        } else {
            leftDp = 4;
            topDp = 4;
            rightDp = 4;
            bottomDp = 4;
        }

        int left = ScreenUtils.dpToPx(leftDp);
        int top = ScreenUtils.dpToPx(topDp);
        int right = ScreenUtils.dpToPx(rightDp);
        int bottom = ScreenUtils.dpToPx(bottomDp);
        mProductListRv.setPadding(left, top, right, bottom);
    }

    /**
     * Builds and sends one page request. A new query (isLoadMore false) resets page to 1; a
     * load-more asks for page + 1.
     */
    private void startListRequest(boolean isLoadMore) {
        // Once the server has reported the last page, a load-more is not sent and the adapter is
        // told there is nothing more.
        if (isLoadMore && mIsLast) {
            mAdapter.setHasMore(false);
            return;
        }
        // A load-more is skipped while a request runs; a new query is always sent. isLoading is
        // cleared by the success callback for a ProductListEntity and by both failure callbacks.
        if (isLoading && isLoadMore) return;
        FindProductModel productModel = mPresenter.getProductModel();
        // A new parameter object is built for each request, so batch share receives the parameters
        // of the latest request only.
        requestParam = new ProductListCategoryParam();
        if (productModel.categoryNode != null) {
            // 类目ID
            requestParam.categoryId = String.valueOf(productModel.categoryNode.categoryId);
            // A category query copies the category id into selectModel and clears its keyword.
            selectModel.categoryId = requestParam.categoryId;
            selectModel.keyWord = "";
            requestParam.categoryType = productModel.categoryNode.categoryType;
        }
        // Example: page is 2, so a load-more sends pageNo 3 and a new query sends pageNo 1. If an
        // empty load-more comes back, onDataLoaded moves page back down.
        if (isLoadMore) {
            page++;
        } else {
            page = 1;
        }
        requestParam.pageNo = page;
        // Fixed at 14 products per page.
        requestParam.pageSize = 14;
        requestParam.sort = String.valueOf(selectModel.sort);//排序
        requestParam.brandStoreSn = selectModel.brandStoreSn;
        requestParam.priceEnd = selectModel.priceEnd;
        requestParam.priceStart = selectModel.priceStart;
        requestParam.props = selectModel.props;
        requestParam.vipService = selectModel.vipService;
        // Sends the cursor from the previous response. onRefresh and setSortStatus reset it to "0"
        // so a new ordering starts from the beginning.
        requestParam.pageOffset = pageOffset;
        requestParam.adCode = mPresenter.getProductModel().adCode;
        isLoading = true;
        // Records whether this request is a load-more. It is cleared once the success or error
        // has been handled.
        this.isLoadMore = isLoadMore;
        mPresenter.loadProductList(requestParam, isLoadMore, false);
    }

    /**
     * Shows the spinner and disables the sort tabs, so no further sort click is taken until
     * showContent re-enables them.
     */
    private void showLoading() {
        if (mLoadingLayout != null) {
            mLoadingLayout.showLoading();
        }
        setFilterBarEnable(false);
    }

    /**
     * Presenter callback. It does nothing once the fragment is no longer active; otherwise it
     * reveals the content and re-enables the sort tabs.
     */
    @Override
    public void showContent() {
        if (!FragmentUtils.isActive(this, fragmentActivity)) {
            return;
        }
        if (mLoadingLayout != null) {
            mLoadingLayout.showContent();
        }
        setFilterBarEnable(true);
    }

    /**
     * Enables or disables every TextView tab in the filter container and the filter view together.
     */
    private void setFilterBarEnable(boolean enable) {
        for (int i = 0; i < mFilterContainer.getChildCount(); i++) {
            View childAt = mFilterContainer.getChildAt(i);
            if (childAt instanceof TextView) {
                childAt.setEnabled(enable);
            }
        }
        if (mFilterView != null) {
            mFilterView.setEnabled(enable);
        }
    }



    /**
     * Both failure callbacks update the view first and then clear isLoading, so the next load-more
     * is no longer dropped.
     */
    @Override
    public void onNetworkErrorRequest() {
        showErrorEmptyView();
        isLoading = false;
    }

    @Override
    public void onFailedRequest() {
        showErrorEmptyView();
        isLoading = false;
    }

    /**
     * A failed load-more keeps the list and shows a toast. A failed first page shows the empty
     * state instead.
     */
    private void showErrorEmptyView() {
        if (!FragmentUtils.isActive(this, fragmentActivity)) {
            return;
        }
        if (isLoadMore) {
            ToastUtils.showLongToast("获取商品失败");
        } else if (mLoadingLayout != null) {
            // If items were already shown, the app bar is expanded, the go-to-top button is hidden
            // and the sort bar stays visible, so a different sort can still be chosen.
            if (mAdapter != null && mAdapter.getItemCount() > 0) {
                mLoadingLayout.showEmpty();
                app_bar_layout.setExpanded(true);
                showGoTopView(false);
                setFilterViewVisible(true);
            } else {
                setFilterViewVisible(false);
                mLoadingLayout.showEmpty();
            }
        }
        // Resets the flag even when the fragment is inactive, so the next failure is judged on its
        // own request.
        isLoadMore = false;
    }

    /**
     * Pull-to-refresh starts from cursor "0" and page 1, keeping the current sort.
     */
    @Override
    public void onRefresh() {
        pageOffset = "0";
        startListRequest(false);
    }

    /**
     * Goes through startListRequest, so a request already running or a reported last page stops
     * the call.
     */
    @Override
    public void onLoadMore() {
        startListRequest(true);
    }

    /**
     * Handles the batch-share, style-switch, sort and go-to-top views, matched by view id.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceIds2.batchShare) {
            if (mAdapter != null) {
                BatchShareListModel batchShareListModel = new BatchShareListModel();
                // Each item is cast to ProductDetail and converted with transfer() for the
                // batch-share screen.
                List dataList = mAdapter.getDataList();
                List<GoodsListQueryEntity.GoodsListItemVo> productList = new ArrayList<>();
                if (dataList != null && !dataList.isEmpty()) {
                    for (int i = 0; i < dataList.size(); i++) {
                        productList.add(((ProductDetail) dataList.get(i)).transfer());
                    }
                }
                batchShareListModel.productList = productList;
                batchShareListModel.isLast = mIsLast;
                batchShareListModel.isSearchType = isSearchType;
                batchShareListModel.page = page;
                batchShareListModel.productListSearchParam = requestParam;
                ProductListIntents.startBatchShare(getActivity(), batchShareListModel);
            }
            CpTracker.logEvent("active_weixiangke_search_batch_share");
        } else if (id == ResourceIds2.switchStyle) {//切换行列
            // The dialog is shown and dismissed around a synchronous style change on the main
            // thread.
            ProgressDialogHelper.showDialog(fragmentActivity);
            changeShowStyle();
            ProgressDialogHelper.dismissDialog();
        } else if (id == ResourceIds2.sortDefault) {
            selectDefault();
        } else if (id == ResourceIds2.sortCommission) {
            // Commission cycles descending (10), then ascending (9), then back to default.
            // Example: starting from 0, the first tap sends 10, the second 9, and the third
            // returns to 0.
            if (selectModel.sort == 9) {
                selectDefault();
                return;
            } else if (selectModel.sort == 10) {
                selectModel.sort = 9;
                JsonObject properties = new JsonObject();
                properties.addProperty("sort", "ascend");
                EventTracker.logActivityWithParam("active_weixiangke_search_sort_commission", properties.toString());
                setSortStatus(view.getId(), true);
            } else {
                selectModel.sort = 10;
                JsonObject properties = new JsonObject();
                properties.addProperty("sort", "descend");
                EventTracker.logActivityWithParam("active_weixiangke_search_sort_commission", properties.toString());
                setSortStatus(view.getId(), false);
            }
            showLoading();
            startListRequest(false);
        } else if (id == ResourceIds2.sortSalesVolume) {
            // Sales volume cycles the same way: descending (6), then ascending (5), then back to
            // default.
            if (selectModel.sort == 5) {
                selectDefault();
                return;
            } else if (selectModel.sort == 6) {
                selectModel.sort = 5;
                // The try block is there because JSONObject.put declares JSONException. A failure
                // only skips the log; the sort still changes.
                try {
                    EventTracker.logActivityWithParam("active_weixiangke_search_sort_salesVolume", new JSONObject().put("sort", "ascend"));
                } catch (Exception e) {
                }
                setSortStatus(view.getId(), true);
            } else {
                selectModel.sort = 6;
                try {
                    EventTracker.logActivityWithParam("active_weixiangke_search_sort_salesVolume", new JSONObject().put("sort", "descend"));
                } catch (Exception e) {
                }
                setSortStatus(view.getId(), false);
            }
            showLoading();
            startListRequest(false);
        } else if (id == ResourceIds2.sortPrice) {
            // Price runs the other way round: ascending (1) first, then descending (2), then back
            // to default.
            if (selectModel.sort == 1) {
                selectModel.sort = 2;
                try {
                    EventTracker.logActivityWithParam("active_weixiangke_search_sort_price", new JSONObject().put("sort", "descend"));
                } catch (Exception e) {
                }
                setSortStatus(view.getId(), false);
            } else if (selectModel.sort == 2) {
                selectDefault();
                return;
            } else {
                selectModel.sort = 1;
                try {
                    EventTracker.logActivityWithParam("active_weixiangke_search_sort_price", new JSONObject().put("sort", "ascend"));
                } catch (Exception e) {
                }
                setSortStatus(view.getId(), true);
            }
            showLoading();
            startListRequest(false);
        } else if (id == ResourceIds2.filterView) {
        } else if (id == ResourceIds2.goTop) {
            // Scrolls to the top only when there are items. The app bar is expanded in a posted
            // runnable, so it runs after the scroll has been started.
            if (mAdapter != null && mAdapter.getItemCount() > 0) {
                mProductListRv.smoothScrollToPosition(0);
                app_bar_layout.post(new Runnable() {
                    @Override
                    public void run() {
                        app_bar_layout.setExpanded(true);
                    }
                });
            }
        }
    }

    /**
     * Returns to the default order and reloads page 1. The event is logged after the request has
     * been sent.
     */
    private void selectDefault() {
        // Tapping the default tab while already on default does nothing, so no duplicate reload is
        // sent.
        if (selectModel.sort == 0) return;
        selectModel.sort = 0;
        setSortStatus(ResourceIds2.sortDefault, true);
        showLoading();
        startListRequest(false);
        try {
            EventTracker.logActivity("active_weixiangke_search_sort_default");
        } catch (Exception e) {
        }
    }

    /**
     * Highlights the tab with the given id in the primary colour, greys every other TextView tab
     * and resets the paging cursor.
     */
    private void setSortStatus(int id, boolean isAsc) {
        int colorIdLight = ContextCompat.getColor(getActivity(), ColorRes.colorPrimary);
        int colorIdGray = ContextCompat.getColor(getActivity(), ColorRes.colorTextBody2);
        for (int i = 0; i < mFilterContainer.getChildCount(); i++) {
            View childAt = mFilterContainer.getChildAt(i);
            if (childAt instanceof TextView) {
                if (childAt instanceof SortTextView) {
                    SortTextView sortTextView = (SortTextView) childAt;
                    if (id == childAt.getId()) {
                        // SortTextView arrow states used here are 1 ascending, 2 descending and 0
                        // unselected.
                        sortTextView.setTextDrawable(isAsc ? 1 : 2);
                    } else {//设置未选中状态
                        sortTextView.setTextDrawable(0);
                    }
                }
                if (id == childAt.getId()) {
                    ((TextView) childAt).setTextColor(colorIdLight);
                } else {
                    ((TextView) childAt).setTextColor(colorIdGray);
                }
            }
        }
        // A changed sort order invalidates the server cursor, so the next request starts again
        // from "0".
        pageOffset = "0";
    }

    /**
     * Opens batch share with the products loaded so far, the current page, the last-page flag and
     * the parameters of the latest request, then logs the click with that request's ad code.
     */
    private void startBatchShare() {
        BatchShareListModel batchShareListModel = new BatchShareListModel();
        List dataList = mAdapter.getDataList();
        List<GoodsListQueryEntity.GoodsListItemVo> productList = new ArrayList<>();
        if (dataList != null && !dataList.isEmpty()) {
            for (int i = 0; i < dataList.size(); i++) {
                productList.add(((ProductDetail) dataList.get(i)).transfer());
            }
        }
        batchShareListModel.productList = productList;
        batchShareListModel.isLast = mIsLast;
        batchShareListModel.isSearchType = isSearchType;
        batchShareListModel.page = page;
        batchShareListModel.productListSearchParam = requestParam;
        ProductListIntents.startBatchShare(getActivity(), batchShareListModel);
        JsonObject extra = new JsonObject();
        extra.addProperty("ad_code", requestParam.adCode);
        EventTracker.logActivityWithParam("active_weixiangke_batch_share_click", extra);
    }

    /**
     * Logs exposure again each time the fragment becomes visible to the user.
     */
    @Override
    protected void onUserVisible(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            sendExpose();
        }
    }

    /**
     * Logs the product ids and positions in the visible range as comma-separated lists, with the
     * query keyword and the current page.
     */
    private void sendExpose() {
        if (mProductListRv == null || mAdapter == null) return;
        int rvChildCount = mProductListRv.getChildCount();
        if (rvChildCount == 0) return;
        try {
            int startVisibleItemIndex = ViewUtils.getRvFirstVisibleItem(mProductListRv);
            int endVisibleItemIndex = ViewUtils.getRvLastVisibleItem(mProductListRv);
            // Guards against an inverted range, for example while the list is still being laid
            // out.
            if (endVisibleItemIndex < startVisibleItemIndex) return;
            StringBuffer goodsListIdBuffer = null, positionListBuffer = null;
            String ad_code = null;
            // Positions without a ProductDetail are skipped. Example: with visible positions 3 to
            // 5 and nothing at 4, goodsList becomes "id3,id5" and index becomes "3,5".
            for (int index = startVisibleItemIndex; index <= endVisibleItemIndex; index++) {
                ProductDetail productDetail = mAdapter.getProductDetail(index);
                if (productDetail == null) {
                    continue;
                }
                if (goodsListIdBuffer == null) {
                    goodsListIdBuffer = new StringBuffer();
                    goodsListIdBuffer.append(productDetail.productId);
                    positionListBuffer = new StringBuffer();
                    positionListBuffer.append(index);
                } else {
                    goodsListIdBuffer.append(",");
                    goodsListIdBuffer.append(productDetail.productId);
                    positionListBuffer.append(",");
                    positionListBuffer.append(index);
                }
                // The ad code is taken from the first visible product that has a non-empty one.
                if (TextUtils.isEmpty(ad_code)) {
                    ad_code = productDetail.adCode;
                }
            }
            if (goodsListIdBuffer == null || goodsListIdBuffer.length() == 0) {
                return;
            }

            FindProductModel productModel = mPresenter != null ? mPresenter.getProductModel() : null;
            EventTracker.logActivityWithParam("active_weixiangke_search_result_goods_expose", new JSONObject()
                    .put("content", productModel != null ? productModel.keyWord : "")
                    .put("ad_code", ad_code == null ? "" : ad_code)
                    .put("goodsList", goodsListIdBuffer.toString())
                    .put("index", positionListBuffer.toString())
                    .put("page", page));
        } catch (Throwable e) {
            // Any failure while building or sending the log is only written to logcat, so
            // scrolling is never interrupted.
            Log.e(getClass().getSimpleName(), "", e);
        }
    }

    /**
     * Logs the page view each time the fragment resumes, not only on first display.
     */
    @Override
    public void onResume() {
        super.onResume();
        cpPage();
    }

    /**
     * Hides the batch-share button and stops any running go-to-top animation as the view is torn
     * down.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mTitleBarView.setRightBtnVisiable(false);
        if (topView != null) {
            topView.clearAnimation();
        }
    }

    /**
     * Only ProductListEntity responses are handled; any other object is ignored here and leaves
     * isLoading set.
     */
    @Override
    public void onRequestProductListDataSuccess(Object object, boolean isLoadMore) {
        if (object instanceof ProductListEntity) {
            // isLoading is cleared before the active check, so a response that arrives after the
            // fragment went inactive does not block later requests.
            isLoading = false;
            if (!FragmentUtils.isActive(this, fragmentActivity)) {
                return;
            }
            setFilterBarEnable(true);
            onDataLoaded(object, isLoadMore);
            // Cleared after onDataLoaded, which receives the load-more flag as a parameter and
            // does not read the field.
            this.isLoadMore = false;

            ToastHelper.INSTANCE.showTip(mRootView, BaseApplication.getAppContext().getString(StringRes.productListTip));
            // The batch-share button is shown only when the list holds at least one item.
            if (mAdapter != null && mAdapter.getItemCount() > 0) {
                mTitleBarView.setRightBtnVisiable(true);
            }
        }
    }


    /**
     * 设置查询条件并重新加载列表
     *
     * @param findProductModel 查询条件
     */
    public void setKeyword(FindProductModel findProductModel) {
        // A null model is ignored. Otherwise the new query replaces the old one, the sort returns
        // to default, the list is rebuilt with an empty adapter and page 1 is requested.
        if (findProductModel != null) {
            mPresenter.setProductModel(findProductModel);
            initAllViewData();

            String title = "";
            if (findProductModel.categoryNode != null) {
                title = findProductModel.categoryNode.name;
                mCategoryNode = findProductModel.categoryNode;
            }
            if (!TextUtils.isEmpty(title)) {
                mTitleBarView.setTitle(title);
            }
            // Runs after the views are rebuilt, so the response goes to the new adapter.
            initVarData();
        }
    }

    /**
     * Shows or hides the go-to-top button with its animation. The work is posted to the button's
     * message queue so it runs after the current scroll callback.
     */
    private void showGoTopView(boolean show) {
        // Only repeated show calls are cut short here. Repeated hide calls are stopped by the
        // visibility check inside the runnable.
        if (show && isTopViewShow) {
            return;
        }
        topView.post(new Runnable() {
            @Override
            public void run() {
                if (show) {
                    // Animations run only on a real change of visibility, so a show call while the
                    // button is already visible does not restart the enter animation.
                    if (topView.getVisibility() != View.VISIBLE) {
                        isTopViewShow = true;
                        topView.setVisibility(View.VISIBLE);
                        topView.clearAnimation();
                        topView.startAnimation(mTopViewEnterAnimation);
                    }
                } else if (topView.getVisibility() != View.GONE) {
                    isTopViewShow = false;
                    topView.setVisibility(View.GONE);
                    topView.clearAnimation();
                    topView.startAnimation(mTopViewExitAnimation);
                }
            }
        });
    }
}
