/*
 * Builds a home tab that stacks a header of server-configured ad-position views above a pager of
 * MixStreamFragment product lists, all inside a ScrollableLayout. A load starts three requests
 * side by side: ad positions (getAdP), goods-list tabs (getTabFollow) and the bottom float
 * message. The two main requests record their progress in S_ states, and showErrorView swaps in
 * the error screen only when both have failed and both result lists are empty. Ad positions are
 * routed by positionId, first offered to a parent NewHomeFragment and otherwise turned into header
 * views appended in list order. Broadcasts, MQTT events and visibility changes trigger reloads,
 * dialogs, message-summary requests and title-bar colour updates.
 */
package com.jalsalia.vswxk.main.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import account.UserSession;

import app.broadcast.BroadcastActions;

import app.gson.EventBusUtils;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.synerel.sdk.api.ApiCallback;
import com.synerel.sdk.api.SimpleApiCallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.CollectionUtils;
import com.synerel.sdk.base.utils.DensityUtils;
import com.synerel.sdk.base.utils.JsonUtils;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.logger.CpFrontBack;
import com.synerel.sdk.logger.CpPage;
import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.base.operationswitch.SwitchManager;
import com.jalsalia.vswxk.base.ui.fragment.ComponentFactory;
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout4Home;
import com.jalsalia.vswxk.base.ui.widget.listview.XListViewNoHeader;
import com.jalsalia.vswxk.base.utils.FragmentUtils;
import com.jalsalia.vswxk.base.utils.AspectRatioSubscriber;
import com.jalsalia.vswxk.base.utils.ScreenUtils;
import com.jalsalia.vswxk.commons.image.compat.VipImageView;
import com.jalsalia.vswxk.commons.utils.NetworkUtils;
import com.jalsalia.vswxk.commons.utils.VSLog;
import com.jalsalia.vswxk.main.VipPush.event.MqttMsgEvent;
import com.jalsalia.vswxk.main.VipPush.model.PubOneMessage;
import com.jalsalia.vswxk.main.controller.DialogManagerController;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.controller.MessageController;
import com.jalsalia.vswxk.main.model.entity.AdGoodsListVoEntity;
import com.jalsalia.vswxk.main.model.entity.AdPositionData;
import com.jalsalia.vswxk.main.model.entity.Advert;
import com.jalsalia.vswxk.main.model.entity.DordaNorTabEntity;
import com.jalsalia.vswxk.main.model.entity.BottomFloatMsgResultEntity;
import com.jalsalia.vswxk.main.model.entity.CommonProductQueryEntity;
import com.jalsalia.vswxk.main.model.entity.MsgCenterSummaryVO;
import com.jalsalia.vswxk.main.model.reponse.HotWordEntity;
import com.jalsalia.vswxk.main.model.requestandresponse.BestSellerModel;
import com.jalsalia.vswxk.main.ui.activity.MainActivity;
import com.jalsalia.vswxk.main.ui.adapt.CommonTabViewPagerFragmentAdapter;
import com.jalsalia.vswxk.main.ui.presenter.BottomFloatMsgPresenter;
import com.jalsalia.vswxk.main.ui.util.AppGlobalConfig;
import com.jalsalia.vswxk.main.ui.util.AdvertUtils;
import com.jalsalia.vswxk.main.ui.util.ViewUtils;
import com.jalsalia.vswxk.main.ui.view.DragLayout;
import com.jalsalia.vswxk.main.ui.view.FloatMsgView;
import com.jalsalia.vswxk.main.ui.view.HomeBottomMessageView;
import com.jalsalia.vswxk.main.ui.view.HomeHeaderGroupGoodsView;
import com.jalsalia.vswxk.main.ui.view.HomeHeaderGroupNavigate;
import com.jalsalia.vswxk.main.ui.view.HomeHeaderGroupSpecialPView;
import com.jalsalia.vswxk.main.ui.view.HomeNoviceTaskLayoutView;
import com.jalsalia.vswxk.main.ui.view.HorizontalFirstNoScroll;
import com.jalsalia.vswxk.main.ui.view.WxkHomePagerSlidingTabStrip;
import com.jalsalia.vswxk.main.ui.view.bestseller.BestSellerHomePanel;
import com.jalsalia.vswxk.main.ui.view.dynamiclayout.OperationLayoutFactoty;
import com.jalsalia.vswxk.main.ui.view.scrolllayout.ScrollableLayout;
import com.jalsalia.vswxk.xbanner.XBanner;

import config.AppConfig;

import com.jalsalia.vswxk.utils.VisibleUtils;
import com.jalsalia.vswxk.utils.ViewUtils2;

import event.GotoTopEvent;

import app.image.ImageLoadListener;
import app.image.ImageSuccessListener;
import imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.session.SessionActions;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.synerel.sdk.logger.EventTracker;

import com.jalsalia.vswxk.store.manager.WareManager;

public class WxkHomeFragmentV2 extends WxkHomeBasePagerFragment implements View.OnClickListener, BottomFloatMsgPresenter.BottomFloatMsgView, HomeFragmentMarker {

    /**
     * Used as a headerTags key. The scroll listener looks up views with findViewWithTag using each
     * key, so novice-block exposure can only fire if a header view carries this string as its tag.
     */
    public static final String NOVICEVIEWKEY = "noviceKey";

    /**
     * Progress states for getAdP and getTabFollow. refreshHeaderViewData writes the literal 1,
     * which equals S_LOADING, and requestLoadData resets both to 0 (S_UNLOAD) before a reload.
     */
    private static final int S_UNLOAD = 0;
    private static final int S_LOADING = 1;
    private static final int S_SUCCESS = 2;
    private static final int S_FAIL = 3;// 失败
    /**
     * Static, so the value is shared by every instance. onPageSelected writes the position of the
     * last pager page selected here.
     */
    public static int currentFragmentIndex;
    private LoadingLayout4Home loadingLayout;
    private View mRootView;
    private ScrollableLayout scrollableLayout;
    private ImageView go_top_view;
    /**
     * Maps a header tag (an advert adCode or NOVICEVIEWKEY) to whether that header view was
     * visible at the last scroll check. A change from false to true is what triggers sendTrig, and
     * the map is cleared whenever the header is rebuilt.
     */
    private final Map<String, Boolean> headerTags = new HashMap<>();
    /**
     * Loaded once with the application context when the field is initialised. The same Animation
     * object is replayed each time the go-top button turns visible.
     */
    private final Animation topViewEnter = AnimationUtils.loadAnimation(BaseApplication.getAppContext(), R.anim.trans_in_right);
    /**
     * isStickTop is true while the scroll offset is within 20dp of its maximum. needShowProgress
     * starts true and is cleared after the first requestLoadData, so only the first load shows the
     * loading view.
     */
    private boolean isStickTop, needShowProgress = true;
    private LinearLayout rl_head_group_container;
    private VipImageView rl_head_group_bgimg;
    private View rl_head_group_bg;
    private boolean isShowing;
    private BottomFloatMsgPresenter mPresenter;
    /**
     * Makes showDialogFragment hand the advert dialog to DialogManagerController at most once per
     * fragment instance.
     */
    private boolean isAdvertDialogShown = false;
    /**
     * Reset to false when a login, logout or token-change broadcast triggers a reload.
     */
    public boolean multiActivityLogin = false;
    /**
     * Each holds one of the S_ states for its request. showErrorView acts only when both equal
     * S_FAIL.
     */
    private int getTabFollow = 0, getAdP = 0;
    private List<AdGoodsListVoEntity> tabTitleList;
    private List<AdPositionData> adPositionDataList;
    private DordaNorTabEntity tabEntity;
    //滚动tab
    private ViewPager viewPager;
    private WxkHomePagerSlidingTabStrip pagerSlidingTabStrip;
    private HorizontalFirstNoScroll first_scrolltab;

