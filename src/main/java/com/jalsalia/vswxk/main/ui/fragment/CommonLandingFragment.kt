/*
 * Shows a paged product list whose pages come from CommonGoodsListFragmentPresenter, which calls
 * back into the success, empty and failed handlers below. initView builds the list, adapter and
 * layout manager. initListener registers the product context id that tags items, requests and
 * exposure tracking. initData restores the fragment arguments into the presenter and asks for the
 * first page. The first successful first page also builds the sort/filter bar, whose choices are
 * written into presenter fields and trigger a fresh first-page request. A go-top button,
 * scroll-stop exposure tracking and an event-bus refresh for discovery-favourite instances
 * complete the screen.
 */
package com.jalsalia.vswxk.main.ui.fragment

import app.res2.ResourceIds2
import app.res2.ResourceIds3
import app.res2.StringRes
import app.res2.AnimRes
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.ralvevo.jalsalia.commons.cordova.event.RefreshGiftCouponPageEvent
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.google.gson.JsonObject
import com.synerel.sdk.api.VipAPIStatus
import com.synerel.sdk.base.BaseApplication
import com.synerel.sdk.base.utils.AndroidUtils
import com.synerel.sdk.base.utils.JsonUtils
import com.synerel.sdk.base.utils.DisplayUtils
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.ui.fragment.BaseCommonFragment
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout4Home
import com.jalsalia.vswxk.base.ui.widget.listview.HeaderWrapAdapter
import com.jalsalia.vswxk.base.ui.widget.listview.XRecyclerView
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.main.dordanor.fragment.HaoHuoFragment
import com.jalsalia.vswxk.main.model.entity.FilterContent
import com.jalsalia.vswxk.main.model.entity.FilterField
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import com.jalsalia.vswxk.main.model.entity.RqeuestFilteContent
import com.jalsalia.vswxk.main.model.entity.SortField
import com.jalsalia.vswxk.main.model.requestandresponse.CommonPageGoodsListModel
import com.jalsalia.vswxk.main.ui.activity.CommonGoodsListLandingActivity
import com.jalsalia.vswxk.main.ui.adapt.BestSellerProductAdapter
import com.jalsalia.vswxk.main.ui.adapt.CommonGoodsListAdapter
import com.jalsalia.vswxk.main.ui.manager.ProductContextProvider
import com.jalsalia.vswxk.main.ui.presenter.CommonGoodsListFragmentPresenter
import com.jalsalia.vswxk.main.ui.util.ViewUtils
import com.jalsalia.vswxk.main.ui.view.SortFilterView
import com.jalsalia.vswxk.productitem.ProductItemViewTracker

import app.gson.EventBusUtils
import toast.ToastHelper

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The type Common landing fragment.
 */
