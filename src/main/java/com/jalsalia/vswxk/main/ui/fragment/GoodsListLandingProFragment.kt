/*
 * Shows one goods list in a fragment, with a sort/filter bar above a paged product list, and
 * reports which products the user has actually seen. initView registers a context id, initAllView
 * wires the list, and initData fills the repository from the arguments before it requests page
 * one. Later pages come through onLoadMore. Filter, sort and tab changes in SortFilterView write
 * the repository's request fields and then request page one again. The AtomicBoolean loading lets
 * only one request run at a time. Each item's _hasExposed flag is set when the item is reported
 * and cleared when it detaches or the fragment is shown again.
 */
package com.jalsalia.vswxk.main.ui.fragment

import app.netresult.BizResult
import app.res2.AnimRes
import res.LayoutIds
import res.ViewIds
import app.res3.SessionUtils
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.arch.core.util.Function
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.google.gson.JsonObject
import com.synerel.sdk.api.SignedParams
import com.synerel.sdk.base.BaseApplication
import com.synerel.sdk.base.utils.AndroidUtils
import com.synerel.sdk.base.utils.CollectionUtils
import com.synerel.sdk.base.utils.DisplayUtils
import com.synerel.sdk.base.utils.JsonUtils
import com.synerel.sdk.customui.consecutivescroller.ConsecutiveScrollerLayout
import com.synerel.sdk.customui.fragment.BaseFragment
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.purchase.shareagent.utils.Constants.SHARE_OWNER_ENUM
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout4Home
import com.jalsalia.vswxk.base.ui.widget.listview.HeaderWrapAdapter
import com.jalsalia.vswxk.base.ui.widget.listview.XRecyclerView
import com.jalsalia.vswxk.base.utils.DebugLog
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.base.utils.FragmentUtils
import com.jalsalia.vswxk.main.controller.JumpIntentController
import com.jalsalia.vswxk.main.controller.LoginController
import com.jalsalia.vswxk.main.controller.ShareController
import com.jalsalia.vswxk.main.model.entity.CustomTabConfigHelper
import com.jalsalia.vswxk.main.model.entity.FilterContent
import com.jalsalia.vswxk.main.model.entity.FilterField
import com.jalsalia.vswxk.main.model.entity.GoodsListPageInfo
import com.jalsalia.vswxk.main.model.entity.GoodsListProInfo
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import com.jalsalia.vswxk.main.model.entity.ItemInfo
import com.jalsalia.vswxk.main.model.entity.RqeuestFilteContent
import com.jalsalia.vswxk.main.model.entity.SortField
import com.jalsalia.vswxk.main.model.reponse.GoodsListProResult
import com.jalsalia.vswxk.main.model.request.ShareInfoV2Param
import com.jalsalia.vswxk.main.ui.activity.GoodsListLandingProActivity
import com.jalsalia.vswxk.main.ui.adapt.GoodsListLandingProAdapter
import com.jalsalia.vswxk.main.ui.manager.ProductContextProvider
import com.jalsalia.vswxk.main.ui.presenter.CommonGoodsListPresenter
import com.jalsalia.vswxk.main.ui.repository.GoodsListLandingProRepository
import com.jalsalia.vswxk.main.ui.util.ViewUtils
import com.jalsalia.vswxk.main.ui.view.SortFilterView
import com.jalsalia.vswxk.productitem.adapter.holder.VipProductItemHolder
import com.jalsalia.vswxk.promotion.ui.utils.ShareHelper
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.launch

/**
 * 落地页-好物清单-普遍页
 */
class GoodsListLandingProFragment : BaseFragment(), XRecyclerView.ListViewListener {

  /**
   * Recomputed from every successful response ("1" means true); checkShareViewStatus shows the
   * share entry only when this is true and the adapter holds at least 3 items.
   */
  private var canShare = false
  private lateinit var mLoadingView: LoadingLayout4Home
  private var goTopView: ImageView? = null
  private lateinit var mScrollerLayout: ConsecutiveScrollerLayout
  private lateinit var mFilterLayout: FrameLayout
  private lateinit var mGoodsRV: XRecyclerView
  private var mFilterView: SortFilterView? = null
  private var goodsListTitle: String? = null
  private var mGoodsListPageInfo: GoodsListPageInfo? = null
  private var mAdapter: GoodsListLandingProAdapter? = null
  private var delegateAdapter: HeaderWrapAdapter? = null
  private val repository = GoodsListLandingProRepository()
  /**
   * In-flight guard for requestData: compareAndSet claims it, and the success, throwable and error
   * branches each set it back to false.
   */
  private var loading = AtomicBoolean()
  /**
   * Empty until initView registers a context; it then keys every ProductContextProvider call, the
   * adapter's source id and each item's _contextId, and onDestroyView clears it.
   */
  private var mContextId = ""

