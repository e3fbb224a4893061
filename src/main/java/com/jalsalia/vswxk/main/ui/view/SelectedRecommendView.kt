/*
 * Shows up to nine recommended goods as a horizontally paged carousel of three-item pages that
 * loops without end, with a page indicator and a check-all link. setData trims the list, numbers
 * each item, works out the page count and resets the indicator. The adapter then maps any adapter
 * position onto a page by taking it modulo that count. Item taps open the product detail route and
 * log an event, and share taps pass a login check before routing to the share page. A tap on the
 * view itself opens the check-all destination, and setData must run first because the handlers
 * read the fields it fills.
 */
package com.jalsalia.vswxk.main.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import app.res2.CommonParams
import app.res2.ResourceIds
import app.res2.ResourceIds2
import app.res3.SessionUtils
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams
import com.google.gson.JsonObject
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity.GoodsListItemVo
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity
import com.jalsalia.vswxk.main.ui.view.bestseller.BestSellerItemsPanel

class SelectedRecommendView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {
    private var checkAll: TextView? = null
    private var productRv: RecyclerView? = null
    /**
     * Public so callers can reach the page dots; the scroll listener only moves it while it is
     * visible.
     */
    var indicator: Indicator? = null
    private var productAdapter: ProductAdapter? = null
    /**
     * Holds at most MAX_PRODUCT_COUNT items once setData has run; while null or empty the adapter
     * reports zero items.
     */
    private var list: List<GoodsListItemVo>? = null
    private var adCode = ""
    /**
     * When null, openCheckAllPage falls back to the rank list route built from adCode.
     */
    private var destUrl: String? = null


