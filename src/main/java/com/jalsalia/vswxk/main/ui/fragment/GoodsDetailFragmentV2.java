/*
 * Drives a goods detail screen. A GoodsDetailPresenter loads the goods model, and this fragment,
 * as the presenter's view, binds the banner, info, promotion, history, comment, activity and
 * recommendation modules into one ConsecutiveScrollerLayout. As the page scrolls, it fades the top
 * bar and moves the selection among its four title tabs, using module heights measured after
 * layout. It also decides which bottom bubble shows: recommendation, gift price, official gift,
 * subsidy or countdown. The recommendation bubble suppresses all the others, and the official gift
 * bubble hides the gift-price ones. Login broadcasts, EventBus events, a gift-coupon return
 * broadcast and SmartMate event tasks all feed back into presenter requests and
 * GiftCouponDistributeHelper. The SmartMate tasks are registered in onResume and unregistered in
 * onPause.
 */
package com.jalsalia.vswxk.main.ui.fragment;

import res.R;

import app.share.ui.PageTypeProvider;

import app.broadcast.BroadcastActions;

import common.CommonColors;
import app.res3.SessionUtils;

import app.session.SessionActions;

import events.GoodsDetailInfoEvent;
import events.RefreshGoodDetailEvent;
import events.RefreshGoodsDetailActivityEvent;

import device.DeviceNetInfo;

import toast.ToastHelper;

import config.GiftConfigHolder;

import app.gson.EventBusUtils;

import imageloader.ImageLoader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ralvevo.jalsalia.commons.cordova.event.RefreshGiftCouponPageEvent;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.CollectionUtils;
import com.synerel.sdk.base.utils.TaskUtils;
import com.synerel.sdk.base.utils.JsonUtils;
import com.synerel.sdk.base.utils.AppLog;
import com.synerel.sdk.base.utils.DisplayUtils;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.base.utils.FontManager;
import com.synerel.sdk.customui.consecutivescroller.ConsecutiveScrollerLayout;
import com.synerel.sdk.customui.consecutivescroller.ConsecutiveViewPager;
import com.synerel.sdk.customui.fragment.BaseFragment;
import com.synerel.sdk.customui.listener.OnMultiClickListener;
import com.synerel.sdk.customui.widget.ProgressDialogHelper;
import com.synerel.sdk.logger.CpPage;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.smartmate.bean.TaskResult;
import com.jalsalia.vswxk.base.dynamicconfig.DynamicConfigManager;
import com.jalsalia.vswxk.base.operationswitch.SwitchManager;
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout4Home;
import com.jalsalia.vswxk.base.utils.FragmentUtils;
import com.jalsalia.vswxk.base.utils.StringUtils;
import com.jalsalia.vswxk.base.utils.ScreenUtils;
import com.jalsalia.vswxk.commons.image.compat.VipImageView;
import com.jalsalia.vswxk.commons.utils.KvStore;
import com.jalsalia.vswxk.commons.utils.NumberUtils;
import com.jalsalia.vswxk.main.controller.JumpIntentController;
import com.jalsalia.vswxk.main.controller.LoginController;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.controller.QDController;
import com.jalsalia.vswxk.main.cp.CpTracker;
import com.jalsalia.vswxk.main.manager.AppStartupManager;
import com.jalsalia.vswxk.main.manager.GoodsRecommendBubbleFreqHelper;
import com.jalsalia.vswxk.main.manager.SearchManager;
import com.jalsalia.vswxk.main.model.entity.AdpUserJingXuanListQueryEntity;
import com.jalsalia.vswxk.main.model.entity.BrandStoreInfo;
import com.jalsalia.vswxk.main.model.entity.GoodsDetailModel;
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity;
import com.jalsalia.vswxk.main.model.entity.GoodsMoreOfferVo;
import com.jalsalia.vswxk.main.model.entity.GroupEntity;
import com.jalsalia.vswxk.main.model.entity.OfficialGiftProfitObj;
import com.jalsalia.vswxk.main.model.entity.RecommendInfo;
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity;
import com.jalsalia.vswxk.main.model.reponse.EntryWordEntity;
import com.jalsalia.vswxk.main.model.reponse.HotWordAndSearchDiscoverResult;
import com.jalsalia.vswxk.main.model.requestandresponse.GoodsDetailActivityInfo;
import com.jalsalia.vswxk.main.model.requestandresponse.GoodsDetailComment;
import com.jalsalia.vswxk.main.ui.activity.GoodsDetailActivity;
import com.jalsalia.vswxk.main.ui.adapt.GoodDetailProductListPageAdapter;
import com.jalsalia.vswxk.main.ui.adapt.GoodsDetailGoodInfoAdapter;
import com.jalsalia.vswxk.main.ui.adapt.GoodsDetailImageAdapterV2;
import com.jalsalia.vswxk.main.ui.holder.AbsGoodsDetailBannerHolder;
import com.jalsalia.vswxk.main.ui.holder.BrandStoreViewHolder;
import com.jalsalia.vswxk.main.ui.holder.GoodsDetailActivityHolderV2;
import com.jalsalia.vswxk.main.ui.holder.GoodsDetailBannerLayoutHolder;
import com.jalsalia.vswxk.main.ui.holder.GoodsDetailCommentHolderV2;
import com.jalsalia.vswxk.main.ui.holder.GoodsDetailGoodInfoHolderV3;
import com.jalsalia.vswxk.main.ui.holder.GoodsDetailPromotionDataHolder;
import com.jalsalia.vswxk.main.ui.holder.ProductMaterialHolder;
import com.jalsalia.vswxk.main.ui.holder.goodsdetail.GoodsDetailHistoryHolder;
import com.jalsalia.vswxk.main.ui.manager.RealTimeCardManager;
import com.jalsalia.vswxk.main.ui.presenter.GoodsDetailPresenter;
import com.jalsalia.vswxk.main.ui.repository.CheckPriceResult;
import com.jalsalia.vswxk.main.ui.video.FloatVideoHelper;
import com.jalsalia.vswxk.main.ui.util.AppGlobalConfig;
import com.jalsalia.vswxk.main.ui.util.GoodDetailBubbleLocationUtil;
import com.jalsalia.vswxk.main.ui.util.GoodsDetailOptimizeAnalytics;
import com.jalsalia.vswxk.main.ui.util.GoodsHelper;
import com.jalsalia.vswxk.main.ui.util.ViewUtils;
import com.jalsalia.vswxk.main.ui.video.FloatVideoView;
import com.jalsalia.vswxk.main.ui.video.VipVideoView;
import com.jalsalia.vswxk.main.ui.view.GoodDetailTabView;
import com.jalsalia.vswxk.main.ui.view.TimingView;
import com.jalsalia.vswxk.smartmate.app.SmartMateManager;
import com.jalsalia.vswxk.smartmate.business.GiftCouponDistributeHelper;
import com.jalsalia.vswxk.smartmate.task.TaskInputHelper;
import com.jalsalia.vswxk.smartmate.utils.SmartLogger;
import com.jalsalia.vswxk.utils.QDUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the presenter's view, the good-info adapter listener and a page type provider at once.
 * State is kept in fields so that lifecycle methods, broadcast receivers, EventBus subscribers and
 * network callbacks all read and write the same views and bubble flags.
 */
public class GoodsDetailFragmentV2 extends BaseFragment implements GoodsDetailPresenter.GoodsDetailView, GoodsDetailGoodInfoAdapter.GoodInfoListener, PageTypeProvider {
    /**
     * Fallback delay handed to TaskUtils.execTaskWithDelay before the official gift task runs. It
     * is used only when neither the dynamic config nor the KvStore config yields a positive value.
     */
    private static final long OFFICIAL_GIFT_BACK_DELAY_DEFAULT = 3000L;

    /*	顶部菜单区域	 */
    private RelativeLayout mTitleLayout;
    private LinearLayout mTitleContent;
    private View mFadeHeader;
    private View mTitleTop;
    private TextView mTitleGoods;
    private TextView mTitleDetail;
    private TextView mTitleRecList;
    private TextView mTitleData;
    private ImageView mBack;
    private View mSearchBar;
    private TextView mSearchHint;
    private VipImageView mTopShare;
    private TextView mQDAdd;
    private View mRobotView;
    private View mSkeletonInfoView;
    private ImageView mGoodsDetailImageTitleExpandBtn;
    /**
     * Flips on each tap of the image title. The image adapter is filled lazily on the first
     * expand, so an unexpanded page never binds its detail images.
     */
    private boolean mIsGoodsDetailImageExpand = false;
    private View mGoodsDetailImageTitleLayout;
    private RecyclerView mGoodsDetailRecyclerView;
    private LoadingLayout4Home mLoadingView;
    private GoodsDetailImageAdapterV2 mGoodsDetailImageAdapterV2;
    private GoodsDetailPresenter presenter;

    /*	底部购买区域	 */
    private Button mDoShare;
    private ConsecutiveScrollerLayout mScrollerLayout;
    private ConsecutiveViewPager mConsecutiveViewPager;
    private TabLayout mTabLayout;
    private ImageView goTopView;
    private VipVideoView mVideoView;
    private FloatVideoView mFloatView;
    private AbsGoodsDetailBannerHolder bannerHolder;
    private GoodsDetailGoodInfoHolderV3 goodInfoHolder;
    private GoodsDetailHistoryHolder historyHolder;
    private GoodsDetailCommentHolderV2 commentHolder;
    private View mCommandView;
    /**
     * Scroll threshold for the go-top button: once a stopped scroll is deeper than one screen
     * height, the button is shown.
     */
    private final int mScreenHeight = ScreenUtils.getScreenHeight();
    /**
     * Extra 8dp added to the data-tab scroll target so the page lands just past the goods info
     * card.
     */
    private final int dp8 = ScreenUtils.dpToPx(8);

    //组件高度
    private int mBannerHeight = ScreenUtils.getScreenWidth();
    /**
     * Measured module heights, each written from a post() callback after layout. The title tabs
     * sum them to compute scroll targets, and doChangeScrollStatus sums them to pick the selected
     * tab. A module that is hidden or missing must leave its height at 0, or the targets drift.
     */
    private int mGoodsInfoHeight;
    private int mPromotionHeight;
    private int mCommentHeight;
    private int mHistoryHeight;
    private int mActivityHeight;
    private int mMaterialHeight;
    private int mBrandInfoHeight;
    private TimingView mRemainingTimeView;

    private ConstraintLayout subsidyPriceBubbleLayout;
    /**
     * Set to true only by the refresh-goods event. It is passed to the banner holder as the
     * start-on-video flag, and because it is never reset, later banner binds keep it set.
     */
    private boolean isChangeColor;
    private View mLyGoodDetailLastTime;
    private TextView mGiftPriceView;
    private View mGiftPriceBubbleView;
    private View mOfficialGiftBubbleView;
    private View mRecommendBubbleView;
    /**
     * These flags record which bottom bubble this fragment believes is up. The isXxxShowing
     * helpers also check the view's visibility, so a flag alone is not treated as proof that the
     * bubble is on screen.
     */
    private boolean mIsGiftPriceBubbleShowing = false;
    private boolean mIsOfficialGiftBubbleShowing = false;
    private boolean mIsRecommendBubbleShowing = false;
    /**
     * Once the user taps the recommendation close icon this is set and stays set. From then on the
     * recommendation bubble is never rescheduled, and shouldSuppressGiftAndSubsidyTips keeps gift
     * and subsidy bubbles suppressed.
     */
    private boolean mRecommendBubbleClosedThisSession = false;
    /**
     * Kept as a single instance so that postDelayed and removeCallbacks in schedule, hide and
     * onDestroy all refer to the same Runnable.
     */
    private final Runnable mRecommendBubbleShowRunnable = this::tryShowRecommendBubble;
    /**
     * 上次参与规则校验的结果。
     */
    private CheckPriceResult mLastGiftPriceCheckResult;
    /**
     * Built in initView with a callback bound to this fragment. Official gift profit requests,
     * back-press dialogs and the create-gift dialog all go through it.
     */
    private GiftCouponDistributeHelper mGiftCouponDistributeHelper;

    /* 详情页搜索入口 */
    private boolean mDetailSearchEnabled;
    /**
     * One-shot guards. The page-level search expose and the hot-word expose are each logged at
     * most once per fragment instance, even though the hot word can be re-requested.
     */
    private boolean mDetailSearchExposeSent;
    private boolean mDetailSearchWordExposeSent;
    private EntryWordEntity mDetailEntryWord;
    private String mHotWordTid;
    /**
     * Product id of the last hot-word request. It stops the same product from being fetched twice,
     * while still letting a refresh event for a new goods id trigger a new request.
     */
    private String mRequestedHotWordProductId;

    /** 当前已注册端智能事件的页面ID，避免重复注册 */
    private String lastRegisterPageId;
    /** 商详 CP */
    private final CpPage cpPage = new CpPage("page_weixiangke_promotion_detail");

