/*
 * Shows a paged goods list whose endpoint, list id, ad code, filter fields and sort fields come
 * from a CommonProductQueryEntity in the fragment arguments. The first load runs when the tab
 * becomes visible or resumes while visible, through firstLoadRequest, refreshData, requestData and
 * the gateway callback into onDataLoaded. onDataLoaded builds either a one-row filter strip or a
 * sort/filter bar, but only on the first goods response. It then replaces or appends adapter data
 * and advances the page counter. Sort and filter taps store a JSON condition and restart from page
 * one. A request serial makes callbacks from superseded requests return without changing any
 * state.
 */
package com.jalsalia.vswxk.main.ui.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.LocalBroadcasts;
import com.synerel.sdk.base.utils.JsonUtils;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.customui.listener.OnMultiClickListener;
import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.base.ui.fragment.ScrollAbleFragment;
import com.jalsalia.vswxk.base.ui.widget.NormalLoadingLayout;
import com.jalsalia.vswxk.base.ui.widget.dialog.CustomPopWindow;
import com.jalsalia.vswxk.base.ui.widget.dialog.FilterPopuWindow;
import com.jalsalia.vswxk.base.ui.widget.listview.XListViewNoHeader;
import com.jalsalia.vswxk.base.utils.ActivityUtils;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.model.entity.CommonProductQueryEntity;
import com.jalsalia.vswxk.main.model.entity.FilterContent;
import com.jalsalia.vswxk.main.model.entity.FilterField;
import com.jalsalia.vswxk.main.model.entity.FilterSubContent;
import com.jalsalia.vswxk.main.model.entity.AbsMixStreamItem;
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity;
import com.jalsalia.vswxk.main.model.entity.MixStreamGoodsItem;
import com.jalsalia.vswxk.main.model.entity.RqeuestFilteContent;
import com.jalsalia.vswxk.main.model.entity.SortField;
import com.jalsalia.vswxk.main.model.request.GetGoodsGatewayParam;
import com.jalsalia.vswxk.main.ui.activity.MainActivity;
import com.jalsalia.vswxk.main.ui.adapt.CommonGoodBrandListAdapter;
import com.jalsalia.vswxk.main.ui.util.CpEventActionUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 通用品牌商品列表分页fragment
 */
public class CommonGoodBrandListFragment extends ScrollAbleFragment implements AbsListView.OnScrollListener {
    /**
     * Also used as the Bundle key that initData reads the CommonProductQueryEntity argument from.
     */
    public static final String TAG = "CommonGoodBrandListFragment";
    private String request_url;
    private String goodsListId;
    private String adCode;
    private List<FilterField> mFilterFieldList;
    private List<FilterContent> mFilterContentList;
    private List<SortField> mSortFieldList;
    private CommonProductQueryEntity commonProductQueryEntity;
    private CommonGoodBrandListAdapter adapter;
    private HorizontalScrollView horizontalScrollView;
    /**
     * Loaded once per fragment from the application context; showFilterWindow plays it on the
     * filter arrow when the popup opens, and resetFilterViewStyle plays the shrink animation below
     * when the popup closes.
     */
    private Animation expand_anim = AnimationUtils.loadAnimation(BaseApplication.getAppContext(), R.anim.rotate_expand_anim);
    private Animation shrink_anim = AnimationUtils.loadAnimation(BaseApplication.getAppContext(), R.anim.rotate_shrink_anim);
    private NormalLoadingLayout loadingLayout;
    /**
     * One-based page number sent as pageNo. refreshData resets it to 1, and onDataLoaded
     * increments it only after a non-empty page that is not marked as the end.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * While false, requestData makes no call and only shows the no-more-data footer; refreshData
     * sets it back to true.
     */
    private boolean hasMore = true;//后台标记
    /**
     * -1 until the first response; afterwards each response's actualOffset is stored here and sent
     * back with the next request.
     */
    private int actualOffset = -1;
    /**
     * Mirrors the last setUserVisibleHint value so that onResume triggers the first load only for
     * the tab the user can see.
     */
    private boolean isShowing = false;

    /**
     * 是否第一次请求数据
     */
    private boolean isFirstLoad = true;
    /**
     * Set by requestNextDataPage before a load-more starts, so a second trigger is ignored while
     * one is in flight; the success, failure and network-error callbacks of a current request
     * clear it.
     */
    private boolean isLoadMore = false;
    /**
     * Each request captures this value, and its callbacks return early if refreshData has
     * incremented it since. Example: a page-1 request carries serial 3, the user taps a sort, the
     * serial becomes 4, and the late serial-3 response is ignored. requestData itself does not
     * increment it, so load-more requests share the serial of the refresh before them.
     */
    private int requestSerial = 0;

    /**
     * 记录当前选中的二级分类
     */
    private int selectedCatId = -1;     // 当前选中的二类分类
    /**
     * Root of the inflated one-row strip; chip click handlers look up the previously checked chip
     * inside it by selectedCatId.
     */
    private View filterTypeListView;    // 二级分类view
    public LinearLayout mCategoryContainer;

    /**
     * 第一次加载数据，设置排序和分类
     */
    private int needCategory = 1;

    /**
     * onLoadMore calls requestNextDataPage only while this is true.
     */
    private boolean isRequestFailed = false;//是否请求失败，请求失败后loadmore时再次请求

