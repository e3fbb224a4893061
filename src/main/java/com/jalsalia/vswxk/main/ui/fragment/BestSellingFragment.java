/*
 * Shows a paged list of best-selling products with a row of category tabs above it. requestData
 * asks HomeChannelController for one page using needCategory, categoryId, page and pageSize. If
 * the fragment's activity is still live, onDataLoaded receives the response: it builds the tabs
 * once and then passes the products to setListData. setListData replaces or appends rows and
 * advances page only when a full page arrived. Tab clicks and refreshData reset paging and reload;
 * loading, error and empty states appear only while the adapter holds no rows.
 */
package com.jalsalia.vswxk.main.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.base.ui.fragment.ScrollAbleFragment;
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout;
import com.jalsalia.vswxk.base.ui.widget.listview.XListViewNoHeader;
import com.jalsalia.vswxk.base.utils.ActivityUtils;
import com.jalsalia.vswxk.main.controller.HomeChannelController;
import com.jalsalia.vswxk.main.model.entity.BestSellingEntity;
import com.jalsalia.vswxk.main.ui.adapt.BestSellingListAdapter;

import java.util.ArrayList;
import java.util.List;

public class BestSellingFragment extends ScrollAbleFragment {

    private LoadingLayout loadingLayout;
    public LinearLayout mCategoryContainer;
    public View typeListView;

    private BestSellingListAdapter adapter;

    /**
     * Turns 0 once initTypeList has built the tabs, so later page requests stop asking for
     * categories; refreshData sets it back to 1.
     */
    private int needCategory = 1; //是否需要产品列表，1-是、0-否
    private int categoryId = 0;   //产品列表ID
    /**
     * View id of the checked tab, which is the category object's hashCode; -1 means no tab is
     * checked.
     */
    private int selectedCatId = -1;  //选中的产品列表
    private boolean isFragmentVisible;

    public void removeListViewHearview(){
    }

    public void addListViewHearview(View headview)
    {
    }

    public View getListViewHearview() {
        if(typeListView != null){
            return typeListView;
        }
        return null;
    }

    private boolean isFristLoad = true;
    /**
     * Next page to request; setListData advances it after each full page.
     */
    private int page = 1;   //第一页开始
    /**
     * Also the threshold in setListData: a response shorter than this means the last page was
     * reached.
     */
    private int pageSize = 20;  //vip每页多少个
    private boolean hasMore = true;

    @Override
    protected int provideLayoutResId() {
        return R.layout.best_selling_fragment;
    }

