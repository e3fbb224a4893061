/*
 * Binds one brand goods group card: a brand header with title, logo and a mind image, up to three
 * goods rows, and an optional highlight strip. createView inflates the card, initView caches its
 * child views in nullable fields, and bindData casts the data to GCELaunchGoodsListItems and hands
 * it to bindItem, which fills the header, rows and highlight in turn. Fields stay null until
 * initView runs, and every use goes through a safe call, so binding before initView silently
 * leaves those parts untouched. One click listener is shared by the header, each goods row and the
 * highlight strip.
 */
package com.jalsalia.vswxk.item.view

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.image.FrescoHelper
import app.image.ImageLoadListener.ImageResult
import app.image.ImageSuccessListener
import app.res2.ResourceIds2
import app.res2.ResourceIds3
import com.facebook.drawee.view.SimpleDraweeView
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity.GoodsListItemVo
import com.jalsalia.vswxk.main.model.entity.MixStreamBrandGoodsGroupItem.GCELaunchGoodsListItems
import com.jalsalia.vswxk.main.ui.util.ViewUtils

class BrandGoodsGroupHolder(
    private val context: Context,
    private val parent: ViewGroup
) : ItemPanel {

    private var titleView: TextView? = null
    /**
     * Text shown in place of mindImage when the data has no mind image URL; bindBrandHeader swaps
     * the visibility of the two.
     */
    private var mindImagePlaceholder: TextView? = null
    /**
     * Looked up by the groupImage id; it is only used to receive the shared click listener.
     */
    private var clickArea: View? = null
    private var goodsContainer: LinearLayout? = null

    // brand info
    private var brandLogo: VipImageView? = null

    // highlight
    private var highlightView: View? = null
    private var highlightTitle: TextView? = null
    private var brandStoreName: TextView? = null

    // mind image
    private var mindImage: VipImageView? = null

    /**
     * Must be given a view from createView before bindItem runs, or the safe calls during binding
     * do nothing.
     */
    override fun initView(view: View) {
        titleView = view.findViewById(ResourceIds2.groupTitle)
        mindImagePlaceholder = view.findViewById(ResourceIds2.mindText)

        clickArea = view.findViewById(ResourceIds2.groupImage)
        goodsContainer = view.findViewById(ResourceIds2.goodsContainer)
        brandLogo = view.findViewById(ResourceIds2.brandLogo)
        highlightView = view.findViewById(ResourceIds2.highlightLayout)
        highlightTitle = view.findViewById(ResourceIds2.highlightText)
        brandStoreName = view.findViewById(ResourceIds2.brandStoreName)
        mindImage = view.findViewById(ResourceIds2.mindImage)
    }

    override fun createView(): View {
        val view: View =
            LayoutInflater.from(context).inflate(ResourceIds3.brandGoodsGroupItem, parent, false)
        return view
    }


    /**
     * The cast throws ClassCastException if data is any other type.
     */
    override fun bindData(data: Any, position: Int, view: View?, listener: View.OnClickListener) {
        bindItem(
            data as GCELaunchGoodsListItems, position, view, listener
        )
    }

    private fun bindHighlights(
        items: GCELaunchGoodsListItems,
        listener: View.OnClickListener
    ) {
        // TextUtils.isEmpty is true for null or an empty string, so a missing highlight hides the
        // whole strip. Visibility is set in both branches because the same views are bound again
        // for other items.
        if (TextUtils.isEmpty(items.highlights)) {
            highlightView?.visibility = View.GONE
        } else {
            highlightTitle?.text = items.highlights
            brandStoreName?.text = items.firstBrandStoreName
            highlightView?.visibility = View.VISIBLE
            highlightView?.setOnClickListener(listener)
        }
    }

    private fun bindGoodsList(
        items: GCELaunchGoodsListItems,
        container: LinearLayout?,
        listener: View.OnClickListener
    ) {
        val list = items.list
        // The list is read before this check; with no container, no rows are built.
        if (container == null) {
            return
        }
        // Caps the rows at three: a list of 5 gives 3 rows, a list of 2 gives 2 rows, and an empty
        // list gives none.
        val size: Int = Math.min(3, list.size)
        // Clears rows from an earlier binding so they don't pile up when the card is bound again.
        container.removeAllViews()
        for (i in 0 until size) {
            val item: GoodsListItemVo = list[i]
            val goodsView: View = LayoutInflater.from(context)
                .inflate(ResourceIds3.goodsGroupGoodsItem, parent, false)
            bindGoodsItem(goodsView, item, i, listener)
            val params = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            params.leftMargin = DensityUtils.dpToPx(6)
            params.rightMargin = DensityUtils.dpToPx(6)
            // The last row gets a 6dp bottom margin and the others get 4dp, so three rows get 4, 4
            // and 6dp.
            params.bottomMargin = DensityUtils.dpToPx(if (i == size - 1) 6 else 4)
            container.addView(goodsView, params)
        }
    }

    private fun bindGoodsItem(
        itemView: View,
        item: GoodsListItemVo,
        index: Int,
        listener: View.OnClickListener
    ) {
        // Stores the row index (0 to 2) on the row view; the listener receives that view in
        // onClick and can read which row was tapped.
        itemView.setTag(ResourceIds2.positionTag, index)
        val imageView: SimpleDraweeView = itemView.findViewById(ResourceIds2.goodsImage)
        val titleView = itemView.findViewById<TextView>(ResourceIds2.goodsName)
        val priceView = itemView.findViewById<TextView>(ResourceIds2.goodsPrice)
        val shareView = itemView.findViewById<TextView>(ResourceIds2.goodsShare)
        // Prefers verticalName and falls back to name when verticalName is null or empty.
        titleView.text = if (TextUtils.isEmpty(item.verticalName)) {
            item.name
        } else {
            item.verticalName
        }

        itemView.setOnClickListener(listener)
        // Sizes the image before the request, since sizeFromView below takes its decode size from
        // these layout params.
        imageView.layoutParams.width = DensityUtils.sizeToPx(51)
        imageView.layoutParams.height = DensityUtils.sizeToPx(51)
        FrescoHelper.urlRequest(item.smallImage).options().sizeFromView(imageView).optionsDone().into(
            imageView
        )
        priceView.text = ViewUtils.getVipPriceTextStyleByGoodsGroup(item)
        shareView.text = ViewUtils.getMixFlowGoodsGroupShareText(item)
    }

    private fun bindBrandHeader(
        items: GCELaunchGoodsListItems,
        brandLogo: VipImageView?,
        listener: View.OnClickListener
    ) {
        titleView?.text = items.title
        // The logo is passed in rather than read from the field; when it is null, no logo request
        // is made.
        if (brandLogo != null) {
            brandLogo.visibility = View.VISIBLE
            FrescoHelper.urlRequest(items.brandSnLogoUrl).options().size(39, 25).optionsDone().into(
                brandLogo
            )
        }
        // With a mind image URL, the image is shown and the placeholder text is hidden; otherwise
        // the reverse happens.
        if (!TextUtils.isEmpty(items.mindImageUrl)) {
            mindImage?.visibility = View.VISIBLE
            mindImagePlaceholder?.visibility = View.GONE
            FrescoHelper.urlRequest(items.mindImageUrl).listenerOptions()
                .imageListener(object : ImageSuccessListener() {
                    override fun onSuccess(imageResult: ImageResult?) {
                        // A zero height would divide by zero below, so results without both
                        // dimensions leave the layout as it was.
                        if (imageResult == null || imageResult.width == 0 || imageResult.height == 0) {
                            return
                        }
                        val imageView = mindImage
                        val lp = imageView?.layoutParams
                        //根据图片原始长宽比设置宽度，这样做是为了保证图片不变形
                        if (imageView != null && lp != null) {
                            // Multiplies before dividing so integer division loses less. For
                            // example, a 200x50 image with dpToPx(13) = 39 gives 200*39/50 = 156
                            // px wide by 39 px high.
                            lp.width = imageResult.width * DensityUtils.dpToPx(13) / imageResult.height
                            lp.height = DensityUtils.dpToPx(13)
                        }
                        // Assigning layoutParams back makes the view request a new layout, so the
                        // changed size takes effect.
                        mindImage?.layoutParams = lp
                    }

                    override fun onFailure() {}
                })
                .listenerDone().into(mindImage)
        } else {
            // INVISIBLE rather than GONE keeps the image's space in the layout while the
            // placeholder is shown.
            mindImage?.visibility = View.INVISIBLE
            mindImagePlaceholder?.visibility = View.VISIBLE
            mindImagePlaceholder?.text = "高佣好货等你赚！"
        }
        clickArea?.setOnClickListener(listener)
    }

    fun bindItem(
        data: GCELaunchGoodsListItems,
        position: Int,
        view: View?,
        onClickListener: View.OnClickListener
    ) {
        // Header, goods rows and highlight are bound independently, each with the same listener;
        // position and view are not used here.
        this.bindBrandHeader(data, brandLogo, onClickListener)
        this.bindGoodsList(data, goodsContainer, onClickListener)
        this.bindHighlights(data, onClickListener)
    }
}