    /**
     * The isTop value from the previous refreshPageStyle call; background and gradient changes are
     * applied only when isTop differs from it.
     */
    public boolean mLastIsTop = false;
    public View mFilterGradientBgview;

    /**
     * 筛选相关
     */
    private LinearLayout mFilterViewContainer;
    public List<FilterSubContent> mFilterSubContentList;
    /**
     * The filter condition last built by setFilterClick, which sendSortFilterTrig reports with
     * every request.
     */
    private RqeuestFilteContent selectFilterField;
    /**
     * The sort field last tapped in setSortClick, which sendSortFilterTrig reports with every
     * request.
     */
    private SortField selectsortField;

    /**
     * 当前列表是否有筛选项，有则顶部呈现分割线
     */
    private boolean isHaveFilter;

    private View mSortFilterBar;
    private TextView mSort1, mSort2;
    private LinearLayout mfilter_barcontainer;//筛选栏的根布局
    private ImageView filter_arrow_img;
    private TextView mFilterView;
    /**
     * First entry of mFilterFieldList, set by getCurrentFilterItem or refreshViewGroupFilterView.
     * Its filterType goes into every filter condition, and setFilterClick does nothing while it is
     * null.
     */
    private FilterField mFilterFiled;
    private FilterPopuWindow mFilterPopuWindow;
    /**
     * JSON strings of the chosen sort and filter condition, empty when none is active;
     * getRequestParam wraps each in brackets to send a one-element JSON array.
     */
    private String mRequestSortField, mRequestFilterField;
    /**
     * Whether the last popup choice left its item selected; resetFilterViewStyle uses it to choose
     * the highlight or the normal text color.
     */
    private boolean isSelectFilter;

    @Override
    protected int provideLayoutResId() {
        return R.layout.common_good_brand_fragment;
    }

