/*
 * Hosts the share-creation page: a tabbed ViewPager of share fragments built from the content
 * channels in the presenter's model, a horizontally snapping coupon carousel, and a banner for the
 * auto-selected coupon. A ShareCouponPresenter created from the launch Intent holds the share
 * model and parameters; the view-interface methods here are the callbacks it is given. The
 * selected tab index and the settled coupon index are shared state: fragments read them through
 * the host getters, and a change to either calls presenter.switchCoupon(). The title of the last
 * selected tab is saved in KvStore on finish() and restored when a refresh arrives with isPre set.
 * The EventBus registration made in onCreate is dropped in onDestroy, and a GoodsShareFinishEvent
 * closes the page.
 */
package com.jalsalia.vswxk.main.ui.activity;

import res.DrawableIds;
import res.ViewIds;
import res.LayoutIds;
import app.res2.StringRes;

import app.share.ui.ShareFragmentHost;

import app.share.ui.ShareActions;

import app.gson.EventBusUtils;

import events.GoodsShareFinishEvent;

import app.config.PermissionConfig;

import app.albedor.PageTracking;

import toast.ToastHelper;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.synerel.sdk.base.utils.CollectionUtils;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.customui.widget.ProgressDialogHelper;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.purchase.shareagent.model.AdpCommonShareModel;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.ui.widget.IndexViewPager;
import com.jalsalia.vswxk.base.ui.widget.TitleBarView;
import com.jalsalia.vswxk.base.utils.StatusBarHelper;
import com.jalsalia.vswxk.commons.utils.KvStore;
import com.jalsalia.vswxk.main.model.request.ShareInfoV2Param;
import com.jalsalia.vswxk.main.ui.adapt.NewShareCouponAdapter;
import com.jalsalia.vswxk.main.ui.adapt.ShareCreatePagerAdapter;
import com.jalsalia.vswxk.main.ui.fragment.NewBaseShareFragment;
import com.jalsalia.vswxk.main.ui.fragment.NewShareCreatePosterFragment;
import com.jalsalia.vswxk.main.ui.helper.ClientRecommendPrams;
import com.jalsalia.vswxk.main.ui.helper.ShareTabUtil;
import com.jalsalia.vswxk.main.ui.presenter.ShareCouponPresenter;
import com.jalsalia.vswxk.main.ui.util.ViewUtils;
import com.jalsalia.vswxk.main.ui.view.NewShareTabView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the presenter's ShareCouponView, as the click listener for the empty-state retry
 * button, and as the ShareFragmentHost that the page fragments query for indexes, the model and
 * the coupon list.
 */
public class NewShareCreateActivity extends BaseCommonActivity implements ShareCouponPresenter.ShareCouponView, View.OnClickListener, ShareFragmentHost {

    /**
     * Intent extra keys; the string value, not the constant name, is the key carried in the
     * Intent.
     */
    public static final String SHARE_GOODS_LIST = "BEST_SELL_GOODS_LIST";
    public static final String SHARE_TYPE = "SHARE_TYPE";

    // 优惠券相关
    public static final String SHARE_COUPON = "SHARE_COUPON";

    public static final String MARKETING_INFO_DATA = "marketingInfoData";

    /**
     * Read back in initAutoSelectCouponView as a Serializable ClientRecommendPrams; when it is
     * absent, the banner buttons do nothing.
     */
    public static final String CLIENT_RECOMMEND_PRAMS = "CLIENT_RECOMMEND_PARMS";

    /**
     * Appended as a query parameter with value 1 to the client-recommend route built in
     * goToClientRecommendActivity.
     */
    public static final String FROM_CLIENT_RECOMMEND = "fromClientRecommend";

    /**
     * KvStore key holding the title, not the index, of the last selected tab, so the restore
     * matches by name; a title that is no longer present falls back to tab 0.
     */
    private static final String KEY_NEWEST_SHARE_TITLE_V2 = "KEY_NEW_SHARE_TITLE_V2";