    /**
     * Guards register and unregister so the receiver is registered at most once. It also means
     * unregisterReceiver is only called for a registered receiver, which Android would otherwise
     * reject with an IllegalArgumentException.
     */
    private boolean mGiftCouponReturnReceiverRegistered = false;
    /**
     * Kept so that initViewPager can remove the previous listener before adding a new one when the
     * detail loads again.
     */
    private ViewPager.OnPageChangeListener mProductPageChangeListener;
    // 从礼金 H5 页返回时收到广播，检查是否命中场景15
    private final BroadcastReceiver mGiftCouponReturnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            // Only the gift-coupon return action is handled. The check runs through TaskUtils
            // rather than inside onReceive, because it calls SmartMate's synchronous task runner
            // with a 5000 timeout argument.
            if (BroadcastActions.giftCouponReturnAction.equals(intent.getAction())) {
                TaskUtils.execTaskWithDelay(() -> checkOfficialGiftProfitFromH5Return(), false, 0L);
            }
        }
    };

    @Override
    protected int provideLayoutResId() {
        return R.layout.fragment_goods_detail_v2;
    }
    /**
     * Merges the parent's actions with the four extra actions this page listens for. The parent's
     * array may be null or empty, and in that case only the four are returned.
     */
    @Override
    protected String[] provideBroadcastActions() {
        String[] broadcastActions = super.provideBroadcastActions();
        List<String> broadcastActionList = new ArrayList<>();
        if (broadcastActions != null && broadcastActions.length > 0) {
            Collections.addAll(broadcastActionList, broadcastActions);
        }
        broadcastActionList.add(BroadcastActions.addGoodsToQdAction);
        broadcastActionList.add(SessionActions.ACTION_LOGIN_SUCCESS);
        broadcastActionList.add(SessionActions.ACTION_OTHER_LOGIN_SUCCESS);
        broadcastActionList.add(SessionActions.ACTION_REGISTER_SUCCESS);
        return broadcastActionList.toArray(new String[broadcastActionList.size()]);
    }
    /**
     * Handles the actions registered in provideBroadcastActions. Adding a goods item to a list
     * triggers addQD. Any of the three login or register successes reloads the detail, so
     * user-dependent fields such as activity info and the gift check are fetched again.
     */
    @Override
    protected void onReceiveBroadcast(String action, Intent intent) {
        super.onReceiveBroadcast(action, intent);
        if (action.equals(BroadcastActions.addGoodsToQdAction)) {
            if (intent == null) {
                return;
            }

            // A missing extra yields -1, and that value is still passed on to addQD as the list
            // id.
            long goodsListId = intent.getLongExtra(BroadcastActions.addGoodsListIdAction, -1);
            addQD(goodsListId);
        } else if (action.equals(SessionActions.ACTION_LOGIN_SUCCESS) ||
                action.equals(SessionActions.ACTION_REGISTER_SUCCESS) ||
                action.equals(SessionActions.ACTION_OTHER_LOGIN_SUCCESS)) {
            presenter.requestGoodsDetail(this);
        }
    }
    /**
     * Setup order matters here. EventBus and the gift receiver are registered before any request
     * can reply. The presenter is created from the activity intent before the gift helper, whose
     * onShareGift callback reads it. initDetailSearchEntry runs after the scroller is found,
     * because it overrides the sticky offset.
     */
    @Override
    protected void initView(View root) {
        EventBusUtils.register(this);
        registerGiftCouponReturnReceiver();
        mTitleLayout = (RelativeLayout) root.findViewById(R.id.topbar);
        // A null listener on the top bar is still set here, and so is mTitleLayout itself. Later
        // calls read mTitleLayout's height for scroll targets, so it must be found before any
        // scroll callback fires.
        mTitleLayout.setOnClickListener(null);
        mTitleTop = root.findViewById(R.id.title_top);
        mFadeHeader = root.findViewById(R.id.rl_fade_header);
        mTitleContent = (LinearLayout) root.findViewById(R.id.topbar_content);
        subsidyPriceBubbleLayout = root.findViewById(R.id.clSubsidyPriceBubble);


        mTitleGoods = (TextView) root.findViewById(R.id.goods_title_one);
        mTitleGoods.setSelected(true);

        mTitleDetail = (TextView) root.findViewById(R.id.goods_title_two);
        mTitleRecList = (TextView) root.findViewById(R.id.goods_title_three);
        mTitleData = (TextView) root.findViewById(R.id.goods_title_four);

        mBack = (ImageView) root.findViewById(R.id.goods_detail_back);
        mSearchBar = root.findViewById(R.id.search_bar);
        mSearchHint = (TextView) root.findViewById(R.id.search_bar_hint);
        mTopShare = (VipImageView) root.findViewById(R.id.iv_goods_detail_share_top);
        mQDAdd = (TextView) root.findViewById(R.id.goods_qd_add);

        mRobotView = root.findViewById(R.id.goods_robot_view);

        mGiftPriceView = root.findViewById(R.id.bubblePriceTv);
        mGiftPriceBubbleView = root.findViewById(R.id.bubblePriceLayout);
        mOfficialGiftBubbleView = root.findViewById(R.id.bubbleOfficialGiftLayout);
        mRecommendBubbleView = root.findViewById(R.id.bubbleRecommendLayout);

        mCommandView = root.findViewById(R.id.five_tab);
        mDoShare = (Button) root.findViewById(R.id.goods_do_share);
        goTopView = (ImageView) root.findViewById(R.id.go_top_view);

        mSkeletonInfoView = root.findViewById(R.id.clSkeletonInfoDetail);
        mConsecutiveViewPager = (ConsecutiveViewPager) root.findViewById(R.id.goods_detail_product_recommend_viewpager);
        mTabLayout = (TabLayout) root.findViewById(R.id.goods_detail_product_recommend_tab);
        mScrollerLayout = (ConsecutiveScrollerLayout) root.findViewById(R.id.goods_detail_scroller);
        mRemainingTimeView = root.findViewById(R.id.remaining_time);
        mLyGoodDetailLastTime = root.findViewById(R.id.ly_good_detail_last_time);
        mGoodsDetailImageTitleLayout = root.findViewById(R.id.goods_detail_image_title);
        mGoodsDetailImageTitleExpandBtn = (ImageView) mGoodsDetailImageTitleLayout.findViewById(R.id.goods_detail_image_title_expand_btn);
        mGoodsDetailRecyclerView = root.findViewById(R.id.goods_detail_image_list);
        // The sticky offset is the status bar height plus 44dp, so sticky children stop just under
        // the top bar. For example, a 72px status bar with 44dp at 3x density gives 72 + 132 =
        // 204px. initDetailSearchEntry replaces 44dp with 96dp when search is enabled.
        mScrollerLayout.setStickyOffset(ScreenUtils.getStatusBarHeight(fragmentActivity) + DeviceNetInfo.dpToPxInContext(fragmentActivity, 44));

        mLoadingView = (LoadingLayout4Home) root.findViewById(R.id.loadview);

        presenter = new GoodsDetailPresenter(this, fragmentActivity.getIntent());
        // The callback links the gift helper to this page. isHostAlive lets the helper skip work
        // after the fragment is gone. notifyReceiveStarted hides the official gift bubble.
        // onGiftReady shows the bubble for scene "13", or asks the helper for its create-gift
        // dialog for scene "15".
        mGiftCouponDistributeHelper = new GiftCouponDistributeHelper(
                fragmentActivity,
                getViewLifecycleOwner(),
                new GiftCouponDistributeHelper.GiftCouponCallback() {
                    @Override
                    public boolean isHostAlive() {
                        return FragmentUtils.isActive(GoodsDetailFragmentV2.this, fragmentActivity);
                    }

                    @Override
                    public void notifyReceiveStarted() {
                        if (mOfficialGiftBubbleView != null) {
                            mOfficialGiftBubbleView.setVisibility(View.GONE);
                        }
                        mIsOfficialGiftBubbleShowing = false;
                    }

                    @Override
                    public void onGiftReady(String scene, OfficialGiftProfitObj data) {
                        // Scene "15" opens the dialog only while the official gift bubble is not
                        // on screen. This keeps the bubble and the dialog from being shown
                        // together.
                        if (TextUtils.equals("13", scene)) {
                            showOfficialGiftBubble(data);
                        } else if (TextUtils.equals("15", scene)
                                && !isOfficialGiftBubbleShowing()) {
                            mGiftCouponDistributeHelper.tryShowOfficialGiftDialogOnCreateGift();
                        }
                    }

                    @Override
                    public boolean shouldSkipSuccessDialog(String scene, OfficialGiftProfitObj data) {
                        return false;
                    }

                    @Override
                    public void onGiftUnavailable(String scene, String reason) {
                    }

                    @Override
                    public void onSuccessDialogClosed(String scene, OfficialGiftProfitObj data) {
                    }

                    // Sharing from the gift dialog reuses the presenter's jump entity, marked with
                    // the gift coupon id. If the presenter is null, the share is dropped.
                    @Override
                    public void onShareGift(String giftCouponId) {
                        if (presenter == null) {
                            return;
                        }
                        MainJumpEntity jumpEntity = getJumpEntity();
                        // getJumpEntity returns the presenter's own entity. Setting these two
                        // fields here therefore also leaves them on that entity for later reads.
                        jumpEntity.queryGiftCoupon = "1";
                        jumpEntity.giftCouponId = giftCouponId;
                        GoodsHelper.INSTANCE.doShare(
                                fragmentActivity,
                                jumpEntity,
                                presenter.getGoodsDetail(),
                                null
                        );
                    }
                }
        );
        // initStatusBar sizes the top spacer to the status bar. initDetailSearchEntry decides
        // whether the search bar or the share icon layout is used. initScrollLayout installs the
        // scroll listener that drives the header fade and tab selection.
        initStatusBar();
        initDetailSearchEntry();
        initAllAdapter();
        showQDAddView();
        initScrollLayout();

        // Bound to the view lifecycle owner, so the callback is removed with the view. While it is
        // enabled, every system back press goes through handleGiftBackPressed instead of the
        // default pop.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                handleGiftBackPressed();
            }
        });
    }
    /**
     * Sets the top spacer view to exactly the status bar height, so the title content below it is
     * not drawn under the status bar.
     */
    private void initStatusBar() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTitleTop.getLayoutParams();
        layoutParams.height = ScreenUtils.getStatusBarHeight(fragmentActivity);
        mTitleTop.setLayoutParams(layoutParams);
    }
    /**
     * Reads switch "4017". When it is off, both the search container and the top share icon are
     * hidden. When it is on, search is shown, the share icon waits for bindTopShareIcon, and the
     * sticky offset grows to status bar plus 96dp to make room for the taller header.
     */
    private void initDetailSearchEntry() {
        mDetailSearchEnabled = SwitchManager.getInstance().getSwitchById("4017");
        View searchContainer = mTitleLayout != null ? mTitleLayout.findViewById(R.id.detail_search_container) : null;
        if (!mDetailSearchEnabled) {
            if (searchContainer != null) {
                searchContainer.setVisibility(View.GONE);
            }
            if (mTopShare != null) {
                mTopShare.setVisibility(View.GONE);
            }
            return;
        }
        if (searchContainer != null) {
            searchContainer.setVisibility(View.VISIBLE);
        }
        if (mTopShare != null) {
            mTopShare.setVisibility(View.GONE);
        }
        if (mScrollerLayout != null) {
            mScrollerLayout.setStickyOffset(ScreenUtils.getStatusBarHeight(fragmentActivity) + DeviceNetInfo.dpToPxInContext(fragmentActivity, 96));
        }
        // The expose may not be sent yet if no product id is known. requestDetailSearchHotWord
        // calls it again later, and the one-shot flag keeps it from being logged twice.
        sendDetailSearchExpose();
    }
    /**
     * Only the detail-image list gets an adapter here. The image data is bound later by the title
     * click toggle, not when the detail loads.
     */
    private void initAllAdapter() {
        mGoodsDetailImageAdapterV2 = new GoodsDetailImageAdapterV2(fragmentActivity);
        mGoodsDetailRecyclerView.setLayoutManager(new LinearLayoutManager(fragmentActivity, LinearLayoutManager.VERTICAL, false));
        mGoodsDetailRecyclerView.setAdapter(mGoodsDetailImageAdapterV2);
        // 点击图文详情标题展开/收起详情图片列表
        mGoodsDetailImageTitleLayout.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                mIsGoodsDetailImageExpand = !mIsGoodsDetailImageExpand;
                if (mIsGoodsDetailImageExpand) {
                    mGoodsDetailRecyclerView.setVisibility(View.VISIBLE);
                    List<String> imageList = new ArrayList<>();
                    if (presenter.getGoodsDetail() != null) {
                        imageList = presenter.getGoodsDetail().detailImageList;
                    }
                    // The adapter is filled only while empty, so later expands after a collapse
                    // keep the first image list. A detail reloaded for another goods id does not
                    // replace images that were already shown.
                    if (mGoodsDetailImageAdapterV2.getItemCount() <= 0) {
                        mGoodsDetailImageAdapterV2.setData(imageList);
                    }
                    mGoodsDetailImageTitleExpandBtn.setImageResource(R.drawable.ic_goods_detail_image_expanded);
                } else {
                    mGoodsDetailRecyclerView.setVisibility(View.GONE);
                    mGoodsDetailImageTitleExpandBtn.setImageResource(R.drawable.ic_goods_detail_image_collapsed);
                }
            }
        });
    }
    /**
     * If the presenter already holds a model, it is rendered at once with showRecommend set to
     * true. That takes the short path that skips follow-up requests. A fresh detail request is
     * then sent in any case. The hot word and the real-card config id depend only on the jump
     * entity, so they can start before the detail arrives.
     */
    @Override
    protected void initData(View root, Bundle savedInstanceState) {
        if (presenter.getGoodsDetail() != null) {
            requestGoodsDetailSuccess(true);
        }
        presenter.requestGoodsDetail(this);
        requestDetailSearchHotWord();
        initRealCardConfigId();
    }
    @Override
    protected void initListener() {
        // Both the toolbar back icon and the system back button go through handleGiftBackPressed.
        // Only the icon also logs the back-click event.
        mBack.setOnClickListener(v -> {
            presenter.logDetailEvent("active_weixiangke_detail_back");
            handleGiftBackPressed();
        });

        if (mSearchBar != null) {
            mSearchBar.setOnClickListener(v -> {
                // While the header alpha is 0, the page is at the top and the bar is invisible.
                // Taps on the search bar and title tabs are ignored then, so invisible controls do
                // not react.
                if (getTitleHeaderAlpha() == 0f) {
                    return;
                }
                goToDetailSearchShowList();
            });
        }

        if (mTopShare != null) {
            mTopShare.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    doDetailShare("top_right_corner");
                }
            });
        }

        // Scrolls twice: once now, and once after the next layout pass. The second call catches
        // content whose height changed while the first scroll was running.
        goTopView.setOnClickListener(v -> {
            mScrollerLayout.scrollTo(0, 0);
            mScrollerLayout.post(() -> mScrollerLayout.scrollTo(0, 0));
        });
        // Each tab click first checks header visibility. It acts only when the tab is not already
        // selected, then moves the selection, scrolls, and logs a nav event with the tab title.
        mTitleGoods.setOnClickListener(v -> {
            if (getTitleHeaderAlpha() == 0f) {
                return;
            }

            if (!mTitleGoods.isSelected()) {
                mTitleGoods.setSelected(true);
                mTitleDetail.setSelected(false);
                mTitleRecList.setSelected(false);
                mTitleData.setSelected(false);
                showGoTopView(false);
                mScrollerLayout.scrollTo(0, 0);
                JsonObject params = new JsonObject();
                params.addProperty("title", "商品");
                CpTracker.logEventWithParams("active_weixiangke_detail_nav", params);
            }
        });
        mTitleData.setOnClickListener(v -> {
            if (getTitleHeaderAlpha() == 0f) {
                return;
            }

            if (!mTitleData.isSelected()) {
                mTitleGoods.setSelected(false);
                mTitleDetail.setSelected(false);
                mTitleRecList.setSelected(false);
                mTitleData.setSelected(true);
                showGoTopView(true);
                // Scroll target for the data tab is banner plus goods info, minus the bar height,
                // plus 8dp. For example, with 1080 + 600 - 200 + 24 the page scrolls to 1504.
                int dest = mBannerHeight + mGoodsInfoHeight - mTitleLayout.getHeight() + dp8;
                mScrollerLayout.scrollTo(0, dest);
                JsonObject params = new JsonObject();
                params.addProperty("title", "数据");
                CpTracker.logEventWithParams("active_weixiangke_detail_nav", params);
            }
        });
        mTitleDetail.setOnClickListener(v -> {
            if (getTitleHeaderAlpha() == 0f) {
                return;
            }

            if (!mTitleDetail.isSelected()) {
                mTitleGoods.setSelected(false);
                mTitleDetail.setSelected(true);
                mTitleRecList.setSelected(false);
                mTitleData.setSelected(false);
                showGoTopView(false);
                // The detail tab scrolls past every module above the images: banner, goods info,
                // comment, promotion, history, activity, material and brand. Each height is 0 if
                // the module was hidden or not yet measured.
                int dest = mBannerHeight + mGoodsInfoHeight - mTitleLayout.getHeight() + dp8 + mCommentHeight
                        + mPromotionHeight + mHistoryHeight + mActivityHeight + mMaterialHeight + mBrandInfoHeight;
                mScrollerLayout.scrollTo(0, dest);
                JsonObject params = new JsonObject();
                params.addProperty("title", "详情");
                CpTracker.logEventWithParams("active_weixiangke_detail_nav", params);
            }
        });
        mTitleRecList.setOnClickListener(v -> {
            if (getTitleHeaderAlpha() == 0f) {
                return;
            }

            if (!mTitleRecList.isSelected()) {
                mTitleGoods.setSelected(false);
                mTitleDetail.setSelected(false);
                mTitleRecList.setSelected(true);
                mTitleData.setSelected(false);
                showGoTopView(true);
                // The recommend tab scrolls straight to the tab layout child instead of summing
                // heights, so it lands correctly even before all modules are measured.
                mScrollerLayout.scrollToChild(mTabLayout);
                JsonObject params = new JsonObject();
                params.addProperty("title", "推荐");
                CpTracker.logEventWithParams("active_weixiangke_detail_nav", params);
            }
        });
        // Logs the click with whatever goods fields exist, using empty strings for missing ones.
        // In V2 mode with a loaded detail it adds the goods directly through QDUtil. Otherwise it
        // fetches the user's lists so one can be chosen.
        mQDAdd.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                JsonObject params = new JsonObject();
                GoodsDetailModel goodsDetailModel = presenter.getGoodsDetail();
                if (goodsDetailModel != null) {
                    params.addProperty("productid", goodsDetailModel.goodsId);
                    params.addProperty("spu_id", TextUtils.isEmpty(goodsDetailModel.spuId) ? "" : goodsDetailModel.spuId);
                    params.addProperty("category_3st", TextUtils.isEmpty(goodsDetailModel.cat3rdId) ? "" : goodsDetailModel.cat3rdId);
                    BrandStoreInfo brandStoreInfo = goodsDetailModel.brandStoreInfo;
                    params.addProperty("brand_sn", brandStoreInfo != null && !TextUtils.isEmpty(brandStoreInfo.brandStoreSn) ? goodsDetailModel.brandStoreInfo.brandStoreSn : "");
                    params.addProperty("vip_price", TextUtils.isEmpty(goodsDetailModel.vipPrice) ? "" : goodsDetailModel.vipPrice);
                    params.addProperty("mr", !TextUtils.isEmpty(goodsDetailModel.tid) ? goodsDetailModel.tid : "");
                }
                String adCode = presenter.getJumpEntity() != null ? presenter.getJumpEntity().adCode : null;
                EventTracker.logActivityWithParam("active_weixiangke_detail_qd_add", params.toString());

                if (AppGlobalConfig.isV2Mode() && presenter.getGoodsDetail() != null) {
                    GoodsDetailModel goodDetailModel = presenter.getGoodsDetail();
                    QDUtil.INSTANCE.addQDRequireLogin(requireContext(), goodDetailModel.goodsId, adCode, false, true, "");
                } else {
                    getQDList();
                }
            }
        });
        mDoShare.setTypeface(FontManager.getInstance().getTypeface());
        mDoShare.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                doDetailShare("bottom");
            }
        });
        // A retry from the error view repeats the same detail request. A success then goes through
        // requestGoodsDetailSuccess just like the first load.
        mLoadingView.setOnRetryClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                presenter.requestGoodsDetail(GoodsDetailFragmentV2.this);
            }
        });
    }
    @Override
    @Nullable
    public View getRootView() {
        return null;
    }
    @Override
    public int getPageType() {
        return 3;
    }
    /**
     * Renders a loaded detail. When landType is 2, the page is handed to an H5 activity at
     * detailUrl and this activity finishes. Otherwise the modules are bound in order, the skeleton
     * fades out, and the content is shown. With showRecommend set, it stops after scheduling the
     * recommendation bubble. Without it, it also logs subsidy exposure, shows a toast, requests
     * activity, comment and gift-price data, sets up the product pager, and posts
     * GoodsDetailInfoEvent.
     */
    @Override
    public void requestGoodsDetailSuccess(boolean showRecommend) {
        ProgressDialogHelper.dismissDialog();
        if (presenter.getGoodsDetail() != null && presenter.getGoodsDetail().landType == 2) {
            MainController.CordovaH5ActivityBuilder builder =
                    new MainController.CordovaH5ActivityBuilder(fragmentActivity, presenter.getGoodsDetail().detailUrl);
            builder.startActivity();
            fragmentActivity.finish();
            return;
        }

        // History and promotion must be bound before goods info: each calls
        // updateTitleDataVisibility, which decides from the model whether the data tab is visible.
        refreshBanner();

        refreshPromotionData();

        refreshHistoryData();

        refreshGoodInfo();


        if(presenter.getGoodsDetail()!=null){
            String str = "分享赚" + presenter.getGoodsDetail().commissionAmt;
            mDoShare.setText(str);
        }

        refreshCommandView();

        hideSkeleton();
        // A gift-price result from an earlier check is reapplied, so a reload does not drop the
        // gift entry while the new check runs.
        if (mLastGiftPriceCheckResult != null) {
            updateGiftPriceStatus(mLastGiftPriceCheckResult);
        }
        mLoadingView.showContent();
        bindTopShareIcon();
        // The short path, taken for a cached model, only schedules the recommendation bubble.
        // Requests and the pager setup are left to the next full success.
        if (showRecommend) {
            scheduleRecommendBubble();
            return;
        }
        if (presenter.getGoodsDetail() != null) {
            if (!TextUtils.isEmpty(presenter.getGoodsDetail().govSubsidyTagDesc)) {
                JsonObject jsonObject1 = new JsonObject();
                jsonObject1.addProperty("type", "governmentconsumptionvouchers");
                EventTracker.logActivityWithParam("active_weixiangke_detail_government_subsidy_label_expose", jsonObject1.toString());
            } else if(!TextUtils.isEmpty(presenter.getGoodsDetail().stateSubsidyTagDesc)) {
                JsonObject jsonObject2 = new JsonObject();
                jsonObject2.addProperty("type", "governmentsubsidies");
                EventTracker.logActivityWithParam("active_weixiangke_detail_government_subsidy_label_expose", jsonObject2.toString());
            }
        }

        // Posted to the root view so the toast is shown after the current frame. The activity
        // check prevents a toast on a fragment that was closed in the meantime.
        Runnable callback = () -> {
            if (FragmentUtils.isActive(GoodsDetailFragmentV2.this, fragmentActivity)) {
                ToastHelper.INSTANCE.showToast(mRootView, getString(R.string.goods_drawer));
            }
        };

        mRootView.post(callback);

        // Activity (task) info is requested only for a remembered session; logged-out users never
        // get the activity module.
        if (SessionUtils.isRemembered()) {
            presenter.requestActivityInfo();
        }

        // The pager is rebuilt on every full success, for example after a refresh to another goods
        // id, so its child list fragments get the current goods id.
        initViewPager();
        presenter.requestCommentInfo();

        scheduleRecommendBubble();

        // The gift-price check reports back through updateGiftPriceStatus. It runs after the
        // recommendation bubble is scheduled, so the suppression logic already knows whether that
        // bubble will show.
        presenter.requestCheckGiftPriceStatus(this);
        GoodsDetailInfoEvent goodsDetailInfoEvent = new GoodsDetailInfoEvent();
        goodsDetailInfoEvent.setGoodsDetail(presenter.getGoodsDetail());
        goodsDetailInfoEvent.setJumpEntity(presenter.getJumpEntity());
        if(presenter.getJumpEntity()!=null){
            goodsDetailInfoEvent.setAdCode(presenter.getJumpEntity().adCode);
        }
        EventBusUtils.post(goodsDetailInfoEvent);
    }
    /**
     * Builds one product-list page per title from the adapter's companion, keyed by the current
     * goods id, or by an empty id when no model is loaded. Each tab gets a custom
     * GoodDetailTabView carrying its title.
     */
    private void initViewPager() {
        if (presenter == null) {
            return;
        }
        List<?> tabTitles = GoodDetailProductListPageAdapter.Companion.getTitleList();
        GoodsDetailModel goodsDetailModel = presenter.getGoodsDetail();
        String goodsId = goodsDetailModel != null ? goodsDetailModel.goodsId : "";
        GoodDetailProductListPageAdapter adapter = new GoodDetailProductListPageAdapter(getChildFragmentManager(), goodsId);
        mConsecutiveViewPager.setAdapter(adapter);
        // The offscreen limit equals the tab count, so every page stays alive and switching tabs
        // does not recreate the list fragments.
        mConsecutiveViewPager.setOffscreenPageLimit(tabTitles.size());
        mTabLayout.setupWithViewPager(mConsecutiveViewPager);
        for (int i = 0; i < tabTitles.size(); i++) {
            TextView tabView = new GoodDetailTabView(requireContext());
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(tabView);
            }
            tabView.setText((CharSequence) tabTitles.get(i));
        }
        // The pager is rebuilt on each full success. Removing the old listener first stops
        // selection callbacks from piling up and sending one expose per stacked listener.
        if (mProductPageChangeListener != null) {
            mConsecutiveViewPager.removeOnPageChangeListener(mProductPageChangeListener);
        }
        mProductPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Fragment currentFragment = currentFrag();
                if (currentFragment instanceof GoodDetailProductListFragment) {
                    ((GoodDetailProductListFragment) currentFragment).sendProductListExposeCp();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        mConsecutiveViewPager.addOnPageChangeListener(mProductPageChangeListener);
    }
    /**
     * The delayed task posted by scheduleRecommendBubble. It re-checks every condition, because
     * state may change during the one-second delay. It shows the bubble only when the formatted
     * text is non-empty and both child views exist. Showing it hides the other bottom bubbles,
     * records a show for frequency capping, and logs an expose.
     */
    private void tryShowRecommendBubble() {
        boolean recommendBubbleCanShow = !mRecommendBubbleClosedThisSession && !mIsRecommendBubbleShowing;
        recommendBubbleCanShow = recommendBubbleCanShow && FragmentUtils.isActive(this, fragmentActivity) && mRecommendBubbleView != null && !mRecommendBubbleClosedThisSession && !mIsRecommendBubbleShowing;
        if (recommendBubbleCanShow) {
            GoodsDetailModel goodsDetailModel = presenter != null ? presenter.getGoodsDetail() : null;
            recommendBubbleCanShow = goodsDetailModel != null && hasValidRecommendInfo(goodsDetailModel.recommendInfo) && GoodsRecommendBubbleFreqHelper.INSTANCE.canShow(goodsDetailModel.goodsId);
            if (recommendBubbleCanShow) {
                RecommendInfo recommendInfo = goodsDetailModel.recommendInfo;
                Spannable text = ViewUtils.getFormatColorText(recommendInfo.recommendText, recommendInfo.recommendVariables, ContextCompat.getColor(BaseApplication.getAppContext(), R.color.security_color));
                if (!TextUtils.isEmpty(text)) {
                    TextView recommendBubbleContentTv = mRecommendBubbleView.findViewById(R.id.bubbleRecommendTv);
                    ImageView previewTipsCloseIv = mRecommendBubbleView.findViewById(R.id.recommendIv);
                    if (recommendBubbleContentTv != null && previewTipsCloseIv != null) {
                        recommendBubbleContentTv.setTypeface(FontManager.getInstance().getTypeface());
                        recommendBubbleContentTv.setText(text);

                        // Other bubbles are hidden first. That way, if the recommendation bubble
                        // becomes visible, nothing else overlaps it.
                        hideOtherBottomBubblesForRecommend();
                        mRecommendBubbleView.setVisibility(View.VISIBLE);
                        mIsRecommendBubbleShowing = true;
                        mRecommendBubbleView.setClickable(true);
                        // Empty click listeners make the bubble and its text clickable. Taps are
                        // consumed there instead of reaching the views beneath the bubble.
                        mRecommendBubbleView.setOnClickListener((v) -> {});

                        recommendBubbleContentTv.setClickable(true);
                        recommendBubbleContentTv.setOnClickListener((v) -> {});
                        // Recorded only after the bubble is actually visible. A show that fails
                        // for lack of views does not count against the goods' frequency limit.
                        GoodsRecommendBubbleFreqHelper.INSTANCE.recordShow(goodsDetailModel.goodsId);

                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("goods_id", goodsDetailModel.goodsId);
                        jsonObject.addProperty("tpl_id", TextUtils.isEmpty(recommendInfo.tplId) ? "" : recommendInfo.tplId);

                        EventTracker.logActivityWithParam("active_weixiangke_goods_recommend_text_expose", jsonObject.toString());

                        previewTipsCloseIv.setOnClickListener(v -> {
                            hideRecommendBubble(true);
                        });
                    }
                }
            }
        }
    }
    /**
     * Hides subsidy, countdown, gift-price and official gift bubbles, and clears their two flags.
     * This does not touch the gift-price entry view itself, which bindGiftPriceEntry controls
     * separately.
     */
    private void hideOtherBottomBubblesForRecommend() {
        if (subsidyPriceBubbleLayout != null) {
            subsidyPriceBubbleLayout.setVisibility(View.GONE);
        }

        if (mLyGoodDetailLastTime != null) {
            mLyGoodDetailLastTime.setVisibility(View.GONE);
        }

        if (mGiftPriceBubbleView != null) {
            mGiftPriceBubbleView.setVisibility(View.GONE);
        }
        mIsGiftPriceBubbleShowing = false;

        if (mOfficialGiftBubbleView != null) {
            mOfficialGiftBubbleView.setVisibility(View.GONE);
        }
        mIsOfficialGiftBubbleShowing = false;
    }
    /**
     * Recommendation info counts only when it is present and its text is non-empty. Variables may
     * still be null.
     */
    private boolean hasValidRecommendInfo(RecommendInfo recommendInfo) {
        return recommendInfo != null && !TextUtils.isEmpty(recommendInfo.recommendText);
    }
    /**
     * Posts tryShowRecommendBubble after 1000 only when a bubble could still appear: a root view
     * exists, the user has not closed it, it is not already up, the model has valid text, and the
     * frequency helper allows this goods id. Other bubbles are hidden at once so they do not flash
     * before it. Any earlier pending post is removed, so repeated calls keep just one pending
     * show.
     */
    private void scheduleRecommendBubble() {
        if (mRootView == null) {
            return;
        }
        if (mRecommendBubbleClosedThisSession) {
            return;
        }
        if (mIsRecommendBubbleShowing) {
            return;
        }
        GoodsDetailModel goodsDetailModel = presenter != null ? presenter.getGoodsDetail() : null;
        if (goodsDetailModel == null || !hasValidRecommendInfo(goodsDetailModel.recommendInfo)) {
            return;
        }
        if (!GoodsRecommendBubbleFreqHelper.INSTANCE.canShow(goodsDetailModel.goodsId)) {
            return;
        }
        hideOtherBottomBubblesForRecommend();
        // Removing before posting resets the delay. Two quick detail successes give one show, one
        // second after the later call.
        mRootView.removeCallbacks(mRecommendBubbleShowRunnable);
        mRootView.postDelayed(mRecommendBubbleShowRunnable, 1000L);
    }
    /**
     * Cancels any pending show and hides the bubble. Only a close by the user marks it closed for
     * this fragment and rebinds the gift entry from the last check. The entry is bound with an
     * empty description, and the gift-price bubble itself stays suppressed.
     */
    private void hideRecommendBubble(boolean closedBySelf) {
        if (mRootView != null) {
            mRootView.removeCallbacks(mRecommendBubbleShowRunnable);
        }
        if (mRecommendBubbleView != null) {
            mRecommendBubbleView.setVisibility(View.GONE);
            mRecommendBubbleView.setClickable(false);
            mRecommendBubbleView.setOnClickListener(null);
        }
        mIsRecommendBubbleShowing = false;
        if (closedBySelf) {
            mRecommendBubbleClosedThisSession = true;
            if (mLastGiftPriceCheckResult != null) {
                bindGiftPriceEntry(mLastGiftPriceCheckResult, "");
            }
        }
    }
    /**
     * A failed load hides the skeleton and shows the error view. A null code is passed on as 0,
     * and retry goes back through the presenter.
     */
    @Override
    public void requestGoodsDetailFailure(Integer code) {
        ProgressDialogHelper.dismissDialog();
        hideSkeleton();
        mLoadingView.showError(code != null ? code : 0);
    }

    public void requestRecommendSuccess(@Nullable GoodsListQueryEntity result1) {
    }

    public void requestRecommendFailure() {
    }

    @Override
    public void requestCommentSuccess(@Nullable GoodsDetailComment.Entity entity) {
        // The holder is built on the first success only. Every success with an entity rebinds it,
        // and an empty entity leaves the module as it was.
        View view = mRootView.findViewById(R.id.comment_module);
        if (commentHolder == null) {
            commentHolder = new GoodsDetailCommentHolderV2(fragmentActivity, view, this);
        }
        if (entity != null) {
            commentHolder.onBindViewHolder(entity);
            view.setVisibility(View.VISIBLE);
        }
        // The height is read after layout because getMeasuredHeight is 0 before the view has been
        // measured. The tab and scroll logic use this value.
        view.post(() -> mCommentHeight = view.getMeasuredHeight());
    }
    /**
     * With a holder already built, it is rebound with null. Before the first comment success, a
     * failure changes nothing.
     */
    @Override
    public void requestCommentFailed() {
        if (commentHolder != null) {
            commentHolder.onBindViewHolder(null);
        }
    }
    @Override
    public void requestTaskInfo() {
        presenter.requestActivityInfo();
    }
    /**
     * An empty list or a missing model leaves the page unchanged. Otherwise the tasks are stored
     * on the model. In optimize mode the entry is rendered inside the goods info card, the
     * separate activity module is hidden, and its height is set to 0. In the other mode, a fresh
     * activity holder is bound into the activity module and its height is measured after layout.
     */
    @Override
    public void requestActivityInfoSuccess(@Nullable List<GoodsDetailActivityInfo.TaskInfo> taskInfoList) {
        if (!CollectionUtils.isEmpty(taskInfoList) && presenter.getGoodsDetail() != null) {
            presenter.getGoodsDetail().taskInfoList = taskInfoList;
            String adCode = presenter.getJumpEntity() != null ? presenter.getJumpEntity().adCode : null;
            View view = mRootView.findViewById(R.id.activity_module);
            // The good-info holder may not exist yet if activity info arrives first.
            // refreshGoodInfo builds it so the activity entry has a card to bind into.
            if (AppStartupManager.getInstance().isGoodDetailOptimize()) {
                if (goodInfoHolder == null) {
                    refreshGoodInfo();
                }
                if (goodInfoHolder != null) {
                    // 优化样式下活动入口由商品信息卡展示，隐藏旧活动卡。
                    goodInfoHolder.bindActivityEntry(presenter.getGoodsDetail(), adCode);
                    goodInfoHolder.getItemView().post(() -> mGoodsInfoHeight = goodInfoHolder.getItemView().getMeasuredHeight());
                }
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
                // The activity height is set to 0 so scroll targets and tab selection do not count
                // the hidden module.
                mActivityHeight = 0;
                return;
            }
            GoodsDetailActivityHolderV2 holder = new GoodsDetailActivityHolderV2(fragmentActivity, view, presenter.getGoodsDetail());
            holder.setAdCode(adCode);
            holder.bind();
            view.setVisibility(View.VISIBLE);
            view.post(() -> mActivityHeight = view.getMeasuredHeight());
        }
    }
    @Override
    public void requestActivityInfoFailed() {

    }
    @Override
    public void onResume() {
        super.onResume();

        trySendPageCP();
    }
    /**
     * The delayed recommendation show is removed before teardown, so it cannot run against a
     * destroyed fragment. After super.onDestroy, dialogs are dismissed, the receiver and EventBus
     * are unregistered, and the banner, countdowns and video are stopped or released.
     */
    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.cancelGoodsAttributeRequest();
        }
        if (mRootView != null) {
            mRootView.removeCallbacks(mRecommendBubbleShowRunnable);
        }
        super.onDestroy();
        if (mGiftCouponDistributeHelper != null) {
            mGiftCouponDistributeHelper.dismissDialogs();
        }
        unregisterGiftCouponReturnReceiver();
        EventBusUtils.unregister(this);
        if (bannerHolder != null) {
            bannerHolder.release();
        }
        if (goodInfoHolder != null) {
            goodInfoHolder.stopCount();
        }
        if (mRemainingTimeView != null) {
            mRemainingTimeView.stop();
        }
        if (mVideoView != null) {
            mVideoView.stopPlay();
        }
    }
    /**
     * Pausing stops banner playback, moves any floating video back into the banner, and drops the
     * SmartMate registration. onResume registers it again through trySendPageCP.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (bannerHolder != null) {
            bannerHolder.pauseIfPlaying();
        }
        hideFloatVideo();

        unregisterSmartMateEvent();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshGoodsDetailActivityEvent(RefreshGoodsDetailActivityEvent event) {
        if (SessionUtils.isRemembered()) {
            presenter.requestActivityInfo();
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshGiftCouponPageEvent(RefreshGiftCouponPageEvent event) {
        presenter.requestCheckGiftPriceStatus(this);
    }

    /**
     * With a non-empty goods id, the current video and banner are stopped and the page reloads
     * that goods. A transparent progress dialog is shown, the video-first banner flag is set, and
     * a new hot word is requested. Without an id, the current goods is reloaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshGoodDetailEvent(RefreshGoodDetailEvent event) {
        if (mVideoView != null) {
            mVideoView.stopPlay();
        }
        if (bannerHolder != null) {
            bannerHolder.release();
        }
        if (!TextUtils.isEmpty(event.getGoodsId())) {
            ProgressDialogHelper.showDialogTransparent(fragmentActivity);
            isChangeColor = true;
            presenter.refreshGoodsDetail(this, event.getGoodsId());
            requestDetailSearchHotWord(event.getGoodsId());
        } else {
            presenter.requestGoodsDetail(this);
        }
    }

    /**
     * Runs on every vertical scroll. When scrolling has stopped (status 0), it logs a scroll event
     * with product and session ids, forwards the stop to the visible product list, and toggles the
     * go-top button. On every call it updates the header fade, tab selection and floating video.
     */
    private void initScrollLayout() {
        mScrollerLayout.setOnVerticalScrollChangeListener((v, scrollY, oldScrollY, status) -> {
            // 滚动停止
            if (status == 0) {
                GoodsDetailModel goodsDetailModel = presenter != null ? presenter.getGoodsDetail() : null;
                String productId = "";
                String searchSrTid = "";
                if (goodsDetailModel != null) {
                    productId = goodsDetailModel.goodsId;
                    searchSrTid = goodsDetailModel.tid;
                }
                JsonObject params = new JsonObject();
                params.addProperty("productid", productId);
                params.addProperty("mr", searchSrTid);
                MainJumpEntity jumpEntity = presenter != null ? presenter.getJumpEntity() : null;
                if (jumpEntity != null && !TextUtils.isEmpty(jumpEntity.searchSessionId)) {
                    params.addProperty("sessionId", jumpEntity.searchSessionId);
                }
                EventTracker.logActivityWithParam("active_weixiangke_detail_scroll", params);
                SmartLogger.logD("wxk_search_intention detail scroll CP sessionId=" + (params.has("sessionId") ? params.get("sessionId").getAsString() : "MISSING") + " productid=" + productId);

                // Only when the last visible child is the product pager does the current list
                // fragment get the scroll-state change, so its item exposes fire only while it is
                // on screen.
                View curView = mScrollerLayout.findLastVisibleView();
                if (curView != null && curView.getId() == R.id.goods_detail_product_recommend_viewpager) {
                    doViewPagerFragmentExpose(status);
                }
                // Shown past one screen height. For example, on a 2400px screen, stopping at
                // scrollY 2500 shows the button and stopping at 2000 hides it.
                if (scrollY > mScreenHeight) {
                    showGoTopView(true);
                } else {
                    showGoTopView(false);
                }
            }
            doChangeScrollStatus(scrollY);
        });
    }
    //滚动时改变滚动效果
    private void doChangeScrollStatus(int scrollY) {
        // Work is posted to the title content view so that it reads the bar height after layout.
        // The alpha grows linearly from 0 at the top to 1 once the banner is scrolled under the
        // bar.
        Runnable callBack = () -> {
            //根据滚动距离修改标题栏透明度
            float distance = mBannerHeight - mTitleLayout.getHeight();
            // The alpha is scrollY divided by (banner height minus bar height), capped at 1. For
            // example, a 1080 banner with a 200 bar gives 880: scrollY 440 gives 0.5, and scrollY
            // 1000 gives 1.
            float localFloat = Math.min(1f, scrollY / (distance * 1.0f));
            if (mFadeHeader != null) {
                mFadeHeader.setAlpha(localFloat);
            } else {
                mTitleContent.setAlpha(localFloat);
            }
            mTitleTop.setAlpha(localFloat);
            // dest1 marks the end of the goods info area. dest2 adds every module before the
            // detail images, matching the scroll targets used by the title tabs minus their 8dp
            // adjustment.
            int dest1 = mBannerHeight + mGoodsInfoHeight - mTitleLayout.getHeight();
            int dest2 = dest1 + mCommentHeight + mPromotionHeight + mHistoryHeight + mActivityHeight + mMaterialHeight + mBrandInfoHeight;
            // A stuck product tab layout means the recommend area is reached, so that tab wins
            // regardless of scrollY. The tab background color switches to its stuck color.
            if (mScrollerLayout.theChildIsStick(mTabLayout)) {
                mTitleRecList.setSelected(true);
                mTitleGoods.setSelected(false);
                mTitleDetail.setSelected(false);
                mTitleData.setSelected(false);
                mTabLayout.setBackgroundColor(ContextCompat.getColor(fragmentActivity, R.color.goods_detail_tab_stick_bg));
            } else {
                mTabLayout.setBackgroundColor(ContextCompat.getColor(fragmentActivity, R.color.goods_detail_tab_bg));
                // Each branch applies only to a visible tab that is not already selected, so
                // setSelected is not repeated on every scroll frame. A hidden data tab lets the
                // range between dest1 and dest2 keep the previous selection.
                if (scrollY <= dest1 && mTitleGoods.getVisibility() == View.VISIBLE &&(!mTitleGoods.isSelected())){
                    mTitleGoods.setSelected(true);
                    mTitleDetail.setSelected(false);
                    mTitleRecList.setSelected(false);
                    mTitleData.setSelected(false);
                } else if (scrollY >= dest1 && scrollY < dest2 && mTitleData.getVisibility() == View.VISIBLE && !mTitleData.isSelected()) {
                    mTitleData.setSelected(true);
                    mTitleDetail.setSelected(false);
                    mTitleGoods.setSelected(false);
                    mTitleRecList.setSelected(false);
                } else if (scrollY >= dest2 && mTitleDetail.getVisibility() == View.VISIBLE && !mTitleDetail.isSelected()) {
                    mTitleDetail.setSelected(true);
                    mTitleGoods.setSelected(false);
                    mTitleRecList.setSelected(false);
                    mTitleData.setSelected(false);
                }
            }
        };
        // The floating video check runs directly with the raw scrollY and does not wait for the
        // posted header update.
        mTitleContent.post(callBack);
        videoScroll(scrollY);
    }
    /**
     * Posted so visibility changes run after the current frame. An animation starts only when
     * visibility actually changes, so repeated calls with the same value do nothing.
     */
    private void showGoTopView(boolean show) {
        goTopView.post(() -> {
            Animation showAnimation = AnimationUtils.loadAnimation(BaseApplication.getAppContext(), R.anim.go_top_in);
            Animation hideAnimation = AnimationUtils.loadAnimation(BaseApplication.getAppContext(), R.anim.go_top_out);
            if (show) {
                if (goTopView.getVisibility() != View.VISIBLE) {
                    goTopView.setVisibility(View.VISIBLE);
                    goTopView.clearAnimation();
                    goTopView.startAnimation(showAnimation);
                }
            } else if (goTopView.getVisibility() != View.GONE) {
                goTopView.setVisibility(View.GONE);
                goTopView.clearAnimation();
                goTopView.startAnimation(hideAnimation);
            }
        });
    }
    /**
     * Only a playing banner video from the Tencent player moves to the floating window once the
     * banner is scrolled under the bar. Scrolling back hands it to the banner. bannerHolder is
     * null until refreshBanner runs, and any exception, including that case, is logged and
     * ignored.
     */
    private void videoScroll(int scrollY) {
        try {
            if (!bannerHolder.isVideoPlaying()) {
                return;
            }
            if (!bannerHolder.usesTencentPlayer()) {
                return;
            }
            // The switch point is the same banner-minus-bar distance that makes the header fully
            // opaque. For example, 1080 - 200 means the video floats from scrollY 880.
            int bannerContentHeight = mBannerHeight - mTitleLayout.getHeight();
            if (scrollY >= bannerContentHeight) {
                mVideoView = bannerHolder.detachVideoView();
                if (mVideoView != null && mVideoView.isPlaying()) {
                    if (mFloatView == null) {
                        initFloatView();
                    }
                    showFloatVideo();
                }
            } else {
                hideFloatVideo();
            }
        } catch (Exception e) {
            AppLog.errorWithThrowable(GoodsDetailFragmentV2.class, e);
        }
    }
    /**
     * Does nothing unless both views exist. A video that still has a parent is left where it is,
     * because a View cannot be added to a second parent.
     */
    private void showFloatVideo() {
        if (mVideoView == null || mFloatView == null) {
            return;
        }
        if (mVideoView.getParent() != null) {
            return;
        }
        FrameLayout floatViewLayout = mFloatView.findViewById(R.id.fl_item_view_img);
        floatViewLayout.addView(mVideoView);
        mFloatView.setVisibility(View.VISIBLE);
    }
    /**
     * Takes the video out of the float container if it is there, reattaches it to the banner,
     * hides the float window, and forgets mVideoView. The next float starts with a fresh detach.
     */
    private void hideFloatVideo() {
        if (mFloatView == null || mVideoView == null) {
            return;
        }
        if (mVideoView.getParent() != null) {
            FrameLayout floatViewLayout = mFloatView.findViewById(R.id.fl_item_view_img);
            floatViewLayout.removeView(mVideoView);
        }
        // Runs whether or not the video was in the float container, so the banner gets its video
        // back in both cases.
        bannerHolder.attachVideoView(mVideoView);
        mFloatView.setVisibility(View.GONE);
        mVideoView = null;
    }
    /**
     * The float view is created once and reused. Closing it pauses and docks the video, and
     * tapping it forwards to the banner's video click.
     */
    private void initFloatView() {
        mFloatView = FloatVideoHelper.add(fragmentActivity);
        if (mFloatView == null) {
            return;
        }
        mFloatView.setCloseListener(() -> {
            if (mVideoView != null) {
                mVideoView.pausePlay();
            }
            hideFloatVideo();
        });
        mFloatView.setOnClickListener(v -> bannerHolder.onVideoClick());
    }
    /**
     * Aligns the official gift bubble's arrow under the gift-price label. Before layout, either
     * width is 0, so the method reposts itself until both views have been measured. The
     * fragment-active check ends the retries once the page is gone.
     */
    private void alignOfficialGiftBottomArrow(View officialGiftBottomArrowIv) {
        if (mOfficialGiftBubbleView == null || mGiftPriceView == null) {
            return;
        }
        mOfficialGiftBubbleView.post(() -> {
            if (!FragmentUtils.isActive(this, getActivity())) {
                return;
            }
            if (mOfficialGiftBubbleView.getWidth() == 0 || mGiftPriceView.getWidth() == 0) {
                mOfficialGiftBubbleView.post(() -> alignOfficialGiftBottomArrow(officialGiftBottomArrowIv));
                return;
            }
            int[] bulletLocation = new int[2];
            int[] likeIconLocation = new int[2];
            mOfficialGiftBubbleView.getLocationOnScreen(bulletLocation);
            mGiftPriceView.getLocationOnScreen(likeIconLocation);

            // The arrow's left padding is the gift label's screen x plus 5dp. For example, a label
            // at x=600 at 3x density gives 615.
            float iconCenterPos = likeIconLocation[0] + ScreenUtils.dpToPx(5);

            officialGiftBottomArrowIv.setPadding((int) iconCenterPos, 0, 0, 0);
        });
    }
    private void requestDetailSearchHotWord() {
        requestDetailSearchHotWord(getProductId());
    }
    /**
     * Fetches the hot word only when search is enabled, a presenter exists and the product id is
     * non-empty. A repeat request for the same product only retries the page expose. A new product
     * id is stored before the request so concurrent calls for it are not sent twice.
     */
    private void requestDetailSearchHotWord(String productId) {
        if (!mDetailSearchEnabled || presenter == null) {
            return;
        }
        if (TextUtils.isEmpty(productId)) {
            return;
        }
        if (TextUtils.equals(productId, mRequestedHotWordProductId)) {
            sendDetailSearchExpose();
            return;
        }
        mRequestedHotWordProductId = productId;
        sendDetailSearchExpose();
        SearchManager.requestDetailHotWord(productId, (result, status) -> {
            if (!FragmentUtils.isActive(this, fragmentActivity)) {
                return null;
            }
            // Only the first hot word in the list is used. A null result, an empty list or a blank
            // showWord clears the stored entry word and the hint text.
            HotWordAndSearchDiscoverResult.HotWordVO hotWord = result != null && !CollectionUtils.isEmpty(result.hotWordList)
                    ? result.hotWordList.get(0) : null;
            // The tracking id comes from the response status. It is kept even without a usable
            // word, so a later click can still report it.
            mHotWordTid = status != null ? status.getTid() : null;
            if (hotWord != null && !TextUtils.isEmpty(hotWord.showWord)) {
                if (mSearchHint != null) {
                    mSearchHint.setText(hotWord.showWord);
                }
                EntryWordEntity entryWordEntity = new EntryWordEntity();
                entryWordEntity.showWord = hotWord.showWord;
                entryWordEntity.typeValue = hotWord.typeValue;
                // 热词类型 1、2 与搜索入口类型互换
                if ("1".equals(hotWord.type)) {
                    entryWordEntity.type = "2";
                } else if ("2".equals(hotWord.type)) {
                    entryWordEntity.type = "1";
                } else {
                    entryWordEntity.type = hotWord.type;
                }
                entryWordEntity.tid = mHotWordTid;
                entryWordEntity.adcode = getDetailSearchAdCode();
                mDetailEntryWord = entryWordEntity;
                sendDetailSearchWordExpose();
            } else {
                mDetailEntryWord = null;
                if (mSearchHint != null) {
                    mSearchHint.setText("");
                }
            }
            // Returns null to satisfy the callback's return type. The result is carried only
            // through the fields set above.
            return null;
        });
    }
    /**
     * Forwards a scroll-state change to the selected product list fragment. Nothing happens if no
     * pager or matching fragment exists.
     */
    private void doViewPagerFragmentExpose(int status) {
        Fragment currentFragment = currentFrag();
        if (currentFragment instanceof GoodDetailProductListFragment) {
            ((GoodDetailProductListFragment) currentFragment).onScrollStateChanged(status);
        }
    }
    /**
     * Resolves the page at the current pager index through the adapter's own fragment lookup. It
     * returns null when there is no pager or a different adapter type is set.
     */
    private Fragment currentFrag() {
        if (mConsecutiveViewPager != null) {
            int currentItem = mConsecutiveViewPager.getCurrentItem();
            if (mConsecutiveViewPager.getAdapter() instanceof GoodDetailProductListPageAdapter) {
                return ((GoodDetailProductListPageAdapter) mConsecutiveViewPager.getAdapter()).getFragment(currentItem);
            }
        }
        return null;
    }
    /**
     * A non-empty real-card config id resets its enter counter and clears the id on the host
     * activity before sharing, so the counter restarts after a share.
     */
    private void doDetailShare(String position) {
        String realCardConfigId = getRealCardConfigId();
        if (!TextUtils.isEmpty(realCardConfigId)) {
            RealTimeCardManager.INSTANCE.resetEnterGoodDetailPageTotal(realCardConfigId);
            if (fragmentActivity instanceof GoodsDetailActivity) {
                ((GoodsDetailActivity) fragmentActivity).updateRealCardConfigId("");
            }
        }
        GoodsHelper.INSTANCE.doShare(fragmentActivity, getJumpEntity(), presenter.getGoodsDetail(), null, position);
    }
    /**
     * 绑定顶部分享图标。
     */
    private void bindTopShareIcon() {
        if (mTopShare == null) {
            return;
        }
        // The share icon shows only with search enabled and a loaded model. It uses the model's
        // shareIconImage URL, or the bundled drawable when that is empty.
        if (!mDetailSearchEnabled || presenter == null || presenter.getGoodsDetail() == null) {
            mTopShare.setVisibility(View.GONE);
            return;
        }
        String shareIconImage = presenter.getGoodsDetail().shareIconImage;
        if (!TextUtils.isEmpty(shareIconImage)) {
            ImageLoader.urlRequest(shareIconImage).into(mTopShare);
        } else {
            ImageLoader.resourceRequest(fragmentActivity, R.drawable.b025739).into(mTopShare);
        }
        mTopShare.setVisibility(View.VISIBLE);
    }
    /**
     * Sends the page-enter CP event on each resume. Search-session fields are added only when a
     * search session id exists, each defaulting to an empty string. The loaded model then
     * overrides productid and adds mr, and category_2st is filled from the model when it is still
     * empty. Afterwards, the SmartMate event is re-registered under the page id.
     */
    private void trySendPageCP() {
        if (presenter != null) {
            SmartLogger.logD("try Send Page CP");
            MainJumpEntity jumpEntity = presenter.getJumpEntity();
            JsonObject param = new JsonObject();
            if (jumpEntity != null) {
                param.addProperty("origin", jumpEntity.pageOrigin);
                param.addProperty("ad_code", jumpEntity.adCode);
                param.addProperty("sr", jumpEntity._tid);
                param.addProperty("productid", jumpEntity.productId);
                if (!TextUtils.isEmpty(jumpEntity.searchSessionId)) {
                    param.addProperty("sessionId", jumpEntity.searchSessionId);
                    String queryType = jumpEntity.searchQueryType;
                    param.addProperty("queryType", queryType != null ? queryType : "");
                    String category3rd = jumpEntity.searchCat3rdId;
                    param.addProperty("category_3st", category3rd != null ? category3rd : "");
                    String category3rdName = jumpEntity.searchCat3rdName;
                    param.addProperty("category_3st_name", category3rdName != null ? category3rdName : "");
                    String category2nd = jumpEntity.searchCat2ndId;
                    param.addProperty("category_2st", category2nd != null ? category2nd : "");
                    String category2ndName = jumpEntity.searchCat2ndName;
                    param.addProperty("category_2st_name", category2ndName != null ? category2ndName : "");
                    String brandSn = jumpEntity.searchBrandStoreSn;
                    param.addProperty("brand_sn", brandSn != null ? brandSn : "");
                    String brandName = jumpEntity.searchBrandStoreName;
                    param.addProperty("brand_name", brandName != null ? brandName : "");
                    String keywordParam = jumpEntity.keyword;
                    param.addProperty("keyword", keywordParam != null ? keywordParam : "");
                    SmartLogger.logD("wxk_search_intention detail page CP searchSessionId=" + jumpEntity.searchSessionId + " queryType=" + (queryType != null ? queryType : "") + " productId=" + jumpEntity.productId + " keyword=" + (keywordParam != null ? keywordParam : ""));
                } else {
                    SmartLogger.logD("wxk_search_intention detail page CP searchSessionId=EMPTY productId=" + jumpEntity.productId + " pageOrigin=" + (jumpEntity.pageOrigin != null ? jumpEntity.pageOrigin : ""));
                }
            }

            GoodsDetailModel goodsDetailModel = getGoodsDetailModel();
            if (goodsDetailModel != null) {
                param.addProperty("mr", goodsDetailModel.tid);
                param.addProperty("productid", goodsDetailModel.goodsId);
                // A missing or empty category_2st, from a non-search entry or a search without
                // one, falls back to the model's cat2ndId, or to an empty string if that is null.
                String category2nd = param.get("category_2st") != null ? param.get("category_2st").getAsString() : "";
                if (TextUtils.isEmpty(category2nd)) {
                    param.addProperty("category_2st", goodsDetailModel.cat2ndId != null ? goodsDetailModel.cat2ndId : "");
                }
            }

            String pageData = String.valueOf(param);
            AppLog.debug(GoodsDetailFragmentV2.class, "GoodsDetailFragmentV2： " + pageData);
            // Properties are attached before enter, so the entered page carries them.
            CpPage.property(cpPage, param);
            CpPage.enter(cpPage);

            // 页面进入后重新注册端智能事件。
            unregisterSmartMateEvent();
            registerSmartMateEvent();
        }
    }
    /**
     * Decides the bottom gift UI from a gift-price check. When the recommendation bubble is
     * pending or closed, only the entry label is bound and all bubbles stay hidden. A null result
     * hides both the label and the bubble, then lets the countdown and subsidy bubbles decide. A
     * usable result shows the gift bubble only if no countdown, official gift bubble or merchant
     * coupon label is present and the description is non-empty. If the gift bubble ends up hidden,
     * the subsidy bubble may take its place.
     */
    @Override
    public void updateGiftPriceStatus(CheckPriceResult result) {
        // The result is saved before any early return, so reloads and a closed recommendation
        // bubble can replay it.
        mLastGiftPriceCheckResult = result;
        boolean removeExtraBottomView = shouldSuppressGiftAndSubsidyTips();
        if (removeExtraBottomView) {
            hideOtherBottomBubblesForRecommend();
            bindGiftPriceEntry(result, "");
            return;
        }
        if (result == null) {
            refreshLastTimeTipsView();
            checkShowSubsidyPriceBubble();
            if (mGiftPriceView != null) {
                mGiftPriceView.setVisibility(View.GONE);
                mGiftPriceView.setOnClickListener(null);
            }
            if (mGiftPriceBubbleView != null) {
                mGiftPriceBubbleView.setVisibility(View.GONE);
            }
            mIsGiftPriceBubbleShowing = false;
            return;
        } else if (isOfficialGiftBubbleShowing()) {
            hideOtherBottomBubblesForOfficialGift();
        }

        // The countdown is refreshed before its visibility is read. A visible countdown then
        // blocks the gift-price bubble.
        refreshLastTimeTipsView();
        boolean isVisibleTimeView = mLyGoodDetailLastTime != null && mLyGoodDetailLastTime.getVisibility() == View.VISIBLE;
        GoodsDetailModel goodsDetailModel = presenter.getGoodsDetail();
        boolean hasMerchantCouponLabel = goodsDetailModel != null && !TextUtils.isEmpty(goodsDetailModel.merchantGiftCouponLabel);
        String contentText = "";
        if (result.getCanUse()) {
            if (!isVisibleTimeView && !isOfficialGiftBubbleShowing() && !hasMerchantCouponLabel
                    && !TextUtils.isEmpty(result.getDesc())) {
                mIsGiftPriceBubbleShowing = true;
                mGiftPriceBubbleView.setVisibility(View.VISIBLE);
                // The bubble is laid out invisibly at alpha 0 until the location helper returns
                // margins. This avoids a flash at the wrong position. If no margins come back, the
                // bubble is hidden again.
                mGiftPriceBubbleView.setAlpha(0);
                Spannable descText = ViewUtils.getFormatColorText(result.getDesc(), result.getPlaceholders(), ContextCompat.getColor(BaseApplication.getAppContext(), CommonColors.priceHighlight));
                TextView giftPriceBubbleContentTv = mGiftPriceBubbleView.findViewById(R.id.bubblePriceContentTv);
                ImageView giftPriceBubbleBottomArrowIv = mGiftPriceBubbleView.findViewById(R.id.bubblePriceBottomArrowIv);
                giftPriceBubbleContentTv.setText(descText);
                contentText = giftPriceBubbleContentTv.getText().toString();
                View giftPriceBubbleCloseIv = mGiftPriceBubbleView.findViewById(R.id.bubblePriceCloseIv);
                giftPriceBubbleCloseIv.setOnClickListener(v -> {
                    mGiftPriceBubbleView.setVisibility(View.GONE);
                    mIsGiftPriceBubbleShowing = false;
                });
                // The helper receives the lifecycle and reports two offsets: the bubble's left
                // margin and the arrow's left padding. The fragment-active check drops late
                // results after the page closes.
                GoodDetailBubbleLocationUtil.INSTANCE.getMarginOffset(mGiftPriceView, mGiftPriceBubbleView, getLifecycle(), ScreenUtils.dpToPx(11), false, (value, value2) -> {
                    if (FragmentUtils.isActive(this, getActivity())) {
                        mGiftPriceBubbleView.setAlpha(1);
                        if (value != null && value2 != null) {
                            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mGiftPriceBubbleView.getLayoutParams();
                            lp.leftMargin = value;
                            giftPriceBubbleBottomArrowIv.setPadding(value2, 0, 0, 0);
                        } else {
                            mGiftPriceBubbleView.setVisibility(View.GONE);
                            mIsGiftPriceBubbleShowing = false;
                        }
                    }
                    return null;
                });
            } else {
                mGiftPriceBubbleView.setVisibility(View.GONE);
                mIsGiftPriceBubbleShowing = false;
            }
            bindGiftPriceEntry(result, contentText);
        } else {
            bindGiftPriceEntry(result, "");
            if (mGiftPriceBubbleView != null) {
                mGiftPriceBubbleView.setVisibility(View.GONE);
            }
            mIsGiftPriceBubbleShowing = false;
        }
        // The subsidy bubble is considered only when the gift bubble did not end up visible, so
        // the two never show at once from this path.
        if (!mIsGiftPriceBubbleShowing) {
            checkShowSubsidyPriceBubble();
        }
    }
    /**
     * Shows a countdown when the allowance end time or the campaign commission end time is
     * positive, and hides it when both are 0 or less. It returns early, leaving the view
     * unchanged, when no model is loaded. A visible recommendation or official gift bubble always
     * hides it. When the countdown ends, the view is hidden and the detail reloaded.
     */
    private void refreshLastTimeTipsView() {
        if (isRecommendBubbleShowing() || isOfficialGiftBubbleShowing()) {
            mLyGoodDetailLastTime.setVisibility(View.GONE);
            return;
        }
        GoodsDetailModel goodsDetailModel = getGoodsDetailModel();
        if (goodsDetailModel == null) {
            return;
        }
        if (goodsDetailModel.allowanceEndTime <= 0L && NumberUtils.parseLong(goodsDetailModel.campaignCommissionEndTime) <= 0L) {
            mLyGoodDetailLastTime.setVisibility(View.GONE);
            return;
        }
        mLyGoodDetailLastTime.setVisibility(View.VISIBLE);
        long campaignEndTime = NumberUtils.parseLong(goodsDetailModel.campaignCommissionEndTime);
        String tips = "超级补贴";
        long endTime;
        // With both times set, equal times give the combined label. If the allowance time is
        // missing or not earlier than the campaign time, the campaign label and the campaign time
        // are used. If it is earlier and the extra allowance amount is positive, the doubled label
        // is used. For example, allowance 50 and campaign 100 with extra 2.0 count down to 50 with
        // the doubled label.
        if (campaignEndTime > 0L) {
            endTime = goodsDetailModel.allowanceEndTime;
            if (endTime == campaignEndTime) {
                tips = "商单&超级补贴";
            } else if (endTime <= 0L || endTime >= campaignEndTime) {
                tips = "商单补贴";
                endTime = campaignEndTime;
            } else if (NumberUtils.parseDouble(goodsDetailModel.extAllowanceAmount) > 0.0) {
                tips = "超级补贴翻倍";
            }
        } else {
            endTime = goodsDetailModel.allowanceEndTime;
            if (NumberUtils.parseDouble(goodsDetailModel.extAllowanceAmount) > 0.0) {
                tips = "超级补贴翻倍";
            }
        }
        // 倒计时阈值为15天
        mRemainingTimeView.startCountDownIfNeedV2(endTime, tips, 1296000000L, () -> {
            mLyGoodDetailLastTime.setVisibility(View.GONE);
            presenter.requestGoodsDetail(this);
            return null;
        });
    }
    /**
     * True once the recommendation bubble was closed by the user, or while it is showing or could
     * still be shown.
     */
    private boolean shouldSuppressGiftAndSubsidyTips() {
        return mRecommendBubbleClosedThisSession || willShowOrShowingRecommendBubble();
    }
    /**
     * A closed bubble is never predicted as showing. Otherwise it counts as pending when the model
     * has valid text and the frequency helper would allow it, the same checks that
     * scheduleRecommendBubble uses.
     */
    private boolean willShowOrShowingRecommendBubble() {
        if (mRecommendBubbleClosedThisSession) {
            return false;
        }
        if (isRecommendBubbleShowing()) {
            return true;
        }
        GoodsDetailModel goodsDetailModel = presenter != null ? presenter.getGoodsDetail() : null;
        return goodsDetailModel != null
                && hasValidRecommendInfo(goodsDetailModel.recommendInfo)
                && GoodsRecommendBubbleFreqHelper.INSTANCE.canShow(goodsDetailModel.goodsId);
    }
    /**
     * Both the flag and the view's real visibility must agree before the bubble counts as showing.
     */
    private boolean isRecommendBubbleShowing() {
        return mIsRecommendBubbleShowing && mRecommendBubbleView != null && mRecommendBubbleView.getVisibility() == View.VISIBLE;
    }
    private boolean isOfficialGiftBubbleShowing() {
        return mIsOfficialGiftBubbleShowing && mOfficialGiftBubbleView != null && mOfficialGiftBubbleView.getVisibility() == View.VISIBLE;
    }
    /**
     * Clears the competing bottom tips while the official gift bubble is up, but leaves them alone
     * when the recommendation bubble is visible, since that bubble already owns the area.
     */
    private void hideOtherBottomBubblesForOfficialGift() {
        if (isRecommendBubbleShowing()) {
            return;
        }
        if (subsidyPriceBubbleLayout != null) {
            subsidyPriceBubbleLayout.setVisibility(View.GONE);
        }
        if (mLyGoodDetailLastTime != null) {
            mLyGoodDetailLastTime.setVisibility(View.GONE);
        }
        if (mGiftPriceBubbleView != null) {
            mGiftPriceBubbleView.setVisibility(View.GONE);
        }
        mIsGiftPriceBubbleShowing = false;
    }
    private String mapOfficialGiftScene() {
        String scene = "13";
        if (TextUtils.equals("13", scene)) {
            return "goods_detail_noshare";
        }
        if (TextUtils.equals("14", scene)) {
            return "goods_detail_noshare_back_click";
        }
        if (TextUtils.equals("15", scene)) {
            return "goods_detail_lijin_noshare_back_click";
        }
        return TextUtils.isEmpty(scene) ? "" : scene;
    }
    /**
     * The payload carries the scene label from mapOfficialGiftScene and the whole gift object,
     * serialized by Gson under data.
     */
    private void trackOfficialGiftSceneEvent(String eventId, OfficialGiftProfitObj obj) {
        JsonObject param = new JsonObject();
        param.addProperty("scene", mapOfficialGiftScene());
        param.add("data", new Gson().toJsonTree(obj));
        EventTracker.logActivityWithParam(eventId, param);
    }
    /**
     * 展示官方礼金气泡。
     */
    private void showOfficialGiftBubble(OfficialGiftProfitObj result) {
        // The bubble is skipped without a view or data, while the recommendation bubble is
        // visible, and once the helper has shown its back-press or create-gift dialog, so the same
        // gift is not offered twice.
        if (mOfficialGiftBubbleView == null || result == null) {
            return;
        }
        if (isRecommendBubbleShowing()) {
            return;
        }
        if (mGiftCouponDistributeHelper.getHasShownBackPressedDialog()
                || mGiftCouponDistributeHelper.getHasShowCreateGiftDialog()) {
            return;
        }

        // The flag is set before other bubbles are hidden, and the view is shown afterwards. Code
        // that calls isOfficialGiftBubbleShowing checks visibility too, so it reports true only
        // after setVisibility.
        mIsOfficialGiftBubbleShowing = true;
        hideOtherBottomBubblesForOfficialGift();
        mOfficialGiftBubbleView.setVisibility(View.VISIBLE);
        trackOfficialGiftSceneEvent("active_weixiangke_lijin_bubble_expose", result);

        ImageView closeBubbleIv = mOfficialGiftBubbleView.findViewById(R.id.cancelIconOfficialGiftIv);

        TextView bubbleTitleTv = mOfficialGiftBubbleView.findViewById(R.id.bubbleOfficialGiftTitleTv);
        TextView bubbleContentTv = mOfficialGiftBubbleView.findViewById(R.id.bubbleOfficialGiftContentTv);
        TextView bubbleProfitTv = mOfficialGiftBubbleView.findViewById(R.id.bubbleOfficialGiftProfitTv);
        ImageView officialGiftBottomArrowIv = mOfficialGiftBubbleView.findViewById(R.id.officialGiftBottomArrowIv);


        // Closing the bubble clears the helper's stored gift object. A later back press then has
        // no gift to offer in a dialog.
        closeBubbleIv.setOnClickListener(v -> {
            trackOfficialGiftSceneEvent("active_weixiangke_lijin_bubble_close", result);
            mOfficialGiftBubbleView.setVisibility(View.GONE);
            mIsOfficialGiftBubbleShowing = false;
            mGiftCouponDistributeHelper.updateOfficialGiftProfitObj(null);
        });
        // The title template fills {0} with distributeNum and {1} with giftAmount, highlighted in
        // the security color. The description uses the server's own template and values when
        // present, and a string resource otherwise.
        List<String> params = new ArrayList<>();
        params.add(result.distributeNum);
        params.add(result.giftAmount);
        Spannable titleText = ViewUtils.getFormatColorText("送你{0}张{1}元专属唯礼金", params, ContextCompat.getColor(BaseApplication.getAppContext(), R.color.security_color));
        bubbleTitleTv.setText(titleText);
        if (!TextUtils.isEmpty(result.giftDesc)) {
            List<String> paramsList = result.giftDescVals;

            Spannable contentText = ViewUtils.getFormatColorText(result.giftDesc, paramsList, ContextCompat.getColor(BaseApplication.getAppContext(), R.color.official_gift_desc_highlight));
            bubbleContentTv.setText(contentText);
        } else {
            bubbleContentTv.setText(R.string.official_gift_bubble_content);
        }


        if(officialGiftBottomArrowIv != null){
            alignOfficialGiftBottomArrow(officialGiftBottomArrowIv);
        }
        // Tapping the profit text hides the bubble and asks the helper to receive the gift for
        // scene "13". The helper's notifyReceiveStarted callback also hides the bubble.
        bubbleProfitTv.setOnClickListener(v -> {
            mOfficialGiftBubbleView.setVisibility(View.GONE);
            mIsOfficialGiftBubbleShowing = false;
            if (mGiftCouponDistributeHelper != null) {
                trackOfficialGiftSceneEvent("active_weixiangke_lijin_bubble_click", result);
                mGiftCouponDistributeHelper.requestReceiveOfficialGift("13", result);
            }

        });
    }
    /**
     * Registered from initView and unregistered in onDestroy, both on fragmentActivity. The flag
     * makes repeated calls harmless.
     */
    private void registerGiftCouponReturnReceiver() {
        if (mGiftCouponReturnReceiverRegistered) {
            return;
        }
        IntentFilter filter = new IntentFilter(BroadcastActions.giftCouponReturnAction);
        // The not-exported flag keeps this context-registered receiver from accepting broadcasts
        // sent by other apps.
        ContextCompat.registerReceiver(fragmentActivity, mGiftCouponReturnReceiver, filter,
                ContextCompat.RECEIVER_NOT_EXPORTED);
        mGiftCouponReturnReceiverRegistered = true;
    }
    private void unregisterGiftCouponReturnReceiver() {
        if (!mGiftCouponReturnReceiverRegistered) {
            return;
        }
        fragmentActivity.unregisterReceiver(mGiftCouponReturnReceiver);
        mGiftCouponReturnReceiverRegistered = false;
    }
    /**
     * While the official gift bubble is on screen, back finishes the activity at once. Otherwise
     * the helper may show a gift dialog and consume the press. Only when it does not is the
     * activity finished.
     */
    private void handleGiftBackPressed() {
        if (isOfficialGiftBubbleShowing()) {
            fragmentActivity.finish();
            return;
        }
        if (mGiftCouponDistributeHelper != null && mGiftCouponDistributeHelper.tryShowOfficialGiftDialogOnBackPressed()) {
            return;
        }
        fragmentActivity.finish();
    }
    /**
     * Runs the H5-return SmartMate task with a 5000 timeout argument. When it triggers and its
     * goods_id matches the loaded goods, the scene "15" profit request is dispatched through
     * TaskUtils. A missing or non-string id, or no model, drops the result.
     */
    private void checkOfficialGiftProfitFromH5Return() {
        TaskResult result = SmartMateManager.INSTANCE.runTaskSync("wxk_detail_gift_h5", TaskInputHelper.INSTANCE.getH5Input(null, null), 5000, false);
        if (result.isTrigger()) {
            SmartLogger.logD("命中场景15");
            Object goodsId = result.getData().get("goods_id");
            GoodsDetailModel goodsDetailModel = getGoodsDetailModel();
            if (goodsId instanceof String && goodsDetailModel != null && TextUtils.equals((String) goodsId, goodsDetailModel.goodsId)) {
                TaskUtils.execTaskOnDispatcher(() -> {
                    requestOfficialGiftProfit("15");
                }, true);
            }
        } else {
            SmartLogger.logD("无法命中场景15");
        }
    }
    /**
     * Fades the skeleton from alpha 1 to 0, then removes it from its parent. Once removed, later
     * calls only animate a detached view.
     */
    private void hideSkeleton() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mSkeletonInfoView.setVisibility(View.GONE);
                if (mSkeletonInfoView.getParent() != null) {
                    ((ViewGroup) mSkeletonInfoView.getParent()).removeView(mSkeletonInfoView);
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mSkeletonInfoView.startAnimation(alphaAnimation);
    }
    // 绑定底部礼金入口，不可用时隐藏。
    private void bindGiftPriceEntry(CheckPriceResult result, String desc) {
        // Shows the gift entry label only for a usable result. Tapping it opens the result URL in
        // an H5 activity with sharing off and action "15", then logs the click. Each bind with a
        // loaded model also logs an entry expose.
        if (mGiftPriceView == null) {
            return;
        }
        if (result == null || !result.getCanUse()) {
            mGiftPriceView.setVisibility(View.GONE);
            mGiftPriceView.setOnClickListener(null);
            return;
        }
        mGiftPriceView.setVisibility(View.VISIBLE);
        if (desc == null) {
            desc = "";
        }
        // desc may be reassigned above, so a final copy is taken for the click lambda, which needs
        // an effectively final value.
        String tagContent = desc;
        mGiftPriceView.setOnClickListener(v -> {
            MainController.CordovaH5ActivityBuilder cordovaH5ActivityBuilder = new MainController.CordovaH5ActivityBuilder(requireContext(), result.getUrl());
            JumpIntentController.pageJumpActor(cordovaH5ActivityBuilder.setSupportShare("0").setAction("15").build().getIntent(), requireContext());
            JsonObject params = new JsonObject();
            params.addProperty("ucode", SessionUtils.getUcode());
            params.addProperty("current_balance", result.getAvailableAmount());
            EventTracker.logActivityWithParam("active_weixiangke_detail_lijin", params.toString());
            if (presenter.getGoodsDetail() != null) {
                JsonObject clickParams = new JsonObject();
                clickParams.addProperty("ucode", SessionUtils.getUcode());
                clickParams.addProperty("goodsid", presenter.getGoodsDetail().goodsId);
                clickParams.addProperty("productid", presenter.getGoodsDetail().goodsId);
                clickParams.addProperty("referrer", "detail");
                clickParams.addProperty("tag", !TextUtils.isEmpty(result.getDesc()) ? "1" : "0");
                clickParams.addProperty("tag_content", tagContent);
                clickParams.addProperty("result", result.getUrl());
                MainJumpEntity jumpEntity = presenter.getJumpEntity();
                if (jumpEntity != null && !TextUtils.isEmpty(jumpEntity.searchSessionId)) {
                    clickParams.addProperty("sessionId", jumpEntity.searchSessionId);
                }
                EventTracker.logActivityWithParam("active_weixiangke_lijin_entry_click", clickParams);
            }
        });
        // Expose is logged on every bind, including rebinds from a recommendation close or a
        // repeated check, so one page can log it several times.
        if (presenter.getGoodsDetail() != null) {
            JsonObject exposeParams = new JsonObject();
            exposeParams.addProperty("ucode", SessionUtils.getUcode());
            exposeParams.addProperty("goodsid", presenter.getGoodsDetail().goodsId);
            exposeParams.addProperty("referrer", "detail");
            exposeParams.addProperty("tag", !TextUtils.isEmpty(result.getDesc()) ? "1" : "0");
            exposeParams.addProperty("tag_content", desc);
            EventTracker.logActivityWithParam("active_weixiangke_lijin_entry_expose", exposeParams);
        }
    }
    /**
     * 检查是否展示补贴价格气泡。
     */
    private void checkShowSubsidyPriceBubble() {
        // Suppressed while the recommendation bubble is pending or closed, or the official gift
        // bubble is up. Otherwise it is considered only when a model exists and the countdown is
        // not visible.
        boolean hide = shouldSuppressGiftAndSubsidyTips() || isOfficialGiftBubbleShowing();
        if (hide) {
            if (subsidyPriceBubbleLayout != null) {
                subsidyPriceBubbleLayout.setVisibility(View.GONE);
            }
            return;
        }
        if(presenter.getGoodsDetail()!=null&&mLyGoodDetailLastTime.getVisibility()!=View.VISIBLE){
            // The close flag is stored cross-process. After one close the bubble never comes back
            // in any process, and this method then leaves the bubble's visibility as it was.
            boolean close = KvStore.getCrossProcess().getBool("key_subsidy_price_close", false);
            if(!close){
                if (!TextUtils.isEmpty(presenter.getGoodsDetail().govSubsidyTagDesc)) {
                    //已有政府补贴标签时不处理气泡
                    return;
                } else if(!TextUtils.isEmpty(presenter.getGoodsDetail().stateSubsidyTagDesc)) {
                    subsidyPriceBubbleLayout.setVisibility(View.VISIBLE);
                    subsidyPriceBubbleLayout.setOnClickListener((view)->{
                        subsidyPriceBubbleLayout.setVisibility(View.GONE);
                        KvStore.getCrossProcess().setBool("key_subsidy_price_close", true);
                    });
                }else {
                    subsidyPriceBubbleLayout.setVisibility(View.GONE);
                }
            }
        }

    }
    /**
     * Builds the good-info holder once and binds it with the model and more-offer data. The
     * subsidy-price click opens the subsidy pop route. Material and brand cards are bound or
     * hidden depending on optimize mode. Heights are measured after layout so the scroll targets
     * stay correct.
     */
    private void refreshGoodInfo() {
        if (goodInfoHolder == null) {
            View view = mRootView.findViewById(R.id.goods_info_module);
            goodInfoHolder = new GoodsDetailGoodInfoHolderV3(fragmentActivity, view, this, getChildFragmentManager());
            view.setVisibility(View.VISIBLE);
        }
        GoodsDetailModel model = presenter.getGoodsDetail();
        if (model != null) {
            // The listener reads the presenter's current model when clicked, not the one bound
            // here. After a refresh it routes with the new goods id and price.
            goodInfoHolder.setMClickSubsidyPriceListener(() -> {
                GoodsDetailModel goodsDetailModel = presenter.getGoodsDetail();
                String goodsId = "", price = "";
                if (goodsDetailModel != null) {
                    goodsId = goodsDetailModel.goodsId;
                    price = goodsDetailModel.vipPrice;
                }
                UrlRouterParams urlRequest = new UrlRouterParams();
                urlRequest.pageUrl = "wxkrouter://shopping/subsidy_price_pop";
                urlRequest.getParamMap().put("goodsId", goodsId);
                urlRequest.getParamMap().put("price", price);
                UrlRouterManager.getInstance().startRoute(requireContext(), urlRequest);

                JsonObject params = new JsonObject();
                if (presenter.getGoodsDetail() != null) {
                    params.addProperty("productid", presenter.getGoodsDetail().goodsId);
                }
                if (presenter.getJumpEntity() != null) {
                    params.addProperty("adCode", presenter.getJumpEntity().adCode);
                }
                EventTracker.logActivityWithParam("active_weixiangke_various_regions_government_subsidies_click", params.toString());
                return null;
            });
            goodInfoHolder.onBindViewHolder(model);
            goodInfoHolder.bindMoreOffer(presenter.getGoodsMoreOffer());

            View materialView = mRootView.findViewById(R.id.material_module);
            // In optimize mode the material card is hidden. Otherwise it needs both
            // productMediaData and its article. A hidden card keeps height 0, so it adds nothing
            // to the detail scroll target.
            if (AppStartupManager.getInstance().isGoodDetailOptimize()) {
                // 优化样式下不展示素材入口，高度归零。
                materialView.setVisibility(View.GONE);
                mMaterialHeight = 0;
            } else if (model.productMediaData != null && model.productMediaData.articleInfo != null) {
                ProductMaterialHolder holder = new ProductMaterialHolder(fragmentActivity, materialView, model);
                holder.setJumpEntity(presenter.getJumpEntity());
                holder.bindArticle(model.productMediaData.articleInfo);
                materialView.setVisibility(View.VISIBLE);
                materialView.post(() -> mMaterialHeight = materialView.getMeasuredHeight());
            } else {
                materialView.setVisibility(View.GONE);
                mMaterialHeight = 0;
            }

            View brandInfoView = mRootView.findViewById(R.id.brand_info_module);
            if (AppStartupManager.getInstance().isGoodDetailOptimize()) {
                // 优化样式下隐藏品牌卡，高度归零。
                brandInfoView.setVisibility(View.GONE);
                mBrandInfoHeight = 0;
            } else {
                BrandStoreViewHolder brandStoreViewHolder = new BrandStoreViewHolder(fragmentActivity, brandInfoView, model);
                if (presenter.getJumpEntity() != null) {
                    brandStoreViewHolder.setAdCode(presenter.getJumpEntity().adCode);
                }
                brandStoreViewHolder.bind();
                brandInfoView.post(() -> mBrandInfoHeight = brandInfoView.getMeasuredHeight());
            }

            View commentModule = mRootView.findViewById(R.id.comment_module);
            if (commentModule != null) {
                applyOptimizeCardTopSpacing(commentModule.findViewById(R.id.cvGoodsInfoOptimize));
            }

            applyOptimizeCardTopSpacing(goodInfoHolder.getItemView().findViewById(R.id.optimizePromotionCard));
            goodInfoHolder.getItemView().post(() -> mGoodsInfoHeight = goodInfoHolder.getItemView().getMeasuredHeight());
        }
        mGoodsDetailImageTitleLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Only in optimize mode is the given view's height set to 6dp. Null views and views without
     * layout params are left alone.
     */
    private void applyOptimizeCardTopSpacing(View optimizeCardView) {
        if (optimizeCardView == null || !AppStartupManager.getInstance().isGoodDetailOptimize()) {
            return;
        }

        // 优化样式下把间距视图高度设为 6dp。
        ViewGroup.LayoutParams optimizeCardLayoutParams = optimizeCardView.getLayoutParams();
        if (optimizeCardLayoutParams != null) {
            optimizeCardLayoutParams.height = ScreenUtils.dpToPx(6.0f);
            optimizeCardView.setLayoutParams(optimizeCardLayoutParams);
        }
    }

    /**
     * Binds price history from the model, or null when it is missing. The height counts only when
     * a chart exists: without one, it stays 0 and the data tab relies on promotion data.
     */
    private void refreshHistoryData() {
        if (mRootView == null) {
            return;
        }
        View view = mRootView.findViewById(R.id.ll_goods_history);
        if (view == null) {
            mHistoryHeight = 0;
            updateTitleDataVisibility();
            return;
        }
        if (historyHolder == null) {
            historyHolder = new GoodsDetailHistoryHolder(fragmentActivity, view);
        }
        GoodsDetailModel goodsDetailModel = presenter != null ? presenter.getGoodsDetail() : null;
        GoodsDetailOptimizeAnalytics.CpContext cpContext = GoodsDetailOptimizeAnalytics.CpContext.from(goodsDetailModel, getJumpEntity());
        historyHolder.onBind(goodsDetailModel != null ? goodsDetailModel.goodsHistory : null, cpContext);
        boolean hasChart = GoodsDetailHistoryHolder.hasChart(goodsDetailModel != null ? goodsDetailModel.goodsHistory : null);
        // Without a chart the height is forced to 0, even if the module is laid out, so the detail
        // scroll target skips it.
        if (!hasChart) {
            mHistoryHeight = 0;
        } else {
            view.post(() -> mHistoryHeight = view.getMeasuredHeight());
        }
        updateTitleDataVisibility();
    }
    /**
     * A new promotion holder is built on every detail success and bound into the same module view.
     * The module's height is measured after layout and feeds both the scroll targets and the
     * data-tab visibility.
     */
    private void refreshPromotionData() {
        if (presenter.getGoodsDetail() == null) {
            return;
        }
        View promotionDataView = mRootView.findViewById(R.id.promotion_data_module);
        GoodsDetailPromotionDataHolder holder = new GoodsDetailPromotionDataHolder(fragmentActivity, promotionDataView, this);
        holder.bind(presenter.getGoodsDetail());
        promotionDataView.setVisibility(View.VISIBLE);
        promotionDataView.post(() -> mPromotionHeight = promotionDataView.getMeasuredHeight());
        applyOptimizeCardTopSpacing(promotionDataView.findViewById(R.id.cvGoodsInfoOptimize));
        updateTitleDataVisibility();
    }
    /**
     * The data tab needs at least one promotion detail entry. In optimize mode a history chart
     * also counts. For example, no promotion list but a chart shows the tab only in optimize mode.
     */
    private void updateTitleDataVisibility() {
        if (mTitleData == null) {
            return;
        }
        if (presenter != null) {
            GoodsDetailModel goodsDetailModel = presenter.getGoodsDetail();
            boolean hasPromotionData = goodsDetailModel != null
                    && goodsDetailModel.goodsPromoteDataVO != null
                    && goodsDetailModel.goodsPromoteDataVO.promoteDataDetailList != null
                    && !goodsDetailModel.goodsPromoteDataVO.promoteDataDetailList.isEmpty();
            boolean hasHistoryChart = GoodsDetailHistoryHolder.hasChart(goodsDetailModel != null ? goodsDetailModel.goodsHistory : null);
            boolean hasData = AppStartupManager.getInstance().isGoodDetailOptimize()
                    ? hasPromotionData || hasHistoryChart
                    : hasPromotionData;
            mTitleData.setVisibility(hasData ? View.VISIBLE : View.GONE);
        }
    }
    /**
     * The command tab shows only when commandSwitch is 1. A click requests share info for a
     * remembered session and otherwise opens login.
     */
    private void refreshCommandView() {
        if (presenter.getGoodsDetail() != null) {
            int commandSwitch = presenter.getGoodsDetail().commandSwitch;
            mCommandView.setVisibility(commandSwitch == 1 ? View.VISIBLE : View.GONE);
            mCommandView.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    if (SessionUtils.isRemembered()) {
                        presenter.requestGoodsShareInfo(fragmentActivity, GoodsDetailFragmentV2.this);
                    } else {
                        LoginController.getInstance().startVipLoginActivity(fragmentActivity);
                    }
                }
            });
        }
    }
    /**
     * The banner holder type is chosen once by createHolder. The banner height, used by header
     * fade, video float and tab targets, is recomputed on every bind: optimize mode uses the
     * holder's total height, wide screens use 240dp + 80dp (960px at 3x), and others use the
     * screen width.
     */
    private void refreshBanner() {
        if (bannerHolder == null) {
            ViewGroup bannerContainer = mRootView.findViewById(R.id.banner_module);
            bannerHolder = AbsGoodsDetailBannerHolder.createHolder(fragmentActivity, bannerContainer);
        }

        if (AppStartupManager.getInstance().isGoodDetailOptimize()) {
            mBannerHeight = GoodsDetailBannerLayoutHolder.getBannerTotalHeight(fragmentActivity);
        } else if (DisplayUtils.isWideScreen(fragmentActivity)) {
            mBannerHeight = ScreenUtils.dpToPx(240) + ScreenUtils.dpToPx(80);
        } else {
            mBannerHeight = ScreenUtils.getScreenWidth();
        }
        String adcode = null;
        if (presenter.getJumpEntity() != null) {
            adcode = presenter.getJumpEntity().adCode;
        }
        // The video-first flag and the search session are set before bind, so the holder can use
        // them for this binding.
        bannerHolder.setStartOnVideo(isChangeColor);
        if (presenter.getJumpEntity() != null) {
            bannerHolder.setTrackSource(presenter.getJumpEntity().searchSessionId);
        }
        bannerHolder.bind(presenter.getGoodsDetail(), adcode);
    }
    /**
     * getGoodsDetailModel and getJumpEntity read the presenter directly and would fail if called
     * before initView creates it.
     */
    @Override
    public GoodsDetailModel getGoodsDetailModel() {
        return presenter.getGoodsDetail();
    }
    @Override
    public MainJumpEntity getJumpEntity() {
        return presenter.getJumpEntity();
    }
    /**
     * Falls back to an empty string only when there is no jump entity. A present entity with a
     * null productId returns null.
     */
    public String getProductId() {
        MainJumpEntity mainJumpEntity = presenter.getJumpEntity();
        if (mainJumpEntity != null) {
            return mainJumpEntity.productId;
        }
        return "";
    }
    public String getRealCardConfigId() {
        MainJumpEntity mainJumpEntity = presenter.getJumpEntity();
        if (mainJumpEntity != null) {
            return mainJumpEntity.realCardConfigId;
        }
        return "";
    }
    /**
     * Passes the entry's real-card config id, possibly empty or null, to the host activity when it
     * is a GoodsDetailActivity. The pre-coupon position is updated only with a non-empty product
     * id.
     */
    private void initRealCardConfigId() {
        String configId = getRealCardConfigId();
        if (fragmentActivity instanceof GoodsDetailActivity) {
            ((GoodsDetailActivity) fragmentActivity).updateRealCardConfigId(configId);

            String productId = getProductId();
            if (!TextUtils.isEmpty(productId)) {
                RealTimeCardManager.INSTANCE.updatePreCouponPosition(configId, productId);
            }
        }
    }
    /**
     * More-offer data can arrive separately from the detail. It is bound only if the info card
     * exists, and the next refreshGoodInfo binds the presenter's copy.
     */
    @Override
    public void onGoodsMoreOfferReady(@Nullable GoodsMoreOfferVo moreOffer) {
        if (goodInfoHolder != null) {
            goodInfoHolder.bindMoreOffer(moreOffer);
        }
    }

    /**
     * Logs product attributes only for the search session and product this page was opened with.
     * Late replies for another session or product, blank values, or a detached fragment are
     * dropped.
     */
    @Override
    public void onGoodsAttributeReady(@NonNull String productId, @NonNull String sessionId, @NonNull String propertyValues) {
        if (!isAdded() || TextUtils.isEmpty(propertyValues)) {
            return;
        }
        if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(productId)) {
            return;
        }
        MainJumpEntity jumpEntity = presenter != null ? presenter.getJumpEntity() : null;
        if (jumpEntity == null || !TextUtils.equals(sessionId, jumpEntity.searchSessionId) || !TextUtils.equals(productId, jumpEntity.productId)) {
            return;
        }
        JsonObject params = new JsonObject();
        params.addProperty("sessionId", sessionId);
        params.addProperty("productid", productId);
        params.addProperty("propertyValues", propertyValues);
        EventTracker.logActivityWithParam("active_weixiangke_detail_goods_attr", params);
    }

    /**
     * Opens the search list from the detail page. The stored entry word gets the current adcode
     * and, if it has no tid, the hot word tid. A null entry opens search without a preset word and
     * reports an empty content.
     */
    private void goToDetailSearchShowList() {
        if (!mDetailSearchEnabled) {
            return;
        }
        EntryWordEntity entryWordEntity = mDetailEntryWord;
        if (entryWordEntity != null) {
            entryWordEntity.adcode = getDetailSearchAdCode();
            // The entry word's own tid is kept when set, and the tid from the latest response is
            // used only as a fallback.
            if (TextUtils.isEmpty(entryWordEntity.tid)) {
                entryWordEntity.tid = mHotWordTid;
            }
        }
        JsonObject params = new JsonObject();
        params.addProperty("content", entryWordEntity != null ? entryWordEntity.showWord : "");
        params.addProperty("mr", StringUtils.defaultZero(entryWordEntity != null ? entryWordEntity.tid : mHotWordTid));
        params.addProperty("sr", "0");
        params.addProperty("ad_code", getDetailSearchAdCode());
        EventTracker.logActivityWithParam("active_weixiangke_search_entrance_word", params);
        MainController.startSearchShowListActivity(fragmentActivity, "0", "goods_detail", entryWordEntity);
    }

    /**
     * Logs the search expose once, and only after a product id is known, from the model or else
     * the jump entity. With no id the flag stays clear, so a later call can still send it.
     */
    private void sendDetailSearchExpose() {
        if (mDetailSearchExposeSent || !mDetailSearchEnabled) {
            return;
        }
        String productId = presenter != null && presenter.getGoodsDetail() != null ? presenter.getGoodsDetail().goodsId : null;
        if (TextUtils.isEmpty(productId) && presenter != null && presenter.getJumpEntity() != null) {
            productId = presenter.getJumpEntity().productId;
        }
        if (TextUtils.isEmpty(productId)) {
            return;
        }
        mDetailSearchExposeSent = true;
        EventTracker.logActivity("active_weixiangke_detail_search_expose");
    }

    /**
     * Logs the word expose once per fragment. A later hot word for another product is not reported
     * again.
     */
    private void sendDetailSearchWordExpose() {
        if (mDetailSearchWordExposeSent || mDetailEntryWord == null) {
            return;
        }
        mDetailSearchWordExposeSent = true;
        JsonObject params = new JsonObject();
        params.addProperty("content", mDetailEntryWord.showWord);
        params.addProperty("mr", mDetailEntryWord.tid);
        params.addProperty("sr", "0");
        params.addProperty("ad_code", getDetailSearchAdCode());
        EventTracker.logActivityWithParam("active_weixiangke_search_entrance_word_expose", params);
    }

    /**
     * Prefers the jump entity's adCode, then the model's adCode, and returns an empty string if
     * both are empty.
     */
    private String getDetailSearchAdCode() {
        if (presenter != null && presenter.getJumpEntity() != null && !TextUtils.isEmpty(presenter.getJumpEntity().adCode)) {
            return presenter.getJumpEntity().adCode;
        }
        if (presenter != null && presenter.getGoodsDetail() != null && !TextUtils.isEmpty(presenter.getGoodsDetail().adCode)) {
            return presenter.getGoodsDetail().adCode;
        }
        return "";
    }

    /**
     * Reads alpha from the fade header if the layout has one, otherwise from the title content. It
     * returns 0 when neither exists, which makes tab and search taps be ignored.
     */
    private float getTitleHeaderAlpha() {
        if (mFadeHeader != null) {
            return mFadeHeader.getAlpha();
        }
        return mTitleContent != null ? mTitleContent.getAlpha() : 0f;
    }
    /**
     * Tries the dynamic config first, then the cross-process KvStore entry under the same key.
     * Each source is used only if it gives a positive value, and exceptions from either are
     * swallowed. Otherwise the default constant is returned.
     */
    private long getOfficialGiftBackDelayTime() {
        // 优先取动态化配置，失败则回退到本地配置。
        try {
            long time = parseOfficialGiftBackDelayTime(DynamicConfigManager.INSTANCE.getConfigByCode("wxk_goods_detail_gift_config"));
            if (time > 0) return time;
        } catch (Exception ignored) {}

        try {
            String config = KvStore.getCrossProcess().getString("wxk_goods_detail_gift_config");
            if (!TextUtils.isEmpty(config)) {
                long time = parseOfficialGiftBackDelayTime(config);
                if (time > 0) return time;
            }
        } catch (Exception ignored) {}

        return OFFICIAL_GIFT_BACK_DELAY_DEFAULT;
    }
    /**
     * A null value returns 0 before any parsing. Otherwise the value's string form is parsed as
     * generic JSON and handed to GiftConfigHolder.applyConfig.
     */
    private long parseOfficialGiftBackDelayTime(Object configValue) {
        if (configValue == null) {
            return 0;
        }
        // TypeToken<Object> lets Gson choose the structure itself, typically maps, lists and
        // primitives for JSON objects, arrays and values.
        Type type = new TypeToken<Object>() {}.getType();
        GiftConfigHolder.applyConfig(JsonUtils.fromJsonType(configValue.toString(), type));
        return 0;
    }
    /**
     * Adds the loaded goods to the given list behind a progress dialog. Nothing is sent without a
     * model. The dialog is dismissed on network error and failure. On success it is dismissed only
     * while the fragment is active.
     */
    private void addQD(long listId) {
        if (presenter.getGoodsDetail() == null) {
            return;
        }
        ProgressDialogHelper.showDialog(fragmentActivity);
        QDController.getInstance().addQD(listId, presenter.getGoodsDetail().goodsId, new BaseApiCallback() {
            @Override
            public void onNetWorkError(VipAPIStatus apiStatus) {
                super.onNetWorkError(apiStatus);
                ProgressDialogHelper.dismissDialog();
            }

            @Override
            public void onFailed(Object reference, int code, String message) {
                super.onFailed(reference, code, message);
                ProgressDialogHelper.dismissDialog();
            }

            @Override
            public void onSuccess(Object reference, int code, String message) {
                super.onSuccess(reference, code, message);
                if (!FragmentUtils.isActive(GoodsDetailFragmentV2.this, fragmentActivity)) {
                    return;
                }
                ProgressDialogHelper.dismissDialog();
                if (code == 1 && TextUtils.isEmpty(message)) {
                    ToastUtils.showLongToast("商品添加成功");
                }
                ToastUtils.showLongToast(message);
            }
        });
    }
    private void showQDAddView() {
        mQDAdd.setVisibility(View.VISIBLE);
    }
    /**
     * Logged-in users fetch their lists, and on code 1 with the expected entity the list-add
     * screen opens with the current goods id. Any other success reply shows the server message.
     * Logged-out users are sent to login.
     */
    private void getQDList() {
        if (SessionUtils.isRemembered()) {
            ProgressDialogHelper.showDialog(fragmentActivity);
            QDController.getInstance().getQDListOnly(new BaseApiCallback() {
                @Override
                public void onNetWorkError(VipAPIStatus apiStatus) {
                    super.onNetWorkError(apiStatus);
                    ProgressDialogHelper.dismissDialog();
                }

                @Override
                public void onFailed(Object reference, int code, String message) {
                    super.onFailed(reference, code, message);
                    ProgressDialogHelper.dismissDialog();
                }

                @Override
                public void onSuccess(Object reference, int code, String message) {
                    super.onSuccess(reference, code, message);
                    if (!FragmentUtils.isActive(GoodsDetailFragmentV2.this, fragmentActivity)) {
                        return;
                    }
                    ProgressDialogHelper.dismissDialog();

                    // A code other than 1, or a reference of another type, is reported through the
                    // message toast instead of opening the screen.
                    if (code == 1 && reference instanceof AdpUserJingXuanListQueryEntity) {
                        String goodsId = presenter.getGoodsDetail() != null ? presenter.getGoodsDetail().goodsId : "";
                        AdpUserJingXuanListQueryEntity entity = (AdpUserJingXuanListQueryEntity) reference;
                        MainController.startQDListAddActivity(fragmentActivity, entity, goodsId);
                    } else {
                        ToastUtils.showLongToast(message);
                    }
                }
            });
        } else {
            LoginController.getInstance().startVipLoginActivity(fragmentActivity);
        }
    }
    /**
     * The robot entry shows only for a non-empty group list on an active fragment. A click opens
     * the robot order sheet only when the model has a goods id.
     */
    @Override
    public void initRobotView(@Nullable List<GroupEntity> data) {
        if (!FragmentUtils.isActive(this, fragmentActivity)) {
            return;
        }
        if (data != null && !data.isEmpty()) {
            mRobotView.setVisibility(View.VISIBLE);
            mRobotView.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    if (presenter.getGoodsDetail() != null && !TextUtils.isEmpty(presenter.getGoodsDetail().goodsId)) {
                        RobotOrderListFragment.Companion.newInstance(data, presenter.getGoodsDetail().goodsId)
                                .show(GoodsDetailFragmentV2.this.getChildFragmentManager(), "RobotOrderListFragment");
                    }
                }
            });
        } else {
            mRobotView.setVisibility(View.GONE);

        }
    }
    /**
     * Waits the configured delay, then runs the detail SmartMate task with a 5000 timeout
     * argument. Scene "14" is requested only when the task both succeeds and triggers.
     */
    private void checkOfficialGiftProfit() {
        final long delayTime = getOfficialGiftBackDelayTime();
        SmartLogger.logD(delayTime + "后开始执行runTaskSync");
        TaskUtils.execTaskWithDelay(() -> {
            TaskResult result = SmartMateManager.INSTANCE.runTaskSync("wxk_detail_gift", TaskInputHelper.INSTANCE.getDetailInput(), 5000, false);
            if (result.isSuccess() && result.isTrigger()) {
                SmartLogger.logD("命中场景14");
                requestOfficialGiftProfit("14");
            } else {
                SmartLogger.logD("无法命中场景14");
            }
        }, false, delayTime);
    }
    /**
     * Sends the profit request with the loaded goods id, or null without a model. The helper
     * replies through the callbacks set in initView.
     */
    private void requestOfficialGiftProfit(String scene) {
        String productId = getGoodsDetailModel() != null ? getGoodsDetailModel().goodsId : null;
        if (mGiftCouponDistributeHelper != null) {
            mGiftCouponDistributeHelper.requestOfficialGiftProfit(scene, productId);
        }
    }
    /**
     * Only for remembered sessions: starts the delayed scene "14" check, then registers the scene
     * "13" event task under the current CP page id. trySendPageCP unregisters first, so only one
     * registration exists at a time.
     */
    private void registerSmartMateEvent() {
        if (!SessionUtils.isRemembered()) {
            return;
        }
        checkOfficialGiftProfit();
        // The page id is saved so that unregisterSmartMateEvent can remove exactly this
        // registration on pause.
        lastRegisterPageId = cpPage.page_id;
        SmartLogger.logD("注册端智能事件： wxk_detail_gift for page [" + lastRegisterPageId + "]");
        // When the event task triggers, the scene "13" profit request is dispatched through
        // TaskUtils. A non-triggering event is only logged.
        SmartMateManager.INSTANCE.registerEventTask("wxk_detail_gift", lastRegisterPageId, "detail", false, null, null,
                (bizId, pageId, traceId, data) -> {
                    TaskResult taskResult = new TaskResult(bizId, pageId, traceId, data, null);
                    boolean isTrigger = taskResult.isTrigger();
                    if (isTrigger) {
                        SmartLogger.logD("命中场景13");
                        TaskUtils.execTaskOnDispatcher(() -> {
                            requestOfficialGiftProfit("13");
                        }, true);
                    } else {
                        SmartLogger.logD("无法命中场景13");
                    }
                });
    }
    /**
     * The registration is removed only for a remembered session and a saved page id, and the id is
     * then cleared. If the user logged out after registering, this returns early and the saved id
     * is kept.
     */
    private void unregisterSmartMateEvent() {
        if (!SessionUtils.isRemembered()) {
            return;
        }
        if (!TextUtils.isEmpty(lastRegisterPageId)) {
            SmartLogger.logD("unregister bizId=[wxk_detail_gift], pageId=[" + lastRegisterPageId + "]");
            SmartMateManager.INSTANCE.unregisterEventTask("wxk_detail_gift", lastRegisterPageId);
            lastRegisterPageId = null;
        }
    }
}