    @Override
    protected void initView(View rootView) {
        mListview = (XListViewNoHeader) rootView.findViewById(R.id.listview);
        // The fragment is its own scroll listener, but both callbacks further down are empty.
        mListview.setOnScrollListener(this);
        initListView();
        loadingLayout = (NormalLoadingLayout) rootView.findViewById(R.id.loading_view);
        loadingLayout.showBackBtn(false);
        // Retry goes through refreshData, so it increments the serial and restarts from page 1
        // with the current sort and filter.
        loadingLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshData();
            }
        });

        mCategoryContainer = (LinearLayout) rootView.findViewById(R.id.container_category);
        // A long press on the bar area closes an open filter popup; returning false reports the
        // long click as not consumed.
        mCategoryContainer.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                closeFilterPopWindow();
                return false;
            }
        });
        mFilterGradientBgview = rootView.findViewById(R.id.filter_gradient_bg_view);
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData(View rootView, Bundle savedInstanceState) {
        Log.d("goodbrandlist", "initData:" + this.hashCode());
        Bundle bundle = getArguments();
        // Without arguments or the entity, request_url stays empty, and requestData then shows the
        // failure style without calling the network.
        if (bundle != null) {
            commonProductQueryEntity = (CommonProductQueryEntity) bundle.getSerializable(CommonGoodBrandListFragment.TAG);
            if (commonProductQueryEntity != null) {
                // Copies the argument entity into fields; the filter and sort lists are used
                // later, when the first response builds the bar.
                request_url = commonProductQueryEntity.atasourceUrl;
                goodsListId = commonProductQueryEntity.goodsListId;
                adCode = commonProductQueryEntity.adCode;
                mFilterFieldList = commonProductQueryEntity.filterFieldList;
                mFilterContentList = commonProductQueryEntity.filterContentList;
                mSortFieldList = commonProductQueryEntity.sortFieldList;
            }
        }
    }

    /**
     * 提供可滚动的view
     */
    @Override
    public View getScrollableView() {
        return mListview;
    }


    @Override
    public void requestData(boolean _isMore) {
        // When the previous response marked the end, this branch is skipped and only the footer
        // state is updated.
        if (hasMore) {
            if (TextUtils.isEmpty(request_url)) {//无url
                isLoadMore = false;
                fialedShowStyle();
                return;
            } else {
                // The full-page loading view is shown only before the first successful response
                // creates the adapter, so later refreshes keep the current list on screen.
                if (adapter == null && loadingLayout != null) {
                    loadingLayout.showLoading();
                }
            }
            Log.d("requestData", "page:" + page);
            GetGoodsGatewayParam _getGoodsGatewayParam = getRequestParam();
            // Captured now so every callback below can tell whether a newer refreshData has
            // superseded this request.
            final int serial = requestSerial;
            MainController.getGoodsListGateway(request_url, _getGoodsGatewayParam, new BaseApiCallback() {
                @Override
                public void onSuccess(Object data, int code, String msg) {
                    if (serial != requestSerial) {
                        return;
                    }
                    isRequestFailed = false;
                    // Data is applied only while the fragment and activity are alive, but the
                    // loading flags below are reset either way.
                    if (ActivityUtils.isAcitivityLive(CommonGoodBrandListFragment.this, fragmentActivity)) {
                        // The broadcast is sent only for first-page responses, not for appended
                        // pages.
                        if(page==1){
                            LocalBroadcasts.sendLocalBroadcast("top_view_icon");//通知是否显示TopView
                        }
                        onDataLoaded(data, _isMore);
                        // refreshPageStyle returns early while isFirstLoad is true, so the sticky
                        // state recorded meanwhile is applied here after the first data arrives.
                        if (isFirstLoad) {
                            isFirstLoad = false;
                            CommonGoodBrandListFragment.this.refreshPageStyle(isTopStick);
                        }
                    }
                    isLoadMore = false;
                    isFirstLoad = false;
                }

                @Override
                public void onFailed(Object data, int code, String msg) {
                    if (serial != requestSerial) {
                        return;
                    }
                    // Records the failure so a later onLoadMore retries through
                    // requestNextDataPage.
                    isRequestFailed = true;
                    fialedShowStyle();
                    isLoadMore = false;
                    ToastUtils.showToast(msg);
                }

                @Override
                public void onNetWorkError(VipAPIStatus status) {
                    if (serial != requestSerial) {
                        return;
                    }
                    isRequestFailed = true;
                    fialedShowStyle();
                    isLoadMore = false;
                    ToastUtils.showToast(status.getMessage());
                }
            });
            // The conditions event is sent when the request starts, with the current sort and
            // filter, whatever the outcome.
            sendSortFilterTrig();

        } else {
            if (mListview != null) {
                // No request is made; the footer switches to the no-more-data text.
                setListviewRefreshStatus();
                mListview.setFooterHintText(getString(R.string.xlistview_hint_footer_no_more_data), true);
            }
        }

    }

    /**
     * 刷新筛选view的样式
     */
    private void refreshSingleLevelFilterView() {
        // Inflated on every call; if there is no filter content it returns before clearing the
        // container, so any existing bar stays.
        filterTypeListView = LayoutInflater.from(getActivity()).inflate(R.layout.only_filter_layout, null);
        if (filterTypeListView == null || mFilterContentList == null || mFilterContentList.size() == 0) {
            return;
        }
        if (mCategoryContainer != null) {
            mCategoryContainer.removeAllViews();
        }

        FilterContent _filterContent = getCurrentFilterItem();

        if (_filterContent != null) {

            // Sub-contents of the content whose filterType matches the first FilterField; each one
            // becomes a radio chip.
            List<FilterSubContent> _subContentList = getFilterContentList(_filterContent);

            if (_subContentList != null && _subContentList.size() > 0) {
                horizontalScrollView = (HorizontalScrollView) filterTypeListView.findViewById(R.id.horizontalScrollView);
                mFilterViewContainer = (LinearLayout) filterTypeListView.findViewById(R.id.type_list_container);
                mFilterViewContainer.removeAllViews();

                for (int i = 0; i < _subContentList.size(); i++) {
                    FilterSubContent category = _subContentList.get(i);
                    // Entries that are null or have no name are skipped, but the index still
                    // counts them; if entry 0 is skipped, no chip is checked by default.
                    if (category == null || TextUtils.isEmpty(category.fieldName)) {
                        continue;
                    }
                    FrameLayout childView = (FrameLayout) LayoutInflater.from(getActivity()).inflate(R.layout.best_selling_type_list_item, null);
                    RadioButton rb = (RadioButton) childView.findViewById(R.id.radiobtn);
                    rb.setText(category.fieldName);
                    // selectedCatId holds this id, and the click handler finds the previous chip
                    // with findViewById, so chips are told apart by their entries' hash codes.
                    childView.setId(category.hashCode()); // 以当前一级分类的hashCode作为view的ID
                    childView.setTag(category); // 记录当前view对应的一级分类，用于点击时查到当前view对应的categoryEntity
                    if (i == 0) { // 默认选中第一个分类
                        rb.setChecked(true);
                        selectedCatId = childView.getId();//设置选中
                        currentSelectCategory = category;
                        currentSelectCategory.isSelect = true;//设置选中状态
                    }

                    childView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Tapping the chip that is already checked does nothing.
                            if (selectedCatId != v.getId()) {
                                if (currentSelectCategory != null) {
                                    currentSelectCategory.isSelect = false;
                                }

                                currentSelectCategory = null;

                                // Unchecks the previous chip's radio button; the radio button is
                                // expected as the first child of the chip's FrameLayout.
                                if (selectedCatId != -1) {
                                    ViewGroup viewGroup = (ViewGroup) filterTypeListView.findViewById(selectedCatId);
                                    RadioButton button = (RadioButton) viewGroup.getChildAt(0);
                                    button.setChecked(false);
                                }

                                RadioButton button = (RadioButton) ((ViewGroup) v).getChildAt(0);
                                button.setChecked(true);
                                selectedCatId = v.getId();
                                FilterSubContent category = (FilterSubContent) v.getTag();
                                // setFilterClick reads isSelect after this toggle: true sends this
                                // chip's fieldValue as the filter, false clears the filter.
                                category.isSelect = !category.isSelect;
                                currentSelectCategory = category;
                                if (category != null) {
                                    // Passing true makes setFilterClick build the condition and
                                    // call refreshData.
                                    setFilterClick(category, true);
                                }
                            }
                        }
                    });
                    mFilterViewContainer.addView(childView);

                }

                mCategoryContainer.addView(filterTypeListView);
            }
        }

    }

    /**
     * 刷新带排序筛选的样式
     */
    private void refreshViewGroupFilterView() {
        // The bar shows one filter button, taken from the first FilterField, and up to two sort
        // buttons; it replaces whatever the container held.
        mSortFilterBar = LayoutInflater.from(getActivity()).inflate(R.layout.filter_sort_item_layout, null);
        if (mSortFilterBar == null) {
            return;
        }
        mSort1 = (TextView) mSortFilterBar.findViewById(R.id.sort_view1);
        mSort2 = (TextView) mSortFilterBar.findViewById(R.id.sort_view2);
        mfilter_barcontainer = (LinearLayout) mSortFilterBar.findViewById(R.id.filter_barcontainer);
        filter_arrow_img = (ImageView) mSortFilterBar.findViewById(R.id.filter_arrow_img);
        mFilterView = (TextView) mSortFilterBar.findViewById(R.id.filter_view1);
        if (mCategoryContainer != null) {
            mCategoryContainer.removeAllViews();
        }

        // The filter button appears only when the first FilterField is non-null; otherwise its
        // container is hidden.
        if (mFilterFieldList != null && mFilterFieldList.size() > 0) {
            mFilterFiled = mFilterFieldList.get(0);
            if (mFilterFiled != null) {
                mFilterView.setText(mFilterFiled.fieldName);
                mfilter_barcontainer.setOnClickListener(onMultiClickListener);
                mfilter_barcontainer.setVisibility(View.VISIBLE);
            } else {
                mfilter_barcontainer.setVisibility(View.GONE);
            }
        } else {
            mfilter_barcontainer.setVisibility(View.GONE);
        }

        if (mSortFieldList != null && mSortFieldList.size() > 0) {
            // With exactly two entries both sort views are filled; with one, the second is hidden.
            // With more than two, neither branch matches, so both views stay visible without text,
            // tag or listener from this code.
            if (mSortFieldList.size() == 2) {
                if (mSortFieldList.get(0) != null) {
                    mSort1.setText(mSortFieldList.get(0).fieldNameDesc);
                    // The tag holds the SortField itself; setSortClick reads it from the tapped
                    // view and changes its sort value in place.
                    mSort1.setTag(mSortFieldList.get(0));
                    mSort1.setOnClickListener(onMultiClickListener);
                }
                if (mSortFieldList.get(1) != null) {
                    mSort2.setText(mSortFieldList.get(1).fieldNameDesc);
                    mSort2.setTag(mSortFieldList.get(1));
                    mSort2.setOnClickListener(onMultiClickListener);
                }
            } else if (mSortFieldList.size() == 1) {
                if (mSortFieldList.get(0) != null) {
                    mSort1.setText(mSortFieldList.get(0).fieldNameDesc);
                    mSort1.setTag(mSortFieldList.get(0));
                    mSort1.setOnClickListener(onMultiClickListener);
                }
                mSort2.setVisibility(View.GONE);
            }
        } else {
            mSort1.setVisibility(View.GONE);
            mSort2.setVisibility(View.GONE);
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mCategoryContainer.addView(mSortFilterBar, layoutParams);
    }


    /**
     * 获取当前展示的筛选
     */
    private FilterContent getCurrentFilterItem() {
        // Returns the first FilterContent whose filterType equals that of the first FilterField,
        // or null if either list is empty, the first field is null, its type is empty, or no
        // content matches.
        if (mFilterFieldList == null || mFilterFieldList.size() == 0) {
            return null;
        }
        if (mFilterContentList == null || mFilterContentList.size() == 0) {
            return null;
        }
        // Side effect: it also sets mFilterFiled, which setFilterClick needs before it will build
        // a condition.
        mFilterFiled = mFilterFieldList.get(0);
        FilterContent tempFilterContent = null;
        if (mFilterFiled != null) {
            String _filterType = mFilterFiled.filterType;
            if (!TextUtils.isEmpty(_filterType)) {
                for (FilterContent item : mFilterContentList) {
                    if (item != null && TextUtils.equals(item.filterType, _filterType)) {
                        tempFilterContent = item;
                        break;
                    }
                }
            }
        }

        return tempFilterContent;
    }


    private List<FilterSubContent> getFilterContentList(FilterContent _filterContent) {
        return _filterContent != null ? _filterContent.subContentList : null;
    }

    /**
     * Keeps the list on screen if the adapter has at least one item and shows the error page
     * otherwise; it always stops the list's refresh state while the fragment is alive.
     */
    private void fialedShowStyle() {
        if (ActivityUtils.isAcitivityLive(CommonGoodBrandListFragment.this, fragmentActivity)) {
            if (adapter != null && adapter.getCount() >= 1) {
                loadingLayout.showContent();
            } else {
                if (loadingLayout != null) {
                    loadingLayout.showError();
                }
            }
            setListviewRefreshStatus();
        }
    }

    private void netWorkErrorShowStyle() {
        if (ActivityUtils.isAcitivityLive(CommonGoodBrandListFragment.this, fragmentActivity)) {
            clearListData();
            if (loadingLayout != null) {
                loadingLayout.showError();
            }
            setListviewRefreshStatus();
        }
    }

    /**
     * Builds the request from the paging state and the active conditions. Example: if
     * mRequestSortField is a JSON object string S, sortFieldList becomes "[S]"; an empty condition
     * leaves its field unset.
     */
    private GetGoodsGatewayParam getRequestParam() {
        GetGoodsGatewayParam param = new GetGoodsGatewayParam();
        param.pageSize = pageSize;
        param.pageNo = page;
        param.actualOffset = actualOffset;
        param.goodsListId = goodsListId;
        if (!TextUtils.isEmpty(mRequestSortField)) {
            param.sortFieldList = "[" + mRequestSortField + "]";
        }
        if (!TextUtils.isEmpty(mRequestFilterField)) {
            param.filterFieldList = "[" + mRequestFilterField + "]";
        }

        return param;
    }


    /**
     * Handles a successful response. A GoodsListQueryEntity with items updates paging, footer and
     * adapter data; an empty list stops paging and picks an empty or error page; any other object
     * stops paging.
     */
    private void onDataLoaded(Object data, boolean isMore) {
        if (CommonGoodBrandListFragment.this.mListview == null) {
            setListviewRefreshStatus();
        } else {
            // The adapter is created on the first response; it receives nextPageListener so it can
            // ask for the next page, which goes through requestNextDataPage.
            if (adapter == null) {
                adapter = new CommonGoodBrandListAdapter(getActivity(), adCode, nextPageListener);
                CommonGoodBrandListFragment.this.mListview.setAdapter(adapter);
            }
            if (data instanceof GoodsListQueryEntity) {
                // The sort/filter bar is built once, on the first goods response, from the lists
                // read in initData.
                if (needCategory == 1) {
                    isHaveFilter = initSortFilterTypeList();
                }
                GoodsListQueryEntity goodsListQueryEntity = (GoodsListQueryEntity) data;
                actualOffset = goodsListQueryEntity.actualOffset;
                if (goodsListQueryEntity.list != null && goodsListQueryEntity.list.size() > 0) {
                    setListviewRefreshStatus();
                    loadingLayout.showContent();
                    // end stops paging. Otherwise the page advances: a page-1 response with end
                    // false leaves page at 2 for the next load-more.
                    if (goodsListQueryEntity.end) {
                        hasMore = false;
                        CommonGoodBrandListFragment.this.mListview.setPullLoadEnable(false);
                        CommonGoodBrandListFragment.this.mListview.setFooterHintText(getString(R.string.xlistview_hint_footer_no_more_data), true);
                    } else {
                        hasMore = true;
                        page++;
                        CommonGoodBrandListFragment.this.mListview.setPullLoadEnable(true);
                        CommonGoodBrandListFragment.this.mListview.setFooterHintText(getString(R.string.xlistview_footer_hint_normal), false);
                    }
                    adapter.setTopDiverBg(isHaveFilter);
                    // A load-more appends. A refresh re-sets the adapter on the list and replaces
                    // its data, which replaces the old list after a sort or filter change.
                    if (isMore) {
                        adapter.appendData(toMixStreamItems(goodsListQueryEntity.list));
                    } else {
                        CommonGoodBrandListFragment.this.mListview.setAdapter(adapter);
                        adapter.setData(toMixStreamItems(goodsListQueryEntity.list));
                    }
                } else {//list为空
                    hasMore = false;
                    // An empty first page with an active filter shows the empty page, clears old
                    // items and shows a toast; without a filter it falls back to the failure
                    // style.
                    if (page == 1) {//首页为空
                        if (!TextUtils.isEmpty(mRequestFilterField)) {
                            loadingLayout.showEmpty();
                            loadingLayout.showEmptyRetryLoadBtn(false);
                            clearListData();
                            ToastUtils.showToast("该品类下暂无商品，切换品类试试");
                        } else {
                            fialedShowStyle();
                        }
                    } else {//非首页为空
                        // An empty later page keeps the items already loaded visible, or shows the
                        // failure style if there are none.
                        if (adapter != null && adapter.getCount() > 0) {
                            loadingLayout.showContent();
                        } else {
                            fialedShowStyle();
                        }
                    }
                    setListviewRefreshStatus();
                    CommonGoodBrandListFragment.this.mListview.setPullLoadEnable(false);
                    CommonGoodBrandListFragment.this.mListview.setFooterHintText(getString(R.string.xlistview_hint_footer_no_more_data), true);
                }

            } else {//无对象
                // A success without a GoodsListQueryEntity stops paging; the empty page is shown
                // only if the adapter exists and has no items.
                hasMore = false;
                setListviewRefreshStatus();
                if (adapter != null && adapter.getCount() < 1) {
                    if (loadingLayout != null) {
                        loadingLayout.showEmpty();
                    }
                }
            }
        }
    }

    private void clearListData() {
        // Empties the adapter and sets it on the list again; nothing happens before the first
        // response has created the adapter.
        if (adapter != null && mListview != null) {
            adapter.clearList();
            adapter.notifyDataSetChanged();
            CommonGoodBrandListFragment.this.mListview.setAdapter(adapter);
        }
    }


    //数据回调成功后，判断styleType,决定使用哪种分类
    private boolean initSortFilterTypeList() {
        // Picks the bar from the first FilterField: styleType 2 gives the one-row strip, 1 gives
        // the sort/filter bar, and any other value gives none. Without filter fields, sort fields
        // alone give the sort/filter bar. needCategory becomes 0 even when nothing is drawn.
        boolean isHaveFilter = true;
        needCategory = 0;
        if (mFilterFieldList != null && mFilterFieldList.size() > 0) {
            FilterField filterField = mFilterFieldList.get(0);
            if (filterField == null) {
                isHaveFilter = false;//不绘制
            } else if (filterField.styleType == 2) {//styleType为2时展示单行筛选
                refreshSingleLevelFilterView();
            } else if (filterField.styleType == 1) {//styleType为1时展示排序和筛选栏
                refreshViewGroupFilterView();
            } else {
                isHaveFilter = false;
            }
        } else if (mSortFieldList != null && mSortFieldList.size() > 0) {
            refreshViewGroupFilterView();
        } else {
            isHaveFilter = false;//无排序
        }
        return isHaveFilter;
    }

    /**
     * 本地测试用的筛选和排序数据
     */
    private void initTestFilter() {
        mFilterFieldList = new ArrayList<>();
        FilterField filterField = new FilterField();
        filterField.styleType = 1;
        filterField.fieldName = "筛选";
        filterField.filterType = "一级筛选";
        filterField.fieldValue = "11232";
        mFilterFieldList.add(filterField);
        mFilterContentList = new ArrayList<>();
        FilterContent filterContent = new FilterContent();
        filterContent.filterType = "一级筛选";
        filterContent.subContentList = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            FilterSubContent subContent = new FilterSubContent();
            subContent.fieldName = filterContent.filterType;
            subContent.fieldValue = "男装" + i;
            filterContent.subContentList.add(subContent);
        }
        mFilterContentList.add(filterContent);
        mSortFieldList = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            SortField sortField = new SortField();
            sortField.fieldName = "yongjin";
            sortField.fieldNameDesc = "排序" + i;
            sortField.sort = 0;
            mSortFieldList.add(sortField);
        }
    }


    @Override
    public void updateChildView(Object data) {
    }


    @Override
    public void refreshData() {
        if (needRefresh) {
            needRefresh = false;
        }
        requestSerial++;
        page = 1;
        actualOffset = -1;
        hasMore = true;
        requestData(false);
    }

    @Override
    public void loadDataMore() {
        requestData(true);
    }


    /**
     * 是否吸顶
     */
    boolean isTopStick = false;

    @Override
    public void refreshPageStyle(boolean isTop) {
        isTopStick = isTop;
        if (isFirstLoad) {
            return;
        }
        if (isTop) {
            // On a change from not stuck to stuck, the bar background turns white and the gradient
            // view is shown. The change back restores the gradient drawable and hides the view.
            if (!mLastIsTop && mFilterViewContainer != null && horizontalScrollView != null && mCategoryContainer != null) {
                mCategoryContainer.setBackgroundColor(getResources().getColor(R.color.white));
                Log.d("refreshPageStyle", "白色");
            }
            if (!mLastIsTop && mSortFilterBar != null && mCategoryContainer != null) {
                mCategoryContainer.setBackgroundColor(getResources().getColor(R.color.white));
            }
            if (!mLastIsTop && mFilterGradientBgview != null) {
                Log.d("refreshPageStyle_isTop", "VISIBLE");
                mFilterGradientBgview.setVisibility(View.VISIBLE);
            }
        } else {
            if (mLastIsTop && mFilterViewContainer != null && horizontalScrollView != null && mCategoryContainer != null) {
                Log.d("refreshPageStyle", "灰色");
                mCategoryContainer.setBackgroundResource(R.drawable.filter_bar_gradient);
            }

            if (mLastIsTop && mSortFilterBar != null && mCategoryContainer != null) {
                mCategoryContainer.setBackgroundResource(R.drawable.filter_bar_gradient);
            }

            if (mLastIsTop && mFilterGradientBgview != null) {
                Log.d("refreshPageStyle_isTop", "GONE");
                mFilterGradientBgview.setVisibility(View.GONE);
            }
        }

        mLastIsTop = isTop;
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        Log.d("requestNextPage", "begin_onLoadMore");
        if (isRequestFailed) {
            Log.d("requestNextPage", "listview_onLoadMore");
            requestNextDataPage();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isShowing = isVisibleToUser;
        // A tab that becomes visible with a non-empty ad code triggers the first load and a
        // page-view event.
        if (isVisibleToUser) {
            Log.d("goodbrandlist", "setUserVisibleHint," + adCode);
            if (!TextUtils.isEmpty(adCode)) {
                firstLoadRequest();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("goodbrandlist", "onResume");
        // Resuming while visible repeats the first-load check and sends another page-view event.
        if (isShowing) {
            firstLoadRequest();
            Log.d("goodbrandlist", "onResume_isShowing");
        }
    }

    public class ListDataModel {
        public boolean isMore;
        public Object _object;
    }

    private void firstLoadRequest() {
        // Fetches only until the first response has been handled, but sends the page-view event on
        // every call.
        if (isFirstLoad) {
            refreshData();
        }
        sendTrig();
    }

    /**
     * 发送页面展示的埋点
     */
    private void sendTrig() {
        // Page-view event keyed by the ad code.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("ad_code", adCode);
        CpEventActionUtil.trigActionEventStatus("goods_list", jsonObject);
    }

    /**
     * 发送排序的埋点
     *
     * @param sortKey
     * @param sortValue
     */
    private void sendSortTrig(String sortKey, String sortValue) {
        // Sort event: sortKey is the field name, and sortValue is empty when sorting was cleared.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("ad_code", adCode);
        jsonObject.addProperty("Sortby", sortKey);
        jsonObject.addProperty("value", sortValue);
        CpEventActionUtil.trigActionEventStatus("goods_list_sort", jsonObject);
    }

    /**
     * 发送筛选的埋点
     *
     * @param filterKey
     * @param filterValue
     */
    private void sendFilterTrig(String filterKey, String filterValue) {
        // Filter event: filterKey is the filter type, and filterValue is empty when the filter was
        // cleared.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("ad_code", adCode);
        jsonObject.addProperty("filterby", filterKey);
        jsonObject.addProperty("Value", filterValue);
        CpEventActionUtil.trigActionEventStatus("goods_list_filter", jsonObject);
    }

    /**
     * Sends the current sort and filter with each request. A sort value of 0 becomes an empty
     * string and 2 becomes "2"; missing conditions are sent as empty strings.
     */
    private void sendSortFilterTrig() {
        String sortKey, filterKey, sortValue, filterValue;
        sortKey = sortValue = filterKey = filterValue = "";
        if (selectsortField != null) {
            sortKey = selectsortField.fieldName;
            sortValue = String.valueOf(selectsortField.sort == 0 ? "" : selectsortField.sort);
        }
        if (selectFilterField != null) {
            filterKey = selectFilterField.filterType;
            filterValue = String.valueOf(selectFilterField.fieldValue);
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("ad_code", adCode);
        jsonObject.addProperty("Sortby", sortKey);
        jsonObject.addProperty("value", sortValue);
        jsonObject.addProperty("filterby", filterKey);
        jsonObject.addProperty("Value", filterValue);
        CpEventActionUtil.trigActionEventStatus("goods_list_conditions", jsonObject);
    }


    public void setSelectTop() {//有数据时回到列表顶部
        // Scrolls back to the first row only when items are loaded.
        if (adapter != null && adapter.getCount() > 0) {
            mListview.setSelection(0);
        }
    }

    /**
     * 判断当前的tab有没有数据
     */
    public boolean isHaveData() {
        // True only once the adapter exists and holds at least one item.
        if (adapter != null && adapter.getCount() > 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }


    /**
     * The chip entry currently checked in the one-row strip; cleared and replaced when another
     * chip is tapped.
     */
    private FilterSubContent currentSelectCategory;   //当前选择的二级分类

    /**
     * 字体，图标 变换
     *
     * @param view
     */
    public void showFilterWindow(View view) {


        // The popup is built once, from the same filter content as the strip; it is not rebuilt
        // when the data changes later, and it stays null if no content matches.
        if (mFilterPopuWindow == null) {
            FilterContent _filterContent = getCurrentFilterItem();
            if (_filterContent != null) {
                List<FilterSubContent> _subContentList = getFilterContentList(_filterContent);
                mFilterPopuWindow = new FilterPopuWindow(getActivity(), _subContentList);

                mFilterPopuWindow.setBgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
                mFilterPopuWindow.setViewEventListener(new FilterPopuWindow.ViewEventListener() {
                    @Override
                    public void onFilterClosed() {
                        resetFilterViewStyle();
                    }
                });
                mFilterPopuWindow.setOnItemClickListener(new CustomPopWindow.ItemClickListener() {
                    @Override
                    public void onItemClick(Object selectObject, boolean isRefresh) {
                        // A chosen item goes through setFilterClick with the popup's refresh flag;
                        // its selected state is stored before closing so the filter text gets the
                        // right color.
                        if (selectObject instanceof FilterSubContent) {
                            FilterSubContent selectSubFilter = (FilterSubContent) selectObject;
                            if (selectSubFilter != null) {
                                CommonGoodBrandListFragment.this.setFilterClick(selectSubFilter, isRefresh);
                                if (CommonGoodBrandListFragment.this.mFilterPopuWindow != null) {
                                    isSelectFilter = selectSubFilter.isSelect;
                                    closeFilterPopWindow();
                                }
                            }
                        }
                    }
                });
            }

        }
        // A selected filter view means the popup is open, so the tap closes it; a missing popup
        // also only calls close.
        if (mFilterView == null || mFilterView.isSelected() || mFilterPopuWindow == null) {
            closeFilterPopWindow();
        } else {
            filter_arrow_img.startAnimation(expand_anim);//显示旋转动画
            mFilterPopuWindow.setAnchorView(view);
            mFilterPopuWindow.showPopWindow();
        }
    }

    public void closeFilterPopWindow() {
        // Only acts on an open popup: it resets the filter button style and then closes the window
        // with its animation.
        if (mFilterPopuWindow != null && mFilterPopuWindow.isShow()) {
            resetFilterViewStyle();
            mFilterPopuWindow.closeWindowWithAnimation();
        }
    }

    private void resetFilterViewStyle() {
        // Deselects the filter button, colors it by isSelectFilter and plays the shrink animation
        // on the arrow.
        if (mFilterView != null) {
            mFilterView.setSelected(false);
            mFilterView.setTextColor(isSelectFilter ? getResources().getColor(R.color.color_FE2B60) : getResources().getColor(R.color.color_3a3a3a));
            filter_arrow_img.startAnimation(shrink_anim);//显示旋转动画
        }
    }

    private int getStatusBarHeight() {
        int statusBarHeigh = 0;
        if (statusBarHeigh == 0) {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = (Integer) field.get(o);
                statusBarHeigh = getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeigh;
    }


    /**
     * The two sort views exclude each other: tapping one sets the other's sort to 0 and deselects
     * it. The tapped field's sort toggles 0 to 2 and 2 to 0, and other values are left unchanged.
     * Example: first tap sets 2 and sends its JSON; a second tap sets 0 and clears the sort.
     */
    private void setSortClick(View _v, int id) {
        closeFilterPopWindow();
        if (_v == null) {
            return;
        }
        if (_v.getTag() instanceof SortField) {
            if (id == R.id.sort_view1) {
                if (mSort2 != null && mSort2.getTag() instanceof SortField) {
                    SortField sortField2 = (SortField) mSort2.getTag();
                    if (sortField2 != null) {
                        sortField2.sort = 0;
                    }
                    mSort2.setSelected(false);
                }
            } else {
                if (mSort1 != null && mSort1.getTag() instanceof SortField) {
                    SortField sortField1 = (SortField) mSort1.getTag();
                    if (sortField1 != null) {
                        sortField1.sort = 0;
                    }
                    mSort1.setSelected(false);
                }
            }
            SortField sortField = (SortField) _v.getTag();
            selectsortField = sortField;
            switch (sortField.sort) {
                case 0:
                    sortField.sort = 2;
                    _v.setSelected(true);
                    break;
                case 2:
                    sortField.sort = 0;
                    _v.setSelected(false);
                    break;
                default:
                    break;
            }
            // A sort of 0 clears the sort condition; any other value sends the whole SortField
            // serialized as JSON.
            if (sortField.sort == 0) {
                mRequestSortField = "";
            } else {
                mRequestSortField = JsonUtils.parseObj2Json(sortField);
            }

            sendSortTrig(sortField.fieldName, sortField.sort == 0 ? "" : String.valueOf(sortField.sort));

            // Every tap on a SortField-tagged view reloads from page 1, whether the sort was set
            // or cleared.
            refreshData();
        }
    }

    /**
     * 筛选点击事件
     *
     * @param _filterSub
     * @param isRefresh
     */
    private void setFilterClick(FilterSubContent _filterSub, boolean isRefresh) {
        // Does nothing without the refresh flag or before the first FilterField is known.
        if (!isRefresh || mFilterFiled == null) {
            return;
        }
        RqeuestFilteContent rqeuestFilteContent = new RqeuestFilteContent();
        rqeuestFilteContent.filterType = mFilterFiled.filterType;
        // Only a selected item contributes its value; a deselected item produces an empty value,
        // which clears mRequestFilterField.
        rqeuestFilteContent.fieldValue = _filterSub.isSelect ? _filterSub.fieldValue : "";
        selectFilterField = rqeuestFilteContent;
        if (!TextUtils.isEmpty(rqeuestFilteContent.fieldValue)) {
            mRequestFilterField = JsonUtils.parseObj2Json(rqeuestFilteContent);
        } else {
            mRequestFilterField = "";
        }
        // Reloads from page 1 first, then sends the filter event with the same type and value.
        refreshData();
        sendFilterTrig(rqeuestFilteContent.filterType, rqeuestFilteContent.fieldValue);
    }

    /**
     * 除了上拉加载更多的其它请求，loadmore,使用
     */
    private void requestNextDataPage() {
        // Ignored while a load-more is in flight or before the list view exists.
        if (isLoadMore || CommonGoodBrandListFragment.this.mListview == null) {
            return;
        }
        // onDataLoaded disables pull-load once the end or an empty page is reached, so nothing
        // more is requested after that.
        if (CommonGoodBrandListFragment.this.mListview.getPullLoadEnable()) {
            isLoadMore = true;
            Log.d("requestNextPage", "确定请求:" + isLoadMore);
            mListview.startLoadMore();
            loadDataMore();
        }
    }

    /**
     * Given to the adapter in onDataLoaded; running it asks for the next page through the same
     * guards as a failed-load retry.
     */
    private Runnable nextPageListener = new Runnable() {
        @Override
        public void run() {
            requestNextDataPage();
        }
    };

    /**
     * The adapter binds mixed-stream cards, so each goods entry is wrapped in a goods card.
     */
    private static List<AbsMixStreamItem> toMixStreamItems(List<GoodsListQueryEntity.GoodsListItemVo> list) {
        // Keeps the input order and returns a new list; callers pass only non-null, non-empty
        // lists.
        List<AbsMixStreamItem> items = new ArrayList<>();
        for (GoodsListQueryEntity.GoodsListItemVo goods : list) {
            MixStreamGoodsItem item = new MixStreamGoodsItem();
            item.goodsItem = goods;
            items.add(item);
        }
        return items;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes an open popup when the fragment is destroyed.
        closeFilterPopWindow();
    }

    private OnMultiClickListener onMultiClickListener = new OnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            // Dispatches by view id: the two sort views go to setSortClick, and the filter bar
            // container opens or closes the popup.
            int id = v.getId();
            switch (id) {
                case R.id.sort_view1:
                case R.id.sort_view2:
                    setSortClick(v, id);
                    break;
                case R.id.filter_barcontainer:
                    // A selected filter view means the popup is already open, so this tap closes
                    // it.
                    if (mFilterView.isSelected()) {
                        closeFilterPopWindow();
                    } else {
                        if (mCategoryContainer != null) {
                            // The host activity is cast to MainActivity. The home page is scrolled
                            // to top only when it is a NewHomeFragment.
                            if (((MainActivity)CommonGoodBrandListFragment.this.getActivity()).getHomeFragment() instanceof NewHomeFragment) {
                                ((MainActivity)CommonGoodBrandListFragment.this.getActivity()).getHomeFragment().scrollToTopWhenFilterClick();
                            }
                            // After the home-page scroll request, waits 100 ms, then shows the
                            // popup anchored to the container and flips the filter view's selected
                            // state, which the next tap reads.
                            mCategoryContainer.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showFilterWindow(mCategoryContainer);// 预留视图显示popcontainer
                                    mFilterView.setSelected(!mFilterView.isSelected());
                                }
                            }, 100);
                        }
                    }
                    break;
            }
        }
    };

}