    private DragLayout dragLayout;
    private ViewGroup floatViewContainer;
    private FloatMsgView floatView;
    private XBanner headerBanner;
    /**
     * Child index in rl_head_group_container where the best-seller panel is inserted. It is set to
     * the child count right after the navigation grid is added, so the panel lands directly after
     * the grid.
     */
    private int navigationViewIndex = 0;
    private HomeBottomMessageView bottomMsgView;
    private HomeDialogFragment dialogFragment;
    /**
     * True once the best-seller panel sits in the header container. It is cleared whenever a
     * successful ad-position load rebuilds the header, so the panel can be added again.
     */
    private boolean added;
    private HomeHeaderGroupNavigate gridView;
    private List<HotWordEntity.HotWord> hotWords;
    /**
     * Index of the selected tab. It is used to close that tab's filter popup before a switch and
     * as the origin tab in the switch event.
     */
    int firstTabIndex = 0;
    /**
     * Lets initDateInternal run its body only once, even though both initData and onResume call
     * it.
     */
    private boolean initedDateInternal = false;

    @Override
    protected int provideLayoutResId() {
        return R.layout.fragment_wx_home;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // tabEntity stays null when the arguments lack "tab_data". The colour helpers then return
        // the NewHomeFragment defaults, and no background image is used.
        Bundle bundle = getArguments();
        if (bundle != null) {
            tabEntity = (DordaNorTabEntity) bundle.getSerializable("tab_data");
        }
    }

    @Override
    public View onCreateView(LayoutInflater LayoutInflater, ViewGroup ViewGroup, Bundle savedInstanceState) {
        // View setup runs only when the base class inflated a root from provideLayoutResId.
        View root = super.onCreateView(LayoutInflater, ViewGroup, savedInstanceState);
        if (root != null) {
            xxInitView(root);
        }
        xxInitListener();
        return root;
    }

    @Override
    public View getFragmentRootView() {
        return mRootView;
    }

    private void xxInitView(View root) {
        // Marks the message summary as stale so that the next getMsgSummary call actually sends a
        // request.
        MessageController.getInstance().setIsNeedRefreshMsgSummary(true);
        mRootView = root;
        loadingLayout = (LoadingLayout4Home) mRootView.findViewById(R.id.home_loading_view);
        if (loadingLayout != null) {
            loadingLayout.showBackBtn(false);
        }
        go_top_view = (ImageView) mRootView.findViewById(R.id.go_top_view);
        go_top_view.setOnClickListener(this);
        viewPager = (ViewPager) mRootView.findViewById(R.id.content_viewpager);
        first_scrolltab = (HorizontalFirstNoScroll) mRootView.findViewById(R.id.first_scrolltab);
        // The tab strip is a field of the HorizontalFirstNoScroll wrapper rather than a view
        // looked up by id.
        pagerSlidingTabStrip = first_scrolltab.pagerSlidingTabStrip;
        // Order matters here: the float and bottom views need mRootView, and initPullToRefresh and
        // initHeaderView assign scrollableLayout and rl_head_group_bg, which the next lines use.
        initFloatView();
        initBottomMsgView();
        initPullToRefresh(mRootView);
        initHeaderView(root);
        scrollableLayout.setTouchOtherView(rl_head_group_bg);
        // Dragging on the header area re-runs exposure for the visible list page, by feeding it an
        // idle scroll state.
        scrollableLayout.setOnTouchOtherViewDrag(() -> {
            doViewPagerFragmentExpose();
        });
        // Registers for the @Subscribe handler onMqttEvent, which runs on the main thread. It is
        // unregistered in onDestroy.
        EventBusUtils.register(this);
        ViewUtils2.setGrayscale(rl_head_group_bg);
        ViewUtils2.setGrayscale(first_scrolltab);
    }

    private void initHeaderView(View root) {
        rl_head_group_container = (LinearLayout) root.findViewById(R.id.rl_head_group_container);
        rl_head_group_bgimg = (VipImageView) root.findViewById(R.id.rl_head_group_bgimg);
        GenericDraweeHierarchy bgImgHierarchy = (GenericDraweeHierarchy) rl_head_group_bgimg.getHierarchy();
        // A focus point of (0.5, 0) keeps the top centre of the background image in view when the
        // image is cropped to fit.
        bgImgHierarchy.setActualImageFocusPoint(new PointF(0.5f, 0f));
        rl_head_group_bg = root.findViewById(R.id.rl_head_group_bg);
    }

