/*
 * Builds a product list view from an inflated layout holding a pull-to-refresh list backed by
 * ProductsShowAdapter, a load-fail view and an optional row of sort tabs. The constructor stores
 * its options and inflates everything at once. Callers then reach the widgets through the getters
 * and feed rows with setData followed by refreshAdapter. tabFlags chooses which tabs appear, and a
 * single sortIndex encodes the tab state: the hundreds part marks the storehouse tab, and the
 * remainder names the sort key. Each tab click updates sortIndex, redraws every tab through
 * updateTabSelection and reports the new value to OnSortChangeListener.
 */
package com.jalsalia.vswxk.store.ui.widget;

import res.Layouts;
import app.res2.ResourceIds;
import app.res2.StringRes;
import res.ViewIds;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsalia.vswxk.base.ui.widget.LoadFailView;
import com.jalsalia.vswxk.base.ui.widget.pulltorefresh.PullToRefreshBase;
import com.jalsalia.vswxk.base.ui.widget.pulltorefresh.PullToRefreshListView;
import com.jalsalia.vswxk.store.model.ProductShowType;
import com.jalsalia.vswxk.store.ui.adapter.ProductsShowAdapter;

import java.util.ArrayList;
import java.util.List;

public class ProductsShowView {
    private Context context;

    private View rootView;
    private PullToRefreshListView pullRefreshListView;
    private ListView listView;
    private LoadFailView loadFailView;
    private View.OnClickListener failRefreshListener;
    private View.OnClickListener failBackListener;
    private LinearLayout tabLayout;

    private LayoutInflater inflater;

    private ProductShowType showType;

    /**
     * Bit mask of tabs to create: 1 for storehouse, 2 for on-shelf, 4 for shelf time and 8 for
     * price. A value of 0 hides the tab row.
     */
    private int tabFlags;

    /**
     * Owned list handed to the adapter; setData copies into it rather than keeping the caller's
     * list.
     */
    private List dataList = new ArrayList();

    private BaseAdapter adapter;

    private OnSortChangeListener sortChangeListener;

    private View storehouseTabView;
    private View tabTwoView;
    private View tabFourView;
    private View tabSixView;

    boolean pullRefreshEnabled = true;
    private boolean scrollLoadEnabled = false;

    /**
     * Encoded state. Values of 100 or more mean the storehouse tab is on, and value%100 is the
     * sort key: 1/2 for the on-shelf tab, 3/4 for shelf time, 5/6 for price and 0 for none. For
     * example, 104 is storehouse on with key 4.
     */
    private int sortIndex = 0;

    /**
     * A null showType falls back to SHOW_IN_STOREHOUSE. initViews runs last because it reads
     * context, the flags and showType.
     */
    public ProductsShowView(Context context, boolean pullRefreshEnabled, boolean scrollLoadEnabled, ProductShowType showType, int tabFlags){
        this.context = context;
        this.pullRefreshEnabled = pullRefreshEnabled;
        this.scrollLoadEnabled = scrollLoadEnabled;
        inflater = LayoutInflater.from(context);
        if (showType != null) {
            this.showType = showType;
        }else{
            this.showType = ProductShowType.SHOW_IN_STOREHOUSE;
        }
        this.tabFlags = tabFlags;
        initViews();
    }

    public View getRootView() {
        return rootView;
    }

    public PullToRefreshListView getPullRefreshListView() {
        return pullRefreshListView;
    }

    public ListView getListView() {
        return listView;
    }

    public LoadFailView getLoadFailView(){
        return loadFailView;
    }

    public void setRefreshListener(PullToRefreshBase.OnRefreshListener refreshListener){
        pullRefreshListView.setOnRefreshListener(refreshListener);
    }

    /**
     * A null or empty argument just clears the list. The method does not notify the adapter, so
     * call refreshAdapter afterwards.
     */
    public void setData(List dataList){
        this.dataList.clear();
        if (dataList != null && dataList.size() > 0) {
            this.dataList.addAll(dataList);
        }

        if (adapter instanceof ProductsShowAdapter) {
            ((ProductsShowAdapter)adapter).setDatas(this.dataList);
        }
    }

    public void setSortChangeListener(OnSortChangeListener sortChangeListener) {
        this.sortChangeListener = sortChangeListener;
    }

