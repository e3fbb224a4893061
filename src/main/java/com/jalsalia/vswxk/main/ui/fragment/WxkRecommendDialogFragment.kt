/*
 * Shows a full-screen, centered pop for one recommendation message: an optional activity name, up
 * to three goods with their VIP price and commission text, a close icon and a view-all action. A
 * caller sets the fragment manager, then calls show or showView. That adds the fragment with state
 * loss allowed and starts a timer that dismisses it after displayTime, or after 10000 ms when
 * displayTime is not positive. onCreateView styles the dialog window, and initView binds the
 * message and goods into the inflated layout. Each dismissal ends in onDismiss, which notifies the
 * listener set through setOnViewUpdateListener.
 */
package com.jalsalia.vswxk.main.ui.fragment

import app.image.FrescoHelper
import app.res2.ColorRes
import app.res2.ResourceIds2
import app.res2.ResourceIds3
import app.res3.DimenRes
import app.res3.StyleRes
import android.content.DialogInterface
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.coroutineScope
import com.synerel.sdk.base.BaseApplication
import com.synerel.sdk.base.utils.AndroidUtils
import com.synerel.sdk.logger.EventTracker
import com.synerel.sdk.logger.LogParams
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.main.controller.HomeViewManager
import com.jalsalia.vswxk.main.controller.MainJumpController
import com.jalsalia.vswxk.main.model.entity.RecommendOperationMsg
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity
import com.jalsalia.vswxk.main.ui.manager.RecommendPopLimit
import com.jalsalia.vswxk.main.ui.util.AdJumpUtils
import com.jalsalia.vswxk.main.ui.util.ViewUtils
import com.jalsalia.vswxk.utils.ViewUtils2
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Only the first three entries of goodsList are drawn, because there are three goods slots in the
 * layout.
 */
