/*
 * Renders one coupon row in a RecyclerView list and sends the row's taps and analytics events
 * onward. bind stores the model in currentItem and runs a fixed chain of bind* steps. Each step
 * reads the model and the holder's mode flags (compactMode, hideReceive, listMode), and those
 * flags must be set before bind is called. getCouponStyle and getCouponType map raw model fields
 * onto two small enums that drive most visibility choices. User actions go to the optional
 * CouponActionListener, to the URL router or to a dialog, and bindMoreCoupons may run after bind
 * to restyle the row as a coupon-package header.
 */
package com.jalsalia.vswxk.main.ui.holder

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams
import com.google.android.flexbox.FlexboxLayout
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.synerel.sdk.base.BaseApplication
import com.synerel.sdk.base.utils.AndroidUtils
import com.synerel.sdk.base.utils.FontManager
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.ui.widget.dialog.CustomSimpleDialog
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.base.utils.StringUtils
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.main.cp.CpTracker
import com.jalsalia.vswxk.main.model.entity.ListWxkCouponRspModel
import com.jalsalia.vswxk.main.ui.adapt.MoreCouponAdapter
import com.jalsalia.vswxk.main.ui.util.ViewUtils
import com.jalsalia.vswxk.promotion.ui.utils.HorizontalItemDecorationV2

import java.net.URLEncoder

import app.action.ActivityItemClickAction
import app.res3.DimenRes
import app.res3.SessionUtils
import app.image.FrescoHelper
import app.share.ui.CouponActionListener
import app.res2.ColorRes
import res.R

/**
 * Holds every subview of one coupon card, looked up once at construction. Because RecyclerView
 * reuses the holder for different models, each bind step sets visibility, colors, listeners and
 * layout params in every branch instead of relying on XML defaults. couponClickListener may be
 * null, and then clicks that need it do nothing.
 */