    public void refreshAdapter(){
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * The list is created first so the adapter exists before anything else. Tabs come last, and
     * initLoadFailView looks up the fail view again on its own.
     */
    private void initViews(){
        rootView = inflater.inflate(Layouts.view_products_show, null);
        loadFailView = (LoadFailView) rootView.findViewById(ViewIds.load_fail_view);

        initListView(rootView);
        initLoadFailView(rootView);
        initTabs();
    }

    private void initLoadFailView(View rootView) {
        loadFailView = (LoadFailView) rootView.findViewById(ViewIds.load_fail_view);
        loadFailView.setVisibility(View.GONE);
        // These listener fields are read once, at construction.
        loadFailView.setRefreshOnClickListener(failRefreshListener);
        loadFailView.setBackOnClickListener(failBackListener);
    }

    private void initListView(View rootView) {
        pullRefreshListView = (PullToRefreshListView) rootView.findViewById(ViewIds.products_pull_refresh_list);
        listView = pullRefreshListView.getRefreshableView();

        pullRefreshListView.setPullRefreshEnabled(pullRefreshEnabled);
        pullRefreshListView.setScrollLoadEnabled(scrollLoadEnabled);
        adapter = new ProductsShowAdapter(context, dataList, showType);
        listView.setAdapter(adapter);
    }


    private void initTabs() {
        tabLayout = (LinearLayout) rootView.findViewById(ViewIds.tab_layout);

        // Tabs are added in bit order, so they appear left to right as storehouse, on-shelf, shelf
        // time and price.
        if(tabFlags == 0){
            tabLayout.setVisibility(View.GONE);
        }else{
            tabLayout.setVisibility(View.VISIBLE);
            View view = null;

            if((tabFlags & 1) == 1){
                // The storehouse tab shows a left icon, while the sort tabs show a right arrow.
                // Each tab's view id is what tabClickListener dispatches on.
                view = createTabView(StringRes.tab_in_storehouse, ResourceIds.ic_storehouse_tab, 0, ViewIds.tab_view_one);
                addTabView(view);
                view.setSelected(false);
                storehouseTabView = view;
                view.setOnClickListener(tabClickListener);
            }

            if((tabFlags & 2) == 2){
                view = createTabView(StringRes.tab_on_shelf, 0, ResourceIds.ic_sort_arrow, ViewIds.tab_view_two);
                view.setSelected(false);
                addTabView(view);
                tabTwoView = view;
                view.setOnClickListener(tabClickListener);
            }

            if((tabFlags & 4) == 4){
                view = createTabView(StringRes.tab_shelf_time, 0, ResourceIds.ic_sort_arrow, ViewIds.tab_view_four);
                view.setSelected(false);
                addTabView(view);
                tabFourView = view;
                view.setOnClickListener(tabClickListener);
            }

            if((tabFlags & 8) == 8){
                view = createTabView(StringRes.tab_price, 0, ResourceIds.ic_sort_arrow, ViewIds.tab_view_six);
                view.setSelected(false);
                addTabView(view);
                tabSixView = view;
                view.setOnClickListener(tabClickListener);
            }


            // Hides the divider of the last tab added, which is the rightmost one.
            view.findViewById(ViewIds.tab_diva).setVisibility(View.GONE);

            // The first sortIndex is 0, so every tab starts unselected.
            updateTabSelection(sortIndex);
        }
    }

    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            if (viewId == ViewIds.tab_view_one) {
                // Adding or removing 100 keeps the sort key; for example, 6 becomes 106 and back
                // again.
                if (sortIndex >= 100) {
                    sortIndex -= 100;
                }else{
                    sortIndex += 100;
                }

                updateTabSelection(sortIndex);

                if (sortChangeListener != null) {
                    sortChangeListener.onSortChanged(sortIndex);
                }
            }else if (viewId == ViewIds.tab_view_six) {
                // Pressing price from any other key gives 6, and later presses alternate 5 and 6
                // while keeping the hundreds part. Traced from 104: 104%100 is 4, so the key is 6
                // and 104-4+6 gives 106; pressing again, 106%100 is 6, so the key is 5, giving
                // 105.
                int sortKey = 0;
                if (sortIndex%100 == 6) {
                    sortKey = 5;
                }else{
                    sortKey = 6;
                }

                sortIndex = sortIndex - sortIndex%100 + sortKey;

                updateTabSelection(sortIndex);

                if (sortChangeListener != null) {
                    sortChangeListener.onSortChanged(sortIndex);
                }
            }else if (viewId == ViewIds.tab_view_four) {
                // Same toggle for the shelf-time tab with keys 4 and 3; for example, 2 goes to 4,
                // then to 3.
                int sortKey = 0;
                if (sortIndex%100 == 4) {
                    sortKey = 3;
                }else{
                    sortKey = 4;
                }

                sortIndex = sortIndex - sortIndex%100 + sortKey;

                updateTabSelection(sortIndex);

                if (sortChangeListener != null) {
                    sortChangeListener.onSortChanged(sortIndex);
                }
            }else if (viewId == ViewIds.tab_view_two) {
                // Same toggle for the on-shelf tab with keys 2 and 1; for example, 106 goes to
                // 102, then to 101.
                int sortKey = 0;
                if (sortIndex%100 == 2) {
                    sortKey = 1;
                }else{
                    sortKey = 2;
                }

                sortIndex = sortIndex - sortIndex%100 + sortKey;

                updateTabSelection(sortIndex);

                if (sortChangeListener != null) {
                    sortChangeListener.onSortChanged(sortIndex);
                }
            }
        }
    };

    /**
     * Redraws every tab that was created from sortIndex alone. For each sort tab, its higher key
     * selects it with ic_sort_arrow, its lower key selects it with ic_sort_arrow_toggled, and any
     * other key unselects it with the plain arrow.
     */
    private void updateTabSelection(int sortIndex){

        if (storehouseTabView != null) {
            if (sortIndex >= 100) {
                storehouseTabView.setSelected(true);
            }else{
                storehouseTabView.setSelected(false);
            }
        }

        int sortKey = sortIndex%100;

        if (tabSixView != null) {

            if (sortKey == 6) {
                setTabDrawables(tabSixView, 0, ResourceIds.ic_sort_arrow);
                tabSixView.setSelected(true);
            }else if (sortKey == 5){
                setTabDrawables(tabSixView, 0, ResourceIds.ic_sort_arrow_toggled);
                tabSixView.setSelected(true);
            }else{
                setTabDrawables(tabSixView, 0, ResourceIds.ic_sort_arrow);
                tabSixView.setSelected(false);
            }
        }

        if (tabFourView != null) {

            if (sortKey == 4) {
                setTabDrawables(tabFourView, 0, ResourceIds.ic_sort_arrow);
                tabFourView.setSelected(true);
            }else if (sortKey == 3){
                setTabDrawables(tabFourView, 0, ResourceIds.ic_sort_arrow_toggled);
                tabFourView.setSelected(true);
            }else{
                setTabDrawables(tabFourView, 0, ResourceIds.ic_sort_arrow);
                tabFourView.setSelected(false);
            }
        }




        if (tabTwoView != null) {
            if (sortKey == 2) {
                setTabDrawables(tabTwoView, 0, ResourceIds.ic_sort_arrow);
                tabTwoView.setSelected(true);
            }else if (sortKey == 1){
                setTabDrawables(tabTwoView, 0, ResourceIds.ic_sort_arrow_toggled);
                tabTwoView.setSelected(true);
            }else{
                setTabDrawables(tabTwoView, 0, ResourceIds.ic_sort_arrow);
                tabTwoView.setSelected(false);
            }
        }
    }


    /**
     * An id that cannot be resolved, such as the 0 passed for an absent icon, raises
     * NotFoundException. The exception is swallowed, so that side is left without a drawable.
     */
    private View createTabView(int resId, int drawableLeft, int drawableRight, int resViewId){
        View view = LayoutInflater.from(context).inflate(Layouts.item_products_show_tab, null);
        TextView tabText = (TextView) view.findViewById(ViewIds.tab_text);
        Drawable leftDrawable = null, rightDrawable = null;
        try {
            leftDrawable = context.getResources().getDrawable(drawableLeft);
        } catch (Resources.NotFoundException ignored) {
        }

        try {
            rightDrawable = context.getResources().getDrawable(drawableRight);
        } catch (Resources.NotFoundException ignored) {
        }

        tabText.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, rightDrawable, null);
        tabText.setText(resId);
        // The view id is what tabClickListener and the divider lookup rely on.
        view.setId(resViewId);

        return view;
    }

    /**
     * Uses the same lookup rules as createTabView but only swaps the drawables, leaving the text
     * and the id unchanged.
     */
    private void setTabDrawables(View tabView, int drawableLeft, int drawableRight){
        TextView tabText = (TextView) tabView.findViewById(ViewIds.tab_text);
        Drawable leftDrawable = null, rightDrawable = null;
        try {
            leftDrawable = context.getResources().getDrawable(drawableLeft);
        } catch (Resources.NotFoundException ignored) {
        }

        try {
            rightDrawable = context.getResources().getDrawable(drawableRight);
        } catch (Resources.NotFoundException ignored) {
        }

        tabText.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, rightDrawable, null);
    }

    private void addTabView(View view){
        // A width of 0 with weight 1 makes the visible tabs share the row equally.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.MATCH_PARENT, 1);
        tabLayout.addView(view, lp);
    }

    /**
     * Receives the full encoded sortIndex, including the hundreds part.
     */
    public interface OnSortChangeListener{
        void onSortChanged(int sort);
    }
}
