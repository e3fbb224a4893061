/*
 * Drives a home screen: a pull-to-refresh list of mixed rebate entries with a header holding a
 * banner pager, two child fragments and four promotion images, under a search bar whose background
 * fades in as the header scrolls away. initData checks the warehouse, shows cached banners, then
 * calls requestLoadData. requestLoadData refreshes the child fragments and starts three
 * independent requests: banners, menus and the list. Only the list callback moves the loading
 * overlay out of its loading state. Broadcasts about warehouse changes, start-up info and login
 * trigger a reload or a dialog. Banner auto-scroll is paused while the list moves or the fragment
 * is paused, and becomes visible-driven guide and bind prompts through showGuide.
 */
package com.jalsalia.vswxk.main.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.facebook.drawee.view.SimpleDraweeView;
import com.viewpagerindicator.CirclePageIndicator;
import com.synerel.sdk.api.IWXKAPICallback;
import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.LocalBroadcasts;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.base.utils.Utils;
import com.synerel.sdk.customui.fragment.BaseFragment;
import com.synerel.sdk.session.Session;
import com.synerel.sdk.session.control.SessionActionConstants;
import com.synerel.sdk.statistics.CpFrontBack;
import com.synerel.sdk.statistics.CpPage;
import com.synerel.sdk.statistics.config.CpConfig;
import com.jalsalia.vswxk.base.utils.PreferencesUtils;
import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.base.FinalApplication;
import com.jalsalia.vswxk.base.constants.ActionConstants;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout;
import com.jalsalia.vswxk.base.ui.widget.dialog.DialogStateCallback;
import com.jalsalia.vswxk.base.ui.widget.dialog.DialogViewer;
import com.jalsalia.vswxk.base.ui.widget.pulltorefresh.ILoadingLayout;
import com.jalsalia.vswxk.base.ui.widget.pulltorefresh.PullToRefreshBase;
import com.jalsalia.vswxk.base.ui.widget.pulltorefresh.PullToRefreshListView;
import com.jalsalia.vswxk.base.ui.widget.viewpager.AutoScrollViewPager;
import com.jalsalia.vswxk.base.utils.DeviceUtil;
import com.jalsalia.vswxk.base.utils.FrescoUtil;
import com.jalsalia.vswxk.base.utils.TipUtils;
import com.jalsalia.vswxk.base.utils.filecache.FileCacheManager;
import com.jalsalia.vswxk.base.utils.filecache.ICacheCallback;
import com.jalsalia.vswxk.main.controller.BannerController;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.controller.JumpIntentController;
import com.jalsalia.vswxk.main.controller.UserInfoController;
import com.jalsalia.vswxk.main.model.request.GetBannerParam;
import com.jalsalia.vswxk.main.model.entity.BannerEntity;
import com.jalsalia.vswxk.main.model.entity.PromoteMenuEntity;
import com.jalsalia.vswxk.main.model.entity.UserInfoEntity;
import com.jalsalia.vswxk.main.ui.activity.GuideFlipperActivity;
import com.jalsalia.vswxk.main.ui.activity.MainActivity;
import com.jalsalia.vswxk.main.ui.adapt.RecmdBannerAdapter;
import com.jalsalia.vswxk.promotion.ui.activity.CategorySearchFragmentActivity;
import com.jalsalia.vswxk.promotion.controller.SpreadController;
import com.jalsalia.vswxk.rebate.controller.RebateController;
import com.jalsalia.vswxk.rebate.model.entity.MixedRebateEntity;
import com.jalsalia.vswxk.rebate.model.entity.MixedRebateResultEntity;
import com.jalsalia.vswxk.rebate.ui.adapter.RebateAdapterV1;
import com.jalsalia.vswxk.rebate.ui.fragment.GridFragment;
import com.jalsalia.vswxk.rebate.ui.util.DiscoverUtil;
import com.jalsalia.vswxk.store.manager.WareManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Registers itself as the click listener for the warehouse label, search box and the four menu
 * images. It is also the list's scroll listener, so one object handles both the search bar fade
 * and pausing the banner.
 */
public class NewHomeFragmentV1 extends BaseFragment implements View.OnClickListener, AbsListView.OnScrollListener {
    private LoadingLayout loadingLayout;
    /**
     * Handed to RebateAdapterV1 once and never reassigned, only cleared and refilled before
     * notifyDataSetChanged. It also decides whether a failed load shows the error view or a toast,
     * and it is searched when the special promotion image is tapped.
     */
    private List<MixedRebateResultEntity> mRebateEntityList = new ArrayList<>();
    private RebateAdapterV1 mAdapter;
    private ListView mListView;
    private PullToRefreshListView mPullToRefreshListView;

