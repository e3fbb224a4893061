/*
 * Binds a launch-goods row: a title with an optional image tagline, a brand block with an optional
 * second logo and a highlight line, and up to three goods slots. initView caches the child views
 * and the three slot views in fields. The typed bindData then runs bindTitle, bindBrandLogos and
 * bindGoodsItems in that order, and all three work from those fields rather than from its view
 * argument. One click listener is shared by every clickable part. The class, bindTitle and the
 * typed bindData are open, so subclasses can replace the title binding or the whole bind.
 */
package com.jalsalia.vswxk.item.view

import android.content.Context
import android.graphics.PointF
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.image.FrescoHelper
import app.image.ImageLoadListener
import app.image.ImageSuccessListener
import com.facebook.drawee.view.SimpleDraweeView
import com.synerel.sdk.base.utils.FontManager
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.commons.image.compat.ScaleTypeProvider
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import com.jalsalia.vswxk.main.model.entity.MixStreamBrandGoodsGroupItem
import com.jalsalia.vswxk.main.ui.util.ViewUtils

open class LaunchGoodsHolder(private val context: Context, private val parent: ViewGroup) : ItemPanel {

    private var titleText: TextView? = null
    private var subtitleText: TextView? = null
    /**
     * Holds the three slot views found in initView, in slot order; bindGoodsItems indexes it from
     * 0 to 2.
     */
    private var goodsItemViews: ArrayList<View>? = null
    private var brandLogo: VipImageView? = null
    private var brandSnLogo: VipImageView? = null
    private var brandContainer: View? = null
    private var mindImage: VipImageView? = null
    private var highlightText: TextView? = null
    private var highlightIcon: ImageView? = null

    override fun initView(itemView: View) {
        titleText = itemView.findViewById(app.res2.ResourceIds.group_title)
        subtitleText = itemView.findViewById(app.res2.ResourceIds.group_subtitle)
        brandContainer = itemView.findViewById(app.res2.ResourceIds.group_image)
        brandLogo = itemView.findViewById(app.res2.ResourceIds.group_brand_logo)
        mindImage = itemView.findViewById(app.res2.ResourceIds.group_mind_image)
        highlightText = itemView.findViewById(app.res2.ResourceIds.group_highlight_text)
        highlightIcon = itemView.findViewById(app.res2.ResourceIds.group_highlight_icon)

        val g1 = itemView.findViewById<View>(app.res2.ResourceIds.group_goods_item1)
        val g2 = itemView.findViewById<View>(app.res2.ResourceIds.group_goods_item2)
        val g3 = itemView.findViewById<View>(app.res2.ResourceIds.group_goods_item3)

        goodsItemViews = arrayListOf(g1, g2, g3)
        brandSnLogo = itemView.findViewById(app.res2.ResourceIds.group_brand_sn_logo)
    }

    override fun createView(): View {
        return LayoutInflater.from(context).inflate(commons.LayoutIds.item_launch_goods, parent, false)
    }

    /**
     * This is an unchecked cast, so any other data type throws ClassCastException.
     */
    override fun bindData(
            data: Any,
            index: Int,
            context: View?,
            listener: View.OnClickListener
    ) {
        bindData(
                data as MixStreamBrandGoodsGroupItem.GCELaunchGoodsListItems,
                index,
                context,
                listener
        )
    }

    private fun bindGoodsItem(item: View, data: GoodsListQueryEntity.GoodsListItemVo, clickListener: View.OnClickListener, index: Int) {

        // Records the slot index (0 to 2) under goods_position_tag. Every slot gets the same
        // clickListener, so this tag is what tells the slots apart.
        item.setTag(app.res2.ResourceIds.goods_position_tag, index)
        val goodsImage = item.findViewById<SimpleDraweeView>(app.res2.ResourceIds.goods_image)
        val priceText = item.findViewById<TextView>(app.res2.ResourceIds.goods_price)
        val tagText = item.findViewById<TextView>(app.res2.ResourceIds.goods_share_text)
        // The shared typeface is applied only when FontManager supplies one; otherwise the
        // layout's font stays.
        val font = FontManager.getInstance().typeface
        if (font != null) {
            priceText.typeface = font
            tagText.typeface = font
        }
        item.setOnClickListener(clickListener)

        // The image view gets its scaled 77 size before the request, so resizeTo below works from
        // that view.
        goodsImage.layoutParams.width = DensityUtils.scaleSize(77)
        goodsImage.layoutParams.height = DensityUtils.scaleSize(77)

        FrescoHelper.urlRequest(data.smallImage)
                .options().resizeTo(goodsImage)
                .endOptions()
                .into(goodsImage)

        priceText.text = ViewUtils.getVipPriceTextStyleByGoodsGroup(data)
        tagText.text = ViewUtils.getMixFlowGoodsGroupShareText(data)

    }

