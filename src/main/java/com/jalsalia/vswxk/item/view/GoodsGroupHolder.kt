/*
 * Fills a horizontally scrolling goods-group row. createView inflates the row, and initView scales
 * it and installs a horizontal list backed by a GoodsGroupAdapter. The typed bindData then writes
 * the title, subtitle, big image and list items into the row. It looks up each child view on the
 * row it is given rather than caching them, and it passes one click listener to the header, the
 * big image and the adapter.
 */
package com.jalsalia.vswxk.item.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.image.FrescoHelper
import com.facebook.drawee.view.SimpleDraweeView
import com.synerel.sdk.base.utils.DensityUtils
import com.jalsalia.vswxk.main.model.entity.MixStreamGoodsGroupItem

class GoodsGroupHolder(private val context: Context, private val parent: ViewGroup) : ItemPanel {


    override fun initView(itemView: View) {

        // Scales the whole inflated tree against a 351-column width before the list is set up.
        DensityUtils.scaleViewTreeByColumns(itemView, 351, false)

        val recyclerView = itemView.findViewById<RecyclerView>(app.res2.ResourceIds.group_goods_list)

        recyclerView.layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)

        recyclerView.adapter = GoodsGroupAdapter()
    }

    override fun createView(): View {
        return LayoutInflater.from(context).inflate(commons.LayoutIds.item_goods_group, parent, false)
    }

    override fun bindData(
            data: Any,
            index: Int,
            context: View?,
            listener: View.OnClickListener
    ) {
        // This is an unchecked cast, so data of any other type throws ClassCastException.
        bindData(data as MixStreamGoodsGroupItem, index, context, listener)
    }

    fun bindData(
            data: MixStreamGoodsGroupItem,
            index: Int,
            context: View?,
            clickListener: View.OnClickListener
    ) {
        // The row view arrives as the nullable context parameter; with no row there is nothing to
        // bind.
        if(context == null){
            return
        }

        context.findViewById<View>(app.res2.ResourceIds.group_header)
                .setOnClickListener(clickListener)

        val textTitle = context.findViewById<TextView>(app.res2.ResourceIds.group_title)
        val textSubTitle = context.findViewById<TextView>(app.res2.ResourceIds.group_subtitle)

        val goodsImage = context.findViewById<SimpleDraweeView>(app.res2.ResourceIds.group_image)

        val recyclerView = context.findViewById<RecyclerView>(app.res2.ResourceIds.group_goods_list)

        textTitle.text = data.commonGoodsListItems?.title

        // A null commonGoodsListItems also counts as empty here, so the subtitle is hidden.
        if(data.commonGoodsListItems?.subTitle.isNullOrEmpty()){
            textSubTitle?.visibility = View.GONE
        }else{
            textSubTitle.text = data.commonGoodsListItems?.subTitle
            textSubTitle.visibility = View.VISIBLE
        }

        val adapter = recyclerView.adapter
        // Items are set only when initView installed this adapter type. commonGoodsListItems must
        // be non-null at this point, because the !! throws otherwise.
        if (adapter is GoodsGroupAdapter) {
            adapter.setOnItemClickListener(clickListener)
            adapter.setItems(data.commonGoodsListItems!!.list)
        }

        FrescoHelper.urlRequest(data.commonGoodsListItems?.bigImage).into(goodsImage)

        goodsImage.setOnClickListener(clickListener)

    }


}
