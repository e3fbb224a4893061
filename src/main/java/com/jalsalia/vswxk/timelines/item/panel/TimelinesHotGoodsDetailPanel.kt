/*
 * Fills a timeline share post's detail panel with four parts: an audit badge that only the
 * publisher sees, the share text with a copy button, the first linked product with its price,
 * commission and a link to its detail page, and a row of statistics. The host calls initView to
 * find the child views and set the number font, then initData to store the PanelModel and its
 * TimelinesItemModel, then displayView to fill the views. displayView does nothing until initData
 * has supplied an item model. Every view field is nullable, and the bind steps reach views through
 * safe calls, so a view missing from the layout is skipped.
 */
package com.jalsalia.vswxk.timelines.item.panel

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams
import com.synerel.sdk.base.utils.FontManager
import com.jalsalia.vswxk.base.ui.widget.dialog.GeneralCommonDialog
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.commons.image.compat.ScaleTypeProvider
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.main.model.entity.TimelinesItemModel
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity
import com.jalsalia.vswxk.timelines.TimeLinesConfig
import com.jalsalia.vswxk.timelines.TimelinesHotGoodsCopyHelper
import com.jalsalia.vswxk.timelines.item.view.ITimelinesItemView
import app.res3.DimenRes
import app.image.FrescoHelper
import panelmodel.PanelModel
import app.res2.ColorRes
import app.res2.ResourceIds
import app.res2.ResourceIds2

class TimelinesHotGoodsDetailPanel : TimelinesPanel {
    /**
     * auditView is the badge container whose visibility and background change. auditText shows the
     * status name and, for rejected content, opens the reason dialog.
     */
    private var auditView: View? = null
    private var auditText: TextView? = null

    private var speechText: TextView? = null
    private var speechCopy: ImageView? = null

    private var productLayout: View? = null
    private var productImage: VipImageView? = null
    private var productName: TextView? = null
    private var productPriceLabel: TextView? = null
    private var productPrice: TextView? = null
    private var productCommission: TextView? = null
    private var productGo: TextView? = null

    private var statsLayout: View? = null
    private var browseValue: TextView? = null
    private var orderValue: TextView? = null
    private var convertValue: TextView? = null
    private var followLayout: LinearLayout? = null
    private var followDivider: View? = null
    private var followValue: TextView? = null

    private var timelinesItemModel: TimelinesItemModel? = null
    private var panelModel: PanelModel? = null

    /**
     * When true, the share text has no line limit. When false, it stops at 4 lines and ends with
     * an ellipsis. The flag is read only inside displayView, so a change shows up only on the next
     * displayView call.
     */
    var expandSpeechFully: Boolean = false

    /**
     * Loaded on first use and kept for the life of the panel. If FontManager gives null,
     * applyNumberTypeFace returns early and the views keep their layout font.
     */
    private val numberTypeFace: Typeface? by lazy { FontManager.getInstance().getTypeface() }

    private fun applyNumberTypeFace(vararg views: TextView?) {
        val tf = numberTypeFace ?: return
        // Null entries in the vararg are skipped one by one, so one missing view doesn't stop the
        // rest from getting the font.
        for (v in views) {
            v?.typeface = tf
        }
    }

    private fun applySpeechLineLimit() {
        val tv = speechText ?: return
        // Both branches set maxLines and ellipsize, so a view bound earlier with the other flag
        // value does not keep the old limit.
        if (expandSpeechFully) {
            tv.maxLines = Int.MAX_VALUE
            tv.ellipsize = null
        } else {
            tv.maxLines = 4
            tv.ellipsize = TextUtils.TruncateAt.END
        }
    }