    /**
     * Cleared and refilled by ShareTabUtil.addPageInfoList in initViewpager, then handed to the
     * ShareCreatePagerAdapter constructor; titles here are what getLastCurrentItem matches
     * against.
     */
    private final List<ShareCreatePagerAdapter.TabInfo> pageInfoList = new ArrayList<>();
    private TitleBarView titleBarView;
    private TabLayout tabLayout;
    private IndexViewPager viewPager;
    private ShareCreatePagerAdapter pagerAdapter;
    /**
     * Selected tab, set by onPageSelected and by the restore in onRefreshFragmentData, and read by
     * fragments through getCurFragmentIndex.
     */
    private int currentFragmentIndex;
    /**
     * Position in getCouponDataList of the coupon the carousel last settled on; reset to 0 when
     * the carousel is built.
     */
    private int currentCouponIndex;
    private TextView head_text;

    /**
     * Does a linear search for the stored title among pageInfoList titles. Example: stored
     * "Poster" with titles ["Text", "Poster"] returns 1; an empty store, an empty list or no match
     * returns 0.
     */
    private int getLastCurrentItem() {
        KvStore kvStore = KvStore.getDefault();
        String newestTitle = kvStore.getString(KEY_NEWEST_SHARE_TITLE_V2);

        int lastCurrentItem = 0;
        if (!TextUtils.isEmpty(newestTitle) && pageInfoList != null && pageInfoList.size() > 0) {
            int size = pageInfoList.size();

            for (int i = 0; i < size; i++) {
                if (TextUtils.equals(newestTitle, pageInfoList.get(i).title)) {
                    return i;
                }
            }
        }
        return lastCurrentItem;
    }

    /**
     * Writes nothing when the adapter is missing or has no pages, so the previously stored title
     * stays in place.
     */
    private void saveLastCurrentItem() {

        if (pagerAdapter != null && pagerAdapter.getCount() > 0) { // 存储最新的标题
            int lastIndex = currentFragmentIndex;
            String lastFirstTitle = pagerAdapter.getPageTitle(0).toString(); // 默认值
            // An out-of-range index falls back to the first page's title; for example, index 5
            // with 3 pages stores the title of page 0.
            String lastTitle = (lastIndex >= 0 && lastIndex < pagerAdapter.getCount()) ? pagerAdapter.getPageTitle(lastIndex).toString() : lastFirstTitle;
            KvStore kvStore = KvStore.getDefault();
            kvStore.setString(KEY_NEWEST_SHARE_TITLE_V2, lastTitle);
        }
    }

    /**
     * 获得下面的轮播图位置
     */
    private int getSnappedCouponIndex() {

        // Returns -1 before initCouponRvView has run or when the snap helper finds no view, for
        // example when the list is empty; otherwise it returns the adapter position of the view
        // LinearSnapHelper would centre.
        if (couponSnapHelper == null || couponLayoutManager == null) return -1;

        View snappedView = couponSnapHelper.findSnapView(couponLayoutManager);
        if (snappedView == null) return -1;

        int index = couponLayoutManager.getPosition(snappedView);

        return index;
    }

    // 当前 couponView
    private NewShareCouponAdapter shareCouponAdapter;

    // 数据集合
    @Override
    public List<NewShareCouponAdapter.ShareItem> getCouponDataList() {

        // Falls back to a new empty list when the adapter or its list is null, so callers can call
        // size() without a null check.
        if (shareCouponAdapter == null || shareCouponAdapter.getDataList() == null) {

            return new ArrayList<>();
        }
        return shareCouponAdapter.getDataList();
    }

    private LinearLayoutManager couponLayoutManager;
    private LinearSnapHelper couponSnapHelper;

    private RecyclerView rvCoupon;

