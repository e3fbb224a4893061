/*
 * Renders one row of three equal-width ranked product cards per list position, reading items from
 * a flat list at three per row. onBindViewHolder maps the adapter position to a row, copies the
 * subtitle and ruleId into that row's ProductRow, and calls fillRow. fillRow builds each card from
 * views and binders supplied by internalAdapter and pads the row with invisible placeholders. The
 * setters only store values, which are read later when a row is bound or clicked. The item count,
 * the row's main view and each card view all come from internalAdapter.
 */
package com.jalsalia.vswxk.main.ui.adapt

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams
import com.synerel.sdk.base.utils.AndroidUtils
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity.GoodsListItemVo
import com.jalsalia.vswxk.main.ui.util.AppGlobalConfig
import app.res3.SessionUtils
import app.image.FrescoHelper
import app.share.rank.RankGoodsRouter
import renderer.GoodsListItemRenderer
import app.res2.ResourceIds
import app.res2.ResourceIds2
import app.res2.ResourceIds3

/**
 * 用于渲染每一行，这里有三个商品
 * 等宽显示
 */
class MixStreamBestSellerProductAdapter(
    private val context: Context,
    private val internalAdapter: GoodsListItemRenderer
) : RecyclerView.Adapter<MixStreamBestSellerProductAdapter.ProductPageViewHolder>() {

    /**
     * Held by reference, not copied; onBindViewHolder dereferences it with !!, so setData must
     * supply a non-null list before any row is bound.
     */
    private var dataList: List<GoodsListItemVo>? = null
    var pageSize: Int = 0
    private var subTitle: String? = null
    var ruleId: String? = null
    private var adCode: String? = null
    private var extData: String? = null
    private var entranceInfo: String? = null

    /**
     * Example: with pageSize 4, position 5 gives index 1 and start 3, so this row shows items 3, 4
     * and 5.
     */
    override fun onBindViewHolder(viewHolder: ProductPageViewHolder, position: Int) {
        // The modulo maps every position onto one of pageSize row slots.
        val index = position % pageSize
        val itemCount = itemCount
        if (index < 0 || index > itemCount) {
            return
        }
        // Each row covers three consecutive items; row 2 starts at item 6.
        val start = index * 3
        // A row whose first item lies past the data is cleared and left without cards.
        if (start >= dataList!!.size) {
            (viewHolder.itemView as ViewGroup).removeAllViews()
            return
        }
        // The row gets the adapter's ruleId as its extData; its click handler later passes that
        // value to the router next to the adapter's own extData.
        viewHolder.rowHolder.setSubTitle(subTitle)
        viewHolder.rowHolder.setExtData(ruleId)
        viewHolder.rowHolder.fillRow(dataList!!, start)
    }

    override fun getItemCount(): Int {
        // The count comes from internalAdapter.measureHeight, given pageSize once data is set or 0
        // while dataList is null.
        return internalAdapter.measureHeight(if (dataList == null) 0 else pageSize)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ProductPageViewHolder {
        // The holder casts this view to ViewGroup, so createMainView has to return one.
        return ProductPageViewHolder(internalAdapter.createMainView(viewGroup))
    }

    /**
     * This adapter-level value is what card clicks pass to the router as adapter.extData; it is
     * separate from each row's extData.
     */
    fun setExtData(extData: String?) {
        this.extData = extData
    }

    /**
     * Returns the adapter so that calls can be chained.
     */
    fun setSubTitle(subTitle: String?): MixStreamBestSellerProductAdapter {
        this.subTitle = subTitle
        return this
    }

    /**
     * When non-empty, this value takes priority over the item's own adCode in the share route, and
     * card clicks always pass it to the router.
     */
    fun setAdCode(adCode: String?) {
        this.adCode = adCode
    }

    /**
     * update a new data to be rendered
     * @param goodList List<GoodsListItemVo>
     */
    @Suppress("NotifyDataSetChanged")
    fun setData(goodList: List<GoodsListItemVo>?) {
        // The full refresh rebinds every row, so rows that now start past the end of the list are
        // cleared.
        dataList = goodList
        notifyDataSetChanged()
    }

    /**
     * Read by both the card route and the share route at click time.
     */
    fun setEntranceInfo(entranceInfo: String?) {
        this.entranceInfo = entranceInfo
    }

    inner class ProductPageViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val rowHolder: ProductRow

        init {
            // Each holder builds one ProductRow around its item view and reuses it on every
            // rebind.
            rowHolder = ProductRow(itemView as ViewGroup)
        }
    }

    /**
     * Inner class, so it reads the adapter's internalAdapter, adCode, extData and entranceInfo
     * directly.
     */
    inner class ProductRow(parentView: ViewGroup) {
        private val container: ViewGroup
        private val context: Context
        private var subTitle: String? = null
        private var extData: String? = null

        init {
            container = parentView
            context = parentView.context
        }

        fun setExtData(extData: String?) {
            this.extData = extData
        }

        fun setSubTitle(subTitle: String?) {
            this.subTitle = subTitle
        }

        /**
         * Slots run from start to start + 2 inclusive. Example: with 7 items and start 6, slot 6
         * is a real card and slots 7 and 8 become placeholders.
         */
        fun fillRow(dataList: List<GoodsListItemVo>, start: Int) {
            // Old cards are removed first, so a rebind never adds to an existing row.
            if (container.childCount > 0) {
                container.removeAllViews()
            }
            val end = start + 2
            val dataSize = dataList.size
            for (i in start..end) {
                val itemView: View
                if (i < dataSize) {
                    // createSubView's result is forced non-null; a null return would throw here.
                    itemView = internalAdapter.createSubView(container)!!
                    val good = dataList[i]
                    val ivImage = itemView.findViewById<VipImageView>(ResourceIds2.productImage)
                    val tvSuffix = itemView.findViewById<TextView>(ResourceIds2.productRankBadge)
                    val tvSoldNumTip = itemView.findViewById<TextView>(ResourceIds2.productSoldNumTip)
                    val tvPrice = itemView.findViewById<TextView>(ResourceIds2.productPrice)
                    val tvBrand = itemView.findViewById<TextView>(ResourceIds2.productBrand)
                    val tvTitle = itemView.findViewById<TextView>(ResourceIds2.productTitle)
                    // The size returned by getTextSize sets the width and height used to resize
                    // the image request.
                    val size = internalAdapter.getTextSize()
                    FrescoHelper.urlRequest(good.smallImage)
                        .options()
                        .resize(size.width, size.height)
                        .build()
                        .into(ivImage)

                    bindBadge(tvSuffix, good)
                    internalAdapter.bindTitle(tvTitle, good)
                    internalAdapter.bindSoldNumTip(tvSoldNumTip, good.targetSoldNumTip)
                    internalAdapter.bindPrice(tvPrice, good)
                    internalAdapter.bindBrand(tvBrand, good)
                    // Tapping the brand opens the share flow instead of the product route.
                    tvBrand.setOnClickListener { view -> onShareClick(good, view) }
                    itemView.setOnClickListener { view -> onCardClick(good, this@MixStreamBestSellerProductAdapter, view) }
                } else {
                    //占位使用
                    itemView = LayoutInflater.from(context).inflate(ResourceIds3.productPlaceholder, container, false)
                    // INVISIBLE rather than GONE keeps the slot's space, so a short row keeps its
                    // cards at one-third width.
                    itemView.visibility = View.INVISIBLE
                }
                // The cast needs LinearLayout params, which holds when the card view is inflated
                // against a LinearLayout container.
                val params = itemView.layoutParams as LinearLayout.LayoutParams
                //删除最后的一个rightMargin
                if (i == end) {
                    params.rightMargin = 0
                }
                // With equal weights, the three slots split the row's width evenly.
                params.weight = 1f
                container.addView(itemView, params)
            }
        }

        private fun onCardClick(good: GoodsListItemVo, adapter: MixStreamBestSellerProductAdapter, view: View) {
            // Both the row's extData (the ruleId) and the adapter's extData are passed, along with
            // the row's subtitle.
            RankGoodsRouter.trackAndRoute(good, context, adapter.adCode, extData, adapter.extData,adapter.entranceInfo, subTitle)
        }

        private fun onShareClick(good: GoodsListItemVo, view: View) {
            shareWithLogin(good)
        }

        // 前三名使用名次背景图，其余显示数字名次
        private fun bindBadge(viewSuffix: TextView, good: GoodsListItemVo) {
            var colorResId = ResourceIds.rankBadgeNormal
            val leftMargin: Int
            val horizontalPadding: Int
            val verticalPadding: Int
            val text: String
            // Ranks 0 to 2 get image backgrounds with no text and no padding; their left margin
            // comes from internalAdapter.getSpanCount().
            when (good._index) {
                0 -> {
                    colorResId = ResourceIds.rankBadgeFirst
                    horizontalPadding = 0
                    verticalPadding = 0
                    leftMargin = internalAdapter.getSpanCount()
                    text = ""
                }
                1 -> {
                    colorResId = ResourceIds.rankBadgeSecond
                    horizontalPadding = 0
                    verticalPadding = 0
                    leftMargin = internalAdapter.getSpanCount()
                    text = ""
                }
                2 -> {
                    colorResId = ResourceIds.rankBadgeThird
                    horizontalPadding = 0
                    verticalPadding = 0
                    leftMargin = internalAdapter.getSpanCount()
                    text = ""
                }
                else -> {
                    // Zero-based index to display rank: _index 5 shows "6".
                    text = (good._index + 1).toString()
                    horizontalPadding = ScreenUtils.dpToPx(12f)
                    verticalPadding = ScreenUtils.dpToPx(2f)
                    leftMargin = 0
                }
            }
            viewSuffix.text = text
            viewSuffix.setBackgroundResource(colorResId)
            viewSuffix.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
            // Every branch sets leftMargin, so this call always overwrites the margin from the
            // previous state.
            AndroidUtils.setViewMargins(viewSuffix, leftMargin, 0, 0, 0)
        }

        private fun openShareRoute(vo: GoodsListItemVo) {
            val urlRouterParams = UrlRouterParams()
            urlRouterParams.pageUrl = "wxkrouter://shopping/product_share"
            urlRouterParams.paramMap.put("productId", vo.targetId)
            urlRouterParams.paramMap.put("landUrl", vo.detailUrlApp)
            urlRouterParams.paramMap.put("goodsPrice", vo.vipPrice)
            urlRouterParams.paramMap.put("commission", vo.commission)
            // The entry id is always "0".
            urlRouterParams.paramMap.put("entryId", "0")
            // The adapter's adCode is used when non-empty; otherwise the item's adCode is used.
            urlRouterParams.paramMap.put("adCode", if(!TextUtils.isEmpty(adCode)) adCode else vo.adCode)
            urlRouterParams.paramMap.put("entranceInfo", entranceInfo)
            urlRouterParams.paramMap.put("uiStyle", AppGlobalConfig.getChannelType())
            UrlRouterManager.getInstance().startRoute(context, urlRouterParams)
        }

        private fun shareWithLogin(vo: GoodsListItemVo) {
            // Users already signed in go straight to the share route.
            if (SessionUtils.isRemembered()) {
                openShareRoute(vo)
            } else {
                (context as BaseCommonActivity).requestLoginForCallback(
                    { c -> onLoginSuccess(vo, c) }, true
                )
            }
        }

        /**
         * The context from the login callback is unused; the share route uses the row's own
         * context.
         */
        private fun onLoginSuccess(vo: GoodsListItemVo, c: Context) {
            openShareRoute(vo)
        }
    }
}
