/*
 * Binds a brand card from a launch-goods item: a logo, the sales name, and either a strip of three
 * goods with prices or a discount line. initView caches the child views in fields, and the typed
 * bindData reads those fields instead of its view argument, so initView must run on the same row
 * first. A card with no logo URL or no sales name collapses to zero height. Otherwise bindData
 * resets the card and image sizes with DensityUtils.scaleSize, picks one of the two layouts, and
 * anchors the title's bottom constraint to whichever block is shown.
 */
package com.jalsalia.vswxk.item.view

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.image.FrescoHelper
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import com.jalsalia.vswxk.main.model.entity.MixStreamBrandGoodsGroupItem

/**
 * Brand card: logo and sales name, plus either three goods with prices or a discount text.
 */
class LaunchBrandHolder(private val context: Context, private val parent: ViewGroup) : ItemPanel {

    /**
     * This is the row root saved by initView; bindData hides and resizes it and gives it the card
     * click listener.
     */
    private var container: View? = null
    private var logoImage: VipImageView? = null
    private var goodsImage1: VipImageView? = null
    private var goodsImage2: VipImageView? = null
    private var goodsImage3: VipImageView? = null

    private var priceText1: TextView? = null
    private var priceText2: TextView? = null
    private var priceText3: TextView? = null

    private var listPanel: View? = null
    private var titleText: TextView? = null
    private var discountText: TextView? = null

    override fun initView(itemView: View) {
        logoImage = itemView.findViewById(app.res2.ResourceIds.launch_brand_logo)
        goodsImage1 = itemView.findViewById(app.res2.ResourceIds.launch_goods_image1)
        goodsImage2 = itemView.findViewById(app.res2.ResourceIds.launch_goods_image2)
        goodsImage3 = itemView.findViewById(app.res2.ResourceIds.launch_goods_image3)

        priceText1 = itemView.findViewById(app.res2.ResourceIds.launch_goods_price1)
        priceText2 = itemView.findViewById(app.res2.ResourceIds.launch_goods_price2)
        priceText3 = itemView.findViewById(app.res2.ResourceIds.launch_goods_price3)

        listPanel = itemView.findViewById(app.res2.ResourceIds.launch_goods_panel)
        titleText = itemView.findViewById(app.res2.ResourceIds.launch_brand_title)
        discountText = itemView.findViewById(app.res2.ResourceIds.launch_brand_discount)

        container = itemView
    }

    override fun createView(): View {
        return LayoutInflater.from(context).inflate(commons.LayoutIds.item_launch_brand, parent, false)
    }

    /**
     * Builds the label as priceTag, then the ¥ sign, then vipPrice, and a missing part becomes an
     * empty string. For example, a null priceTag and a vipPrice of "99" give "¥99".
     */
    private fun bindPrice(priceText: TextView?, item: GoodsListQueryEntity.GoodsListItemVo?) {
        if (priceText != null)
            priceText.text = (item?.priceTag ?: "") + "\u00a5" + (item?.vipPrice ?: "")
    }

    /**
     * bindData calls this only after the three image views have been given their scaled 64 size.
     */
    private fun loadGoodsImage(goods: VipImageView?, item: GoodsListQueryEntity.GoodsListItemVo?) {

        // With no smallImage, the view is cleared and no request is made.
        val path = item?.smallImage ?: run {
            goods?.setImageDrawable(null)
            return
        }

        FrescoHelper.urlRequest(path)
                .options().resizeTo(goods)
                .endOptions().display()
                .endDisplay().into(goods)

    }


    override fun bindData(
            data: Any,
            index: Int,
            context: View?,
            listener: View.OnClickListener
    ) {
        // This is an unchecked cast, so any other data type throws ClassCastException.
        bindData(
                data as MixStreamBrandGoodsGroupItem.GCELaunchGoodsListItems,
                index,
                context,
                listener
        )
    }