    @Override
    public AdpCommonShareModel getCurAdpCommonShareModel() {

        // Returns null before the presenter exists, and any exception thrown by the presenter is
        // turned into null, so callers must check for null.
        if (shareCreatePresenter == null) {
            return null;
        }
        try {
            return shareCreatePresenter.getAdpCommonShareModel();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public int getCurCouponIndex() {
        return currentCouponIndex;
    }

    @Override
    public ShareActions getFragmentAction() {
        return null;
    }

    @Override
    public View getView() {
        // mRootView comes from the base activity.
        return mRootView;
    }

    @Override
    public int getCurFragmentIndex() {
        return currentFragmentIndex;
    }

    // 显示隐藏优惠券相关
    @Override
    public void hideCouponList() {

        // Each view is null-checked, so this can be called before initView has found the views.
        if (titleBarView != null) {
            titleBarView.setTitle("分享");
        }
        if (rvCoupon != null) {
            rvCoupon.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isOpenStoragePermisson() {
        // Only the first entry of PermissionConfig.storagePermissions is consulted.
        return !needCheckPermission(provideRequestPermission()[0]);
    }

    // 横向轮播
    private void initCouponRvView() {

        // Must run before initData, which calls shareCouponAdapter.setSingMode; it also finds
        // mAutoSelectCouponView, which initAutoSelectCouponView needs.
        currentCouponIndex = 0;
        rvCoupon = findViewById(ViewIds.couponList);
        mAutoSelectCouponView = findViewById(ViewIds.autoSelectCouponView);
        shareCouponAdapter = new NewShareCouponAdapter();

        rvCoupon.setAdapter(shareCouponAdapter);
        couponLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        rvCoupon.setLayoutManager(couponLayoutManager);

        // LinearSnapHelper settles the list on one item after a drag or fling, and the position of
        // that item becomes the coupon index.
        couponSnapHelper = new LinearSnapHelper();
        couponSnapHelper.attachToRecyclerView(rvCoupon);

        // 停止滑动后切换到吸附的优惠券
        rvCoupon.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView rv, int state) {
                // Acting only when scrolling stops gives one switch per gesture instead of one per
                // scroll frame.
                if (state != RecyclerView.SCROLL_STATE_IDLE) return;

                int newIndex = getSnappedCouponIndex();

                // Drops the -1 "nothing snapped" result and any position past the end of the data
                // list.
                if (newIndex < 0 || newIndex >= getCouponDataList().size()) return;

                // Settling again on the same coupon does nothing unless it is the last one.
                // Example with 4 coupons: current 1, settle on 1 returns quietly; current 3, drag
                // and snap back to 3 shows the toast below and does not switch.
                if (currentCouponIndex == newIndex && newIndex != getCouponDataList().size() - 1)
                    return;

                if (newIndex == getCouponDataList().size() - 1) { // 最后一项

                    if (currentCouponIndex == newIndex) {
                        ToastUtils.showLongToast("不能再划了");
                        return;
                    }
                }
                // The index is updated before switchCoupon so that anything reading
                // getCurCouponIndex during the switch sees the new coupon.
                currentCouponIndex = newIndex;
                shareCreatePresenter.switchCoupon();
            }
        });
    }

    @Override
    protected int provideLayoutResId() {
        return LayoutIds.activityNewShareCreate;
    }

    private View mShareCreateDefaultLayout;
    private View mBtnEmptyRetry;

    @Override
    protected void initData(Bundle savedInstanceState) {

        // initViewpager may already have created the presenter during initView; this guard avoids
        // calling initFromIntent a second time.
        if (shareCreatePresenter == null) {
            shareCreatePresenter = new ShareCouponPresenter(this);
            shareCreatePresenter.initFromIntent(getIntent());
        }
        // Single mode is set only when getReturnSpecifyId() is exactly 1; any other value turns it
        // off.
        shareCouponAdapter.setSingMode(shareCreatePresenter.getReturnSpecifyId() == 1);

        // Uses whatever model the presenter holds at this point.
        initAutoSelectCouponView();
    }

    private ViewGroup mAutoSelectCouponView;

    private void initAutoSelectCouponView() {

        // When the model, its middle page or its material is missing, the method returns without
        // changing the banner's visibility or texts.
        AdpCommonShareModel adpCommonShareModel = shareCreatePresenter.getAdpCommonShareModel();

        if (adpCommonShareModel == null
                || adpCommonShareModel.middlePageInfo == null
                || adpCommonShareModel.middlePageInfo.material == null) {
            return;
        }
        AdpCommonShareModel.AdpCommonShareMiddlePageModel shareMiddlePageInfo = adpCommonShareModel.middlePageInfo;
        AdpCommonShareModel.AdpCommonShareMaterialModel material = shareMiddlePageInfo.material;

    /*
    部件 1
    示例: 券后48.6元
    部件 2
    示例: 满499减20
    蓝色按钮：继续去领券
    部件 3
    示例: 修改分享内容,自用还可以领券哦！

     */

        TextView bannerPrice = mAutoSelectCouponView.findViewById(ViewIds.autoCouponPrice);
        TextView autoCouponContent = mAutoSelectCouponView.findViewById(ViewIds.autoCouponContent);
        View autoCouponContainer = mAutoSelectCouponView.findViewById(ViewIds.autoCouponContainer);
        TextView autoCouponButton = mAutoSelectCouponView.findViewById(ViewIds.autoCouponButton);
        TextView modifyShareContent = mAutoSelectCouponView.findViewById(ViewIds.modifyShareContent);

        // 设置部件 1
        if (!TextUtils.isEmpty(material.priceText)) {
            // Visibility of the whole banner depends only on priceText; the condition row and the
            // modify link below are still filled in when the banner is hidden.
            mAutoSelectCouponView.setVisibility(View.VISIBLE);
            bannerPrice.setText(material.priceText);
        } else {
            mAutoSelectCouponView.setVisibility(View.GONE);
        }

        // 设置部件 2 or 3
        CharSequence autoCouponContentText = ViewUtils.getAutoCouponContentText(material.couponConditionText,
                material.selectedCouponText);
        // The condition row and the modify-share link are alternatives: the link is looked at only
        // when the combined coupon text is empty. In this branch the link keeps the visibility set
        // by the layout.
        if (autoCouponContentText.length() > 0) { // 使用优惠卷内容
            // Read once when the banner is built; if the extra is missing, the button stays
            // clickable but does nothing.
            ClientRecommendPrams prams = (ClientRecommendPrams) getIntent().getSerializableExtra(CLIENT_RECOMMEND_PRAMS);

            autoCouponContainer.setVisibility(View.VISIBLE);

            autoCouponContent.setText(autoCouponContentText);

            autoCouponButton.setOnClickListener((v) -> {
                if (prams != null) {
                    goToClientRecommendActivity(prams);
                }
            });

        } else {
            autoCouponContainer.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(material.modifyShareContentText)) { // 修改分享内容
                modifyShareContent.setText(material.modifyShareContentText);
                modifyShareContent.setVisibility(View.VISIBLE);
                ClientRecommendPrams prams = (ClientRecommendPrams) getIntent().getSerializableExtra(CLIENT_RECOMMEND_PRAMS);

                modifyShareContent.setOnClickListener((v) -> {
                    if (prams != null) {
                        goToClientRecommendActivity(prams);
                    }
                });
            } else {
                modifyShareContent.setVisibility(View.GONE);
            }
        }
    }