    @Override
    protected void initView(View contentView) {
        mListview = (XListViewNoHeader) contentView.findViewById(R.id.listview);
        initListView();
        loadingLayout = (LoadingLayout) contentView.findViewById(R.id.loading_view);
        mCategoryContainer = (LinearLayout) contentView.findViewById(R.id.container_category);
        loadingLayout.showBackBtn(false);
        // Inflated once with no parent and reused; initTypeList fills it with tabs and attaches it
        // to mCategoryContainer.
        typeListView = LayoutInflater.from(getActivity()).inflate(R.layout.best_selling_type_list, null);
        adapter = new BestSellingListAdapter(getActivity());
        mListview.setAdapter(adapter);

        loadingLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshData();
            }
        });
    }

    @Override
    public void requestData(final boolean isMore) {
        // The spinner shows only when no rows are displayed, so a refresh or a load-more keeps the
        // current rows visible.
        if (adapter != null && adapter.getCount() < 1 && loadingLayout != null) {
            loadingLayout.showLoading();
        }
        HomeChannelController.getInstance().getBestSellingList(new VipAPICallback() {

            @Override
            public void onResponse(VipAPIStatus status, Object response) {
                super.onResponse(status, response);
            }

            @Override
            public void onFailed(VipAPIStatus status) {
                super.onFailed(status);
                // The callback can arrive after the activity is gone, so no view is touched unless
                // the activity is still live.
                if(ActivityUtils.isAcitivityLive(BestSellingFragment.this,fragmentActivity)){
                    Log.d("refreshData","refreshData222"+status.getMessage());
                    if (adapter != null && adapter.getCount() < 1 && loadingLayout != null) {
                        loadingLayout.showError();
                    }
                    // Called on each handled outcome, as in onSuccess and onNetWorkError, so the
                    // list's refresh state is updated however the request ends.
                    setListviewRefreshStatus();
                }
            }

            @Override
            public void onSuccess(Object response) {
                super.onSuccess(response);
                if(ActivityUtils.isAcitivityLive(BestSellingFragment.this,fragmentActivity)){
                    Log.d("refreshData","refreshData333 +onSuccess");
                    onDataLoaded(response, isMore);
                    setListviewRefreshStatus();
                }
            }

            @Override
            public void onNetWorkError(VipAPIStatus status) {
                if(ActivityUtils.isAcitivityLive(BestSellingFragment.this,fragmentActivity)){
                    if (adapter != null && adapter.getCount() < 1 && loadingLayout != null) {
                        loadingLayout.showError();
                    }
                    setListviewRefreshStatus();
                    Log.d("refreshData","refreshData888 +onNetWorkError");
                }
            }

            @Override
            public void onNoResult() {
                super.onNoResult();
            }
        }, needCategory, categoryId, page, pageSize);
    }


    @Override
    protected void initListener() {

    }

    @Override
    protected void initData(View contentView, Bundle savedInstanceState) {
        requestData(false);
    }

    @Override
    public View getScrollableView() {
        return mListview;
    }

    /**
     * Returns to page 1 and asks for categories again; the response rebuilds the tab row and
     * selects the first category.
     */
    @Override
    public void refreshData() {
        if (needRefresh) {
            needRefresh = false;
        }
        page = 1;
        hasMore = true;
        needCategory = 1; //是否需要产品列表，1-是、0-否
        categoryId = 0;   //产品列表ID

        // 每次刷新的时候，重置选择的大栏目，顶部tab选择为0
        if (typeListView != null) {
            // Unchecks the previously selected tab and forgets its id. The rebuilt tab row then
            // starts from a clean state.
            if (typeListView.findViewById(selectedCatId) != null  && selectedCatId != -1){
                FrameLayout container = (FrameLayout) typeListView.findViewById(selectedCatId);
                RadioButton btn = (RadioButton) container.findViewById(R.id.radiobtn);
                btn.setChecked(false);
                selectedCatId = -1;
            }
        }
        requestData(false);
    }

    @Override
    public void loadDataMore() {
        requestData(true);
    }

    @Override
    public void updateChildView(Object data) {

    }

    @Override
    public void refreshPageStyle(boolean needScrollTop) {

    }


    /**
     * Any response that is not a BestSellingEntity, including null, is treated as having no more
     * data.
     */
    private void onDataLoaded(Object obj, boolean isMore) {
        if(!(obj instanceof BestSellingEntity)){
            hasMore = false;
            if (adapter != null && adapter.getCount() < 1 && loadingLayout != null) {
                loadingLayout.showEmpty();
            }
            return;
        }

        List<BestSellingEntity.Product> baseVertialEntityList = ((BestSellingEntity) obj).productList;
        List<BestSellingEntity.Category> categoryList = ((BestSellingEntity) obj).categoryList;
        // Tabs are built only when categories were requested. initTypeList then sets needCategory
        // to 0 and points categoryId at the first category for the following requests.
        if(needCategory == 1){
            initTypeList(categoryList);   //初始化产品列表
        }

        setListData(baseVertialEntityList, isMore);

    }

    /**
     * Example with pageSize 20: 20 rows move page from 1 to 2 and enable pull-to-load; 7 rows show
     * the no-more-data footer and leave page unchanged.
     */
    private void setListData(List<BestSellingEntity.Product> obj, boolean isMore) {
        if (mListview != null) {
            if (adapter == null) {
                adapter = new BestSellingListAdapter(getActivity());
                mListview.setAdapter(adapter);
            }
            List<BestSellingEntity.Product> data = obj;
            if (data != null && data.size() > 0) {  //判断该次是否成功获取数据
                loadingLayout.showContent();
                if (data.size() < pageSize) {   //判断是否还有更多数据，即本次数据数小于每页个数
                    hasMore = false;
                    mListview.setPullLoadEnable(false);
                    mListview.setFooterHintText(getString(R.string.xlistview_header_hint_footer_no_more_data));
                } else {
                    hasMore = true;
                    page = page + 1;
                    mListview.setPullLoadEnable(true);
                    mListview.setFooterHintText(getString(R.string.xlistview_footer_hint_normal));
                }

                if (isMore) {
                    adapter.appendData(data);
                } else {
                    mListview.setAdapter(adapter);
                    adapter.setData(data);
                }
            }else{
                // An empty first page clears the old rows, so switching to a category with no
                // products doesn't leave the previous category's rows on screen. An empty
                // load-more keeps the existing rows.
                if (!isMore) {
                    adapter.setData(new ArrayList<BestSellingEntity.Product>());
                }
                if (adapter.getCount() == 0) {
                    loadingLayout.showEmpty();
                }
            }
        }
    }

    /**
     * Returns early when there are no categories, leaving needCategory at 1 so the next request
     * asks for them again.
     */
    private void initTypeList(List<BestSellingEntity.Category> obj) {
        if(typeListView == null || obj == null || obj.size() < 1) {
            return;
        }
        if(mCategoryContainer != null){
            // Clearing the container first means typeListView has no parent when it is added
            // again, which addView requires.
            mCategoryContainer.removeAllViews();
        }
        List<BestSellingEntity.Category> data = obj;
        needCategory = 0;

        // 默选择的大栏目，顶部tab选择为0
        if (data != null && data.size() > 0 && data.get(0) != null){
            categoryId = data.get(0).catId;
        }

        LinearLayout listLayout = (LinearLayout) typeListView.findViewById(R.id.type_list_container);
        listLayout.removeAllViews();
        for (int i = 0; i < data.size(); i++) {
            BestSellingEntity.Category it = data.get(i);
            FrameLayout v = (FrameLayout) LayoutInflater.from(getActivity()).inflate(R.layout.best_selling_type_list_item, null);
            RadioButton btn = (RadioButton) v.findViewById(R.id.radiobtn);
            btn.setText(it.catName);
            // The category's hashCode becomes the view id, which the click handler and refreshData
            // use to find the tab inside typeListView.
            v.setId(it.hashCode());
            v.setTag(it);

            if (i == 0) {
                btn.setChecked(true);   //默认第一个选中
                selectedCatId = v.getId();
            }
            // Clicking the tab that is already checked does nothing. Any other tab unchecks the
            // previous one (its RadioButton is child 0), switches categoryId, resets to page 1 and
            // reloads, replacing the rows.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedCatId != v.getId()){
                        if (selectedCatId != -1) {
                            ViewGroup container = (ViewGroup) typeListView.findViewById(selectedCatId);
                            RadioButton btn = (RadioButton) container.getChildAt(0);
                            btn.setChecked(false);
                        }
                        ViewGroup container = (ViewGroup) v;
                        RadioButton btn = (RadioButton) container.getChildAt(0);
                        btn.setChecked(true);
                        selectedCatId = v.getId();
                        BestSellingEntity.Category tag = (BestSellingEntity.Category) v.getTag();
                        categoryId = tag.catId;
                        page = 1;
                        hasMore = true;
                        requestData(false);
                    }
                }
            });
            listLayout.addView(v);
        }
        mCategoryContainer.addView(typeListView);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
    }

    @Override
    public void onLoadMore() {
        // A pull-up requests the next page with isMore true, so the rows are appended.
        super.onLoadMore();
        loadDataMore();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Stored before the call to super; isCurrentFragmentVisible reports it.
        isFragmentVisible = isVisibleToUser;
        super.setUserVisibleHint(isVisibleToUser);
    }

    public boolean isCurrentFragmentVisible() {
        return isFragmentVisible;
    }
}
