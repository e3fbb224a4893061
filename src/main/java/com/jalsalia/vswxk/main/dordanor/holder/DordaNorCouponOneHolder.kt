/*
 * Binds a single coupon card and serves as the base for the two-card and more-card layouts.
 * initView scales the layout to a 375-wide prototype, caches each card's child views and sets
 * outer margins. onBindView then stores the item and position and fills the first couponViewSize
 * coupons through bindCouponItemView, which finds each card with getCouponView. Subclasses change
 * the card count, the card lookup and the logo layout. Share and more-button clicks and exposure
 * are logged with the item's ad code and bound position.
 */
package com.jalsalia.vswxk.main.dordanor.holder

import app.res2.ResourceIds
import app.res2.ResourceIds2
import app.res2.ResourceIds3
import app.image.FrescoHelper

import android.content.Context
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams
import com.facebook.drawee.view.SimpleDraweeView
import com.synerel.sdk.base.utils.DensityUtils
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.commons.image.compat.ScaleTypeProvider
import com.jalsalia.vswxk.main.model.entity.DordaNorCouponItem
import com.jalsalia.vswxk.main.model.entity.MixStreamCouponItems
import com.jalsalia.vswxk.main.ui.holder.MixStreamCoupon1Row1ViewHolder

import org.json.JSONObject

/**
 * 单排拼单行布局 适用于1排布局
 */
open class DordaNorCouponOneHolder : AbsDordaNorViewHolder<DordaNorCouponItem>, View.OnClickListener {

    /**
     * Coupon container, found lazily by the couponContainer id and kept until a subclass clears
     * it; in this class it is itself the only card.
     */
    protected open var container: ViewGroup? = null
    /**
     * Ignores idx and returns the container, so the single card's views sit directly under it.
     */
    protected open fun getCouponView(layout: View, idx: Int): View {
        val parent = container ?: (layout.findViewById<View>(ResourceIds2.couponContainer) as ViewGroup).also {
            container = it
        }
        return parent
    }

    protected var data: DordaNorCouponItem? = null
    protected var pos: Int = 0

    /**
     * Number of cards bound from the list; onBindView reads this many entries.
     */
    protected open var couponViewSize: Int = 1

    /**
     * Design width the layout is scaled against; it is also used to scale the left margin when the
     * logo is hidden.
     */
    protected open var prototypeWidth: Int = 375

    protected open var layoutId = ResourceIds3.dordaNorCouponOne

    constructor(context: Context, view: View) : super(context, view)

    /**
     * Inflates the one-card layout directly rather than through layoutId.
     */
    constructor(context: Context, parent: ViewGroup, inflater: LayoutInflater) : this(context = context, view = inflater.inflate(
            ResourceIds3.dordaNorCouponOne, parent, false)) {
        initView(itemView)
    }

    override fun onCreateView(parent: ViewGroup, inflater: LayoutInflater): View {
        return inflater.inflate(layoutId, parent, false).also {
            initView(it)
        }
    }

    override fun onBindView(data: DordaNorCouponItem, position: Int, view: View) {
        this.data = data
        pos = position
        // The background gets placeholder and failure images stretched with fitXY and 4dp rounded
        // corners.
        view.findViewById<SimpleDraweeView>(ResourceIds2.couponBackground)?.also { image ->
            FrescoHelper.urlRequest("")
                    .resize()
                    .resizeConfig(image)
                    .endResize()
                    .displayOptions
                    .setPlaceholderImage(ResourceIds.couponBackgroundPlaceholder, ScaleTypeProvider.fitXy)
                    .setFailureImage(ResourceIds.couponBackgroundPlaceholder, ScaleTypeProvider.fitXy)
                    .setCornerRadius(ScreenUtils.dpToPx(4f).toFloat())
                    .builder
                    .loadInto(image)
        }
        val items = data.couponItem
        //批量绑定一排布局对应的卡片
        for (i in 0 until couponViewSize) {
            // Index i must exist in items; a list shorter than couponViewSize, such as one coupon
            // in the two-card holder, raises an index error here.
            items[i].bindCouponItemView(i, view)
        }
    }

