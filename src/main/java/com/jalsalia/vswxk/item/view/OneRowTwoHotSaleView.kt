/*
 * Shows a hot-sale card: an icon, title and subtitle over a vertical list of at most three goods.
 * createView inflates the layout. initView then looks up the child views, prepares the list and
 * records the layout's own icon and text colours. bindItem or bindData fills the card from a goods
 * group. The change button asks RealTimeCardManager for a new group, and the answer replaces the
 * card only if the card still shows the group it asked about, so the item field is the state that
 * setData and refreshView share.
 */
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
import com.jalsalia.vswxk.adapter.HotSaleProductItem1Row2Adapter
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import com.jalsalia.vswxk.main.model.entity.MixStreamGoodsGroupItem
import com.jalsalia.vswxk.main.ui.manager.RealTimeCardManager
import com.jalsalia.vswxk.main.ui.realTime.CardStyle

class OneRowTwoHotSaleView(private val context: Context, private val parent: ViewGroup) : RowItemViewer<Any?> {

    private var recyclerView: RecyclerView? = null
    private var imageView: ImageView? = null
    private var titleView: TextView? = null
    private var subTitleView: TextView? = null
    private var changeView: View? = null
    /**
     * This is the group now on screen; setData sets it and refreshView compares against it by
     * identity.
     */
    private var item: MixStreamGoodsGroupItem.GoodsGroupItem? = null
    /**
     * These hold the icon and colours the inflated layout had before any style, so the fallback
     * branch can undo a style left from an earlier bind when the view is reused.
     */
    private var defaultIcon: Drawable? = null
    private var defaultTitleColors: ColorStateList? = null
    private var defaultSubTitleColors: ColorStateList? = null

    private val adapter = HotSaleProductItem1Row2Adapter(context)

    /**
     * The clicked view is not used; every click starts the same refresh.
     */
    private fun onChangeClick(view: View) {
        refreshView()
    }

    private fun limitItems(list: List<GoodsListQueryEntity.GoodsListItemVo>): List<GoodsListQueryEntity.GoodsListItemVo> {
        // Caps the list at three: five goods give indices 0, 1 and 2. subList returns a view
        // backed by the given list, not a copy.
        return if (list.size > 3) {
            list.subList(0, 3)
        } else list
    }


    private fun setupRecyclerView(recyclerView: RecyclerView) {
        try {
            // Sets RecyclerView's private maximum fling velocity to 2500 by reflection.
            // getDeclaredField looks only at the runtime class, so on a subclass the lookup throws
            // and the catch keeps the default speed; any other failure is also printed and
            // ignored.
            val flingSpeed = recyclerView.javaClass.getDeclaredField("mMaxFlingVelocity")
            flingSpeed.isAccessible = true
            flingSpeed[recyclerView] = 2500
        } catch (th: Throwable) {
            th.printStackTrace()
        }

        val layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.layoutManager = layoutManager
        recyclerView.addItemDecoration(HotSaleItemDecoration())
        recyclerView.adapter = adapter
    }

    override fun initView(view: View) {

        recyclerView = view.findViewById(app.res2.ResourceIds2.recyclerView)
        // The list is set up only when the layout contains it; otherwise the adapter is never
        // attached but still receives data in setData.
        if (recyclerView != null) {
            setupRecyclerView(recyclerView!!)
        }

        imageView = view.findViewById(app.res2.ResourceIds2.cardStyleIcon)
        titleView = view.findViewById(app.res2.ResourceIds2.cardTitle)
        subTitleView = view.findViewById(app.res2.ResourceIds2.cardSubTitle)
        changeView = view.findViewById(app.res2.ResourceIds2.changeButton)
        // These are read right after lookup and before any setData, so they hold the layout's own
        // defaults.
        defaultIcon = imageView?.drawable
        defaultTitleColors = titleView?.textColors
        defaultSubTitleColors = subTitleView?.textColors
    }

    override fun createView(): View {

        // attachToRoot is false, so the parent supplies layout params and the caller adds the
        // view.
        val itemView = LayoutInflater.from(context).inflate(app.res2.ResourceIds3.hotSaleCardLayout, parent, false)


        return itemView
    }