class WxkRecommendDialogFragment(
    private val operationMsg: RecommendOperationMsg,
    private val goodsList: List<RecommendOperationMsg.GoodsResult>
) : DialogFragment(), HomeViewManager.ViewUpdateDialogFragmentDelegate<DialogInterface> {

    /**
     * The framework recreates a shown pop through this constructor after a configuration change or
     * a process restore. The message and goods are not kept in the saved state, so onCreate closes
     * the recreated pop.
     */
    constructor() : this(RecommendOperationMsg(), emptyList())

    /**
     * Stays null until setFragmentManager is called, and show does nothing while it is null.
     */
    private var newFragmentManager: FragmentManager? = null

    /**
     * Told of every dismissal in onDismiss; while it is null, nobody is notified.
     */
    private var onViewUpdateListener: HomeViewManager.OnViewUpdateListener<DialogInterface>? = null

    /**
     * Returns an empty builder when both priceTag and vipPrice are empty. A non-empty tag comes
     * first in 8sp bold red, followed by a gap from ViewUtils.createSpecifyDistance(4). The price
     * follows as "¥" plus vipPrice, also bold red.
     */
    private fun getVipPrice(goods: RecommendOperationMsg.GoodsResult): CharSequence {
        val context = BaseApplication.getAppContext()
        val red = ContextCompat.getColor(context, DimenRes.priceColor)
        val vipPriceText = SpannableStringBuilder()
        val priceTag = goods.priceTag
        var priceTagSpan: SpannableString? = null
        if (!TextUtils.isEmpty(priceTag)) {
            priceTagSpan = SpannableString(priceTag)
            priceTagSpan.setSpan(AbsoluteSizeSpan(8, true), 0, priceTag!!.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            priceTagSpan.setSpan(ForegroundColorSpan(red), 0, priceTag.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            priceTagSpan.setSpan(StyleSpan(Typeface.BOLD), 0, priceTag.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            vipPriceText.append(priceTagSpan)
            vipPriceText.append(ViewUtils.createSpecifyDistance(4))
        }
        val priceStr = goods.vipPrice
        if (!TextUtils.isEmpty(priceStr)) {
            val priceStrSpan = SpannableString("¥" + priceStr)
            val startPos = 0
            priceStrSpan.setSpan(ForegroundColorSpan(red), startPos, startPos + priceStrSpan.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            priceStrSpan.setSpan(StyleSpan(Typeface.BOLD), startPos, startPos + priceStrSpan.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // The ¥ sign at index 0 is 8sp and the digits from index 1 on are 16sp. For "¥59.90",
            // "59" is drawn large.
            priceStrSpan.setSpan(AbsoluteSizeSpan(8, true), 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            priceStrSpan.setSpan(AbsoluteSizeSpan(16, true), 1, priceStrSpan.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            // The index counts the leading ¥, so for "¥59.90" it is 3. The span from there to the
            // end adds an 8sp size to ".90" on top of the 16sp span.
            val radixPointIndex = priceStrSpan.indexOf('.')
            if (radixPointIndex != -1) {
                priceStrSpan.setSpan(AbsoluteSizeSpan(8, true), radixPointIndex, priceStrSpan.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            vipPriceText.append(priceStrSpan)
        }
        return vipPriceText
    }

    fun setFragmentManager(fragmentManager: FragmentManager) {
        newFragmentManager = fragmentManager
    }

    override fun setOnViewUpdateListener(onViewUpdateListener: HomeViewManager.OnViewUpdateListener<DialogInterface>) {
        this.onViewUpdateListener = onViewUpdateListener
    }

    private fun initView(contentView: View) {

        // The close icon dismisses the pop and adds a dismissal record for the advert code, which
        // may be null. It then logs a close event whose content_id depends on whether type is 1.
        contentView.findViewById<ImageView>(ResourceIds2.ivClose).setOnClickListener {
            dismiss()
            RecommendPopLimit.instance.autoAddedRecordDismissTimes(operationMsg.advert?.adCode)
            val logParams = LogParams()
            logParams.putString("content_id", if (operationMsg.type == 1) "product_sales_ranking" else "event_sales_ranking")
            EventTracker.logActivityWithParam("active_weixiangke_recommend_pop_close", logParams)
        }

        val layoutContent = contentView.findViewById<View>(ResourceIds2.layoutContent)
        val tvAcName = contentView.findViewById<TextView>(ResourceIds2.tvActivityName)
        // The content moves down when the activity name is shown
        if (operationMsg.title.isNullOrEmpty()) {
            tvAcName.visibility = View.GONE
            (layoutContent.layoutParams as? ConstraintLayout.LayoutParams)?.topMargin = 0
        } else {
            tvAcName.text = "活动名称：${operationMsg.title}"
            tvAcName.visibility = View.VISIBLE
            (layoutContent.layoutParams as? ConstraintLayout.LayoutParams)?.topMargin = ScreenUtils.dip2px(30f)
        }


        val iv1 = contentView.findViewById<ViewGroup>(ResourceIds2.layoutGoods1)
        val iv2 = contentView.findViewById<ViewGroup>(ResourceIds2.layoutGoods2)
        val iv3 = contentView.findViewById<ViewGroup>(ResourceIds2.layoutGoods3)
        // A 90dp size in pixels, used only as the resize target for each goods image request.
        val radiusPixels = AndroidUtils.dipToPxApplication(90f)

        if (goodsList.isNotEmpty()) {
            var index = 0
            // take bounds the slots to the goods count. With two goods, slots 1 and 2 are filled
            // from goodsList[0] and goodsList[1], and slot 3 keeps its layout defaults. index
            // advances in step with the slots.
            arrayOf(iv1, iv2, iv3).take(goodsList.size).forEach { l ->
                val item = goodsList[index]
                val iv = l.findViewById<VipImageView>(ResourceIds2.ivGoodsImage)
                FrescoHelper.urlRequest(item.smallImage).options().resize(radiusPixels, radiusPixels, false).build().into(iv)


                val tvPrice = l.findViewById<TextView>(ResourceIds2.tvVipPrice)
                val tvVscd = l.findViewById<TextView>(ResourceIds2.tvShareBtn)
                tvPrice.text = getVipPrice(item)
                tvVscd.text = getShareBtnText(item)
                index++
            }
        }

        // A tap anywhere on the content, not only on the button, runs viewAll. The close icon has
        // its own listener.
        contentView.setOnClickListener {
            viewAll()
        }

        contentView.findViewById<Button>(ResourceIds2.btnViewAll).setOnClickListener {
            viewAll()
        }

        // Grayscale is applied after all the text and image binding above.
        ViewUtils2.setGrayscale(contentView)
    }

    /**
     * When an advert exists, its code, URL type and URL are copied into a jump entity, the login
     * flag is applied, and the page jump runs. Without an advert, the pop is still dismissed and
     * the click is logged. Unlike the close path, this path resets the limit timer status instead
     * of recording a dismissal.
     */
    private fun viewAll() {

        operationMsg.advert?.let { item ->
            val entity = MainJumpEntity()
            entity.adCode = item.adCode
            entity.destUrlType = item.destUrlType
            entity.destUrl = item.destUrl
            AdJumpUtils.applyAdLoginFlag(entity, item)
            // requireContext throws IllegalStateException if the fragment is no longer attached
            // when the click arrives.
            MainJumpController.pageJump(requireContext(), entity)

        }
        dismiss()
        RecommendPopLimit.instance.resetLimitTimerStatus()
        val logParams = LogParams()
        logParams.putString("content_id", if (operationMsg.type == 1) "product_sales_ranking" else "event_sales_ranking")
        EventTracker.logActivityWithParam("active_weixiangke_recommend_pop_click", logParams)
    }

    /**
     * Every dismissal in this class, including the timer's and the one in onCreate, goes through
     * dismissAllowingStateLoss. Any exception is logged as a warning instead of being thrown.
     */
    override fun dismiss() {
        try {
            dismissAllowingStateLoss()
        } catch (e: Exception) {
            Log.w(WxkRecommendDialogFragment::class.java.simpleName, e)
        }
    }

    /**
     * Builds "赚", a 2-unit gap, "¥" and the commission amount. It returns "" when the commission
     * is null or empty, which leaves the button text blank.
     */
    fun getShareBtnText(goods: RecommendOperationMsg.GoodsResult): CharSequence {
        val commissionTip = goods.commission
        if (commissionTip.isNullOrEmpty()) {
            return ""
        }

        val shareText = SpannableStringBuilder()
        val appName = SpannableStringBuilder("赚")
        appName.setSpan(AbsoluteSizeSpan(10, true), 0, appName.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val rmb = SpannableStringBuilder("¥")
        rmb.setSpan(AbsoluteSizeSpan(10, true), 0, rmb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val separator = '.'
        val amount = commissionTip
        var integer: CharSequence = amount
        var decimal: CharSequence? = null
        val amountDecimal: CharSequence?
        val separatorIndex = amount.indexOf(separator)
        val tag = SpannableStringBuilder()
        // Splits at the first '.'. For "12.5", integer is "12" and amountDecimal is "5". With no
        // point, the whole amount counts as the integer part.
        if (separatorIndex != -1) {
            integer = amount.subSequence(0, separatorIndex)
            amountDecimal = amount.subSequence(separatorIndex + 1, amount.length)
        } else {
            amountDecimal = null
        }

        // tag is empty before this append, so the 11sp span covers exactly the integer part at the
        // start.
        tag.append(integer).setSpan(AbsoluteSizeSpan(11, true), 0, integer.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The point and decimals are added only when something follows the point. So "12." shows
        // as "12", and ".5" shows as ".5" with an empty integer part.
        if (!amountDecimal.isNullOrEmpty()) {
            // The point sits at index integer.length, and the decimals run from integer.length + 1
            // to the end, all at 10sp.
            tag.append(separator).setSpan(AbsoluteSizeSpan(10, true), integer.length, integer.length + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            decimal = amountDecimal
            tag.append(decimal).setSpan(AbsoluteSizeSpan(10, true), integer.length + 1, tag.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        shareText.append(appName)
            .append(ViewUtils.createSpecifyDistance(2))
            .append(rmb).append(tag)

        return shareText
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only a recreated pop has a saved state here, and it has no message or goods to show.
        if (savedInstanceState != null) {
            dismiss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Runs only when a dialog and its window exist. The window is centered, has no title,
        // closes on an outside touch and uses the dialog animation and background.
        dialog?.window?.run {
            val attrs = attributes
            attrs.gravity = Gravity.CENTER

            attributes = attrs

            requestFeature(Window.FEATURE_NO_TITLE)
            dialog!!.setCanceledOnTouchOutside(true)
            setWindowAnimations(StyleRes.dialogAnimation)
            setBackgroundDrawableResource(ColorRes.dialogBackground)
            val lp = attributes
            //设置背景透明度
            lp.dimAmount = 0.0f
            lp.width = ScreenUtils.getScreenWidth()
            lp.height = ScreenUtils.getScreenHeight()
            attributes = lp
        }

        val content = inflater.inflate(ResourceIds3.dialogWxkRecommend, container, false)
        initView(content)
        return content
    }

    /**
     * super runs first, then the listener receives the same DialogInterface.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onViewUpdateListener?.onViewDismiss(dialog)
    }


    override fun onResume() {
        super.onResume()
        // Screen width and height are reapplied on each resume. The show event is logged on every
        // resume too, so returning from the background logs it again.
        dialog?.window?.setLayout(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight())
        val logParams = LogParams()
        logParams.putString("content_id", if (operationMsg.type == 1) "product_sales_ranking" else "event_sales_ranking")
        EventTracker.logActivityWithParam("active_weixiangke_recommend_pop_show", logParams)
    }

    /**
     * The fragment is added by its class canonical name as the tag. Committing with state loss
     * allowed lets this run after the host has saved its state.
     */
    fun show() {
        if (newFragmentManager == null) {
            return
        }
        val beginTransaction = newFragmentManager!!.beginTransaction()
        beginTransaction.add(this, WxkRecommendDialogFragment::class.java.canonicalName)
        beginTransaction.commitAllowingStateLoss()

        // The coroutine is tied to this fragment's lifecycle and is cancelled when the fragment is
        // destroyed. A dismissal before the delay ends therefore stops the timer.
        lifecycle.coroutineScope.launch {
            // The wait is in milliseconds. A displayTime of 3000 waits 3000 ms, while 0 or -1
            // falls back to 10000 ms.
            val waitTime = if (operationMsg.displayTime > 0) operationMsg.displayTime else 10000L
            delay(waitTime)
            dismiss()
        }
    }

    /**
     * The HomeViewManager delegate entry point, which behaves the same as show.
     */
    override fun showView() {
        show()
    }


}
