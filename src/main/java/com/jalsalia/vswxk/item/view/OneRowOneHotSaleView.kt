package com.jalsalia.vswxk.item.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.res3.DimenRes
import com.jalsalia.vswxk.adapter.HotSaleProductItem1Row1Adapter
import com.jalsalia.vswxk.main.model.entity.MixStreamGoodsGroupItem
import com.jalsalia.vswxk.main.ui.manager.RealTimeCardManager
import com.jalsalia.vswxk.main.ui.realTime.CardStyle

/**
 * One-per-row hot sale card: the one-row twin of OneRowTwoHotSaleView, listing at most three goods
 * of a goods group through HotSaleProductItem1Row1Adapter. A platform top-sale card (WXK_TOP_SALE)
 * shows the rank badges.
 */
class OneRowOneHotSaleView(private val context: Context, private val parent: ViewGroup) : RowItemViewer<Any?> {

    private var imageView: ImageView? = null
    private var titleView: TextView? = null
    private var subTitleView: TextView? = null
    private var changeView: View? = null
    private var item: MixStreamGoodsGroupItem.GoodsGroupItem? = null
    private var defaultIcon: Drawable? = null
    private var defaultTitleColors: ColorStateList? = null
    private var defaultSubTitleColors: ColorStateList? = null

    private val adapter = HotSaleProductItem1Row1Adapter(context)

    override fun initView(view: View) {
        view.findViewById<RecyclerView>(app.res2.ResourceIds2.recyclerView)?.let {
            it.layoutManager = LinearLayoutManager(it.context)
            it.addItemDecoration(HotSaleItemDecoration())
            it.adapter = adapter
        }
        imageView = view.findViewById(app.res2.ResourceIds2.cardStyleIcon)
        titleView = view.findViewById(app.res2.ResourceIds2.cardTitle)
        subTitleView = view.findViewById(app.res2.ResourceIds2.cardSubTitle)
        changeView = view.findViewById(app.res2.ResourceIds2.changeButton)
        defaultIcon = imageView?.drawable
        defaultTitleColors = titleView?.textColors
        defaultSubTitleColors = subTitleView?.textColors
    }

    override fun createView(): View {
        return LayoutInflater.from(context).inflate(app.res2.ResourceIds3.hotSaleCardLayout, parent, false)
    }

    override fun bindData(dataItem: Any, position: Int, itemView: View, clickListener: View.OnClickListener) {
        setData(dataItem as MixStreamGoodsGroupItem.GoodsGroupItem)
        adapter.clickListener = clickListener
    }

    fun setData(data: MixStreamGoodsGroupItem.GoodsGroupItem) {
        item = data
        // Icon and text colour per card style, as on the two-per-row card.
        val style: Pair<Int, Int>? = when (data.cardStyle) {
            CardStyle.SAME_CATE_HIGH_COMM -> Pair(app.res2.ResourceIds.highCommCardIcon, DimenRes.highCommTextColor)
            CardStyle.MATCH_CATE -> Pair(app.res2.ResourceIds.matchCateCardIcon, DimenRes.matchCateTextColor)
            CardStyle.SAME_CATE_LOW_PRICE -> Pair(app.res2.ResourceIds.lowPriceCardIcon, DimenRes.lowPriceTextColor)
            CardStyle.SEARCH_LIST_SIMILAR -> Pair(app.res2.ResourceIds.similarCardIcon, DimenRes.similarTextColor)
            else -> null
        }
        if (style != null) {
            imageView?.setImageResource(style.first)
            titleView?.setTextColor(ContextCompat.getColor(context, style.second))
            subTitleView?.setTextColor(ContextCompat.getColor(context, style.second))
        } else {
            imageView?.setImageDrawable(defaultIcon)
            defaultTitleColors?.let { titleView?.setTextColor(it) }
            defaultSubTitleColors?.let { subTitleView?.setTextColor(it) }
        }
        changeView?.visibility = if (data.cardStyle == CardStyle.SEARCH_LIST_SIMILAR && data.canChange) View.VISIBLE else View.GONE
        titleView?.text = data.title ?: ""
        subTitleView?.text = data.subTitle ?: ""
        adapter.rankEnabled = data.cardStyle == CardStyle.WXK_TOP_SALE
        val list = data.list
        adapter.setData(if (list.size > 3) list.subList(0, 3) else list)
        changeView?.setOnClickListener { refreshView() }
    }

    /**
     * Asks for a replacement of the shown goods group; a null answer leaves the card as it is.
     */
    fun refreshView() {
        val requested = item
        RealTimeCardManager.refreshRealtimeCardData(context, requested) { newItem ->
            if (newItem != null && item === requested) {
                setData(newItem)
            }
        }
    }
}