    override fun doExpose() {
        cpExpose(pos)
    }

    override fun initView(view: View) {
        // Cleared first so a data-driven couponViewSize falls back to its default during setup. In
        // DordaNorCouponMoreHolder this makes initView pre-create 3 cards.
        this.data = null
        DensityUtils.scaleViewTreeByColumns(view, prototypeWidth, false)
        for (i in 0 until couponViewSize) {
            val parent = getCouponView(view, i)
            parent.cacheViews(MixStreamCoupon1Row1ViewHolder.couponViewIds)
        }
        // The 9dp left, right and bottom margins are applied only when the view already has
        // MarginLayoutParams; with null layout params nothing is set.
        view.layoutParams?.also {
            if (it is ViewGroup.MarginLayoutParams) {
                it.setMargins(ScreenUtils.dpToPx(9f), 0, ScreenUtils.dpToPx(9f), ScreenUtils.dpToPx(9f))
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            // The index comes from the tag set in bindCouponItemView. It is checked against the
            // current list, so a tag beyond the list's size does nothing.
            ResourceIds2.couponShareButton -> {
                //点击卡片
                (v.getTag(ResourceIds2.couponIndexTag) as? Int)?.let { i ->
                    data?.couponItem?.also { items ->
                        if (items.size > i) {
                            items[i].also {
                                MixStreamCoupon1Row1ViewHolder.shareWithLogin(context, it, "entranceInfo")
                                cpClick(pos)
                            }
                        }
                    }
                }
            }
            // Logs the click first, then opens the coupon page through the router with login
            // required.
            ResourceIds2.couponMore -> {
                //点击更多查看
                cpClick(pos)
                UrlRouterParams().also {
                    it.isNeedLogin = true
                    it.pageUrl = "wxkrouter://main/surprised_coupon"
                    UrlRouterManager.getInstance().startRoute(context, it)
                }
            }
        }
    }

    /**
     * Reads the card's views from the cache filled by cacheViews, so the card must have been
     * cached first, in initView or a subclass's inflation, or the !! throws. Coupons with
     * couponFieldType 2 get the dim40 share button and no logo; all others get dim36 and a loaded
     * logo.
     */
    protected open fun MixStreamCouponItems.CouponItem.bindCouponItemView(idx: Int, rootView: View) {
        val container = getCouponView(rootView, idx)
        val views = container.getCacheViews()!!

        val priceView = views.findViewById<View>(ResourceIds2.couponAmount) as TextView
        val priceFlagView = views.findViewById<View>(ResourceIds2.couponAmountUnit) as TextView
        val priceTipView = views.findViewById<View>(ResourceIds2.couponField) as TextView
        val titleView = views.findViewById(ResourceIds2.couponName) as TextView?
        val shareButton = views.findViewById<View>(ResourceIds2.couponShareButton) as ImageButton
        val logoView = views.findViewById(ResourceIds2.couponLogo) as SimpleDraweeView?
        //占位物
        val placeholder = views.findViewById(ResourceIds2.couponBelowShareIcon) as ImageView?
        placeholder?.adjustBelowShareIcon()
        val isCouponType2 = couponFieldType == 2
        val shareBtnSize = if (isCouponType2) MixStreamCoupon1Row1ViewHolder.dim40 else MixStreamCoupon1Row1ViewHolder.dim36
        // Sizes are written only when the width differs, so a reused card that already has that
        // size is left alone.
        if (shareButton.minimumWidth != shareBtnSize) {
            shareButton.minimumWidth = shareBtnSize
            shareButton.maxWidth = shareBtnSize
            shareButton.minimumHeight = shareBtnSize
            shareButton.maxHeight = shareBtnSize
        }
        logoView?.let { logo ->
            logo.adjustLogoView(!isCouponType2, views)
            if (!isCouponType2) {
                FrescoHelper.urlRequest(logoPicUrl)
                        .resize()
                        .resizeConfig(logo)
                        .endResize()
                        .loadInto(logo)
            }
        }

        // Each text field hides its view when null or empty; an empty amount hides the unit as
        // well.
        if (amount.isNullOrEmpty()) {
            priceView.visibility = View.GONE
            priceFlagView.visibility = View.GONE
        } else {
            priceView.text = amount
            priceView.visibility = View.VISIBLE
            priceFlagView.visibility = View.VISIBLE
        }

        if (couponField.isNullOrEmpty()) {
            priceTipView.visibility = View.GONE
        } else {
            priceTipView.text = couponField
            priceTipView.visibility = View.VISIBLE
        }
        if (name.isNullOrEmpty()) {
            titleView?.visibility = View.GONE
        } else {
            titleView?.text = name
            titleView?.visibility = View.VISIBLE
        }
        // Tagging the index lets the shared onClick tell which coupon was tapped.
        shareButton.setTag(ResourceIds2.couponIndexTag, idx)
        shareButton.setOnClickListener(this@DordaNorCouponOneHolder)
    }

    protected open fun ImageView.adjustBelowShareIcon() {
        if (this.minimumWidth != MixStreamCoupon1Row1ViewHolder.dim63) {
            this.minimumWidth = MixStreamCoupon1Row1ViewHolder.dim63
            this.maxWidth = MixStreamCoupon1Row1ViewHolder.dim63
        }
    }

    /**
     * With the logo shown, the content children get a left margin of 0. With the logo hidden, they
     * get 11 scaled to prototypeWidth. That value is computed once and kept in a field on
     * MixStreamCoupon1Row1ViewHolder that every holder reads, so the first computed value is
     * reused.
     */
    protected open fun SimpleDraweeView.adjustLogoView(show: Boolean, cacheViews: SparseArray<View>?) {
        val visibility = if (show) View.VISIBLE else View.GONE
        this.visibility = visibility
        cacheViews?.findViewById<View>(ResourceIds2.couponLogoDivider)?.visibility = visibility
        container?.findViewById<ViewGroup?>(ResourceIds2.couponContent)?.also { vg ->
            if (show) {
                vg.setChildrenLeftMargin(0)
            } else {
                // 缩放后的左边距只计算一次
                if (MixStreamCoupon1Row1ViewHolder.SCALED_DP_1ROW1_NOT_BAND_PADDING_LEFT == 0) {
                    MixStreamCoupon1Row1ViewHolder.SCALED_DP_1ROW1_NOT_BAND_PADDING_LEFT = DensityUtils.scaleIntToPx(11f, prototypeWidth)
                }
                vg.setChildrenLeftMargin(MixStreamCoupon1Row1ViewHolder.SCALED_DP_1ROW1_NOT_BAND_PADDING_LEFT)
            }
        }
    }

    /**
     * Stops as soon as the first child already has lm, treating the whole row as set; for example,
     * lm 0 on a row whose first child has margin 0 changes nothing. Reassigning layoutParams makes
     * the child apply the new margin. Children without margin params are skipped.
     */
    private fun ViewGroup.setChildrenLeftMargin(lm: Int) {
        val sum = childCount
        for (i in 0 until sum) {
            getChildAt(i)?.also { child ->
                child.layoutParams?.also { lp ->
                    if (lp is ViewGroup.MarginLayoutParams) {
                        if (i == 0 && lp.leftMargin == lm) {
                            //第一个 不应该有进行修改或重置
                            return
                        }
                        lp.leftMargin = lm
                        child.layoutParams = lp
                    }
                }
            }
        }
    }

    /**
     * Returns an empty string when there is no data or no ad code.
     */
    private fun adCode(): String {
        return if (data?.adCode.isNullOrEmpty()) "" else data!!.adCode
    }

    /**
     * Exposure and click events carry the same ad code, module name and bound position.
     */
    private fun cpExpose(pos: Int) {
        EventTracker.logActivityWithParam("active_weixiangke_greatebrandday_module_expose",
                JSONObject().put("ad_code", adCode()).put("module", "jingxihongbao").put("index", pos))
    }

    private fun cpClick(pos: Int) {
        EventTracker.logActivityWithParam("active_weixiangke_greatebrandday_module_click",
                JSONObject().put("ad_code", adCode()).put("module", "jingxihongbao").put("index", pos))
    }

}
