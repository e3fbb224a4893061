/*
 * Draws a brand goods-group card: a brand logo sized to a fixed aspect ratio, and below it either
 * a sales-name and discount block or two goods with thumbnails and prices. initView caches the
 * child views that bindGoodsGroup reads. If any required view was not cached, binding stops before
 * sizing, image loading or click wiring. A card without a logo URL or a sales name is collapsed to
 * zero height instead of being drawn.
 */
package com.jalsalia.vswxk.item.view

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.image.FrescoHelper
import res.R
import com.synerel.sdk.base.BaseApplication
import com.synerel.sdk.base.utils.AndroidUtils
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import com.jalsalia.vswxk.main.model.entity.MixStreamBrandGoodsGroupItem
import kotlin.math.roundToInt

class OneRowTwoBrandsGoodsGroupPictureViewV2(private val context: Context, private val parent: ViewGroup) : RowItemView<Any?> {

    private var rootView: View? = null
    private var brandLogo: VipImageView? = null
    private var leftImage: VipImageView? = null
    private var rightImage: VipImageView? = null
    private var leftPriceText: TextView? = null
    private var rightPriceText: TextView? = null
    private var twoGoodsLayout: View? = null
    private var salesNameText: TextView? = null
    private var discountText: TextView? = null
    private var singleGoodsLayout: View? = null

    /**
     * Half of the screen width after three 9dp gaps, rounded. For example, a 1080px screen at
     * density 3 gives (1080 - 81) / 2 = 499.5, which rounds to 500. It is computed once per
     * instance from the application context.
     */
    private val maxWidth: Int by lazy {
        ((AndroidUtils.getScreenWidthForContext(BaseApplication.getAppContext()) -
                AndroidUtils.dipToPxContext(BaseApplication.getAppContext(), 9F) * 3) / 2F).roundToInt()
    }

    private fun bindPriceText(view: TextView?, vo: GoodsListQueryEntity.GoodsListItemVo?) {
        // Missing parts become empty. A null priceTag with vipPrice "59" gives "¥59", and both
        // null gives "¥".
        view?.text = "${vo?.priceTag ?: ""}¥${vo?.vipPrice ?: ""}"
    }

    private fun loadSmallImage(view: VipImageView?, vo: GoodsListQueryEntity.GoodsListItemVo?  ) {
        // When smallImage is null the view is cleared and nothing is loaded into it.
        val smallImage = vo?.smallImage ?: run {
            view?.setImageDrawable(null)
            return
        }
        FrescoHelper.urlRequest(smallImage).options().resizeTo(view).build().toLoader().prepare().into(view)
    }

    override fun initView(view: View) {
        brandLogo = view.findViewById(R.id.brand_logo)
        leftImage = view.findViewById(R.id.left_image)
        rightImage = view.findViewById(R.id.right_image)
        leftPriceText = view.findViewById(R.id.left_price)
        rightPriceText = view.findViewById(R.id.right_price)
        twoGoodsLayout = view.findViewById(R.id.two_goods_layout)
        salesNameText = view.findViewById(R.id.sales_name)
        discountText = view.findViewById(R.id.discount)
        singleGoodsLayout = view.findViewById(R.id.single_goods_layout)
        rootView = view
    }

    override fun createView(): View {
        return LayoutInflater.from(context).inflate(
            R.layout.one_row_two_brands_goods_group_picture_v2, parent, false)
    }

    /**
     * The cast throws ClassCastException unless data is a GCELaunchGoodsListItems.
     */
    override fun bindData(data: Any, position: Int, view: View?, onClickListener: View.OnClickListener) {
        bindGoodsGroup(data as MixStreamBrandGoodsGroupItem.GCELaunchGoodsListItems, position, view, onClickListener)
    }

    fun bindGoodsGroup(data: MixStreamBrandGoodsGroupItem.GCELaunchGoodsListItems, position: Int, view: View?, onClickListener: View.OnClickListener) {

        val goodsList = data.list
        // Both the logo URL and the sales name are required. A later successful bind makes the
        // card visible again, and the height is reset further down.
        if (TextUtils.isEmpty(data.verticalBrandLogoUrl) || TextUtils.isEmpty(data.salesName)) {
            rootView?.visibility = View.GONE
            rootView?.layoutParams?.height = 0
            return
        }

        rootView?.visibility = View.VISIBLE
        // Each cached view is required. A missing one returns after the card was made visible but
        // before it is sized, filled or made clickable.
        val brandLogo = brandLogo ?: return
        val rootView = rootView ?: return
        val leftImage = leftImage ?: return
        val rightImage = rightImage ?: return
        val twoGoodsLayout = twoGoodsLayout ?: return
        val discountText = discountText ?: return
        val singleGoodsLayout = singleGoodsLayout ?: return
        val salesNameText = salesNameText ?: return

        // card height follows its width at a fixed aspect ratio
        val bgH = (maxWidth / 0.67175573F).toInt()

        rootView.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        rootView.layoutParams.height = bgH

        // Both thumbnails are a fixed 73dp square, whatever the card size.
        leftImage.layoutParams.width = DensityUtils.dipToPx(73)
        leftImage.layoutParams.height = DensityUtils.dipToPx(73)

        rightImage.layoutParams.width = DensityUtils.dipToPx(73)
        rightImage.layoutParams.height = DensityUtils.dipToPx(73)
        // The logo is requested at the card's full width and height.
        FrescoHelper.urlRequest(data.verticalBrandLogoUrl)
            .options()
            .resize(maxWidth, bgH, false)
            .build()
            .toLoader()
            .prepare()
            .into(brandLogo)
        // The single layout is used unless cardStyle is 2 and there are at least two goods. With
        // cardStyle 2 and three goods, only the first two are shown.
        if (goodsList.size < 2 || data.cardStyle != 2) {
            twoGoodsLayout.visibility = View.GONE

            singleGoodsLayout.visibility = View.VISIBLE
            discountText.visibility = View.VISIBLE
            salesNameText.visibility = View.VISIBLE

            // The discount was made visible just above and is hidden again here when discountDesc
            // is empty.
            if (!TextUtils.isEmpty(data.discountDesc)) {
                discountText.text = data.discountDesc
                discountText.visibility = View.VISIBLE
            } else {
                discountText.visibility = View.GONE
            }

            salesNameText.text = data.salesName
        } else {
            discountText.visibility = View.GONE
            salesNameText.visibility = View.GONE
            singleGoodsLayout.visibility = View.GONE
            twoGoodsLayout.visibility = View.VISIBLE
            // The price text views are not among the required views, so a missing one is skipped
            // through the safe call in bindPriceText.
            bindPriceText(leftPriceText, goodsList[0])
            bindPriceText(rightPriceText, goodsList[1])
            loadSmallImage(leftImage, goodsList[0])
            loadSmallImage(rightImage, goodsList[1])
        }

        // Only the root view is clickable. The goods inside it get no listener of their own.
        rootView.setOnClickListener(onClickListener)
    }

}