    private void goToClientRecommendActivity(ClientRecommendPrams prams) {

        // Defaults to an empty string, so the URL still carries "activityId=" with no value when
        // the parameter or its ids are missing.
        String activityIds = "";

        if (shareCreatePresenter.getShareInfoV2Param() != null && !TextUtils.isEmpty(shareCreatePresenter.getShareInfoV2Param().activityIds)) {
            activityIds = shareCreatePresenter.getShareInfoV2Param().activityIds;
        }

        UrlRouterParams userCenterParam = new UrlRouterParams();
        userCenterParam.pageUrl = "wxkrouter://user/client_recommend" + "?b2cUserId=" + prams.getB2cUserId() + "&topShowGoodsId=" + prams.getTopShowGoodsId() + "&adCode=" + prams.getAdCode() + "&activityId=" + activityIds + "&" + FROM_CLIENT_RECOMMEND + "=1";
        UrlRouterManager.getInstance().startRoute(this, userCenterParam);
    }

    @Override
    protected void initListener() {
        // mBtnEmptyRetry is assigned in initEmptyView, so initView has to run before this.
        mBtnEmptyRetry.setOnClickListener(this);
    }

    @Override
    public String[] provideRequestPermission() {
        // isOpenStoragePermisson checks the first element of this array.
        return PermissionConfig.storagePermissions;
    }

