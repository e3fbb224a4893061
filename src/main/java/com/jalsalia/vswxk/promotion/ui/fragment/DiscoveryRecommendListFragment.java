/*
 * Shows a recommendation feed in an XRecyclerView nested in a ConsecutiveScrollerLayout, with
 * pull-to-refresh, load-more paging, a back-to-top button and an optional row of
 * preference-category chips. DiscoveryRecommendPresenter performs the requests and returns list
 * pages through onResult or onException, and its page number decides whether a page replaces or
 * appends to the adapter. Chips let the user pick up to three categories, which are uploaded after
 * a login check and then trigger a list reload. initView must run before initListener and
 * initData, because both use the views and adapter it assigns. In new style the chip and title
 * area is hidden and bubble broadcasts are ignored.
 */
package com.jalsalia.vswxk.promotion.ui.fragment;

import app.res2.AnimRes;
import app.res2.ColorRes;
import app.res2.ResourceIds2;
import app.res2.ResourceIds3;
import app.session.SessionActions;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.synerel.sdk.api.RequestsException;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.CollectionUtils;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.customui.consecutivescroller.ConsecutiveScrollerLayout;
import com.synerel.sdk.customui.listener.OnMultiClickListener;
import com.synerel.sdk.customui.widget.ProgressDialogHelper;
import com.synerel.sdk.logger.CpPage;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.ui.fragment.BaseCommonFragment;
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout4Home;
import com.jalsalia.vswxk.base.ui.widget.listview.HeaderWrapAdapter;
import com.jalsalia.vswxk.base.ui.widget.listview.XRecyclerView;
import com.jalsalia.vswxk.base.utils.FragmentUtils;
import com.jalsalia.vswxk.base.utils.ScreenUtils;
import com.jalsalia.vswxk.main.model.entity.MixStreamResult;
import com.jalsalia.vswxk.main.model.requestandresponse.DiscoveryRecommendModel;
import com.jalsalia.vswxk.main.presenter.DiscoveryRecommendPresenter;
import com.jalsalia.vswxk.main.presenter.MixStreamResultCallback;
import com.jalsalia.vswxk.main.ui.adapt.DiscoveryRecommendAdapter;
import com.jalsalia.vswxk.main.ui.holder.AbsMixStreamViewHolder;
import com.jalsalia.vswxk.main.ui.util.HomeTabPopupUtil;
import com.jalsalia.vswxk.main.ui.util.ViewUtils;
import com.jalsalia.vswxk.promotion.ui.view.Chip;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DiscoveryRecommendListFragment extends BaseCommonFragment implements MixStreamResultCallback {
    /**
     * Argument key: when true, the adapter uses grid mode, the list gets its own background, the
     * top layout is hidden and category info is never requested.
     */
    public static final String NEW_STYLE = "new_style";

    private SmartRefreshLayout mSmartRefreshLayout;
    private LinearLayout mChipGroup;
    private View mConfirmBtn;
    private XRecyclerView mRecyclerView;
    private ImageView mTopView;
    private LoadingLayout4Home mLoadingView;
    private DiscoveryRecommendAdapter mAdapter;
    private ConsecutiveScrollerLayout mScrollableLayout;//折叠view
    /**
     * Loaded with the application context at construction, so it does not depend on the fragment
     * being attached.
     */
    private final Animation topViewEnter = AnimationUtils.loadAnimation(BaseApplication.getAppContext(), AnimRes.top_view_enter);
    private final DiscoveryRecommendPresenter mPresenter = new DiscoveryRecommendPresenter(this);
    /**
     * Kept between 0 and 3 by the click handler, and reset to 0 whenever the chips are rebuilt.
     */
    private int selectedChipCount = 0;
    private boolean isNewStyle = false;

    @Override
    protected void initData(View rootView, Bundle savedInstanceState) {
        // The category request and the first-page request are sent together; the loading view
        // stays until onResult or onException replaces it.
        mLoadingView.showLoading();
        requestBasicInfo();
        requestListData();
    }

    @Override
    protected void initListener() {
        mConfirmBtn.setOnClickListener(onMultiClickListener);
        mSmartRefreshLayout.setOnRefreshListener(refreshLayout -> refreshAll());
        mTopView.setOnClickListener(v -> scrollToTop());
        // The progress dialog shown here is dismissed in both onResult and onException.
        mLoadingView.setOnRetryClickListener(v -> {
            ProgressDialogHelper.showDialog(fragmentActivity);
            requestListData();
        });
        mRecyclerView.setXListViewListener(new XRecyclerView.ListViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Load-more is turned off while a page request is pending so it cannot fire twice;
                // onResult turns it back on only if more pages remain.
                mRecyclerView.disablePullLoadEnable();
                mPresenter.requestListData(true, "", "");
            }
        });
        mScrollableLayout.setOnVerticalScrollChangeListener((view, x, scrollY, deltaY) -> {
            if (deltaY == 0) {
                setGoTopViewVisible();
                mPresenter.sendProductListExposeCp(mRecyclerView, "");
            }
        });
    }

    @Override
    protected void initView(View rootView) {
        mSmartRefreshLayout = rootView.findViewById(ResourceIds2.sf_refresh_layout);
        mChipGroup = rootView.findViewById(ResourceIds2.lly_chip_group);
        mConfirmBtn = rootView.findViewById(ResourceIds2.confirm_btn);
        mRecyclerView = rootView.findViewById(ResourceIds2.xrv_list_view);
        mLoadingView = rootView.findViewById(ResourceIds2.loading_view);
        mAdapter = new DiscoveryRecommendAdapter(fragmentActivity);
        // Without arguments the fragment stays in list mode with the default layout.
        if (getArguments() != null) {
            this.isNewStyle = getArguments().getBoolean(NEW_STYLE);
            mAdapter.setGridMode(isNewStyle);
            if (isNewStyle) {
                mRecyclerView.setBackgroundColor(ContextCompat.getColor(fragmentActivity, ColorRes.recommend_list_bg));
                rootView.findViewById(ResourceIds2.lly_top_layout).setVisibility(View.GONE);
            }
        }
        HeaderWrapAdapter adapter = new HeaderWrapAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new VirtualLayoutManager(fragmentActivity));
        mRecyclerView.setAdapter(adapter);
        // Both pulls start disabled because refresh is handled by SmartRefreshLayout and load-more
        // is enabled only after onResult sees a page with more data.
        mRecyclerView.setPullLoadEnable(false);
        mRecyclerView.setPullRefreshEnable(false);
        mRecyclerView.setFooterHintText("已经到底了");
        int padding = ScreenUtils.dpToPx(8.0F);
        // The decoration captures this local copy, so spacing uses the style read in this call,
        // while the tab count is read from the field on every layout pass.
        boolean isNewStyle = this.isNewStyle;
        // Only a DiscoveryRecommendListFragmentV2 parent supplies a tab count; otherwise it stays
        // 0 and the zero-top-gap case never applies.
        if (getParentFragment() instanceof DiscoveryRecommendListFragmentV2) {
            newDiscoveryTabSize = ((DiscoveryRecommendListFragmentV2) getParentFragment()).getTabSize();
        }
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                // Views that are leaving the adapter report NO_POSITION and keep the default
                // offsets.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // Each item gets 8dp of side padding and no bottom gap; only mix-stream holders
                // get a top gap. Example: in new style with 2 tabs, position 2 gets top 0 and
                // position 3 gets 8dp.
                outRect.right = outRect.left = padding;
                if (parent.getChildViewHolder(view) instanceof AbsMixStreamViewHolder) {
                    if (isNewStyle && position == 2 && newDiscoveryTabSize > 1) {
                        //新样式且有多个tab时，第三项不留顶部间距
                        outRect.top = 0;
                    } else {
                        outRect.top = padding;
                    }
                }
                outRect.bottom = 0;
            }
        });
        // A null animator turns off item animations when the adapter data is replaced or appended.
        mRecyclerView.setItemAnimator(null);
        mScrollableLayout = rootView.findViewById(ResourceIds2.lly_scrollable_layout);
        mTopView = rootView.findViewById(ResourceIds2.iv_goto_top);
    }

    @Override
    protected int provideLayoutResId() {
        return ResourceIds3.item_vs_discovery_brand_list;
    }

    @Override
    protected String[] provideBroadcastActions() {
        String[] superActions = super.provideBroadcastActions();
        List<String> actions = new ArrayList<String>();
        if (superActions != null && superActions.length > 0) {
            Collections.addAll(actions, superActions);
        }
        actions.add(SessionActions.ACTION_OTHER_LOGIN_SUCCESS);
        actions.add(SessionActions.ACTION_LOGIN_SUCCESS);
        actions.add(SessionActions.ACTION_REGISTER_SUCCESS);
        actions.add(SessionActions.ACTION_LOGOUT);
        actions.add(SessionActions.ACTION_BUBBLE_CLICK);
        return actions.toArray(new String[actions.size()]);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onReceiveBroadcast(String action, Intent intent) {
        super.onReceiveBroadcast(action, intent);
        if (SessionActions.ACTION_LOGOUT.equals(action)
                || SessionActions.ACTION_OTHER_LOGIN_SUCCESS.equals(action)
                || SessionActions.ACTION_LOGIN_SUCCESS.equals(action)
                || SessionActions.ACTION_REGISTER_SUCCESS.equals(action)) {
            // Any login state change reloads both the chips and the first page.
            refreshAll();
        } else if (SessionActions.ACTION_BUBBLE_CLICK.equals(action) && !isNewStyle) {
            scrollToTop();
            mPresenter.performBubbleClick();
        }
    }

    @Override
    public void onTabChange() {
        super.onTabChange();
        if (getUserVisibleHint()) {
            CpPage.enter(new CpPage("page_weixiangke_discover_recommend"));
        }
    }

    @Override
    public void onTabReselected() {
        super.onTabReselected();
        scrollToTop();
    }

    /**
     * Entry point for a bubble click that carries an id; it is ignored while this fragment is not
     * active.
     */
    public void performBubbleClick(String bubbleId) {
        if (!FragmentUtils.isActive(this, fragmentActivity)) {
            return;
        }
        scrollToTop();
        mPresenter.performBubbleClick(bubbleId);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            CpPage.enter(new CpPage("page_weixiangke_discover_recommend"));
        }
    }

    private void scrollToTop() {
        // Scrolling the outer layout to 0 moves both the header area and the list; the null check
        // covers calls made before initView has run.
        if (mScrollableLayout != null) {
            mScrollableLayout.scrollTo(0, 0);
        }
    }

    private void refreshAll() {
        requestBasicInfo();
        requestListData();
    }

    private void requestBasicInfo() {
        if (isNewStyle) {
            return;
        }
        // alreadyChoose == 1 or an empty or missing list shows the title layout, and a non-empty
        // list shows chips; the error argument is not read. The lambda returns null because the
        // callback type expects a return value.
        mPresenter.requestBasicInfo((preferenceCategoryList, e) -> {
            if (preferenceCategoryList != null){
                if (preferenceCategoryList.getAlreadyChoose() == 1) {
                    //已选择偏好分类
                    showTitleLayout();
                } else if (preferenceCategoryList.getList() != null && !preferenceCategoryList.getList().isEmpty()) {
                    showBasicInfoView(preferenceCategoryList.getList());
                } else {
                    showTitleLayout();
                }
            }else{
                showTitleLayout();
            }

            return null;
        });
    }

    /**
     * This goods id maps to an empty string, so the request carries no specific first product.
     */
    private static final String STR_NEGATIVE_ONE_GID = "-1";
    private void requestListData() {
        // A pending goods id from HomeTabPopupUtil is used once: the marquee and stored id are
        // cleared so later requests do not reuse it. Example: "-1" is cleared and then sent as "".
        String firstProduct = HomeTabPopupUtil.getInstance().getCurrentGoodsId();
        if (!TextUtils.isEmpty(firstProduct)) {
            HomeTabPopupUtil.getInstance().resetMarquee();
            HomeTabPopupUtil.getInstance().clearGoodsListId();
            if (firstProduct.equals(STR_NEGATIVE_ONE_GID)) {
                firstProduct = "";
            }
        }
        mPresenter.requestListData(false, firstProduct, "");
    }

    /**
     * The title layout and the chip area are shown one at a time; showBasicInfoView does the
     * reverse.
     */
    private void showTitleLayout() {
        mRootView.findViewById(ResourceIds2.lly_title_layout).setVisibility(View.VISIBLE);
        mRootView.findViewById(ResourceIds2.recommend_list).setVisibility(View.GONE);
    }

    private void setGoTopViewVisible() {
        // The button shows only when the adapter holds more than 10 items and the last visible
        // index is above 10, and it animates only when changing from hidden. Example: 30 items
        // with index 12 visible shows it, and scrolling back to index 5 hides it.
        if (mAdapter.getItemCount() > 10 && ViewUtils.getRvLastVisibleItem(mRecyclerView) > 10){
            if (mTopView.getVisibility() != View.VISIBLE) {
                mTopView.setVisibility(View.VISIBLE);
                mTopView.startAnimation(topViewEnter);
            }
        }else{
            mTopView.setVisibility(View.GONE);
        }
    }

    private void showBasicInfoView(List<DiscoveryRecommendModel.PreferenceCategory> preferenceCategoryList) {
        if (preferenceCategoryList == null || preferenceCategoryList.isEmpty()) {
            return;
        }
        if (mChipGroup.getChildCount() > 0) {
            mChipGroup.removeAllViews();
        }
        // The rebuilt chips all start unselected, so the count must restart at 0.
        selectedChipCount = 0;
        for (DiscoveryRecommendModel.PreferenceCategory category : preferenceCategoryList) {
            // Categories with no name are skipped, and no chips are added once the activity is
            // finishing.
            if (category == null || TextUtils.isEmpty(category.getCategoryName())
                    || fragmentActivity == null || fragmentActivity.isFinishing()) {
                continue;
            }
            Chip chip = new Chip(fragmentActivity);
            chip.setText(category.getCategoryName());
            chip.setOnClickListener(onMultiClickListener);
            // The category object is stored as the chip's tag.
            chip.setTag(category);
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.rightMargin = ScreenUtils.dpToPx(6.0F);
            mChipGroup.addView(chip, params);
        }
        mChipGroup.setVisibility(View.VISIBLE);
        mRootView.findViewById(ResourceIds2.lly_title_layout).setVisibility(View.GONE);
        mRootView.findViewById(ResourceIds2.recommend_list).setVisibility(View.VISIBLE);
    }

    /**
     * One listener serves the chips and the confirm button and tells them apart by view type and
     * id.
     */
    private final OnMultiClickListener onMultiClickListener = new OnMultiClickListener() {
        @Override
        public void onMultiClick(View view) {
            if (view instanceof Chip) {
                if (view.isSelected()) {
                    view.setSelected(false);
                    selectedChipCount--;
                } else {
                    // A fourth selection is refused with a toast and the chip stays unselected.
                    if (selectedChipCount >= 3) {
                        ToastUtils.showLongToast("最多选择三个");
                    } else {
                        view.setSelected(true);
                        selectedChipCount++;
                    }
                }
            } else if (view.getId() == ResourceIds2.confirm_btn) {
                if (selectedChipCount > 3) {
                    ToastUtils.showLongToast("最多选择三个");
                } else if (selectedChipCount > 0) {
                    // The upload runs only after the login request's callback; if the host is not
                    // a BaseCommonActivity, confirming does nothing.
                    if (fragmentActivity instanceof BaseCommonActivity) {
                        ((BaseCommonActivity) fragmentActivity).requestLoginForCallback(context -> uploadLikeCategory(), true);
                    }
                } else {
                    ToastUtils.showLongToast("请选择分类");
                }
            }
        }
    };

    private void uploadLikeCategory() {
        mPresenter.uploadUserPreferenceCategory((success, message) -> {
            // The result is applied only while the fragment is active; on success the list reloads
            // and the chips give way to the title layout.
            if (FragmentUtils.isActive(this, fragmentActivity)) {
                if (success) {
                    ToastUtils.showLongToast("分类偏好设置成功");
                    requestListData();
                    showTitleLayout();
                } else {
                    ToastUtils.showLongToast(message);
                }
            }
            return null;
        });
    }

    @Override
    public void onException(@NonNull Throwable exception) {
        mSmartRefreshLayout.finishRefresh();
        mRecyclerView.stopLoadMore();
        ProgressDialogHelper.dismissDialog();
        // Only a first-page failure replaces the content with an error view; a failure on a later
        // page just stops the loading indicators.
        if (mPresenter.getPageNo() == 1) {
            if (exception instanceof RequestsException) {
                mLoadingView.showError(((RequestsException) exception).code());
            } else {
                mLoadingView.showError();
            }
        }
    }

    @Override
    public void onResult(@Nullable MixStreamResult result) {
        // Results that arrive after the fragment is no longer active are dropped.
        if (!FragmentUtils.isActive(this, fragmentActivity)) return;
        mSmartRefreshLayout.finishRefresh();
        mRecyclerView.stopLoadMore();
        ProgressDialogHelper.dismissDialog();
        if (result == null) {
            mLoadingView.showEmpty();
            return;
        }
        // The offset and ad code are stored on the presenter, which sends the next page request.
        mPresenter.setActualOffset(result.actualOffset);
        mPresenter.setAdCode(result.adCode);
        // Page 1 replaces the adapter data and chooses between the empty view and content; any
        // other page appends.
        if (mPresenter.getPageNo() == 1) {
            mAdapter.setAdCode(result.adCode);
            if (CollectionUtils.isEmpty(result.list)) {
                mLoadingView.showEmpty();
            } else {
                mAdapter.setData(result.list);
                mLoadingView.showContent();
                // 曝光打点
                mRecyclerView.postDelayed(() -> {
                    mPresenter.sendProductListExposeCp(mRecyclerView, "");
                }, 500);
            }
        } else {
            if (!CollectionUtils.isEmpty(result.list)) {
                mAdapter.appendData(result.list);
            }
            if (result.end || CollectionUtils.isEmpty(result.list)) {
                mRecyclerView.setPullLoadEnable(false);
            }
        }

        // The final load-more state depends on this check: more pages only if the result is not at
        // its end and has items; otherwise the end footer shows. Example: page 1 with items and
        // end true shows the content with the footer and no load-more.
        if(!result.end && !CollectionUtils.isEmpty(result.list)){
            mRecyclerView.setPullLoadEnable(true);
        }else{
            mRecyclerView.setPullLoadEnable(false);
            mRecyclerView.setFooterHintTextAndShow("已经到底了");
        }
    }

    /**
     * Number of tabs reported by a DiscoveryRecommendListFragmentV2 parent, read in initView; it
     * stays 0 under any other parent.
     */
    private int newDiscoveryTabSize;
}