class CommonLandingFragment : BaseCommonFragment(),
    CommonGoodsListFragmentPresenter.GoodsListView, XRecyclerView.ListViewListener {
    /**
     * Switches between empty, error and content states; it is hidden at the end of initView and
     * shown again by the result callbacks.
     */
    private var loadingView: LoadingLayout4Home? = null

    /**
     * 筛选栏容器
     */
    private var filterLayout: FrameLayout? = null

    /**
     * 产品列表
     */
    var rvProductList: XRecyclerView? = null

    /**
     * The Delegate adapter.
     */
    private var delegateAdapter: HeaderWrapAdapter? = null

    /**
     * Wrapped in HeaderWrapAdapter before being set on the list. Its listItemStyle is 2 on wide
     * screens and 3 otherwise.
     */
    private var commonGoodsListAdapter: CommonGoodsListAdapter? = null
    /**
     * Built only on the first non-load-more success; the null check there keeps later first pages
     * from rebuilding it.
     */
    var filterView: SortFilterView? = null

    /**
     * 回到顶部按钮
     */
    private var goTopView: ImageView? = null

    /**
     * The Presenter.
     */
    var presenter: CommonGoodsListFragmentPresenter =
        CommonGoodsListFragmentPresenter(this)

    /**
     * 是否是首次请求数据
     */
    private var isFirstRequest: Boolean = true

    /**
     * The M context id.
     */
    private var mContextId: String = ""

    /**
     * The Empty tips.
     */
    var emptyTips: String = ""

    /**
     * 参数 isDiscoveryFavourite 的值
     */
    private val mIsDiscoveryFavourite: Boolean by lazy {
        // Read once, on first access; missing arguments or a missing key give false. It is passed
        // to the adapter and gates the event-bus refresh.
        arguments?.getBoolean("isDiscoveryFavourite", false) ?: false
    }

    /**
     * The On go to top block.
     */
    private var onGoToTopBlock: (() -> Unit)? = null

    override fun provideLayoutResId(): Int {
        return ResourceIds3.resourceLowerS4
    }

    /**
     * Registers this fragment on the event bus, which onDestroy undoes, then wires views, adapter
     * and list behaviour.
     */
    override fun initView(rootView: View) {
        EventBusUtils.register(this)
        filterLayout = rootView.findViewById(ResourceIds2.resourceLowerPa)
        rvProductList =
            rootView.findViewById(ResourceIds2.rvProductList)
        loadingView = rootView.findViewById<LoadingLayout4Home>(ResourceIds2.loadingView)?.apply {
            this.setEmptyTip("正在努力备货，请稍后再试")
        }
        goTopView = rootView.findViewById(ResourceIds2.resourceLowerIb)
        commonGoodsListAdapter = CommonGoodsListAdapter(fragmentActivity).apply {
            setCallback(object : BestSellerProductAdapter.OnItemActionListener {
                override fun onItemClick(
                    vo: GoodsListQueryEntity.GoodsListItemVo?,
                    position: Int,
                    view: VipImageView?,
                ) {
                    // Assumes the adapter never reports a null item; a null vo throws here before
                    // tracking runs.
                    presenter.jumpToDetail(vo!!, position, view)
                    presenter.trackItemClick(vo, position, null)
                }

                override fun onShareClick(vo: GoodsListQueryEntity.GoodsListItemVo?, position: Int) {
                    presenter.onShareClick(vo!!, position)
                }

                override fun onItemAction(vo: GoodsListQueryEntity.GoodsListItemVo?, position: Int) {
                    presenter.trackItemClick(vo!!, position, null)
                }
            })
        }
        // Wide screens get a three-column staggered grid with gap handling off; other screens use
        // VirtualLayoutManager.
        val isWideScreen = DisplayUtils.isWideScreen(context)
        if (isWideScreen) {
            commonGoodsListAdapter?.listItemStyle = 2
        } else {
            commonGoodsListAdapter?.listItemStyle = 3
        }
        commonGoodsListAdapter?.mIsDiscoveryFavourite = mIsDiscoveryFavourite
        rvProductList?.apply {
            if (isWideScreen) {
                layoutManager = StaggeredGridLayoutManager(3, RecyclerView.VERTICAL).apply {
                    gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
                }
            } else {
                layoutManager = VirtualLayoutManager(requireContext())
            }
            delegateAdapter = HeaderWrapAdapter(commonGoodsListAdapter)
            adapter = delegateAdapter
            // Load-more stays off until a first page succeeds and onGetGoodsListSuccess turns it
            // on.
            setPullLoadEnable(false)
            setXListViewListener(this@CommonLandingFragment)
            setFooterHintTextAndShow("已经到底了")
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(
                    recyclerView: RecyclerView,
                    dx: Int,
                    dy: Int,
                ) {
                    // Any scroll movement hides and clears the product item tracker overlay.
                    ProductItemViewTracker.getInstance().hideAndClear()
                    val firstVisibleItem = ViewUtils.getRvFirstVisibleItem(recyclerView)
                    // The button shows once the first visible index is 2 or more: an index of 1
                    // hides it, and an index of 2 shows it.
                    val isTop = firstVisibleItem > 1
                    showGoTopView(isTop)
                    // 瀑布流回到顶部时重新分配span
                    val layoutManager: RecyclerView.LayoutManager =
                        recyclerView.layoutManager ?: return
                    // Only the staggered grid needs this; on the VirtualLayoutManager path nothing
                    // more happens.
                    if (layoutManager is StaggeredGridLayoutManager) {
                        if (ViewUtils.getRvFirstVisibleItem(recyclerView) == 0) {
                            layoutManager.invalidateSpanAssignments()
                        }
                    }
                }

                override fun onScrollStateChanged(
                    recyclerView: RecyclerView,
                    newState: Int,
                ) {
                    // Exposure is reported only once scrolling stops, so a fling is counted once
                    // rather than for every frame.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        presenter.trackExpose(this@apply, null, mContextId)
                    }
                }
            })
            if (isWideScreen) {
                // Combined with the 4dp item offsets below, this gives 8dp between neighbouring
                // columns (4 right plus 4 left) and 8dp at each edge (4 padding plus 4 offset).
                setPadding(DensityUtils.dipToPx(4), 0, DensityUtils.dipToPx(4), 0)
                addItemDecoration(object : RecyclerView.ItemDecoration() {
                    override fun getItemOffsets(
                        outRect: Rect,
                        view: View,
                        parent: RecyclerView,
                        state: RecyclerView.State,
                    ) {
                        super.getItemOffsets(outRect, view, parent, state)
                        outRect.left = DensityUtils.dipToPx(4)
                        outRect.right = DensityUtils.dipToPx(4)
                    }
                })
            }
            // With no animator, the list changes made by setData and addData appear without item
            // animations.
            itemAnimator = null
            // Adds an 8dp bottom gap under every item, on both layout managers.
            addItemDecoration(itemDecoration)
        }
        loadingView?.visibility = View.GONE
    }

    /**
     * Each read builds a new decoration object; it is read once, in initView.
     */
    private val itemDecoration: RecyclerView.ItemDecoration
        /**
         * Gets item decoration.
         *
         * @return the item decoration
         */
        get() {
            val padding = AndroidUtils.dipToPxApplication(8f)
            return object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State,
                ) {
                    super.getItemOffsets(outRect, view, parent, state)
                    outRect.bottom = padding
                }
            }
        }

    override fun initData(rootView: View, savedInstanceState: Bundle?) {
        // The arguments must reach the presenter before the first request so that it is made with
        // them.
        presenter.restoreArguments(arguments)
        presenter.requestListData(false, false, mContextId)
    }

    override fun initListener() {
        // Retry shows a progress dialog, clears presenter state and refetches the first page. Each
        // of the three result callbacks dismisses the dialog.
        loadingView?.setOnRetryClickListener(View.OnClickListener {
            ProgressDialogHelper.showDialog(fragmentActivity)
            presenter.reset()
            presenter.requestListData(false, false, mContextId)
        })

        goTopView?.setOnClickListener {
            rvProductList?.layoutManager?.scrollToPosition(0)
            // Runs the optional go-top hook after jumping, the same as onTabReselected.
            onGoToTopBlock?.invoke()
        }
        // This id tags every loaded item, goes with each request and exposure report, and is
        // released in onDestroy.
        mContextId = ProductContextProvider.registerContext()
    }

    /**
     * Restarts paging by hand: isEnd false, pageOffset -1, pageNo 1 and realtimeIds emptied. It
     * then requests with the second flag true, unlike onRefresh, which uses presenter.reset() and
     * passes false. The sort, filter and custom-tab handlers call it after they change presenter
     * fields.
     */
    private fun requestCommonProductList() {
        presenter.isEnd = false
        presenter.pageOffset = -1
        presenter.pageNo = 1
        presenter.realtimeIds.clear()
        presenter.requestListData(false, true, mContextId)
    }

    /**
     * Sets sort filter view.
     *
     */
    private fun setSortFilterView(
        filterFieldList: List<FilterField>?,
        filterContentList: List<FilterContent>?,
        sortFieldList: List<SortField>?,
        sortFieldName: String?,
        sort: String?,
        customTabConfig: String?,
    ) {
        //界面已结束或销毁时不处理
        if (activity == null || activity?.isFinishing == true || activity?.isDestroyed == true) {
            // A finishing or destroyed activity cannot host a new view, so the bar is not built.
            return
        }
        // Stored before the view is built, so the presenter already holds the tab config the bar
        // starts with.
        presenter.customTabConfig = customTabConfig
        filterView = SortFilterView(activity,
            filterFieldList,
            filterContentList,
            sortFieldList, customTabConfig)
        filterView?.setOnFilterSelectedListener(object : SortFilterView.OnSortFilterSelectedListener {
            override fun onFilterTriggered() {
                (parentFragment as? HaoHuoFragment)?.scrollToSticky()
            }

            // Choosing a custom tab drops any filter rule, so the two are not sent together.
            override fun onCustomTabSelected(filterConfig: String?) {
                presenter.customTabConfig = filterConfig
                presenter.filterFieldList = ""
                requestCommonProductList()
            }

            override fun onSortChanged(sortField: SortField) {
                // A sort value of 0 clears the rule; any other value sends the whole SortField as
                // JSON.
                val sortRule = if (sortField.sort == 0) {
                    ""
                } else {
                    JsonUtils.toJson(sortField)
                }
                // Reselecting the current rule does not re-request, but the sort event below is
                // still logged.
                if (!TextUtils.equals(presenter.sortFieldList, sortRule)) {
                    presenter.sortFieldList = sortRule
                    requestCommonProductList()
                }
                // The event carries the presenter ad code, the sort field name and its value.
                val jo = JsonObject()
                jo.addProperty("ad_code", presenter.adCode)
                jo.addProperty("sortby", sortField.fieldName)
                jo.addProperty("value", sortField.sortValue)
                EventTracker.logActivityWithParam("active_weixiangke_package_sort", jo.toString())

            }

            override fun onFilterChanged(requestFilterField: RqeuestFilteContent?) {
                // A filter change drops the custom tab config, the reverse of onCustomTabSelected.
                // The request always runs, but the event is logged only for a non-null filter.
                presenter.customTabConfig = null
                val filterRule = JsonUtils.toJson(requestFilterField)
                presenter.filterFieldList = filterRule
                requestCommonProductList()
                if (requestFilterField != null) {
                    val jo = JsonObject()
                    jo.addProperty("ad_code", presenter.adCode)
                    jo.addProperty("filterby", requestFilterField.filterType)
                    jo.addProperty("value", requestFilterField.fieldValue)
                    EventTracker.logActivityWithParam("active_weixiangke_package_filter", jo.toString())
                }
            }
        })
        // Clearing the container first keeps exactly one bar in it.
        filterLayout?.removeAllViews()
        filterLayout?.addView(filterView)
        filterLayout?.visibility = View.VISIBLE
    }

    /**
     * Show empty.
     */
    private fun showEmpty() {
        // The empty state hides the filter bar and go-top button. A non-empty emptyTips replaces
        // the tip set in initView; otherwise that tip stays.
        filterLayout?.visibility = View.GONE
        goTopView?.visibility = View.GONE
        if (!TextUtils.isEmpty(emptyTips)) {
            loadingView?.setEmptyTip(emptyTips)
        }
        loadingView?.showEmpty()
    }

    /**
     * 空页面重试加载按钮不显示
     */
    fun hideEmptyRetryButton() {
        // Hides the retry button on the empty state of loadingView.
        loadingView?.showEmptyRetryLoadBtn(false)
    }

    /**
     * Show error.
     *
     * @param errorCode the error code
     */
    private fun showError(errorCode: Int) {
        // The filter bar stays visible here, unlike in showEmpty.
        goTopView?.visibility = View.GONE
        loadingView?.showError(errorCode)
    }

    /**
     * Pull-to-refresh clears presenter state and reloads the first page.
     */
    override fun onRefresh() {
        presenter.reset()
        presenter.requestListData(false, false, mContextId)
    }

    /**
     * Load-more is turned off first, so no second load-more starts while this one is pending.
     * Success turns it back on unless the list has ended; failure leaves it off.
     */
    override fun onLoadMore() {
        rvProductList?.disablePullLoadEnable()
        presenter.requestListData(true, false, mContextId)
    }

    override fun onGetGoodsListFailed(isLoadMore: Boolean, status: VipAPIStatus?) {
        rvProductList?.stopRefresh()
        rvProductList?.stopLoadMore()
        // A failed load-more is shown as the end of the list, not an error page. A failed first
        // page shows the error state with the status code, or -101 when the status is null.
        if (isLoadMore) {
            rvProductList?.setPullLoadEnable(false)
            rvProductList?.setFooterHintTextAndShow("已经到底了")
        } else {
            showError(status?.code ?: -101)
        }
        ProgressDialogHelper.dismissDialog()
        // The network error toast is shown for both kinds of failure.
        ToastHelper.showToast(rootView, BaseApplication.getAppContext().getString(StringRes.network_error_tip))
    }

    override fun getViewContext(): Context {
        return fragmentActivity
    }

    /**
     * An empty result shows the empty state and, inside CommonGoodsListLandingActivity, removes
     * this tab by the presenter tab position.
     */
    override fun onGetGoodsListEmpty() {
        rvProductList?.stopRefresh()
        showEmpty()
        if (fragmentActivity is CommonGoodsListLandingActivity) {
            (fragmentActivity as CommonGoodsListLandingActivity).removePage(presenter.tabPosition)
        }
        ProgressDialogHelper.dismissDialog()
        ToastHelper.showToast(rootView, BaseApplication.getAppContext().getString(StringRes.network_error_tip))
    }

    /**
     * Stops both spinners, then updates the page from the result. A first page also drives the
     * activity banner, the titles and the filter bar.
     */
    override fun onGetGoodsListSuccess(isLoadMore: Boolean, isEnd: Boolean, sortFieldName: String?, sort: String?, entry: Int, commonPageGoodsListEntity: CommonPageGoodsListModel.Entity) {
        rvProductList?.stopRefresh()
        rvProductList?.stopLoadMore()
        // Items are tagged with the context id before the adapter receives them; a null list is
        // skipped.
        commonPageGoodsListEntity.list?.forEach {
            it._contextId = mContextId
        }
        ProductContextProvider.updateP13nExt(mContextId, commonPageGoodsListEntity.p13nExt)
        if (!isLoadMore) {
            if (fragmentActivity is CommonGoodsListLandingActivity) {
                (fragmentActivity as CommonGoodsListLandingActivity).setBannerImg(commonPageGoodsListEntity.goodsListImage)
            }
            if (fragmentActivity is CommonGoodsListLandingActivity) {
                (fragmentActivity as CommonGoodsListLandingActivity).setTitleBig(commonPageGoodsListEntity.goodsListTitle)
            }
            // Later first pages, such as those after a sort or filter change, keep the existing
            // bar. They copy customTabConfig into the presenter only when it is non-empty.
            if (filterView == null) {
                setSortFilterView(commonPageGoodsListEntity.filterFieldList,
                    commonPageGoodsListEntity.filterContentList,
                    commonPageGoodsListEntity.sortFieldList,
                    sortFieldName,
                    sort,
                    commonPageGoodsListEntity.customTabConfig)

            } else if (!commonPageGoodsListEntity.customTabConfig.isNullOrEmpty()) {
                presenter.customTabConfig = commonPageGoodsListEntity.customTabConfig
            }
            rvProductList?.setPullLoadEnable(true)
            commonGoodsListAdapter?.entry = entry
            // A first page replaces the adapter contents; load-more pages append instead.
            commonGoodsListAdapter?.setData(commonPageGoodsListEntity.list)
            loadingView?.showContent()
            // Posted so the scroll runs after the new data has been laid out.
            rvProductList?.post{rvProductList?.smoothScrollToPosition(0)}
            ToastHelper.showToast(rootView, BaseApplication.getAppContext()
                .getString(StringRes.network_error_tip))

            // The first exposure report runs 2000ms after the first first-page success, once per
            // fragment instance. Later reports come from scroll stops.
            if (isFirstRequest) {
                isFirstRequest = false
                rvProductList?.postDelayed({
                    presenter.trackExpose(rvProductList!!, null, mContextId)
                }, 2000L)
            }
            if (fragmentActivity is CommonGoodsListLandingActivity) {
                (fragmentActivity as CommonGoodsListLandingActivity).changeTitleBarTitle(
                    commonPageGoodsListEntity.goodsListTitle)
            }

        } else {
            // A null list on load-more appends nothing, but the end-of-list state below still
            // applies.
            val list = commonPageGoodsListEntity.list
            if (list != null) {
                commonGoodsListAdapter?.entry = entry
                commonGoodsListAdapter?.addData(list)
            }
        }
        // At the end of the list, load-more stays off and the footer text shows; otherwise
        // load-more stays on.
        if (isEnd) {
            rvProductList?.setPullLoadEnable(false)
            rvProductList?.setFooterHintTextAndShow("已经到底了")
        } else {
            rvProductList?.setPullLoadEnable(true)
        }
        ProgressDialogHelper.dismissDialog()
    }

    /**
     * Show go top view.
     *
     * @param show the show
     */
    private fun showGoTopView(show: Boolean) {
        // Called on every scroll event. Visibility changes only on a real switch, so repeated
        // calls with the same value start no animation.
        goTopView?.post {
            val enterAnim = AnimationUtils.loadAnimation(BaseApplication.getAppContext(), AnimRes.enter_anim)
            val exitAnim = AnimationUtils.loadAnimation(BaseApplication.getAppContext(), AnimRes.exit_anim)
            if (show) {
                if (goTopView!!.visibility != View.VISIBLE) {
                    goTopView!!.visibility = View.VISIBLE
                    goTopView!!.clearAnimation()
                    goTopView!!.startAnimation(enterAnim)
                }
            } else {
                if (goTopView!!.visibility != View.GONE) {
                    goTopView!!.visibility = View.GONE
                    goTopView!!.clearAnimation()
                    goTopView!!.startAnimation(exitAnim)
                }
            }
        }
    }

    /**
     * Reselecting the tab behaves like the go-top button.
     */
    override fun onTabReselected() {
        super.onTabReselected()
        rvProductList?.layoutManager?.scrollToPosition(0)
        onGoToTopBlock?.invoke()
    }

    /**
     * Unregisters from the event bus and releases the context id registered in initListener.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBusUtils.unregister(this)
        ProductContextProvider.clear(mContextId)
    }

    /**
     * Delivered on the main thread. A null event is ignored, and only instances opened with
     * isDiscoveryFavourite refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshGiftCouponPageEvent(event: RefreshGiftCouponPageEvent?) {
        if (event == null) {
            return
        }
        if (mIsDiscoveryFavourite) {
            onRefresh()
        }
    }

    /**
     * Passes the ad code to loadingView; before initView has run, loadingView is null and nothing
     * happens.
     */
    fun setRecommendAdCode(adCode: String) {
        loadingView?.setAdCode(adCode)
    }

    /**
     * Reruns the full setup on mRootView, which rebuilds the adapter and list wiring.
     */
    fun initView() {
        initView(mRootView)
    }
}