    private void initPullToRefresh(View mRootView) {
        scrollableLayout = (ScrollableLayout) mRootView.findViewById(R.id.scrollableLayout);
        scrollableLayout.setOnScrollListener(new ScrollableLayout.OnScrollListener() {
            @Override
            public void onScrollStateChanged(int y, boolean isComplete) {
                // Header exposure is checked only while a scroll is still in progress.
                if (!isComplete) {
                    // send exposure for header views that have just become visible
                    for (String s : headerTags.keySet()) {
                        // The previous visibility is read before it is overwritten, so exposure
                        // fires only on a hidden-to-visible change. For example, a value of false
                        // followed by a visible view calls sendTrig; the next scroll, still
                        // visible, reads true and sends nothing.
                        boolean needUpdateHeaderTag = headerTags.get(s);
                        View headerView = rl_head_group_container.findViewWithTag(s);
                        if (headerView != null) {
                            Rect iRect = new Rect();
                            // iRect starts as the layout's hit rect, but getLocalVisibleRect
                            // overwrites it. Only the boolean result, whether any part of the
                            // header view is visible, decides the new entry.
                            scrollableLayout.getHitRect(iRect);
                            if (headerView.getLocalVisibleRect(iRect))
                                headerTags.put(s, true);
                            else
                                headerTags.put(s, false);
                            if (headerView instanceof HomeHeaderGroupGoodsView) {
                                if (!needUpdateHeaderTag && headerTags.get(s)) {
                                    ((HomeHeaderGroupGoodsView) headerView).sendTrig();
                                }
                            } else if (headerView.getTag(R.id.tag_home_novice) != null) {
                                if (!needUpdateHeaderTag && headerTags.get(s)) {
                                    Object viewObj = headerView.getTag(R.id.tag_home_novice);
                                    if (viewObj instanceof HomeNoviceTaskLayoutView) {
                                        ((HomeNoviceTaskLayoutView) viewObj).sendTrig();
                                    }
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onScroll(int currentY, int maxY) {
                // Counts as stuck when the remaining scroll is under 20dp. For example, with maxY
                // 1000, currentY 960 and 20dp = 60px on a 3x screen, 40 < 60, so the button logic
                // runs once on entry.
                if ((maxY - currentY) < ScreenUtils.dpToPx(20.0f) && maxY >= 0) {
                    if (!isStickTop) {
                        isStickTop = true;
                        setGoTopViewVisible();
                    }
                } else {
                    // Leaving the top resets the filter style and the flag, and refreshes the
                    // go-top button.
                    refreshFragmentFilterStyle(false);
                    if (isStickTop) {
                        isStickTop = false;
                        setGoTopViewVisible();
                    }
                }
            }
        });
    }

    /**
     * Parses the tab's top colour lazily and caches it on the entity. Integer.MAX_VALUE marks the
     * value as not yet parsed.
     */
    private int topBgColor() {
        if (tabEntity == null)
            return NewHomeFragment.DEF_TOP_BG_COLOR;
        if (tabEntity.__topBgColor == Integer.MAX_VALUE) {
            try {
                // Any exception from Color.parseColor, such as one from a malformed or missing
                // string, stores the default colour. The entity therefore never retries the parse.
                tabEntity.__topBgColor = Color.parseColor(tabEntity.topBgColor);
            } catch (Exception e) {
                if (AppConfig.getInstance().isDebug())
                    Log.e(getClass().getSimpleName(), "topBgColor", e);
                tabEntity.__topBgColor = NewHomeFragment.DEF_TOP_BG_COLOR;
            }
        }
        return tabEntity.__topBgColor;
    }

    /**
     * Same lazy parse-and-cache scheme as topBgColor, applied to the page background colour.
     */
    private int bgColor() {
        if (tabEntity == null)
            return NewHomeFragment.DEF_BG_COLOR;
        if (tabEntity.__bgColor == Integer.MAX_VALUE) {
            try {
                tabEntity.__bgColor = Color.parseColor(tabEntity.bgColor);
            } catch (Exception e) {
                if (AppConfig.getInstance().isDebug())
                    Log.e(getClass().getSimpleName(), "bgColor", e);
                tabEntity.__bgColor = NewHomeFragment.DEF_BG_COLOR;
            }
        }
        return tabEntity.__bgColor;
    }

    private boolean isDarkColor(int color) {
        // ColorUtils.calculateLuminance returns relative luminance from 0 to 1. For example, black
        // (0) and pure red (about 0.213) count as dark, while white (1) does not.
        return ColorUtils.calculateLuminance(color) < 0.5d;
    }

    /**
     * Decides from the parsed top background colour, or from the default colour when there is no
     * tab entity.
     */
    public boolean isDarkTitleBar() {
        return isDarkColor(topBgColor());
    }

    /**
     * The background image is applied even without a parent host. Title-bar colors need the parent
     * to be a NewHomeFragment.
     */
    private void updateTitleBarAndBg() {
        // A null or empty URL makes showDordaNorBgImg fall back to the default background colour.
        String bgImgUrl = null;
        if (tabEntity != null) {
            bgImgUrl = tabEntity.bgImg;
        }
        showDordaNorBgImg(bgImgUrl);

        NewHomeFragment host = getNewHomeParent();
        if (host == null)
            return;
        String topBgImgUrl = null;
        if (tabEntity != null) {
            topBgImgUrl = tabEntity.topImg;
        }
        // The host gets the top image URL (possibly null) and both parsed colours. Which one wins
        // is up to NewHomeFragment.
        host.updateTitleBarBg(topBgImgUrl);
        host.updateTitleBarBgColor(topBgColor());
        host.updateBgColor(bgColor());
    }

    private NewHomeFragment getNewHomeParent() {
        // Returns null when the parent is absent or of another type. Callers then skip every host
        // update.
        Fragment parent = getParentFragment();
        if (parent instanceof NewHomeFragment) {
            return (NewHomeFragment) parent;
        }
        return null;
    }

    private void getMsgSummary() {
        // Requests only when the user is logged in and MessageController still marks the summary
        // as stale. A successful callback clears that flag.
        if (UserSession.isLoggedIn()) {
            if (MessageController.getInstance().getIsNeedRefreshMsgSummary()) {
                MessageController.getInstance().getMsgCenterSummary(msgSummaryCallback);
            }
        }
    }

    private void notifyStatusBar() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        VSLog.debug("setUserVisibleHint_wxk:" + isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        // isShowing tracks the latest hint. It gates dialog display and the early return in
        // onResume.
        this.isShowing = isVisibleToUser;
        if (isVisibleToUser) {
            // The host's title bar is recoloured only when VisibleUtils also reports the fragment
            // as visible, not on the hint alone.
            if (VisibleUtils.isFragmentVisible(this)) {
                updateTitleBarAndBg();
            }
            notifyStatusBar();
            // Before the first onResume, isFirstRequestMsgSummary is still true, so the summary
            // request is left to onResume.
            if (!isFirstRequestMsgSummary) {
                VSLog.debug("setUserVisibleHint_wxk:isFirstRequestMsgSummary");
                getMsgSummary();
            }
            // A page-enter event is logged each time the hint turns visible.
            CpPage pi = new CpPage("page_weixiangke_home");
            CpPage.enter(pi);
        }
    }

    private void showDialogFragment() {
        // The flag is set after the check whether or not a dialog was queued, so later calls do
        // nothing.
        if (!isAdvertDialogShown) {
            DialogManagerController.getInstance().addDialogAndShow(dialogFragment, 2, null);
        }
        isAdvertDialogShown = true;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Repeats the visible-side work of setUserVisibleHint for show and hide transactions.
        if (!hidden && VisibleUtils.isFragmentVisible(this)) {
            updateTitleBarAndBg();
            CpPage pi = new CpPage("page_weixiangke_home");
            CpPage.enter(pi);
        }
    }

    /**
     * When visible and CpFrontBack.getActivityCount() is exactly 1 this returns early. That skips the page
     * event, clearing isFirstRequestMsgSummary, the message summary and the drag-view placement.
     */
    @Override
    public void onResume() {
        super.onResume();
        VSLog.debug("onResume");
        // Loads data only on the first resume, because of the initedDateInternal guard.
        initDateInternal();
        // Lets DialogManagerController show any dialogs it has queued each time the fragment
        // resumes.
        DialogManagerController.getInstance().startShowDialog();
        if (isShowing) {
            if (CpFrontBack.getActivityCount() == 1) {
                return;
            }
            CpPage pi = new CpPage("page_weixiangke_home");
            CpPage.enter(pi);
        }
        // From here on, setUserVisibleHint requests the message summary directly.
        isFirstRequestMsgSummary = false;
        getMsgSummary();
        VSLog.debug("onResume:isFirstRequestMsgSummary");
        // Re-places the float view if its global rect is still at the left edge.
        initDragViewLocation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Unregistering is wrapped so that an exception from EventBusUtils does not interrupt
            // onDestroy.
            EventBusUtils.unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initDateInternal() {
        if (initedDateInternal)
            return;
        initedDateInternal = true;
        if (mPresenter == null) {
            mPresenter = new BottomFloatMsgPresenter(this);
        }
        // Offline with configuration not yet loaded shows the error view, whose retry goes through
        // requestLoadDataCheckAllConfigInit. Otherwise the warehouse check starts and the title
        // bar is coloured.
        if (!MainController.isAllConfigInited() && NetworkUtils.getNetworkType(BaseApplication.getAppContext()) <= 0) {
            setLoadingLayoutMarginTop(false);
            loadingLayout.showError();
        } else {
            startInitWare();
            updateTitleBarAndBg();
        }
    }

    private void setLoadingLayoutMarginTop(boolean marginTop) {
    }

    private void doViewPagerFragmentExpose() {
        // Only MixStreamFragment pages get the idle-state call, which re-runs their exposure.
        Fragment fragment = currentFrag();
        if (fragment instanceof MixStreamFragment) {
            ((MixStreamFragment) fragment).onScrollStateChanged(AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        }
    }

    private Fragment currentFrag() {
        // Returns null before the pager has children or when it has another adapter type. The
        // current item is range-checked against the adapter count.
        if ((viewPager == null) | (viewPager.getChildCount() == 0))
            return null;
        PagerAdapter adapter = viewPager.getAdapter();
        if (!(adapter instanceof CommonTabViewPagerFragmentAdapter))
            return null;
        int n = viewPager.getCurrentItem();
        if (n >= 0 && n < adapter.getCount()) {
            return ((CommonTabViewPagerFragmentAdapter) adapter).getItem(n);
        }
        return null;
    }

    private void initFloatView() {
        dragLayout = (DragLayout) mRootView.findViewById(R.id.drag_layout);
        floatViewContainer = (ViewGroup) mRootView.findViewById(R.id.float_msg_view_container);
        // The float message view is built in code and placed in the container. The container, not
        // the view, is registered as DragLayout's draggable view.
        floatView = new FloatMsgView(requireActivity());
        floatViewContainer.addView(floatView.getRootView());
        initDragViewLocation();
        dragLayout.setDragView(floatViewContainer);
        ViewUtils2.setGrayscale(floatViewContainer);
    }

    private void initDragViewLocation() {
        if (floatViewContainer != null && dragLayout != null) {
            Rect rect = new Rect();
            // A rect whose left is 0, as for a container not yet laid out or not visible, makes
            // DragLayout reset the placement. Any other left value keeps the current placement.
            floatViewContainer.getGlobalVisibleRect(rect);
            if (rect.left == 0) {
                dragLayout.initDragViewLocation();
            }
        }
    }

    private void initBottomMsgView() {
        bottomMsgView = (HomeBottomMessageView) mRootView.findViewById(R.id.home_bottom_msg_view);
        ViewUtils2.setGrayscale(bottomMsgView);
    }

    @Override
    protected void initListener() {

    }

    private void xxInitListener() {
        // Retry checks that configuration has loaded before it loads data.
        loadingLayout.setOnRetryClickListener(view -> requestLoadDataCheckAllConfigInit());
        go_top_view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.go_top_view) {
            //回滚到顶部
            if (scrollableLayout != null) {
                // Opens the header, then posts GotoTopEvent for the list pages. The event is
                // posted only when pages exist and the current index is inside fragmentList.
                scrollableLayout.openHeader();
            }
            if (fragmentList != null && !fragmentList.isEmpty()) {
                int checkedId = viewPager.getCurrentItem();
                if (checkedId < fragmentList.size() && pagerAdapter.getCount() > 0) {
                    EventBusUtils.post(new GotoTopEvent());
                }
            }
        }
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    protected void initData(View view, Bundle savedInstanceState) {
        // initData and onResume both call this; whichever runs first does the work.
        initDateInternal();
    }

    @Override
    protected String[] provideBroadcastActions() {
        // Keeps the base class actions and appends this fragment's own. The returned array is what
        // the base class registers.
        String[] actions = super.provideBroadcastActions();
        List<String> res = new ArrayList<>();
        if (actions != null && actions.length > 0) {
            Collections.addAll(res, actions);
        }
        res.add(BroadcastActions.ACTION_HOME_REFRESH);
        res.add("ware_house_tip");
        res.add(SessionActions.ACTION_LOGIN_SUCCESS);
        res.add(SessionActions.ACTION_LOGOUT);
        res.add(SessionActions.ACTION_TOKEN_CHANGE);
        res.add("ware_house_updated");
        res.add("top_view_icon");
        res.add("newuser_red_packet_create_dialog");
        return res.toArray(new String[res.size()]);
    }

    @Override
    protected void onReceiveBroadcast(String action, Intent intent) {
        super.onReceiveBroadcast(action, intent);
        // "ware_house_updated" only reloads. "ware_house_tip" first stores the warehouse carried
        // by the intent, then reloads.
        if (action.equals("ware_house_updated")) {
            requestLoadData();
        } else if ("ware_house_tip".equals(action)) {
            updateWareHouse(intent);
            requestLoadData();
        } else if (action.equals(BroadcastActions.ACTION_HOME_REFRESH)) {
        } else if (action.equals(SessionActions.ACTION_LOGIN_SUCCESS) || action.equals(SessionActions.ACTION_LOGOUT) || action.equals(SessionActions.ACTION_TOKEN_CHANGE)) {
            // Session changes are handled only while the fragment is active. They dismiss the
            // current dialog, reload data and request the summary without checking the stale flag.
            if (FragmentUtils.isActive(this, getActivity())) {
                DialogManagerController.getInstance().dismissCurDialog();
                multiActivityLogin = false;
                requestLoadData();
                requestMsgSummary();
            }
        } else if (action.equals("top_view_icon")) {
            // Re-evaluates the go-top button when the icon broadcast arrives.
            setGoTopViewVisible();
        } else if (action.equals("newuser_red_packet_create_dialog")) {
        }
    }

    /**
     * The button shows only when the layout is stuck at the top and the current tab has data. The
     * entry animation plays only on a change from not visible to visible.
     */
    private void setGoTopViewVisible() {
        if (isStickTop) {
            if (isHaveListData()) {
                if (go_top_view.getVisibility() != View.VISIBLE) {
                    go_top_view.setVisibility(View.VISIBLE);
                    go_top_view.startAnimation(topViewEnter);
                }
            } else {
                go_top_view.setVisibility(View.GONE);
            }
        } else {
            go_top_view.setVisibility(View.GONE);
        }
    }

    /**
     * Casts the current page to MixStreamFragment. initFragmentPager fills fragmentList only with
     * that type.
     */
    private boolean isHaveListData() {
        if (fragmentList != null && pagerAdapter != null
                && pagerAdapter.getCount() > 0) {
            if (fragmentList.get(viewPager.getCurrentItem()) != null) {
                MixStreamFragment fragment = (MixStreamFragment) fragmentList.get(viewPager.getCurrentItem());
                if (fragment != null) {
                    return fragment.isHaveData();
                }
            }
        }
        return false;
    }

    private void closeFragmentFilterPopwindow(int index) {
        // getAbleFragment comes from the base pager class. Results that are not a
        // MixStreamFragment are ignored.
        ComponentFactory fragment = getAbleFragment(index);
        if (!(fragment instanceof Fragment))
            return;
        Fragment xfragment = (Fragment) fragment;
        if (xfragment instanceof MixStreamFragment) {
            ((MixStreamFragment) xfragment).closeFilterPopWindow();
        }
    }

    /**
     * Closes the filter popup of the selected tab.
     */
    public void closePopwindow() {
        closeFragmentFilterPopwindow(firstTabIndex);
    }

    public void startInitWare() {
        // No network shows the error view at once.
        if (NetworkUtils.getNetworkType(BaseApplication.getAppContext()) <= 0) {
            loadingLayout.showError();
        } else {
            setLoadingLayoutMarginTop(true);
            String warehouse = WareManager.getWare_house();
            String provinceId = String.valueOf(WareManager.getProvinceId());
            // String.valueOf never yields an empty string, so the getProvinceId() == 0 check is
            // what catches a missing province. In that case the loading view shows and the
            // warehouse is requested; the ware_house broadcasts handled above then call
            // requestLoadData.
            if (TextUtils.isEmpty(warehouse) || TextUtils.isEmpty(provinceId) || WareManager.getProvinceId() == 0) {
                loadingLayout.showLoading();
                WareManager.getInstance().requestWareHouse();
            } else {
                // With a known warehouse, it is checked and data is loaded right away.
                WareManager.getInstance().checkWareHouse();
                requestLoadData();
            }
        }
    }

    private void refreshFloatBallMsg(List<AdPositionData.AdvertGroup> advertGroups) {
        List<Advert> advertList = null;
        try {
            // Only the first row of the first group is used. Any missing level, such as an empty
            // group list that makes get(0) throw, is caught and hides the container.
            advertList = advertGroups.get(0).adGroupRowList.get(0).advertList;
            if (advertList == null || advertList.isEmpty()) {
                floatViewContainer.setVisibility(View.GONE);
                return;
            }
        } catch (Exception e) {
            if (floatView != null) {
                floatViewContainer.setVisibility(View.GONE);
            }
            return;
        }

        if (floatView != null) {
            // The container is shown with the list at once. After 500ms the drag placement is
            // rechecked and the view plays its delayed show.
            if (AdvertUtils.shouldShowFloatMsgView()) {
                floatViewContainer.setVisibility(View.VISIBLE);
                floatView.setFloatMsgList(advertList);
                dragLayout.postDelayed(() -> {
                    initDragViewLocation();
                    floatView.showWithDelay();
                    floatViewContainer.setVisibility(View.VISIBLE);
                }, 500);

            }
        }
    }

    /**
     * Adds one special view per row that has adverts. Rows with null or empty advert lists are
     * skipped.
     */
    private void refreshSpecialP(int positionId, List<AdPositionData.AdvertGroup> advertGroups) {
        if (advertGroups != null && advertGroups.size() > 0) {
            for (int i = 0; i < advertGroups.size(); i++) {
                List<AdPositionData.AdGroupRow> array = advertGroups.get(i).adGroupRowList;
                int s1 = advertGroups.size();
                for (int j = 0; j < array.size(); j++) {
                    List<Advert> ads = array.get(j).advertList;
                    if (ads != null && ads.size() > 0) {
                        HomeHeaderGroupSpecialPView specialPGroup = new HomeHeaderGroupSpecialPView(getActivity(), ads);
                        specialPGroup.setPositionId(positionId);
                        addHeaderView(specialPGroup.getRootViewGroup());
                    }
                }
            }
        }

    }

    private void initHeaderGroupNavigateView() {
        gridView = new HomeHeaderGroupNavigate(getActivity());
    }

    /**
     * The grid is created on first use and reused on later reloads. navigationViewIndex is read
     * right after the grid is added, giving the slot just after it.
     */
    private void refreshHeaderGroupNavigate(int positionId, List<AdPositionData.AdvertGroup> advertGroups) {
        if (gridView == null) {
            initHeaderGroupNavigateView();
        }
        gridView.setPositionId(positionId);
        if (advertGroups != null && advertGroups.size() > 0) {
            addHeaderView(gridView.getView());
            navigationViewIndex = rl_head_group_container.getChildCount();
            gridView.bindData(advertGroups);
        }
    }

    /**
     * Adds one goods view per non-empty row, titled with its group name. The refreshView callback
     * enters each advert's adCode in headerTags as not yet seen, so scroll exposure can fire for
     * it.
     */
    private void refreshHeaderGoods(List<AdPositionData.AdvertGroup> adGoods) {
        if (adGoods != null && adGoods.size() > 0) {
            for (int i = 0; i < adGoods.size(); i++) {
                List<AdPositionData.AdGroupRow> array = adGoods.get(i).adGroupRowList;
                int s1 = adGoods.size();
                for (int j = 0; j < array.size(); j++) {
                    List<Advert> ads = array.get(j).advertList;
                    if (ads != null && ads.size() > 0) {
                        HomeHeaderGroupGoodsView headerGroupGoods = new HomeHeaderGroupGoodsView(getActivity(), adGoods.get(i).name, ads);
                        headerGroupGoods.refreshView(advert -> {
                            if (advert != null)
                                headerTags.put(advert.adCode, false);
                        });
                        addHeaderView(headerGroupGoods);
                    }
                }
            }
        }
    }

    /**
     * Shows the container, which a reload hides, and falls back to MATCH_PARENT by WRAP_CONTENT
     * params. The view is detached from any current parent first, because addView throws
     * IllegalStateException for a view that already has one.
     */
    private synchronized void addHeaderView(View headerView) {
        if (rl_head_group_container == null)
            return;
        rl_head_group_container.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams headerViewParams = (LinearLayout.LayoutParams) headerView.getLayoutParams();
        if (headerViewParams == null)
            headerViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ViewUtils.removeSelfInParent(headerView);
        rl_head_group_container.addView(headerView, headerViewParams);
    }

    /**
     * The first non-empty result creates the banner, which initBannerNew adds to the header. Later
     * results re-add the existing banner. Both paths then reload its data.
     */
    private void refreshBanner(List<AdPositionData.AdvertGroup> advertGroups) {
        List<Advert> banners = AppGlobalConfig.flattenAdverts(advertGroups);
        if (banners.size() > 0) {
            if (headerBanner == null) {
                initBannerNew();
                // A click hands the advert and its position to the presenter. Each page image
                // sizes itself through AspectRatioSubscriber.
                headerBanner.setOnItemClickListener((banner, model, view, position) -> mPresenter.onBannerItemClick((Advert) model, position));
                headerBanner.loadImage((banner, model, view, position) -> {
                    VipImageView sdvImgBanner = (VipImageView) view.findViewById(R.id.sdv_img_banner);
                    if (model instanceof Advert) {
                        ImageLoader.load(((Advert) model).getXBannerUrl()).options().listener(new AspectRatioSubscriber(sdvImgBanner)).build().into(sdvImgBanner);
                    }
                });
            } else {
                addHeaderView(headerBanner);
            }
            initBannerData(banners);
        }
    }

    private void initBannerNew() {
        // Inflated with the application context and no parent. addHeaderView therefore supplies
        // the layout params that are edited below.
        headerBanner = (XBanner) View.inflate(BaseApplication.getAppContext(), R.layout.header_group_banner_new, null);
        headerBanner.setClipChildrenLeftRightMargin(DensityUtils.dip2px(BaseApplication.getAppContext(), 12.0f));
        headerBanner.setViewPagerMargin(DensityUtils.dip2px(BaseApplication.getAppContext(), 4.0f));
        addHeaderView(headerBanner);
        ViewGroup.LayoutParams layoutParams = headerBanner.getLayoutParams();
        layoutParams.width = ScreenUtils.getScreenWidth();
        // The height is the screen width divided by 2.7, plus twice the vertical clip margin. For
        // example, a width of 1080 gives 400 plus two margins.
        layoutParams.height = (int) (layoutParams.width * 1.0f / 2.7f) + headerBanner.getClipChildrenTopBottomMargin() * 2;
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = DensityUtils.dip2px(BaseApplication.getAppContext(), 10.0f);
        }
        headerBanner.setLayoutParams(layoutParams);
    }

    private void initBannerData(List<Advert> data) {
        // Auto-play is turned on only when there is more than one advert.
        headerBanner.setAutoPlayAble(data.size() > 1);
        headerBanner.setBannerData(R.layout.recmd_banner_item_layout, data);
    }

    private void refreshActive(int positionId, List<AdPositionData.AdvertGroup> actives) {
        // When this switch reads true, the activity block is not built.
        if (SwitchManager.getInstance().getSwitchById("1968")) {
            return;
        }
        if (actives != null && actives.size() > 0) {
            OperationLayoutFactoty operationLayoutFactoty = new OperationLayoutFactoty(getActivity());
            LinearLayout linearLayout = new LinearLayout(BaseApplication.getAppContext());
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            boolean isHaveContent = false;
            for (int i = 0; i < actives.size(); i++) {
                List<AdPositionData.AdGroupRow> array = actives.get(i).adGroupRowList;
                int s1 = actives.size();
                for (int j = 0; j < array.size(); j++) {
                    List<Advert> ads = array.get(j).advertList;
                    // Rows with fewer than two adverts are skipped. Each remaining row goes to the
                    // layout factory, and rows that yield a null view add nothing.
                    if (ads == null || ads.size() <= 1)
                        continue;
                    View view = operationLayoutFactoty.createLayoutView(ads, positionId);
                    if (view != null) {
                        linearLayout.addView(view);
                        isHaveContent = true;
                    }
                }
            }
            // The wrapper is added only if it holds at least one view. Margins are set after
            // addHeaderView, since the layout params are assigned there.
            if (isHaveContent) {
                addHeaderView(linearLayout);
                DensityUtils.setMargins(linearLayout, ScreenUtils.dpToPx(4.0f), ScreenUtils.dpToPx(4.0f), 0, 0);
            }
        }
    }

    private void refreshNoviceTask(int positionId, List<AdPositionData.AdvertGroup> adCodes) {
        if (adCodes != null && adCodes.size() > 0) {
            for (int i = 0; i < adCodes.size(); i++) {
                AdPositionData.AdvertGroup adGroup = adCodes.get(i);
                if (adGroup != null && adGroup.adGroupRowList != null && adGroup.adGroupRowList.size() > 0) {
                    List<AdPositionData.AdGroupRow> array = adGroup.adGroupRowList;
                    for (int j = 0; j < array.size(); j++) {
                        List<Advert> ads = array.get(j).advertList;
                        // A row with at least two adverts adds a novice view built from the whole
                        // group. A group with two such rows therefore adds two views, and each one
                        // resets the NOVICEVIEWKEY entry to false.
                        if (ads != null && ads.size() >= 2) {
                            HomeNoviceTaskLayoutView noviceTaskLayoutView = new HomeNoviceTaskLayoutView(getActivity(), adGroup, positionId);
                            addHeaderView(noviceTaskLayoutView.getRootViewGroup());
                            headerTags.put(NOVICEVIEWKEY, false);
                        }
                    }
                }
            }
        }
    }

    private void showHomeDialog(int positionId, List<AdPositionData.AdvertGroup> advertGroups) {
        // Needs an activity, the first row of the first group and a logged-in user.
        // pickDialogAdvert chooses the advert, and null means no dialog.
        if (getActivity() != null && !CollectionUtils.isEmpty(advertGroups)) {
            List<AdPositionData.AdGroupRow> rows = advertGroups.get(0).adGroupRowList;
            if (!CollectionUtils.isEmpty(rows) && UserSession.isLoggedIn()) {
                Advert advert = AdvertUtils.pickDialogAdvert(rows.get(0).advertList);
                if (advert == null) {
                    return;
                }
                if (AppConfig.getInstance().isDebug()) {
                    Log.i(WxkHomeFragmentV2.class.getSimpleName(), "showHomeDialog:adCode=" + advert.adCode
                            + ",destUrlType=" + advert.destUrlType + ",imgUrl=" + advert.imgUrl);
                }
                dialogFragment = new HomeDialogFragment();
                // The dialog uses the activity's fragment manager, while the MQTT dialog uses the
                // child manager.
                dialogFragment.setFragmentManager(getActivity().getSupportFragmentManager());
                Bundle bundle = new Bundle();
                bundle.putSerializable("advert", advert);
                bundle.putInt("positionId", positionId);
                dialogFragment.setArguments(bundle);
                // show the dialog only once its image has been fetched
                ImageLoader.load(advert.imgUrl).options().listener(new ImageLoadListener() {
                    @Override
                    public void onSuccess() {
                        if (isShowing) {
                            showDialogFragment();
                        }
                    }

                    @Override
                    public void onFailure() {
                    }
                }).build().fetch();
            }
        }
    }

    private void refreshHeaderView(int positionId, List<AdPositionData.AdvertGroup> advertGroups) {
        NewHomeFragment parent = getNewHomeParent();
        if (parent != null) {
            // The parent gets the first chance at every position. When it returns true, the header
            // is not touched for that position.
            if (parent.onAdPositionDataResult(positionId, advertGroups)) {
                return;
            }
        }
        // Unlisted positionIds fall through and are ignored. Case 12 is the only one that does not
        // pass positionId on.
        switch (positionId) {
            case 1:
                refreshBanner(advertGroups);
                break;
            case 2:
                refreshHeaderGroupNavigate(positionId, advertGroups);
                break;
            case 3:
                refreshActive(positionId, advertGroups);
                break;
            case 5:
                showHomeDialog(positionId, advertGroups);
                break;
            case 11:
                refreshSpecialP(positionId, advertGroups);
                break;
            case 12:
                refreshHeaderGoods(advertGroups);
                break;
            case 32:
                refreshNoviceTask(positionId, advertGroups);
                break;
            case 51:
                refreshFloatBallMsg(advertGroups);
                break;
        }
    }

    public boolean canPtrPullDownRefresh() {
        // Pull-to-refresh is allowed only when the scrollable layout exists and reports that it
        // can refresh.
        return scrollableLayout != null && scrollableLayout.canPtr();
    }

    private void requestLoadDataCheckAllConfigInit() {
        // Without configuration, the loading view shows and configuration is initialised, after
        // which the parent reloads everything. Without a NewHomeFragment parent, nothing reloads.
        if (!com.jalsalia.vswxk.main.controller.MainController.isAllConfigInited()) {
            loadingLayout.showLoading();
            MainController.initAllConfig(getContext(), () -> {
                NewHomeFragment parentFrag = getNewHomeParent();
                if (parentFrag != null) {
                    parentFrag.reloadAll();
                }
            });
        } else {
            requestLoadData();
            // Marks the summary as stale and fetches it along with the data.
            canRequestMsgSummary();
        }
    }

    private void requestLoadData() {
        // Offline shows the error view and starts none of the requests.
        if (NetworkUtils.getNetworkType(BaseApplication.getAppContext()) <= 0) {
            loadingLayout.showError();
            return;
        }
        if (needShowProgress)
            loadingLayout.showLoading();
        // Both states are reset to S_UNLOAD before the requests start. The ad-position, tab and
        // float-message requests then run side by side.
        getAdP = 0;
        getTabFollow = 0;
        refreshHeaderViewData();
        getTabFollowData();
        mPresenter.requestBottomFloatMsg();
        needShowProgress = false;
    }

    private void showPullTab() {
        loadingLayout.showContent();
    }

    private void refreshHeaderViewData() {
        // Equals S_LOADING. In both failure paths the presenter's onAdPositionLoaded is called
        // before the active check, so it runs even if the fragment has gone.
        getAdP = 1;
        MainController.getInstance().getAdPositionDatas(new SimpleApiCallback() {
            @Override
            public void onFailed(Object data, int retCode, String message) {
                mPresenter.onAdPositionLoaded();
                if (!FragmentUtils.isActive(WxkHomeFragmentV2.this, fragmentActivity))
                    return;
                refreshComplete();
                getAdP = S_FAIL;
                showErrorView();
                mPresenter.onRequestFinished(BottomFloatMsgPresenter.API_PATHS[0]);
            }

            @Override
            public void onNetWorkError(VipAPIStatus exception) {
                mPresenter.onAdPositionLoaded();
                if (!FragmentUtils.isActive(WxkHomeFragmentV2.this, fragmentActivity))
                    return;
                ToastUtils.showToast(exception.getMessage());
                refreshComplete();
                getAdP = S_FAIL;
                showErrorView();
                mPresenter.onRequestFinished(BottomFloatMsgPresenter.API_PATHS[0]);
            }

            @Override
            public void onSuccess(Object result, int retCode, String message) {
                // The state is set before the active check, so it reads S_SUCCESS even when the
                // result is then ignored.
                getAdP = S_SUCCESS;
                if (!FragmentUtils.isActive(WxkHomeFragmentV2.this, fragmentActivity))
                    return;
                // Only retCode 1 with a result replaces the list. A non-empty list clears the
                // header, the best-seller flag and the exposure tags, and hides the container
                // until the first addHeaderView.
                if (retCode == 1 && result != null) {
                    adPositionDataList = (List<AdPositionData>) result;
                    if (adPositionDataList.size() > 0) {
                        if (rl_head_group_container != null) {
                            rl_head_group_container.removeAllViews();
                            added = false;
                            headerTags.clear();
                            rl_head_group_container.setVisibility(View.GONE);
                        }
                        // Positions are dispatched in list order, so header views stack in the
                        // order the server sent them.
                        for (int i = 0; i < adPositionDataList.size(); i++) {
                            int positionId = adPositionDataList.get(i).positionId;
                            List<AdPositionData.AdvertGroup> advertGroups = adPositionDataList.get(i).advertGroupList;
                            refreshHeaderView(positionId, advertGroups);
                        }
                    }
                }
                // This tests the stored list, which may be an earlier load's. For example, a reply
                // with retCode 0 after a good load still shows content.
                if (adPositionDataList != null && adPositionDataList.size() > 0) {
                    showPullTab();
                } else {
                    getAdP = S_FAIL;
                    showErrorView();
                }
                mPresenter.onAdPositionLoaded();
                refreshComplete();
                mPresenter.onRequestFinished(BottomFloatMsgPresenter.API_PATHS[0]);
            }
        }, "");
    }

    private void showDefScrollableLayoutBg() {
        // Falls back to the default colour and hides the image view.
        rl_head_group_bg.setBackgroundColor(NewHomeFragment.DEF_BG_COLOR);
        rl_head_group_bgimg.setVisibility(View.GONE);
    }

    private void showDordaNorBgImg(String bgImg) {
        if (rl_head_group_bgimg == null || rl_head_group_bg == null)
            return;
        // An empty URL uses the default background. Otherwise the container turns transparent and
        // the image view takes the loaded image's aspect ratio, for example 1080x540 gives 2.0.
        if (TextUtils.isEmpty(bgImg)) {
            showDefScrollableLayoutBg();
        } else {
            rl_head_group_bg.setBackgroundColor(Color.TRANSPARENT);
            rl_head_group_bgimg.setVisibility(View.VISIBLE);
            ImageLoader.load(bgImg).options().listener(new ImageSuccessListener() {
                @Override
                public void onSuccess(ImageLoadListener.ImageResult imgInfo) {
                    if (imgInfo == null)
                        showDefScrollableLayoutBg();
                    else
                        rl_head_group_bgimg.setAspectRatio((float) imgInfo.getWidth() / imgInfo.getHeight());// 设置view的宽高比
                }

                @Override
                public void onFailure() {
                    showDefScrollableLayoutBg();
                }
            }).build().into(rl_head_group_bgimg);
        }
    }

    private void showErrorView() {
        // The error view needs both requests failed and both lists empty. For example, failed ad
        // positions with loaded tabs keep the content.
        if (getAdP == S_FAIL && getTabFollow == S_FAIL) {
            if ((adPositionDataList == null || adPositionDataList.size() == 0) && (tabTitleList == null || tabTitleList.size() == 0)) {
                if (FragmentUtils.isActive(this, fragmentActivity))
                    loadingLayout.showError();
            }
        }
    }

    private void getTabFollowData() {
        // The failure paths do not check isActive. The success path builds the pager only for a
        // non-empty list and reports to the presenter only when the result is a List.
        getTabFollow = S_LOADING;
        MainController.getGoodsListAdList(new SimpleApiCallback() {
            @Override
            public void onFailed(Object data, int retCode, String message) {
                refreshComplete();
                getTabFollow = S_FAIL;
                showErrorView();
                mPresenter.onRequestFinished(BottomFloatMsgPresenter.API_PATHS[1]);
            }

            @Override
            public void onNetWorkError(VipAPIStatus exception) {
                refreshComplete();
                getTabFollow = S_FAIL;
                showErrorView();
                mPresenter.onRequestFinished(BottomFloatMsgPresenter.API_PATHS[1]);
            }

            @Override
            public void onSuccess(Object result, int retCode, String message) {
                getTabFollow = S_SUCCESS;
                if (!FragmentUtils.isActive(WxkHomeFragmentV2.this, fragmentActivity))
                    return;
                if (result instanceof List) {
                    tabTitleList = ((List<AdGoodsListVoEntity>) result);
                    if (tabTitleList.size() > 0) {
                        refreshComplete();
                        showPullTab();
                        initFragmentPager(tabTitleList, viewPager,
                                pagerSlidingTabStrip, scrollableLayout);
                    }
                    mPresenter.onRequestFinished(BottomFloatMsgPresenter.API_PATHS[1]);
                }
            }
        });
    }

    @Override
    public void initFragmentPager(final List<AdGoodsListVoEntity> list, ViewPager viewPager, WxkHomePagerSlidingTabStrip pagerSlidingTabStrip, ScrollableLayout scrollableLayout) {
        // Stores the pager in the base class field, which currentFrag, onClick and isHaveListData
        // use.
        super.viewPager = viewPager;
        VSLog.debug("onSaveInstance fragment_initFragmentPager");
        if (list == null || list.size() == 0) {
            viewPager.setVisibility(View.GONE);
            return;
        }
        // A single tab hides the tab strip, and below it also hides the list filters.
        if (list.size() == 1) {
            first_scrolltab.setVisibility(View.GONE);
        } else {
            first_scrolltab.setVisibility(View.VISIBLE);
        }
        viewPager.setVisibility(View.VISIBLE);
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The old pages are removed and the transaction is run at once, so the removal has
        // finished before the new adapter adds fragments to the same child manager.
        for (ComponentFactory oldFragment : fragmentList) {
            if (oldFragment instanceof Fragment) {
                transaction.remove((Fragment) oldFragment);
            }
        }
        transaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
        fragmentList = new ArrayList<>();
        List<String> titleList = new ArrayList<>();
        for (AdGoodsListVoEntity site : list) {
            Bundle bundle = new Bundle();
            // Each tab gets a query entity copied from its server entry. The list page reads it
            // under MixStreamFragment.TAG.
            CommonProductQueryEntity entity = new CommonProductQueryEntity();
            entity.goodsListId = site.id;
            entity.atasourceUrl = site.datasourceUrl;
            entity.adCode = site.adCode;
            entity.filterFieldList = site.filterFieldList;
            entity.filterContentList = site.filterContentList;
            entity.sortFieldList = site.sortFieldList;
            entity.isHideFilter = list.size() == 1;
            bundle.putSerializable(MixStreamFragment.TAG, entity);
            MixStreamFragment fragment = new MixStreamFragment();
            fragment.setArguments(bundle);
            // Repositions the float view on each scroll-state change. Idle shows it fully after
            // one second, and fling half-hides it.
            fragment.setOnScrollListViewListener(new XListViewNoHeader.OnXScrollListener() {
                @Override
                public void onXScrolling(View view) {

                }

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    initDragViewLocation();
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        floatViewContainer.postDelayed(() -> {
                            floatView.playFullShowAnimation();
                        }, 1000);

                    } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                        floatView.playHalfHideAnimation();
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            });
            fragmentList.add(fragment);
            titleList.add(site.name);

        }
        viewPager.setVisibility(View.VISIBLE);
        // An offscreen limit equal to the tab count keeps every page alive while switching.
        viewPager.setOffscreenPageLimit(list.size());
        pagerAdapter = null;
        pagerAdapter = new CommonTabViewPagerFragmentAdapter(getChildFragmentManager(), fragmentList, titleList);
        viewPager.setAdapter(pagerAdapter);
        // The first page is the initial scroll target. onPageSelected moves the target to the
        // selected page.
        scrollableLayout.getHelper().setCurrentScrollableContainer(fragmentList.get(0));
        pagerSlidingTabStrip.setViewPager(viewPager);
        // Closes the old tab's popup. Clicking a different tab logs "goods_list_switch" with the
        // origin and destination adCodes ("" when out of range or null) and updates firstTabIndex.
        pagerSlidingTabStrip.setOnTitleClick(index -> {
            closeFragmentFilterPopwindow(firstTabIndex);
            int tabLen = list.size();
            if (index == firstTabIndex) {
                //点击的是当前tab
            } else if (tabLen > 0) {
                String destTabCode = index < tabLen && list.get(index) != null ? list.get(index).adCode : "";
                String orgTabCode = firstTabIndex < tabLen && list.get(firstTabIndex) != null ? list.get(firstTabIndex).adCode : "";
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("origin_tab", orgTabCode);
                jsonObject.addProperty("dest_tab", destTabCode);
                EventTracker.logActivityWithParam("goods_list_switch", jsonObject);
                WxkHomeFragmentV2.this.firstTabIndex = index;
            }
        });
        pagerSlidingTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The old tab's popup is closed before firstTabIndex moves to the new position.
                // The filter style then follows the current stick state.
                closeFragmentFilterPopwindow(firstTabIndex);
                refreshFragmentFilterStyle(isStickTop);
                firstTabIndex = position;
                scrollableLayout.getHelper().setCurrentScrollableContainer(fragmentList.get(position));
                setGoTopViewVisible();
                currentFragmentIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        VSLog.debug("initFragmentPager");
        // The starting tab comes from the activity intent. selectTabItemByPosition then resets
        // that extra to 0, so later rebuilds start on the first tab.
        int pos = 0;
        if (fragmentActivity != null && fragmentActivity.getIntent() != null) {
            pos = fragmentActivity.getIntent().getIntExtra("key_main_page_select_tab", 0);
        }
        selectTabItemByPosition(pos);
    }

    private void refreshComplete() {
    }

    private void updateWareHouse(Intent intent) {
        // A missing provinceId extra becomes 0.
        String needUpdateWare = intent.getStringExtra("warehouse");
        int needUpdateProviceId = intent.getIntExtra("provinceId", 0);
        String needUpdateProvice = intent.getStringExtra("province");
        WareManager.updateWareHouse(needUpdateWare, needUpdateProviceId, needUpdateProvice);
    }

    private void canRequestMsgSummary() {
        // Forces the stale flag so that getMsgSummary sends a request.
        MessageController.getInstance().setIsNeedRefreshMsgSummary(true);
        getMsgSummary();
    }

    private void requestMsgSummary() {
        // Sends a request whenever the user is logged in, regardless of the stale flag.
        if (UserSession.isLoggedIn()) {
            MessageController.getInstance().getMsgCenterSummary(msgSummaryCallback);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMqttEvent(MqttMsgEvent event) {
        if (event == null) {
            return;
        }
        PubOneMessage pubOneMessage = event.pubOneMessage;
        if (pubOneMessage == null) {
            return;
        }
        // The message's bizData is parsed as an Advert. A null event, message or parsed advert is
        // ignored.
        final Advert advert = (Advert) JsonUtils.fromJsonType(pubOneMessage.bizData, new TypeToken<Advert>() {
        }.getType());
        if (advert == null) {
            return;
        }
        ImageLoader.load(advert.imgUrl).options().listener(new ImageLoadListener() {
            @Override
            public void onSuccess() {
                WxkMarketingDialogFragment fragment = new WxkMarketingDialogFragment();
                fragment.setFragmentManager(getChildFragmentManager());
                Bundle bundle = new Bundle();
                bundle.putSerializable("advert", advert);
                fragment.setArguments(bundle);
                // After the image loads, the dialog is shown right away when the fragment is
                // showing and is only queued otherwise.
                if (isShowing) {
                    DialogManagerController.getInstance().addDialogAndShow(fragment, 1, null);
                } else {
                    DialogManagerController.getInstance().addDialogView(fragment, 1);
                }
            }

            @Override
            public void onFailure() {
            }
        }).build().fetch();
    }

    @Override
    public void onRequestBestSellerDataSuccess(BestSellerModel.HomeRequestEntity dataEntity) {
        // A new panel is built and bound on every callback, even if the header already holds one.
        BestSellerHomePanel bestSellerHomePanel = new BestSellerHomePanel(fragmentActivity);
        BestSellerHomePanel.Companion bestSellerHomePanelCompanion = BestSellerHomePanel.Companion;
        bestSellerHomePanelCompanion.setFromType(3);
        bestSellerHomePanel.bindData(dataEntity);
        if (bestSellerHomePanelCompanion.getFromType() != 0) {
            // Scans the header for a child whose String tag equals the panel tag. A match sets
            // added, and the method then returns.
            for (int i = 0; i < rl_head_group_container.getChildCount(); i++) {
                if (added) {
                    break;
                }
                View view = rl_head_group_container.getChildAt(i);
                added = view.getTag() != null && view.getTag() instanceof String && bestSellerHomePanelCompanion.getTag().equals(view.getTag());
            }
            if (added) {
                return;
            }
            // Insertion is posted, and added is checked again inside the post, so a second pending
            // callback does not add a duplicate.
            rl_head_group_container.post(() -> {
                if (added) {
                    return;
                }
                View rootView = bestSellerHomePanel.getRootView();
                // Clamps a stale index. For example, an index of 4 with only 2 children after a
                // reload becomes 1, or 0 if the container is empty.
                if (navigationViewIndex > rl_head_group_container.getChildCount()) {
                    if (rl_head_group_container.getChildCount() >= 1) {
                        navigationViewIndex = 1;
                    } else {
                        navigationViewIndex = 0;
                    }
                }
                if (rl_head_group_container != null) {
                    rl_head_group_container.setVisibility(View.VISIBLE);
                    rl_head_group_container.addView(rootView, navigationViewIndex,
                            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT));
                    // Margins are applied only when the panel decided to be visible. The exposure
                    // event is then sent and the panel is marked as added.
                    if (bestSellerHomePanel.getRootView().getVisibility() == View.VISIBLE) {
                        DensityUtils.setMargins(rootView, ScreenUtils.dpToPx(12.0f), ScreenUtils.dpToPx(12.0f), 0, ScreenUtils.dpToPx(12.0f));
                    }
                }
                bestSellerHomePanel.sendExposeCp();
                added = true;
            });
        }
    }

    @Override
    public void onRequestBestSellerDataFailure() {

    }

    @Override
    public void onRequestBottomFloatMsgSuccess(BottomFloatMsgResultEntity resp) {
        if (bottomMsgView != null) {
            // The presenter's result fills the bottom message view and shows it. A failure hides
            // the view.
            bottomMsgView.setMsgDataList(resp.msgDataList);
            bottomMsgView.show();
        }
    }

    @Override
    public void onRequestBottomFloatMsgFailure() {
        if (bottomMsgView != null)
            bottomMsgView.setVisibility(View.GONE);
    }

    /**
     * Stays true until the first onResume, which defers summary requests from setUserVisibleHint.
     */
    private boolean isFirstRequestMsgSummary = true;
    /**
     * The refreshing flag is cleared on every outcome. Only a MsgCenterSummaryVO result clears the
     * stale flag and forwards the unread count and the content-update number.
     */
    private final ApiCallback msgSummaryCallback = new ApiCallback() {
        @Override
        public void onFailed(Object errorData, int retCode, String message) {
            MessageController.getInstance().setMsgSummaryRefreshing(false);
        }

        @Override
        public void onNetWorkError(VipAPIStatus exception) {
            MessageController.getInstance().setMsgSummaryRefreshing(false);
        }

        @Override
        public void onSuccess(Object result, int retCode, String message, String traceID) {
            MessageController.getInstance().setMsgSummaryRefreshing(false);
            if (!FragmentUtils.isActive(WxkHomeFragmentV2.this, fragmentActivity))
                return;
            if (result instanceof MsgCenterSummaryVO) {
                MessageController.getInstance().setIsNeedRefreshMsgSummary(false);
                MsgCenterSummaryVO msgSummaryVO = (MsgCenterSummaryVO) result;
                refreshUnreadCount(msgSummaryVO.newMsgCount, msgSummaryVO.hasNewMsg);
                if (fragmentActivity instanceof MainActivity) {
                    ((MainActivity) fragmentActivity).refreshPgcCountUI(msgSummaryVO.contUpdateNum);
                }
            }
        }
    };

    public void refreshUnreadCount(int unReadMsgCount, boolean isNeedRefreshMsgStatus) {
        // Does nothing without a NewHomeFragment parent.
        NewHomeFragment parent = getNewHomeParent();
        if (parent != null) {
            parent.refreshUnreadCount(unReadMsgCount, isNeedRefreshMsgStatus);
        }
    }

    /*****
     * 根据位置pos选择当前显示的tab，ps:位置不要超出view中总的tab数量，否者还是默认显示第一个
     * */
    public void selectTabItemByPosition(int pos) {
        // A position outside the tab list falls back to 0, and nothing is selected when there are
        // no tabs. The intent extra is reset even when the pager is null.
        if (viewPager != null) {
            if ((tabTitleList != null) && (tabTitleList.size() > 0)) {
                if (tabTitleList.size() > pos) {
                    viewPager.setCurrentItem(pos);
                } else {
                    viewPager.setCurrentItem(0);
                }
            }
        }
        if (fragmentActivity != null && fragmentActivity.getIntent() != null) {
            fragmentActivity.getIntent().putExtra("key_main_page_select_tab", 0);
        }

    }
}
