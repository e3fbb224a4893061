/*
 * Shows an empty-state item followed by pages of recommended goods in a RecyclerView backed by
 * EmptyDataAdapter. initRecyclerView attaches the adapter and seeds it with the empty-state item,
 * and startLoadData then fetches pages in a coroutine and appends them. The list switches between
 * a linear layout and a two-column grid on attach and on each screen layout event. Detaching
 * unregisters from the event bus and cancels every load started so far.
 */
package com.jalsalia.vswxk.main.ui.view

import res.R

import screen.ScreenLayoutChangedEvent

import app.netresult.BizResult

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams
import com.google.gson.JsonObject
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.base.utils.FoldGridLayoutHelper
import com.jalsalia.vswxk.main.model.entity.EmptyEntity
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import com.jalsalia.vswxk.main.model.requestandresponse.CommonPageGoodsListModel
import com.jalsalia.vswxk.main.ui.adapt.EmptyDataAdapter
import com.jalsalia.vswxk.main.ui.repository.SelectedRecommendRepository
import com.jalsalia.vswxk.productitem.model.WrapItemData

import app.gson.EventBusUtils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class EmptyRecommendView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Inflates into this view as parent, so the RecyclerView exists from construction on.
     */
    private val recyclerView: RecyclerView = LayoutInflater.from(context).inflate(R.layout.empty_recommend_view, this, true).findViewById(R.id.recycler_view)
    private val productAdapter = EmptyDataAdapter()
    private var adCode: String = ""
    private var onRetryClickListener: OnClickListener? = null
    /**
     * When false, startLoadData returns at once and nothing is fetched or logged.
     */
    var isNeedRecommendData = true
    /**
     * Taken from the latest appended page; openCheckAllPage uses a built route while it is null.
     */
    private var destUrl: String? = null
    /**
     * Set false on detach; the load loop checks it after each page and stops appending once the
     * view has left the window.
     */
    private var isAttach = true
    private var productListExpandedGrid = false
    private var productGridDecoration: RecyclerView.ItemDecoration? = null
    private val loadScopes = mutableListOf<CoroutineScope>()
    fun showEmptyRetryLoadBtn(show: Boolean) {
        productAdapter.setShow(show)
    }

    /**
     * 设置重试按钮文字
     */
    fun setRetryLoadBtnText(text: String) {
        productAdapter.setRetryLoadBtnText(text)
    }

    fun setOnRetryClickListener(onRetryClickListener: OnClickListener) {
        this.onRetryClickListener = onRetryClickListener
    }

    private fun appendData(dataList: List<WrapItemData>, destUrl: String?) {
        this.destUrl = destUrl
        productAdapter.appendData(dataList)
    }

    private fun applyProductListGridLayout() {
        // Built once and reused on every later layout change.
        if (productGridDecoration == null) {
            productGridDecoration = FoldGridLayoutHelper.createTwoColumnItemDecoration(
                context,
                8f, 8f, 12f
            )
        }
        val expandedNow = FoldGridLayoutHelper.isExpandedGrid(context)
        productAdapter.setTitleVisible(expandedNow)
        // The expanded grid gets no side padding, and the linear list gets 12 dp on each side; top
        // and bottom padding are kept.
        val linearHorizontalPadding = if (expandedNow) 0 else DensityUtils.dp2px(12)
        recyclerView.setPadding(
            linearHorizontalPadding,
            recyclerView.paddingTop,
            linearHorizontalPadding,
            recyclerView.paddingBottom
        )
        // The previous state is passed in, and the returned value is stored for the next call.
        productListExpandedGrid = FoldGridLayoutHelper.applyLinearOrTwoColumnGrid(
            recyclerView, expandedNow,
            currentExpanded = productListExpandedGrid,
            singleDecoration = null,
            gridDecoration = productGridDecoration
        )
        productAdapter.notifyDataSetChanged()
    }

    /**
     * Call this before startLoadData: setData replaces the adapter content with one empty-state
     * item, and later pages are only appended after it.
     */
    fun initRecyclerView(emptyViewLayout: Int, emptyTips: String?) {
        recyclerView.adapter = productAdapter
        recyclerView.itemAnimator = null
        applyProductListGridLayout()
        var textTip = emptyTips
        // Null or empty tips fall back to the string resource, so textTip is non-null at the force
        // unwrap below.
        if (emptyTips.isNullOrEmpty()) {
            textTip = resources.getString(R.string.empty_deal_tip)
        }
        val emptyEntity = EmptyEntity(textTip!!, "重试", false, null)
        val wrapEmpty = WrapItemData(1, emptyEntity)
        productAdapter.setEmptyLayoutRes(emptyViewLayout)
        productAdapter.setData(listOf(wrapEmpty))
        // Tapping the empty item logs a click and opens the full list page; retry forwards to the
        // listener from setOnRetryClickListener, if one is set.
        productAdapter.setEmptyClickListener {
            openCheckAllPage()
        }
        productAdapter.setRetryListener {
            onRetryClickListener?.onClick(it)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        isAttach = true
        EventBusUtils.register(this)
        applyProductListGridLayout()
    }

    override fun onDetachedFromWindow() {
        EventBusUtils.unregister(this)
        loadScopes.forEach { it.cancel() }
        loadScopes.clear()
        super.onDetachedFromWindow()
        isAttach = false
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onScreenLayoutChanged(event: ScreenLayoutChangedEvent) {
        applyProductListGridLayout()
    }

    // 等主线程处理完当前消息后再继续
    private suspend fun awaitNextMessage() = suspendCancellableCoroutine<Boolean> {
        // Resumes from a Runnable posted to the RecyclerView, so the coroutine continues only
        // after the messages already queued ahead of it.
        recyclerView.post(ResumeRunnable(it))
    }

    /**
     * 分页加载推荐商品，最多加载三页
     */
    fun startLoadData(adCode: String) {
        if (!isNeedRecommendData) return
        this.adCode = adCode
        var pageNo = 1
        var actualOffset = -1
        var count = 0
        // Each call gets its own main-thread scope, registered so that detaching can cancel it
        // mid-load.
        val scope = MainScope()
        loadScopes.add(scope)
        scope.launch {
            // Runs at most three times and stops early on a failed request (null result), an empty
            // page, or detachment; a null list does not stop it.
            while (count < 3) {
                val result = loadData(adCode, pageNo, actualOffset) ?: return@launch
                val data = result.data.list
                if (data != null) {
                    if (data.isEmpty()) {
                        return@launch
                    }
                }
                showEmptyRetryLoadBtn(false)
                // Only the first page gets a leading type 2 item, and the third page gets a
                // trailing type 4 item; pages of 15 give 16, 15 and 16 items.
                val wrapHeader = if (count == 0) WrapItemData(2, "") else null
                val convertData = convertWrapItemDataList(data, wrapHeader)
                if (count == 2) {
                    convertData.add(WrapItemData(4, ""))
                }

                appendData(convertData, result.data.destUrl)

                // Yields between pages, then checks whether the view was detached in the meantime.
                awaitNextMessage()

                if (!isAttach) {
                    return@launch
                }
                pageNo++
                actualOffset = result.data.actualOffset ?: -1
                count++
            }
        }

        // Logged as soon as loading is launched, before any page arrives.
        val eventParam = JsonObject().apply {
            addProperty("ad_code", adCode)
        }
        EventTracker.logActivityWithParam("active_weixiangke_empty_page_expose", eventParam)
    }

    private fun convertWrapItemDataList(
        data: List<GoodsListQueryEntity.GoodsListItemVo>?,
        wrapItemDataForHead: WrapItemData?
    ): MutableList<WrapItemData> {

        // Each item gets the running counter as its _index; two pages of 15 get 0 to 14, then 15
        // to 29.
        val originData = data?.map {
            it.apply {
                _index = mIndex
                mIndex++
            }
            WrapItemData(3, it)
        }?.toMutableList()

        val newData = mutableListOf<WrapItemData>().apply {
            if (wrapItemDataForHead != null) {
                add(wrapItemDataForHead)
            }
            if (originData != null) {
                addAll(originData)
            }
        }
        return newData
    }

    /**
     * Nothing in this class resets it, so indices keep counting across calls to startLoadData.
     */
    private var mIndex: Int = 0

    /**
     * Returns the payload only for a SuccessResult; any other result gives null, which ends the
     * load loop.
     */
    private suspend fun loadData(adCode: String, pageNo: Int, actualOffset: Int, pageSize: Int = 15): CommonPageGoodsListModel.Result? {
        val bizResult = SelectedRecommendRepository.fetchGoodsList(adCode, pageNo, pageSize, actualOffset)
        return if (bizResult is BizResult.SuccessResult) {
            return bizResult.data
        } else null
    }

    private fun openCheckAllPage() {
        val eventParam = JsonObject().apply {
            addProperty("ad_code", adCode)
        }
        EventTracker.logActivityWithParam("active_weixiangke_empty_page_more_click", eventParam)

        val urlRouterParams = UrlRouterParams()
        val url = destUrl
        // Prefers destUrl from the latest page, otherwise a rank-list route carrying the current
        // adCode.
        urlRouterParams.pageUrl = url ?: "wxkrouter://main/rank_list_page?adCode=$adCode"
        UrlRouterManager.getInstance().startRoute(context, urlRouterParams)
    }

    fun setEmptyImage(imageRes: Int) {
        productAdapter.setImageRes(imageRes)
    }

    fun setEmptyTip(tips: String) {
        productAdapter.setEmptyTip(tips)
    }
}