    override fun bindData(
        dataItem: Any,
        position: Int,
        itemView: View,
        clickListener: View.OnClickListener
    ) {

        // Any other type throws ClassCastException here.
        bindItem(dataItem as MixStreamGoodsGroupItem.GoodsGroupItem, position, itemView, clickListener)

    }

    /**
     * Stores the item first so that refreshView asks for a replacement of what is shown. A card
     * style not matched below gets the layout's default icon and colours and no change button.
     */
    fun setData(data: MixStreamGoodsGroupItem.GoodsGroupItem) {
        item = data
        // Every branch sets the icon, both text colours and the button's visibility, so nothing
        // from a previous style survives reuse.
        when (data.cardStyle) {
            CardStyle.SAME_CATE_HIGH_COMM -> {
                // SAME_CATE_HIGH_COMM
                imageView?.setImageResource(app.res2.ResourceIds.highCommCardIcon)
                titleView?.setTextColor(
                    ContextCompat.getColor(
                        context,
                        DimenRes.highCommTextColor
                    )
                )
                subTitleView?.setTextColor(
                    ContextCompat.getColor(
                        context,
                        DimenRes.highCommTextColor
                    )
                )
                changeView?.visibility = View.GONE
            }

            CardStyle.MATCH_CATE -> {
                imageView?.setImageResource(app.res2.ResourceIds.matchCateCardIcon)
                titleView?.setTextColor(
                    ContextCompat.getColor(
                        context,
                        DimenRes.matchCateTextColor
                    )
                )
                subTitleView?.setTextColor(
                    ContextCompat.getColor(
                        context,
                        DimenRes.matchCateTextColor
                    )
                )
                changeView?.visibility = View.GONE
            }

            CardStyle.SAME_CATE_LOW_PRICE -> {
                //SAME_CATE_LOW_PRICE
                imageView?.setImageResource(app.res2.ResourceIds.lowPriceCardIcon)
                titleView?.setTextColor(
                    ContextCompat.getColor(
                        context,
                        DimenRes.lowPriceTextColor
                    )
                )
                subTitleView?.setTextColor(
                    ContextCompat.getColor(
                        context,
                        DimenRes.lowPriceTextColor
                    )
                )
                changeView?.visibility = View.GONE
            }

            CardStyle.SEARCH_LIST_SIMILAR -> {
                //SEARCH_LIST_SIMILAR
                imageView?.setImageResource(app.res2.ResourceIds.similarCardIcon)
                titleView?.setTextColor(
                    ContextCompat.getColor(
                        context,
                        DimenRes.similarTextColor
                    )
                )
                subTitleView?.setTextColor(
                    ContextCompat.getColor(
                        context,
                        DimenRes.similarTextColor
                    )
                )
                // Only this style can show the change button, and only when the group allows it.
                changeView?.visibility = if (data.canChange) View.VISIBLE else View.GONE

            }

            else -> {
                imageView?.setImageDrawable(defaultIcon)
                defaultTitleColors?.let { titleView?.setTextColor(it) }
                defaultSubTitleColors?.let { subTitleView?.setTextColor(it) }
                changeView?.visibility = View.GONE
            }
        }

        // Null text becomes empty so a reused view drops the old title.
        titleView?.text = data.title ?: ""
        subTitleView?.text = data.subTitle ?: ""
        val list: List<GoodsListQueryEntity.GoodsListItemVo> = data.list
        adapter.setData(limitItems(list))
        // The listener is set on every bind, even when the button is hidden.
        changeView?.setOnClickListener { onChangeClick(it) }
    }

    fun bindItem(
        data: MixStreamGoodsGroupItem.GoodsGroupItem,
        position: Int,
        parentView: View,
        clickListener: View.OnClickListener
    ) {
        setData(data)
        // The listener is handed to the adapter after the adapter has its data.
        adapter.clickListener = clickListener
    }

    fun refreshView() {
        // Remembers the group being replaced. If bindItem puts in a different group before the
        // callback returns, item no longer matches and the result is dropped; a null result is
        // ignored too.
        val requested = item
        RealTimeCardManager.refreshRealtimeCardData(context, requested) { newItem ->
            if (newItem != null && item === requested) {
                setData(newItem)
            }
        }
    }
}
