/*
 * Shows a VIP store home screen: a list with a store header, a tab header and a toolbar copy of
 * the tabs that appears after scrolling. When the user is logged in, it fetches store info through
 * StoreController. Success fills the store header and requests goods for the current product type.
 * Goods come back as broadcasts, which pick shelves or storehouse data and refill the shared
 * mDataList shown by the adapter. Failure or empty results add a LoadFailView header to the list
 * and remove the footer, and dismissLoadView reverses this. initListener uses mListView, which
 * initView creates, so initView must run first.
 */
package com.jalsalia.vswxk.store.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.custom.SessionSupport;
import com.synerel.sdk.session.Session;
import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.base.config.AppConfig;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.ui.widget.LoadFailView;
import com.jalsalia.vswxk.base.ui.widget.pulltorefresh.PullToRefreshBase;
import com.jalsalia.vswxk.base.ui.widget.pulltorefresh.PullToRefreshListView;
import com.jalsalia.vswxk.store.controller.StoreController;
import com.jalsalia.vswxk.store.manager.StoreManager;
import com.jalsalia.vswxk.store.manager.WareManager;
import com.jalsalia.vswxk.store.model.ProductShowType;
import com.jalsalia.vswxk.store.model.entity.ProductEntity;
import com.jalsalia.vswxk.store.model.entity.StoreInfoEntity;
import com.jalsalia.vswxk.store.ui.adapter.ProductsShowAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VipStoreActivity extends BaseCommonActivity implements View.OnClickListener {

    private final static String TAG = VipStoreActivity.class.getSimpleName();
    /**
     * Decides in initPTRListView whether scroll-to-bottom loading is enabled on the list.
     */
    private boolean bPageShow = false;

    private PullToRefreshListView mPullToRefreshListView;

    private ListView mListView;
    private LoadFailView mLoadFailView;
    private HomeHeadViewHolder mHomeHeadViewHolder;
    private TabHeadViewHolder mTabHeadViewHolder;
    /**
     * A second tab holder bound to the activity's toolbar view. The tab selection listener keeps
     * it in step with the in-list tab header, and onScroll shows it once the list scrolls past the
     * store header.
     */
    private TabHeadViewHolder mToolbarViewHolder;
    private Button btnStoreBack;
    private Button btnApplyCoupon;
    private View mLoadFailHeader;
    private ProductsShowAdapter mAdapter;

    /**
     * Passed to the adapter when it is built. processLoadData clears and refills it, then hands it
     * to the adapter again.
     */
    private List<Object> mDataList = new ArrayList<>();
    private View mFooterView;
    /**
     * Product type sent with the goods request: 2 for the left (shelves) tab and 1 for the right
     * (storehouse) tab. The default of 2 matches findView, which selects the left tab at start.
     */
    private int mProductType = 2;
    /**
     * Null until getStoreInfo succeeds. goStoreInfo can also replace it, with null if StoreManager
     * has none. refreshStoreInfo and goStorePreview check it for null.
     */
    private StoreInfoEntity mStoreInfoEntity;

    @Override
    protected int provideLayoutResId() {
        return R.layout.activity_store;
    }

    @Override
    protected String[] provideBroadcastActions() {
        // Keeps the parent's actions and adds three of its own. A null or empty parent array just
        // leaves the list with the three store actions.
        String[] actions = super.provideBroadcastActions();
        List<String> actionList = new ArrayList<>();
        if (actions != null && actions.length > 0) {
            Collections.addAll(actionList, actions);
        }
        actionList.add("ACTION_GOODS_SHELVES_DATA_UPDATED");
        actionList.add("ACTION_GOODS_STOREHOUSE_DATA_UPDATED");
        actionList.add("ACTION_STORE_INFO_COMPLETE");

        String[] strs = new String[actionList.size()];
        return actionList.toArray(strs);
    }

    @Override
    protected void onReceiveBroadcast(String action, Intent intent) {
        super.onReceiveBroadcast(action, intent);
        // Store completion is handled apart from the goods results and returns early; on success it
        // reloads store info.
        if (action.equals("ACTION_STORE_INFO_COMPLETE")) {
            boolean isSuccess = intent.getBooleanExtra("key_store_info_complete_result", false);
            if (isSuccess) {
                getStoreInfo();
            } else {
                finish();
            }

            return;
        }
        // For either goods action, whatever the result, any fail view and progress are cleared
        // first, so each branch below starts from the plain list.
        dismissLoadView();
        SessionSupport.hideProgress(this);
        // Result codes: 0 is success, 1 is network error, 2 is empty. A missing extra defaults to
        // 2 and shows the empty view. Any other value leaves the list as it is, with no fail view.
        int result = intent.getIntExtra("KEY_ERR_TYPE", 2);
        switch (result) {
            case 0:
                // The show type is set before the data so the adapter draws the rows in shelves or
                // storehouse mode. The tab highlight and mProductType are not touched here.
                if (action.equals("ACTION_GOODS_SHELVES_DATA_UPDATED")) {
                    mAdapter.setProductShowType(ProductShowType.SHOW_IN_SHELVES);
                    processLoadData(StoreController.getInstance().getShelvesGoodsData());
                } else if (action.equals("ACTION_GOODS_STOREHOUSE_DATA_UPDATED")) {
                    mAdapter.setProductShowType(ProductShowType.SHOW_IN_STOREHOUSE);
                    processLoadData(StoreController.getInstance().getStoreHouseGoodsData());
                }
                break;
            case 2:
                showLoadView(2);
                break;
            case 1:
                ToastUtils.showToast("网络连接错误");
                showLoadView(1);
                break;
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        initTitleBar(true);
        // Builds the list, its adapter, the toolbar, the headers and the footer. The fail view is
        // built last and is only attached to the list later, by showLoadView.
        initPTRListView();
        initLoadFailView();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // When logged out, nothing is requested and the list stays empty without a fail view.
        if (Session.isLogin()) {
            getStoreInfo();
        }
    }

    @Override
    protected void initListener() {
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // firstVisibleItem counts header views, and the store home header is added first
                // at position 0. A value under 1 means that header is still on screen, so the
                // toolbar tabs are hidden. Past it, the toolbar copy is shown so the tabs stay
                // reachable. This runs on every scroll event.
                if (firstVisibleItem < 1) {
                    if (mToolbarViewHolder != null && mToolbarViewHolder.mToolbarRootView != null) {
                        mToolbarViewHolder.showToolbar(false);
                        initTitleBar(true);
                    }
                } else {
                    if (mToolbarViewHolder != null && mToolbarViewHolder.mToolbarRootView != null) {
                        mToolbarViewHolder.showToolbar(true);
                        initTitleBar(false);
                    }
                }
            }
        });

        // initPTRListView switches pull refresh off. When this listener does run, it reloads store
        // info, and success there goes on to reload the goods.
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (Session.isLogin()) {
                    getStoreInfo();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_store_back:
                finish();
                break;

            case R.id.btn_apply_coupon:
                Intent intent = new Intent(this, VipApplyCouponActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Looks up the two title bar buttons and makes this activity their click listener. onScroll
     * calls it again on each event, which only re-sets the same listeners.
     */
    private void initTitleBar(boolean isTransparent) {
        btnStoreBack = (Button) findViewById(R.id.btn_store_back);
        btnApplyCoupon = (Button) findViewById(R.id.btn_apply_coupon);

        btnStoreBack.setOnClickListener(this);
        btnApplyCoupon.setOnClickListener(this);
    }

    private void initToolbar() {
        // The toolbar view is passed both to the constructor and to findView. findView also
        // selects the left tab, matching the in-list tab header.
        View toolbar = findViewById(R.id.toolbar);
        mToolbarViewHolder = new TabHeadViewHolder(toolbar);
        mToolbarViewHolder.findView(toolbar);
        mToolbarViewHolder.setTabSelectedListener(mTabSelectedListener);
    }

    private void initListViewHeader() {
        View homeHeader = LayoutInflater.from(this).inflate(R.layout.header_store_home, null);
        View tabHeader = LayoutInflater.from(this).inflate(R.layout.header_store_tab, null);
        initTabHeader(tabHeader);
        initHomeHeader(homeHeader);
        // The home header is added before the tab header, so it sits at position 0, which the
        // onScroll check relies on. Passing false makes neither header selectable.
        mListView.addHeaderView(homeHeader, null, false);
        mListView.addHeaderView(tabHeader, null, false);
    }

    private void initTabHeader(View tabHeader) {
        // 构建Tab栏
        if (tabHeader != null) {
            mTabHeadViewHolder = new TabHeadViewHolder(tabHeader);
            mTabHeadViewHolder.findView(tabHeader);
            mTabHeadViewHolder.setTabSelectedListener(mTabSelectedListener);
        }
    }

    private void initHomeHeader(View homeHeader) {

        if (homeHeader != null) {
            mHomeHeadViewHolder = new HomeHeadViewHolder(homeHeader);
            mHomeHeadViewHolder.findView(homeHeader);
        }
    }

    private void initListViewFooter() {
        // The footer is only built here, not attached. dismissLoadView adds it to the list, and
        // showLoadView removes it.
        mFooterView = LayoutInflater.from(this).inflate(R.layout.footer_store_product, null);
        Button btnProductLoadMore = (Button) mFooterView.findViewById(R.id.btn_store_product_load_more);
        btnProductLoadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goProductShow();
            }
        });
    }

    private void initPTRListView() {
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.ptrlv_content_as);
        mPullToRefreshListView.setPullRefreshEnabled(false);

        if (bPageShow) {
            mPullToRefreshListView.setScrollLoadEnabled(true);
        } else {
            mPullToRefreshListView.setScrollLoadEnabled(false);
        }

        mListView = mPullToRefreshListView.getRefreshableView();
        // 构建适配器
        mAdapter = new ProductsShowAdapter(this, mDataList, null);

        // toolbar初始化
        initToolbar();

        // 构建tab header
        initListViewHeader();

        initListViewFooter();

        if (mAdapter != null) {
            // The headers are added before setAdapter, which older ListView versions require.
            mListView.setAdapter(mAdapter);
        }
    }

    private void initLoadFailView() {
        mLoadFailHeader = LayoutInflater.from(this).inflate(R.layout.header_load_fail, null);
        float density = getResources().getDisplayMetrics().density;
        int displayHeight = getResources().getDisplayMetrics().heightPixels;
        // The formula reduces to (displayHeight + 200) / density, rounded to the nearest whole
        // number. For example, a height of 1920 at density 3 gives 2120 / 3 = 706.67, plus 0.5 is
        // 707.17, so 707. The header is then 1920 - 707 = 1213 px tall.
        int headHeight = (int) ((displayHeight - 50 + 200 + 50) / density + 0.5f);
        mLoadFailHeader.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, displayHeight - headHeight));
        // loadfailview设置
        mLoadFailView = (LoadFailView) mLoadFailHeader.findViewById(R.id.cv_load_fail);
        mLoadFailView.showBackBtn(false);
        mLoadFailView.setBackgroundColor(getResources().getColor(R.color.transparent));
        // Stays hidden until showLoadView makes it visible and attaches its header.
        mLoadFailView.setVisibility(View.GONE);
    }

    private void showLoadView(int type) {
        // Type 1 is the network failure view, whose button retries the goods request. Any other
        // type shows the empty view, whose button opens the purchase channel.
        if (type == 1) {
            mLoadFailView.setRefreshOnClickListener(OnNetRefreshListener);
            mLoadFailView.showNetFailView();
        } else {
            mLoadFailView.setRefreshOnClickListener(OnEmptyRefreshListener);
            mLoadFailView.showEmptyView(R.string.fail_date_store_product_empty, R.string.store_act_purchase);
        }
        mLoadFailView.setVisibility(View.VISIBLE);

        // The fail view lives in a list header so it scrolls with the store header above it. The
        // footer is removed so the load-more button does not show under it.
        mListView.addHeaderView(mLoadFailHeader, null, false);
        mListView.removeFooterView(mFooterView);
    }


    private void dismissLoadView() {
        mLoadFailView.setRefreshOnClickListener(null);
        mLoadFailView.setVisibility(View.GONE);

        // The footer is removed before it is added back, so the list never holds it twice, however
        // many times this runs.
        mListView.removeHeaderView(mLoadFailHeader);
        mListView.removeFooterView(mFooterView);
        mListView.addFooterView(mFooterView, null, false);
        // Ends any pull refresh still in progress, since every load result passes through here.
        mPullToRefreshListView.onPullDownRefreshComplete();
    }

    /**
     * Handles a tab tap from either holder. It highlights the same tab in both, sets mProductType
     * and the adapter mode, and shows the controller's cached list for that tab. No new request is
     * sent.
     */
    private TabSelectedListener mTabSelectedListener = new TabSelectedListener() {
        @Override
        public void onTabSelected(int pos) {
            String str = pos == TabHeadViewHolder.TAB_LEFT ? "1" : "2";
            ToastUtils.showToast("Tab Selected: " + str);
            if (mTabHeadViewHolder != null && mToolbarViewHolder != null) {
                mTabHeadViewHolder.setSelected(pos);
                mToolbarViewHolder.setSelected(pos);
            }

            if (pos == TabHeadViewHolder.TAB_LEFT) {
                mProductType = 2;
                mAdapter.setProductShowType(ProductShowType.SHOW_IN_SHELVES);
                mAdapter.setDatas(StoreController.getInstance().getShelvesGoodsData());
            } else if (pos == TabHeadViewHolder.TAB_RIGHT) {
                mProductType = 1;
                mAdapter.setProductShowType(ProductShowType.SHOW_IN_STOREHOUSE);
                mAdapter.setDatas(StoreController.getInstance().getStoreHouseGoodsData());
            }
            mAdapter.notifyDataSetChanged();
        }
    };

    public void getStoreInfo() {
        // Does nothing unless the user info check passes. Every callback below hides the progress
        // shown here and clears any fail view before acting.
        if (Session.checkUserInfoExist(this, true, true)) {
            SessionSupport.showProgress(this);
            StoreController.getInstance().getStoreInfo(new VipAPICallback() {
                @Override
                public void onSuccess(Object data) {
                    dismissLoadView();
                    SessionSupport.hideProgress(VipStoreActivity.this);
                    mStoreInfoEntity = (StoreInfoEntity) data;
                    refreshStoreInfo();
                }

                @Override
                public void onFailed(VipAPIStatus status) {
                    dismissLoadView();
                    SessionSupport.hideProgress(VipStoreActivity.this);
                    // Code 0 still calls refreshStoreInfo. If no entity has been loaded, that
                    // opens the store completion screen instead of showing an error.
                    if (status.getCode() == 0) {
                        refreshStoreInfo();
                    } else {
                        ToastUtils.showToast(status.getMessage());
                        showLoadView(2);
                    }
                }

                @Override
                public void onNetWorkError(VipAPIStatus status) {
                    dismissLoadView();
                    SessionSupport.hideProgress(VipStoreActivity.this);
                    // Replaces the server message with the local network error text before showing
                    // it, then shows the network fail view, whose retry button reloads goods only.
                    status.message(getString(R.string.toast_net_err));
                    ToastUtils.showToast(status.getMessage());
                    showLoadView(1);
                }
            });
        }
    }

    private void refreshStoreInfo() {
        // Goods are requested only once store info is known. Otherwise the completion screen
        // opens, and onReceiveBroadcast handles its ACTION_STORE_INFO_COMPLETE result by
        // reloading store info.
        if (mHomeHeadViewHolder != null && mStoreInfoEntity != null) {
            mHomeHeadViewHolder.refreshUiByData(mStoreInfoEntity);
            requestLoadData();
        } else {
            StoreController.startVipCompleteStoreInfoActivity(this);
        }
    }

    /**
     * Holds the store header widgets and sends their clicks to the activity's navigation methods.
     * findView must run before refreshUiByData, because it fills the view fields that method
     * writes to.
     */
    public class HomeHeadViewHolder implements View.OnClickListener {
        public View rootView;
        public ImageView imgStore;
        public TextView tvStoreProxyTag;
        public TextView tvStoreName;
        public TextView tvStoreArea;
        public ViewGroup vgStorePurchase;
        public ViewGroup vgStoreSpread;
        public ViewGroup vgStorePreview;

        public StoreInfoEntity entity;

        public HomeHeadViewHolder(View itemView) {
            rootView = itemView;
        }

        public void findView(View homeHeader) {
            imgStore = (ImageView) homeHeader.findViewById(R.id.img_store_info_head_view);
            tvStoreProxyTag = (TextView) homeHeader.findViewById(R.id.tv_store_is_proxy);
            tvStoreName = (TextView) homeHeader.findViewById(R.id.tv_store_name);
            tvStoreArea = (TextView) homeHeader.findViewById(R.id.tv_store_area);
            vgStorePurchase = (ViewGroup) homeHeader.findViewById(R.id.vg_store_purchase);
            vgStoreSpread = (ViewGroup) homeHeader.findViewById(R.id.vg_store_spread);
            vgStorePreview = (ViewGroup) homeHeader.findViewById(R.id.vg_store_preview);

            vgStorePurchase.setOnClickListener(this);
            vgStoreSpread.setOnClickListener(this);
            vgStorePreview.setOnClickListener(this);
            imgStore.setOnClickListener(this);
        }

        /**
         * A null entity is ignored, so the header keeps its earlier content. The area line puts
         * the province name from WareManager into a format string.
         */
        public void refreshUiByData(StoreInfoEntity entity) {
            if (entity != null) {
                this.entity = entity;
                tvStoreName.setText(entity.storeName);

                String format = getString(R.string.store_info_area_format);
                String proviceName = WareManager.getInstance().getProvinceNameById(entity.provinceId);
                tvStoreArea.setText(String.format(format, proviceName));

                setStoreProxyState(entity.proxyStatus);
            }
        }

        /**
         * 1 shows the proxy tag and 0 hides it. Any other value leaves its visibility unchanged.
         */
        public void setStoreProxyState(int state) {
            if (1 == state) {
                tvStoreProxyTag.setVisibility(View.VISIBLE);
            } else if (0 == state) {
                tvStoreProxyTag.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.img_store_info_head_view:
                    goStoreInfo();
                    break;
                case R.id.vg_store_purchase:
                    goStorePurchase();
                    break;
                case R.id.vg_store_spread:
                    goStoreSpread();
                    break;
                case R.id.vg_store_preview:
                    goStorePreview();
                    break;
            }
        }
    }

    /**
     * Used twice: once for the tab header inside the list and once for the toolbar. Both instances
     * share the activity's listener. TAB_LEFT is -1 and TAB_RIGHT is 1, and these are the only
     * values the listener acts on.
     */
    public class TabHeadViewHolder implements View.OnClickListener {
        public final static int TAB_LEFT = -1;
        public final static int TAB_RIGHT = 1;
        public View rootView;
        public View mToolbarRootView;
        public ViewGroup vgLeftTab;
        public ViewGroup vgRightTab;
        public TextView tvLeftTitle;
        public TextView tvRightTitle;
        public ImageView imgLeftStrip;
        public ImageView imgRightStrip;

        public TabSelectedListener mTabSelectedListener;

        public TabHeadViewHolder(View itemView) {
            rootView = itemView;
        }

        public void findView(View tabHeader) {
            if (tabHeader != null) {
                // mToolbarRootView is set to whatever view is passed in, so showToolbar toggles
                // that view, whichever holder it belongs to.
                mToolbarRootView = tabHeader;
                vgLeftTab = (ViewGroup) tabHeader.findViewById(R.id.vg_list_header_tab_left);
                vgRightTab = (ViewGroup) tabHeader.findViewById(R.id.vg_list_header_tab_right);

                tvLeftTitle = (TextView) tabHeader.findViewById(R.id.tv_list_header_tab_left);
                tvRightTitle = (TextView) tabHeader.findViewById(R.id.tv_list_header_tab_right);
                imgLeftStrip = (ImageView) tabHeader.findViewById(R.id.img_list_header_tab_left);
                imgRightStrip = (ImageView) tabHeader.findViewById(R.id.img_list_header_tab_right);

                if (vgLeftTab != null || vgRightTab != null) {
                    vgLeftTab.setOnClickListener(this);
                    vgRightTab.setOnClickListener(this);
                    // Starts with the left tab highlighted, matching the default mProductType of
                    // 2.
                    setSelected(TAB_LEFT);
                }
            }
        }

        public void showToolbar(boolean isShow) {
            if (mToolbarRootView != null) {
                if (isShow) {
                    mToolbarRootView.setVisibility(View.VISIBLE);
                } else {
                    mToolbarRootView.setVisibility(View.GONE);
                }
            }
        }

        public void setTabSelectedListener(TabSelectedListener mTabSelectedListener) {
            this.mTabSelectedListener = mTabSelectedListener;
        }

        /**
         * Resets both tabs to the inactive colour with the strips hidden, then highlights the
         * chosen one. A value other than TAB_LEFT or TAB_RIGHT leaves both inactive.
         */
        public void setSelected(int pos) {
            tvLeftTitle.setTextColor(getResources().getColor(R.color.theme_content_textcolor_sub_active));
            tvRightTitle.setTextColor(getResources().getColor(R.color.theme_content_textcolor_sub_active));
            imgLeftStrip.setVisibility(View.INVISIBLE);
            imgRightStrip.setVisibility(View.INVISIBLE);
            if (pos == TAB_LEFT) {
                imgLeftStrip.setVisibility(View.VISIBLE);
                tvLeftTitle.setTextColor(getResources().getColor(R.color.color_store_header_tab_text));
            } else if (pos == TAB_RIGHT) {
                imgRightStrip.setVisibility(View.VISIBLE);
                tvRightTitle.setTextColor(getResources().getColor(R.color.color_store_header_tab_text));
            }

        }

        @Override
        public void onClick(View v) {
            // This holder highlights itself first, then notifies the listener, which sets the
            // selection on both holders, this one included.
            if (v.getId() == R.id.vg_list_header_tab_left) {
                setSelected(TAB_LEFT);
                if (mTabSelectedListener != null) {
                    mTabSelectedListener.onTabSelected(TAB_LEFT);
                }
            } else if (v.getId() == R.id.vg_list_header_tab_right) {
                setSelected(TAB_RIGHT);
                if (mTabSelectedListener != null) {
                    mTabSelectedListener.onTabSelected(TAB_RIGHT);
                }
            }
        }
    }

    /**
     * Receives TabHeadViewHolder.TAB_LEFT or TAB_RIGHT.
     */
    public interface TabSelectedListener {
        public void onTabSelected(int pos);
    }

    private void requestLoadData() {
        // Demo mode fills the list locally. Otherwise goods for mProductType are requested, and
        // the result arrives later as a broadcast that onReceiveBroadcast handles. When logged
        // out, nothing happens and no progress is shown.
        if (AppConfig.self().isbDemoState()) {
            requestTestLoadData();
        } else {
            if (Session.isLogin()) {
                SessionSupport.showProgress(this);
                StoreController.getInstance().requestStoreGoods(mProductType);
            }
        }
    }

    /**
     * Builds six fixed sample products, alternating goodStatus 1 and 2, and passes them all to
     * processLoadData whatever tab is selected. The adapter mode is not changed. The amounts are
     * set directly; for example, the first entry's 9.92 is 8% of its price 124.00.
     */
    private void requestTestLoadData() {
        dismissLoadView();
        mPullToRefreshListView.onPullDownRefreshComplete();

        List<Object> list = new ArrayList<>();
        ProductEntity entity = new ProductEntity();
        entity.goodName = "仓库-A商品";
        entity.jalsaliaPrice = 124.00;
        entity.marketPrice = 150.00;
        entity.goodStatus = 1;
        entity.commissionRatio = "8%";
        entity.commissionAmount = 9.92;
        list.add(entity);

        entity = new ProductEntity();
        entity.goodName = "上架-A商品";
        entity.jalsaliaPrice = 509.00;
        entity.marketPrice = 600.00;
        entity.goodStatus = 2;
        entity.commissionRatio = "8%";
        entity.commissionAmount = 40.72;
        list.add(entity);

        entity = new ProductEntity();
        entity.goodName = "仓库-B商品";
        entity.jalsaliaPrice = 135.00;
        entity.marketPrice = 150.00;
        entity.goodStatus = 1;
        entity.commissionRatio = "8%";
        entity.commissionAmount = 12.00;
        list.add(entity);

        entity = new ProductEntity();
        entity.goodName = "上架-B商品";
        entity.jalsaliaPrice = 135.00;
        entity.marketPrice = 150.00;
        entity.goodStatus = 2;
        entity.commissionRatio = "8%";
        entity.commissionAmount = 10.80;
        list.add(entity);

        entity = new ProductEntity();
        entity.goodName = "仓库-C商品";
        entity.jalsaliaPrice = 135.00;
        entity.marketPrice = 150.00;
        entity.goodStatus = 1;
        entity.commissionRatio = "8%";
        entity.commissionAmount = 12.00;
        list.add(entity);

        entity = new ProductEntity();
        entity.goodName = "上架-C商品";
        entity.jalsaliaPrice = 135.00;
        entity.marketPrice = 150.00;
        entity.goodStatus = 2;
        entity.commissionRatio = "8%";
        entity.commissionAmount = 10.80;
        list.add(entity);

        processLoadData(list);
    }


    private void processLoadData(Object data) {
        // Null data is ignored. Any other value must be a List, or the cast throws.
        if (data != null) {
            mDataList.clear();
            mDataList.addAll((List) data);
            mAdapter.setDatas(mDataList);

            // An empty result adds the empty fail view. The adapter is still notified so the old
            // rows disappear.
            if (mDataList.size() == 0) {
                showLoadView(2);
            }

            mAdapter.notifyDataSetChanged();
        }
    }

    private void goStoreInfo() {
        // Takes the entity from StoreManager rather than the one loaded here, and overwrites the
        // field even when it is null. Nothing opens in that case.
        mStoreInfoEntity = StoreManager.getInstance().getStoreInfoEntity();
        if (mStoreInfoEntity != null) {
            StoreController.startVipStoreInfoActivity(this, mStoreInfoEntity);
        }
    }

    private void goStorePurchase() {

        ToastUtils.showToast("进货");
        Intent intent = new Intent(this, VipChannelActivity.class);
        startActivity(intent);
    }

    private void goStoreSpread() {
        ToastUtils.showToast("推广");
        goProductShow();
    }

    private void goStorePreview() {
        ToastUtils.showToast("预览");
        // store info may not be loaded yet
        if (mStoreInfoEntity == null) {
            return;
        }
        // Opens the store's info URL in a web page titled with the store name.
        StoreController.startCommonWebShow(this, mStoreInfoEntity.storeInfoUrl, mStoreInfoEntity.storeName);
    }

    private void goProductShow() {
        Intent intent = new Intent(this, ProductsShowActivity.class);
        startActivity(intent);
    }

    /**
     * The network retry button only re-requests goods for the current tab; it does not reload
     * store info.
     */
    private View.OnClickListener OnNetRefreshListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            requestLoadData();
        }
    };

    /**
     * The empty view's button sends the user to the purchase channel rather than retrying.
     */
    private View.OnClickListener OnEmptyRefreshListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            goStorePurchase();
        }
    };
}
