/*
 * Binds one goods item into a two-per-row cell with image, title, price and share button. The same
 * click listener goes on the row, the image and the button. The row and the image store the
 * position under position_tag, while the button's plain tag holds the item itself. A listener can
 * therefore read getTag(position_tag) for a position, or tag for the goods object.
 */
package com.jalsalia.vswxk.item.view

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.res2.ResourceIds2
import app.res2.ResourceIds3
import app.res3.DimenRes
import com.facebook.drawee.view.SimpleDraweeView
import com.synerel.sdk.base.BaseApplication
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import com.jalsalia.vswxk.main.ui.util.ViewUtils
import app.image.FrescoHelper

/**
 * 商品排版一行两个
 */
class GoodsGroupOneRowTwoViewHolder(
    parent: ViewGroup,
    inflater: LayoutInflater
) : RecyclerView.ViewHolder(inflater.inflate(ResourceIds3.item_goods_group_one_row_two, parent, false)) {
    fun bind(
        data: GoodsListQueryEntity.GoodsListItemVo,
        pos: Int, isLast: Boolean,
        clickListener: View.OnClickListener?
    ) {
        itemView.setTag(ResourceIds2.position_tag, pos)
        itemView.setOnClickListener(clickListener)

        // The views are looked up again on every bind rather than cached in the holder.
        val image = itemView.findViewById<SimpleDraweeView>(ResourceIds2.mSDVImage)
        val textPrice = itemView.findViewById<TextView>(ResourceIds2.mTVPrice)
        val textTitle = itemView.findViewById<TextView>(ResourceIds2.mTVTitle)
        val textBtn = itemView.findViewById<TextView>(ResourceIds2.mTVbtn)

        image.setOnClickListener(clickListener)
        // The image shares the row's listener, so it needs its own position tag too.
        image.setTag(ResourceIds2.position_tag, pos)
        //商品图片
        FrescoHelper.urlRequest(data.smallImage)
            .resizeOptions()
            .fitView(image)
            .applyResize()
            .into(image)
        //商品名称 优先展示verticalName
        textTitle.text = if (!TextUtils.isEmpty(data.verticalName)) data.verticalName else data.name
        //商品价格
        if (data.priceDescText == null || data.priceDescText.length == 0) {
            // A null or empty priceDescText hides the price view entirely.
            textPrice.visibility = View.GONE //如果价格描述为空，则隐藏
        } else {
            textPrice.visibility = View.VISIBLE
            // The emptiness check is on priceDescText, but the text shown is built by
            // getVipPriceTextStyle3 with the highlight colour taken from the application context.
            textPrice.text = ViewUtils.getVipPriceTextStyle3(
                data,
                ContextCompat.getColor(
                    BaseApplication.getAppContext(),
                    DimenRes.highlight_color
                )
            )
        }
        //分享按钮
        textBtn.text = ViewUtils.getShareBtnText(data,4,false)
        // The button's tag holds the GoodsListItemVo, not the position.
        textBtn.tag = data
        textBtn.setOnClickListener(clickListener)
    }
}