class SurprisedCouponViewHolder(
    itemView: View,
    private val context: Context,
    private val couponClickListener: CouponActionListener?
) : RecyclerView.ViewHolder(itemView) {
    /**
     * Fetched once per holder, then applied again to the numeric and label views on every bind by
     * applyTypeface.
     */
    private val typeface = FontManager.getInstance().getTypeface()
    private val logoImage: VipImageView = itemView.findViewById(R.id.t_logo_iv)
    val rootLayout: View = itemView.findViewById(R.id.root)
    private val exclusiveTagText: TextView = itemView.findViewById(R.id.product_tag)
    private val nameText: TextView = itemView.findViewById(R.id.t_logo_name_tv)
    private val expiredText: TextView = itemView.findViewById(R.id.expired_mark_tv)
    private val priceRightText: TextView = itemView.findViewById(R.id.t_price_tv)
    private val activityDiscountText: TextView = itemView.findViewById(R.id.activity_discount)
    private val trackOrderText: TextView = itemView.findViewById(R.id.t_logo_time_tv)
    private val shareText: TextView = itemView.findViewById(R.id.t_logo_button_tv)
    private val surplusNumText: TextView = itemView.findViewById(R.id.t_rest_num_tv)
    private val surplusNumBubbleText: TextView = itemView.findViewById(R.id.t_rest_num_bb_tv)
    private val subscribeText: TextView = itemView.findViewById(R.id.t_logo_ad_tv)
    private val receiveButton: TextView = itemView.findViewById(R.id.receive_button)

    // 状态
    private val expiresSoonIcon: TextView = itemView.findViewById(R.id.about_to_expire_mark_tv)
    private val expiredIcon: ImageView = itemView.findViewById(R.id.status_img)
    // 说明相关
    private val packageIcon: ImageView = itemView.findViewById(R.id.explain_img)
    private val packageExpandText: TextView = itemView.findViewById(R.id.explain_tv)
    private val packageDescText: TextView = itemView.findViewById(R.id.content_tv)
    private val bottomShadowView: View = itemView.findViewById(R.id.bottom_shadow)
    private val shareHintView: View = itemView.findViewById(R.id.total_rank_tv)
    /**
     * Only the value 1 changes behaviour: it shows the order-tracking button in bindTrackOrder,
     * and any other value hides it.
     */
    private var listMode = 0
    private val priceLayout: View = itemView.findViewById(R.id.t_price_ly_rl)
    private val multiCouponTipText: TextView = itemView.findViewById(R.id.tip_tv)
    private val couponRecyclerView: RecyclerView = itemView.findViewById(R.id.sub_coupon_rv)
    private val priceTopText: TextView = itemView.findViewById(R.id.t_top_price_tv)
    private val subscribeNumText: TextView = itemView.findViewById(R.id.reminder_count_tv)
    private val shareLimitText: TextView = itemView.findViewById(R.id.reason_tv)
    private val receivedNumText: TextView = itemView.findViewById(R.id.received_sum)
    private val usedNumText: TextView = itemView.findViewById(R.id.used_sum)
    private val reissueText: TextView = itemView.findViewById(R.id.coupon_edition)
    private val receivedTagText: TextView = itemView.findViewById(R.id.received_sum_tag)
    private val buttonFlexLayout: FlexboxLayout = itemView.findViewById(R.id.receive_button_fl)
    private val contentLayout: View = itemView.findViewById(R.id.total_ly_rl)
    private val onlineTimeText = itemView.findViewById<TextView>(R.id.total_count_tv)
    /**
     * Declared nullable, so each use goes through a safe call and the start-time step is skipped
     * when the view is absent.
     */
    private val receiveStartTimeText: TextView? = itemView.findViewById(R.id.product_expired_mark_tv)

    /**
     * Set by bind and read later by isShareable and bindMoreCoupons, which both bail out while it
     * is null.
     */
    var currentItem: ListWxkCouponRspModel.ListItemWxkCouponModel? = null
        private set
    /**
     * Read during bind and bindMoreCoupons; changing it through setCompactMode has no visible
     * effect until the row is bound again.
     */
    private var compactMode = false
    private var hideReceive = false
    var entranceInfo = ""

    /**
     * Runs at the start of every bind so that recycled views always carry the shared font.
     */
    private fun applyTypeface() {
        priceTopText.typeface = typeface
        activityDiscountText.typeface = typeface
        nameText.typeface = typeface
        shareLimitText.typeface = typeface
        receivedNumText.typeface = typeface
        priceRightText.typeface = typeface
        subscribeNumText.typeface = typeface
        surplusNumText.typeface = typeface
        receiveStartTimeText?.typeface = typeface
    }

    /**
     * The order matters where steps touch the same views. bindName sets the name color and
     * bindItemLayout may then override it for task rewards. bindItemLayout runs last because it
     * also rewrites the subscribe button, prices, discount and expiry text using getCouponStyle.
     */
    private fun bindCouponInfo(data: ListWxkCouponRspModel.ListItemWxkCouponModel, position: Int) {
        applyTypeface()
        bindLogo(data)
        bindExpiredIcons(data)
        bindName(data)
        bindReceiveButton(data)
        bindPackage(data)
        bindExclusiveTag(data, exclusiveTagText)
        bindTrackOrder(data, trackOrderText)
        bindOnlineTime(data, onlineTimeText)
        bindLimitAndReceived(data)
        bindItemLayout(data, position)
    }

    /**
     * When hideReceive is set the button is only hidden, and its old click listener stays attached
     * but cannot be tapped.
     */
    private fun bindReceiveButton(data: ListWxkCouponRspModel.ListItemWxkCouponModel) {
        if (hideReceive) {
            receiveButton.visibility = View.GONE
            return
        }
        receiveButton.visibility = View.VISIBLE
        val leftIcon = ContextCompat.getDrawable(context, R.drawable.icon_receive_button)?.apply {
            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
        }
        val rightIcon = ContextCompat.getDrawable(context, R.drawable.icon_arrow_to_right)?.apply {
            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
        }
        receiveButton.setBackgroundResource(R.drawable.shape_receive_coupon_button)
        receiveButton.setTextColor(ContextCompat.getColor(context, ColorRes.colorButtonText))
        receiveButton.setCompoundDrawablesRelativeWithIntrinsicBounds(leftIcon, null, rightIcon, null)
        // The listener captures this bind's data, so a recycled row never checks the previous
        // coupon.
        receiveButton.setOnClickListener {
            couponClickListener?.onCheckValidProduct(context, data)
        }
    }


    /**
     * Maps the four CouponType values onto two mutually exclusive badges: Expired shows only the
     * status image, ExpiresSoon shows only the text mark, and Normal and Empty hide both.
     */
    private fun bindExpiredIcons(data: ListWxkCouponRspModel.ListItemWxkCouponModel) {
        when (getCouponType(data)) {
            CouponType.Normal,
            CouponType.Empty -> {
                expiredIcon.visibility = View.GONE
                expiresSoonIcon.visibility = View.GONE
            }
            CouponType.Expired -> {
                expiredIcon.visibility = View.VISIBLE
                expiresSoonIcon.visibility = View.GONE
            }
            CouponType.ExpiresSoon -> {
                expiredIcon.visibility = View.GONE
                expiresSoonIcon.visibility = View.VISIBLE
            }
        }
    }

    private fun bindName(data: ListWxkCouponRspModel.ListItemWxkCouponModel) {
        nameText.setTextColor(ContextCompat.getColor(context, ColorRes.colorFaded))
        nameText.text = data.name
    }

    /**
     * An empty or null couponPackageDesc hides the icon, the toggle and the description together,
     * and then returns early. Otherwise the expanded state is read from data.expand, which is
     * stored on the model. A rebind of the same model therefore restores the same open or closed
     * state.
     */
    private fun bindPackage(data: ListWxkCouponRspModel.ListItemWxkCouponModel) {
        if (TextUtils.isEmpty(data.couponPackageDesc)) {
            packageIcon.visibility = View.GONE
            packageExpandText.visibility = View.GONE
            packageDescText.visibility = View.GONE
            return
        }


        // The count comes from details; a null list shows 0. For example, 3 details give the
        // package-count label with 3.
        packageExpandText.text = "券包内含${data.details?.size?.toString() ?: "0"}张券"
        packageDescText.text = data.couponPackageDesc
        packageIcon.visibility = View.VISIBLE
        packageExpandText.visibility = View.VISIBLE

        // A tap flips data.expand, logs an open or fold event keyed by adCode, and redraws only
        // the arrow and the description instead of rebinding the whole row.
        packageExpandText.setOnClickListener {
            data.expand = !data.expand
            val params = JsonObject()
            params.addProperty("adcode", data.adCode)
            var couponType = ""
            if (data.expand) {
                couponType = "active_weixiangke_coupon_open"
            } else couponType = "active_weixiangke_coupon_fold"
            CpTracker.logEventWithParams(couponType, params)

            bindExpandArrow(data)
        }
        // Applies the stored state on first bind, so a model already marked as expanded shows its
        // description at once.
        bindExpandArrow(data)
    }

    /**
     * Arrow up plus a visible description when expanded, arrow down plus a hidden description when
     * collapsed; the description's visibility is owned here and not by bindPackage.
     */
    private fun bindExpandArrow(data: ListWxkCouponRspModel.ListItemWxkCouponModel) {
        val arrowIcon = if (data.expand) {
            ContextCompat.getDrawable(context, R.drawable.arrowtop)?.apply {
                setBounds(0, 0, intrinsicWidth, intrinsicHeight)
            }
        } else {
            ContextCompat.getDrawable(context, R.drawable.arrowbottom)?.apply {
                setBounds(0, 0, intrinsicWidth, intrinsicHeight)
            }
        }
        packageExpandText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, arrowIcon, null)

        packageDescText.visibility = if (data.expand) View.VISIBLE else View.GONE
    }

    /**
     * The button appears only in list mode 1. It is clickable only when the coupon has been shared
     * at least once (sharedNum >= 1); otherwise it is dimmed to 30% alpha with the disabled
     * background.
     */
    private fun bindTrackOrder(data: ListWxkCouponRspModel.ListItemWxkCouponModel, trackOrderText: TextView) {
        // Clears any listener left from a previously bound coupon before deciding whether this one
        // gets a new one.
        trackOrderText.setOnClickListener(null)
        if (listMode == 1) {
            trackOrderText.alpha = 1.0f
            trackOrderText.visibility = View.VISIBLE

            if (data.sharedNum >= 1) {
                trackOrderText.setTextColor(
                    ContextCompat.getColor(BaseApplication.getAppContext(), DimenRes.colorPrice)
                )
                trackOrderText.setBackgroundResource(R.drawable.shape_bg_button_track)
                trackOrderText.setOnClickListener {
                    openOrderTracking(data)
                }
            } else {
                // No listener is set in this branch, so the dimmed button ignores taps.
                trackOrderText.alpha = 0.3f
                trackOrderText.setTextColor(
                    ContextCompat.getColor(BaseApplication.getAppContext(), ColorRes.colorFaded)
                )
                trackOrderText.setBackgroundResource(R.drawable.shape_bg_button_track_disable)
            }
        } else {
            trackOrderText.visibility = View.GONE
        }
    }

    /**
     * Serialises the whole model with Gson, URL-encodes it as UTF-8 and passes it as the
     * couponItem parameter, so the tracking page receives the coupon without another lookup. The
     * route is marked as needing login, and a click event is logged after startRoute.
     */
    private fun openOrderTracking(data: ListWxkCouponRspModel.ListItemWxkCouponModel) {
        val encodedData = URLEncoder.encode(
            Gson().toJson(data),
            Charsets.UTF_8.name()
        )
        val urlRouterParams = UrlRouterParams().apply {
            // The router target is fixed; only the couponItem parameter varies per coupon.
            pageUrl = "wxkrouter://user/order_tracking"
            isNeedLogin = true
            this.paramMap["couponItem"] = encodedData
        }
        UrlRouterManager.getInstance().startRoute(context, urlRouterParams)
        trackActivityEvent("active_weixiangke_coupon_center_tracking_details_click", data)
    }

    /**
     * Shown only for Preview coupons that have a non-empty shareLimitDesc; every other case hides
     * it.
     */
    private fun bindOnlineTime(data: ListWxkCouponRspModel.ListItemWxkCouponModel, onlineTimeTv: TextView) {
        if (getCouponStyle(data) == CouponStyle.Preview && !TextUtils.isEmpty(data.shareLimitDesc)) {
            onlineTimeTv.visibility = View.VISIBLE
            onlineTimeTv.text = data.shareLimitDesc
        } else {
            onlineTimeTv.visibility = View.GONE
        }
    }

    /**
     * The limit text always gets the faded color and shareLimitDescNew. reissueFlag 1 adds a
     * trailing info icon that opens the rule dialog and forces the received-count label onto a new
     * flex line. Any other flag removes the icon and the click, and shows the reissue label
     * instead.
     */
    private fun bindLimitAndReceived(data: ListWxkCouponRspModel.ListItemWxkCouponModel) {
        val color = ContextCompat.getColor(BaseApplication.getAppContext(), ColorRes.colorFaded)
        shareLimitText.setTextColor(color)
        shareLimitText.text = data.shareLimitDescNew
        if (data.reissueFlag == 1) {
            shareLimitText.visibility = View.VISIBLE
            reissueText.visibility = View.GONE
            shareLimitText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0,
                0,
                R.drawable.coupon_info,
                0
            )
            shareLimitText.setOnClickListener { view: View? ->
                showShareLimitDialog(data)
            }
            // isWrapBefore only takes effect when the view sits in a FlexboxLayout; with other
            // params the safe cast yields null and the line is skipped.
            val lp = receivedNumText.layoutParams as? FlexboxLayout.LayoutParams
            lp?.isWrapBefore = true
        } else {
            (receivedNumText.layoutParams as? FlexboxLayout.LayoutParams)?.isWrapBefore = false
            reissueText.visibility = View.VISIBLE
            shareLimitText.setOnClickListener(null)
            shareLimitText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
        }
        // The received count is shown only when receivedNumDesc is non-empty and the coupon is not
        // Preview. When it is hidden its tag is hidden too, so the tag never appears without its
        // count.
        receivedNumText.setTextColor(color)
        if (!TextUtils.isEmpty(data.receivedNumDesc)
            && getCouponStyle(data) != CouponStyle.Preview
        ) {
            receivedNumText.text = data.receivedNumDesc
            receivedNumText.visibility = View.VISIBLE
        } else {
            receivedNumText.visibility = View.GONE
            receivedTagText.visibility = View.GONE
        }
    }

    /**
     * The tag shows exclusiveLogo as its text. It is hidden when that text is empty or in compact
     * mode, whatever the coupon data says.
     */
    private fun bindExclusiveTag(
        data: ListWxkCouponRspModel.ListItemWxkCouponModel,
        tagView: TextView
    ) {
        if (TextUtils.isEmpty(data.exclusiveLogo) || compactMode) {
            tagView.visibility = View.GONE
        } else {
            tagView.text = data.exclusiveLogo
            tagView.visibility = View.VISIBLE
            tagView.setTextColor(ContextCompat.getColor(context, ColorRes.colorTagText))
            tagView.setBackgroundResource(R.drawable.bg_round_failure)
        }
    }

    /**
     * Splits on style. TaskReward rows get a 20dp top offset, their own backgrounds, a name capped
     * at 45% of screen width and the subscribe view reused as the task action button. Other rows
     * reset those values and bind the subscribe, share and remaining-count widgets. Price,
     * discount, expiry, share hint and start time are then bound for every style.
     */
    private fun bindItemLayout(
        data: ListWxkCouponRspModel.ListItemWxkCouponModel,
        position: Int
    ) {
        // Restores full opacity in case this recycled view was dimmed before.
        itemView.alpha = 1.0f
        val couponStyle = getCouponStyle(data)
        if (couponStyle == CouponStyle.TaskReward) {
            (contentLayout.layoutParams as? ConstraintLayout.LayoutParams)?.topMargin =
                DensityUtils.dp2px(20)
            itemView.setBackgroundResource(R.drawable.coupon_expired_bg)
            logoImage.setBackgroundResource(R.drawable.icon_task_image_bg)
            nameText.setTextColor(ContextCompat.getColor(context, DimenRes.colorTitle))
            // Example: on a 1080px-wide screen the name becomes 486px wide. The non-task branch
            // sets WRAP_CONTENT again so a recycled view loses this cap.
            nameText.layoutParams.width = (ScreenUtils.getScreenWidth() * 0.45).toInt()
            // Expired or sold-out task rewards get the gray button and disabled text color, while
            // the button stays visible.
            if (getCouponType(data) == CouponType.Expired || getCouponType(data) == CouponType.Empty) {
                subscribeText.setBackgroundResource(R.drawable.coupon_gray_button_bg)
                subscribeText.setTextColor(ContextCompat.getColor(context, DimenRes.colorDisabled))
            } else {
                subscribeText.setBackgroundResource(R.drawable.coupon_share_button_bg)
                subscribeText.setTextColor(ContextCompat.getColor(context, DimenRes.colorTitle))
            }
            subscribeText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
            val buttonName = data.buttonName
            val buttonDest = data.buttonDest
            // Both buttonName and buttonDest must be non-empty for the action button to appear.
            if (buttonName != null && buttonName.isNotEmpty() && buttonDest != null && buttonDest.isNotEmpty()) {
                subscribeText.visibility = View.VISIBLE
                subscribeText.text =
                    if (getCouponType(data) == CouponType.Empty) "已抢光" else data.buttonName
                // The check is repeated inside the click, so a gray button never calls
                // onUnLockClick. The destination type and value are passed through unchanged for
                // the listener to open.
                subscribeText.setOnClickListener {
                    if (getCouponType(data) != CouponType.Expired && getCouponType(data) != CouponType.Empty) {
                        couponClickListener?.onUnLockClick(
                            context,
                            data.adCode,
                            data.activeId,
                            data.buttonDestType,
                            data.buttonDest,
                        )
                    }
                }
            } else {
                subscribeText.visibility = View.GONE
            }
            // Task rows hide the whole receive/share button row; the receive button inside it is
            // still bound by bindReceiveButton.
            buttonFlexLayout.visibility = View.GONE
        } else {
            // Top offset of the content block: 0dp in compact mode, 11dp otherwise, and 20dp for
            // task rewards above.
            if (compactMode) {
                (contentLayout.layoutParams as? ConstraintLayout.LayoutParams)?.topMargin =
                    DensityUtils.dp2px(0)
            } else {
                (contentLayout.layoutParams as? ConstraintLayout.LayoutParams)?.topMargin =
                    DensityUtils.dp2px(11)
            }
            buttonFlexLayout.visibility = View.VISIBLE
            nameText.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            // In compact mode the background is left as it is, so whatever the layout or a
            // previous bind set stays in place.
            if (!compactMode) {
                itemView.setBackgroundResource(R.drawable.coupon_normal_bg)
            }
            // Clears the task-reward logo background that a previous bind may have applied.
            logoImage.setBackgroundResource(0)
            val isPreShow = couponStyle == CouponStyle.Preview
            bindSubscribeButton(subscribeText, data, isPreShow, position)
            bindShareButton(data, shareText)
            bindSurplusNum(data, surplusNumText, surplusNumBubbleText, isPreShow)
        }
        // Runs after the style branch for every style, because these methods take couponStyle and
        // pick their own views.
        bindPriceArea(data, priceRightText, priceTopText, priceLayout, subscribeNumText, couponStyle)
        bindActivityDiscount(data, activityDiscountText, couponStyle)
        bindExpiredText(expiredText, data)
        logoImage.setOnClickListener(null)
        // Only TodayOnline rows show the share hint; Preview and TaskReward rows hide it.
        if (getCouponStyle(data) == CouponStyle.TodayOnline) {
            shareHintView.visibility = View.VISIBLE
        } else {
            shareHintView.visibility = View.GONE
        }
        // The start-time line appears only when receiveStartTime is non-empty, with the text
        // appended after a fixed prefix.
        receiveStartTimeText?.let { startTimeText ->
            if (data.receiveStartTime.isNullOrEmpty()) {
                startTimeText.visibility = View.GONE
            } else {
                startTimeText.visibility = View.VISIBLE
                startTimeText.text = "领取开始时间：" + data.receiveStartTime
            }
        }
    }

    /**
     * TaskReward hides the label and returns before any text is set. For other styles showType
     * picks the text: 5 is the free-shipping label, 4 is the total count from couponNum, 2 and 3
     * hide the label, and any other value shows useCondition.
     */
    private fun bindActivityDiscount(
        data: ListWxkCouponRspModel.ListItemWxkCouponModel,
        activityDiscountTv: TextView,
        couponStyle: CouponStyle
    ) {
        if (couponStyle == CouponStyle.TaskReward) {
            activityDiscountTv.visibility = View.GONE
            return
        }
        var colorResId: Int = DimenRes.colorPrice
        if (couponStyle == CouponStyle.Preview) {
            activityDiscountTv.visibility = View.GONE
        }
        activityDiscountTv.setTextColor(
            ContextCompat.getColor(
                BaseApplication.getAppContext(),
                colorResId
            )
        )
        // The when sets visibility in every branch, so it decides the final visibility for every
        // non-task coupon.
        when (data.showType) {
            5 -> {
                activityDiscountTv.text = "免邮券"
                activityDiscountTv.visibility = View.VISIBLE
            }
            4 -> {
                activityDiscountTv.text = "共" + data.couponNum + "张"
                activityDiscountTv.visibility = View.VISIBLE
            }
            2, 3 -> {
                activityDiscountTv.text = ""
                activityDiscountTv.visibility = View.GONE
            }
            else -> {
                activityDiscountTv.text = data.useCondition
                activityDiscountTv.visibility = View.VISIBLE
            }
        }
    }

    /**
     * TaskReward needs isReward == 1 and non-empty buttonName and buttonDest; a reward flag
     * without both button fields falls through to the preShow check.
     */
    private fun getCouponStyle(couponModel: ListWxkCouponRspModel.ListItemWxkCouponModel): CouponStyle {
        if (couponModel.isReward == 1 && !TextUtils.isEmpty(couponModel.buttonName) && !TextUtils.isEmpty(
                couponModel.buttonDest
            )
        ) {
            return CouponStyle.TaskReward
        }
        // preShow 1 means Preview; 0 and any other value, for example 2, mean TodayOnline.
        return if (couponModel.preShow == 0) CouponStyle.TodayOnline else if (couponModel.preShow == 1) CouponStyle.Preview else CouponStyle.TodayOnline
    }

    /**
     * Decides the text under the name: hidden for expired or sold-out non-task coupons and for
     * Preview, a countdown for TodayOnline, and useCondition in title color for TaskReward.
     */
    private fun bindExpiredText(
        expiredTextView: TextView,
        data: ListWxkCouponRspModel.ListItemWxkCouponModel
    ) {
        // Task rewards skip this early exit, so an expired task reward still shows its
        // useCondition.
        if ((getCouponType(data) == CouponType.Expired || getCouponType(data) == CouponType.Empty) && getCouponStyle(
                data
            ) != CouponStyle.TaskReward
        ) {
            expiredTextView.visibility = View.GONE
            return
        }
        when (getCouponStyle(data)) {
            CouponStyle.Preview -> expiredTextView.visibility = View.GONE
            // When formatCountdown returns empty text (no expiry, already past, or five days or
            // more away) the view is hidden rather than left blank.
            CouponStyle.TodayOnline -> {
                expiredTextView.setTextColor(ContextCompat.getColor(BaseApplication.getAppContext(), ColorRes.colorExpiry))
                val countdown = formatCountdown(data.expireTime)
                if (countdown.isNotEmpty()) {
                    expiredTextView.text = countdown
                    expiredTextView.visibility = View.VISIBLE
                } else {
                    expiredTextView.visibility = View.GONE
                }
            }
            // An empty useCondition hides the view.
            CouponStyle.TaskReward -> if (!TextUtils.isEmpty(data.useCondition)) {
                expiredTextView.text = data.useCondition
                expiredTextView.visibility = View.VISIBLE
                expiredTextView.setTextColor(ContextCompat.getColor(BaseApplication.getAppContext(), DimenRes.colorTitle))
            } else {
                expiredTextView.visibility = View.GONE
            }
        }
    }

    /**
     * Builds the remaining-share-time text from expireTime, read as epoch milliseconds against
     * System.currentTimeMillis, so the result depends on the device clock. The row is not
     * refreshed as time passes; the text changes only on the next bind.
     */
    private fun formatCountdown(expireTime: Long): Spanned {
        // A zero or negative expireTime means there is no deadline, and the method returns empty
        // text.
        if (expireTime <= 0) {
            return SpannableString("")
        }
        val diff = expireTime - System.currentTimeMillis()
        if (diff <= 0) {
            return SpannableString("")
        }
        // Integer division truncates at each step. Example: a diff of 98,400,000 ms gives 98,400
        // s, 1,640 min and 27 h, so days = 1, hours = 3 and minutes = 1,640 % 60 = 20.
        val totalSeconds = diff / 1000
        val totalMinutes = totalSeconds / 60
        val totalHours = totalMinutes / 60
        val days = totalHours / 24
        val hours = totalHours % 24
        val minutes = totalMinutes % 60
        // Five days or more shows nothing; only the final four days produce text.
        if (days >= 5) return SpannableString("")
        // Two to four days gives plain text with days and hours and no highlight.
        return if (days >= 2 && days < 5) {
            SpannableString("${days}天${hours}小时后结束分享")
        } else if (days >= 1) {
            // Exactly one full day highlights the days-and-hours part. With the traced example the
            // highlighted part is days 1, hours 3, and the suffix follows after a space.
            val textToHighlight: String = "${days}天${hours}小时"
            var glueText: String = textToHighlight + " 后结束分享"
            StringUtils.highlightList(
                glueText,
                mutableListOf(textToHighlight),
                "#FF3B58"
            )
        } else {
            // Under one day it switches to hours and minutes. For example, 4 h 5 min left
            // highlights hours 4 and minutes 5.
            val textToHighlight: String = "${hours}小时${minutes}分"
            var glueText: String = textToHighlight + " 后结束分享"
            StringUtils.highlightList(
                glueText,
                mutableListOf(textToHighlight),
                "#FF3B58"
            )
        }
    }

    /**
     * Picks the view that carries the price: the top price view for Preview and TodayOnline, and
     * the right price view for TaskReward. Preview also shows the subscriber count in the price
     * block, TodayOnline hides that block, and TaskReward shows the block but hides the count.
     */
    private fun bindPriceArea(
        data: ListWxkCouponRspModel.ListItemWxkCouponModel,
        priceRightTv: TextView,
        topPriceTv: TextView,
        priceLayout: View,
        subscribeCountTv: TextView,
        couponStyle: CouponStyle
    ) {
        val targetTextView: TextView = when (couponStyle) {
            CouponStyle.Preview -> {
                topPriceTv.visibility = View.VISIBLE
                priceLayout.visibility = View.VISIBLE
                subscribeCountTv.text =
                    AndroidUtils.formatCount(data.subscribeNum, 9999L) + "人已订阅"
                subscribeCountTv.setTextColor(
                    ContextCompat.getColor(
                        BaseApplication.getAppContext(),
                        DimenRes.colorSubtitle
                    )
                )
                priceRightTv.visibility = View.GONE
                subscribeCountTv.visibility = View.VISIBLE
                topPriceTv
            }
            CouponStyle.TodayOnline -> {
                topPriceTv.visibility = View.VISIBLE
                priceLayout.visibility = View.GONE
                priceRightTv.visibility = View.GONE
                topPriceTv
            }
            CouponStyle.TaskReward -> {
                topPriceTv.visibility = View.GONE
                priceLayout.visibility = View.VISIBLE
                priceRightTv.visibility = View.VISIBLE
                subscribeCountTv.visibility = View.GONE
                priceRightTv
            }
        }
        val goldColor =
            ContextCompat.getColor(BaseApplication.getAppContext(), DimenRes.colorPrice)
        // showType 3 or 4 replaces the amount with the free-shipping label at 20dp and a 10dp end
        // margin. Any other type builds the currency-plus-amount span with a 20dp end margin.
        when (data.showType) {
            3, 4 -> {
                targetTextView.setTextColor(goldColor)
                targetTextView.text = "免邮券"
                targetTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
                (priceLayout.layoutParams as? ViewGroup.MarginLayoutParams)?.marginEnd =
                    DensityUtils.dp2px(10)
            }
            else -> {
                val resultText = buildPriceSpan(goldColor, data.amount)
                targetTextView.text = resultText
                (priceLayout.layoutParams as? ViewGroup.MarginLayoutParams)?.marginEnd =
                    DensityUtils.dp2px(20)
            }
        }
    }

    /**
     * Concatenates a bold 17dp currency sign, a 2-unit spacer from ViewUtils, and the bold 24dp
     * amount, all in goldColor. The true flag on AbsoluteSizeSpan makes the sizes
     * density-independent. For example, amount "50" renders as the currency sign, a small gap,
     * then 50 in larger type.
     */
    private fun buildPriceSpan(goldColor: Int, price: String): SpannableStringBuilder {
        val resultText = SpannableStringBuilder()

        // 人民币符号：17号
        val currencySymbol = SpannableString("¥")
        // Each span covers only index 0 to 1, the single currency character, so it does not leak
        // onto the spacer appended next.
        currencySymbol.setSpan(  // 用 setSpan 并指定 true
            AbsoluteSizeSpan(17, true),
            0, 1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        currencySymbol.setSpan(ForegroundColorSpan(goldColor), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        currencySymbol.setSpan(StyleSpan(Typeface.BOLD), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        resultText.append(currencySymbol)

        resultText.append(ViewUtils.createSpecifyDistance(2))

        // 金额数字：24号
        val priceSpannable = SpannableString(price)
        // The spans run from 0 to price.length; an empty amount string gives an empty span range
        // and only the currency sign shows.
        priceSpannable.setSpan(
            AbsoluteSizeSpan(24, true),
            0, price.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        priceSpannable.setSpan(ForegroundColorSpan(goldColor), 0, price.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        priceSpannable.setSpan(StyleSpan(Typeface.BOLD), 0, price.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        resultText.append(priceSpannable)

        return resultText
    }

    /**
     * Only TodayOnline coupons show the share button. Compact mode always uses the active look;
     * otherwise shareStatus "1" gives the enabled look and any other value the disabled look.
     * After that, Expired or Empty coupons are forced to the disabled look at 40% alpha, and every
     * other coupon is reset to full alpha.
     */
    private fun bindShareButton(
        data: ListWxkCouponRspModel.ListItemWxkCouponModel,
        shareTv: TextView
    ) {
        if (getCouponStyle(data) == CouponStyle.TodayOnline) {
            shareTv.visibility = View.VISIBLE
            if (compactMode) {
                shareTv.setTextColor(ContextCompat.getColor(context, ColorRes.colorShareActive))
                shareTv.setBackgroundResource(R.drawable.bg_share_button_normal)
            } else if (data.shareStatus == "1") {
                shareTv.setTextColor(ContextCompat.getColor(context, ColorRes.colorShareEnabled))
                shareTv.setBackgroundResource(
                    R.drawable.coupon_share_button_bg
                )
            } else {
                shareTv.setTextColor(
                    ContextCompat.getColor(
                        context,
                        ColorRes.colorShareDisabled
                    )
                )
                shareTv.setBackgroundResource(R.drawable.coupon_click_share_button_disable_bg)
            }
            // Compact mode or an empty shareButtonName falls back to the fixed share label.
            shareTv.text = if (!compactMode && !TextUtils.isEmpty(data.shareButtonName)) data.shareButtonName else "立即分享"
            // The tap is forwarded only when shareStatus is "1" and a listener exists; the compact
            // look alone does not make the button work.
            shareTv.setOnClickListener {
                if (data.shareStatus == "1") {
                    if (couponClickListener != null) {
                        couponClickListener.onShareBtnClick(data)
                    }
                }
            }
        } else {
            shareTv.visibility = View.GONE
            shareTv.setOnClickListener(null)
        }
        // This override runs for every style, including rows where the button was just hidden, so
        // a recycled view always leaves with the correct alpha.
        when (getCouponType(data)) {
            CouponType.Expired, CouponType.Empty -> {
                shareTv.setTextColor(
                    ContextCompat.getColor(
                        context,
                        ColorRes.colorShareDisabled
                    )
                )
                shareTv.setBackgroundResource(R.drawable.coupon_click_share_button_disable_bg)
                shareTv.alpha = 0.4f
            }
            else -> {
                shareTv.alpha = 1.0f
            }
        }
    }

    /**
     * couponStatus 1 is ExpiresSoon, 2 Normal, 3 Empty and 4 Expired.
     */
    private fun getCouponType(data: ListWxkCouponRspModel.ListItemWxkCouponModel): CouponType {
        when (data.couponStatus) {
            1 -> return CouponType.ExpiresSoon
            2 -> return CouponType.Normal
            3 -> return CouponType.Empty
            4 -> return CouponType.Expired
        }
        // Any other status, including 0, counts as Normal, so unknown values render as an active
        // coupon.
        return CouponType.Normal
    }

    /**
     * True only after bind and only for TodayOnline coupons in Normal or ExpiresSoon state; it
     * uses the same rules that style the share button, without reading shareStatus.
     */
    fun isShareable(): Boolean {
        val data = currentItem ?: return false
        return getCouponStyle(data) == CouponStyle.TodayOnline && (getCouponType(data) == CouponType.Normal || getCouponType(data) == CouponType.ExpiresSoon)
    }

    /**
     * currentItem is assigned before binding so that methods called later, such as bindMoreCoupons
     * and isShareable, see this model.
     */
    fun bind(position: Int, data: ListWxkCouponRspModel.ListItemWxkCouponModel) {
        currentItem = data
        bindCouponInfo(data, position)
    }

    /**
     * Logo size and top offset depend on mode: compact 34dp with 8dp, TaskReward 48dp with 19dp,
     * otherwise 68dp with 14dp. Compact mode wins over TaskReward.
     */
    private fun bindLogo(data: ListWxkCouponRspModel.ListItemWxkCouponModel) {
        if (compactMode) {
            logoImage.layoutParams.width = DensityUtils.dp2px(34)
            logoImage.layoutParams.height = DensityUtils.dp2px(34)
            (logoImage.layoutParams as? ConstraintLayout.LayoutParams)?.topMargin =
                DensityUtils.dp2px(8)
        } else if (getCouponStyle(data) == CouponStyle.TaskReward) {
            logoImage.layoutParams.width = DensityUtils.dp2px(48)
            logoImage.layoutParams.height = DensityUtils.dp2px(48)
            (logoImage.layoutParams as? ConstraintLayout.LayoutParams)?.topMargin =
                DensityUtils.dp2px(19)
        } else {
            logoImage.layoutParams.width = DensityUtils.dp2px(68)
            logoImage.layoutParams.height = DensityUtils.dp2px(68)
            (logoImage.layoutParams as? ConstraintLayout.LayoutParams)?.topMargin =
                DensityUtils.dp2px(14)
        }
        // The image request is resized to the view's bounds.
        FrescoHelper.urlRequest(data.logoPicUrl)
            .options().resizeFor(logoImage).build()
            .into(logoImage)
        // A logo event with sharelimit, activityid and adcode is logged on every bind, so each
        // rebind of the same coupon while scrolling logs it again.
        JsonObject().apply {
            addProperty("sharelimit", data.shareLimit)
            addProperty("activityid", data.activeId)
            addProperty("adcode", data.adCode)
        }.also { CpTracker.logEventWithParams("active_weixiangke_coupon_logo",it) }
    }

    /**
     * Only Preview coupons get this button. subscribe == 1 shows the cancel label with a plain
     * outline; any other value shows the reminder label with a bell icon at the start.
     */
    private fun bindSubscribeButton(
        subscribeTv: TextView,
        data: ListWxkCouponRspModel.ListItemWxkCouponModel,
        isPreShow: Boolean,
        position: Int
    ) {
        if (!isPreShow) {
            subscribeTv.visibility = View.GONE
            return
        }
        subscribeTv.visibility = View.VISIBLE
        if (data.subscribe == 1) {
            subscribeTv.text = "取消订阅"
            subscribeTv.setBackgroundResource(R.drawable.shape_corner_transparent_gray_stroke)
            subscribeTv.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
        } else {
            subscribeTv.text = "提醒我"
            subscribeTv.setBackgroundResource(R.drawable.bg_bell_subscribe)
            val bellDrawable = ContextCompat.getDrawable(context, R.drawable.icon_bell_button)?.apply {
                setBounds(0, 0, intrinsicWidth, intrinsicHeight)
            }
            subscribeTv.setCompoundDrawablesRelativeWithIntrinsicBounds(bellDrawable, null, null, null)
        }

        // Sends the opposite state (1 becomes 0, anything else becomes 1) together with the
        // adapter position. This method does not change data.subscribe, so the label stays as
        // bound until bind runs again.
        subscribeTv.setOnClickListener {
            val newState = if (data.subscribe == 1) 0 else 1
            couponClickListener?.onSubscribeBtnClick(newState, data, position)
        }
    }

    /**
     * Preview, Empty and Expired coupons hide both count views. Otherwise 50 or fewer remaining
     * uses the bubble, for example 30 gives the remaining label with 30, and larger counts use the
     * plain label.
     */
    private fun bindSurplusNum(
        data: ListWxkCouponRspModel.ListItemWxkCouponModel,
        surplusNumTv: TextView,
        surplusNumBubbleTv: TextView,
        isPreShow: Boolean
    ) {
        if (isPreShow || getCouponType(data) == CouponType.Empty || getCouponType(data) == CouponType.Expired) {
            surplusNumTv.visibility = View.GONE
            surplusNumBubbleTv.visibility = View.GONE
        } else if (data.leftNum <= 50) {
            surplusNumBubbleTv.visibility = View.VISIBLE
            surplusNumTv.visibility = View.GONE
            surplusNumBubbleTv.text = "剩余" + data.leftNum + "张"
        } else {
            surplusNumBubbleTv.visibility = View.GONE
            surplusNumTv.visibility = View.VISIBLE
            // Above 999 the plain label is capped, so 1,200 shows the 999+ form, while 51 to 999
            // show the exact number.
            if (data.leftNum > 999) {
                surplusNumTv.text = "剩999+张"
            } else {
                surplusNumTv.text = "剩余" + data.leftNum + "张"
            }
        }
    }

    /**
     * The dialog gets an empty title, shareLimitRule as its message and the sure string as its
     * button; it is opened from the info icon that bindLimitAndReceived adds.
     */
    private fun showShareLimitDialog(data: ListWxkCouponRspModel.ListItemWxkCouponModel) {
        val dialog = CustomSimpleDialog(context, "", data.shareLimitRule, R.string.sure, null)
        dialog.show()
    }

    /**
     * Like the other setters below, this only stores a flag; call it before bind because nothing
     * here triggers a rebind.
     */
    fun setCompactMode(compact: Boolean) {
        compactMode = compact
    }

    fun setHideReceive(hide: Boolean) {
        hideReceive = hide
    }

    fun setListMode(mode: Int) {
        listMode = mode
    }

    /**
     * Must run after bind, since it reads currentItem and overrides views bind has already set. It
     * turns the row into a package header: top-only background unless compact, hidden share hint
     * and package rows, and the used and received counts on their own line.
     */
    fun bindMoreCoupons(onClickListener: ActivityItemClickAction) {
        val data = currentItem ?: return
        val couponCount = data.details?.size ?: 0
        if (!compactMode) {
            itemView.setBackgroundResource(R.drawable.coupon_normal_top_bg)
        }
        shareHintView.visibility = View.GONE
        packageExpandText.visibility = View.GONE
        packageDescText.visibility = View.GONE
        // The sub-coupon list appears only when details holds more than one entry; 0 or 1 hides
        // the tip and the list.
        if (couponCount > 1) {
            multiCouponTipText.visibility = View.VISIBLE
            multiCouponTipText.text = "券包内含" + couponCount + "张券，点击切换查验："
            // A new adapter and layout manager are created on every call and receive the same
            // click action for each sub-coupon.
            val couponAdapter = MoreCouponAdapter(context, onClickListener)
            couponRecyclerView.layoutManager =
                LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            couponRecyclerView.adapter = couponAdapter
            // Decorations accumulate on a reused RecyclerView, so the 5dp spacer is added only
            // when none is present.
            if (couponRecyclerView.itemDecorationCount == 0) {
                couponRecyclerView.addItemDecoration(HorizontalItemDecorationV2(DensityUtils.dp2px(5), false, false))
            }
            couponRecyclerView.visibility = View.VISIBLE
            couponAdapter.setData(data.details)
        } else {
            multiCouponTipText.visibility = View.GONE
            couponRecyclerView.visibility = View.GONE
        }
        reissueText.visibility = View.GONE
        // A plain cast, so receivedNumText must sit inside a FlexboxLayout here or this throws
        // ClassCastException.
        val receivedParams = receivedNumText.layoutParams as FlexboxLayout.LayoutParams
        receivedParams.isWrapBefore = true
        receivedNumText.layoutParams = receivedParams
        // The received tag is shown only when there is a used count and the received count is
        // visible, mirroring the visibility bindLimitAndReceived chose.
        if (!TextUtils.isEmpty(data.usedNumDesc)) {
            usedNumText.text = data.usedNumDesc
            usedNumText.visibility = View.VISIBLE
            receivedTagText.visibility =
                if (receivedNumText.visibility == View.VISIBLE) View.VISIBLE else View.GONE
        } else {
            usedNumText.visibility = View.GONE
            receivedTagText.visibility = View.GONE
        }
    }

    /**
     * Builds an analytics payload from adCode, the session's ucode and activeId.
     */
    private fun trackActivityEvent(
        activeName: String,
        couponModel: ListWxkCouponRspModel.ListItemWxkCouponModel
    ) {
        val jsonObject = JsonObject()
        jsonObject.addProperty("adcode", couponModel.adCode)
        jsonObject.addProperty("ucode", SessionUtils.getUcode())
        jsonObject.addProperty("activityId", couponModel.activeId)
        // The JSON is passed as a string, not as the JsonObject used by the CpTracker calls above.
        EventTracker.logActivityWithParam(activeName, jsonObject.toString())
    }
}