    fun bindData(data: MixStreamBrandGoodsGroupItem.GCELaunchGoodsListItems, index: Int, context: View?, clickListener: View.OnClickListener) {
        // The logo URL and the sales name are both required. If either is missing, the card is
        // hidden and its height set to 0 so the row takes no space. The scaleSize(200) assignment
        // on the next bind that passes this check restores the height.
        if (TextUtils.isEmpty(data.brandLogoUrl) || TextUtils.isEmpty(data.salesName)) {
            this@LaunchBrandHolder.container?.visibility = View.GONE
            container?.layoutParams?.height = 0
            return
        } else {
            this@LaunchBrandHolder.container?.visibility = View.VISIBLE
        }

        // Each cached view must exist. If initView did not run or the layout lacks a view, binding
        // stops here after the visibility change only.
        val goodsContainer = this@LaunchBrandHolder.container ?: return

        val logoView = this@LaunchBrandHolder.logoImage ?: return
        val goodsView1 = this@LaunchBrandHolder.goodsImage1 ?: return
        val goodsView2 = this@LaunchBrandHolder.goodsImage2 ?: return
        val goodsView3 = this@LaunchBrandHolder.goodsImage3 ?: return

        val listPanel = this@LaunchBrandHolder.listPanel ?: return
        val titleText = this@LaunchBrandHolder.titleText ?: return
        val discountText = this@LaunchBrandHolder.discountText ?: return

        // Sizes are set again on every bind, which also undoes the zero height given to a hidden
        // card.
        goodsContainer.layoutParams.width = DensityUtils.scaleSize(359)
        goodsContainer.layoutParams.height = DensityUtils.scaleSize(200)

        goodsView1.layoutParams.width = DensityUtils.scaleSize(64)
        goodsView1.layoutParams.height = DensityUtils.scaleSize(64)

        goodsView2.layoutParams.width = DensityUtils.scaleSize(64)
        goodsView2.layoutParams.height = DensityUtils.scaleSize(64)

        goodsView3.layoutParams.width = DensityUtils.scaleSize(64)
        goodsView3.layoutParams.height = DensityUtils.scaleSize(64)

        // The logo request uses the raw size 359 by 200, not the scaled sizes given to the views.
        FrescoHelper.urlRequest(data.brandLogoUrl)
                .options().resize(359, 200)
                .endOptions().display().endDisplay().into(logoView)
        titleText.text = data.salesName

        // The goods strip needs at least three entries and cardStyle 2. Five entries with
        // cardStyle 2 show the first three, while three entries with cardStyle 1 fall to the
        // discount branch. Each branch then moves the title's bottom constraint to the top of the
        // block it shows.
        if (data.list.size >= 3 && data.cardStyle == 2) {
            listPanel.visibility = View.VISIBLE
            discountText.visibility = View.GONE

            bindPrice(priceText1, data.list[0])
            bindPrice(priceText2, data.list[1])
            bindPrice(priceText3, data.list[2])

            loadGoodsImage(goodsView1, data.list[0])
            loadGoodsImage(goodsView2, data.list[1])
            loadGoodsImage(goodsView3, data.list[2])

            (titleText.layoutParams as? ConstraintLayout.LayoutParams)?.bottomToTop = app.res2.ResourceIds.launch_goods_panel
        } else {
            listPanel.visibility = View.GONE
            discountText.visibility = View.VISIBLE
            // The discount line shows only when discountDesc has text; with none, neither block is
            // visible.
            if (TextUtils.isEmpty(data.discountDesc)) {
                discountText.visibility = View.GONE
            } else {
                discountText.text = data.discountDesc
                discountText.visibility = View.VISIBLE
            }
            (titleText.layoutParams as? ConstraintLayout.LayoutParams)?.bottomToTop = app.res2.ResourceIds.launch_brand_discount
        }

        // The whole card is the click target; this method does not use the index parameter or the
        // view argument.
        goodsContainer.setOnClickListener(clickListener)

    }



}