    private FrameLayout mBannerView;
    private AutoScrollViewPager mBannerViewPager;
    private CirclePageIndicator mBannerCircleIndicator;
    private RecmdBannerAdapter mBannerAdapter;
    /**
     * Replaced wholesale by either the network or the cache result. Its size being above one gates
     * both starting and stopping auto-scroll.
     */
    private List<BannerEntity> mBannersDataList = new ArrayList<>();
    /**
     * Reset to false by loadCache just before the cache read starts, and set to true by a network
     * banner success.
     */
    private boolean mBannerLoadedFromNet = false;
    private FragmentManager mFgManager;
    /**
     * Becomes true the first time the list request returns data with type 1. After that,
     * APP_START_INFO_INIT_FINISH no longer triggers a reload.
     */
    private boolean firstLoadDataSuccess = false;

    View mSearchView;
    View mSearchBar;
    private static final String LAST_UPDATE_TIME_KEY = "LAST_UPDATE_TIME_KEY";
    /**
     * Pixel value of 170 dp, set in initSearchBar. onScroll treats it as the distance the header
     * must move before the search bar is fully opaque.
     */
    private float searchBarHeight;
    ImageView mLocationImg;
    TextView mWareHouseTv;
    @Override
    protected int provideLayoutResId() {
        return R.layout.fragment_new_home_v1;
    }

    @Override
    protected void initView(View rootView) {
        // Child manager so the tagged GridFragment and NoticeFlipperFragment added in initFragment
        // can be looked up again in requestLoadData.
        mFgManager = getChildFragmentManager();
        AQuery aq = new AQuery(rootView);

        loadingLayout = (LoadingLayout) aq.id(R.id.loading_view).getView();
        loadingLayout.showBackBtn(false);

        initSearchBar(aq);
        // Besides the list, this binds the promotion menu views and banner views that
        // initListener, updatePromoteMenu and updateBanner use later.
        initPTRListView(aq);
    }

    private void initSearchBar(AQuery aq) {
        mWareHouseTv = aq.id(R.id.warehouse_tv).getTextView();
        mLocationImg  = aq.id(R.id.location_img).getImageView();

        mSearchView = aq.id(R.id.vg_searchbar_root).getView();
        mSearchBar = aq.id(R.id.title_layout).getView();

        // Starts with the title layout fully transparent and the search box at alpha 150; onScroll
        // moves both toward 255 as the header scrolls up.
        mSearchBar.getBackground().setAlpha(0);
        mSearchView.getBackground().setAlpha(150);
        searchBarHeight = Utils.dip2px(getActivity(),170);
    }

