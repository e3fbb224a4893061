/*
 * Runs the user-centre tab as one vlayout RecyclerView: a header adapter, a menu adapter and,
 * after them, the recommendation adapters that RecommendListPresenter hands back through
 * onGetRecProductAdapter. Loading goes through lazyLoad → requestLoadData, which is triggered by
 * tab changes, resumes and session broadcasts. requestLoadData shows cached user info once, then
 * fetches user info (and after it two ad positions), menus, and resets the recommendation list
 * unless the user is coming back from a recommended product. Scroll callbacks fade the title,
 * toggle the go-top button, check load-more and log exposure of the visible product cards.
 * mContextId and mMonitorId, registered in initView, link this screen to ProductContextProvider
 * and RealTimeCardManager and are reset on each recommendation refresh.
 */
package com.jalsalia.vswxk.main.ui.fragment;

import app.res3.SessionUtils;
import app.gson.EventBusUtils;
import app.gson.GsonHolder;
import app.image.FrescoHelper;
import app.recommend.RecommendListPresenter;
import app.res2.AnimRes;
import app.res.IdRes;
import app.res.LayoutRes;
import app.session.SessionActions;
import screen.ScreenLayoutChangedEvent;
import app.state.LocalStateCleaner;
import user.cache.UserCache;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.api.SignedParams;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.CollectionUtils;
import com.synerel.sdk.base.utils.DisplayUtils;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.customui.vrecyclerview.VRecyclerView;
import com.synerel.sdk.logger.CpFrontBack;
import com.synerel.sdk.logger.CpPage;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.ui.fragment.BaseCommonFragment;
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout4Home;
import com.jalsalia.vswxk.base.utils.FragmentUtils;
import com.jalsalia.vswxk.base.utils.ScreenUtils;
import com.jalsalia.vswxk.base.utils.StatusBarHelper;
import com.jalsalia.vswxk.commons.image.compat.VipImageView;
import com.jalsalia.vswxk.commons.utils.VSLog;
import com.jalsalia.vswxk.main.controller.HomeViewManager;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.controller.MainJumpController;
import com.jalsalia.vswxk.main.controller.UserInfoController;
import com.jalsalia.vswxk.main.manager.MainManager;
import com.jalsalia.vswxk.main.manager.UserInfoManager;
import com.jalsalia.vswxk.main.manager.WorkWeChatPopupManager;
import com.jalsalia.vswxk.main.model.entity.AdPositionData;
import com.jalsalia.vswxk.main.model.entity.Advert;
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity;
import com.jalsalia.vswxk.main.model.entity.ItemInfo;
import com.jalsalia.vswxk.main.model.entity.ModuleMenuEntity;
import com.jalsalia.vswxk.main.model.entity.UserInfoEntity;
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity;
import com.jalsalia.vswxk.main.ui.activity.UserCenterHiddenEggsActivity;
import com.jalsalia.vswxk.main.ui.adapt.UserCenterHeaderAdapter;
import com.jalsalia.vswxk.main.ui.adapt.UserCenterMenusAdapter;
import com.jalsalia.vswxk.main.ui.manager.CardEvent;
import com.jalsalia.vswxk.main.ui.manager.PrivacyPolicyNoticeManager;
import com.jalsalia.vswxk.main.ui.manager.ProductContextProvider;
import com.jalsalia.vswxk.main.ui.manager.ProductListParams;
import com.jalsalia.vswxk.main.ui.manager.RealTimeCardManager;
import com.jalsalia.vswxk.main.ui.realTime.SceneCode;
import com.jalsalia.vswxk.main.ui.util.AdJumpUtils;
import com.jalsalia.vswxk.main.ui.util.AppGlobalConfig;
import com.jalsalia.vswxk.main.ui.util.GoodsIdManager;
import com.jalsalia.vswxk.main.ui.util.ViewUtils;
import com.jalsalia.vswxk.main.ui.view.InsertByMoveItemAnimator;
import com.jalsalia.vswxk.productitem.ProductItemViewTracker;
import com.jalsalia.vswxk.productitem.adapter.holder.VipProductItemHolder;
import com.jalsalia.vswxk.productitem.model.WrapItemData;
import com.jalsalia.vswxk.utils.MainTab;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Of the product-list getters below, most return fixed empty strings, zero or null.
 * getExposeProductIds, getIndexForProductList and realTimeScene are the ones that return values
 * built from this screen's state. The permission and check-in callbacks have empty bodies.
 */