    /**
     * Binds the brand block; the highlight views come from fields, not from parameters.
     */
    private fun bindBrandLogos(data: MixStreamBrandGoodsGroupItem.GCELaunchGoodsListItems, logo: VipImageView?, snLogo: VipImageView?, container: View?, clickListener: View.OnClickListener) {

        logo?.let {
            it.setOnClickListener(clickListener)
            it.layoutParams?.apply {
                width = DensityUtils.floatDpToPx(92F)
            }

            // With a logo URL, the image is focus-cropped around a point 70% across and halfway
            // down. Without one, a bundled drawable is shown.
            if (!TextUtils.isEmpty(data.brandLogoUrl)) {
                it.hierarchy.setActualImageFocusPoint(PointF(0.7F, 0.5F))
                FrescoHelper.urlRequest(data.brandLogoUrl)
                        .options().resizeTo(it)
                        .endOptions().display().scaleType(ScaleTypeProvider.focusCrop).endDisplay().into(it)
            } else {
                it.setActualImageResource(commons.DrawableIds.icon_goodsgroup_logo)
            }
        }
        // The second logo is shown at a fixed 57 by 36 dp only when brandSnLogoUrl has text, and
        // it is hidden otherwise.
        if (!data.brandSnLogoUrl.isNullOrEmpty()) {
            snLogo?.visibility = View.VISIBLE
            snLogo?.apply {
                visibility = View.VISIBLE
                layoutParams.width = DensityUtils.dpToPx(57)
                layoutParams.height = DensityUtils.dpToPx(36)
                FrescoHelper.urlRequest(data.brandSnLogoUrl).options().resizeTo(this).endOptions().into(this)
            }
        } else {
            snLogo?.visibility = View.GONE
        }

        container?.apply {
            setOnClickListener(clickListener)
        }


        // The text and icon are shown or hidden together, and only the text gets the click
        // listener.
        if (data.highlights.isNullOrEmpty()) {
            highlightText?.visibility = View.GONE
            highlightIcon?.visibility = View.GONE
        } else {
            highlightText?.visibility = View.VISIBLE
            highlightIcon?.visibility = View.VISIBLE
            highlightText?.text = data.highlights
            highlightText?.setOnClickListener(clickListener)
        }


    }


    /**
     * Fills the slots from data.list by position. A two-entry list binds slots 0 and 1 and leaves
     * slot 2 INVISIBLE, which keeps its space. Entries past the third are ignored.
     */
    private fun bindGoodsItems(data: MixStreamBrandGoodsGroupItem.GCELaunchGoodsListItems, items: ArrayList<View>?, clickListener: View.OnClickListener) {
        val goods = data.list

        items?.apply {
            for (i in 0 until 3) {
                val goods = goods.getOrNull(i)
                if (goods == null) {
                    this[i].visibility = View.INVISIBLE
                } else {
                    this[i].visibility = View.VISIBLE
                    bindGoodsItem(this[i], goods, clickListener, i)

                }
            }
        }


    }

    /**
     * Uses a fixed fallback title when data.title is empty. It shows either the mind image or a
     * fixed subtitle text, never both.
     */
    open fun bindTitle(textTitle: TextView?, data: MixStreamBrandGoodsGroupItem.GCELaunchGoodsListItems, textSub: TextView?) {

        textTitle?.let {
            it.text = if (!TextUtils.isEmpty(data.title)) data.title else "今日特卖品牌"
        }

        if (!TextUtils.isEmpty(data.mindImageUrl)) {

            FrescoHelper.urlRequest(data.mindImageUrl).display().listener(object : ImageSuccessListener() {
                override fun onSuccess(result: ImageLoadListener.ImageResult?) {
                    // A zero size would divide by zero below, and a null result gives nothing to
                    // measure.
                    if(result == null || result.width == 0 || result.height == 0){
                        return
                    }
                    // scale the image to a fixed height, keeping its aspect ratio
                    val params = mindImage?.layoutParams
                    params?.let {
                        // Keeps the aspect ratio at a 14 dp height. If dpToPx(14) returns 42, a
                        // 200 by 50 image gets a width of 200 * 42 / 50 = 168, and integer
                        // division drops any remainder.
                        it.width = result.width * DensityUtils.dpToPx(14) / result.height
                        it.height = DensityUtils.dpToPx(14)
                    }
                    // Assigning layoutParams back requests a new layout, so the new size takes
                    // effect.
                    mindImage?.layoutParams = params
                }

                override fun onFailure() {

                }

            }

             ).endDisplay().into(this@LaunchGoodsHolder.mindImage)


            // The view is made visible at once, before the load finishes, and keeps its current
            // layout size until onSuccess resizes it.
            this@LaunchGoodsHolder.mindImage?.visibility = View.VISIBLE
            textSub?.visibility = View.GONE
        }else {
            textSub?.text = "高佣好货等你赚！"
            textSub?.visibility = View.VISIBLE

            this@LaunchGoodsHolder.mindImage?.visibility = View.GONE

        }

    }

    /**
     * Subclasses may override the whole bind; this version does not use context or index.
     */
    open fun bindData(data: MixStreamBrandGoodsGroupItem.GCELaunchGoodsListItems, index: Int, context: View?, clickListener: View.OnClickListener) {

        bindTitle(this@LaunchGoodsHolder.titleText, data, this@LaunchGoodsHolder.subtitleText)
        bindBrandLogos(data, this@LaunchGoodsHolder.brandLogo, this@LaunchGoodsHolder.brandSnLogo, this@LaunchGoodsHolder.brandContainer, clickListener)
        bindGoodsItems(data, this@LaunchGoodsHolder.goodsItemViews, clickListener)


    }


}