  /**
   * Spacing used only on narrow screens, giving every item an 8dp gap below it and no side
   * offsets.
   */
  private fun getItemDecoration(): RecyclerView.ItemDecoration {
    val space =
      AndroidUtils.dipToPxApplication(8f)
    return object : RecyclerView.ItemDecoration() {
      override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.bottom = space
      }
    }
  }

  /**
   * Builds the share request. A landing URL is added only when the page info has a shareUrl; then
   * each of six argument keys is copied into the URL extras only if it is non-blank. For example,
   * brandId "12" with a blank scene adds just brandId.
   */
  private fun gotoShareInternal() {
    val shareUrl = mGoodsListPageInfo?.shareUrl
    var buildUrl: String? = null
    if (!shareUrl.isNullOrEmpty()) {
      val extras: HashMap<String, String> = HashMap()
      var rankRuleId = arguments?.getString("rankRuleId") ?: ""
      if (rankRuleId.isNotBlank()) {
        extras["rankRuleId"] = rankRuleId
      }
      var rankRuleType = arguments?.getString("rankRuleType") ?: ""
      if (rankRuleType.isNotBlank()) {
        extras["rankRuleType"] = rankRuleType
      }
      var scene = arguments?.getString("scene") ?: ""
      if (scene.isNotBlank()) {
        extras["scene"] = scene
      }
      var goodsListPageId = arguments?.getString("goodsListPageId") ?: ""
      if (goodsListPageId.isNotBlank()) {
        extras["goodsListPageId"] = goodsListPageId
      }
      var brandId = arguments?.getString("brandId") ?: ""
      if (brandId.isNotBlank()) {
        extras["brandId"] = brandId
      }
      var topShowGoodsIds = arguments?.getString("topShowGoodsIds") ?: ""
      if (topShowGoodsIds.isNotBlank()) {
        extras["topShowGoodsIds"] = topShowGoodsIds
      }
      buildUrl = CommonGoodsListPresenter.buildUrl(shareUrl, extras)
    }
    // The argument's adCode wins; the page info's adCode is used only when the argument is null or
    // empty.
    var adCode = arguments?.getString("adCode")
    if (adCode.isNullOrEmpty()) {
      adCode = mGoodsListPageInfo?.adCode
    }
    val requestParam = ShareInfoV2Param()
    requestParam.adCode = adCode
    requestParam.shareType = "goods_list"
    requestParam.taskNo = arguments?.getString("taskNo")
    requestParam.shareId = mGoodsListPageInfo?.goodsListId
    // When no share URL was built, landUrl is left as the param's default.
    if (!TextUtils.isEmpty(buildUrl)) {
      requestParam.landUrl = buildUrl
    }
    requestParam.localShareOwner = SHARE_OWNER_ENUM.NORMAL_SHARE.toString()
    requestParam._isNeedHideCouponList = true

    // Taken before the share request starts and later attached to the share screen's intent as
    // BEST_SELL_GOODS_LIST.
    val bestSellerGoodsListVoList = mAdapter?.getGoodsItems(3)

    // The callback opens the share screen only when a share result came back and the fragment
    // still has an activity; it returns null only because Function needs a return value.
    ShareHelper.requestCommonShare(fragmentActivity, requestParam, true, Function { vo ->
      if (vo != null && fragmentActivity != null) {
        val intent = ShareController.getInstance().getCommonNewShareCreateActivityIntent(
          fragmentActivity,
          requestParam,
          vo.commonShareInfo
        )
        intent.putExtra("BEST_SELL_GOODS_LIST", ShareHelper.convertGoodsToShareResults(bestSellerGoodsListVoList))
        JumpIntentController.pageJumpActor(intent, fragmentActivity)
      }
      null
    })
  }

  /**
   * Wide screens get a 3-column staggered grid with list style 2; other screens get a
   * VirtualLayoutManager. Either way the adapter is wrapped in HeaderWrapAdapter, and pull refresh
   * and load-more start off.
   */
  private fun initAllView(rootView: View) {
    mScrollerLayout = rootView.findViewById(ViewIds.consecutive_scroller_layout)
    mFilterLayout = rootView.findViewById(ViewIds.main_filter_layout)
    mGoodsRV = rootView.findViewById(ViewIds.prod_gallery_recyclerView)
    mAdapter = GoodsListLandingProAdapter(rootView.context)
    goTopView = rootView.findViewById(ViewIds.iv_top)
    val wideScreen = DisplayUtils.isWideScreen(rootView.context)
    if (wideScreen) {
      mAdapter?.setListItemStyle(2)
    }
    // mContextId must already be registered, so initView calls this only after registerContext.
    if (mAdapter != null) mAdapter!!.setSourceId(mContextId)
    if (wideScreen) {
      val manager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
      // With gap handling off the grid does not rebalance columns by itself; onScrolled calls
      // invalidateSpanAssignments when the first visible item is 0 so spans are reassigned at the
      // top.
      manager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
      mGoodsRV.setLayoutManager(manager)
    } else {
      val layoutManager = VirtualLayoutManager(rootView.context)
      mGoodsRV.setLayoutManager(layoutManager)
    }
    delegateAdapter = HeaderWrapAdapter(mAdapter)
    mGoodsRV.setAdapter(delegateAdapter)
    mGoodsRV.setPullRefreshEnable(false)
    // Turned on only after requestData sees a page that is neither the end nor empty.
    mGoodsRV.setPullLoadEnable(false)
    // This fragment receives onLoadMore, which requests the next page.
    mGoodsRV.setXListViewListener(this)
    mGoodsRV.setFooterHintTextAndShow("已经到底了")
    mGoodsRV.setItemAnimator(null)
    mGoodsRV.addOnScrollListener(object : RecyclerView.OnScrollListener() {
      // Scroll events are forwarded only when the host is GoodsListLandingProActivity; any other
      // host ignores them.
      override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
          var fragmentActivity = fragmentActivity
          (fragmentActivity as? GoodsListLandingProActivity)?.onSignTaskBrowseScrollIdle()
        }
      }

      override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val layoutManager = recyclerView.layoutManager
        if (layoutManager is StaggeredGridLayoutManager) {
          val startFocusPosition = ViewUtils.getRvFirstVisibleItem(recyclerView)
          if (startFocusPosition == 0) {
            layoutManager.invalidateSpanAssignments()
          }
        }
        var fragmentActivity = fragmentActivity
        (fragmentActivity as? GoodsListLandingProActivity)?.onSignTaskBrowseScrolled(dy)
      }
    })
    mGoodsRV.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
      override fun onChildViewAttachedToWindow(view: View) {}
      // Clearing the flag on detach means a product is reported again when it scrolls back into
      // view.
      override fun onChildViewDetachedFromWindow(view: View) {
        val holder = mGoodsRV.getChildViewHolder(view)
        if (holder is VipProductItemHolder) {
          val wrapItemData = holder.wrapItemData
          val targetVo: Any? = wrapItemData?.data
          if (targetVo is GoodsListQueryEntity.GoodsListItemVo) {
            targetVo._hasExposed = false
          }
        }
      }
    })
    if (wideScreen) {
      // 4dp list padding plus the 4dp left and right offset on each item gives 8dp at both edges
      // (4+4) and 8dp between columns (4+4), so all gutters match.
      mGoodsRV.setPadding(DensityUtils.dip2px(4), 0, DensityUtils.dip2px(4), 0)
      val decoration = object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
          val space = DensityUtils.dip2px(4)
          outRect.left = space
          outRect.right = space
          outRect.bottom = space * 2
        }
      }
      mGoodsRV.addItemDecoration(decoration)
    } else {
      mGoodsRV.addItemDecoration(getItemDecoration())
    }
    mGoodsRV.setItemAnimator(null)
    mLoadingView = rootView.findViewById(ViewIds.loading_view)
  }

  /**
   * 请求商品数据
   */
  private fun requestData(isLoadMore: Boolean) {
    // Returns at once while another request runs, so a filter change made during loading does not
    // start its own request; the repository fields it set are still used by the next request.
    if (!loading.compareAndSet(false, true)) return
    if (!isLoadMore) {
      // Only a fresh first-page load resets the provider's data for this context; a load-more
      // keeps it.
      ProductContextProvider.resetData(mContextId)
    }
    lifecycleScope.launch {
      // Launched in lifecycleScope, so the coroutine is cancelled when the fragment's lifecycle is
      // destroyed.
      val result: BizResult<GoodsListProResult>? = repository.getGoodsListPro(isLoadMore, mContextId)
      if (result is BizResult.SuccessResult) {
        // 判断fragment是否建立,因为有直接finish的可能
        if (!FragmentUtils.isActive(this@GoodsListLandingProFragment, fragmentActivity)) {
          // Releases the guard and skips every view update when the fragment is no longer active.
          loading.getAndSet(false)
          return@launch
        }
        // 设置页面状态可见
        mGoodsRV.setVisibility(View.VISIBLE)
        // Ends the footer's loading state for both first page and load-more.
        mGoodsRV.stopLoadMore()
        // Dismisses the dialog shown by the retry button, if any.
        ProgressDialogHelper.dismissDialog()

        val resultData: GoodsListProInfo? = result.data?.data
        // A null payload shows the empty view, even during a load-more.
        if (null == resultData) {
          mLoadingView.showEmpty()
          loading.getAndSet(false)
          return@launch
        }

        canShare = TextUtils.equals("1", resultData.canShare) // 显示 ‘去分享’

        val goodsItemList = resultData.dataList
        if (goodsItemList != null && goodsItemList.isNotEmpty()) {
          val size = goodsItemList.size
          // Tags each item with this context id and the response tid (blank when missing);
          // sendGoodsExposeCp later reports that tid as mr.
          for (i in 0 until size) {
            val data = goodsItemList[i].data
            val target: Any? = data
            if (target is GoodsListQueryEntity.GoodsListItemVo) {
              target._contextId = mContextId
              val goodsVo = target
              val tid = result.data?.tid ?: ""
              goodsVo.__tid = tid
            }
          }
        }
        ProductContextProvider.updateP13nExt(mContextId, resultData.p13nExt)

        // A first page replaces the adapter data and may build the filter bar; a load-more only
        // appends.
        if (!isLoadMore) {
          if (CollectionUtils.isEmpty(goodsItemList)) {
            mLoadingView.showEmpty()
          } else {
            // 设置三个筛选器数据
            if (mFilterView == null) {
              // The filter bar is built once, on the first non-empty first page. Later reloads
              // from filter changes only refresh customTabConfigFromServer, so the user's
              // selections stay in place.
              setSortFilterView(
                resultData.filterFieldList,
                resultData.filterContentList, resultData.sortFieldList, resultData.customTabConfig
              )
            } else if (!resultData.customTabConfig.isNullOrEmpty()) {
              repository.customTabConfigFromServer = resultData.customTabConfig
            }

            // The filter area is hidden only when all three lists are empty and the custom tab
            // config cannot be displayed.
            if (CollectionUtils.isEmpty(resultData.filterContentList) && CollectionUtils.isEmpty(
                resultData.filterFieldList
              )
              && CollectionUtils.isEmpty(resultData.sortFieldList) && !CustomTabConfigHelper.isValidForDisplay(
                resultData.customTabConfig
              )
            ) {
              mFilterLayout.removeAllViews()
              mFilterLayout.visibility = View.GONE
            }

            mAdapter?.setData(goodsItemList)
            mLoadingView.showContent()
            // Posted so that the scroll to the filter bar runs after the new data has been laid
            // out.
            mScrollerLayout.post { mScrollerLayout.smoothScrollToChild(mFilterLayout) }
            // The host re-checks its share entry only once at least 3 goods items are loaded.
            if (mAdapter != null && mAdapter!!.hasAtLeastGoodsItems(3)) {
              // 判断分享菜单,分享入口是否显示
              (activity as? GoodsListLandingProActivity)?.checkShareViewStatus()
            }
            // 第一屏上报cp
            sendGoodsExposeCp()
          }
        } else if (!CollectionUtils.isEmpty(goodsItemList)) {
          // An empty load-more page appends nothing; the end check below then closes paging.
          mAdapter?.appendData(goodsItemList)
        }
        // An end flag or an empty page turns paging off and shows the bottom footer; otherwise the
        // next page is allowed.
        if (resultData.end || CollectionUtils.isEmpty(goodsItemList)) {
          // 没有下一页了
          mGoodsRV.setPullLoadEnable(false)
          mGoodsRV.setFooterHintTextAndShow("已经到底了")
        } else {
          mGoodsRV.setPullLoadEnable(true)
        }
        loading.getAndSet(false)
      } else if (result is BizResult.ThrowableResult) {
        // On failure a first page shows the error view with retry, while a failed load-more only
        // stops the footer so the list stays as it is.
        ProgressDialogHelper.dismissDialog()
        mGoodsRV.stopLoadMore()
        if (!isLoadMore) mLoadingView.showError()
        loading.getAndSet(false)
      } else if (result is BizResult.ErrorResult) {
        ProgressDialogHelper.dismissDialog()
        mGoodsRV.stopLoadMore()
        if (!isLoadMore) mLoadingView.showError(result.errorCode)
        loading.getAndSet(false)
      }
    }
  }

  /**
   * 重置所有的商品的曝光状态
   */
  private fun resetGoodsExposeStatus() {
    // Clears _hasExposed on the visible items so the next sendGoodsExposeCp reports them again. A
    // child index is its adapter position minus the first visible position: first 5 and last 9
    // give children 0..4. It returns early when nothing is visible or the range is larger than the
    // child count, and logs any exception.
    try {
      if (::mGoodsRV.isInitialized && mGoodsRV.childCount > 0) {
        val recyclerView = mGoodsRV
        val startFocusPosition = ViewUtils.getRvFirstVisibleItem(recyclerView)
        if (startFocusPosition == -1) return
        val endPosition = ViewUtils.getRvLastVisibleItem(recyclerView)
        if (endPosition < startFocusPosition) return
        if (endPosition - startFocusPosition > recyclerView.childCount) return
        for (position in startFocusPosition..endPosition) {
          val child = mGoodsRV.getChildAt(position - startFocusPosition)
          val holder = mGoodsRV.getChildViewHolder(child)
          if (holder is VipProductItemHolder) {
            val wrapItemData = holder.wrapItemData
            val targetVo: Any? = wrapItemData?.data
            if (targetVo is GoodsListQueryEntity.GoodsListItemVo) {
              val goodsItemVo = targetVo
              goodsItemVo._hasExposed = false
            }
          }
        }
      }
    } catch (e: Exception) {
      DebugLog.logException(e)
    }
  }

  /**
   * 上报当前可见且未曝光商品的曝光
   */
  private fun sendGoodsExposeCp() {
    // For each visible position it checks the holder's item. An item counts only if it is not yet
    // exposed and has some on-screen area. Its fields go into parallel lists in the same order,
    // are joined with commas into one event, and the item is marked exposed so it is sent once.
    var startIndex = 0
    var endIndex = 0
    try {
      if (::mGoodsRV.isInitialized && mGoodsRV.childCount > 0) {
        val recyclerView = mGoodsRV
        startIndex = ViewUtils.getRvFirstVisibleItem(recyclerView)
        if (startIndex == -1) return
        endIndex = ViewUtils.getRvLastVisibleItem(recyclerView)
        if (endIndex < startIndex) return
        if (endIndex - startIndex > recyclerView.childCount) return
        val gids = ArrayList<String>() // 商品ID
        val fidxs = ArrayList<String>()  // 位置
        val mrs = ArrayList<String>()
        val srs = ArrayList<String>()
        val sells = ArrayList<String>() //是否有创意信息
        val vprices = ArrayList<String>()  //vip价
        val cfs = ArrayList<String>()  // 佣金金额
        val crs = ArrayList<String>()  // 佣金比例

        val exposureItems =
          ArrayList<ItemInfo>()
        val praiseTypes = ArrayList<String?>()
        val govSubsidies = ArrayList<String>()
        val superdisTags = ArrayList<String>()
        for (position in startIndex..endIndex) {
          val holder = mGoodsRV.findViewHolderForAdapterPosition(position)
          if (holder is VipProductItemHolder) {
            val wrapItemData = holder.wrapItemData
            val targetVo: Any? = wrapItemData?.data
            if (targetVo is GoodsListQueryEntity.GoodsListItemVo) {
              val goodsItemVo = targetVo
              val view = holder.itemView
              val areaRect = Rect()
              // getGlobalVisibleRect returns false when no part of the item view is on screen.
              val visible = view.getGlobalVisibleRect(areaRect)
              if (!goodsItemVo._hasExposed && visible) {
                val itemInfo = ItemInfo()
                itemInfo.gid = goodsItemVo.targetId
                itemInfo.fet = "" + SignedParams.getElapsedTime()
                // Both mr values come from the tid set in requestData, with "" when it is null.
                itemInfo.mr = if (goodsItemVo.__tid != null) goodsItemVo.__tid else ""
                mrs.add(goodsItemVo.__tid ?: "")
                itemInfo.si = "" + goodsItemVo._index
                exposureItems.add(itemInfo)
                gids.add(goodsItemVo.targetId)
                // Example: adapter position 5 is reported as index 3.
                fidxs.add((position - 2).toString()) // 减去列表前面的两个位置
                // sr is always reported as "0".
                srs.add(0.toString())
                sells.add(if (ViewUtils.hasCreativeInfo(goodsItemVo.creativeInfo)) "1" else "0")
                vprices.add(goodsItemVo.vipPrice)
                cfs.add(goodsItemVo.commission)
                crs.add(goodsItemVo.commissionRatio)
                praiseTypes.add(targetVo.praiseType)
                govSubsidies.add(targetVo.governmentSubsidiesCP)
                superdisTags.add(targetVo.superdisTag)
                goodsItemVo._hasExposed = true
              }
            }
          }
        }
        // No event is logged when no newly seen items were found.
        if (fidxs.size > 0 && gids.size > 0) {
          // The provider gets the exposed items before the event is logged.
          ProductContextProvider.updateExposeItemInfos(mContextId, exposureItems)

          //商品的指标参数,多个商品使用逗号隔开
          val cpParam = JsonObject()
          cpParam.addProperty("ad_code", repository.adCode)
          cpParam.addProperty("goodslist", TextUtils.join(",", gids)) // 商品ID
          cpParam.addProperty("index", TextUtils.join(",", fidxs))  // 位置
          cpParam.addProperty("mr", TextUtils.join(",", mrs))
          cpParam.addProperty("sr", TextUtils.join(",", srs))
          cpParam.addProperty("selling_point", TextUtils.join(",", sells)) //是否有创意信息
          cpParam.addProperty("vip_price", TextUtils.join(",", vprices))  //vip价
          cpParam.addProperty("commission", TextUtils.join(",", cfs))  // 佣金金额
          cpParam.addProperty("commission_ratio", TextUtils.join(",", crs))  // 佣金比例
          cpParam.addProperty("praise_type", TextUtils.join(",", praiseTypes))  // 商品标签
          cpParam.addProperty("type", TextUtils.join(",", govSubsidies))  // 政府补贴标识
          cpParam.addProperty("tag", TextUtils.join(",", superdisTags))  // superdis标签

          EventTracker.logActivityWithParam("active_weixiangke_schedule_package_expose", cpParam.toString())
        }
      }
    } catch (e: Exception) {
      DebugLog.logException(e)
    }
  }

  /**
   * 三个筛选器
   */
  private fun setSortFilterView(
    filterFieldList: List<FilterField>?,
    filterContentList: List<FilterContent>?,
    sortFieldList: List<SortField>?,
    customTabConfig: String?
  ) {
    // Does nothing once the activity is gone or finishing, so no filter bar is built for a dead
    // screen.
    if (activity == null || (activity?.isFinishing == true) || (activity?.isDestroyed == true)) {
      return
    }
    repository.customTabConfigFromServer = customTabConfig
    val sortFilterView = SortFilterView(
      activity, filterFieldList, filterContentList, sortFieldList,
      customTabConfig
    )
    mFilterView = sortFilterView
    sortFilterView.setOnFilterSelectedListener(object : SortFilterView.OnSortFilterSelectedListener {
      override fun onFilterTriggered() {
      }

      override fun onFilterChanged(content: RqeuestFilteContent?) {
        // A filter change clears the custom tab choice, stores the filter as JSON and reloads page
        // one; the tracking event is logged only when the content is non-null.
        repository.mRequestCustomTabConfig = null
        val filterField = JsonUtils.toJson(content)
        repository.mRequestFilterField = filterField
        requestData(false)
        //筛选区域埋点
        if (content != null) {
          val cpParam = JsonObject()
          cpParam.addProperty("ad_code", repository.adCode)
          cpParam.addProperty("filterby", content.filterType)   // 哪个筛选项
          cpParam.addProperty("value", content.fieldValue)// 具体参数
          EventTracker.logActivityWithParam("active_weixiangke_schedule_package_filter", cpParam.toString())
        }
      }

      /**
       * 排序
       */
      override fun onSortChanged(sortField: SortField) {
        // 未排序时传空
        val sort = if (sortField.sort == 0)
          ""
        else
          JsonUtils.toJson(sortField)

        if (!TextUtils.equals(repository.mRequestSortField, sort)) {
          repository.mRequestSortField = sort
          requestData(false)
        }

        //排序埋点
        val cpParam = JsonObject()
        cpParam.addProperty("ad_code", repository.adCode)
        cpParam.addProperty("sortby", sortField.fieldName) // 哪个排序项
        cpParam.addProperty("value", sortField.getSortValue()) // 具体排序参数
        EventTracker.logActivityWithParam("active_weixiangke_schedule_package_sort", cpParam.toString())
      }

      // A tab choice does the reverse of a filter change: it stores the tab and clears the filter
      // to "" before reloading page one.
      override fun onCustomTabSelected(customTab: String?) {
        repository.mRequestCustomTabConfig = customTab
        repository.mRequestFilterField = ""
        requestData(false)
      }
    })
    // Replaces any earlier bar and undoes the GONE that requestData may have set.
    mFilterLayout.removeAllViews()
    mFilterLayout.visibility = View.VISIBLE
    mFilterLayout.addView(sortFilterView)
  }

  /**
   * 进入和隐藏的动画
   */
  private fun showGoTopView(isShow: Boolean) {
    // Runs on the button's message queue. The visibility checks keep the animation from restarting
    // on every scroll callback, because the listener calls this on each scroll change.
    val view = goTopView
    view?.post {
      val showAnim: Animation =
        AnimationUtils.loadAnimation(BaseApplication.getAppContext(), AnimRes.go_top_show)
      val hideAnim: Animation =
        AnimationUtils.loadAnimation(BaseApplication.getAppContext(), AnimRes.go_top_hide)
      if (isShow) {
        if (view.getVisibility() != View.VISIBLE) {
          view.setVisibility(View.VISIBLE)
          view.clearAnimation()
          view.startAnimation(showAnim)
        }
      } else {
        if (view.getVisibility() != View.GONE) {
          view.setVisibility(View.GONE)
          view.clearAnimation()
          view.startAnimation(hideAnim)
        }
      }
    }
  }

  /**
   * 检查view_共享的可见性
   */
  fun checkShareViewStatus(shareView: View) {
    // itemCount counts every adapter item, so the entry shows from 3 items on, and only when the
    // last response allowed sharing.
    if (mAdapter != null && mAdapter!!.itemCount >= 3 && canShare) {
      shareView.visibility = View.VISIBLE
    } else {
      shareView.visibility = View.GONE
    }
  }

  /**
   * 关闭筛选项的pop
   */
  fun closeFilterPopWindow() {
    // Only a built filter bar has a popup to close.
    if (mFilterView != null) mFilterView!!.closeFilterPopWindow()
  }

  /**
   * With a remembered session the share starts at once. A BaseCommonActivity host resumes the
   * share after login through its callback; any other host only opens the login screen, and the
   * share does not resume.
   */
  fun gotoShare() {
    if (SessionUtils.isRemembered()) {
      gotoShareInternal()
    } else {
      val fragmentActivity = fragmentActivity
      if (fragmentActivity is BaseCommonActivity) {
        fragmentActivity.requestLoginForCallback(true) { gotoShareInternal() }
      } else {
        LoginController.getInstance().startVipLoginActivity(fragmentActivity)
      }
    }
  }

  override fun provideLayoutResId(): Int {
    return LayoutIds.module_product_goods_list_pro_fragment
  }

  /**
   * The context must be registered before initAllView, which passes the id to the adapter.
   */
  override fun initView(rootView: View?) {
    mContextId = ProductContextProvider.registerContext()
    if (rootView != null) {
      initAllView(rootView)
    }
  }

  /**
   * After repository.init, an entry of 0 or less falls back by itemType: priceGoodsInfo gives 4,
   * flashSaleGoods gives 5, salesTopNum gives 1, and any other value leaves it unchanged.
   */
  override fun initData(rootView: View?, savedInstanceState: Bundle?) {
    mGoodsListPageInfo = arguments?.getSerializable("goodsListPageInfo") as? GoodsListPageInfo
    repository.init(arguments)
    if (repository.entry <= 0) {
      val itemType = arguments?.getString("itemType")
      if (TextUtils.equals("priceGoodsInfo", itemType)) {
        repository.entry = 4
      } else if (TextUtils.equals("flashSaleGoods", itemType)) {
        repository.entry = 5
      } else if (TextUtils.equals("salesTopNum", itemType)) {
        repository.entry = 1
      }
    }

    mGoodsListPageInfo = arguments?.getSerializable("goodsListPageInfo") as? GoodsListPageInfo
    // Only with a non-empty goodsListId: the page info's adCode fills the repository only when the
    // repository has none, and the list id is copied.
    if (!mGoodsListPageInfo?.goodsListId.isNullOrEmpty()) {
      if (TextUtils.isEmpty(repository.adCode)) repository.adCode = mGoodsListPageInfo?.adCode
      repository.goodsListId = mGoodsListPageInfo?.goodsListId
    }

    // Shows the loading state, then requests page one.
    mLoadingView.showLoading()
    requestData(false)
  }

  override fun initListener() {
    goTopView?.setOnClickListener { scrollTop() }
    // The go-top button shows once the first visible item is past 1 (item 2 shows it, items 0 and
    // 1 hide it), and a scroll state of 0 sends exposure reports.
    mScrollerLayout.setOnVerticalScrollChangeListener { _, _, _, scrollState ->
      val floorIndex = ViewUtils.getRvFirstVisibleItem(mGoodsRV)
      showGoTopView(floorIndex > 1)
      if (scrollState == 0) {
        // 滚动停止时上报曝光
        sendGoodsExposeCp()
      }
    }
    // Retry always reloads from page one.
    mLoadingView.setOnRetryClickListener {
      // The progress dialog shown here is dismissed when a request succeeds or fails.
      ProgressDialogHelper.showDialog(fragmentActivity)
      requestData(false)
    }
  }

  override fun onRefresh() {}
  /**
   * Loads the next page; ignored while another request runs.
   */
  override fun onLoadMore() {
    requestData(true)
  }

  /**
   * 滚动到顶部
   */
  fun scrollTop() {
    // Resets the outer scroller first, then scrolls the list back to item 0 smoothly, and tells
    // the host activity.
    mScrollerLayout.post {
      mScrollerLayout.scrollTo(0, 0)
      mGoodsRV.smoothScrollToPosition(0)
    }
    (activity as? GoodsListLandingProActivity)?.goToTop()
  }

  /**
   * When the fragment becomes visible to the user, the share entry is checked again and the items
   * now visible are reported.
   */
  @Deprecated("Deprecated in Java")
  override fun setUserVisibleHint(isVisibleToUser: Boolean) {
    super.setUserVisibleHint(isVisibleToUser)
    if (isVisibleToUser) {
      (activity as? GoodsListLandingProActivity)?.checkShareViewStatus()
      sendGoodsExposeCp()
    }
  }

  /**
   * Only clears the flags; the report itself waits for the next scroll stop or visibility hint.
   */
  override fun onHiddenChanged(hidden: Boolean) {
    super.onHiddenChanged(hidden)
    // Fragment显示，重新报曝光
    if (!hidden) {
      resetGoodsExposeStatus()
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Drops this fragment's provider data; mContextId is not reused after this.
    ProductContextProvider.clear(mContextId)
  }

  fun getGoodsListTitle(): String? {
    return goodsListTitle
  }

  /**
   * Creates a separate fragment carrying the given arguments; this instance is not changed.
   */
  fun newInstance(args: Bundle?): GoodsListLandingProFragment {
    val fragment = GoodsListLandingProFragment()
    fragment.arguments = args
    return fragment
  }
}