public class UserFragment extends BaseCommonFragment implements BaseCommonActivity.PermissionHandle, UserCenterHeaderAdapter.OnCheckInListener,
        RecommendListPresenter.RecommendListCallback, ProductListParams, View.OnClickListener {

    /**
     * User info shown in the header. It comes from the disk cache, from a successful fetch, or is
     * replaced by an empty entity on logout. Its ucode is compared with mUcode to decide whether a
     * failed fetch must show the error view.
     */
    private UserInfoEntity mUserInfoEntity;
    private LoadingLayout4Home loadingLayout;
    /**
     * Stays true until the first requestLoadData, so the disk cache is read at most once per
     * fragment instance.
     */
    private boolean isFirstLoadData = true;
    /**
     * Ucode of the session user, read again on every requestLoadData. It is stamped onto fetched
     * info and used to reject cached info that belongs to another user.
     */
    private String mUcode;
    /**
     * Last mode passed to setStatusBarColor; the logout branch inverts it.
     */
    private boolean isStatusBarWhite = false;
    private ImageView goTopView;
    private DelegateAdapter mDelegateAdapter;
    private VirtualLayoutManager layoutManager;
    private VRecyclerView user_center_list;
    private UserCenterHeaderAdapter mHeaderAdapter;
    private UserCenterMenusAdapter menusAdapter;
    private RecommendListPresenter mRecommendAdapterManager;
    private List<DelegateAdapter.Adapter> mRecommendAdapters;
    private View mTitleView;
    /**
     * Last wide-screen flag seen. Together with hasBigScreenState, it lets onScreenLayoutChanged
     * drop events that report no change. Both are seeded in initAllViews, so the first event is
     * compared against the measured starting state.
     */
    private boolean lastBigScreenState = false;
    private boolean hasBigScreenState = false;
    /**
     * Enter and exit animations are loaded once, with the application context, when the fragment
     * is constructed. showGoTopView reuses them on every toggle.
     */
    private final Animation topViewEnter = AnimationUtils.loadAnimation(BaseApplication.getAppContext(),
            AnimRes.topViewEnterAnim);
    private final Animation topViewExit = AnimationUtils.loadAnimation(BaseApplication.getAppContext(),
            AnimRes.topViewExitAnim);
    /**
     * Tap counter for the header background. It works together with isWaiting, handler and
     * lastClickTime in the click listener set in refreshHeaderBackground, and resetClickCount sets
     * it back to zero.
     */
    private int clickCount = 0;
    private boolean isWaiting = false;
    /**
     * A no-argument Handler binds to the Looper of the thread that constructs the fragment; the
     * delayed single-tap action runs there.
     */
    private final Handler handler = new Handler();
    /**
     * Taps needed to open the hidden page, and the window in milliseconds both for deciding a
     * single tap and for breaking a tap run.
     */
    private static final int MAX_CLICK_COUNT = 10;
    private static final long MAX_CLICK_DURATION = 500;

    /**
     * Id returned by RealTimeCardManager.startMonitor in initView; it is empty until then.
     */
    private String mMonitorId = "";
    /**
     * Makes sure the scroll-depth activity event is logged at most once, until onTabChange clears
     * it.
     */
    private boolean hasSendOperationEvent;
    /**
     * Context id registered in initView. It is passed to the presenter and stamped on every goods
     * item so exposure and clicks can be tied to this screen; it is cleared in onDestroyView.
     */
    private String mContextId = "";
    /**
     * Set when a recommended product is clicked and kept by onPause. While true,
     * getRecommendProductList and handleResumeDataLoad leave the existing recommendation list in
     * place.
     */
    private boolean launchedFromRecommend = false;
    /**
     * Set in onResume and cleared in onPause, so handleResumeDataLoad runs once per resume.
     */
    private boolean resumeDataLoadHandled = false;
    /**
     * Time in milliseconds of the previous background tap, used to measure the gap between taps.
     */
    long lastClickTime = 0L;

    /**
     * Wires the go-top button and one scroll listener. The listener does the exposure and depth
     * logging when the list settles, and the load-more check, title fade and go-top toggle on
     * every scroll step.
     */
    @Override
    protected void initListener() {
        goTopView.setOnClickListener(this);
        user_center_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Runs on every state change, before the idle check, so any open item overlay
                // closes as soon as the user touches or flings.
                ProductItemViewTracker.getInstance().hideAndClear();
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Exposure is logged only once the list settles, so a fling does not log every
                    // item it passes.
                    checkSendExpose();
                    // Position 5 is the depth threshold. The flag keeps the event to one per tab
                    // visit.
                    if (layoutManager.findLastCompletelyVisibleItemPosition() >= 5 && !hasSendOperationEvent) {
                        EventTracker.logActivity("active_weixiangke_page_appropriate_moment");
                        hasSendOperationEvent = true;
                    }
                }
                // The real-time card manager is only told about scroll states once the presenter
                // holds goods.
                List list = mRecommendAdapterManager.getGoodsList();
                if (list != null && !list.isEmpty()) {
                    RealTimeCardManager.INSTANCE.onScrollStateChanged(recyclerView, list, newState, getLifecycle(), mMonitorId);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Guards against scroll events that arrive before initAllViews has built the
                // layout manager.
                if (layoutManager == null) return;
                checkLoadMore(recyclerView);
                doChangeScrollStatus(layoutManager.getOffsetToStart());
                // Despite the variable name, this is an adapter position. The go-top button shows
                // once the last fully visible position is 5 or more.
                int offsetY = layoutManager.findLastCompletelyVisibleItemPosition();
                boolean needShow = offsetY >= 5;
                showGoTopView(needShow);
            }
        });
    }

    /**
     * Collects every product card between the first and last visible positions and logs them as
     * one exposure event. Each field is a comma-joined list in which entry k of every list
     * describes the same product. It also records the items in ProductContextProvider and
     * GoodsIdManager.
     */
    private void checkSendExpose() {
        final int firstVisibleItem = ViewUtils.getRvFirstVisibleItem(user_center_list);
        // A value of -1 means nothing is laid out, so there is nothing to expose.
        if (firstVisibleItem == -1) return;
        int lastVisibleItem = ViewUtils.getRvLastVisibleItem(user_center_list);
        // Skips the pass when the reported range is inverted or wider than the attached child
        // count, because getChildAt offsets would not line up.
        if (lastVisibleItem < firstVisibleItem || (lastVisibleItem - firstVisibleItem) > user_center_list.getChildCount()) {
            return;
        }
        List<String> goodsId = new ArrayList<>();
        List<String> index = new ArrayList<>();
        List<String> mr = new ArrayList<>();
        List<String> sr = new ArrayList<>();
        List<String> sellingPoint = new ArrayList<>();
        List<String> vipPrice = new ArrayList<>();
        List<String> commission = new ArrayList<>();
        List<String> commissionRatio = new ArrayList<>();
        List<String> praiseType = new ArrayList<>();
        List<String> type = new ArrayList<>();
        List<String> tag = new ArrayList<>();
        List<ItemInfo> recommendInfos = new ArrayList<>();
        JsonArray extDataArray = new JsonArray();

        // Each product overwrites this, so the event carries the ad code of the last visible
        // product.
        String adCode = null;
        for (int j = firstVisibleItem; j <= lastVisibleItem; j++) {
            try {
                // Attached children are indexed from the first visible position. For example, with
                // first=3 and j=5, child 2 is read.
                final View child = user_center_list.getChildAt(j - firstVisibleItem);
                if (child == null || child.getParent() == null) {
                    continue;
                }
                final RecyclerView.ViewHolder viewHolder = user_center_list.getChildViewHolder(child);
                // Header, menu and any other non-product rows are skipped.
                if (!(viewHolder instanceof VipProductItemHolder)) {
                    continue;
                }
                final VipProductItemHolder holder = ((VipProductItemHolder) viewHolder);
                // If the wrapped data is not a GoodsListItemVo, the cast throws and the catch
                // below skips the item.
                final GoodsListQueryEntity.GoodsListItemVo vo = (GoodsListQueryEntity.GoodsListItemVo) holder.wrapItemData.getData();

                ItemInfo item = new ItemInfo();
                item.setGid(vo.targetId);
                item.setFet(SignedParams.getElapsedTime() + "");
                item.setMr(vo.__tid);
                item.setSi(vo._index + "");
                recommendInfos.add(item);
                adCode = vo.adCode;

                goodsId.add(vo.targetId);
                // For example, adapter position j=5 is logged as index "3".
                index.add((j - 2) + ""); // 减去两个头部部分；
                mr.add(vo.__tid);
                // The sr field is always "0" here and in onItemClick.
                sr.add("0");
                sellingPoint.add(ViewUtils.INSTANCE.hasCreativeInfo(vo.creativeInfo) ? "1" : "0");
                vipPrice.add(vo.vipPrice);
                commission.add(vo.commission);
                commissionRatio.add(vo.commissionRatio);
                praiseType.add(vo.getPraiseType());
                tag.add(vo.getSuperdisTag());
                type.add(vo.getGovernmentSubsidiesCP());
                // extData is serialised with Gson and parsed back into a JsonElement, so the array
                // holds structured JSON rather than strings. Items with null extData add nothing,
                // so this array can be shorter than the other lists.
                String ext = "";
                if (vo.extData != null) {
                    ext = GsonHolder.getGson().toJson(vo.extData);
                }
                if (!TextUtils.isEmpty(ext)) {
                    extDataArray.add(JsonParser.parseString(ext));
                }
            } catch (Exception e) {
                Log.w(UserFragment.class.getSimpleName(), e);
            }

        }
        // Nothing is recorded or logged when no product card is visible.
        if (!goodsId.isEmpty()) {
            ProductContextProvider.INSTANCE.updateExposeItemInfos(mContextId, recommendInfos);
            try {
                JsonObject param = new JsonObject();
                param.addProperty("ad_code", adCode);
                // For example, ids "a" and "b" become "a,b". The other fields are joined in the
                // same order.
                param.addProperty("goodslist", TextUtils.join(",", goodsId));
                param.addProperty("index", TextUtils.join(",", index));
                param.addProperty("mr", TextUtils.join(",", mr));
                param.addProperty("selling_point", TextUtils.join(",", sellingPoint));
                param.addProperty("sr", TextUtils.join(",", sr));
                param.addProperty("vip_price", TextUtils.join(",", vipPrice));
                param.addProperty("commission", TextUtils.join(",", commission));
                param.addProperty("commission_ratio", TextUtils.join(",", commissionRatio));
                param.addProperty("praise_type", TextUtils.join(",", praiseType));
                param.addProperty("type", TextUtils.join(",", type));
                param.addProperty("tag", TextUtils.join(",", tag));
                if (!extDataArray.isEmpty()) {
                    param.add("ext_data", extDataArray);
                }
                EventTracker.logActivityWithParam("active_weixiangke_cnxh_expose", param);
                // Exposed ids are handed to GoodsIdManager only after the event is logged.
                GoodsIdManager.INSTANCE.saveRecommendGoods(goodsId);
            } catch (Exception e) {
                Log.w(UserFragment.class.getSimpleName(), e);
            }
        }
    }

    /**
     * Exits early when the presenter is missing, reports hasMore(), is already requesting, or the
     * user is not remembered. Otherwise ViewUtils.isRvLoadMore decides from the list's position
     * whether to call the presenter's refresh.
     */
    private void checkLoadMore(@NonNull final RecyclerView recyclerView) {
        if (mRecommendAdapterManager == null || mRecommendAdapterManager.hasMore() || mRecommendAdapterManager.isRequesting()) {
            return;
        }
        if (!SessionUtils.isRemembered()) {
            return;
        }
        ViewUtils.isRvLoadMore(recyclerView, () -> mRecommendAdapterManager.refresh());
    }

    @Override
    protected int provideLayoutResId() {
        return LayoutRes.fragment_user_center;
    }

    /**
     * The context is registered before initAllViews because initAllViews passes mContextId to the
     * presenter. The cast requires the host activity to be a BaseCommonActivity.
     */
    @Override
    protected void initView(View view) {
        mContextId = ProductContextProvider.INSTANCE.registerContext();
        initAllViews(view);
        ((BaseCommonActivity) fragmentActivity).setIPermissionDialogHandle(this);
        // On API 23 and up, the placeholder view is sized to the real status bar height so content
        // starts below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int statusBarHeight = ScreenUtils.getStatusBarHeight(fragmentActivity);
            View fakeStatusBar = view.findViewById(IdRes.status_bar_holder);
            fakeStatusBar.getLayoutParams().height = statusBarHeight;
        }

        // Real-time cards are bound back into the recommendation list. For a LIST_STAY event the
        // index counts header and menu rows. For example, with one header row and one menu row,
        // index 5 becomes 5 - (1 + 1 + 1) = 2. Negative results are dropped.
        mMonitorId = RealTimeCardManager.INSTANCE.startMonitor(getLifecycle(), this, (realTimeCardModel, index, cardEvent) -> {
            int position = index;
            if (cardEvent == CardEvent.LIST_STAY) {
                // 列表停留事件的位置包含头部和菜单，换算为推荐列表中的下标
                position -= mHeaderAdapter.getItemCount() + menusAdapter.getItemCount() + 1;
            }
            if (position >= 0) {
                mRecommendAdapterManager.bindRealTimeCard(realTimeCardModel, position);
            }
            return null;
        });
    }

    /**
     * Finds the loading layout, hides its back button, shows content, and makes retry rerun the
     * full requestLoadData.
     */
    private void initLoadFailView(View view) {
        loadingLayout = (LoadingLayout4Home) view.findViewById(IdRes.loading_layout);
        loadingLayout.showBackBtn(false);
        loadingLayout.showContent();
        loadingLayout.setOnRetryClickListener(v -> requestLoadData());
        if (layoutManager != null) {
            layoutManager.scrollToPosition(0);
        }
    }

    @Override
    protected void initData(View view, Bundle savedInstanceState) {

    }

    /**
     * Shared entry point used by tab change, resume handling and session broadcasts.
     */
    protected void lazyLoad() {
        requestLoadData();
    }

    /**
     * Title alpha grows linearly with scroll offset and reaches full opacity at 30 dp. For
     * example, if 30 dp is 90 px, an offset of 45 gives 0.5 and any offset of 90 or more gives
     * 1.0. The update is posted to the title view so it runs on the UI thread.
     */
    private void doChangeScrollStatus(int dimEnd) {
        mTitleView.post(() -> {
            float alpha = Math.min(1.0f, dimEnd / (ScreenUtils.dpToPx(30.0f) * 1.0f));
            mTitleView.setAlpha(alpha);
        });
    }

    /**
     * Copies the ad's target fields and login flag into a jump entity and opens it. A null advert,
     * such as a tap when no background ad exists, does nothing.
     */
    private void advertJump(final Advert advert) {
        if (advert == null) {
            return;
        }
        MainJumpEntity mainJumpEntity = new MainJumpEntity();
        mainJumpEntity.adCode = advert.adCode;
        mainJumpEntity.destUrlType = advert.destUrlType;
        mainJumpEntity.destUrl = advert.destUrl;
        mainJumpEntity.isSupportShare = advert.isSupportShare;
        mainJumpEntity.productId = advert.goodsId;
        AdJumpUtils.applyAdLoginFlag(mainJumpEntity, advert);
        MainJumpController.pageJump(getActivity(), mainJumpEntity);
    }

    /**
     * Opens the hidden-eggs activity; it is reached only after MAX_CLICK_COUNT rapid taps on the
     * header background.
     */
    private void eggJump() {
        Intent intent = new Intent(fragmentActivity, UserCenterHiddenEggsActivity.class);
        startActivity(intent);
    }

    /**
     * Clears launchedFromRecommend so getRecommendProductList will not skip. On the first call it
     * shows cached info for the current ucode before the network refresh starts.
     */
    public void requestLoadData() {
        launchedFromRecommend = false;
        mUcode = SessionUtils.getCurrentUser().getUcode();
        if (isFirstLoadData) {
            loadCache();
            isFirstLoadData = false;
        }
        refreshData();
    }

    /**
     * Header data and recommendations are refreshed independently; neither waits for the other.
     */
    private void refreshData() {
        refreshHeaderData();
        refreshRecommendData();
    }

    /**
     * User info and menus are fetched in parallel. The ad positions are requested from
     * getUserInfo's success path.
     */
    private void refreshHeaderData() {
        getUserInfo();
        getMenus();
    }

    /**
     * Resets the exposure context first, then the list, then the real-time card state, so stale
     * item records and cards do not outlive the old list.
     */
    private void refreshRecommendData() {
        ProductContextProvider.INSTANCE.resetData(mContextId);
        getRecommendProductList();
        RealTimeCardManager.INSTANCE.resetData(mMonitorId);
    }

    /**
     * Does nothing when logged out, or when returning from a recommended product while a list is
     * already loaded. Otherwise it detaches the current recommendation adapters and resets the
     * presenter. New adapters arrive later through onGetRecProductAdapter.
     */
    private void getRecommendProductList() {
        if (!SessionUtils.isRemembered()) {
            return;
        }
        if (launchedFromRecommend && hasRecommendListData()) {
            return;
        }
        if (mRecommendAdapters != null && !mRecommendAdapters.isEmpty()) {
            try {
                // If removal throws, the error is logged and mRecommendAdapters keeps its old
                // value.
                mDelegateAdapter.removeAdapters(mRecommendAdapters);
                mRecommendAdapters = null;
            } catch (Exception e) {
                VSLog.error(e.getMessage());
            }
        }
        if (mRecommendAdapterManager != null) {
            mRecommendAdapterManager.reset();
        }
    }

    /**
     * When logged out, the header is rebound with null and content is shown without a request.
     */
    private void getUserInfo() {
        if (!SessionUtils.isRemembered()) {
            setHeaderUserInfoData(null);
            loadingLayout.showContent();
            return;
        }
        UserInfoController.getInstance().getUserInfo(new BaseApiCallback() {
            // Results that arrive after the fragment is detached are ignored. A result of any
            // other type only dismisses the loading view.
            @Override
            public void onSuccess(Object result) {
                if (!FragmentUtils.isActive(UserFragment.this, fragmentActivity))
                    return;
                dimissLoadView();
                if (result != null && result instanceof UserInfoEntity) {
                    mUserInfoEntity = (UserInfoEntity) result;
                    // Stamping the current ucode lets loadCache and the failure branches match
                    // this entity to the session user later.
                    mUserInfoEntity.ucode = mUcode;
                    UserInfoManager.getInstance().cacheUserInfoEntity(mUserInfoEntity);
                    saveCache(mUserInfoEntity);
                    refreshUiByData();
                    // Ad positions are requested only after user info succeeds, which also means
                    // the header has been bound.
                    getAdPositionData(171); // 个人中心背景图
                    getAdPositionData(172); // 个人中心头像框
                }
            }

            // The error view is shown only when no info for the current user is displayed. A
            // cached entity with the same ucode stays on screen, and only the toast appears.
            @Override
            public void onFailed(VipAPIStatus error) {
                if (!FragmentUtils.isActive(UserFragment.this, fragmentActivity))
                    return;
                loadingLayout.showContent();
                ToastUtils.showLongToast(error.getMessage());
                if (mUserInfoEntity == null || !TextUtils.equals(mUserInfoEntity.ucode, mUcode)) {
                    showLoadView(1);
                }
            }

            // Same handling as onFailed: toast always, error view only when nothing for this user
            // is shown.
            @Override
            public void onNetWorkError(VipAPIStatus error) {
                if (!FragmentUtils.isActive(UserFragment.this, fragmentActivity))
                    return;
                loadingLayout.showContent();
                ToastUtils.showLongToast(error.getMessage());
                if (mUserInfoEntity == null || !TextUtils.equals(mUserInfoEntity.ucode, mUcode)) {
                    showLoadView(1);
                }
            }
        });
    }

    /**
     * Requests the ad data for one position id and, on the UI thread, refreshes the header part
     * that matches that id. Failures are not handled here. The callback does not check whether the
     * fragment is active; the refresh methods do.
     */
    private void getAdPositionData(final int adPositionId) {
        MainController.getInstance().getAdPositionDatas(new BaseApiCallback() {
            @Override
            public void onSuccess(Object result) {
                if (result == null) return;
                List<AdPositionData> list = (List<AdPositionData>) result;
                List<Advert> adVert = new ArrayList<>();
                // Only the first entry whose positionId matches is flattened; the scan stops
                // there. With no match, an empty list is passed on, which hides or clears the
                // target views.
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        final int resultId = list.get(i).positionId;
                        final List<AdPositionData.AdvertGroup> advertGroupList = list.get(i).advertGroupList;
                        if (resultId == adPositionId) {
                            adVert.addAll(AppGlobalConfig.flattenAdverts(advertGroupList));
                            break;
                        }
                    }
                }

                // Only ids 171 and 172 are dispatched; any other id is dropped. The work is posted
                // to the root view so it runs on the UI thread.
                if (adPositionId == 172) {
                    mRootView.post(() -> {
                        refreshPortraitPendant(adVert);
                    });
                } else if (adPositionId == 171) {
                    mRootView.post(() -> {
                        refreshHeaderBackground(adVert);
                    });
                }
            }
        }, String.valueOf(adPositionId));
    }

    /**
     * Rebinds the header with null and replaces the entity with an empty one. An empty entity's
     * ucode will not match a non-null mUcode, so later failures show the error view.
     */
    public void clearUserInfoView() {
        setHeaderUserInfoData(null);
        mUserInfoEntity = new UserInfoEntity();
    }

    /**
     * Uses the cached entity only if its ucode equals mUcode, so info left by a previous account
     * is never shown.
     */
    public void loadCache() {
        UserInfoEntity userInfoEntity = UserCache.getInstance().getUserInfo();
        if (userInfoEntity != null && TextUtils.equals(userInfoEntity.ucode, mUcode)) {
            mUserInfoEntity = userInfoEntity;
            loadingLayout.showContent();
            refreshUiByData();
        }
    }

    /**
     * Persists fetched info so the next fragment instance can show it before the network answers.
     */
    public void saveCache(UserInfoEntity uiEntity) {
        UserCache.getInstance().saveUserInfo(uiEntity);
    }

    /**
     * Rebinds the header from mUserInfoEntity.
     */
    public void refreshUiByData() {
        setHeaderUserInfoData(mUserInfoEntity);
        if (!isVisible()) return;
    }

    private void dimissLoadView() {
        loadingLayout.showContent();
    }

    /**
     * Only successful non-refresh results are appended. A refresh result adds no adapters. After
     * each callback, every GoodsListItemVo in the presenter's list is stamped with mContextId,
     * including items from earlier pages.
     */
    @Override
    public void onGetRecProductAdapter(boolean success, boolean isRefresh, List adapters) {
        if (!FragmentUtils.isActive(this, fragmentActivity))
            return;
        if (!isRefresh && success && adapters != null && !adapters.isEmpty()) {
            user_center_list.addAdapters(adapters);
            mRecommendAdapters = adapters;
        }
        List list = mRecommendAdapterManager.getGoodsList();
        if (list != null && !list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                Object object = list.get(i);
                if (object instanceof GoodsListQueryEntity.GoodsListItemVo) {
                    ((GoodsListQueryEntity.GoodsListItemVo) object)._contextId = mContextId;
                }
            }
        }
    }

    /**
     * Marks that the user left through a recommendation, so returning keeps the list. It then logs
     * the click with the same field set as the exposure event, for one product.
     */
    @Override
    public void onItemClick(GoodsListQueryEntity.GoodsListItemVo vo, int position) {
        launchedFromRecommend = true;
        JsonObject param = new JsonObject();
        param.addProperty("goodsid", vo.targetId);
        param.addProperty("ad_code", vo.adCode);
        param.addProperty("mr", vo.__tid);
        param.addProperty("sr", "0");
        param.addProperty("vip_price", vo.vipPrice);
        param.addProperty("commission", vo.commission);
        param.addProperty("commission_ratio", vo.commissionRatio);
        param.addProperty("praise_type", vo.getPraiseType());
        param.addProperty("type", vo.getGovernmentSubsidiesCP());
        param.addProperty("tag", vo.getSuperdisTag());
        EventTracker.logActivityWithParam("active_weixiangke_cnxh", param);
    }

    @Override
    public String getGoodsListId() {
        return "";
    }

    @Override
    public boolean isWaterfallFlow() {
        return false;
    }

    @Override
    public void onLoadedProductDataStatus(boolean isSuccess, boolean nextPageReq) {
    }

    @Override
    public void onGoCheckInAction() {
    }

    @Override
    public void onPermissionLeftClick(View leftView) {
    }

    @Override
    public void onPermissionPass() {
    }

    @Override
    public void onPermissionRightClick(View rightView) {
    }

    /**
     * Does nothing when the fragment is not active. Color 0 is passed in both cases; only the
     * boolean flag differs, and isStatusBarWhite mirrors it.
     */
    private void setStatusBarColor(boolean isWhite) {
        if (FragmentUtils.isActive(this, fragmentActivity)) {
            if (isWhite) {
                isStatusBarWhite = true;
                StatusBarHelper.setStatusBarColorCompat(fragmentActivity, 0, true);
            } else {
                StatusBarHelper.setStatusBarColorCompat(fragmentActivity, 0, false);
                isStatusBarWhite = false;
            }
        }
    }


    /**
     * Clears the return-from-product flag and refreshes GoodsIdManager's list before lazyLoad. If
     * lazyLoad or the status-bar update throws, the error is logged and page entry, adapter
     * removal, the depth-event reset and the popups still run.
     */
    @Override
    public void onTabChange() {
        super.onTabChange();
        launchedFromRecommend = false;
        GoodsIdManager.INSTANCE.refreshRecommendGoodsList();
        try {
            lazyLoad();
            setStatusBarColor(true);
        } catch (Exception e) {
            VSLog.debug(e.getMessage());
        }
        enterCpPage();
        // Any recommendation adapters still attached are detached here. The presenter is not reset
        // at this step.
        if (mRecommendAdapters != null && !mRecommendAdapters.isEmpty()) {
            mDelegateAdapter.removeAdapters(mRecommendAdapters);
            mRecommendAdapters = null;
        }
        hasSendOperationEvent = false;
        WorkWeChatPopupManager.INSTANCE.checkStartShowDialogIfNeed(this);
        PrivacyPolicyNoticeManager.INSTANCE.requestScrollNotice(this);
        showHomeDialog();
        MainManager.submitMarketingAction("user_center", (success, errorMessage) -> {
            return null;
        });
    }

    /**
     * Tapping the already-selected tab jumps the list back to the top.
     */
    @Override
    public void onTabReselected() {
        super.onTabReselected();
        if (layoutManager != null) {
            layoutManager.scrollToPosition(0);
        }
    }

    private void enterCpPage() {
        CpPage.enter(new CpPage("page_weixiangke_my"));
    }

    /**
     * Loads data at most once per resume, and only when the user tab is selected. When the
     * reported activity count is exactly 1, page entry, the title fade, the real-time card check
     * and the home dialog are skipped.
     */
    @Override
    public void onResume() {
        super.onResume();
        VSLog.debug("UserFragment onResume");
        WorkWeChatPopupManager.INSTANCE.checkStartShowDialogIfNeed(this);
        if (HomeViewManager.getInstance().getMainTab() == MainTab.USER && !resumeDataLoadHandled) {
            resumeDataLoadHandled = true;
            handleResumeDataLoad();
        }
        if (CpFrontBack.getActivityCount() == 1) {
            return;
        }
        if (HomeViewManager.getInstance().getMainTab() == MainTab.USER) {
            enterCpPage();
        }
        if (layoutManager != null && mTitleView != null) {
            doChangeScrollStatus(layoutManager.getOffsetToStart());
        }
        RealTimeCardManager.INSTANCE.checkToRealTimeCard(getLifecycle(), mMonitorId);
        showHomeDialog();
    }

    /**
     * Allows the next resume to load again. On the user tab with a loaded list, leaving while the
     * recommendation area is on screen, or after a product click, sets launchedFromRecommend, so
     * the next resume refreshes only the header.
     */
    @Override
    public void onPause() {
        super.onPause();
        resumeDataLoadHandled = false;
        if (HomeViewManager.getInstance().getMainTab() == MainTab.USER && hasRecommendListData()
                && (isBrowsingRecommendArea() || launchedFromRecommend)) {
            launchedFromRecommend = true;
        }
    }

    @Nullable
    @Override
    public String getSearchKeyWord() {
        return "";
    }

    /**
     * Returns the targetIds of all goods items in load order, joined by commas, or "" when the
     * list is empty. Entries that are not GoodsListItemVo are skipped.
     */
    @NonNull
    @Override
    public String getExposeProductIds() {
        List list = mRecommendAdapterManager.getGoodsList();
        if (list == null || list.isEmpty()) return "";
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            Object object = list.get(i);
            if (object instanceof GoodsListQueryEntity.GoodsListItemVo) {
                ids.add(((GoodsListQueryEntity.GoodsListItemVo) object).targetId);
            }
        }
        return TextUtils.join(",", ids);
    }

    @NonNull
    @Override
    public String getBrandSns() {
        return "";
    }

    /**
     * Returns the index in the presenter's goods list of the first item with this targetId, or -1.
     * The index counts every entry of that list, not adapter positions.
     */
    @Override
    public int getIndexForProductList(@NonNull String targetId) {
        List list = mRecommendAdapterManager.getGoodsList();
        if (list == null || list.isEmpty()) return -1;
        for (int i = 0; i < list.size(); i++) {
            Object object = list.get(i);
            if (object instanceof GoodsListQueryEntity.GoodsListItemVo) {
                if (targetId.equals(((GoodsListQueryEntity.GoodsListItemVo) object).targetId)) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Nullable
    @Override
    public String getActiveGoodsRearIds(@NonNull String targetId) {
        return "";
    }

    @NonNull
    @Override
    public String getCategoryIds() {
        return "";
    }

    @Nullable
    @Override
    public String getAdCode() {
        return "";
    }

    @Override
    public int getListStayCouponScene() {
        return 0;
    }

    @Nullable
    @Override
    public Integer getCouponInsetCount() {
        return 0;
    }

    @Override
    public Map<String, Object> getBizParams() {
        return null;
    }

    /**
     * Returns before any view is assigned if the fragment has no activity. Adapter order sets the
     * row layout: header first, menus second, recommendations appended later.
     * getFirstRecommendProductPosition and the LIST_STAY conversion depend on that order.
     */
    private void initAllViews(View view) {
        if (this.getActivity() == null) return;
        mTitleView = view.findViewById(IdRes.user_center_title);
        goTopView = (ImageView) view.findViewById(IdRes.go_top);
        user_center_list = view.findViewById(IdRes.user_center_list);
        initLoadFailView(view);
        layoutManager = new VirtualLayoutManager(this.getActivity());
        mDelegateAdapter = new DelegateAdapter(layoutManager, false);
        user_center_list.setLayoutManager(layoutManager);
        user_center_list.setAdapter(mDelegateAdapter);
        RecyclerView.ItemAnimator itemAnimator = new InsertByMoveItemAnimator();
        // Moves run for 300 ms under InsertByMoveItemAnimator.
        itemAnimator.setMoveDuration(300);
        user_center_list.setItemAnimator(itemAnimator);

        mHeaderAdapter = new UserCenterHeaderAdapter(getActivity(), this);
        user_center_list.addAdapter(mHeaderAdapter);
        menusAdapter = new UserCenterMenusAdapter(getActivity());
        user_center_list.addAdapter(menusAdapter);
        // The presenter is created with paging on and receives mContextId, so its requests carry
        // this screen's context.
        mRecommendAdapterManager = new RecommendListPresenter(fragmentActivity, "4", this);
        mRecommendAdapterManager.setPagingEnabled(true);
        mRecommendAdapterManager.setP13nExt(mContextId);
        mRecommendAdapterManager.setLayoutMode(2);

        // Seeds the wide-screen state that onScreenLayoutChanged compares against.
        lastBigScreenState = DisplayUtils.isWideScreen(fragmentActivity);
        hasBigScreenState = true;
        // The EventBus registration here is paired with the unregister call in onDestroyView.
        EventBusUtils.register(this);
    }

    /**
     * Unregisters from EventBus and drops this screen's exposure context when the view is torn
     * down.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusUtils.unregister(this);
        ProductContextProvider.INSTANCE.clear(mContextId);
    }

    /**
     * Runs on the main thread. Repeated events with an unchanged wide-screen flag are ignored. On
     * a real change while logged in, the recommendation adapters are detached and the presenter is
     * reset, so the list can be rebuilt for the new width.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScreenLayoutChanged(ScreenLayoutChangedEvent event) {
        if (!FragmentUtils.isActive(this, fragmentActivity) || mRootView == null)
            return;

        if (hasBigScreenState && lastBigScreenState == event.isBigScreen()) {
            return;
        }
        hasBigScreenState = true;
        lastBigScreenState = event.isBigScreen();

        // 未登录，直接不更新
        if (!SessionUtils.isRemembered()) {
            return;
        }

        if (mRecommendAdapters != null && !mRecommendAdapters.isEmpty()) {
            try {
                mDelegateAdapter.removeAdapters(mRecommendAdapters);
                mRecommendAdapters = null;
            } catch (Exception e) {
                VSLog.error(e.getMessage());
            }
        }

        if (mRecommendAdapterManager != null) {
            mRecommendAdapterManager.reset();
        }
    }

    /**
     * Authorisation success only updates the stored union id. Login, register, pay-info,
     * tax-status and personal-info actions reload through lazyLoad. Logout clears the header and,
     * when visible, inverts the status-bar mode.
     */
    @Override
    protected void onReceiveBroadcast(String action, Intent data) {
        if (action.equals(SessionActions.ACTION_AUTHORITY_SUCCESS)) {
            if (mUserInfoEntity != null) {
                mUserInfoEntity.wechatUnionId = LocalStateCleaner.getInstance().getWechatUnionId();
            }
        } else if (action.equals(SessionActions.ACTION_LOGIN_SUCCESS)
                || action.equals(SessionActions.ACTION_OTHER_LOGIN_SUCCESS)
                || action.equals(SessionActions.ACTION_REGISTER_SUCCESS)
                || action.equals(SessionActions.ACTION_ADD_PAYINFO_SUCCESS)) {
            lazyLoad();
            PrivacyPolicyNoticeManager.INSTANCE.requestScrollNotice(this);
        } else if (action.equals("USER_TAX_AUTHSTATUS")) {
            lazyLoad();
        } else if (action.equals(SessionActions.ACTION_CHANGE_PERSONAL_INFO)) {
            // A non-empty binding value from the intent is copied into the current entity before
            // the reload.
            if (data != null && mUserInfoEntity != null) {
                String payWechatAccountBinded = data.getStringExtra("payWechatAccountBinded");
                if (!TextUtils.isEmpty(payWechatAccountBinded)) {
                    mUserInfoEntity.payWechatAccountBinded = payWechatAccountBinded;
                }
            }
            lazyLoad();
        } else if (action.equals(SessionActions.ACTION_LOGOUT)) {
            clearUserInfoView();
            PrivacyPolicyNoticeManager.INSTANCE.requestScrollNotice(this);
            if (isVisible()) {
                setStatusBarColor(!isStatusBarWhite);
            }
        }
    }

    /**
     * Every action listed here has a branch in onReceiveBroadcast, so adding an action needs both
     * places changed.
     */
    @Override
    protected String[] provideBroadcastActions() {
        return new String[]{
                SessionActions.ACTION_AUTHORITY_SUCCESS,
                SessionActions.ACTION_REGISTER_SUCCESS,
                SessionActions.ACTION_OTHER_LOGIN_SUCCESS,
                SessionActions.ACTION_LOGIN_SUCCESS,
                SessionActions.ACTION_ADD_PAYINFO_SUCCESS,
                SessionActions.ACTION_CHANGE_PERSONAL_INFO,
                "USER_TAX_AUTHSTATUS",
                SessionActions.ACTION_LOGOUT
        };
    }

    /**
     * Does nothing if the menu adapter was never created.
     */
    private void initMenusView(List<ModuleMenuEntity> data) {
        if (menusAdapter != null) {
            menusAdapter.setItemData(new WrapItemData(2, data));
        }
    }

    /**
     * Stores the data in the header adapter every time. A full notify is sent only while the list
     * is idle and not laying out, because notifying during a scroll or layout pass would throw.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void setHeaderUserInfoData(UserInfoEntity userInfo) {
        if (mHeaderAdapter == null) return;
        mHeaderAdapter.setItemData(new WrapItemData(1, userInfo));
        if (user_center_list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE
                && !user_center_list.isComputingLayout()) {
            mHeaderAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A menu list is accepted only when territory is 1 and the data is a List; it is then cached.
     * Any other answer passes null, which falls back to the cached menus. The failure callback
     * does nothing, so the current menus stay.
     */
    private void getMenus() {
        UserInfoController.getInstance().getMenus(new BaseApiCallback() {
            @Override
            public void onSuccess(Object data, int territory, String traceId) {
                super.onSuccess(data, territory, traceId);
                if (!FragmentUtils.isActive(UserFragment.this, fragmentActivity))
                    return;
                List<ModuleMenuEntity> modules = null;
                if (territory == 1 && data instanceof List) {
                    modules = (List<ModuleMenuEntity>) data;
                    saveMenusCache(modules);
                }
                refreshMenusView(modules);
            }

            @Override
            public void onNetWorkError(VipAPIStatus error) {
                super.onNetWorkError(error);
            }

            @Override
            public void onFailed(Object data, int territory, String traceId) {
            }
        });
    }

    /**
     * Empty or null data falls back to the cache. If the cache is empty too, nothing changes.
     */
    private void refreshMenusView(List<ModuleMenuEntity> data) {
        if (!CollectionUtils.isEmpty(data)) {
            initMenusView(data);
        } else {
            loadMenusCache();
        }
    }

    /**
     * Rebinds menus from the cache only when it holds entries.
     */
    public void loadMenusCache() {
        List<ModuleMenuEntity> modules = UserCache.getInstance().getMenus();
        if (!CollectionUtils.isEmpty(modules)) {
            initMenusView(modules);
        }
    }

    /**
     * Persists menus for the fallback path in refreshMenusView.
     */
    public void saveMenusCache(List<ModuleMenuEntity> modules) {
        UserCache.getInstance().saveMenus(modules);
    }

    /**
     * Only the go-top button is handled; it scrolls straight to position 0 without smooth
     * scrolling.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.go_top) {
            if (layoutManager != null) {
                layoutManager.scrollToPosition(0);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * State 1 shows the error view; any other value shows the empty view.
     */
    private void showLoadView(int state) { // 1.网络错误 2,数据为空
        if (state == 1) {
            loadingLayout.showError();
        } else {
            loadingLayout.showEmpty();
        }
    }

    /**
     * 用首个广告刷新头像框，无广告时隐藏
     */
    private void refreshPortraitPendant(List<Advert> list) {
        // Reads views inside attached child 0; if that child lacks these ids, the lookups return
        // null and nothing changes. Both pendant views take their image from the first advert, and
        // each is hidden when there is no advert or its image URL is empty.
        if (!FragmentUtils.isActive(this, fragmentActivity)) return;
        View childView = user_center_list.getChildAt(0);
        if (childView == null) {
            return;
        }

        Advert staticAdvert = null;
        if (!CollectionUtils.isEmpty(list)) {
            staticAdvert = list.get(0);
        }
        VipImageView portrait = (VipImageView) childView.findViewById(IdRes.portrait_pendant);
        if (portrait != null) {
            if (staticAdvert == null || TextUtils.isEmpty(staticAdvert.imgUrl)) {
                portrait.setVisibility(View.GONE);
            } else {
                portrait.setVisibility(View.VISIBLE);
                FrescoHelper.urlRequest(staticAdvert.imgUrl).into(portrait);
            }
        }

        Advert dynamicAdvert = null;
        if (!CollectionUtils.isEmpty(list)) {
            dynamicAdvert = list.get(0);
        }
        VipImageView dyn = (VipImageView) childView.findViewById(IdRes.portrait_pendant_dynamic);
        if (dyn != null) {
            if (dynamicAdvert == null || TextUtils.isEmpty(dynamicAdvert.imgUrl)) {
                dyn.setVisibility(View.GONE);
            } else {
                dyn.setVisibility(View.VISIBLE);
                FrescoHelper.urlRequest(dynamicAdvert.imgUrl).into(dyn);
            }
        }
    }

    /**
     * Loads the first advert's image into the header background, installs the tap handler, and
     * mirrors the image into the light view. Without an advert the background keeps its current
     * image, but the tap handler is still installed and a single tap passes null to advertJump.
     */
    private void refreshHeaderBackground(List<Advert> list) {
        if (!FragmentUtils.isActive(this, getActivity())) return;
        View childView = user_center_list.getChildAt(0);
        if (childView == null) {
            return;
        }

        //用户中心背景色块
        Advert bgAdvert = null;
        if (!CollectionUtils.isEmpty(list)) {
            bgAdvert = list.get(0);
        }
        final Advert finalAdvert = bgAdvert;
        VipImageView bgView = (VipImageView) childView.findViewById(IdRes.header_background);
        if (bgView != null) {
            if (finalAdvert != null && !TextUtils.isEmpty(finalAdvert.imgUrl)) {
                FrescoHelper.urlRequest(finalAdvert.imgUrl).into(bgView);
            }
            // 单击延迟后跳转广告，连续点击达到次数进入彩蛋页
            bgView.setOnClickListener(v -> {
                clickCount++;
                long currentTime = System.currentTimeMillis();
                long clickInterval = currentTime - lastClickTime;
                lastClickTime = currentTime;

                if (!isWaiting) {
                    isWaiting = true;
                    handler.postDelayed(() -> {
                        if (clickCount == 1) {
                            resetClickCount();
                            advertJump(finalAdvert);
                        }
                    }, MAX_CLICK_DURATION);
                } else {
                    if (clickCount >= MAX_CLICK_COUNT) {
                        eggJump();
                        resetClickCount();
                    } else if (clickInterval > MAX_CLICK_DURATION) {
                        resetClickCount();
                    }
                }
            });
        }

        // 背景光晕
        SimpleDraweeView lightView = (VipImageView) childView.findViewById(IdRes.header_background_light);
        // With no advert image, the light view is cleared with resource 0; otherwise it shows the
        // same URL as the background.
        if (lightView != null) {
            if (finalAdvert == null || TextUtils.isEmpty(finalAdvert.imgUrl)) {
                lightView.setImageResource(0);
            } else {
                FrescoHelper.urlRequest(finalAdvert.imgUrl).into(lightView);
            }
        }
    }

    /**
     * Ends the current tap run so the next tap starts a new single-tap wait.
     */
    private void resetClickCount() {
        isWaiting = false;
        clickCount = 0;
    }

    /**
     * The visibility checks make each animation start only on a real change, not on every scroll
     * step that repeats the same request.
     */
    private void showGoTopView(final boolean show) {
        goTopView.post(() -> {
            if (show) {
                if (goTopView.getVisibility() != View.VISIBLE) {
                    goTopView.setVisibility(View.VISIBLE);
                    goTopView.clearAnimation();
                    goTopView.startAnimation(topViewEnter);
                }
            } else {
                if (goTopView.getVisibility() != View.GONE) {
                    goTopView.setVisibility(View.GONE);
                    goTopView.clearAnimation();
                    goTopView.startAnimation(topViewExit);
                }
            }
        });
    }

    /**
     * 判断当前浏览区域是否在推荐商品列表内
     */
    private boolean isBrowsingRecommendArea() {
        // Recommendations start at header rows + menu rows + 1. The area counts as being browsed
        // once the first visible position reaches that value minus one. For example, with one
        // header and one menu row, the start is 3 and first visible positions of 2 or more count.
        if (layoutManager == null || !hasRecommendListData()) {
            return false;
        }
        int firstRecommendProductPosition = getFirstRecommendProductPosition();
        if (firstRecommendProductPosition < 0) {
            return false;
        } else {
            int firstRecProductIndex = firstRecommendProductPosition - 1;
            return layoutManager.findFirstVisibleItemPosition() >= firstRecProductIndex;
        }
    }

    /**
     * 获取首个推荐商品的位置下标
     */
    private int getFirstRecommendProductPosition() {
        // Returns -1 before initAllViews has created the adapters; isBrowsingRecommendArea treats
        // that as not browsing.
        if (mHeaderAdapter == null || menusAdapter == null) {
            return -1;
        }
        return mHeaderAdapter.getItemCount() + menusAdapter.getItemCount() + 1;
    }

    /**
     * True when recommendation adapters are attached, or, failing that, when the presenter already
     * holds goods.
     */
    private boolean hasRecommendListData() {
        if (mRecommendAdapters != null && !mRecommendAdapters.isEmpty()) {
            return true;
        }

        if (mRecommendAdapterManager != null) {
            List list = mRecommendAdapterManager.getGoodsList();
            return list != null && !list.isEmpty();
        }
        return false;
    }

    /**
     * 从推荐商品进入或正在浏览推荐列表时，返回后只刷新头部
     */
    private boolean shouldSkipRecommendRefreshOnResume() {
        // Either the user left through a product click or the recommendation area is on screen.
        return launchedFromRecommend || isBrowsingRecommendArea();
    }

    /**
     * Refreshes only the header when the recommendation list should be kept and it exists.
     * Otherwise it clears the flag and reloads everything through lazyLoad.
     */
    private void handleResumeDataLoad() {
        if (shouldSkipRecommendRefreshOnResume() && hasRecommendListData()) {
            refreshHeaderData();
        } else {
            launchedFromRecommend = false;
            lazyLoad();
        }
    }

    /**
     * Reports this screen's real-time card scene as the enum constant's name.
     */
    @Override
    @NonNull
    public String realTimeScene() {
        return SceneCode.USER_CENTER_GOODS_LIST.name();
    }
}
