/*
 * Renders a goods-group card with a title, an optional subtitle, a banner image and three goods
 * slots. createView inflates the layout. initView caches the views and hides the extra banner
 * container. bindData casts the entity and calls bind, which runs bindTitles, bindBanner and
 * bindGoodsItems in that order. bind and bindBanner are open, so subclasses can change those
 * steps. All click targets share one listener, and each goods slot carries its index as a tag so
 * clicks can be told apart.
 */
package com.jalsalia.vswxk.item.view

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.image.FrescoHelper
import res.Drawables
import res.Ids
import res.Layouts
import com.facebook.drawee.view.SimpleDraweeView
import com.synerel.sdk.base.utils.FontManager
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import com.jalsalia.vswxk.main.model.entity.MixStreamGoodsGroupItem
import com.jalsalia.vswxk.main.ui.util.ViewUtils

open class MixStreamGoodsGroupHolder2(private val context: Context, private val parent: ViewGroup) : RowItemView<Any?> {

    private var titleView: TextView? = null
    private var subTitleView: TextView? = null
    private var footerView: View? = null

    private var mainImageView: VipImageView? = null
    /**
     * Holds exactly three slots in first, second, third order, matching itemCount in
     * bindGoodsItems.
     */
    private var goodsItemViews: ArrayList<View>? = null

    private var bannerImageView: VipImageView? = null
    private var bannerClickView: View? = null
    /**
     * Hidden in initView, and nothing in this class shows it again.
     */
    private var bannerContainer: View? = null

    private fun bindTitles(titleView: TextView?, entity: MixStreamGoodsGroupItem, subTitleView: TextView?) {
        titleView?.text = entity.commonGoodsListItems?.title

        val subTitleText = entity.commonGoodsListItems?.subTitle
        // isNullOrEmpty treats both null and "" as no subtitle. The other branch resets VISIBLE so
        // a recycled card shows its subtitle again.
        if(subTitleText.isNullOrEmpty()) {
            subTitleView?.visibility = View.GONE
        } else {
            subTitleView?.text = entity.commonGoodsListItems?.subTitle
            subTitleView?.visibility = View.VISIBLE
        }
    }


    open fun bindBanner(mainImageView: VipImageView?,
                   bannerImageView: VipImageView?,
                   entity: MixStreamGoodsGroupItem,
                   footerView: View?,
                   onClick: View.OnClickListener) {
        // Converts 92dp to pixels. Only the width is set here; the height is whatever the layout
        // gives.
        val imageWidth = DensityUtils.floatDpToPx(92f)
        mainImageView?.layoutParams?.width = imageWidth
        // The !! throws when commonGoodsListItems is null.
        val goodsListBanner = entity.commonGoodsListItems!!.goodsListBanner
       // TextUtils.isEmpty is true for both null and "", so a missing banner URL loads the
       // placeholder drawable instead.
       if(!TextUtils.isEmpty(goodsListBanner)) {
           FrescoHelper
                   .urlRequest(goodsListBanner)
                   .options()
                   .resizeTo(mainImageView)
                   .build()
                   .into(mainImageView)
       } else {
           FrescoHelper
                   .resourceRequest(context, Drawables.goodsGroupBannerPlaceholder)
                   .options()
                   .resizeTo(mainImageView)
                   .build()
                   .into(mainImageView)
       }

        // The banner, footer and banner click area all share the row's listener.
        mainImageView?.setOnClickListener(onClick)
        footerView?.setOnClickListener(onClick)
        bannerClickView?.setOnClickListener(onClick)
    }

    override fun initView(view: View) {
        titleView = view.findViewById(Ids.groupTitle)
        subTitleView = view.findViewById(Ids.groupSubTitle) as TextView?
        footerView = view.findViewById(Ids.groupFooter)

        mainImageView = view.findViewById(Ids.groupBannerImage)
        bannerContainer = view.findViewById(Ids.groupBannerContainer)
        val item1 = view.findViewById<View>(Ids.goodsItemFirst)
        val item2 = view.findViewById<View>(Ids.goodsItemSecond)
        val item3 = view.findViewById<View>(Ids.goodsItemThird)
        goodsItemViews = arrayListOf(item1, item2, item3)

        bannerClickView = view.findViewById(Ids.groupBannerClickArea)
        bannerImageView = view.findViewById(Ids.groupExtraBannerImage)


        // Done once at setup; no bind step changes it.
        bannerContainer?.visibility = View.GONE
    }

    override fun createView(): View {
        val itemView =
            LayoutInflater.from(context).inflate(Layouts.mixStreamGoodsGroup, parent, false)
        return itemView
    }

    override fun bindData(entity: Any, position: Int, view: View?, onClickListener: View.OnClickListener) {
        // The cast and the !! throw for a null entity or one of another type.
        bind((entity as MixStreamGoodsGroupItem?)!!, position, view, onClickListener!!)
    }

    open fun bind(entity: MixStreamGoodsGroupItem, index: Int, view: View?, onClickListener: View.OnClickListener) {
        bindTitles(titleView, entity, subTitleView)
        bindBanner(mainImageView, bannerImageView, entity, footerView, onClickListener)
        bindGoodsItems(entity, goodsItemViews, onClickListener)
    }


    private fun bindGoodsItem(itemView: View, data: GoodsListQueryEntity.GoodsListItemVo, onClickListener: View.OnClickListener, index: Int) {
        // Stores the slot index, 0 to 2, under Ids.itemIndexTag, so the shared listener can read
        // which slot was tapped.
        itemView.setTag(Ids.itemIndexTag, index)

        val imageView: SimpleDraweeView = itemView.findViewById(Ids.goodsImage)
        val priceView: TextView = itemView.findViewById(Ids.goodsPrice)
        val countView: TextView = itemView.findViewById(Ids.goodsShareText)

        // The custom font is applied only when FontManager returns one. Otherwise the views keep
        // the typeface they already have.
        val priceTypeface = FontManager.getInstance().typeface
        if (priceTypeface != null) {
            priceView.typeface = priceTypeface
            countView.typeface = priceTypeface
        }

        itemView.setOnClickListener(onClickListener)

        // Fixes the goods image at 77dp square on every bind.
        imageView.layoutParams.width = DensityUtils.dpToPx(77)
        imageView.layoutParams.height = DensityUtils.dpToPx(77)

        FrescoHelper
                .urlRequest(data.smallImage)
                .options()
                .resizeTo(imageView)
                .build()
                .into(imageView)
        priceView.text = ViewUtils.getVipPriceTextStyleByGoodsGroup(data)
        countView.text = ViewUtils.getMixFlowGoodsGroupShareText(data)
    }

    private fun bindGoodsItems(entity: MixStreamGoodsGroupItem, itemViews: ArrayList<View>?, onClick: View.OnClickListener) {
        val goodsList = entity.commonGoodsListItems!!.list
        // Returns without binding anything when initView has not filled the slot list.
        val nonNullViews = itemViews ?: return
        // Fixed at three to match goodsItemViews, so any goods past the third are ignored.
        val itemCount = 3

        for (i in 0 until itemCount) {
            val goodsItemData = goodsList.getOrNull(i)
            if (goodsItemData == null) {
                // INVISIBLE keeps the empty slot's space, so the remaining goods stay in place.
                // With two goods, slots 0 and 1 are shown and slot 2 is blank.
                nonNullViews[i].visibility = View.INVISIBLE
            } else {
                // VISIBLE is restored for recycled cards whose slot was blank on an earlier bind.
                nonNullViews[i].visibility = View.VISIBLE
                bindGoodsItem(nonNullViews[i], goodsItemData, onClick, i)
            }
        }
    }

}