    private ShareCouponPresenter shareCreatePresenter;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Order matters: initCouponRvView creates rvCoupon and the adapter that initViewpager and
        // initData use, and initEmptyView finds the default layout that onRefreshFragmentData
        // toggles.
        titleBarView = findViewById(ViewIds.titleBar);
        tabLayout = findViewById(ViewIds.tabLayout);
        viewPager = findViewById(ViewIds.viewPager);
        head_text = findViewById(ViewIds.headText);

        initTitleBar();

        initCouponRvView();

        initEmptyView();

        initViewpager();
    }

    private void initEmptyView() {
        mShareCreateDefaultLayout = findViewById(ViewIds.shareCreateDefaultLayout);
        // Both start hidden; onRefreshFragmentData decides whether the default layout is shown.
        mShareCreateDefaultLayout.setVisibility(View.GONE);

        mBtnEmptyRetry = findViewById(ViewIds.emptyRetry);
        View emptyHint = findViewById(ViewIds.emptyHint);
        emptyHint.setVisibility(View.GONE);
    }

    @Override
    public void showErrorView(int errorType) {
    }

    /**
     * Bumped by every complete refresh. Each posted refresh compares its captured value against
     * it, so only the newest refresh reaches the fragment.
     */
    private long fragmentRefreshToken = 0L;

    @Override
    public void onRefreshFragmentData(boolean isPre) {

        // Hidden on every refresh and shown again only when the material carries a non-empty
        // headerText.
        head_text.setVisibility(View.GONE);

        // Without a supported content channel, the default layout replaces the pager.
        if (!shareCreatePresenter.hasSupportContentChannel()) {
            viewPager.setVisibility(View.GONE);
            mShareCreateDefaultLayout.setVisibility(View.VISIBLE);
        } else {
            viewPager.setVisibility(View.VISIBLE);
            mShareCreateDefaultLayout.setVisibility(View.GONE);
        }
        // 只刷新当前 Fragment，过期的刷新请求会被丢弃
        if (shareCreatePresenter.getAdpCommonShareModel() == null


                || shareCreatePresenter.getAdpCommonShareModel().middlePageInfo == null
                || shareCreatePresenter.getShareInfoV2Param() == null) {

            // Dismisses the dialog and returns before the token is bumped, so a refresh posted
            // earlier with complete data can still run.
            ProgressDialogHelper.dismissDialog();
            return;
        }

        AdpCommonShareModel.AdpCommonShareMiddlePageModel middlePageInfo = shareCreatePresenter.getAdpCommonShareModel().middlePageInfo;

        ShareInfoV2Param param = shareCreatePresenter.getShareInfoV2Param();

        String headText = middlePageInfo == null || middlePageInfo.material == null ? "" : middlePageInfo.material.headerText;

        if (!TextUtils.isEmpty(headText)) {
            head_text.setText(headText);
            head_text.setVisibility(View.VISIBLE);
        }

        // Holds the token value for this refresh, which the posted runnable compares against the
        // field.
        long oldRefreshToken = ++fragmentRefreshToken;

        // If the carousel settles on a different coupon before the runnable runs, this refresh is
        // dropped. Example: refresh A posts token 5 and refresh B posts token 6; A sees 5 ≠ 6 and
        // returns, so only B refreshes the fragment.
        final int requestCouponIndex = currentCouponIndex;

        // Runs on a later pass of the main-thread loop, after this method has returned.
        viewPager.post(()->{
            if (
                    oldRefreshToken != fragmentRefreshToken ||
                            requestCouponIndex != currentCouponIndex
            ) {
                return;
            }
            // On a pre-refresh, the tab saved by title in the previous session is selected before
            // the fragment is refreshed.
            if (isPre) {
                currentFragmentIndex = getLastCurrentItem();
                viewPager.setCurrentItem(currentFragmentIndex);
            }

            Fragment currentFragment = pagerAdapter.getItem(currentFragmentIndex);

            // Only a fragment that implements ShareActions is refreshed; for any other fragment
            // the dialog is still dismissed.
            if (currentFragment instanceof ShareActions) {
                ((ShareActions) currentFragment).refresh(middlePageInfo, param);
            }

            // A discarded runnable returns before reaching this line and leaves the dismissal to
            // the newer refresh.
            ProgressDialogHelper.dismissDialog();
        });


    }

    @Override
    public void onRequestCouponDataSuccess(List list) {


        // A null or empty page shows a toast and leaves the adapter unchanged; a non-empty page is
        // added after the existing coupons.
        if (list == null || list.isEmpty()) {

            ToastUtils.showLongToast("没有更多红包了");
            return;
        }
        shareCouponAdapter.appendData(list);
    }

    @Override
    public void onRequestCouponDataFailed() {
        ToastUtils.showLongToast("数据错误,请重试");
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showLoading(boolean b) {
        ProgressDialogHelper.showDialog(this);
    }

    @Override
    public void hideLoading() {
        ProgressDialogHelper.dismissDialog();
    }

    @Override
    public void copyRecommendText(String promoteAlias, String tpwd) {
        // Delegates the copy to the presenter.
        shareCreatePresenter.copyShareText(promoteAlias, tpwd);
    }

    private void initTitleBar() {
        titleBarView.setTitleColor(android.R.color.white);
        titleBarView.getLeftBtn().setImageResource(DrawableIds.titleBarBack);
        titleBarView.setTitle(StringRes.shareTitle);
        titleBarView.setBackgroundResource(android.R.color.transparent);
        StatusBarHelper.setStatusBarTransparent(getWindow());
    }


    @Override
    public void finish() {

        // This runs only on finish(), including the GoodsShareFinishEvent event path. A destroy without finish
        // saves nothing.
        saveLastCurrentItem();

        super.finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.emptyRetry) {
            if (shareCreatePresenter != null) {
                shareCreatePresenter.initFromIntent(getIntent());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        ToastHelper.start(getString(StringRes.pageName), PageTracking::reportPageLoad);

        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; onEventMainThread receives events only while
        // registered.
        EventBusUtils.register(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Assumes the presenter was already created by initViewpager or initData.
        shareCreatePresenter.onPageEnter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    /**
     * Delivered on the main thread, so finish() and the tab-title save run on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GoodsShareFinishEvent event) {
        finish();
    }

    /**
     * 重置页面的初始化状态
     */
    @Override
    public void resetInitStatus() {
        // Clears isInit on every page that is a NewBaseShareFragment; pages of other types are
        // left unchanged.
        if (pagerAdapter == null) return;

        int pageSize = pagerAdapter.getCount();

        for (int i = 0; i < pageSize; i++) {

            Fragment fragment = pagerAdapter.getItem(i);

            if (fragment instanceof NewBaseShareFragment) {
                NewBaseShareFragment shareFragment = (NewBaseShareFragment) fragment;
                shareFragment.isInit = false;
            }
        }
    }

    @Override
    public boolean hasCouponList() {

        // True only once the carousel exists and at least one coupon has been appended.
        return rvCoupon != null && shareCouponAdapter != null && shareCouponAdapter.getItemCount() > 0;
    }

    @Override
    public void scheduleReloadShareInfoFromApiForPosterRetry() {
        // Every poster fragment is flagged before the request starts, so the flag is already set
        // when the share data comes back.
        if (pagerAdapter != null) {
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                Fragment frag = pagerAdapter.getItem(i);
                if (frag instanceof NewShareCreatePosterFragment) {
                    ((NewShareCreatePosterFragment) frag).markPendingForceReloadAfterShareApi();
                }
            }
        }
        if (shareCreatePresenter != null) {
            shareCreatePresenter.requestShareData();
        }
    }

    private void initViewpager() {

        // Same lazy creation as in initData; whichever of the two runs first builds the presenter.
        if (shareCreatePresenter == null) {
            shareCreatePresenter = new ShareCouponPresenter(this);
            shareCreatePresenter.initFromIntent(getIntent());
        }

        //隐藏SV红包区域
        if (shareCreatePresenter != null && !CollectionUtils.isEmpty(shareCreatePresenter.getBestSellGoodsList())) {
            rvCoupon.setVisibility(View.GONE);
        } else {
            rvCoupon.setVisibility(View.VISIBLE);
        }

        // Resets the index and the list so a rebuild starts clean from the first tab.
        currentFragmentIndex = 0;
        pageInfoList.clear();

        AdpCommonShareModel adpCommonShareModel = shareCreatePresenter.getAdpCommonShareModel();
        AdpCommonShareModel.AdpCommonShareMiddlePageModel middlePageModel = (adpCommonShareModel == null ? null : adpCommonShareModel.middlePageInfo);

        List<AdpCommonShareModel.SupportContentChannel> adpCommonShareChannelModelList = middlePageModel == null ? null : middlePageModel.contentAndChannel;

        List<String> titleList = new ArrayList<>();

        // Fills pageInfoList and titleList in parallel, so titlesArray[i] labels tab i; a null
        // channel list is passed when the model or its middle page is missing.
        ShareTabUtil.addPageInfoList(
                pageInfoList,
                titleList,
                adpCommonShareChannelModelList

        );
        String[] titlesArray = titleList.toArray(new String[titleList.size()]);

        pagerAdapter = new ShareCreatePagerAdapter(getSupportFragmentManager(), getApplicationContext(),pageInfoList);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCanScroll(false);

        int size = pageInfoList.size();

        if (size > 0) {
            // An offscreen limit equal to the page count keeps every tab's fragment alive while
            // switching tabs.
            viewPager.setOffscreenPageLimit(size);
        }

        // The tab strip is shown only when there are two or more pages.
        if (size > 1) {
            tabLayout.setVisibility(View.VISIBLE);
        } else {
            tabLayout.setVisibility(View.GONE);
        }

        // setupWithViewPager builds the tabs from the adapter, and the loop below then swaps in
        // the custom tab views.
        tabLayout.setupWithViewPager(viewPager);

        // 自定义 tabView
        for (int i = 0; i < size; i++) {
            TabLayout.Tab tabAt = tabLayout.getTabAt(i);

            if (tabAt == null) {
                continue;
            }
            NewShareTabView newShareTabView = new NewShareTabView(this);

            newShareTabView.setText(titlesArray[i]);

            tabAt.setCustomView(newShareTabView);
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {

                // Uses an empty title when the index is out of range or the adapter returns a null
                // title.
                String curTabTile = pagerAdapter != null && pagerAdapter.getCount() > 0 && i >= 0 && i < pagerAdapter.getCount() ? (pagerAdapter.getPageTitle(i) == null ? "" : pagerAdapter.getPageTitle(i).toString()) : "";

                JsonObject outJsonObj = new JsonObject();
                outJsonObj.addProperty("dest_tab",curTabTile);
                EventTracker.logActivityWithParam("active_weixiangke_switch_promotion_type",outJsonObj.toString());

                // The tab index is updated before switchCoupon so the new tab is the one that gets
                // reloaded.
                currentFragmentIndex = i;

                shareCreatePresenter.switchCoupon();

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Selects tab 0 at this point; the saved tab is restored later by onRefreshFragmentData
        // when isPre is true.
        viewPager.setCurrentItem(currentFragmentIndex);
    }

}