    init {
        LayoutInflater.from(context).inflate(CommonParams.view_selected_recommend, this)
        checkAll = findViewById(ResourceIds2.check_all)
        productRv = findViewById(ResourceIds2.product_rv)
        indicator = findViewById(ResourceIds2.indicator)
        productAdapter = ProductAdapter()
        productRv?.apply {
            // The snap helper settles each fling on a single page, so the first completely visible
            // item after a scroll is the page the indicator should show.
            PagerSnapHelper().attachToRecyclerView(this)
            adapter = productAdapter
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            // Lower the maximum fling velocity via reflection
            try {
                // javaClass here is the RecyclerView's runtime class; if the field cannot be found
                // or set, the exception is printed and the default fling speed stays.
                val field = javaClass.getDeclaredField("mMaxFlingVelocity")
                field.isAccessible = true
                field.set(this@SelectedRecommendView.productRv, 2500)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        val position =
                            (this@apply.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
                        // findFirstCompletelyVisibleItemPosition returns -1 when no item is fully
                        // shown, and -1 % pageCount stays -1, which the check below skips; with
                        // three pages, position 7 gives index 1.
                        val i = position % pageCount
                        val indicator = indicator
                        if (indicator != null && indicator.visibility == View.VISIBLE && i != -1) {
                            indicator.currentIndex = i
                        }
                    }
                }
            })
        }
        val drawable = ContextCompat.getDrawable(context, ResourceIds.ic_check_all)
        val bound = Rect(0, 0, ScreenUtils.dpToPx(12f), ScreenUtils.dpToPx(12f))
        // setCompoundDrawables draws nothing without bounds, so the icon gets an explicit 12dp
        // square before it is placed on the right side.
        drawable?.bounds = bound
        checkAll?.setCompoundDrawables(null, null, drawable, null)
        // The whole view, not only the check-all text, opens the check-all page.
        setOnClickListener { openCheckAllPage() }
    }

    /**
     * Routes to the share page with the product's id, landing URL, ad code, tid, price and
     * commission; entryId is fixed at "0".
     */
    private fun doShare(good: GoodsListItemVo) {
        val params = UrlRouterParams().apply {
            pageUrl = "wxkrouter://shopping/product_share"
            paramMap["productId"] = good.targetId
            paramMap["landUrl"] = good.detailUrlApp
            paramMap["entryId"] = "0"
            paramMap["adCode"] = good.adCode
            paramMap["tid"] = good.__tid
            paramMap["goodsPrice"] = good.vipPrice
            paramMap["commission"] = good.commission
        }
        UrlRouterManager.getInstance().startRoute(context, params)
    }

    /**
     * Opens the product detail route with a jump entity marked shareable and coming from home,
     * then logs the same event name as openCheckAllPage but with the product id added.
     */
    private fun onItemClick(good: GoodsListItemVo) {
        val entity = MainJumpEntity().apply {
            adCode = good.adCode
            destUrlType = 1
            destUrl = good.detailUrlApp
            productId = good.targetId
            isSupportShare = "1"
            _tid = good.__tid
            pageOrigin = "home"
        }
        val params = UrlRouterParams().apply {
            pageUrl = "wxkrouter://shopping/product_detail"
            paramMap["jump_params"] = entity
        }
        UrlRouterManager.getInstance().startRoute(context, params)

        JsonObject().apply {
            addProperty("productid", good.targetId)
            addProperty("ad_code", good.adCode)
            EventTracker.logActivityWithParam("active_weixiangke_detail_wktj", this)
        }

    }

    /**
     * Number of three-item pages; starts at PAGE_PRODUCT_COUNT and is replaced by setData.
     */
    private var pageCount: Int = PAGE_PRODUCT_COUNT
    private fun openCheckAllPage() {
        JsonObject().apply {
            addProperty("ad_code", adCode)
            EventTracker.logActivityWithParam("active_weixiangke_detail_wktj", this)
        }
        val params = UrlRouterParams().apply {
            // An explicit destUrl wins; otherwise the rank list URL carries the ad code as a query
            // parameter.
            pageUrl = destUrl ?: "wxkrouter://main/rank_list_page?adCode=$adCode"
        }
        UrlRouterManager.getInstance().startRoute(context, params)
    }

    private fun share(good: GoodsListItemVo) {
        // Remembered sessions share at once; otherwise the share is retried as a login callback,
        // which requires the view's context to be a BaseCommonActivity.
        if (SessionUtils.isRemembered()) {
            doShare(good)
        } else {
            (context as BaseCommonActivity).requestLoginForCallback({ doShare(good) }, true)
        }
    }

    private inner class ProductAdapter : RecyclerView.Adapter<ProductHolder>() {

        fun bindItem(holder: ProductHolder, position: Int) {
            // Maps the endless position onto a page and slices its items: seven goods give three
            // pages, so position 5 is page 2, with startIndex 6 and endIndex min(9, 7) = 7, a
            // one-item last page.
            val startIndex = position % pageCount * PAGE_PRODUCT_COUNT
            val endIndex = (startIndex + PAGE_PRODUCT_COUNT).coerceAtMost(list!!.size)
            val showList = list!!.subList(startIndex, endIndex)
            holder.bestSellerView.bindItems(showList)

            // Listeners are set on every bind because holders are recycled across pages.
            holder.bestSellerView.setItemClickListener { view: View?, data: GoodsListItemVo? -> onItemClick(data!!) }
            holder.bestSellerView.setShareClickListener { view: View?, data: GoodsListItemVo? -> share(data!!) }

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(CommonParams.item_selected_recommend_product, parent, false)
            return ProductHolder(view)
        }

        override fun onBindViewHolder(holder: ProductHolder, position: Int) {
            bindItem(holder, position)
        }

        // Effectively endless so the pages loop
        override fun getItemCount(): Int = if (list.isNullOrEmpty()) 0 else Int.MAX_VALUE

    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(goodsList: List<GoodsListItemVo>, adCode: String, destUrl: String?) {
        goodsList.also {
            // Caps the list at nine goods and stamps each kept item with _index 0, 1, 2 and so on.
            val maxCount = MAX_PRODUCT_COUNT.coerceAtMost(it.size)
            list = it.subList(0, maxCount)
            var index = 0
            list?.forEach { good ->
                good._index = index++
            }
        }
        this.adCode = adCode
        this.destUrl = destUrl
        // Ceiling of size over three: 7 goods give 2 + 1 = 3 pages, 9 give exactly 3, and an empty
        // list gives 0 pages while the adapter reports zero items.
        pageCount =
            (list?.size ?: 0) / PAGE_PRODUCT_COUNT + if ((list?.size ?: 0) % PAGE_PRODUCT_COUNT != 0) 1 else 0
        indicator?.init(pageCount)
        productAdapter?.notifyDataSetChanged()
    }

    class ProductHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The item layout's root must be a ViewGroup for the panel to wrap it.
         */
        val bestSellerView= BestSellerItemsPanel(itemView as ViewGroup)
    }

    companion object {
        private const val MAX_PRODUCT_COUNT = 9
        private const val PAGE_PRODUCT_COUNT = 3
    }
}
