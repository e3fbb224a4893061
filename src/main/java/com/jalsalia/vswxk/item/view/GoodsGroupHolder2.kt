/*
 * Binds a goods group card: a header with a title and optional subtitle, over up to three goods
 * rows built into a container. createView inflates the card, initView caches its views, and
 * bindData casts the data to MixStreamGoodsGroupItem and calls bindItem, which runs bindHeader and
 * then bindGoodsItems. The class, bindHeader and bindItem are all open, so a subclass can change
 * the header while reusing the row building. Fields are null until initView runs, and every use
 * goes through a safe call, so nothing is bound before then.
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
import app.res2.ResourceIds2
import app.res2.ResourceIds3
import com.facebook.drawee.view.SimpleDraweeView
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity.GoodsListItemVo
import com.jalsalia.vswxk.main.model.entity.MixStreamGoodsGroupItem
import com.jalsalia.vswxk.main.ui.util.ViewUtils

open class GoodsGroupHolder2(
    private val context: Context,
    private val parent: ViewGroup
) : ItemPanel {

    private var titleView: TextView? = null
    private var subTitleView: TextView? = null
    /**
     * Found by the groupImage id; it only receives the header click listener.
     */
    private var clickArea: View? = null
    private var goodsContainer: LinearLayout? = null

    // highlight
    private var highlightView: View? = null

    // brand info
    private var brandLogo: VipImageView? = null

    override fun initView(view: View) {
        titleView = view.findViewById(ResourceIds2.groupTitle)
        subTitleView = view.findViewById(ResourceIds2.groupSubTitle)

        clickArea = view.findViewById(ResourceIds2.groupImage)
        goodsContainer = view.findViewById(ResourceIds2.goodsContainer)
        // The header layout serves as highlightView, which bindHeader makes clickable.
        highlightView = view.findViewById(ResourceIds2.headerLayout)
        brandLogo = view.findViewById(ResourceIds2.brandLogo)
    }

    override fun createView(): View{
        val view: View =
            LayoutInflater.from(context).inflate(ResourceIds3.goodsGroupItem, parent, false)
        return view
    }

    override fun bindData(data: Any, position: Int, view: View?, listener: View.OnClickListener) {
        bindItem(
            data as MixStreamGoodsGroupItem, position, view, listener
        )
    }

    /**
     * Reads the goods from commonGoodsListItems.list; with a null container, no rows are built.
     */
    private fun bindGoodsItems(
        item: MixStreamGoodsGroupItem,
        container: LinearLayout?,
        listener: View.OnClickListener
    ) {
        val list = item.commonGoodsListItems.list
        if (container == null) {
            return
        }
        // At most three rows are built: 5 goods give 3 rows with bottom margins of 4, 4 and 6dp,
        // and 1 good gives a single row with 6dp.
        val size: Int = Math.min(3, list.size)
        // Removes rows from the previous binding before adding new ones, so a rebound card doesn't
        // keep stale rows.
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
        // Tags each row with its index (0 to 2), so the shared listener, which receives the tapped
        // view, can tell the rows apart.
        itemView.setTag(ResourceIds2.positionTag, index)
        val imageView: SimpleDraweeView = itemView.findViewById(ResourceIds2.goodsImage)
        val titleView = itemView.findViewById<TextView>(ResourceIds2.goodsName)
        val priceView = itemView.findViewById<TextView>(ResourceIds2.goodsPrice)
        val shareView = itemView.findViewById<TextView>(ResourceIds2.goodsShare)
        // Uses name when verticalName is null or empty.
        titleView.text = if (TextUtils.isEmpty(item.verticalName)) {
            item.name
        } else {
            item.verticalName
        }

        itemView.setOnClickListener(listener)
        // Set before the image request, because sizeFromView reads these sizes.
        imageView.layoutParams.width = DensityUtils.sizeToPx(51)
        imageView.layoutParams.height = DensityUtils.sizeToPx(51)
        FrescoHelper.urlRequest(item.smallImage).options().sizeFromView(imageView).optionsDone().into(
            imageView
        )
        priceView.text = ViewUtils.getVipPriceTextStyleByGoodsGroup(item)
        shareView.text = ViewUtils.getMixFlowGoodsGroupShareText(item)
    }

    /**
     * Takes the views as parameters so an override can bind a different set of views; clickArea is
     * still read from the field.
     */
    open fun bindHeader(
        title: TextView?,
        data: MixStreamGoodsGroupItem,
        subTitle: TextView?,
        highlight: View?,
        brandLogo: VipImageView?,
        onClickListener: View.OnClickListener
    ) {
        val goodsGroup = data.commonGoodsListItems
        title?.text = goodsGroup?.title
        // A null or empty subtitle hides the subtitle view. Both branches set visibility because
        // the card is rebound with other data.
        if (!TextUtils.isEmpty(goodsGroup?.subTitle)) {
            subTitle?.text = goodsGroup?.subTitle
            subTitle?.visibility = View.VISIBLE
        } else {
            subTitle?.visibility = View.GONE
        }
        clickArea?.setOnClickListener(onClickListener)
        highlight?.setOnClickListener(onClickListener)
    }

    open fun bindItem(
        data: MixStreamGoodsGroupItem,
        position: Int,
        view: View?,
        onClickListener: View.OnClickListener
    ) {
        // Binds the header first, then the goods rows, and both get the same listener; position
        // and view are not used.
        this.bindHeader(titleView, data, subTitleView, highlightView, brandLogo, onClickListener)
        this.bindGoodsItems(data, goodsContainer, onClickListener)
    }
}