    /**
     * Adds the grid and notice child fragments only when neither tag is present yet, so calling it
     * again never adds duplicates. Each fragment gets its own transaction, and
     * commitAllowingStateLoss avoids the exception a plain commit throws after state has been
     * saved.
     */
    public void initFragment() {
        if (mFgManager.findFragmentByTag("GridFragment") != null || mFgManager.findFragmentByTag("NoticeFlipperFragment") != null) {
            return;
        }
        FragmentTransaction transaction = mFgManager.beginTransaction();
        GridFragment gridFragment = new GridFragment();
        gridFragment.setMaxCount(5);
        gridFragment.setShowSnapMode(true);

        transaction.add(R.id.fragment_rebate_buy, gridFragment, "GridFragment");
        transaction.commitAllowingStateLoss();

        transaction = mFgManager.beginTransaction();
        NoticeFlipperFragment flipperFragment = new NoticeFlipperFragment();
        transaction.add(R.id.fragment_notice_flipper, flipperFragment, "NoticeFlipperFragment");
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void initListener() {
        // Retry reruns the whole load, including banners and menus, not just the list.
        loadingLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestLoadData();
            }
        });

        mWareHouseTv.setOnClickListener(this);
        mSearchView.setOnClickListener(this);
        // Scroll events drive both the search bar fade (onScroll) and banner auto-scroll pausing
        // (onScrollStateChanged).
        mListView.setOnScrollListener(this);
        mInviteMenuView.setOnClickListener(this);
        mCouponMenuView.setOnClickListener(this);
        mSpecialMenuView.setOnClickListener(this);
        mAppMenuView.setOnClickListener(this);
    }

    private void initPTRListView(AQuery aQuery) {
        mPullToRefreshListView = (PullToRefreshListView) aQuery.id(R.id.ptrlv_content_new_home).getView();
        mPullToRefreshListView.setPullRefreshEnabled(true);

        mListView = mPullToRefreshListView.getRefreshableView();

        // 将列表的header footer和divider添加分割线
        mListView.setHeaderDividersEnabled(true);
        mListView.setFooterDividersEnabled(true);

        // 添加头部
        View header = LayoutInflater.from(fragmentActivity).inflate(R.layout.item_rebate_header_view_v1, null);
        mListView.addHeaderView(header);

        mAdapter = new RebateAdapterV1(fragmentActivity, mRebateEntityList);
        mListView.setAdapter(mAdapter);

        // Both pull directions rerun the same full load. A success replaces the list contents
        // rather than appending, so pulling up does not page in more entries.
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestLoadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestLoadData();
            }
        });

        // When direction is true, the search bar is hidden for every state except NONE and RESET,
        // then shown again. When direction is false, it is always shown.
        mPullToRefreshListView.setOnStateChangeListener(new PullToRefreshBase.OnStateChangeListener() {
            @Override
            public void onStateChanged(ILoadingLayout.State state, boolean direction) {
                if(direction){
                    if (state != ILoadingLayout.State.NONE && state != ILoadingLayout.State.RESET) {
                        mSearchBar.setVisibility(View.GONE);
                    } else {
                        mSearchBar.setVisibility(View.VISIBLE);
                    }
                }else{
                    mSearchBar.setVisibility(View.VISIBLE);
                }
            }
        });

        // Bound here; their click listeners are set in initListener, and their images come from
        // updatePromoteMenu.
        vgPromptMenus = aQuery.id(R.id.ll_promotion_menus).getView();
        mCouponMenuView = (SimpleDraweeView) aQuery.id(R.id.sdv_coupon_view).getView();
        mInviteMenuView = (SimpleDraweeView) aQuery.id(R.id.sdv_invite_view).getView();
        mSpecialMenuView = (SimpleDraweeView) aQuery.id(R.id.sdv_special_promotion).getView();
        mAppMenuView = (SimpleDraweeView) aQuery.id(R.id.sdv_app_promotion).getView();

        initFragment();
        initBanner(aQuery);
    }

    public void initBanner(AQuery aq) {
        mBannerView = (FrameLayout) aq.id(R.id.banner_view).getView();
        mBannerViewPager = (AutoScrollViewPager) aq.id(R.id.viewpager).getView();
        mBannerCircleIndicator = (CirclePageIndicator) aq.id(R.id.indicator).getView();
    }

    @Override
    protected void onReceiveBroadcast(String action, Intent intent) {
        super.onReceiveBroadcast(action, intent);
        if (action.equals("ware_house_updated")) {
            setWareText();
            requestLoadData();
        }else if ("ware_house_tip".equals(action)) {
            showDialog(intent);
        } else if (action.equals(ActionConstants.APP_START_INFO_INIT_FINISH)) {
            WareManager.getInstance().checkWareHouse();
            if (!firstLoadDataSuccess) {
                requestLoadData();
            }
        } else if (action.equals(ActionConstants.APP_START_INFO_INIT_FAIL)) {
            // 初始化失败时不做处理
        } else if (action.equals(SessionActionConstants.SESSION_OTHER_LOGIN_SUCCESS) ||
                action.equals(SessionActionConstants.SESSION_LOGIN_SUCCESS) ||
                action.equals(SessionActionConstants.SESSION_REGISTER_SUCCESS)) {
            multiActivityLogin = false;
            requestLoadData();
        }
    }

    /**
     * Shows the loading overlay first. Child fragments are refreshed only if initFragment has
     * already added them. Banner and menu failures never touch the overlay; only the list callback
     * or onFailLoadData switches it back to content.
     */
    public void requestLoadData(){
        loadingLayout.showLoading();

        GridFragment gridFragment = (GridFragment) mFgManager.findFragmentByTag("GridFragment");
        if (gridFragment != null) {
            gridFragment.refresh();
        }
        NoticeFlipperFragment noticeFragment = (NoticeFlipperFragment) mFgManager.findFragmentByTag("NoticeFlipperFragment");
        if (noticeFragment != null) {
            noticeFragment.refresh();
        }

        getBannerData();
        getPromoteMenu();

        RebateController.getInstance().getMixedRebateList(callback);
    }

    /**
     * Only type 1 with non-null data counts as success. Type 1 with null data, or any other type,
     * goes to onFailLoadData with the generic param-error string instead of the server message.
     * For example, type 1 with three entries clears the list, adds those three, stores the update
     * time and notifies the adapter.
     */
    public IWXKAPICallback callback = new IWXKAPICallback() {

        @Override
        public void onSuccess(Object data, int type, String message) {
            loadingLayout.showContent();
            if(type == 1){
                if (data != null) {
                    firstLoadDataSuccess = true;
                    // The refresh indicator is completed here only on success; every failure path
                    // completes it inside onFailLoadData.
                    mPullToRefreshListView.onPullDownRefreshComplete();
                    mRebateEntityList.clear();
                    // data must be a List of MixedRebateResultEntity; the cast is unchecked.
                    mRebateEntityList.addAll((List<MixedRebateResultEntity>) data);
                    showListView(true);
                    showNetErrorView(false);
                    PreferencesUtils.addConfigInfo(NewHomeFragmentV1.this.getActivity(), LAST_UPDATE_TIME_KEY, FinalApplication.getExactlyCurrentTime());
                    refreshUiByData();
                } else {
                    onFailLoadData(new VipAPIStatus(type, getString(R.string.toast_param_error)));
                }
            }else{
                VipAPIStatus status = new VipAPIStatus(type, getString(R.string.toast_param_error));
                onFailLoadData(status);
            }
        }

        @Override
        public void onFailed(Object data, int type, String message) {
            VipAPIStatus status = new VipAPIStatus(type, message);
            onFailLoadData(status);
        }

        @Override
        public void onNetWorkError(VipAPIStatus exception) {
            onFailLoadData(exception);
        }
    };

    public void refreshUiByData() {
        loadingLayout.showContent();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Does nothing until a province is stored. While the home guide tip is still due, it opens
     * GuideFlipperActivity with show type 1; otherwise it moves on to the bind prompt checks.
     */
    private void showGuide() {

        if (!TextUtils.isEmpty(WareManager.getCurrentProvince())) {
            Log.d("test", ("showGuide"));
            if (TipUtils.shouldShowTip(fragmentActivity, "KEY_GUIDE_HOME")) {
                Intent intent = new Intent(fragmentActivity, GuideFlipperActivity.class);
                intent.putExtra("key_guider_show_type", 1);
                startActivity(intent);
            } else {
                Log.d("test", ("showUseBindPopWindow"));
                showUseBindPopWindow();
            }
        }
    }

    /**
     * 保存Banner缓存数据
     *
     * @param data
     */
    public void saveBannerCache(List<BannerEntity> data) {
        // Written under the same key that loadCache reads back on the next start.
        FileCacheManager.getInstance().doWriteCacheTask(data, "BANNER_INFO_FILE");
    }

    /**
     * 获取Banner数据
     */
    public void getBannerData() {
        // Requests home-type banners. On failure the banner container is kept visible, so whatever
        // adapter it already has, such as cached banners, stays on screen.
        BannerController.getInstance().getBanner(new VipAPICallback() {
            @Override
            public void onSuccess(Object data) {
                if (data != null) {
                    // Both this callback and loadCache assign mBannersDataList and call
                    // updateBanner. Once this callback has run, a later cache read is ignored.
                    mBannerLoadedFromNet = true;
                    mBannersDataList = (List<BannerEntity>) data;
                    BannerController.getInstance().syncSchemecodeSpreadData(mBannersDataList);
                    updateBanner(mBannersDataList);
                }
            }

            @Override
            public void onFailed(VipAPIStatus exception) {
                mBannerView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNetWorkError(VipAPIStatus exception) {
                mBannerView.setVisibility(View.VISIBLE);
            }
        }, GetBannerParam.TYPE_HOME);
    }

    /**
     * 更新Banner数据
     *
     * @param data
     */
    public void updateBanner(List<BannerEntity> data) {
        // Empty data hides the whole banner area. Non-empty data, including data that came from
        // the cache, is written back to the cache and given a new adapter. The pager height keeps
        // a 720:340 ratio to screen width; for example, a 1080 px wide screen gives 1080 / 720 ×
        // 340 = 510 px.
        if (data.size() == 0) {
            mBannerView.setVisibility(View.GONE);
        } else {
            //缓存Banner数据
            saveBannerCache(data);
            //如果是一张,那么就不显示圆点
            if (data.size() == 1) {
                // With a single banner there is nothing to page between, so the indicator is
                // hidden.
                mBannerCircleIndicator.setVisibility(View.GONE);
            } else {
                mBannerCircleIndicator.setVisibility(View.VISIBLE);
            }
            mBannerView.setVisibility(View.VISIBLE);
            mBannerAdapter = new RecmdBannerAdapter(getActivity(), data);
            mBannerViewPager.setAdapter(mBannerAdapter);

            ViewGroup.LayoutParams lp = mBannerViewPager.getLayoutParams();
            lp.width = DeviceUtil.getScreenWidth();
            lp.height = (int)(lp.width * 1.0f / 720f * 340f);
            mBannerViewPager.setLayoutParams(lp);
            mBannerViewPager.startAutoScroll();
            mBannerViewPager.setOffscreenPageLimit(4);

            mBannerViewPager.setScrollFactgor(9);
            mBannerCircleIndicator.setViewPager(mBannerViewPager);
        }
    }

    private View vgPromptMenus;
    private SimpleDraweeView mSpecialMenuView;
    private SimpleDraweeView mCouponMenuView;
    private SimpleDraweeView mInviteMenuView;
    private SimpleDraweeView mAppMenuView;
    private List<PromoteMenuEntity> mPromoteMenuDatas;

    /**
     * Only success is handled; after a failure the menu images keep whatever they showed before.
     */
    public void getPromoteMenu() {
        BannerController.getInstance().getPromoteMenus(new VipAPICallback() {
            public void onSuccess(Object data) {
                super.onSuccess(data);
                if (data != null) {
                    mPromoteMenuDatas = (List<PromoteMenuEntity>) data;
                    updatePromoteMenu(mPromoteMenuDatas);
                }
            }
        });
    }

    /**
     * 更新快捷入口数据
     *
     * @param menuEntityList
     */
    public void updatePromoteMenu(List<PromoteMenuEntity> menuEntityList) {

        // Null or empty data hides the whole menu row rather than leaving empty image slots.
        if (menuEntityList == null || menuEntityList.size() <= 0) {
            vgPromptMenus.setVisibility(View.GONE);
            return;
        }

        vgPromptMenus.setVisibility(View.VISIBLE);
        // Each entry is routed by promoteType to one fixed view (13, 4, 5 and 3 to special,
        // coupon, invite and app). Other types are skipped. If a type appears twice, the later URL
        // wins. An entry whose logoUrl fails Utils.isURL leaves that view's previous image.
        for (PromoteMenuEntity entity : menuEntityList) {
            switch (entity.promoteType) {
                case 13: //专属优惠券
                    if (Utils.isURL(entity.logoUrl)) {
                        FrescoUtil.loadImageProgressive(mSpecialMenuView, entity.logoUrl, "");
                    }
                    break;
                case 4: //注册有礼
                    if (Utils.isURL(entity.logoUrl)) {
                        FrescoUtil.loadImageProgressive(mCouponMenuView, entity.logoUrl, "");
                    }
                    break;
                case 5: //邀请码
                    if (Utils.isURL(entity.logoUrl)) {
                        FrescoUtil.loadImageProgressive(mInviteMenuView, entity.logoUrl, "");
                    }
                    break;
                case 3: //推广APP
                    if (Utils.isURL(entity.logoUrl)) {
                        FrescoUtil.loadImageProgressive(mAppMenuView, entity.logoUrl, "");
                    }
                    break;
            }
        }
    }

    /**
     * Keeps stale content when possible. With no entries ever loaded, it shows the error overlay
     * and hides the list, whose retry reruns requestLoadData. Otherwise the old list stays and
     * only the status message is toasted.
     */
    public void onFailLoadData(VipAPIStatus exception) {
        mPullToRefreshListView.onPullDownRefreshComplete();
        loadingLayout.showContent();
        if (mRebateEntityList == null || mRebateEntityList.isEmpty()) {
            showNetErrorView(true);
        } else {
            ToastUtils.showToast(exception.getMessage());
        }
    }

    public void showNetErrorView(boolean isShow) {
        showListView(!isShow);
        if (isShow) {
            loadingLayout.showError();
        } else {
            loadingLayout.showContent();
        }
    }

    public void showEmptyView(boolean isShow) {
        showListView(!isShow);
        if (isShow) {
            loadingLayout.showEmpty();
        } else {
            loadingLayout.showContent();
        }
    }

    /**
     * The search bar is hidden together with the list, so it disappears while the error or empty
     * overlay is shown.
     */
    public void showListView(boolean isShow) {
        if (isShow) {
            mSearchBar.setVisibility(View.VISIBLE);
            mPullToRefreshListView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.VISIBLE);
        } else {
            mSearchBar.setVisibility(View.GONE);
            mPullToRefreshListView.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
        }
    }

    /**
     * With no province stored, the label keeps its previous text and visibility.
     */
    private void setWareText() {
        if (!Utils.isNull(WareManager.getCurrentProvince())) {
            mWareHouseTv.setText(WareManager.getCurrentProvince());
            mWareHouseTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected String[] provideBroadcastActions() {
        // Merges the parent's actions, if any, with the seven handled in onReceiveBroadcast; a
        // null or empty parent array is allowed.
        String[] actions = super.provideBroadcastActions();
        List<String> actionList = new ArrayList<>();
        if (actions != null && actions.length > 0) {
            Collections.addAll(actionList, actions);
        }
        actionList.add("ware_house_updated");
        actionList.add("ware_house_tip");
        actionList.add(ActionConstants.APP_START_INFO_INIT_FINISH);
        actionList.add(ActionConstants.APP_START_INFO_INIT_FAIL);
        actionList.add(SessionActionConstants.SESSION_OTHER_LOGIN_SUCCESS);
        actionList.add(SessionActionConstants.SESSION_LOGIN_SUCCESS);
        actionList.add(SessionActionConstants.SESSION_REGISTER_SUCCESS);
        String[] strs = new String[actionList.size()];
        return actionList.toArray(strs);
    }

    @Override
    protected void initData(View rootView, Bundle savedInstanceState) {
        startInitWare();
        setWareText();
        loadCache();
        requestLoadData();
    }

    /**
     * 加载缓存
     */
    public void loadCache() {
        // Clearing the flag lets the cache result apply unless a network banner success arrives
        // before the cache read finishes.
        mBannerLoadedFromNet = false;
        FileCacheManager.getInstance().doReadCacheTask(Object.class,
                "BANNER_INFO_FILE", new ICacheCallback<Object>() {
                    @Override
                    public void onCacheLoaded(Object object) {
                        // Once network banners have been applied, a late cache result is dropped
                        // so older cached data never replaces them.
                        if (object != null && !mBannerLoadedFromNet) {
                            mBannersDataList = (List<BannerEntity>) object;
                            BannerController.getInstance().syncSchemecodeSpreadData(mBannersDataList);
                            updateBanner(mBannersDataList);
                        }
                    }
                });
    }

    public void startInitWare() {
        // A null or empty stored warehouse opens the picker with mode 1; otherwise the existing
        // warehouse is checked.
        String keyString = WareManager.getWare_house();
        if (Utils.isNull(keyString)) {
            MainController.startWareHourseActivity(fragmentActivity, 1);
        } else {
            WareManager.getInstance().checkWareHouse();
        }
    }

    /**
     * Builds a two-button dialog from the intent's warehouse key, provinceId (default 0) and
     * province name. Confirming stores the new warehouse, records the change time and broadcasts
     * ware_house_updated, which this fragment receives to refresh the label and reload. Cancelling
     * records the cancel time instead. Both buttons dismiss the dialog.
     */
    private void showDialog(Intent intent) {
        final String finalWareKey = intent.getStringExtra("warehouse");
        final int finalProvinceId = intent.getIntExtra("provinceId", 0);
        final String finalProvinceName = intent.getStringExtra("province");
        String sFormatString = getResources().getString(R.string.warehouse_change_tips);
        String sFinalString = String.format(sFormatString, finalProvinceName);

        final DialogViewer dialogViewer;
        dialogViewer = new DialogViewer(fragmentActivity, sFinalString, 2, null, getString(R.string.button_cancel), false, getString(R.string.warehouse_change_button), true, null);

        dialogViewer.setListener(new DialogStateCallback() {
            @Override
            public void onDialogClick(Dialog v, boolean isLeftClicked, boolean isRightClicked) {
                if (isRightClicked) {
                    WareManager.updateWareHouse(finalWareKey, finalProvinceId, finalProvinceName);
                    WareManager.getInstance().saveChangeWarehouseTimeAtChangeAction();

                    LocalBroadcasts.sendLocalBroadcast("ware_house_updated");

                    dialogViewer.dismiss();
                } else {
                    WareManager.getInstance().saveChangeWarehouseTimeAtCancelAction();

                    dialogViewer.dismiss();
                }
            }
        });
        dialogViewer.show();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.warehouse_tv:
                MainController.startWareHourseActivity(fragmentActivity, 1);
                break;
            case R.id.sdv_app_promotion:
                Intent appIntent = JumpIntentController.getAppPromotionActivityIntent(getActivity());
                startActivity(appIntent);
                break;
            case R.id.sdv_special_promotion:
                ((BaseCommonActivity) getActivity()).requestLoginForCallback(new MainController.ILoginCallback() {
                    @Override
                    public void onLoginSucceed(Context context) {
                        // Picks the first element of the first entry with promoteType 5 and
                        // non-empty content. For example, entries [type 2, type 5 with no content,
                        // type 5 with [a, b]] give a. If nothing matches, the tap does nothing.
                        MixedRebateEntity discoverModel = null;

                        if (mRebateEntityList != null && mRebateEntityList.size() > 0) {
                            // 取第一个有内容的活动类型条目
                            for (MixedRebateResultEntity model : mRebateEntityList) {
                               if (model.promoteType == 5) {
                                    List<MixedRebateEntity> list = model.content;
                                    if (list != null && list.size() > 0) {
                                        discoverModel = list.get(0);
                                        break;
                                    }
                                }
                            }
                        }

                        if (discoverModel != null) {
                            SpreadController.startWebSpreadActivity(getActivity(), DiscoverUtil.getBaseWebInfoEntity(discoverModel));
                        }
                    }
                }, true);
                break;
            case R.id.sdv_invite_view:
                ((BaseCommonActivity) getActivity()).requestLoginForCallback(new MainController.ILoginCallback() {
                    @Override
                    public void onLoginSucceed(Context context) {
                        MainController.startOldInviteCodeActivity(getActivity());
                    }
                }, true);
                break;
            case R.id.sdv_coupon_view:
                ((BaseCommonActivity) getActivity()).requestLoginForCallback(new MainController.ILoginCallback() {
                    @Override
                    public void onLoginSucceed(Context context) {
                        MainController.startUerBindActivity(getActivity());
                    }
                }, true);
                break;
            case R.id.vg_searchbar_root:
                Intent intent = new Intent(fragmentActivity, CategorySearchFragmentActivity.class);
                startActivity(intent);
                break;
        }
    }

    public boolean multiActivityLogin = false;
    int mFirstVisibleItem =0;
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {//空闲状态
            checkToStartScroll();
        } else {
            checkToStopScroll();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        mFirstVisibleItem = firstVisibleItem;
        if (firstVisibleItem==0) {
            if (mSearchBar!=null && view.getChildAt(0)!=null) {
                // At or beyond the full distance, both backgrounds are fully opaque; the height
                // check keeps an unset height from dividing by zero below.
                if (Math.abs(view.getChildAt(0).getTop()) >= searchBarHeight && searchBarHeight > 0) {
                    mSearchView.getBackground().setAlpha(255);
                    mSearchBar.getBackground().setAlpha(255);

                    mWareHouseTv.setTextColor(Color.parseColor("#999999"));
                    mLocationImg.setImageResource(R.drawable.icon_location);
                } else if (searchBarHeight > 0){
                    float percent = Math.abs(view.getChildAt(0).getTop()) / searchBarHeight;
                    if(percent>0.5f){
                        mWareHouseTv.setTextColor(Color.parseColor("#999999"));
                        mLocationImg.setImageResource(R.drawable.icon_location);
                    }else{
                        mWareHouseTv.setTextColor(Color.parseColor("#FFFFFF"));
                        mLocationImg.setImageResource(R.drawable.icon_location_bai);
                    }
                    mSearchBar.getBackground().setAlpha((int) (255 * percent));
                    mSearchView.getBackground().setAlpha((int) (105 * percent) + 150);
                } else {
                    mSearchBar.getBackground().setAlpha(0);
                    mSearchView.getBackground().setAlpha(150);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("test",("onPause"));
        // Paused here so the banner does not keep paging while the fragment is off screen.
        checkToStopScroll();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("test", ("onResume"));
        checkToStartScroll();
        // Page entry is recorded on resume only while this tab is visible, and is skipped when
        // CpFrontBack.getNum() returns 1.
        if(isShowing){
            if(CpFrontBack.getNum()!=1){
                enterCpPage();
            }
        }
    }

    /**
     * Runs showGuide at most once per onStop. The flag is cleared first, and showUseBindPopWindow
     * needs it false, so the posted showGuide can reach the bind prompt.
     */
    public void handlePopBind(){
        if(goToNextActivity){
            goToNextActivity = false;
            BaseApplication.getHandler().post(new Runnable() {

                @Override
                public void run() {
                    NewHomeFragmentV1.this.showGuide();
                }
            });
        }
    }
    @Override
    public void onStop() {
        super.onStop();
        // While this is true, showUseBindPopWindow refuses to open the bind prompt.
        goToNextActivity = true;
        Log.d("test",("onStop"));
    }

    private UserInfoEntity mUserInfoEntity;

    /**
     * Proceeds only when the first tab is selected, a user code exists, the stored flag for that
     * code is still "0", goToNextActivity is false and a session is logged in. User info is
     * fetched once and kept in mUserInfoEntity; fetch failures are ignored. The cast requires the
     * host to be MainActivity.
     */
    private void showUseBindPopWindow() {
        boolean isSelectTabIsMainPage = false;
        if (((MainActivity) fragmentActivity).getTabLayout().getCurrentPosition() == 0) {
            isSelectTabIsMainPage = true;
        }

        String isHaveShow = "0";
        if (!Utils.isNull(MainController.getUserCode())) {
            isHaveShow = com.jalsalia.vswxk.base.utils.PreferencesUtils.getValueByKey(fragmentActivity, MainController.getUserCode(), String.class, "0");

            if (!goToNextActivity && isSelectTabIsMainPage && isHaveShow.equals("0") && Session.isLogin()) {
                if (mUserInfoEntity == null) {
                    UserInfoController.getInstance().getUserInfo(new BaseApiCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            mUserInfoEntity = (UserInfoEntity) data;
                            gotoUserBindActivity();
                        }

                        @Override
                        public void onFailed(VipAPIStatus exception) {
                        }

                        @Override
                        public void onNetWorkError(VipAPIStatus exception) {

                        }
                    });
                } else {
                    gotoUserBindActivity();
                }
            }
        }
    }

    private void gotoUserBindActivity() {
        // The tab is checked again because the user info fetch is asynchronous and the user may
        // have switched tabs.
        if (((MainActivity) fragmentActivity).getTabLayout().getCurrentPosition() == 0) {
            if (mUserInfoEntity != null && !mUserInfoEntity.b2cUserIdBinded) {
                // Storing "1" under the user code makes later calls to showUseBindPopWindow skip
                // this user.
                com.jalsalia.vswxk.base.utils.PreferencesUtils.addConfigInfo(fragmentActivity, MainController.getUserCode(), "1");
                MainController.startUseBindGuideActivity(fragmentActivity);
            }
        }
    }

    /**
     * A single banner never auto-scrolls, so it is left alone.
     */
    public void checkToStopScroll(){
        if (mListView != null && mBannerViewPager != null && mBannersDataList != null && mBannersDataList.size() > 1) {
            mBannerViewPager.stopAutoScroll();
        }
    }

    /**
     * Resumes only while the first visible position is 0 or 1, where the banner header can still
     * be on screen. If the list is scrolled to position 3, it stays paused.
     */
    public void checkToStartScroll(){
        if (mListView!=null && mBannerViewPager != null && mBannersDataList != null && mBannersDataList.size() > 1
                && (mListView.getFirstVisiblePosition() == 0 || mListView.getFirstVisiblePosition() == 1)) {
            mBannerViewPager.startAutoScroll();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Log.d("test", ("setUserVisibleHint"));
        super.setUserVisibleHint(isVisibleToUser);

        isShowing = isVisibleToUser;
        if(isShowing){
            enterCpPage();
            BaseApplication.getHandler().post(new Runnable() {

                @Override
                public void run() {
                    NewHomeFragmentV1.this.showGuide();
                }
            });
        }
    }

    private boolean isShowing = false;
    private boolean goToNextActivity = false;

    private void enterCpPage() {
        // The page name is CpConfig.page_prefix followed by "channel".
        CpPage cpPage = new CpPage(CpConfig.page_prefix + "channel");
        CpPage.enter(cpPage);
    }

}
