/*
 * Builds a home page that fetches two data sets side by side: ad positions, shown as a
 * RecyclerView header of operation blocks plus a floating message ball, and goods-list tabs, shown
 * as MixStreamFragment pages in a ViewPager under a TabLayout inside a ConsecutiveScrollerLayout.
 * requestData runs both fetches, and its completion step copies the raw results into shared state
 * (adErrorCode/tabErrorCode, adPositionDataList/tabTitleList). It then calls showPullTab,
 * refreshAdPositionView, refreshTabFollowView and updateTitleBarAndBg in that order. A prewarm
 * path may render a cached snapshot first through renderPrewarmSnapshot, and it steps aside once
 * network ad data exists. Views must be bound in onCreateView before any request runs, and
 * title-bar colours and images are pushed to a parent HomeFragmentCallback when one exists.
 */
package com.jalsalia.vswxk.main.ui.fragment;

import app.res3.SessionUtils;
import app.broadcast.BroadcastActions;
import app.gson.EventBusUtils;
import app.config.AppConfig;
import screen.ScreenLayoutChangedEvent;
import app.share.model.ShareOptions;
import app.image.FrescoHelper;
import app.image.ImageLoadListener;
import app.image.ImageSuccessListener;
import app.albedor.PageTracking;
import app.res2.AnimRes;
import app.res2.ColorRes;
import res.R;
import app.res2.StringRes;
import app.session.SessionActions;
import share.ProductListIntents;
import app.store.StoreLocationManager;
import toast.ToastHelper;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.synerel.sdk.api.ApiCallback;
import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.api.BaseResult;
import com.synerel.sdk.api.SignedParams;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.AndroidUtils;
import com.synerel.sdk.base.utils.AppLog;
import com.synerel.sdk.base.utils.CollectionUtils;
import com.synerel.sdk.base.utils.DisplayUtils;
import com.synerel.sdk.base.utils.TaskUtils;
import com.synerel.sdk.customui.consecutivescroller.ConsecutiveScrollerLayout;
import com.synerel.sdk.logger.CpFrontBack;
import com.synerel.sdk.logger.CpPage;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.vswxk.appstart.AsyncInflateManager;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.ui.fragment.ComponentFactory;
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout4Home;
import com.jalsalia.vswxk.base.utils.FragmentUtils;
import com.jalsalia.vswxk.base.utils.ScreenUtils;
import com.jalsalia.vswxk.commons.image.compat.VipImageView;
import com.jalsalia.vswxk.commons.utils.KvStore;
import com.jalsalia.vswxk.commons.utils.NumberUtils;
import com.jalsalia.vswxk.commons.utils.VSLog;
import com.jalsalia.vswxk.main.VipPush.event.MqttMsgEvent;
import com.jalsalia.vswxk.main.controller.HomeViewManager;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.controller.MainJumpController;
import com.jalsalia.vswxk.main.controller.MessageController;
import com.jalsalia.vswxk.main.cp.CpTracker;
import com.jalsalia.vswxk.main.manager.AppStartupManager;
import com.jalsalia.vswxk.main.manager.MainManager;
import com.jalsalia.vswxk.main.model.entity.AdGoodsListVoEntity;
import com.jalsalia.vswxk.main.model.entity.AdPositionData;
import com.jalsalia.vswxk.main.model.entity.Advert;
import com.jalsalia.vswxk.main.model.entity.DordaNorTabEntity;
import com.jalsalia.vswxk.main.model.entity.BottomFloatMsgResultEntity;
import com.jalsalia.vswxk.main.model.entity.CommonProductQueryEntity;
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity;
import com.jalsalia.vswxk.main.model.entity.MsgCenterSummaryVO;
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity;
import com.jalsalia.vswxk.main.ui.activity.MainActivity;
import com.jalsalia.vswxk.main.ui.adapt.HomeOperateAdapter;
import com.jalsalia.vswxk.main.ui.adapt.CommonTabViewPagerFragmentAdapter;
import com.jalsalia.vswxk.main.ui.manager.SalePopupWindowManager;
import com.jalsalia.vswxk.main.ui.presenter.BottomFloatMsgPresenter;
import com.jalsalia.vswxk.main.ui.util.AdvertUtils;
import com.jalsalia.vswxk.main.ui.util.AppGlobalConfig;
import com.jalsalia.vswxk.main.ui.util.GoodsIdManager;
import com.jalsalia.vswxk.main.ui.util.HomeAdPrewarmCoordinator;
import com.jalsalia.vswxk.main.ui.util.HomeGroupProductUtil;
import com.jalsalia.vswxk.main.ui.util.HomeOperateOptHelper;
import com.jalsalia.vswxk.main.ui.util.HomeOperateUtils;
import com.jalsalia.vswxk.main.ui.util.ImageColorPicker;
import com.jalsalia.vswxk.main.ui.util.MqttEventManager;
import com.jalsalia.vswxk.main.ui.util.NewHomeGuideManager;
import com.jalsalia.vswxk.main.ui.util.StartOptConfig;
import com.jalsalia.vswxk.main.ui.util.ViewUtils;
import com.jalsalia.vswxk.main.ui.util.WxkDataCacheManager;
import com.jalsalia.vswxk.main.ui.view.DraggableFrameLayout;
import com.jalsalia.vswxk.main.ui.view.FloatMsgView;
import com.jalsalia.vswxk.main.ui.view.HomeBottomMessageView;
import com.jalsalia.vswxk.main.ui.view.HomeOperateLightArtView;
import com.jalsalia.vswxk.main.ui.view.MixStreamTabView;
import com.jalsalia.vswxk.productitem.ProductItemViewTracker;
import com.jalsalia.vswxk.productitem.model.WrapItemData;
import com.jalsalia.vswxk.utils.ViewUtils2;
import com.jalsalia.vswxk.utils.VisibleUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlinx.coroutines.Job;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 微信客首页
 */