    private fun bindAudit(model: TimelinesItemModel) {
        val selfUid = TimeLinesConfig.getDataConfig()?.userInfo?.userId
        // TextUtils.equals is also true when both ids are null, so a missing current user id and a
        // missing publisher id count as the owner.
        val isOwner = TextUtils.equals(
            selfUid,
            model.publisherInfo?.userId
        )
        val share = model.shareContentInfo
        val status = share?.contentStatus

        // Only the publisher sees the audit state, and only for pending (0) or rejected (2) content
        if (!isOwner || share == null || status !in listOf(0, 2)) {
            auditView?.visibility = View.GONE
            return
        }

        auditView?.visibility = View.VISIBLE
        // The container is made visible before auditText is checked, so if the text view is
        // missing the badge shows up empty.
        val auditText = auditText ?: return
        auditText.text = share.contentStatusName

        // Rejected content: a tap opens a GeneralCommonDialog that gets the status name and the
        // reject reason. The badge also switches to the reject colour, a trailing arrow icon and
        // the reject background.
        if (status == 2) {
            auditText.setOnClickListener {
                val generalCommonDialog = GeneralCommonDialog(
                    panelModel?.context, false, share.contentStatusName, share.rejectReason,
                    "我知道了", RejectDialogListener()
                )
                generalCommonDialog.show()
            }
            auditText.setTextColor(
                ContextCompat.getColor(
                    auditText.context,
                    DimenRes.dimenLowerZ
                )
            )
            auditText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0,
                0,
                ResourceIds.auditRejectArrow,
                0
            )
            auditView?.setBackgroundResource(ResourceIds.auditRejectBackground)
        } else {
            // The pending branch resets the listener, colour, icon and background, so a view last
            // bound to a rejected item does not keep its tap action or look.
            auditText.setOnClickListener(null)
            auditText.setTextColor(
                ContextCompat.getColor(
                    auditText.context,
                    ColorRes.auditTextNormal
                )
            )
            auditText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            auditView?.setBackgroundResource(ResourceIds.auditBackground)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun bindProduct(model: TimelinesItemModel) {
        // Only the first target item is shown. A null or empty list hides the whole product block
        // and sets no click listeners.
        val good = model.targetMaterialItems?.getOrNull(0)
        if (good == null) {
            productLayout?.visibility = View.GONE
            return
        }
        productLayout?.visibility = View.VISIBLE

        // The cover comes from otherContentInfo, not from the product item. An empty or missing
        // URL loads the placeholder resource instead. Both paths use 4dp corners and centre-crop,
        // with the same placeholder on failure.
        val coverUrl = model.otherContentInfo?.goodsImage?.takeIf { it.isNotEmpty() }
        productImage?.let { img ->
            val reqBuilder = if (coverUrl.isNullOrBlank()) {
                FrescoHelper.resourceRequest(img.context, ResourceIds.productPlaceholder)
            } else {
                FrescoHelper.urlRequest(coverUrl)
            }
            reqBuilder.getDisplayOptions()
                .setCornerRadius(DensityUtils.dp2px(4).toFloat())
                .setPlaceholderImage(ResourceIds.productPlaceholder, ScaleTypeProvider.centerCrop)
                .setFailureImage(ResourceIds.productPlaceholder, ScaleTypeProvider.centerCrop)
                .setActualImageScaleType(ScaleTypeProvider.centerCrop)
                .getBuilder().loadInto(img)
        }

        productName?.text = good.targetName

        val priceStr = good.vipPrice
        // For example, vipPrice "39.9" shows "¥39.9". A null or empty price leaves the text empty,
        // while productPriceLabel stays as it was.
        productPrice?.text = if (priceStr.isNullOrEmpty()) "" else "¥$priceStr"

        val commission = good.commission
        // For example, commission "5" shows "赚￥5". A null or empty value hides the view.
        if (commission.isNullOrEmpty()) {
            productCommission?.visibility = View.GONE
        } else {
            productCommission?.visibility = View.VISIBLE
            productCommission?.text = "赚￥" + commission
        }

        // Builds the product-detail route from this product's id and app detail URL and the ad
        // code in otherContentInfo. The same lambda is set on both the block and the go button, so
        // the two open the same page.
        val open: (View) -> Unit = {
            val entity = MainJumpEntity()
            entity.destUrl = good.detailUrlApp
            entity.adCode = model.otherContentInfo?.adCode
            entity.destUrlType = 2
            entity.productId = good.targetId
            entity.originid = "44"
            entity.pageOrigin = "pgc"
            val params = UrlRouterParams()
            params.pageUrl = "wxkrouter://shopping/product_detail"
            params.paramMap.put("jump_params", entity)
            UrlRouterManager.getInstance().startRoute(panelModel?.context, params)
        }
        productLayout?.setOnClickListener(open)
        productGo?.setOnClickListener(open)
    }

    @SuppressLint("SetTextI18n")
    private fun bindStats(model: TimelinesItemModel) {
        val stats = model.shareContentStats
        val followPushCount: Int? = stats?.followPushCount
        val browseCount = stats?.recentView?.takeIf { it.isNotEmpty() }
        val orderCount = stats?.recentOrderCount?.takeIf { it.isNotEmpty() }
        val conversionRate = stats?.conversionRate?.takeIf { it.isNotEmpty() }

        // The stats row is always made visible. A missing or empty value shows "—" instead, and a
        // browse count such as "120" shows as "120人".
        statsLayout?.visibility = View.VISIBLE
        browseValue?.text = if (browseCount != null) "${browseCount}人" else "—"
        orderValue?.text = orderCount ?: "—"
        convertValue?.text = conversionRate ?: "—"

        // The follow cell and its divider appear only when the count is positive, for example 3
        // shows "3人". A null or zero count hides both.
        if (followPushCount != null && followPushCount > 0) {
            followLayout?.visibility = View.VISIBLE
            followDivider?.visibility = View.VISIBLE
            followValue?.text = followPushCount.toString() + "人"
        } else {
            followLayout?.visibility = View.GONE
            followDivider?.visibility = View.GONE
        }
    }

    @SuppressLint("SetTextI18n")
    override fun displayView() {
        // With no item model the method returns at once, so the views keep whatever an earlier
        // bind put there.
        val model = timelinesItemModel ?: return

        bindAudit(model)

        // The line limit is set before the text, so the new text is laid out with the current
        // expandSpeechFully value.
        applySpeechLineLimit()
        speechText?.text = model.shareContentInfo?.shareText ?: ""
        // The listener captures this bind's model. It also passes the style name that
        // TimeLinesConfig maps from the panel's item style.
        speechCopy?.setOnClickListener {
            TimelinesHotGoodsCopyHelper.copyTimelinesItem(
                panelModel?.context,
                model,
                TimeLinesConfig.getStyleName(panelModel?.itemStyle)
            )
        }

        bindProduct(model)

        bindStats(model)
    }

    /**
     * Must run before displayView. A null PanelModel leaves timelinesItemModel null, so
     * displayView then does nothing.
     */
    override fun initData(model: PanelModel?) {
        panelModel = model
        timelinesItemModel = model?.timelinesItemModel
    }

    override fun initView(view: View?, style: ITimelinesItemView.ItemStyle) {
        // A null root view returns early and leaves every field as it was.
        if (view == null) return
        auditView = view.findViewById(ResourceIds2.auditLayout)
        auditText = view.findViewById(ResourceIds2.auditText)

        speechText = view.findViewById(ResourceIds2.speechText)
        speechCopy = view.findViewById(ResourceIds2.speechCopy)

        productLayout = view.findViewById(ResourceIds2.productLayout)
        productImage = view.findViewById(ResourceIds2.productImage)
        productName = view.findViewById(ResourceIds2.productName)
        productPriceLabel = view.findViewById(ResourceIds2.productPriceLabel)
        productPrice = view.findViewById(ResourceIds2.productPrice)
        productCommission = view.findViewById(ResourceIds2.productCommission)
        productGo = view.findViewById(ResourceIds2.productGo)

        statsLayout = view.findViewById(ResourceIds2.statsLayout)
        browseValue = view.findViewById(ResourceIds2.browseValue)
        orderValue = view.findViewById(ResourceIds2.orderValue)
        convertValue = view.findViewById(ResourceIds2.convertValue)
        followLayout = view.findViewById(ResourceIds2.followLayout)
        followDivider = view.findViewById(ResourceIds2.followDivider)
        followValue = view.findViewById(ResourceIds2.followValue)

        // The number font is applied once here, not on each displayView, so the bind methods only
        // change text and visibility on these views.
        applyNumberTypeFace(
            productPriceLabel,
            productPrice,
            productCommission,
            browseValue,
            orderValue,
            convertValue,
            followValue
        )
    }

    fun resetView() {}

    /**
     * Each callback has an empty body, so the panel takes no action on any button of the rejection
     * dialog.
     */
    class RejectDialogListener : GeneralCommonDialog.GeneralDialogListener {
        override fun onLeftClick(view: View) {
        }

        override fun onRightClick(view: View) {
        }

        override fun onSubmitClick(view: View) {
        }
    }
}
