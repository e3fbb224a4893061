/*
 * Shows a paged coupon list and keeps it in sync with a presenter that does the loading. initData
 * copies the fragment arguments into the presenter's list parameters and requests page 1. The
 * presenter answers through onSuccessRefreshListViewUI or onFailedRefreshListViewUI; the success
 * path goes on to onDataLoaded, which fills the adapter and sets the footer. For the "todayOnline"
 * code it can also fetch one extra aggregation card (item type 2) through requestMainCoupon. Sort
 * tabs change the filter and reload from page 1. EventBus screen-layout events switch the list
 * between one column and a two-column grid; registration happens in initView and unregistration in
 * onDestroy.
 */
package com.jalsalia.vswxk.main.ui.fragment;

import app.gson.EventBusUtils;

import res.R;

import app.res3.SessionUtils;

import screen.ScreenLayoutChangedEvent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.ralvevo.jalsalia.commons.cordova.baseaction.useraction.GotoSysSetting;
import com.google.gson.JsonObject;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.TaskUtils;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.customui.fragment.BaseFragment;
import com.synerel.sdk.customui.widget.ProgressDialogHelper;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout4Home;
import com.jalsalia.vswxk.base.ui.widget.dialog.CommonNormalDialog;
import com.jalsalia.vswxk.base.ui.widget.listview.HeaderWrapAdapter;
import com.jalsalia.vswxk.base.ui.widget.listview.XRecyclerView;
import com.jalsalia.vswxk.base.utils.CashPageLoginState;
import com.jalsalia.vswxk.base.utils.FoldGridLayoutHelper;
import com.jalsalia.vswxk.base.utils.FragmentUtils;
import com.jalsalia.vswxk.base.utils.ScreenUtils;
import com.jalsalia.vswxk.commons.utils.NumberUtils;
import com.jalsalia.vswxk.main.controller.MainJumpController;
import com.jalsalia.vswxk.main.manager.MainManager;
import com.jalsalia.vswxk.main.model.entity.ListWxkCouponRspModel;
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity;
import com.jalsalia.vswxk.main.model.request.SurprisedCouponListParam;
import com.jalsalia.vswxk.main.model.requestandresponse.MainCouponModel;
import com.jalsalia.vswxk.main.ui.activity.SurprisedCouponActivity;
import com.jalsalia.vswxk.main.ui.adapt.SurprisedCouponListAdapter;
import com.jalsalia.vswxk.main.ui.manager.PushPermissionHelper;
import com.jalsalia.vswxk.main.ui.presenter.SurprisedCouponPresenter;
import com.jalsalia.vswxk.productitem.model.WrapItemData;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import toast.ToastHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SurprisedCouponFragment extends BaseFragment implements SurprisedCouponPresenter.CouponListView, XRecyclerView.ListViewListener, View.OnClickListener {

    /**
     * One-based page number sent as pageStart. It grows before a load-more, resets to 1 on
     * refresh, and steps back when a load-more returns nothing or fails.
     */
    private int page = 1;
    private XRecyclerView mListView;
    private SurprisedCouponPresenter mCouponPresenter;
    private SurprisedCouponListAdapter mCouponAdapter;
    private LoadingLayout4Home mLoadingLayout;
    /**
     * When true, an empty first result does not show the empty view at once, and the presenter is
     * told to hide its own empty view.
     */
    private boolean isHasBanner;
    private NestedScrollView mCouponScrollview;

    private TextView mTvSort1;
    private TextView mTvSort2;
    private TextView mTvSort3;
    /**
     * Stops requestMainCoupon from starting a second aggregation request while one is pending. It
     * is set before the task starts and cleared in the dispatcher callback.
     */
    private boolean isRequesting = false;
    /**
     * Filter sent with each request: null for the first tab, "1" for the second and "2" for the
     * third.
     */
    private String mFilterType;
    /**
     * Cached after every layout switch so scrollTop acts on the manager the list currently uses.
     */
    private RecyclerView.LayoutManager layoutManager = null;
    private boolean canClickJump;
    private String mEntranceInfo;

    /**
     * Grid state returned by the layout helper and passed back on the next call, so the helper can
     * compare the old state with the wanted one.
     */
    private boolean mCouponListExpandedGrid = false;
    private RecyclerView.ItemDecoration mCouponGridDecoration = null;

    /**
     * 优惠券列表：宽屏 2 列网格、窄屏 1 列。
     */
    private void applyCouponListGridLayout() {
        if (mListView == null || getContext() == null) {
            return;
        }
        // Re-evaluated on every call, so a screen-layout change can move the list between the
        // linear and two-column forms.
        boolean wantGrid = FoldGridLayoutHelper.isExpandedGrid(getContext());
        mCouponListExpandedGrid = FoldGridLayoutHelper.applyLinearOrTwoColumnGrid(
                mListView,
                wantGrid,
                mCouponListExpandedGrid,
                null,
                mCouponGridDecoration,
                null
        );
        // Re-read after the switch, because the helper may have installed a different layout
        // manager.
        layoutManager = mListView.getLayoutManager();
    }

    /**
     * Returns the smallest fully visible adapter position, or -1 if there is none. A staggered
     * grid reports one position per span, with -1 for a span that has no such position. For
     * example, {3, -1} gives 3, while {-1, -1} leaves min at MAX_VALUE and gives -1. Any other
     * kind of manager gives -1.
     */
    private static int findFirstCompletelyVisiblePosition(RecyclerView recyclerView) {
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) lm).findFirstCompletelyVisibleItemPosition();
        }
        if (lm instanceof StaggeredGridLayoutManager) {
            int[] positions = ((StaggeredGridLayoutManager) lm).findFirstCompletelyVisibleItemPositions(null);
            int min = Integer.MAX_VALUE;
            for (int p : positions) {
                if (p >= 0 && p < min) {
                    min = p;
                }
            }
            return min == Integer.MAX_VALUE ? -1 : min;
        }
        return -1;
    }

    @Override
    protected int provideLayoutResId() {
        return R.layout.surprised_coupon_fragment_view;
    }

    @Override
    protected void initData(View rootView, Bundle savedInstanceState) {
        mCouponPresenter = new SurprisedCouponPresenter(this);
        SurprisedCouponListParam param = mCouponPresenter.getListParam();
        Bundle bundle = getArguments();
        if (bundle != null) {
            param.isOnline = bundle.getString("is_online_value");
            param.isReward = bundle.getInt("is_reward");
            isHasBanner = bundle.getBoolean("has_banner");
            canClickJump = bundle.getBoolean("can_click_jump");
            mEntranceInfo = bundle.getString("entranceInfo");
            mCouponPresenter.setEntranceInfo(mEntranceInfo);

            // Reward wins over online. With isReward 1 and isOnline "1", the code is "taskReward".
            if (param.isReward == 1) {
                param.code = "taskReward";
            } else if (TextUtils.equals(param.isOnline, "1")) {
                param.code = "todayOnline";
            } else {
                param.code = "preview";
            }
            // The header is hidden only when isOnline is exactly "0" and isReward is 0. A null
            // isOnline takes the else branch and keeps the 50dp bottom padding. mListView must
            // already be set here by initView.
            if (TextUtils.equals("0", param.isOnline) && param.isReward == 0) {
                mRootView.findViewById(R.id.layout_head).setVisibility(View.GONE);
                mListView.setPadding(0, ScreenUtils.dpToPx(10.0F), 0, 0);
            } else {
                mListView.setPadding(0, ScreenUtils.dpToPx(10.0F), 0, ScreenUtils.dpToPx(50.0F));
            }
        }
        // Runs even without arguments; in that case isHasBanner stays false.
        mCouponPresenter.setEmptyViewHidden(isHasBanner);
        showLoading();

        requestCouponListData(false);
    }

    @Override
    protected void initView(View view) {
        // Paired with the unregister call in onDestroy, so onScreenLayoutChanged receives events
        // only while the fragment exists.
        EventBusUtils.register(this);
        initLoadFailView();
        initListView();
        mCouponScrollview = mRootView.findViewById(R.id.coupon_scrollview);
        mTvSort1 = mRootView.findViewById(R.id.tv_sort1);
        mTvSort1.setOnClickListener(this);
        mTvSort2 = mRootView.findViewById(R.id.tv_sort2);
        mTvSort2.setOnClickListener(this);
        mTvSort3 = mRootView.findViewById(R.id.tv_sort3);
        mTvSort3.setOnClickListener(this);

        // The first tab starts selected to match the null mFilterType. onClick ignores a tap on
        // the selected tab.
        mTvSort1.setSelected(true);
    }

    @Override
    protected void initListener() {

    }

    /**
     * Called again on refresh and on each sort change. Every call builds a fresh adapter, so items
     * already shown are replaced rather than kept.
     */
    private void initListView() {
        if (mRootView != null) {

            mListView = mRootView.findViewById(R.id.rv_coupon_list);

            if (mListView != null) {
                mCouponAdapter = new SurprisedCouponListAdapter(getActivity());
                initAdapterCallback();

                // Pull-to-load stays off until onDataLoaded learns that more pages exist.
                mListView.setAdapter(new HeaderWrapAdapter(mCouponAdapter));
                mListView.setPullLoadEnable(false);
                mListView.getFootView().setFooterColor(R.color.list_footer_color);
                mListView.setXListViewListener(this);
                mListView.hideFooter();
                // Built only once and reused by every later call of initListView and of
                // applyCouponListGridLayout.
                if (mCouponGridDecoration == null && getContext() != null) {
                    mCouponGridDecoration = FoldGridLayoutHelper.createTwoColumnItemDecoration(
                            getContext(), 8f, 8f, 12f, 0f);
                }
                applyCouponListGridLayout();

                mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                    }

                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        // Checked only when the scroll state changes. The parent's go-top view
                        // appears once the first fully visible item is at position 2 or later. A
                        // result of -1 or 0 or 1 hides it, and nothing happens unless the parent
                        // is SurprisedCouponParentFragmentV1.
                        int position = findFirstCompletelyVisiblePosition(recyclerView);
                        if (getParentFragment() != null && getParentFragment() instanceof SurprisedCouponParentFragmentV1) {
                            ((SurprisedCouponParentFragmentV1)getParentFragment()).setGoTopViewVisible(position > 1 ? View.VISIBLE : View.GONE);
                        }
                    }
                });
            }

        }
    }

    private void initLoadFailView() {
        mLoadingLayout = getRootView().findViewById(R.id.loading_layout);
        mLoadingLayout.showBackBtn(false);
        mLoadingLayout.setAdCode("ww5tyi0v");
        // Retry shows the loading state again and reloads from page 1 with the current filter.
        mLoadingLayout.setOnRetryClickListener(v -> {
            showLoading();
            requestCouponListData(false);
        });
    }


    private SurprisedCouponPresenter.CouponItemActions iAdapterCallback;

    /**
     * The callback object is created once. It is handed again to each new adapter that
     * initListView builds.
     */
    private void initAdapterCallback() {
        if (iAdapterCallback == null) {
            iAdapterCallback = new SurprisedCouponPresenter.CouponItemActions() {
                @Override
                public void onSubscribeNewsToggle(String newsId, String couponId, int operation) {
                    // Turning a subscription on (operation 1) while notifications are off opens
                    // the push-permission dialog with request code 11 instead of subscribing, and
                    // the outcome goes to handleNotificationResult. Any other case subscribes and
                    // tracks at once.
                    if(operation == 1 && !ScreenUtils.isNotificationEnabled()){
                        PushPermissionHelper.showPushPermissionDialog(11, "jxhb", SurprisedCouponFragment.this, null, (requestCode, resultCode, data) -> handleNotificationResult(couponId, operation, newsId, requestCode, resultCode, data));
                    }else{
                        mCouponPresenter.subscribeCoupon(couponId, operation);
                        mCouponPresenter.trackSubscribeNews(newsId, couponId, operation);
                    }
                }

                @Override
                public void onTaskClick(ListWxkCouponRspModel.ListItemWxkCouponModel model) {
                    mCouponPresenter.showProReasonTips(model);
                }

                @Override
                public void onShareBtnClick(ListWxkCouponRspModel.ListItemWxkCouponModel model) {
                    // The current entrance info is stamped on the item before it is shared.
                    model.entranceInfo = mEntranceInfo;
                    mCouponPresenter.shareCoupon(model, mFilterType);
                }

                @Override
                public void onUnLockClick(Context context, String adCode, String taskId, String mJumpType, String mJumpUrl) {
                    // A non-empty jump type is parsed to an int and routed through
                    // MainJumpController with sharing turned off. Without a jump type, the URL
                    // opens as an H5 page. Tracking runs after either path.
                    if (!TextUtils.isEmpty(mJumpType)) {
                        MainJumpEntity jumpEntity = new MainJumpEntity();
                        jumpEntity.adCode = adCode;
                        jumpEntity.destUrlType = NumberUtils.parseInt(mJumpType);
                        jumpEntity.destUrl = mJumpUrl;
                        jumpEntity.isSupportShare = "0";
                        MainJumpController.pageJump(context, jumpEntity);
                    } else {
                        mCouponPresenter.openH5Page(context, mJumpUrl);
                    }
                    // 埋点
                    mCouponPresenter.trackCouponTask(adCode, taskId);
                }
            };
        }
        mCouponAdapter.setListener(iAdapterCallback);
    }

    /**
     * Page 3 followed by a load-more requests page 4; a refresh requests page 1. If the presenter
     * is null, the page counter still changes but no request is made.
     */
    private void requestCouponListData(boolean isLoadMore) {
        if (mListView != null) {
            mListView.setFooterHintText("");
        }
        if (isLoadMore) {
            page++;
        } else {
            page = 1;
        }

        if (mCouponPresenter != null) {
            mCouponPresenter.getListParam().pageStart = page;
            mCouponPresenter.getListParam().filterType = mFilterType;
            mCouponPresenter.loadCouponList(isLoadMore);
        }
    }

    private void onDataLoaded(List<WrapItemData> data, boolean isLastPage, boolean isLoadMore) {
        // The activity's content view anchors the toasts shown below.
        View view = requireActivity().findViewById(android.R.id.content);
        // Each load first brings the list back into view, undoing any earlier showEmptyView.
        resetViewVisible();
        if (mListView == null) {
            showEmptyView();
            ToastHelper.INSTANCE.showError(view, SurprisedCouponActivity.class.getSimpleName(), null);
            return;
        }

        if (data != null && data.size() > 0) {
            if (isLoadMore) {
                mCouponAdapter.appendData(data);
            } else {
                mCouponAdapter.setData(data);
            }
            // On the last page, "todayOnline" tries to append the aggregation card instead of
            // showing the end footer. Pull-to-load is then turned off inside requestMainCoupon's
            // callback.
            if (isLastPage) {
                if (TextUtils.equals(mCouponPresenter.getListParam().code, "todayOnline")) {
                    requestMainCoupon(false);
                }else{
                    mListView.setPullLoadEnable(false);
                    mListView.setFooterHintTextAndShow(LAST_TIP);
                }
            } else {
                mListView.setPullLoadEnable(true);
                mListView.setFooterHintTextAndShow("上拉显示更多");
            }
        } else {
            // An empty response shows the empty view only when nothing is listed and there is no
            // banner. With "todayOnline", requestMainCoupon gets isEmpty set to whether the
            // adapter is empty, so the empty view still appears if the card also fails to arrive.
            if (mCouponAdapter.getItemCount() == 0 && !isHasBanner) {
                showEmptyView();
            } else {
                if (TextUtils.equals(mCouponPresenter.getListParam().code, "todayOnline")) {
                    requestMainCoupon(mCouponAdapter.getItemCount() == 0);
                }else{
                    mListView.setFooterHintTextAndShow(LAST_TIP);
                    mListView.setPullLoadEnable(false);
                    if (mCouponAdapter.getItemCount() == 0) {
                        showEmptyView();
                    }
                }
            }

            // Rolls back the increment from requestCouponListData. If page 4 comes back empty, the
            // counter returns to 3, so the next load-more asks for 4 again.
            if (isLoadMore && page > 1) {
                page--;
            }
        }
        mCouponAdapter.setEnabled(canClickJump);
        mCouponAdapter.setEntranceInfo(mEntranceInfo);

        // The success message appears after every successful response, including an empty one.
        ToastHelper.INSTANCE.showMessage(view, fragmentActivity.getString(R.string.simple_success));

        // Exposure is logged only for the last page, with the adapter's item count at that moment.
        if (isLastPage) {
            JsonObject json = new JsonObject();
            if (getArguments() != null) {
                json.addProperty("name", getArguments().getString("title"));
            }
            json.addProperty("num", mCouponAdapter.getItemCount());
            EventTracker.logActivityWithParam("active_weixiangke_coupon_expose", json.toString());
        }
    }

    /**
     * Skips the work if a request is pending or a type-2 item is already listed, so repeated
     * last-page loads on the same adapter do not add a second card. The fetch starts through
     * TaskUtils.execTask, and its result goes back through execTaskOnDispatcher before any view is
     * touched.
     */
    private void requestMainCoupon(boolean isEmpty) {
        if (isRequesting) {
            return;
        }

        for (WrapItemData jalsaLiaModel : (List<WrapItemData>) mCouponAdapter.getDataList()) {
            if (jalsaLiaModel != null) {
                int type = jalsaLiaModel.itemType;
                if (type == 2) {
                    return;
                }
            }
        }

        isRequesting = true;
        TaskUtils.execTask(() -> {
            MainCouponModel.Params params = new MainCouponModel.Params();
            params.setVip_tank(CashPageLoginState.INSTANCE.getTankToken());
            MainManager.getCouponAggregation(params, (result, error) -> {
                // Evaluated before the hop, so the dispatcher block only reads a final flag.
                final boolean dataAvailable = result != null && result.handleData();
                TaskUtils.execTaskOnDispatcher(() -> {
                    // Turned off in both outcomes, since the card or the end footer closes the
                    // list.
                    mListView.setPullLoadEnable(false);
                    if (dataAvailable) {
                        List<WrapItemData> dataList = new ArrayList<>();
                        WrapItemData wrapItemData = new WrapItemData(2, result);
                        dataList.add(wrapItemData);
                        mCouponAdapter.appendData(dataList);
                        mListView.hideFooter();

                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("adcode", result.getAdCode());
                        jsonObject.addProperty("ucode", SessionUtils.getUcode());
                        EventTracker.logActivityWithParam("active_weixiangke_coupon_center_expose", jsonObject.toString());
                    }else {
                        mListView.setFooterHintTextAndShow(LAST_TIP);
                        if(isEmpty){
                            showEmptyView();
                        }
                    }
                    // The only place the flag is cleared, so a callback that never arrives leaves
                    // later calls skipped.
                    isRequesting = false;
                }, true);

                return null;
            });
        });
    }

    private void showLoading() {
        if (mLoadingLayout != null) {
            mLoadingLayout.showLoading();
        }
    }

    /**
     * Swaps the list for the scroll view and shows the empty state; resetViewVisible does the
     * reverse.
     */
    private void showEmptyView() {
        mCouponScrollview.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
        mLoadingLayout.setEmptyTip("到底了，去看看其它的优惠券吧～");
        mLoadingLayout.showEmpty();
    }

    private void resetViewVisible() {
        mCouponScrollview.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRefresh() {
        initListView();
        requestCouponListData(false);
    }

    @Override
    public void onLoadMore() {
        requestCouponListData(true);
    }

    @Override
    public void onSuccessRefreshListViewUI(List<WrapItemData> data, boolean isLastPage, boolean isLoadMore, int userType) {
        // Views are touched only while the fragment is active. The progress dialog opened by a
        // sort change is dismissed either way.
        if (FragmentUtils.isActive(this, fragmentActivity)) {
            mCouponAdapter.setUserType(userType);
            if (mLoadingLayout != null) {
                mLoadingLayout.showContent();
            }
            mListView.stopRefresh();
            mListView.stopLoadMore();
            onDataLoaded(data, isLastPage, isLoadMore);
        }
        ProgressDialogHelper.dismissDialog();
    }

    @Override
    public void onFailedRefreshListViewUI(String tips) {
        if (FragmentUtils.isActive(this, fragmentActivity)) {
            mListView.stopRefresh();
            mListView.stopLoadMore();
            // After a failed load-more the page counter steps back; on a refresh it is already 1
            // and stays. The empty view appears only when nothing is listed.
            if (page > 1) {
                page--;
            }
            if (mLoadingLayout != null && mCouponAdapter.getItemCount() == 0) {
                showEmptyView();
            }
        }
        ProgressDialogHelper.dismissDialog();
    }

    @Override
    public void onSuccessSubscribe(String tips) {
        ToastUtils.showLongToast(tips);
        // No coupon id is passed, so the adapter itself decides which item to toggle.
        mCouponAdapter.toggleSubscribe();
    }

    @Override
    public void onFailedSubscribe(String tips) {
        mCouponAdapter.showToast(tips);
    }

    /**
     * Footer text shown once no more pages remain.
     */
    private static final String LAST_TIP = "到底了，去看看其他的优惠券吧~";

    @Override
    public void onShowTipsDialog(ListWxkCouponRspModel.ListItemWxkCouponModel couponItem) {
        // The dialog has an empty title and shows the coupon's proReason as its body.
        CommonNormalDialog normalDialog = new CommonNormalDialog(this.getContext(),
                "",
                couponItem.proReason,
                "知道了",
                null);
        normalDialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Page entry is tracked on every resume, not only the first.
        mCouponPresenter.trackPageEnter();
    }

    @Override
    public void onClick(View v) {
        // mFilterType is set before resetSortField because requestCouponListData reads it when it
        // builds the request.
        if (v.getId() == R.id.tv_sort1) {
            if (mTvSort1.isSelected()) {
                return;
            }
            mFilterType = null;
            resetSortField(mTvSort1);
            sendSortCp("all");
        } else if (v.getId() == R.id.tv_sort2) {
            if (mTvSort2.isSelected()) {
                return;
            }
            mFilterType = "1";
            resetSortField(mTvSort2);
            sendSortCp("valid");
        } else if (v.getId() == R.id.tv_sort3) {
            if (mTvSort3.isSelected()) {
                return;
            }
            mFilterType = "2";
            resetSortField(mTvSort3);
            sendSortCp("near_expire");
        }
    }

    private void sendSortCp(String key) {
        JsonObject json = new JsonObject();
        json.addProperty("sort", key);
        EventTracker.logActivityWithParam("active_weixiangke_coupon_sort_click", json);
    }

    /**
     * Exactly one tab stays selected. The list is then rebuilt and page 1 requested with a
     * progress dialog, which both presenter callbacks dismiss.
     */
    private void resetSortField(TextView tv) {
        mTvSort1.setSelected(false);
        mTvSort2.setSelected(false);
        mTvSort3.setSelected(false);
        tv.setSelected(true);

        initListView();

        ProgressDialogHelper.showDialog(getContext());
        requestCouponListData(false);
    }

    @Override
    public void onDestroy() {
        // Unregistering comes first, so no layout event reaches the fragment during teardown.
        EventBusUtils.unregister(this);
        super.onDestroy();
        if (mCouponPresenter != null) {
            mCouponPresenter.detachView();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScreenLayoutChanged(ScreenLayoutChangedEvent event) {
        applyCouponListGridLayout();
    }

    /**
     * Does nothing before the first layout has been applied.
     */
    public void scrollTop() {
        if (layoutManager != null) {
            layoutManager.scrollToPosition(0);
        }
    }

    /**
     * Must equal the 11 passed to showPushPermissionDialog in onSubscribeNewsToggle, or the result
     * is ignored.
     */
    private static final int NOTIFICATION_REQUEST_CODE = 11;

    /**
     * Returns null as the Unit the Kotlin callback expects. Other request codes do nothing. Under
     * code 11, the subscription goes through only if the user turned notifications on, and the
     * status check runs in every case.
     */
    private Unit handleNotificationResult(String couponId, int operation, String newsId, Integer requestCode, Integer resultCode, Intent data) {
        if (requestCode == NOTIFICATION_REQUEST_CODE) {
            if (ScreenUtils.isNotificationEnabled()) {//如果通知权限开启了，就直接去订阅消息
                mCouponPresenter.subscribeCoupon(couponId, operation);
                mCouponPresenter.trackSubscribeNews(newsId, couponId, operation);
            }
            GotoSysSetting.checkNotificationStatusAndSendCp(BaseApplication.getAppContext());
        }

        return null;
    }
}