public class WxkHomeFragment extends WxkHomeBasePagerFragment implements
        View.OnClickListener,
        BottomFloatMsgPresenter.BottomFloatMsgView,
        HomeFragmentMarker {

    /**
     * Decorative view above the header list; it is made visible and given margins only in
     * showDordaNorView when isShowDordaNorImage is set, and hidden in showDordaNorBgImg when the
     * tab entity has no dordaNorTabImg.
     */
    private View rl_head_group_top_bg;
    private RecyclerView rl_head_group_container;
    private VipImageView rl_head_group_bgimg;
    private View rl_head_group_bg;
    /**
     * Read from the "tab_data" argument in onCreate or replaced by updateTopView; it supplies the
     * header and top images, colours and the header click target. Several colour fields on it use
     * Integer.MAX_VALUE as a "not yet computed" marker and are filled in lazily.
     */
    private DordaNorTabEntity tabEntity;
    private HomeGroupProductUtil homeGroupProductUtil;
    private ConsecutiveScrollerLayout scrollableLayout;
    private ViewGroup floatViewContainer;
    private FloatMsgView floatView;
    private LoadingLayout4Home loadingLayout;
    /**
     * Loaded once from the application context at construction, so it does not need the fragment
     * to be attached; setGoTopViewVisible replays it each time the go-top button goes from hidden
     * to visible.
     */
    private final Animation topViewEnter = AnimationUtils.loadAnimation(BaseApplication.getAppContext(),
            AnimRes.top_view_enter);
    /**
     * Only the first requestLoadData call shows the loading spinner; it is cleared right after, so
     * later reloads refresh in place.
     */
    private boolean needShowProgress = true;
    private View mRootView;
    private View mTabContentView;
    private TabLayout first_scrolltab;
    private ViewPager viewPager;
    private ImageView go_top_view;
    private ImageView mBatchShareIV;
    /**
     * Result codes of the two fetches, where 1 means success. requestLoadData resets both to 1
     * before each load, and a null fetch result leaves them at 1. showErrorView and showPullTab
     * read the pair to choose between content, empty and error states.
     */
    private int tabErrorCode = 1;
    private int adErrorCode = 1;
    private List<AdGoodsListVoEntity> tabTitleList;
    private List<AdPositionData> adPositionDataList;
    /**
     * Public flag that this file only ever sets to false, when a login or register broadcast
     * arrives while the fragment is active.
     */
    public boolean multiActivityLogin = false;
    private DraggableFrameLayout mDragglableLayout;
    /**
     * Set true once the float message view has been half-hidden (by click or by the timed
     * auto-dismiss). While it is true, scrolling back to the top does not schedule the float to
     * fully reappear.
     */
    private boolean mHideAdvertFloat;
    private boolean isShowing = false;
    private boolean initedDateInternal = false;
    /**
     * The first fragmentShow only sets this flag; every later show refreshes the ad positions
     * through refreshAdPositionData.
     */
    private boolean hasSkippedFirstRefreshAdPositionData = false;
    /**
     * Delay in milliseconds, 6 seconds, after which the float message view is half-hidden
     * automatically.
     */
    private final int FLOAT_VIEW_AUTO_DISMISS_TIME = 6000;
    /**
     * Written by showDordaNorBgImg before the image request starts and read later in
     * showDordaNorView when the image finishes loading, so the layout choice follows the entity
     * that was current when the load began.
     */
    private boolean isShowDordaNorImage = false;

    /**
     * Seeded from DisplayUtils.isWideScreen in xxInitView and updated by ScreenLayoutChangedEvent;
     * it selects the 24dp/12dp margins and the 150dp/83dp header offset in showDordaNorView.
     */
    private boolean isBigScreen;

    /**
     * Raw fetch results written by getTabFollowData and getAdPositionData and copied into the list
     * and code fields by the completion step of requestData. onAdapterPersistReady reads them when
     * saving, and renderPrewarmSnapshot reads mAdPositionResult to tell whether network data has
     * already arrived.
     */
    private BaseResult<List<AdGoodsListVoEntity>> mAdListResult;
    private BaseResult<List<AdPositionData>> mAdPositionResult;

    private BottomFloatMsgPresenter mPresenter;
    private HomeBottomMessageView bottomMsgView;
    private HomeOperateAdapter mAdapter;

    /**
     * Set only in renderPrewarmSnapshot and never reset here, so a cached snapshot is drawn at
     * most once per fragment instance.
     */
    private boolean mPrewarmRendered = false;
    /**
     * Handle to the prewarm wait started in requestData. It is cancelled before a new one starts,
     * on a pull-refresh, and in onDestroyView.
     */
    @Nullable
    private Job mPrewarmJob;

    //统计商品列表tab切换的行为
    private int mixStreamTabPrevPosition = 0;

    /**
     * Idempotent set-up that runs from both initData and onResume and creates the presenter
     * lazily. The presenter must exist before requestLoadData and the refresh methods, which call
     * mPresenter unguarded.
     */
    private void initDateInternal() {
        if (initedDateInternal) {
            return;
        }
        initedDateInternal = true;
        if (mPresenter == null) {
            mPresenter = new BottomFloatMsgPresenter(this);
        }
    }

    @Override
    protected int provideLayoutResId() {
        return -1;
    }

    @Override
    protected View provideContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The content view is taken from AsyncInflateManager under the key "fragment_wx_home_v2"
        // instead of a layout id; this is why provideLayoutResId returns -1.
        return AsyncInflateManager.INSTANCE.getAsyncInflateView("fragment_wx_home_v2", requireContext());
    }

    /**
     * Left empty: view binding happens in xxInitView, called from onCreateView.
     */
    @Override
    protected void initView(View view) {

    }

    /**
     * Left empty: listeners are attached in xxInitListener, called from onCreateView.
     */
    @Override
    protected void initListener() {

    }

    @Override
    protected void initData(View view, Bundle savedInstanceState) {
        initDateInternal();
    }

    /**
     * After the base class creates the view, xxInitView binds every widget field. It must run
     * before xxInitListener, which sets listeners on loadingLayout and go_top_view found there.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflateView = super.onCreateView(inflater, container, savedInstanceState);
        if (inflateView != null) {
            xxInitView(inflateView);
        }
        xxInitListener();
        return inflateView;
    }

    /**
     * Marks the message summary as stale in MessageController before requesting it, so the request
     * is made on the retry path.
     */
    private void canRequestMsgSummary() {
        MessageController.getInstance().setIsNeedRefreshMsgSummary(true);
        getMsgSummary();
    }

    /**
     * The bottom message view is grayscaled like the other home sections; its content arrives
     * through onRequestBottomFloatMsgSuccess.
     */
    private void initBottomMsgView() {
        bottomMsgView = mRootView.findViewById(R.id.home_bottom_msg_view);
        ViewUtils2.setGrayscale(bottomMsgView);
    }

    /**
     * 初始化浮窗view
     */
    private void initFloatView() {
        // A drag fully shows the float view, clears mHideAdvertFloat and schedules a half-hide
        // after FLOAT_VIEW_AUTO_DISMISS_TIME. A click half-hides it at once, and close hides the
        // whole draggable layout. The FloatMsgView's own root view is added into the container
        // found here.
        floatViewContainer = mRootView.findViewById(R.id.layout_float_view);
        mDragglableLayout = mRootView.findViewById(R.id.float_view_layout);
        mDragglableLayout.setOnDraggableListener((view, locationStatus) -> {
            if (floatView != null) {
                floatView.playFullShowAnimation();
                mHideAdvertFloat = false;
                floatViewContainer.postDelayed(() -> {
                    mHideAdvertFloat = true;
                    floatView.playHalfHideAnimation();
                }, FLOAT_VIEW_AUTO_DISMISS_TIME);
            }
        });
        floatView = new FloatMsgView(fragmentActivity);
        floatView.setListener(new FloatMsgView.FloatMsgListener() {
            @Override
            public void onClick() {
                mHideAdvertFloat = true;
                floatView.playHalfHideAnimation();
            }

            @Override
            public void onClose() {
                mDragglableLayout.setVisibility(View.GONE);
            }
        });
        View rootView = floatView.getRootView();
        floatViewContainer.addView(rootView);
        ViewUtils2.setGrayscale(floatViewContainer);
    }

    /**
     * 初始化推广位布局
     */
    private void initHeaderView(View view) {
        // Header list of operation blocks. When StartOptConfig is enabled, the adapter reports a
        // bind token that drives onAdapterPersistReady, which saves the shown data.
        rl_head_group_container = view.findViewById(R.id.rl_head_group_container);
        mAdapter = new HomeOperateAdapter(getContext());
        if (StartOptConfig.isEnabled()) {
            mAdapter.setBindListener(token -> onAdapterPersistReady(token));
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        rl_head_group_container.setLayoutManager(linearLayoutManager);
        rl_head_group_container.setAdapter(mAdapter);

        rl_head_group_bgimg = view.findViewById(R.id.rl_head_group_bgimg);
        rl_head_group_top_bg = view.findViewById(R.id.rl_head_group_top_bg);
        // A focus point of (0.5, 0) makes cropping keep the horizontal centre and the top edge of
        // the background image.
        rl_head_group_bgimg.getHierarchy().setActualImageFocusPoint(new PointF(0.5f, 0f));
        rl_head_group_bg = view.findViewById(R.id.rl_head_group_bg);
        homeGroupProductUtil = new HomeGroupProductUtil(rl_head_group_container);
        mTabContentView = view.findViewById(R.id.layout_tabContent);

        mRootView.setBackgroundColor(ContextCompat.getColor(requireContext(), ColorRes.home_page_bg));
        rl_head_group_container.setPadding(0, AndroidUtils.dipToPxApplication(2), 0, 0);
    }

    /**
     * 初始化重新刷新
     */
    private void initPullToRefresh(View view) {
        // Every vertical scroll hides the product-card popup and shows go-top only while the
        // ViewPager container is the last visible child. At offset 0 it schedules floatShowRunner
        // after 500 ms (unless the float was already hidden) and sends header exposure events. At
        // offset 2 it half-hides the float and cancels any pending show.
        scrollableLayout = view.findViewById(R.id.scrollableLayout);
        scrollableLayout.setOnVerticalScrollChangeListener((scrollView, oldX, oldY, newY) -> {
            //竖向列表在滚动，隐藏商品卡片弹窗
            ProductItemViewTracker.getInstance().hideAndClear();
            View lastVisibleView = scrollableLayout.findLastVisibleView();
            //当最后一个可见的View，是MixStreamFragment的容器时，将“去顶部”置为可见
            if (lastVisibleView != null && lastVisibleView.getId() == R.id.vp_first_vp) {
                setGoTopViewVisible(true);
                doViewPagerFragmentExpose(newY);
            } else {
                setGoTopViewVisible(false);
            }

            if (newY == 0) {
                if (!mHideAdvertFloat) {
                    floatViewContainer.postDelayed(floatShowRunner, 500);
                }
                sendOperateExposeCp();
            } else if (newY == 2) {
                floatView.playHalfHideAnimation();
                floatViewContainer.removeCallbacks(floatShowRunner);
            }
        });
    }

    /**
     * 判断是否列表有数据
     *
     * @return
     */
    private boolean isHaveListData() {
        // Returns true only when pager pages exist and the page at the current index reports data.
        // The cast holds because initFragment fills fragmentList only with MixStreamFragment
        // instances.
        if (fragmentList != null && pagerAdapter != null && pagerAdapter.getCount() > 0 &&
                fragmentList.get(viewPager.getCurrentItem()) != null) {
            MixStreamFragment fragment = (MixStreamFragment) fragmentList.get(viewPager.getCurrentItem());
            if (fragment != null) {
                return fragment.isHaveData();
            }
        }
        return false;
    }

    /**
     * 判断是否需要显示topview
     *
     * @return
     */
    private boolean isNeedShowTopView() {
        // Uses the same guards as isHaveListData but asks the current page whether it wants the
        // go-top button.
        if (fragmentList != null && pagerAdapter != null && pagerAdapter.getCount() > 0 &&
                fragmentList.get(viewPager.getCurrentItem()) != null) {
            MixStreamFragment fragment = (MixStreamFragment) fragmentList.get(viewPager.getCurrentItem());
            if (fragment != null) {
                return fragment.isNeedShowTopView();
            }
        }
        return false;
    }

    /**
     * The scroll state is checked when the runnable fires, not when it is posted, so a show
     * scheduled at the top does nothing if the user has started scrolling again.
     */
    private final Runnable floatShowRunner = () -> {
        if (scrollableLayout.getScrollState() == 0) {
            floatView.playFullShowAnimation();
        }
    };

    /**
     * Does nothing without tabs or when the current page index is past the tab list. It copies the
     * current tab's query fields the way initFragment does, but without secondField or
     * isHideFilter. It starts the batch-share screen with type "mix_flow" and logs the click with
     * the tab's ad_code.
     */
    private void startBatchShare() {
        if (CollectionUtils.isEmpty(tabTitleList) || viewPager.getCurrentItem() >= tabTitleList.size()) {
            return;
        }

        AdGoodsListVoEntity entity = tabTitleList.get(viewPager.getCurrentItem());

        Bundle bundle = new Bundle();
        CommonProductQueryEntity queryEntity = new CommonProductQueryEntity();
        queryEntity.goodsListId = entity.id;
        queryEntity.atasourceUrl = entity.datasourceUrl;
        queryEntity.adCode = entity.adCode;
        queryEntity.filterFieldList = entity.filterFieldList;
        queryEntity.filterContentList = entity.filterContentList;
        queryEntity.sortFieldList = entity.sortFieldList;
        bundle.putSerializable(MixStreamFragment.TAG, queryEntity);
        bundle.putString("IS_MIX_FLOW_TAB", entity.isMixFlowTab);

        Intent intent = ProductListIntents.newBatchShareV2Intent(fragmentActivity);
        intent.putExtras(bundle);

        intent.putExtra("batch_share_type", "mix_flow");
        startActivity(intent);


        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("ad_code", entity.adCode);
        EventTracker.logActivityWithParam("active_weixiangke_batch_share_click", jsonObject);
    }

    public void initFragment(List<AdGoodsListVoEntity> tabList, ViewPager pager) {
        initFragment(tabList, pager, 0);
    }

    /**
     * Kept so that each initFragment call can detach the listener it added before, which stops
     * tab-switch events from being logged once per rebuild.
     */
    private ViewPager.OnPageChangeListener mMixStreamTabPageChangeListener;

    /**
     * An empty or null tab list only hides the pager. Otherwise the tab strip is hidden for a
     * single tab, the old pages are removed, one MixStreamFragment per tab is built with its query
     * entity, a new adapter is installed, and custom tab views are attached. The requested
     * position is clamped and selected after layout.
     */
    public void initFragment(List<AdGoodsListVoEntity> tabList, ViewPager pager, int position) {
        super.viewPager = pager;
        VSLog.debug("onSaveInstance fragment_initFragmentPager");
        if (tabList == null || tabList.isEmpty()) {
            pager.setVisibility(View.GONE);
        } else {
            if (tabList.size() == 1) {
                first_scrolltab.setVisibility(View.GONE);
            } else {
                first_scrolltab.setVisibility(View.VISIBLE);
            }
            pager.setVisibility(View.VISIBLE);
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // The old pages are removed, and the removal is executed at once, before new fragments
            // are created, so old and new pages never sit in the child FragmentManager together.
            for (ComponentFactory fragment : fragmentList) {
                if(fragment instanceof Fragment) {
                    fragmentTransaction.remove((Fragment) fragment);
                }
            }
            fragmentTransaction.commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
            fragmentList = new ArrayList<>();
            List<String> titleList = new ArrayList<>();
            for (int i = 0; i < tabList.size(); i++) {
                AdGoodsListVoEntity item = tabList.get(i);
                Bundle bundle = new Bundle();
                CommonProductQueryEntity entity = new CommonProductQueryEntity();
                entity.goodsListId = item.id;
                entity.atasourceUrl = item.datasourceUrl;
                entity.adCode = item.adCode;
                entity.filterFieldList = item.filterFieldList;
                entity.filterContentList = item.filterContentList;
                entity.sortFieldList = item.sortFieldList;
                entity.secondField = item.secondField;
                // Filters are hidden only when there is exactly one tab.
                entity.isHideFilter = (tabList.size() == 1);
                bundle.putSerializable(MixStreamFragment.TAG, entity);
                // Only the first tab is told to request its data at creation.
                if (i == 0) {
                    bundle.putBoolean("IS_SHOULD_REQUEST", true);
                }
                bundle.putInt("TAB_INDEX", i);
                bundle.putString("IS_MIX_FLOW_TAB", item.isMixFlowTab);
                MixStreamFragment fragment = new MixStreamFragment();
                fragment.setArguments(bundle);

                fragmentList.add(fragment);
                titleList.add(item.name);
            }
            pager.setVisibility(View.VISIBLE);
            // Setting the offscreen limit to the tab count keeps every page alive, so switching
            // tabs does not recreate pages.
            pager.setOffscreenPageLimit(tabList.size());
            pagerAdapter = null;
            pagerAdapter = new CommonTabViewPagerFragmentAdapter(getChildFragmentManager(), fragmentList, titleList);
            ToastHelper.INSTANCE.show(BaseApplication.getAppContext().getString(StringRes.home_page_name), PageTracking::reportPageLoad);
            pager.setAdapter(pagerAdapter);

            if (mMixStreamTabPageChangeListener != null) {
                pager.removeOnPageChangeListener(mMixStreamTabPageChangeListener);
            }

            // setupWithViewPager creates one tab per adapter page. The loop below then puts a
            // MixStreamTabView on each tab by index, skipping any index that getTabAt cannot
            // resolve.
            first_scrolltab.removeAllTabs();
            first_scrolltab.setupWithViewPager(pager);

            List<MixStreamTabView> mixStreamTabViewList = new ArrayList<>();
            for (int i = 0; i < tabList.size(); i++) {
                AdGoodsListVoEntity item = tabList.get(i);
                TabLayout.Tab tabAt = first_scrolltab.getTabAt(i);
                if (tabAt != null) {
                    MixStreamTabView tabView = new MixStreamTabView(getContext());
                    if (!TextUtils.isEmpty(item.goodsListLogo)) {
                        tabView.setText(item.name);
                        tabView.setTabLogo(item.goodsListLogo);
                    } else {
                        tabView.setText(item.name);
                    }
                    tabAt.setCustomView(tabView);
                    mixStreamTabViewList.add(tabView);
                }
            }
            // Padding depends on the summed content width of all tabs, so it is applied once now
            // and again whenever any single tab's content width changes.
            applyMixStreamTabPadding(mixStreamTabViewList);
            for (MixStreamTabView tabView : mixStreamTabViewList) {
                tabView.setOnContentWidthChangeListener(view -> applyMixStreamTabPadding(mixStreamTabViewList));
            }
            // Clamped to [0, size-1]; for example position 7 with 3 tabs gives 2, and -1 gives 0.
            mixStreamTabPrevPosition = Math.min(Math.max(position, 0), tabList.size() - 1);
            pager.addOnPageChangeListener(mMixStreamTabPageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int pagePosition, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int i) {
                    closeFragmentFilterPopwindow();
                    setGoTopViewVisible(true);
                    setBatchShareVisible();
                    doViewPagerFragmentExpose(0);
                    if (CollectionUtils.isEmpty(tabTitleList)) {
                        mixStreamTabPrevPosition = 0;
                    } else {
                        int tabCount = tabTitleList.size();
                        int cur = Math.max(i, 0);
                        cur = Math.min(cur, tabCount - 1);

                        int pre = Math.max(mixStreamTabPrevPosition, 0);
                        pre = Math.min(pre, tabCount - 1);

                        JsonObject paramJson = new JsonObject();
                        paramJson.addProperty("origin_tab", tabTitleList.get(pre).adCode);
                        paramJson.addProperty("dest_tab", tabTitleList.get(cur).adCode);
                        CpTracker.logEventWithParams("active_weixiangke_goods_list_switch", paramJson);
                        mixStreamTabPrevPosition = cur;
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
            VSLog.debug("initFragmentPager");
            // A tab index passed in the activity intent is applied first, and
            // selectTabItemByPosition then resets that extra to 0. The posted setCurrentItem runs
            // afterwards, so finalPos is the page left selected.
            int tab = fragmentActivity != null && fragmentActivity.getIntent() != null ? fragmentActivity.getIntent().getIntExtra("key_main_page_select_tab", 0) : 0;
            selectTabItemByPosition(tab);
            final int finalPos = Math.min(Math.max(position, 0), tabList.size() - 1);
            pager.post(() -> pager.setCurrentItem(finalPos));
        }
    }

    /**
     * With up to 4 tabs, leftover screen width is shared out: p = (screenWidth - sum of content
     * widths - 30dp) / count / 2. Each tab gets start padding p and end padding p, except the
     * last, which gets end padding 0. For example, 1080px, contents 600px, 30dp = 90px and 3 tabs
     * give (1080-600-90)/3/2 = 65px. More than 4 tabs use 12dp on both sides, and a non-positive
     * result becomes 20px.
     */
    private void applyMixStreamTabPadding(List<MixStreamTabView> mixStreamTabViewList) {
        if (mixStreamTabViewList == null || mixStreamTabViewList.isEmpty()) {
            return;
        }
        final int tabCount = mixStreamTabViewList.size();
        int position = tabCount <= 4 ? (ScreenUtils.getScreenWidth() - mixStreamTabViewList.stream().mapToInt(MixStreamTabView::getContentWidth).sum() - ScreenUtils.dpToPx(30)) / tabCount / 2 : ScreenUtils.dpToPx(12);
        if (position <= 0) {
            position = 20;
        }
        for (int i = 0; i < tabCount; i++) {
            MixStreamTabView tabView = mixStreamTabViewList.get(i);
            ViewCompat.setPaddingRelative(tabView,
                    position, 0, tabCount > 4 ? position : i == tabCount - 1 ? 0 : position, 0
            );
        }
    }

    /**
     * 刷新底部活动广告
     */
    private void getAdPositionData() {
        // Runs as one of the requestData tasks and blocks on the ad-position call. It stores the
        // result in mAdPositionResult only; the list and error-code fields are updated later by
        // the completion step. Templates are preloaded either through the parallel blocking helper
        // (when StartOptConfig is enabled) or through HomeOperateUtils, and best-selling data is
        // prefetched for the returned positions.
        final long t0 = System.currentTimeMillis();
        mAdPositionResult = MainController.getInstance().getAdPositionData("");
        if (mAdPositionResult != null) {
            int rawSize = !CollectionUtils.isEmpty(mAdPositionResult.data)
                    ? mAdPositionResult.data.size() : 0;
            // A code of 1 is treated as success; any other code is logged with reason nonOkCode.
            String step = mAdPositionResult.code == 1
                    ? "net.adOk size=" + rawSize + " cost=" + (System.currentTimeMillis() - t0)
                    : "net.adFail code=" + mAdPositionResult.code + " size=" + rawSize
                            + " cost=" + (System.currentTimeMillis() - t0);
            HomeOperateOptHelper.logEvent(step, mAdPositionResult.code == 1 ? null : "reason=nonOkCode");
            if (StartOptConfig.isEnabled()) {
                HomeOperateOptHelper.initLightArtTemplateDataParallelBlocking(fragmentActivity,
                        mAdPositionResult.data);
            } else {
                HomeOperateUtils.preloadTemplates(getContext(), mAdPositionResult.data);
            }

            WxkDataCacheManager.INSTANCE.prefetchBestSellingForHome(mAdPositionResult.data);
        } else {
            HomeOperateOptHelper.logEvent("net.adFail cost=" + (System.currentTimeMillis() - t0),
                    "reason=nullResult");
        }
    }

    /**
     * 刷新tab_follow数据
     */
    private void getTabFollowData() {
        // Fetches the goods-list tabs into mAdListResult and only logs the outcome: null result,
        // non-1 code, or success with its size and elapsed milliseconds.
        final long t0 = System.currentTimeMillis();
        mAdListResult = MainController.getGoodsListAdListV2();
        if (mAdListResult == null) {
            HomeOperateOptHelper.logEvent("net.tabFail", "reason=nullResult");
        } else if (mAdListResult.code != 1) {
            HomeOperateOptHelper.logEvent("net.tabFail code=" + mAdListResult.code
                    + " cost=" + (System.currentTimeMillis() - t0), "reason=nonOkCode");
        } else {
            int rawSize = !CollectionUtils.isEmpty(mAdListResult.data) ? mAdListResult.data.size() : 0;
            HomeOperateOptHelper.logEvent("net.tabOk size=" + rawSize
                    + " cost=" + (System.currentTimeMillis() - t0), null);
        }
    }

    public boolean isAlive() {
        return FragmentUtils.isActive(WxkHomeFragment.this, getActivity());
    }

    /**
     * Only code 911 counts as a network error; showErrorView prefers to show it when either fetch
     * returned it.
     */
    private static boolean isNetworkError(int code) {
        return code == 911;
    }

    /**
     * The no-argument form passes a null resource and cache=false.
     */
    private void refreshAdPositionData() {
        this.refreshAdPositionData(null, false);
    }

    /**
     * Builds the header items from adPositionDataList. Position 51 goes to the float ball and
     * never into the list. An entry whose light-art template has a known protocol becomes view
     * type 65552. Otherwise, entries with advert groups are kept only for positions 2, 196 and
     * 500, with the position as view type, and all others are dropped. An empty source list goes
     * to showErrorView instead, and either way the presenter is told the first API path has
     * finished.
     */
    private void refreshAdPositionView() {
        if (!CollectionUtils.isEmpty(adPositionDataList)) {
            List<WrapItemData> list = new ArrayList<>();
            for (int i = 0; i < adPositionDataList.size(); i++) {
                AdPositionData adPositionData = adPositionDataList.get(i);
                if (adPositionData != null) {
                    List<AdPositionData.AdvertGroup> advertGroupList = adPositionData.advertGroupList;
                    int positionId = adPositionData.positionId;
                    AdPositionData.AdvertLightArtData lightArtData = adPositionData.lightArtData;
                    // Position 51 is tested before the template check, so a 51 entry with a
                    // light-art template still feeds the float ball.
                    if (positionId == 51) {
                        refreshHeaderView(positionId, advertGroupList);
                    } else if (lightArtData != null && !TextUtils.isEmpty(lightArtData.templateId)) {
                        if (HomeOperateUtils.getProtocol(lightArtData.templateId) != null) {
                            list.add(new WrapItemData(65552, adPositionData));
                        }
                    } else if (!CollectionUtils.isEmpty(advertGroupList)) {
                        if (positionId == 2 || positionId == 196 || positionId == 500) {
                            list.add(new WrapItemData(positionId, adPositionData));
                        }
                    }
                }
            }
            // first tells whether the group-discount zone guide should show and second the
            // exchange zone guide. Either one turns the adapter's guide mode on, and the guide
            // itself starts 500 ms after the data is set.
            Pair<Boolean, Boolean> zonePair = HomeOperateUtils.decideZoneGuide(adPositionDataList);
            boolean needShowGroupDiscountZone = zonePair.first;
            boolean needShowExchangeZone = zonePair.second;
            AppLog.debug(WxkHomeFragment.class, "zzzz isShowNewUserGuide " + needShowGroupDiscountZone + needShowExchangeZone);
            mAdapter.setShowNewUserGuide(needShowGroupDiscountZone || needShowExchangeZone);
            mAdapter.setDataSources(list);
            mRootView.postDelayed(() -> {
                if (needShowGroupDiscountZone || needShowExchangeZone) {
                    mAdapter.startNewUserGuide(needShowGroupDiscountZone, needShowExchangeZone);
                }
            }, 500);
            showDordaNorBgImg();
        } else {
            showErrorView();
        }
        mPresenter.onRequestFinished(BottomFloatMsgPresenter.API_PATHS[0]);
    }

    /**
     * Chooses the default tab as the last entry marked isDefaultSelected "1", but only while
     * AppGlobalConfig.isSwitchOpen is false (the flag requestData treats as a pull refresh). It
     * records across processes whether any tab has adCode "4x9rvk9q". Each call rebuilds all pages
     * through initFragment, and the presenter is told the second API path has finished.
     */
    private void refreshTabFollowView() {
        if (!CollectionUtils.isEmpty(tabTitleList)) {
            boolean hasRecommend = false;
            int defaultIndex = 0;
            for (int i = 0; i < tabTitleList.size(); i++) {
                AdGoodsListVoEntity adGoodsListVoEntity = tabTitleList.get(i);
                if (TextUtils.equals("1", adGoodsListVoEntity.isDefaultSelected)
                        && !AppGlobalConfig.isSwitchOpen) {
                    defaultIndex = i;
                }
                if (TextUtils.equals(adGoodsListVoEntity.adCode, "4x9rvk9q")) {
                    hasRecommend = true;
                }
            }
            KvStore.getCrossProcess().setBool("KEY_MIXSTREAM_TAB_RECOMMEND", hasRecommend);
            initFragment(tabTitleList, viewPager, defaultIndex);
            mTabContentView.setVisibility(View.VISIBLE);
        } else {
            mTabContentView.setVisibility(View.GONE);
        }
        mPresenter.onRequestFinished(BottomFloatMsgPresenter.API_PATHS[1]);
    }

    /**
     * Re-fetches ad positions only, through HomeGroupProductUtil, with the given resource and
     * cache flag. Results that are not a BaseResult are ignored; otherwise the code, list and raw
     * result are replaced and the header and title bar are redrawn, while tab state stays as it
     * was.
     */
    private void refreshAdPositionData(String resource, boolean cache) {
        homeGroupProductUtil.refreshAdvertise(this, resource, cache,
                result -> {
                    if (result instanceof BaseResult) {
                        BaseResult<List<AdPositionData>> mAdPositionResult = (BaseResult<List<AdPositionData>>) result;
                        this.mAdPositionResult = mAdPositionResult;
                        adErrorCode = this.mAdPositionResult.code;
                        adPositionDataList = this.mAdPositionResult.data;
                        refreshAdPositionView();
                        updateTitleBarAndBg();
                    }
                    return null;
                });
    }

    /**
     * 刷新中间悬浮区域数据
     *
     * @param advertGroupList
     */
    private void refreshFloatBallMsg(List<AdPositionData.AdvertGroup> advertGroupList) {
        List<Advert> advertDataList;
        try {
            advertDataList = advertGroupList.get(0).adGroupRowList.get(0).advertList;
            if (advertDataList == null || advertDataList.isEmpty()) {
                floatViewContainer.setVisibility(View.GONE);
                return;
            }
        } catch (Exception e) {
            if (floatView != null) {
                floatViewContainer.setVisibility(View.GONE);
            }
            return;
        }

        if (floatView != null && AdvertUtils.shouldShowFloatMsgView()) {
            floatViewContainer.setVisibility(View.VISIBLE);
            floatView.setFloatMsgList(advertDataList);
            floatViewContainer.postDelayed(() -> {
                floatView.showWithDelay();
                floatViewContainer.setVisibility(View.VISIBLE);
            }, 500);
            floatViewContainer.postDelayed(() -> {
                mHideAdvertFloat = true;
                floatView.playHalfHideAnimation();
            }, FLOAT_VIEW_AUTO_DISMISS_TIME);
        }
    }

    /**
     * Only position 51 has header handling, which is the float ball.
     */
    private void refreshHeaderView(int positionId, List<AdPositionData.AdvertGroup> advertGroupList) {
        if (positionId == 51) {
            refreshFloatBallMsg(advertGroupList);
        }
    }

    /**
     * Every outcome clears MessageController's refreshing flag. A success is applied only when the
     * fragment is still active and the payload is a MsgCenterSummaryVO: it then clears the
     * need-refresh flag, forwards the unread count and new-message flag to the parent, and passes
     * the content update count to MainActivity.
     */
    private ApiCallback msgSummaryCallback = new ApiCallback() {
        @Override
        public void onNetWorkError(VipAPIStatus exception) {
            MessageController.getInstance().setMsgSummaryRefreshing(false);
        }

        @Override
        public void onSuccess(Object returnObj, int id, String requestID, String traceID) {
            MessageController.getInstance().setMsgSummaryRefreshing(false);
            if (!FragmentUtils.isActive(WxkHomeFragment.this, fragmentActivity)) {
                return;
            }
            if (!(returnObj instanceof MsgCenterSummaryVO)) {
                return;
            }
            MessageController.getInstance().setIsNeedRefreshMsgSummary(false);
            MsgCenterSummaryVO data = (MsgCenterSummaryVO) returnObj;
            refreshUnreadCount(data.newMsgCount, data.hasNewMsg);
            if (fragmentActivity instanceof MainActivity) {
                ((MainActivity) fragmentActivity).refreshPgcCountUI(data.contUpdateNum);
            }
        }

        @Override
        public void onFailed(Object returnObj, int id, String msg) {
            MessageController.getInstance().setMsgSummaryRefreshing(false);
        }
    };

    /**
     * 刷新未读消息书
     *
     * @param unreadCount
     * @param hasNewMsg   消息中心头部新消息提示
     */
    public void refreshUnreadCount(int unreadCount, boolean hasNewMsg) {
        // Does nothing when the parent fragment is not a HomeFragmentCallback.
        HomeFragmentCallback callback = getNewHomeParent();
        if (callback != null) {
            callback.refreshUnreadCount(unreadCount, hasNewMsg);
        }
    }

    /**
     * 请求首页数据
     */
    private void requestData() {
        // When StartOptConfig is on and this is not a pull refresh, any previous prewarm wait is
        // cancelled and a new one waits up to 1000 ms, possibly rendering a cached snapshot
        // through renderPrewarmSnapshot. On a pull refresh the wait is dropped and the ready mark
        // for the current generation is cleared, so stale cached data is not drawn.
        final boolean optOn = StartOptConfig.isEnabled();
        final boolean isPull = AppGlobalConfig.isSwitchOpen;
        HomeOperateOptHelper.logEvent("request.enter optEnabled=" + optOn + " pullRefresh=" + isPull, null);
        if (optOn && !isPull) {
            try {
                HomeAdPrewarmCoordinator.cancelJob(mPrewarmJob);
                mPrewarmJob = HomeAdPrewarmCoordinator.awaitReadyOrTimeoutAndMaybeRender(this, 1_000L);
            } catch (Throwable t) {
                AppLog.error(WxkHomeFragment.class, "prewarm.await.ex=" + t.getClass().getSimpleName());
                HomeOperateOptHelper.logEvent("request.awaitEx", "ex=" + t.getClass().getSimpleName());
            }
        } else if (optOn) {
            HomeAdPrewarmCoordinator.cancelJob(mPrewarmJob);
            mPrewarmJob = null;
            HomeAdPrewarmCoordinator.clearReadyIfGeneration(HomeAdPrewarmCoordinator.getCurrentGeneration());
            AppLog.info(WxkHomeFragment.class, "prewarm.skip reason=pullRefresh");
            HomeOperateOptHelper.logEvent("request.skipPrewarm", "reason=pullRefresh");
        }

        // The two fetch lambdas are the tasks and the third lambda is the completion step that
        // applies their results on screen.
        TaskUtils.execTasksThenComplete(
                // 获取上拉Tab的数据
                () -> getTabFollowData(),
                // 获取底部列表活动栏位数据
                () -> getAdPositionData(),
                () -> {

                    // The completion step stops here when the fragment is no longer active,
                    // leaving the stored raw results unused.
                    if (!FragmentUtils.isActive(WxkHomeFragment.this, fragmentActivity)) {
                        return;
                    }
                    mRootView.postDelayed(() -> {
                        HomeFragmentCallback newHomeParent = getNewHomeParent();
                        if (newHomeParent != null) {
                            newHomeParent.refreshComplete();
                        }
                    }, 100);
                    // Results are copied only when non-null, so a failed fetch that returned null
                    // keeps the previous list and the code of 1 set by requestLoadData.
                    if (mAdPositionResult != null) {
                        adErrorCode = mAdPositionResult.code;
                        adPositionDataList = mAdPositionResult.data;
                    }

                    if (mAdListResult != null) {
                        tabErrorCode = mAdListResult.code;
                        tabTitleList = mAdListResult.data;
                    }
                    // showPullTab runs before the refreshes so the loading layout switches to
                    // content as soon as both codes are successful and some data exists.
                    showPullTab();
                    refreshAdPositionView();
                    refreshTabFollowView();
                    updateTitleBarAndBg();
                    KvStore.getCrossProcess().setLong("key_home_refresh_data_time",
                            SignedParams.getElapsedTime());
                    // After a full network render, the prewarm ready mark for the current
                    // generation is cleared so a later snapshot cannot replace this data.
                    if (StartOptConfig.isEnabled()) {
                        HomeAdPrewarmCoordinator.clearReadyIfGeneration(HomeAdPrewarmCoordinator.getCurrentGeneration());
                    }
                }
        );
    }

    /**
     * 请求首页数据
     */
    private void requestLoadData() {
        //需要显示加载进度
        if (needShowProgress) {
            // Both codes are reset to 1 so a failure from an earlier load does not affect the
            // error state of this one. Marketing actions are requested on a task only after
            // privacy consent.
            loadingLayout.showLoading();
        }
        tabErrorCode = 1;
        adErrorCode = 1;
        requestData();
        mPresenter.requestBottomFloatMsg();
        getMsgSummary();
        needShowProgress = false;
        if (MainController.isAgreedPrivacy()) {
            TaskUtils.execTask(() -> {
                MainManager.requestMarketingAction();
            });
        }
    }

    /**
     * 重试
     * 失败后会展示 loadingLayout.showError(),点击后就到了这儿
     */
    private void requestLoadDataCheckAllConfigInit() {
        // Retry path from the error view. If global config is not initialised yet, it shows
        // loading and asks the parent to reload everything once init completes. Otherwise it
        // reloads and forces a message-summary refresh.
        AppLog.info(WxkHomeFragment.class, "loading error retry:requestLoadDataCheckAllConfigInit");
        //如果应用初始化没有完成，那么先完成初始化操作
        if (!MainController.isAllConfigInited()) {
            loadingLayout.showLoading();
            //统一初始化所有配置
            MainController.initAllConfig(BaseApplication.getAppContext(), () -> {
                HomeFragmentCallback newHomeParent = getNewHomeParent();
                if (newHomeParent != null) {
                    newHomeParent.reloadAll();
                }
            });
        } else {
            requestLoadData();
            canRequestMsgSummary();
        }
    }

    private void getMsgSummary() {
        // The summary is requested only when SessionUtils.isRemembered() is true; otherwise no
        // callback will run.
        if (SessionUtils.isRemembered()) {
            MessageController.getInstance().getMsgCenterSummary(msgSummaryCallback);
        }
    }

    @Override
    protected String[] provideBroadcastActions() {
        // Keeps the base class actions and appends six more. Only the login, register and
        // "top_view_icon" actions get handling in onReceiveBroadcast; the rest are passed to the
        // base class.
        String[] actions = super.provideBroadcastActions();
        List<String> actionList = new ArrayList<>();
        if (actions != null && actions.length > 0) {
            Collections.addAll(actionList, actions);
        }
        actionList.add(BroadcastActions.ACTION_HOME_REFRESH);
        actionList.add(SessionActions.ACTION_OTHER_LOGIN_SUCCESS);
        actionList.add(SessionActions.ACTION_LOGIN_SUCCESS);
        actionList.add(SessionActions.ACTION_REGISTER_SUCCESS);
        actionList.add("top_view_icon");
        actionList.add("newuser_red_packet_create_dialog");
        return actionList.toArray(new String[actionList.size()]);
    }

    @Override
    protected void onReceiveBroadcast(String action, Intent i) {
        super.onReceiveBroadcast(action, i);
        // On any of the three login or register actions while active, the header float currently
        // shown is dismissed and multiActivityLogin is cleared.
        if (action.equals(SessionActions.ACTION_OTHER_LOGIN_SUCCESS)
                || action.equals(SessionActions.ACTION_LOGIN_SUCCESS)
                || action.equals(SessionActions.ACTION_REGISTER_SUCCESS)) {
            if (FragmentUtils.isActive(WxkHomeFragment.this, getActivity())) {
                //重新登录时清除正在展示的头部悬浮框
                HomeViewManager.getInstance().dismissCurrentView();

                multiActivityLogin = false;
            }

        } else if (action.equals("top_view_icon")) {
            setGoTopViewVisible(true);
        }
    }

    /**
     * 请求下错误提示信息
     */
    private void showErrorView() {
        // When both fetches succeeded, the empty state shows only if both lists are empty. When
        // both failed, 911 is shown if either code is 911; otherwise neither is 911, so the ad
        // code is shown, for example ad 500 and tab 404 show 500. When exactly one failed, no
        // state change is made here.
        if (!FragmentUtils.isActive(WxkHomeFragment.this, fragmentActivity)) {
            return;
        }
        //下面逻辑为所有请求都未失败的情况下
        if (adErrorCode == 1 &&
                tabErrorCode == 1) {
            if (CollectionUtils.isEmpty(adPositionDataList) &&
                    CollectionUtils.isEmpty(tabTitleList)) {
                loadingLayout.showEmpty();
            }
            return;
        }
        if (adErrorCode != 1 &&
                tabErrorCode != 1) {
            if (isNetworkError(adErrorCode) || isNetworkError(tabErrorCode)) {
                loadingLayout.showError(isNetworkError(adErrorCode) ? adErrorCode : tabErrorCode);
                return;
            }
            loadingLayout.showError(isNetworkError(adErrorCode) ? tabErrorCode : adErrorCode);
        }
    }

    /**
     * 显示上拉的tab布局
     */
    private void showPullTab() {
        // Switches to content only when both fetches succeeded and at least one list has items.
        // The switch is posted so it runs after the current layout work.
        if (adErrorCode == 1 &&
                tabErrorCode == 1) {
            if (CollectionUtils.isEmpty(adPositionDataList) && CollectionUtils.isEmpty(tabTitleList)) {
                return;
            }
            loadingLayout.post(() -> loadingLayout.showContent());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeOperateRefreshEvent(ShareOptions event) {
        if (!FragmentUtils.isActive(this, getActivity())) {
            return;
        }
        // A null event refreshes with a null resource and cache=false; otherwise the event's text
        // and enabled flag are passed on.
        this.refreshAdPositionData(event != null ? event.getText() : null,
                event != null && event.getEnabled());
    }

    /**
     * Called through the adapter's bind listener with its current token. It skips when the
     * fragment is dead, when the token no longer matches the adapter (a newer bind replaced it),
     * or when no ad data exists. Otherwise it captures both lists and saves them on a background
     * task, saving tabs only if non-empty. Every exception is logged instead of thrown.
     */
    private void onAdapterPersistReady(long token) {
        if (!isAlive()) {
            HomeOperateOptHelper.logEvent("persist.skip token=" + token, "reason=not_alive");
            return;
        }
        try {
            if (mAdapter == null || token != mAdapter.getToken()) {
                HomeOperateOptHelper.logEvent("persist.skip token=" + token, "reason=token_invalid");
                return;
            }

            List<AdPositionData> adList = mAdPositionResult != null ? mAdPositionResult.data : null;
            List<AdGoodsListVoEntity> tabList = mAdListResult != null ? mAdListResult.data : null;

            if (adList == null || adList.isEmpty()) {
                HomeOperateOptHelper.logEvent("persist.skip token=" + token, "reason=emptyAd");
                return;
            }

            final int adSize = adList.size();
            final int tabSize = tabList == null ? 0 : tabList.size();
            HomeOperateOptHelper.logEvent("persist.enqueue token=" + token + " adSize=" + adSize
                    + " tabSize=" + tabSize, null);

            TaskUtils.execTask(() -> {
                try {
                    HomeOperateUtils.saveAdPositionData(adList);
                    if (!CollectionUtils.isEmpty(tabList)) {
                        HomeOperateUtils.saveTabFollowData(tabList);
                    }
                    HomeOperateOptHelper.logEvent("persist.ok token=" + token + " adSize=" + adSize
                            + " tabSize=" + tabSize, null);
                } catch (Throwable t) {
                    AppLog.error(WxkHomeFragment.class, "persist.saveAd.ex=" + t.getClass().getSimpleName());
                    HomeOperateOptHelper.logEvent("persist.saveEx token=" + token, "ex=" + t.getClass().getSimpleName());
                }
            });
        } catch (Throwable t) {
            AppLog.error(WxkHomeFragment.class, "persist.cb.ex=" + t.getClass().getSimpleName());
            HomeOperateOptHelper.logEvent("persist.cbEx token=" + token, "ex=" + t.getClass().getSimpleName());
        }
    }

    private void sendOperateExposeCp() {
        try {
            // -1 means the list shows no items, so no exposure is sent.
            int firstVisibleItem = ViewUtils.getRvFirstVisibleItem(rl_head_group_container);
            if (firstVisibleItem == -1) {
                return;
            }
            int lastVisibleItem = ViewUtils.getRvLastVisibleItem(rl_head_group_container);
            //数量设立安全区间，防止下面for循环 应count数据量大影响性能
            if (lastVisibleItem < firstVisibleItem || (lastVisibleItem - firstVisibleItem) > rl_head_group_container.getChildCount()) {
                return;
            }
            for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
                RecyclerView.ViewHolder holder = rl_head_group_container.findViewHolderForAdapterPosition(i);
                if (holder == null) {
                    continue;
                }
                Rect rect = new Rect();
                scrollableLayout.getHitRect(rect);
                // getLocalVisibleRect returns true when any part of the item is on screen.
                // ExposeListener is checked before HomeOperateLightArtView, so a view matching
                // both gets exactly one expose call.
                if (holder.itemView.getLocalVisibleRect(rect)) {
                    View itemView = holder.itemView;
                    if (itemView instanceof HomeOperateUtils.ExposeListener) {
                        HomeOperateUtils.ExposeListener exp = (HomeOperateUtils.ExposeListener) itemView;
                        exp.expose();
                    } else if (itemView instanceof HomeOperateLightArtView) {
                        HomeOperateLightArtView mLightArtView = (HomeOperateLightArtView) itemView;
                        mLightArtView.expose();
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMqttEvent(MqttMsgEvent mqttMsgEvent) {
        MqttEventManager.INSTANCE.executeEvent(mqttMsgEvent, this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScreenLayoutChanged(ScreenLayoutChangedEvent event) {
        // The global big-screen flag is only ever cleared here, never set, and the current page
        // re-lays out its list for the new width.
        if (FragmentUtils.isActive(this, getActivity()) && event != null) {
            isBigScreen = event.isBigScreen();
            if (!event.isBigScreen()) {
                AppGlobalConfig.isBigScreenMode = false;
            }
            Fragment fragment = currentFrag();
            if (fragment instanceof MixStreamFragment) {
                ((MixStreamFragment) fragment).refreshRecyclerView(null);
            }
        }
    }

    /**
     * 设置去顶部的可见性
     *
     * @param visible
     */
    private void setGoTopViewVisible(boolean visible) {
        // Visible only when the caller asks for it and the current page has data and wants the
        // button. The enter animation plays only on a change from hidden, so repeated scroll
        // callbacks do not restart it.
        if (isHaveListData() && visible && isNeedShowTopView()) {
            if (go_top_view.getVisibility() != View.VISIBLE) {
                go_top_view.setVisibility(View.VISIBLE);
                go_top_view.startAnimation(topViewEnter);
            }
        } else {
            go_top_view.setVisibility(View.GONE);
        }
    }

    @Override
    public View getRootView() {
        return mRootView;
    }

    @Override
    public View getFragmentRootView() {
        return mRootView;
    }

    public void selectTabItemByPosition(int position) {
        // An index at or past the tab count falls back to 0. The intent extra is reset to 0 even
        // when no tab was selected, so a passed tab index applies only once.
        if (viewPager != null && tabTitleList != null && !tabTitleList.isEmpty()) {
            if (tabTitleList.size() > position) {
                viewPager.setCurrentItem(position);
            } else {
                viewPager.setCurrentItem(0);
            }
        }
        if (fragmentActivity != null && fragmentActivity.getIntent() != null) {
            fragmentActivity.getIntent().putExtra("key_main_page_select_tab",  0);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_go_top) {
            scrollTop();
        } else if (id == R.id.iv_batch_share) {
            // Batch share needs a remembered session. Otherwise login is requested, and the share
            // starts from the login callback; this requires the host activity to be a
            // BaseCommonActivity.
            if (SessionUtils.isRemembered()) {
                startBatchShare();
            } else {
                BaseCommonActivity activity = (BaseCommonActivity) fragmentActivity;
                activity.requestLoginForCallback(true, context -> {
                    startBatchShare();
                });
            }
        }
    }

    /**
     * Binds all widget fields and sets up the sub-sections. mRootView must be assigned first
     * because initFloatView, initBottomMsgView and initHeaderView look up views through it.
     * EventBus registration here is matched by the unregister in onDestroy.
     */
    private void xxInitView(View view) {
        isBigScreen = DisplayUtils.isWideScreen(getContext());
        //将是否需要刷新消息总数的标识设置为true
        MessageController.getInstance().setIsNeedRefreshMsgSummary(true);
        mRootView = view;
        loadingLayout = mRootView.findViewById(R.id.loadingLayout);
        if (loadingLayout != null) {
            loadingLayout.showBackBtn(false);
        }
        go_top_view = mRootView.findViewById(R.id.iv_go_top);
        go_top_view.setOnClickListener(this);
        mBatchShareIV = mRootView.findViewById(R.id.iv_batch_share);
        mBatchShareIV.setOnClickListener(this);
        viewPager = mRootView.findViewById(R.id.vp_first_vp);
        first_scrolltab = mRootView.findViewById(R.id.first_scrolltab);
        initFloatView();
        initBottomMsgView();
        initPullToRefresh(mRootView);
        initHeaderView(view);
        EventBusUtils.register(this);
        ViewUtils2.setGrayscale(rl_head_group_bg);
        ViewUtils2.setGrayscale(first_scrolltab);

        // The guide scrolls until the pager sits at the top, then after layout asks the current
        // page to scroll to its goods item. The Kotlin lambda must return null.
        NewHomeGuideManager.INSTANCE.setOnScrollToShareButtonAction(() -> {
            scrollableLayout.scrollToChild(viewPager);
            scrollableLayout.post(() -> {
                Fragment fragment = currentFrag();
                if (fragment instanceof MixStreamFragment) {
                    MixStreamFragment mixStreamFragment = (MixStreamFragment) fragment;
                    mixStreamFragment.scrollToMixGoodsItem();
                }
            });
            return null;
        });

        // The guide's share action first brings the pager up. After layout it routes the current
        // page's share item to the product share page with isHomeGuide=1, and then scrolls the
        // whole page back to the top.
        NewHomeGuideManager.INSTANCE.setOnShareButtonClickAction(() -> {
            scrollableLayout.scrollToChild(viewPager);
            scrollableLayout.post(() -> {
                Fragment fragment = currentFrag();
                if (fragment instanceof MixStreamFragment) {
                    MixStreamFragment mixStreamFragment = (MixStreamFragment) fragment;
                    GoodsListQueryEntity.GoodsListItemVo shareItem = mixStreamFragment.shareGoods();
                    if (shareItem != null) {
                        final UrlRouterParams params = new UrlRouterParams();
                        params.pageUrl = "wxkrouter://shopping/product_share";
                        params.getParamMap().put("productId", shareItem.targetId);
                        params.getParamMap().put("landUrl", shareItem.detailUrlApp);
                        params.getParamMap().put("adCode", shareItem.adCode);
                        params.getParamMap().put("isHomeGuide", "1");
                        UrlRouterManager.getInstance().startRoute(getContext(), params);
                    }
                }
                scrollTop();
            });
            return null;
        });
    }

    /**
     * 滚动到顶部
     */
    private void scrollTop() {
        // The second, posted scrollTo repeats the reset after pending layout runs, so content laid
        // out in between cannot leave the page offset.
        if (scrollableLayout != null) {
            scrollableLayout.scrollTo(0, 0);
            scrollableLayout.post(() -> scrollableLayout.scrollTo(0, 0));
        }
    }

    private void xxInitListener() {
        // Retry on the loading error view goes through requestLoadDataCheckAllConfigInit.
        loadingLayout.setOnRetryClickListener(v -> requestLoadDataCheckAllConfigInit());
        go_top_view.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            tabEntity = (DordaNorTabEntity) arguments.getSerializable("tab_data");
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The visible state is mirrored into HomeViewManager and MqttEventManager on every change.
        // fragmentShow runs only when the fragment is un-hidden and really visible, and the
        // mix-flow item list is refreshed on each change either way.
        isShowing = !hidden;
        HomeViewManager.getInstance().setInHomePage(isShowing);
        MqttEventManager.INSTANCE.setHomeShown(isShowing);
        if (!hidden && VisibleUtils.isFragmentVisible(this)) {
            fragmentShow();
        }
        GoodsIdManager.INSTANCE.refreshMixFlowItemList();
        VSLog.debug("onHiddenChanged_wxk:" + hidden + "----------isVisible:" + VisibleUtils.isFragmentVisible(this));
    }

    private void fragmentShow() {
        // Redraws the title bar, lets HomeViewManager show queued views, refreshes ad positions
        // except on the first show, fetches the message summary, and records a page enter.
        updateTitleBarAndBg();
        HomeViewManager.getInstance().startShowView();
        //首次展示不刷新推广位数据
        if (hasSkippedFirstRefreshAdPositionData) {
            refreshAdPositionData();
        } else {
            hasSkippedFirstRefreshAdPositionData = true;
        }
        getMsgSummary();
        CpPage.enter(new CpPage("page_weixiangke_home"));
    }

    @Override
    public void onRequestBottomFloatMsgFailure() {
        // A failed request hides the bottom message view.
        if (bottomMsgView != null) {
            bottomMsgView.hide();
        }
    }

    @Override
    public void onRequestBottomFloatMsgSuccess(BottomFloatMsgResultEntity entity) {
        // An empty result leaves the bottom view as it was.
        if (entity == null || CollectionUtils.isEmpty(entity.msgDataList)) {
            return;
        }
        if (bottomMsgView != null) {
            bottomMsgView.setMsgDataList(entity.msgDataList);
            // The view is wrapped as a level-60 module for the current user and handed to
            // HomeViewManager through showBottomFloatView. It is shown only when the manager calls
            // onViewShow.
            HomeViewManager.ViewModule<HomeBottomMessageView> module = new HomeViewManager.ViewModule<>();
            module.view = bottomMsgView;
            module.uCode = SessionUtils.getUcode();
            module.level = 60;
            module.viewUpdateListener = new HomeViewManager.OnViewUpdateListener<HomeBottomMessageView>() {
                @Override
                public void onViewShow() {
                    bottomMsgView.show();
                }

                @Override
                public void onViewDismiss(HomeBottomMessageView view) {
                }
            };
            bottomMsgView.showBottomFloatView(module);
        }
    }

    public void updateTopView(DordaNorTabEntity tabEntity) {
        // Only stores the entity; images and colours change on the next updateTitleBarAndBg or
        // showDordaNorBgImg.
        this.tabEntity = tabEntity;
    }

    public void startInitWare() {
        // When the stored location is incomplete or the province id is 0, it shows loading, loads
        // the location, and then requests data on success and on failure alike. Otherwise it
        // refreshes the location and loads at once.
        String strStoreName = StoreLocationManager.getWarehouseName();
        String strProvinceId = String.valueOf(StoreLocationManager.getProvinceId());
        if (TextUtils.isEmpty(strStoreName) || TextUtils.isEmpty(strProvinceId) ||
                StoreLocationManager.getProvinceId() == 0) {
            loadingLayout.showLoading();
            StoreLocationManager.getInstance().loadLocation(new BaseApiCallback() {
                @Override
                public void onSuccess(Object returnObj, int id, String msg) {
                    super.onSuccess(returnObj, id, msg);
                    requestLoadData();
                }

                @Override
                public void onFailed(Object returnObj, int id, String msg) {
                    super.onFailed(returnObj, id, msg);
                    requestLoadData();
                }
            });
        } else {
            StoreLocationManager.refreshLocation();
            requestLoadData();
        }
    }

    public void scrollToTopWhenFilterClick() {
        // Scrolls so that the tab strip, or the pager when the strip is hidden, reaches the top of
        // the scroller.
        if (first_scrolltab.getVisibility() == View.VISIBLE) {
            scrollableLayout.scrollToChild(first_scrolltab);
        } else {
            scrollableLayout.scrollToChild(viewPager);
        }
    }

    public void closePopWindow() {
        closeFragmentFilterPopwindow();
    }

    private void closeFragmentFilterPopwindow() {
        // Closes the filter popup on each MixStreamFragment page obtained through getAbleFragment.
        for (int i = 0; i < fragmentList.size(); i++) {
            ComponentFactory fragment = getAbleFragment(i);
            if (!(fragment instanceof Fragment)) {
                return;
            }
            Fragment nativeFragment = (Fragment) fragment;
            if (nativeFragment instanceof MixStreamFragment) {
                ((MixStreamFragment) nativeFragment).closeFilterPopWindow();
            }
        }
    }

    /**
     * Forwards the given value as a scroll state to the current page only if it is a
     * MixStreamFragment.
     */
    private void doViewPagerFragmentExpose(int scrollState) {
        Fragment fragment = currentFrag();
        if (fragment instanceof MixStreamFragment) {
            ((MixStreamFragment) fragment).onScrollStateChanged(scrollState);
        }
    }

    /**
     * 当tab切换时,关闭悬浮窗
     */
    @Override
    public void onTabChange() {
        SalePopupWindowManager.INSTANCE.dismissPopup();
    }

    @Override
    public void onTabReselected() {
        super.onTabReselected();
        if (scrollableLayout != null) {
            scrollableLayout.scrollTo(0, 0);
        }
    }

    /**
     * Draws a cached snapshot at most once, and only while alive, when the snapshot has ads and no
     * network ad data has arrived yet. The snapshot is treated as a successful result, and cached
     * tabs are used only if none are loaded. It then follows the same render order as the
     * completion step in requestData, with exceptions logged.
     */
    public void renderPrewarmSnapshot(List<AdPositionData> adList, List<AdGoodsListVoEntity> tabList) {
        if (!isAlive()) {
            return;
        }
        if (mPrewarmRendered) {
            return;
        }
        if (adList == null || adList.isEmpty()) {
            return;
        }
        if (mAdPositionResult != null && mAdPositionResult.data != null && !mAdPositionResult.data.isEmpty()) {
            return;
        }
        mPrewarmRendered = true;
        this.adPositionDataList = adList;
        this.adErrorCode = 1;
        if (tabList != null && !tabList.isEmpty() && (this.tabTitleList == null || this.tabTitleList.isEmpty())) {
            this.tabTitleList = tabList;
            this.tabErrorCode = 1;
        }
        try {
            showPullTab();
            refreshAdPositionView();
            if (this.tabTitleList != null && !this.tabTitleList.isEmpty()) {
                refreshTabFollowView();
            }
            updateTitleBarAndBg();
        } catch (Throwable t) {
            AppLog.error(WxkHomeFragment.class, "prewarm.render.ex=" + t.getClass().getSimpleName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        VSLog.debug("onResume");
        // initDateInternal is repeated here in case initData has not run; it does nothing after
        // the first call.
        initDateInternal();
        if (isShowing) {
            // When the activity count equals 1, the page-enter event is not sent on resume.
            if (CpFrontBack.getActivityCount() == 1) {
                return;
            }
            CpPage.enter(new CpPage("page_weixiangke_home"));
        }
    }

    /**
     * Uses the default colour when no entity exists and turns the MAX_VALUE marker into that
     * default. The value is replaced by the colour picked in updateTitleBarAndBg, and
     * isDarkTitleBar reads it.
     */
    private int newTopBgColor() {
        if (tabEntity == null) {
            return NewHomeFragment.DEF_TOP_BG_COLOR;
        }
        if (tabEntity._newTopBgColor == Integer.MAX_VALUE) {
            tabEntity._newTopBgColor = NewHomeFragment.DEF_TOP_BG_COLOR;
        }
        return tabEntity._newTopBgColor;
    }

    public boolean canPtrPullDownRefresh() {
        // True only when the scroller cannot scroll further up, which means it is at its top.
        return scrollableLayout != null && !scrollableLayout.canScrollVertically(-1);
    }

    @Override
    public void onDestroyView() {
        // Prewarm cleanup and adapter listener removal happen before super.onDestroyView, and
        // exceptions are caught, so the base teardown always runs and a late bind cannot reach
        // onAdapterPersistReady.
        try {
            HomeAdPrewarmCoordinator.cancelJob(mPrewarmJob);
            mPrewarmJob = null;
            HomeAdPrewarmCoordinator.clearReadyIfGeneration(HomeAdPrewarmCoordinator.getCurrentGeneration());
            if (mAdapter != null) {
                mAdapter.setBindListener(null);
            }
        } catch (Throwable t) {
            AppLog.error(WxkHomeFragment.class, "onDestroyView.prewarmCleanup.ex=" + t.getClass().getSimpleName());
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Matches the registration in xxInitView; an exception while unregistering is logged
            // only.
            EventBusUtils.unregister(this);
        } catch (Exception e) {
            AppLog.error(WxkHomeFragment.class, e.getMessage());
        }
    }

    public boolean isEndStickTop() {
        if (scrollableLayout == null) {
            return false;
        }
        // True when either the tab strip or the pager is pinned at the top of the scroller.
        return scrollableLayout.theChildIsStick(first_scrolltab)
                || scrollableLayout.theChildIsStick(viewPager);
    }

    public boolean isDarkTitleBar() {
        return isDarkColor(newTopBgColor());
    }

    private boolean isDarkColor(int color) {
        // Colours with relative luminance below 0.5 count as dark. For example, mid gray #808080
        // has a luminance of about 0.22 and is dark, while white has 1.0 and is not.
        return ColorUtils.calculateLuminance(color) < 0.5;
    }

    private Fragment currentFrag() {
        // Returns null when the pager has no children, uses an adapter of another type, or its
        // current index is outside the adapter's count.
        if (viewPager == null || viewPager.getChildCount() == 0) {
            return null;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        if (!(adapter instanceof CommonTabViewPagerFragmentAdapter)) {
            return null;
        }
        int pos = viewPager.getCurrentItem();
        if (pos >= 0 && pos < adapter.getCount()) {
            return ((CommonTabViewPagerFragmentAdapter) adapter).getItem(pos);
        } else {
            return null;
        }
    }

    private int bgColor() {
        // The bgColor string is parsed once and cached on the entity. A parse failure caches
        // white, so the bad string is not parsed again, and it is logged only when the AppConfig
        // switch is on.
        if (tabEntity == null) {
            return Color.WHITE;
        }
        if (tabEntity.__bgColor == Integer.MAX_VALUE) {
            try {
                tabEntity.__bgColor = Color.parseColor(tabEntity.bgColor);
            } catch (Exception e) {
                if (AppConfig.getInstance().isSwitchOn()) {
                    Log.e(this.getClass().getSimpleName(), "bgColor", e);
                }
                tabEntity.__bgColor = Color.WHITE;
            }
        }
        return tabEntity.__bgColor;
    }

    private int topBgColor() {
        // Always the default top colour: the MAX_VALUE marker is replaced by it and cached.
        if (tabEntity == null) {
            return NewHomeFragment.DEF_TOP_BG_COLOR;
        }
        if (tabEntity.__topBgColor == Integer.MAX_VALUE) {
            tabEntity.__topBgColor = NewHomeFragment.DEF_TOP_BG_COLOR;
        }
        return tabEntity.__topBgColor;
    }

    private void updateTitleBarAndBg() {
        // The header background is redrawn even when there is no parent callback. The top image
        // prefers dordaNorTopImg over topImg. The dark-colour check may answer later, so it
        // rechecks that the fragment is active before storing and forwarding the colour.
        showDordaNorBgImg();
        HomeFragmentCallback home = getNewHomeParent();
        if (home == null) {
            return;
        }

        String topBgImg = null;
        if (tabEntity != null) {
            topBgImg = tabEntity.topImg;
            if (!TextUtils.isEmpty(tabEntity.dordaNorTopImg)) {
                topBgImg = tabEntity.dordaNorTopImg;
            }
        }
        ImageColorPicker.INSTANCE.checkDarkColorDefault(this, topBgImg, (color) -> {
            if (FragmentUtils.isActive(this, getActivity())) {
                if (tabEntity != null) {
                    tabEntity._newTopBgColor = color;
                }
                home.updateDarkColor(color);
            }
            return null;
        });

        //更新默认背景色, 添加 背景图
        home.updateTitleBarBg(topBgImg);
        home.updateTitleBarBgColor(topBgColor());
        // 更新bgColor
        home.updateBgColor(bgColor());
    }

    private HomeFragmentCallback getNewHomeParent() {
        // Returns null when the parent is absent or does not implement HomeFragmentCallback;
        // callers treat that as "nothing to update".
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof HomeFragmentCallback) {
            return (HomeFragmentCallback) parentFragment;
        }
        return null;
    }

    private void showDordaNorBgImg() {
        // The image is dordaNorTabImg when set, otherwise bgImg. The full-width layout flag is set
        // only when dordaNorTabImg is set and channelCode is "2". Without a tab image, the top
        // decoration is hidden and the list's top margin is set to 0.
        if (rl_head_group_bgimg == null || rl_head_group_bg == null) {
            return;
        }
        isShowDordaNorImage = false;
        String image = null;
        if (tabEntity != null) {
            image = tabEntity.bgImg;
            if (!TextUtils.isEmpty(tabEntity.dordaNorTabImg)) {
                image = tabEntity.dordaNorTabImg;
                if (TextUtils.equals("2", AppGlobalConfig.channelCode)) {
                    isShowDordaNorImage = true;
                }
            } else {
                rl_head_group_top_bg.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_head_group_container.getLayoutParams();
                params.topMargin = AndroidUtils.dipToPxApplication(0);
            }

            // The header image becomes clickable only when both the destination URL and its type
            // are set; otherwise any earlier click handler is removed.
            if (!TextUtils.isEmpty(tabEntity.dordaNorDestUrl) && !TextUtils.isEmpty(tabEntity.dordaNorDestUrlType)) {
                rl_head_group_bgimg.setOnClickListener((v) -> {
                    MainJumpEntity jump = new MainJumpEntity();
                    jump.destUrl = tabEntity.dordaNorDestUrl;
                    jump.destUrlType = NumberUtils.parseInt(tabEntity.dordaNorDestUrlType);
                    jump.adCode = tabEntity.adCode;
                    MainJumpController.pageJump(fragmentActivity, jump);

                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("ad_code", tabEntity == null ? null : tabEntity.adCode);
                    EventTracker.logActivityWithParam("active_weixiangke_brand_day_click", jsonObject.toString());
                });
            } else {
                rl_head_group_bgimg.setOnClickListener(null);
            }
        }


        // With no image the header background is hidden and no request is made.
        if (TextUtils.isEmpty(image)) {
            showDefScrollableLayoutBg();
            return;
        }
        rl_head_group_bgimg.setVisibility(View.VISIBLE);
        FrescoHelper.urlRequest(image)
                .options()
                .setListener(new ImageSuccessListener() {
                    @Override
                    public void onFailure() {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_head_group_container.getLayoutParams();
                        params.topMargin = AndroidUtils.dipToPxApplication(0);
                        showDefScrollableLayoutBg();
                    }

                    @Override
                    public void onSuccess(ImageLoadListener.ImageResult result) {
                        if (result == null) {
                            showDefScrollableLayoutBg();
                        } else {
                            // The aspect ratio is width over height as a float, for example
                            // 750x300 gives 2.5.
                            rl_head_group_bgimg.setAspectRatio(result.getWidth() / ((float) result.getHeight()));
                            showDordaNorView(result);
                        }
                    }
                })
                .build()
                .into(rl_head_group_bgimg);
    }

    private void showDefScrollableLayoutBg() {
        rl_head_group_bgimg.setVisibility(View.GONE);
    }

    private void showDordaNorView(ImageLoadListener.ImageResult result) {
        // The image is scaled to full screen width with integer maths, multiplying before
        // dividing: a 1080px screen and a 750x300 image give 1080*300/750 = 432px. In the
        // full-width mode it is pinned to the parent top, the top decoration is shown with
        // margins, the list is pushed down 150dp or 83dp, and an exposure event is logged.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_head_group_bgimg.getLayoutParams();
        params.width = AndroidUtils.getScreenWidth();
        params.height = AndroidUtils.getScreenWidth() * result.getHeight() / result.getWidth();

        if (isShowDordaNorImage) {
            params.removeRule(RelativeLayout.ALIGN_BOTTOM);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);

            rl_head_group_top_bg.setVisibility(View.VISIBLE);
            int start = ScreenUtils.dpToPx(isBigScreen? 24: 12);
            int top = 0;
            int other = ScreenUtils.dpToPx(isBigScreen? 24: 12);
            AndroidUtils.setViewMargins(rl_head_group_top_bg, start, start, top, other);

            RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) rl_head_group_container.getLayoutParams();
            containerParams.topMargin = AndroidUtils.dipToPxApplication(isBigScreen? 150: 83);

            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("ad_code", tabEntity == null ? null : tabEntity.adCode);
            EventTracker.logActivityWithParam("active_weixiangke_brand_day", jsonObject.toString());
        }
    }

    public void setBatchShareVisible() {
        // Shown only when the current page has data and the multi-goods switch is on; it is
        // re-evaluated on every page change.
        if (isHaveListData() && AppStartupManager.getInstance().isMultiGoodsSwitchOn()) {
            mBatchShareIV.setVisibility(View.VISIBLE);
        } else {
            mBatchShareIV.setVisibility(View.GONE);
        }
    }

}
