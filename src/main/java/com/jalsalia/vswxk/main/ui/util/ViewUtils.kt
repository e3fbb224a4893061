/*
 * Builds styled CharSequence text for product lists and detail pages, including commissions,
 * prices, coupons, countdowns, labels and tips, and binds that text and visibility onto TextViews
 * and ImageViews. It also compresses or resolves images picked from storage and reads visible
 * positions from RecyclerView layout managers. Most text builders make small
 * SpannableStringBuilder pieces, give each its own AbsoluteSizeSpan in dp and often a
 * ForegroundColorSpan, and join them with createImageSpan for inline icons and
 * createSpecifyDistance for fixed-width gaps. The suspend loaders wrap FrescoHelper callbacks in
 * suspendCancellableCoroutine, so the title and icon setters can await an image inside the
 * LifecycleOwner's lifecycleScope before they set the text. The object's only mutable field is
 * refPosition, a soft-referenced IntArray reused by findMax and findMin. Callers share one running
 * child count between setCoupon and setLabel through a single-element IntArray.
 */
package com.jalsalia.vswxk.main.ui.util

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ReplacementSpan
import android.text.style.StyleSpan
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.synerel.sdk.api.BaseApiCallback
import com.synerel.sdk.api.SignedParams
import com.synerel.sdk.base.BaseApplication
import com.synerel.sdk.base.utils.AndroidUtils
import com.synerel.sdk.base.utils.TextHelper
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.customui.listener.OnMultiClickListener
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.purchase.shareagent.model.ShareStartEntity.RebateData
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.base.utils.StringUtils
import com.jalsalia.vswxk.commons.image.compat.ScaleTypeProvider
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.commons.utils.VSLog
import com.jalsalia.vswxk.main.controller.JumpIntentController
import com.jalsalia.vswxk.main.controller.MainController
import com.jalsalia.vswxk.main.model.entity.CommissionRule
import com.jalsalia.vswxk.main.model.entity.GoodsDetailModel
import com.jalsalia.vswxk.main.model.entity.GoodsLabel
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity.GoodsListItemVo
import com.jalsalia.vswxk.main.model.entity.ProductDetail
import com.jalsalia.vswxk.main.model.entity.ProductDetail.RebateVo
import com.jalsalia.vswxk.main.model.request.ShareInfoParam
import com.jalsalia.vswxk.main.ui.presenter.CommonGoodsListLandingActivityPresenter
import com.jalsalia.vswxk.main.ui.view.ProductListGoodsLabelStub
import com.jalsalia.vswxk.main.ui.view.bestseller.CenterImageSpan
import com.jalsalia.vswxk.productitem.ItemSourceType

import res.Colors
import res.Drawables
import res.Ids
import baseres.BaseColors
import image.BaseCallback
import app.image.FrescoHelper
import app.config.AppConfig
import share.ShareApiService
import toast.ToastHelper
import idcard.IdCardValidator

import com.google.gson.JsonObject

import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.suspendCancellableCoroutine

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.lang.ref.SoftReference
import java.text.MessageFormat

import kotlin.coroutines.resume

object ViewUtils {
    /**
     * Indexes into TextView.compoundDrawables, which is ordered left, top, right, bottom.
     * setTextViewDrawableOnTouchListener takes one of them as its orientation and uses it both to
     * pick the drawable and to choose which edge to hit-test.
     */
    const val LEFT = 0
    const val TOP = 1
    const val RIGHT = 2
    const val BOTTOM = 3

    /**
     * Marks Int parameters that should receive LEFT, TOP, RIGHT or BOTTOM. SOURCE retention means
     * the marker is dropped from the compiled classes, so it documents intent without checking
     * values at runtime.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class Orientation

    /**
     * Layout type codes for the type argument of getShareBtnText. IS_ONE_ROW_ONE_AND_HAS_ALLOWANCE
     * and BEST_SELLER_ONE_ROW_TWO select the smaller 10/12 dp sizes. BEST_SELLER and
     * BEST_SELLER_ONE_ROW_TWO add the allowance line after the earn text, and ALLOWANCE puts it
     * before. COMMON only gets the default sizes and no allowance line.
     */
    const val COMMON = 2
    const val BEST_SELLER = 1     //爆款 模块
    const val BEST_SELLER_ONE_ROW_TWO = 5     //爆款 模块（一行2个）
    const val IS_ONE_ROW_ONE_AND_HAS_ALLOWANCE = 4     //是否为一行展示1个，且展示补贴
    const val ALLOWANCE = 3       //展示补贴

    const val IMG_SIZE = 4194304
    const val IMG_SIZE_BYSIZE = 4
    /**
     * Byte threshold shared by the upload helpers. getUploadFileDataCompress compresses only files
     * longer than this, and compressImageToFile keeps lowering JPEG quality while its encoded
     * output is still larger.
     */
    const val NEED_CPOMPRESS = 32768

    // 已展示条目超过该比例时触发加载更多
    private const val LOAD_MORE_PRELOAD_RATIO = 0.7f


    /**
     * 分享按钮，展示内容
     * */
    @Retention(AnnotationRetention.SOURCE)
    annotation class ShareBtnType

    /**
     * 图片 span，isDp 为 false 时宽高按 dp 转换
     */
    @JvmStatic
    @JvmOverloads
    fun createImageSpan(drawable: Drawable?, width: Int, height: Int, isDp: Boolean = false): SpannableStringBuilder {
        // The span replaces a single space character, so every icon built here adds exactly one
        // character to the surrounding text. setBounds changes the drawable object itself, so a
        // drawable reused across calls keeps the size of its latest call.
        val builder = SpannableStringBuilder(" ")
        // The !! throws NullPointerException when no drawable is given. With isDp true the numbers
        // are used as raw pixels, which is how the async title setters pass bitmap sizes they have
        // already measured. With isDp false, createImageSpan(d, 12, 12) becomes dpToPx(12f)
        // square.
        drawable!!.setBounds(0, 0, if (!isDp) ScreenUtils.dpToPx(width.toFloat()) else width, if (!isDp) ScreenUtils.dpToPx(height.toFloat()) else height)
        builder.setSpan(CenterImageSpan(drawable), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return builder
    }

    /**
     * 指定宽度(dp)的空白间距
     */
    @JvmStatic
    fun createSpecifyDistance(dp: Int): SpannableStringBuilder {
        // A ReplacementSpan over one space reports dpToPx(dp) as its width and paints nothing. The
        // gap therefore stays the same width whatever text size span surrounds it, unlike a real
        // space whose width follows the font.
        val builder = SpannableStringBuilder(" ")
        builder.setSpan(object : ReplacementSpan() {
            override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
                return ScreenUtils.dpToPx(dp.toFloat())
            }

            // draw is left empty on purpose: only the width from getSize matters, and the glyph of
            // the space underneath is replaced by the span. fm is not changed, so the line height
            // still comes from the paint.
            override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
            }
        }, 0, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return builder
    }

    /**
     * Builds the share-button label in this order: an optional earn icon, a 2dp gap, then 赚, a
     * gap, ¥ and the commission, with the integer digits larger than the decimals. Depending on
     * type, an allowance line is added before or after. Callers in this file pass
     * IS_ONE_ROW_ONE_AND_HAS_ALLOWANCE when an allowance is visible in a one-per-row layout.
     */
    @JvmStatic
    @JvmOverloads
    fun getShareBtnText(entity: GoodsListItemVo, @ShareBtnType type: Int, isNeedDrawable: Boolean = true): CharSequence {
        // A null or empty commission gives an empty label for every type. The allowance line is
        // then dropped as well, even when the item has an allowance.
        if (entity.commission.isNullOrEmpty()) return ""
        // 外层容器
        val outBuilder = SpannableStringBuilder()
        //赚位置小图标
        val imgSize = if (type == IS_ONE_ROW_ONE_AND_HAS_ALLOWANCE || type == BEST_SELLER_ONE_ROW_TWO) 10 else 12
        //分享赚文案字体大小
        val textSize = if (type == IS_ONE_ROW_ONE_AND_HAS_ALLOWANCE || type == BEST_SELLER_ONE_ROW_TWO) 12 else 14
        // The icon is fetched from the application context on every call. The !! turns a missing
        // resource into a NullPointerException before anything else is built.
        val share_goods_list_zhuan_icon = ContextCompat.getDrawable(BaseApplication.getAppContext(), Drawables.ic_share_earn)!!
        if (isNeedDrawable) {
            // imgSize does double duty: it is both the icon's square size in dp and the text size
            // of the small characters (赚, ¥ and decimals). It is 10 for the compact types and 12
            // otherwise, against 12 or 14 for the integer digits.
            val imgSpan = createImageSpan(share_goods_list_zhuan_icon, imgSize, imgSize)
            outBuilder.append(imgSpan)
            outBuilder.append(createSpecifyDistance(2))
        }
        // 赚 内容
        val zhuanBuilder = SpannableStringBuilder("赚")
        // The size span is set while the builder holds only 赚, and EXCLUSIVE_EXCLUSIVE bounds stop
        // it from growing over the gap, ¥ and amount appended later, so each of those keeps its
        // own span.
        zhuanBuilder.setSpan(AbsoluteSizeSpan(imgSize, true), 0, zhuanBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        val unitBuilder = SpannableStringBuilder("¥")
        unitBuilder.setSpan(AbsoluteSizeSpan(imgSize, true), 0, unitBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        val moneyBuilder = SpannableStringBuilder()
        val moneyUnit = entity.commission
        // 整数部分与小数部分分开设置字号
        var intPart: CharSequence = moneyUnit!!
        var decimalPart: CharSequence? = null
        // The split happens at the first '.'. For commission "12.50", intPart becomes "12" and
        // decimalPart becomes "50". A value with no dot, such as "8", stays whole in intPart and
        // decimalPart stays null.
        val pointIndex = intPart.indexOf('.')
        if (pointIndex != -1) {
            intPart = moneyUnit.subSequence(0, pointIndex)
            decimalPart = moneyUnit.subSequence(pointIndex + 1, moneyUnit.length)
        }
        // append returns the same builder, so setSpan applies to moneyBuilder. The range 0 until
        // intPart.length covers only the integer digits: for "12.50" with textSize 14, "12" is
        // drawn at 14dp.
        moneyBuilder.append(intPart).setSpan(AbsoluteSizeSpan(textSize, true), 0, intPart.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        if (!decimalPart.isNullOrEmpty()) {
            // The dot and decimals take the smaller imgSize. For "12.50", '.' is spanned 2..3 and
            // "50" is spanned 3..5. With a trailing dot such as "12.", decimalPart is empty, so
            // neither the dot nor any decimals are added back and the amount reads "12".
            moneyBuilder.append('.').setSpan(AbsoluteSizeSpan(imgSize, true), intPart.length, intPart.length + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            moneyBuilder.append(decimalPart).setSpan(AbsoluteSizeSpan(imgSize, true), intPart.length + 1, moneyBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // This joins 赚, a 2dp gap, ¥ and the amount into one run; each piece keeps the size span
        // it already carries.
        zhuanBuilder.append(createSpecifyDistance(2)).append(unitBuilder).append(moneyBuilder)
        outBuilder.append(zhuanBuilder)

        // Both allowance branches need a non-empty allowanceAmt and a positive allowanceEndTime;
        // otherwise they fall through and return outBuilder unchanged, as COMMON and
        // IS_ONE_ROW_ONE_AND_HAS_ALLOWANCE always do.
        when (type) {
            BEST_SELLER, BEST_SELLER_ONE_ROW_TWO -> {
                // The best-seller layouts put the allowance on its own line below the earn text.
                // The leading "\n" is part of the 10dp coloured span.
                if (!TextUtils.isEmpty(entity.allowanceAmt) && entity.allowanceEndTime > 0) {
                    val allowanceBuilder = SpannableStringBuilder("\n已补贴${entity.allowanceAmt}")
                    allowanceBuilder.setSpan(AbsoluteSizeSpan(10, true), 0, allowanceBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    allowanceBuilder.setSpan(ForegroundColorSpan(ContextCompat.getColor(BaseApplication.getAppContext(), Colors.allowance_text)), 0, allowanceBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    outBuilder.append(allowanceBuilder)
                }
            }
            ALLOWANCE -> {
                if (!TextUtils.isEmpty(entity.allowanceAmt) && entity.allowanceEndTime > 0) {
                    val allowanceBuilder = SpannableStringBuilder("已补贴${entity.allowanceAmt}" + "\n")
                    allowanceBuilder.setSpan(AbsoluteSizeSpan(10, true), 0, allowanceBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    allowanceBuilder.setSpan(ForegroundColorSpan(ContextCompat.getColor(BaseApplication.getAppContext(), Colors.allowance_text)), 0, allowanceBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    // Here the allowance line comes first and ends in "\n", so the earn text is
                    // appended after it and this builder is returned instead of outBuilder.
                    allowanceBuilder.append(outBuilder)

                    return allowanceBuilder
                }
            }
        }
        return outBuilder
    }

    /**
     * 获取 hot channel 图标
     */
    private suspend fun loadIcon(tabIcon: String?): Bitmap? = suspendCancellableCoroutine {
        // Suspends until Fresco calls back. Both success and failure resume the continuation, and
        // a failed load yields null rather than throwing. No cancellation handler is registered,
        // so when the caller's withTimeout gives up, only the wait ends; the fetch itself is not
        // stopped from here.
        FrescoHelper.urlRequest(tabIcon).asBitmap()
                .scaleType(ScaleTypeProvider.fitCenter)
                .callback(object : BaseCallback<Bitmap>() {
                    override fun onSuccess(bitmap: Bitmap?) {
                        it.resume(bitmap)
                    }

                    override fun onFail() {
                        it.resume(null)
                    }

                })
                .build().fetch()
    }

    /**
     * An image is fetched only for labels with showStyle 1 and a non-empty tagPic. Every other
     * case resumes at once with (null, 0, 0), which all callers read as no icon.
     */
    private suspend fun loadTagPic(context: Context, goodsLabel: GoodsLabel?, viewHeight: Int): Triple<Drawable?, Int, Int> = suspendCancellableCoroutine { continuation ->
        if (goodsLabel != null && goodsLabel.showStyle == 1 && !goodsLabel.tagPic.isNullOrEmpty()) {
            FrescoHelper.urlRequest(goodsLabel.tagPic).asBitmap()
                    .scaleType(ScaleTypeProvider.fitCenter)
                    .callback(object : BaseCallback<Bitmap>() {
                        override fun onSuccess(bitmap: Bitmap?) {
                            // A null bitmap or a non-positive height resolves to no icon, which
                            // also keeps the width scaling below from dividing by zero.
                            if (bitmap == null || bitmap.height <= 0) {
                                continuation.resume(Triple(null, 0, 0))
                                return
                            }
                            // 按视图高度等比缩放
                            val bitmapWidth = bitmap.width * viewHeight / bitmap.height
                            val drawable = BitmapDrawable(context.resources, bitmap)
                            // The width is scaled by the same ratio as the height. A 120×40 bitmap
                            // with viewHeight 30 gives 120*30/40 = 90, and integer division drops
                            // any fraction. The sizes are in pixels, so callers pass isDp true to
                            // createImageSpan.
                            continuation.resume(Triple(drawable, bitmapWidth, viewHeight))
                        }

                        override fun onFail() {
                            continuation.resume(Triple(null, 0, 0))
                        }

                    })
                    .build().fetch()
        } else {
            continuation.resume(Triple(null, 0, 0))
        }
    }

    private suspend fun loadTagPic(context: Context, tabIcon: String?): Triple<Drawable?, Int, Int> = suspendCancellableCoroutine { continuation ->
        FrescoHelper.urlRequest(tabIcon).asBitmap()
                .scaleType(ScaleTypeProvider.fitCenter)
                .callback(object : BaseCallback<Bitmap>() {
                    override fun onSuccess(bitmap: Bitmap?) {
                        if (bitmap == null) {
                            continuation.resume(Triple(null, 0, 0))
                            return
                        }
                        val drawable = BitmapDrawable(context.resources, bitmap)
                        // Unlike the label overload, this one accepts any URL and returns the
                        // bitmap's decoded pixel size without scaling. The icon therefore appears
                        // at whatever size Fresco delivers under fitCenter.
                        continuation.resume(Triple(drawable, bitmap.width, bitmap.height))
                    }

                    override fun onFail() {
                        continuation.resume(Triple(null, 0, 0))
                    }

                })
                .build().fetch()
    }

    /**
     * Formats the time left until expiryTimestamp, given in epoch milliseconds, as a share-ending
     * notice. Depending on how far away the expiry is, the result is empty, plain text or text
     * with the duration highlighted.
     */
    @JvmStatic
    @JvmOverloads
    fun calculateCountdown(expiryTimestamp: Long): Spanned {
        // A non-positive timestamp means no expiry is known. An expiry that has already passed is
        // caught by the next check and also yields empty text.
        if (expiryTimestamp <= 0) return SpannableString("")
        val countDownTime: Long = expiryTimestamp - System.currentTimeMillis()
        if (countDownTime <= 0) return SpannableString("")
        val mss = 1000

        // The remaining time is cut to whole seconds; minute and hour are remainders, while day is
        // the full count. For 90,061,000 ms left: timer 90061 s, minute 1501 % 60 = 1, hour 25 %
        // 24 = 1, day 1, which lands in the one-to-two-day branch as "1天1小时".
        val timer = countDownTime / mss

        val minute = timer / 60 % 60  //分

        val hour = timer / 60 / 60 % 24 //小时

        val day = timer / 60 / 60 / 24 // 天
        // Five days or more shows nothing. Two to four days is plain text without a highlight.
        // Under two days the duration part is coloured through StringUtils.highlightList, and the
        // !! throws if that call returns null.
        if (day >= 5) {
            return SpannableString("")
        } else if (2 <= day && day < 5) {
            return SpannableString("$day" + "天$hour" + "小时后结束分享")
        } else if (day >= 1) {
            val hightStr = "$day" + "天" + "$hour" + "小时"
            return StringUtils.highlightList("$hightStr 后结束分享", mutableListOf(hightStr), "#FF3B58")!!
        } else {
            // Under a day only hours and minutes are shown and seconds are dropped, so 59 seconds
            // left reads as "0小时0分".
            val hightStr = "$hour" + "小时" + "$minute" + "分"
            return StringUtils.highlightList("$hightStr 后结束分享", mutableListOf(hightStr), "#FF3B58")!!
        }
    }

    /**
     * Fills a coupon sentence. userCustomerCouponText is a template holding the
     * {{couponConditionText}} placeholder, and surpriseRedText is inserted where the placeholder
     * stood, in the accent colour. All three parts use 11dp.
     */
    @JvmStatic
    fun getAutoCouponContentText(surpriseRedText: String?, userCustomerCouponText: String?): CharSequence {
        if (surpriseRedText == null || surpriseRedText.isEmpty() || userCustomerCouponText == null || userCustomerCouponText.isEmpty()) {
            return ""
        }
        // The template must hold the placeholder exactly once. "Use {{couponConditionText}} now"
        // splits into "Use " and " now". A template with no placeholder gives one piece and a
        // template with two gives three; both fail the size check and return empty text.
        val texts: List<String> = userCustomerCouponText.split("{{couponConditionText}}")
        if (texts.size == 2) {
            val prefixText = texts[0]
            val sufixText = texts[1]
            // 外层内容
            val outBuilder = SpannableStringBuilder()

            val prefixBuilder = SpannableStringBuilder(prefixText)
            prefixBuilder.setSpan(AbsoluteSizeSpan(11, true), 0, prefixBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            outBuilder.append(prefixBuilder)

            val centerBuilder = SpannableStringBuilder(surpriseRedText)
            centerBuilder.setSpan(AbsoluteSizeSpan(11, true), 0, centerBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            centerBuilder.setSpan(ForegroundColorSpan(ContextCompat.getColor(BaseApplication.getAppContext(), BaseColors.accent)), 0, centerBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            outBuilder.append(centerBuilder)

            val suffixBuilder = SpannableStringBuilder(sufixText)
            suffixBuilder.setSpan(AbsoluteSizeSpan(11, true), 0, suffixBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            outBuilder.append(suffixBuilder)


            return outBuilder
        }
        return ""
    }

    /**
     * 佣金：取新客、老客中较大的值
     */
    @JvmStatic
    fun getCommission(commissionRule: CommissionRule): String {
        // Both values must be present. toFloat throws NumberFormatException on non-numeric text,
        // and nothing here catches it. The floats are used only for the comparison; the string
        // returned keeps the server's own formatting.
        if (!TextUtils.isEmpty(commissionRule.newcustValue) && !TextUtils.isEmpty(commissionRule.oldcustValue)) {
            val newValue = commissionRule.newcustValue.toFloat()
            val oldValue = commissionRule.oldcustValue.toFloat()
            var unit = "%"
            // Any sign other than "%", including null, gets the unit 元.
            if (commissionRule.sign != "%") {
                unit = "元"
            }
            // On a tie the new-customer value wins. With new "5" and old "8.0" the result is
            // "8.0%", the old value's text unchanged.
            return if (oldValue > newValue) commissionRule.oldcustValue + unit else commissionRule.newcustValue + unit
        }
        return ""
    }

    /**
     * 佣金：取新客、老客中较大的值，去掉多余的小数 0
     */
    @JvmStatic
    fun getCommissionNew(commissionRule: CommissionRule): String {
        // Same choice and unit rule as getCommission, but the winner is rebuilt from the float, so
        // the server's formatting is not kept.
        if (!TextUtils.isEmpty(commissionRule.newcustValue) && !TextUtils.isEmpty(commissionRule.oldcustValue)) {
            val newValue = commissionRule.newcustValue.toFloat()
            val oldValue = commissionRule.oldcustValue.toFloat()
            var unit = "%"
            // TextUtils.equals accepts a null sign, which then takes the 元 branch.
            if (!TextUtils.equals("%", commissionRule.sign)) {
                unit = "元"
            }
            // Float.toString adds ".0" to whole numbers, and the trim removes it: max(5f, 8f)
            // gives "8.0", which becomes "8", while 8.5f stays "8.5".
            var value = Math.max(oldValue, newValue).toString()
            if (value.endsWith(".00") || value.endsWith(".0")) {
                value = value.substring(0, value.lastIndexOf('.'))
            }
            return value + unit
        }
        return ""
    }

    /**
     * 佣金比例文案，有活动加佣时展示 "原比例% +加佣%"
     */
    @JvmStatic
    fun getCommissionRateText(context: Context, model: GoodsDetailModel): CharSequence {
        // Any failure falls back to the plain commissionRate. For example, a rate with no '%'
        // makes indexOf return -1, and subSequence(0, -1) then throws.
        try {
            val builder = SpannableStringBuilder()
            if (!model.campaignCommissionRate.isNullOrEmpty()) {
                val highlightColor = Color.parseColor("#E63728")
                val originRate = model.originCommissionRate ?: ""
                // Only the digits before the first '%' are drawn at 14dp, e.g. "10%" becomes "10";
                // the '%' is then added back separately at 11dp.
                val originBuilder = SpannableStringBuilder(originRate.subSequence(0, originRate.indexOf('%')))
                originBuilder.setSpan(AbsoluteSizeSpan(14, true), 0, originBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                builder.append(originBuilder)
                val originPercent = SpannableStringBuilder("%")
                originPercent.setSpan(AbsoluteSizeSpan(11, true), 0, originPercent.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                builder.append(originPercent)
                builder.append(createSpecifyDistance(2))
                // The campaign rate gets a "+" in front and the highlight colour on both its
                // digits and its '%', so "5%" is drawn as "+5" followed by "%".
                val campaignRate = "+" + model.campaignCommissionRate
                val campaignBuilder = SpannableStringBuilder(campaignRate.subSequence(0, campaignRate.indexOf('%')))
                campaignBuilder.setSpan(AbsoluteSizeSpan(14, true), 0, campaignBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                campaignBuilder.setSpan(ForegroundColorSpan(highlightColor), 0, campaignBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                builder.append(campaignBuilder)
                val campaignPercent = SpannableStringBuilder("%")
                campaignPercent.setSpan(AbsoluteSizeSpan(11, true), 0, campaignPercent.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                campaignPercent.setSpan(ForegroundColorSpan(highlightColor), 0, campaignPercent.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                builder.append(campaignPercent)
                val drawable = ContextCompat.getDrawable(context, Drawables.ic_commission_boost)
                builder.append(createSpecifyDistance(2))
                // The boost icon is 17×14 dp and sits after a 2dp gap. ContextCompat may return
                // null here, and createImageSpan then throws, which the catch turns into the
                // plain-rate fallback.
                builder.append(createImageSpan(drawable, 17, 14))
            } else {
                // With no campaign rate, the original rate is used, then commissionRate, then "".
                // The digits are drawn larger at 18dp. The "" case has no '%', so it goes to the
                // catch.
                val rate = model.originCommissionRate ?: model.commissionRate ?: ""
                val rateBuilder = SpannableStringBuilder(rate.subSequence(0, rate.indexOf('%')))
                rateBuilder.setSpan(AbsoluteSizeSpan(18, true), 0, rateBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                builder.append(rateBuilder)
                val percent = SpannableStringBuilder("%")
                percent.setSpan(AbsoluteSizeSpan(11, true), 0, percent.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                builder.append(percent)
            }
            return builder
        } catch (e: Exception) {
            return model.commissionRate
        }
    }

    /**
     * Turns a picked-image Uri into a file path. Null, scheme-less and file: URIs use the Uri's
     * path directly. Document content URIs are looked up in MediaStore by id. Other content URIs
     * query the DATA column and, failing that, build a path in a Pictures folder. Any other scheme
     * returns null.
     */
    @JvmStatic
    fun getPath(activity: Context, uri: Uri?): String? {
        if (uri == null) {
            return null
        }
        var filePath: String? = null
        val scheme = uri.scheme
        if (scheme == null) filePath = uri.path else if (ContentResolver.SCHEME_FILE == scheme) {
            filePath = uri.path
        } else if (ContentResolver.SCHEME_CONTENT == scheme) {
            var cursor: Cursor? = null
            if (DocumentsContract.isDocumentUri(activity, uri)) {
                val selectionArgs = arrayOfNulls<String>(1)
                val wholeID = DocumentsContract.getDocumentId(uri)
                // Document ids have the form "type:number", and the part after the colon becomes
                // the MediaStore _ID. An id with no colon makes index 1 throw, and this branch has
                // no try around it.
                selectionArgs[0] = wholeID!!.split(":").toTypedArray()[1]
                val column = arrayOf(MediaStore.Images.Media.DATA)
                val sel = MediaStore.Images.Media._ID + "=?"
                cursor = activity.contentResolver.query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        column, sel, selectionArgs, null)
                // The query result is assumed non-null here, and the cursor is closed right after
                // the first row is read.
                val columnIndex = cursor!!.getColumnIndex(column[0])
                if (cursor.moveToFirst()) {
                    filePath = cursor.getString(columnIndex)
                }
                cursor.close()
            } else {
                // Other content URIs are queried directly for the DATA column. If the provider has
                // no such column, getColumnIndexOrThrow throws, the error is logged, and the
                // method goes on with filePath still null.
                try {
                    val projection = arrayOf(MediaStore.Images.Media.DATA)
                    cursor = activity.contentResolver.query(uri, projection, null, null, null)
                    if (cursor != null) {
                        val column_index = cursor
                                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                        if (cursor.moveToFirst()) filePath = cursor.getString(column_index)
                    }
                } catch (e: Exception) {
                    VSLog.error(e.message)
                }
                try {
                    if (TextUtils.isEmpty(filePath)) {
                        val fileName = uri.toString().substring(uri.toString().lastIndexOf("/"))
                        val dirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                        val file = File(dirPath, fileName)
                        // Existence is checked only in the public Pictures folder. The
                        // app-specific Pictures path is returned whether or not a file is there.
                        if (file.exists()) {
                            filePath = file.absolutePath
                        } else {
                            val externalFilesDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                            val file_2 = File(externalFilesDir, fileName)
                            filePath = file_2.absolutePath
                        }
                    }
                } catch (e: Exception) {
                    VSLog.error(e.message)
                }
            }
            // This closes the cursor left open by the non-document branch; the document branch has
            // already closed its own.
            if (cursor != null && !cursor.isClosed) {
                cursor.close()
            }
        }
        return filePath
    }

    /**
     * 两个可见 View 的全局可见区域是否有交错
     */
    @JvmStatic
    fun isViewsOverGap(view1: View?, view2: View?): Boolean {
        if (view1 == null || view1.visibility != View.VISIBLE || view2 == null || view2.visibility != View.VISIBLE) {
            return false
        }
        val rectParent = Rect()
        val rectChild = Rect()

        // getGlobalVisibleRect gives the on-screen part of each view after clipping. A view
        // scrolled away or clipped to nothing gets an empty rect, so the method returns false even
        // though both views are VISIBLE.
        view1.getGlobalVisibleRect(rectParent)
        view2.getGlobalVisibleRect(rectChild)
        if (rectParent.isEmpty || rectChild.isEmpty) return false
        // Both views need non-empty visible rects, and the rects must intersect on both axes.
        return Rect.intersects(rectParent, rectChild)
    }

    /**
     * Writes the bitmap as a JPEG under the app's external Pictures/Compress folder and returns
     * that File. Quality is lowered step by step while the output is larger than NEED_CPOMPRESS
     * bytes.
     */
    @JvmStatic
    fun compressImageToFile(bitmap: Bitmap, needCompress: Boolean): File {
        val root = BaseApplication.getAppContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString() + "/Compress"
        val file = File(root)
        if (!file.exists()) {
            // mkdir creates only the last folder, which is enough because the external Pictures
            // folder comes from getExternalFilesDir.
            file.mkdir()
        }
        // The name comes from SignedParams.getElapsedMillis(). Two calls that get the same value
        // would target the same file, which the delete below clears first.
        val newFile = File(file, "avater" + SignedParams.getElapsedMillis() + ".jpg")

        // 如果 newFile 文件已经存在，那么我们需要先将其删除，否则就不能接着新建文件。
        if (newFile.exists()) {
            newFile.delete()
        }

        try {
            newFile.createNewFile()
            val baos = ByteArrayOutputStream()
            // Quality starts at 100 and drops by 10 while the output is still too big, stopping
            // once it reaches 20. That makes at most eight re-encodes: 90, 80, …, 20.
            var options = 100
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos)
            // 超过 NEED_CPOMPRESS 时逐步降低质量压缩，质量最低到 20
            while (baos.toByteArray().size > NEED_CPOMPRESS && options > 20) {
                VSLog.debug("testCompress want compress")
                // 这里压缩options%，把压缩后的数据存放到baos中
                baos.reset()
                options -= 10
                bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos)
            }

            // The last buffer is written even if it is still above the threshold at quality 20.
            val fos = FileOutputStream(newFile)
            try {
                fos.write(baos.toByteArray())
                VSLog.debug("testCompress afterCompress+filesize:" + newFile.length().toInt() / 1024 + "kb")
                fos.flush()
            } finally {
                fos.close()
            }
        } catch (e: IOException) {
            // On an IOException a toast is shown and the File is still returned, possibly empty or
            // partly written, so callers get a File either way.
            e.printStackTrace()
            ToastUtils.showLongToast("请重试:" + e.message)
        }

        return newFile
    }

    @JvmStatic
    fun getUploadFileDataCompress(path: String?): File {
        val file = File(path)
        // File.length() is 0 for a missing path, so such a path is returned as a File without any
        // compression.
        val fileSize = file.length().toInt()
        VSLog.debug("testCompress beforeCompress+filesize:" + fileSize / 1024 + "kb")
        val needCompress = fileSize > NEED_CPOMPRESS
        if (needCompress) {
            // Larger files are decoded at inSampleSize 2, which halves each side and so quarters
            // the pixel count, before they are re-encoded by compressImageToFile.
            return compressImageToFile(getSmallBitmap(path, if (needCompress) 2 else 1), needCompress)
        }
        return file
    }

    @JvmStatic
    fun getWxMiniUrl(productMiniUrl: String?, shareInfoUrl: String?): String? {
        // Returns shareInfoUrl, or "" when it is null or empty.
        return if (TextUtils.isEmpty(shareInfoUrl)) {
            ""
        } else shareInfoUrl
    }

    @JvmStatic
    fun getHttpUrl(originUrl: String?): String {
        var originUrl = originUrl
        val emptyUrl = ""
        originUrl ?: return emptyUrl
        if (!TextHelper.isEmpty(originUrl)) {
            if (!originUrl.startsWith("http")) {
                originUrl = "https:$originUrl"
            }
            return originUrl

        }
        return emptyUrl

    }

    /**
     * 获取系统相册图片数据
     *
     * @param data 要处理的Intent
     * @return
     */
    @JvmStatic
    fun getImageFromPhoto(data: Intent, fragmentActivity: Context): String? {
        // A null Intent data Uri makes getPath return null.
        return getPath(fragmentActivity, data.data)
    }

    @JvmStatic
    fun removeSelfInParent(view: View?) {
        view ?: return
        val parent = view.parent ?: return
        // The parent is cast to ViewGroup, and any Throwable, including a failed cast, is
        // swallowed. Detaching is therefore best effort and never throws to the caller.
        try {
            (parent as ViewGroup).removeView(view)
        } catch (e: Throwable) {

        }
    }

    /**
     * 质量压缩到 1M 以内，质量最低到 20
     */
    fun compressImage(image: Bitmap): Bitmap? {

        val baos = ByteArrayOutputStream()
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos)   //质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        // After the first encode at quality 100, the image is re-encoded at 90, 80, … while the
        // output is over 1024 KB, with KB counted by integer division. The lowest quality tried is
        // 30, because the loop stops once options reaches 20.
        var options = 90
        while (baos.toByteArray().size / 1024 > 1024 && options > 20) {  //循环判断如果压缩后图片是否大于1M,大于继续压缩
            baos.reset()//重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos)//这里压缩options%，把压缩后的数据存放到baos中
            options -= 10//每次都减少10
        }
        val isBm = ByteArrayInputStream(baos.toByteArray())//把压缩后的数据baos存放到ByteArrayInputStream中
        // The JPEG bytes are decoded into a new Bitmap. The input bitmap is neither changed nor
        // recycled, so the caller still owns both.
        return BitmapFactory.decodeStream(isBm, null, null)//把ByteArrayInputStream数据生成图片

    }

    /**
     * Fills {0}, {1}, … in text through MessageFormat and styles each inserted item with the
     * colour, size and optional bold. Span offsets are found by replacing placeholders one at a
     * time in a copy of the template.
     */
    @JvmStatic
    @JvmOverloads
    fun getFormatColorText(text: String?, items: List<String>?, color: Int, textSize: Int, isBold: Boolean = false): Spannable {
        try {
            if (text == null) return SpannableString("")
            // With no items the raw template is returned, braces and all.
            if (items.isNullOrEmpty()) return SpannableString(text)
            var parseValue: String = text
            val formatMsg = MessageFormat.format(parseValue, *items.toTypedArray())
            val spannableString = SpannableString(formatMsg)

            for (i in items.indices) {
                val keyStr = "{$i}"
                // Replacing placeholders in order keeps offsets in step with the formatted output.
                // "Get {0} off {1}" with ["5", "x"] puts {0} at 4, turns the template into "Get 5
                // off {1}", then puts {1} at 10, so the spans cover 4..5 and 10..11.
                val startIndex = parseValue.indexOf(keyStr)
                parseValue = parseValue.replace(keyStr, items[i])
                // A placeholder missing from the template gives index -1, setSpan throws, and the
                // catch returns the raw template. A placeholder used twice is styled only at its
                // first position.
                spannableString.setSpan(ForegroundColorSpan(color), startIndex, startIndex + items[i].length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                spannableString.setSpan(AbsoluteSizeSpan(textSize, true), startIndex, startIndex + items[i].length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                if (isBold) {
                    spannableString.setSpan(StyleSpan(Typeface.BOLD), startIndex, startIndex + items[i].length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }

            }
            return spannableString
        } catch (e: Exception) {
        }
        // Reached only after an exception, for example MessageFormat rejecting the pattern or a
        // missing placeholder. The unformatted template is returned.
        return SpannableString(text)
    }

    @JvmStatic
    @JvmOverloads
    fun getFormatColorText(text: String?, items: List<String>?, color: Int): Spannable {
        try {
            if (text == null) {
                return SpannableString("")
            }

            if (items.isNullOrEmpty()) {
                return SpannableString(text)
            }

            val format = MessageFormat.format(text, *items.toTypedArray())
            val spannableString = SpannableString(format)
            var parseValue: String = text
            // Same placeholder walk as the five-argument overload, adding only the colour. The
            // same -1 index rule sends a missing placeholder to the raw-template fallback.
            for (i in items.indices) {
                val keyStr = "{$i}"
                val startIndex = parseValue.indexOf(keyStr)
                parseValue = parseValue.replace(keyStr, items[i])
                spannableString.setSpan(ForegroundColorSpan(color), startIndex, startIndex + items[i].length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            return spannableString
        } catch (e: Exception) {
        }
        return SpannableString(text)
    }

    /**
     * The ¥ sign is drawn at preTextSize and the amount at richTextSize, with a 2dp gap between
     * them. Both use the same colour, which defaults to accent and is looked up again on each
     * call.
     */
    @JvmStatic
    @JvmOverloads
    fun getPriceText(amount: String, preTextSize: Int, richTextSize: Int, color: Int = ContextCompat.getColor(BaseApplication.getAppContext(), BaseColors.accent)): SpannableStringBuilder {
        val builder = SpannableStringBuilder()

        val impText = SpannableString("¥")
        impText.setSpan(AbsoluteSizeSpan(preTextSize, true), 0, impText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        impText.setSpan(ForegroundColorSpan(color), 0, impText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.append(impText)

        builder.append(createSpecifyDistance(2))

        val richText = SpannableString(amount)
        richText.setSpan(AbsoluteSizeSpan(richTextSize, true), 0, richText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        richText.setSpan(ForegroundColorSpan(color), 0, richText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.append(richText)

        return builder
    }

    /**
     * @param gradeName
     * @param danName
     * @param lastName
     * @return
     */
    @JvmStatic
    @JvmOverloads
    fun getLevelText(gradeName: String, danName: String, lastName: String): CharSequence = SpannableStringBuilder().apply {
        // Three parts at 21dp separated by 2dp gaps. Only danName and lastName are bold; gradeName
        // keeps normal weight.
        append(SpannableString(gradeName).apply {
            setSpan(AbsoluteSizeSpan(21, true), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        })
        append(createSpecifyDistance(2))
        append(SpannableString(danName).apply {
            setSpan(AbsoluteSizeSpan(21, true), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(StyleSpan(Typeface.BOLD), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        })
        append(createSpecifyDistance(2))
        append(SpannableString(lastName).apply {
            setSpan(AbsoluteSizeSpan(21, true), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(StyleSpan(Typeface.BOLD), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        })
    }

    /**
     * 发现爆款发布提示词
     *
     */
    @JvmStatic
    @JvmOverloads
    fun getHotGoodsPublishTipsText(context: Context): CharSequence = SpannableStringBuilder().apply {
        // Fixed three-part notice at 12dp. The middle sentence uses tip_highlight and the parts
        // around it use text_primary, so the required-screenshot rule stands out.
        append(SpannableString("请勿填写与推荐商品无关的内容，").apply {
            setSpan(AbsoluteSizeSpan(12, true), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(ForegroundColorSpan(ContextCompat.getColor(BaseApplication.getAppContext(), Colors.text_primary)), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        })

        append(SpannableString("需至少上传1张订单/群聊推荐截图展示商品推荐过程，").apply {
            setSpan(AbsoluteSizeSpan(12, true), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(ForegroundColorSpan(ContextCompat.getColor(BaseApplication.getAppContext(), Colors.tip_highlight)), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        })

        append(SpannableString("，若检测内容不合格帖子将被退回，已发放的奖励将在3个工作日内收回").apply {
            setSpan(AbsoluteSizeSpan(12, true), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(ForegroundColorSpan(ContextCompat.getColor(BaseApplication.getAppContext(), Colors.text_primary)), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        })
    }

    /**
     * 弹幕cell描述
     *
     * @param content
     * @param commission
     * @return
     */
    @JvmStatic
    fun getDanmuContentText(content: String, commission: String): CharSequence = SpannableStringBuilder().apply {
        // Content and commission share 12dp and bold but take separate danmu colours, with a 2dp
        // gap between them.
        append(SpannableString(content).apply {
            val mContentColor = ContextCompat.getColor(BaseApplication.getAppContext(), Colors.danmu_content)
            setSpan(AbsoluteSizeSpan(12, true), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(ForegroundColorSpan(mContentColor), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(StyleSpan(Typeface.BOLD), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        })
        append(createSpecifyDistance(2))
        append(SpannableString(commission).apply {
            val mCommissionColor = ContextCompat.getColor(BaseApplication.getAppContext(), Colors.danmu_commission)
            setSpan(AbsoluteSizeSpan(12, true), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(ForegroundColorSpan(mCommissionColor), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(StyleSpan(Typeface.BOLD), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        })
    }

    /**
     * 弹幕cell赚多少钱
     *
     */
    @JvmStatic
    @JvmOverloads
    fun getDanmuCommissionDesc(commission: String): SpannableStringBuilder = SpannableStringBuilder().apply {
        // The prefix is 12dp and the amount is 17dp, both in the danmu commission colour, with a
        // 2dp gap between them.
        val mCommissionColor = ContextCompat.getColor(BaseApplication.getAppContext(), Colors.danmu_commission)
        append(SpannableString("￥赚").apply {
            setSpan(AbsoluteSizeSpan(12, true), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(ForegroundColorSpan(mCommissionColor), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        })
        append(createSpecifyDistance(2))
        append(SpannableString(commission).apply {
            val mCommissionColor = ContextCompat.getColor(BaseApplication.getAppContext(), Colors.danmu_commission)
            setSpan(AbsoluteSizeSpan(17, true), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(ForegroundColorSpan(mCommissionColor), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        })
    }

    /**
     * 拼团商品赚多少钱
     *
     */
    @JvmStatic
    @JvmOverloads
    fun getMixFlowShareText(entity: GoodsListItemVo, smallSize: Int = 11, bigSize: Int = 14): CharSequence {
        // A simpler form of getShareBtnText: 赚 and ¥ at smallSize, then the whole commission at
        // bigSize with no split at the decimal point, no icon and no allowance line. An empty
        // commission gives "".
        if (entity.commission.isNullOrEmpty()) return ""

        return SpannableStringBuilder().apply {
            // 赚 内容
            val zhuanBuilder = SpannableStringBuilder("赚")
            zhuanBuilder.setSpan(AbsoluteSizeSpan(smallSize, true), 0, zhuanBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            val unitBuilder = SpannableStringBuilder("¥")
            unitBuilder.setSpan(AbsoluteSizeSpan(smallSize, true), 0, unitBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            val oldPrice = entity.commission
            val moneyBuilder = SpannableStringBuilder().apply {
                append(oldPrice).setSpan(AbsoluteSizeSpan(bigSize, true), 0, oldPrice.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            zhuanBuilder.append(createSpecifyDistance(1)).append(unitBuilder).append(moneyBuilder)
            append(zhuanBuilder)
        }
    }

    /**
     * 拼团商品分组赚多少钱
     * "赚¥2.00"
     *
     */
    @JvmStatic
    fun getMixFlowGoodsGroupShareText(entity: GoodsListItemVo): CharSequence {
        // Same layout as getMixFlowShareText, but every piece is fixed at 10dp.
        if (entity.commission.isNullOrEmpty()) return ""

        return SpannableStringBuilder().apply {
            // 赚 内容
            val zhuanBuilder = SpannableStringBuilder("赚")
            zhuanBuilder.setSpan(AbsoluteSizeSpan(10, true), 0, zhuanBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            val unitBuilder = SpannableStringBuilder("¥")
            unitBuilder.setSpan(AbsoluteSizeSpan(10, true), 0, unitBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            val oldPrice = entity.commission
            val moneyBuilder = SpannableStringBuilder().apply {
                append(oldPrice).setSpan(AbsoluteSizeSpan(10, true), 0, oldPrice.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            zhuanBuilder.append(createSpecifyDistance(1)).append(unitBuilder).append(moneyBuilder)
            append(zhuanBuilder)
        }
    }

    /**
     * 本月成长值
     */
    @JvmStatic
    @JvmOverloads
    fun getEstimateText(curScore: String): CharSequence = SpannableStringBuilder().apply {
        val mTypeText = "本月成长值"

        val zhuanBuilder = SpannableString(mTypeText)
        // The indexes 0..5 cover the five characters of the fixed label.
        zhuanBuilder.setSpan(AbsoluteSizeSpan(16, true), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        zhuanBuilder.setSpan(ForegroundColorSpan(ContextCompat.getColor(BaseApplication.getAppContext(), Colors.estimate_label)), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        append(zhuanBuilder)

        append(createSpecifyDistance(3))

        // 成长值
        val moneyBuilder = SpannableString(curScore)
        moneyBuilder.apply {
            setSpan(AbsoluteSizeSpan(32, true), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // The score is drawn large and bold at 32dp after a 3dp gap.
            setSpan(ForegroundColorSpan(ContextCompat.getColor(BaseApplication.getAppContext(), Colors.estimate_score)), 0, curScore.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(StyleSpan(Typeface.BOLD), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        append(moneyBuilder)
    }

    /**
     * " ¥2.00"
     *
     * @param model
     * @return
     */
    @JvmStatic
    fun getCommissionText(model: GoodsDetailModel?): CharSequence {
        val builder = SpannableStringBuilder()
        model ?: return builder
        val commissionAmt = model.commissionAmt
        if (commissionAmt != null) {

            // Without a '¥' the index is -1, so the slice starts at 0. Both "¥2.00" and "2.00"
            // therefore give the amount "2.00", which is drawn at 18dp after a 1dp gap and an 11dp
            // ¥.
            val signIndex = commissionAmt.indexOf('¥')
            val impText = SpannableStringBuilder("¥")
            impText.setSpan(AbsoluteSizeSpan(11, true), 0, impText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.append(createSpecifyDistance(1))
            builder.append(impText)

            // 赚多少钱
            val moneyText = commissionAmt.subSequence(signIndex + 1, commissionAmt.length)
            val moneyBuilder = SpannableStringBuilder(moneyText)
            moneyBuilder.setSpan(AbsoluteSizeSpan(18, true), 0, moneyBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.append(moneyBuilder)
        }
        return builder
    }

    /**
     * 通用弹窗，isBgHalfAlpha 为 true 时背景半透明
     */
    @JvmStatic
    @JvmOverloads
    fun getCommonPopupWindow(contentView: View, isBgHalfAlpha: Boolean = true): PopupWindow {
        // Creates a PopupWindow that dims the host Activity while it is open. The caller still has
        // to set a size and show it.
        val popupWindow = PopupWindow()
        popupWindow.contentView = contentView
        // The content view's context must be an Activity, or the cast throws. That Activity's
        // window is the one that gets dimmed and later restored.
        val window = (contentView.context as Activity).window
        // On dismiss, alpha goes back to 1 and FLAG_DIM_BEHIND is cleared, so the dimming lasts
        // only as long as the popup is showing.
        popupWindow.setOnDismissListener {
            // 恢复背景透明度
            val attributes = window.attributes
            attributes.alpha = 1.0f
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            window.attributes = attributes
        }
        val attributes = window.attributes
        // With isBgHalfAlpha false the alpha is left as it is, but FLAG_DIM_BEHIND is still added.
        if (isBgHalfAlpha) {
            attributes.alpha = 0.6f
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        window.attributes = attributes
        popupWindow.isOutsideTouchable = true
        popupWindow.isFocusable = true
        popupWindow.animationStyle = android.R.style.Animation_Dialog
        return popupWindow
    }

    /**
     * 详情页分享按钮文案
     */
    @JvmStatic
    @JvmOverloads
    fun getGoodDetailText(goodsDetailModel: GoodsDetailModel?, textColor: Int = ContextCompat.getColor(BaseApplication.getAppContext(), BaseColors.share_text)): CharSequence {
        if (goodsDetailModel == null) {
            return ""
        }
        val builder = SpannableStringBuilder()
        // With an allowance description the label shortens to "分享". Otherwise it is "立即分享 " with a
        // trailing space before the commission. The allowance description follows at 12dp.
        val shareText = if (!TextUtils.isEmpty(goodsDetailModel.allowanceDesc)) {
            SpannableString("分享")
        } else {
            SpannableString("立即分享 ")
        }
        shareText.setSpan(AbsoluteSizeSpan(16, true), 0, shareText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        shareText.setSpan(ForegroundColorSpan(textColor), 0, shareText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.append(shareText)
        if (!TextUtils.isEmpty(goodsDetailModel.commissionAmt)) {
            val commissionText = SpannableString("赚" + goodsDetailModel.commissionAmt)
            commissionText.setSpan(AbsoluteSizeSpan(16, true), 0, commissionText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            commissionText.setSpan(ForegroundColorSpan(textColor), 0, commissionText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.append(commissionText)
        }
        if (!TextUtils.isEmpty(goodsDetailModel.allowanceDesc)) {
            val allowanceText = SpannableString(goodsDetailModel.allowanceDesc)
            allowanceText.setSpan(AbsoluteSizeSpan(12, true), 0, allowanceText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            allowanceText.setSpan(ForegroundColorSpan(textColor), 0, allowanceText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.append(allowanceText)
        }
        return builder
    }

    /**
     * 券描述，券包内多张券时追加张数
     *
     * @param shareLimitDesc
     * @param couponSize
     * @return
     */
    @JvmStatic
    @JvmOverloads
    fun getCouponDesc(shareLimitDesc: String, couponSize: Int): SpannableStringBuilder {
        val builder = SpannableStringBuilder()
        val mCommissionColor = ContextCompat.getColor(BaseApplication.getAppContext(), Colors.text_secondary)
        builder.append(SpannableString(shareLimitDesc).apply {
            setSpan(AbsoluteSizeSpan(12, true), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(ForegroundColorSpan(mCommissionColor), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        })
        builder.append(createSpecifyDistance(2))

        // The coupon count note is added only when there is more than one coupon. Note that the
        // 2dp gap before it is added in every case.
        if (couponSize > 1) {
            val mCommissionColorCoupon = ContextCompat.getColor(BaseApplication.getAppContext(), Colors.coupon_count)
            builder.append(SpannableString("(券包内含${couponSize}张券)").apply {
                setSpan(AbsoluteSizeSpan(12, true), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                setSpan(ForegroundColorSpan(mCommissionColorCoupon), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            })
        }

        return builder
    }

    /**
     * 品牌名 + 商品名
     */
    @JvmStatic
    @JvmOverloads
    fun getProductName(name: String?, brandStore: String?): SpannableStringBuilder {
        // The brand name is bold at 14dp in the brand colour, followed by a 2dp gap and then the
        // product name at 12dp in the secondary colour.
        val builder = SpannableStringBuilder()

        val mBrandStoreColor = ContextCompat.getColor(BaseApplication.getAppContext(), Colors.brand_store)
        // 品牌名
        builder.append(SpannableString(brandStore).apply {
            setSpan(StyleSpan(Typeface.BOLD), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(AbsoluteSizeSpan(14, true), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(ForegroundColorSpan(mBrandStoreColor), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        })
        builder.append(createSpecifyDistance(2))

        // 商品名称
        val mCommissionColor = ContextCompat.getColor(BaseApplication.getAppContext(), Colors.text_secondary)
        builder.append(SpannableString(name).apply {
            setSpan(AbsoluteSizeSpan(12, true), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(ForegroundColorSpan(mCommissionColor), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        })

        return builder
    }

    /**
     * @param shareRebateVo
     * @param ruleList
     * @return
     */
    @JvmStatic
    fun getRebateData(shareRebateVo: RebateVo?, ruleList: List<CommissionRule>?): RebateData {
        var rule: CommissionRule? = CommissionRule()
        // A rebate object takes precedence over the rule list. Only the first rule in the list is
        // read.
        if (shareRebateVo != null) {    // 外部入口
            rule!!.oldcustValue = shareRebateVo.commissionValue     // 老客
            rule.newcustValue = shareRebateVo.commissionValueNewcust    // 新客
            rule.sign = shareRebateVo.sign
        } else if (ruleList != null && ruleList.isNotEmpty()) {
            rule = ruleList[0]
        }

        // If either value is missing, an empty RebateData() is returned. Otherwise both values are
        // parsed with toFloat, which throws on non-numeric text.
        return if (rule == null || rule.newcustValue.isNullOrEmpty() || rule.oldcustValue.isNullOrEmpty()) {
            RebateData()
        } else RebateData(rule.sign, rule.newcustValue.toFloat(), rule.oldcustValue.toFloat())
    }

    /**
     * 分享信息
     *
     * @param _productUrl
     * @param _productId
     * @param _schemeCode
     * @return
     */
    private fun getShareInforParam(_productUrl: String, _productId: String, _schemeCode: String): ShareInfoParam {
        val shareInfoParam = ShareInfoParam()
        shareInfoParam.landUrl = _productUrl
        shareInfoParam.productId = _productId
        shareInfoParam.schemeCode = _schemeCode
        return shareInfoParam
    }

    /**
     * 分享信息
     *
     * @param _productUrl
     * @param _productId
     * @param _schemeCode
     * @param callback
     */
    @JvmStatic
    fun getShareInfoForShare(_productUrl: String, _productId: String, _schemeCode: String, callback: BaseApiCallback?) {
        // Wraps the landing URL, product id and scheme code in a ShareInfoParam and passes it,
        // with the possibly null callback, to ShareApiService.requestShareInfo.
        ShareApiService.getInstance().requestShareInfo(getShareInforParam(_productUrl, _productId, _schemeCode), callback)
    }


    /**
     * 判断触摸点是否在View之内
     */
    @JvmStatic
    fun isTouchPointInView(view: View, x: Int, y: Int): Boolean {
        // x and y must be screen coordinates, such as MotionEvent rawX and rawY, because the
        // bounds come from getLocationOnScreen. The size is the measured one and every edge counts
        // as inside.
        val location = IntArray(2)
        view.getLocationOnScreen(location)//获取在整个屏幕内的绝对坐标
        val left = location[0]
        val top = location[1]
        val right = left + view.measuredWidth
        val bottom = top + view.measuredHeight
        return if (y in top..bottom && x >= left && x <= right) {
            true
        } else false
    }

    /**
     * Caches the per-span position array shared by findMax and findMin. The soft reference lets
     * the garbage collector free it under memory pressure, and a fresh array is then allocated and
     * cached.
     */
    private var refPosition: SoftReference<IntArray>? = null

    /**
     * 瀑布流最后一个可见位置
     *
     * @return
     */
    private fun findMax(lm: StaggeredGridLayoutManager): Int {
        // The cached array is reused only while its length matches the current spanCount. Passing
        // an array asks the layout manager to fill it; passing null makes it allocate a new one,
        // which is cached here.
        val cached = refPosition?.get()
        //获取可见的最后一个view
        val `is`: IntArray?
        if (cached != null && cached.size == lm.spanCount) {
            `is` = lm.findLastVisibleItemPositions(cached)
        } else {
            `is` = lm.findLastVisibleItemPositions(null)
            refPosition = SoftReference(`is`)
        }
        // The last visible position is the largest value across spans: [7, 9, 8] gives 9. An empty
        // result gives -1.
        if (null != `is` && `is`.isNotEmpty()) {
            //获取最大的一个
            var max = `is`[0]
            for (value in `is`) {
                if (max < value) {
                    max = value
                }
            }
            return max
        }
        return -1
    }

    /**
     * 瀑布流第一个可见位置
     *
     * @return
     */
    private fun findMin(lm: StaggeredGridLayoutManager): Int {
        // Mirror of findMax for first-visible positions, sharing the same cached array. Across
        // spans the smallest value wins, so [3, 1, 2] gives 1.
        val cached = refPosition?.get()
        //获取可见的第一个view
        val `is`: IntArray?
        if (cached != null && cached.size == lm.spanCount) {
            `is` = lm.findFirstVisibleItemPositions(cached)
        } else {
            `is` = lm.findFirstVisibleItemPositions(null)
            refPosition = SoftReference(`is`)
        }
        if (null != `is` && `is`.isNotEmpty()) {
            //获取最小的一个
            var min = `is`[0]
            for (value in `is`) {
                if (min > value) {
                    min = value
                }
            }
            return min
        }
        return -1
    }

    /**
     * recyclerView 最后一个可见位置
     *
     * @return
     */
    @JvmStatic
    fun getRvLastVisibleItem(recyclerView: RecyclerView): Int {
        // A missing layout manager, an unsupported type or any error inside the lookup all give
        // -1. Staggered grids are handled by findMax across their spans.
        val layoutManager: RecyclerView.LayoutManager = recyclerView.layoutManager ?: return -1

        //获取可见的最后一个view
        var visibleLastIndex = -1
        try {
            if (layoutManager is VirtualLayoutManager) {
                visibleLastIndex = layoutManager.findLastVisibleItemPosition()
            } else if (layoutManager is GridLayoutManager) {
                visibleLastIndex = layoutManager.findLastVisibleItemPosition()
            } else if (layoutManager is StaggeredGridLayoutManager) {
                visibleLastIndex = findMax(layoutManager)
            } else if (layoutManager is LinearLayoutManager) {
                visibleLastIndex = layoutManager.findLastVisibleItemPosition()
            }
        } catch (e: Throwable) {

        }
        return visibleLastIndex
    }

    /**
     * recyclerView 第一个可见位置
     *
     * @return
     */
    @JvmStatic
    fun getRvFirstVisibleItem(recyclerView: RecyclerView): Int {
        // Same rules as getRvLastVisibleItem, using first-visible positions and findMin for
        // staggered grids.
        val layoutManager: RecyclerView.LayoutManager = recyclerView.layoutManager ?: return -1

        //获取可见的第一个view
        var visibleFirstIndex = -1
        try {
            if (layoutManager is VirtualLayoutManager) {
                visibleFirstIndex = layoutManager.findFirstVisibleItemPosition()
            } else if (layoutManager is GridLayoutManager) {
                visibleFirstIndex = layoutManager.findFirstVisibleItemPosition()
            } else if (layoutManager is StaggeredGridLayoutManager) {
                visibleFirstIndex = findMin(layoutManager)
            } else if (layoutManager is LinearLayoutManager) {
                visibleFirstIndex = layoutManager.findFirstVisibleItemPosition()
            }
        } catch (e: Throwable) {
        }
        return visibleFirstIndex
    }

    /**
     * 滚动到一定比例时触发加载更多
     */
    @JvmStatic
    fun isRvLoadMore(recyclerView: RecyclerView?, runnable: Runnable?) {
        // Runs the runnable once the last visible position reaches 70% of itemCount, truncated: 20
        // items gives threshold 14, so positions 14 and up trigger it. Position 0 never triggers.
        // The runnable runs on every call past the threshold, so the caller has to guard against
        // repeated loads.
        val adapter = recyclerView?.adapter
        if (runnable != null && recyclerView != null && recyclerView.adapter != null) {
            val itemCount = adapter!!.itemCount
            val lastVisibleItem = getRvLastVisibleItem(recyclerView)
            val threshold = Math.max(0, (itemCount * LOAD_MORE_PRELOAD_RATIO).toInt())
            if (lastVisibleItem > 0 && lastVisibleItem >= threshold) {
                runnable.run()
            }
        }
    }

    /**
     * 榜单落地页跳转，有 destUrl 时走路由
     */
    @JvmStatic
    fun jumpLandPage(entity: GoodsDetailModel.GoodsRankingInfo, context: Context) {
        // A non-empty destUrl is routed directly. Otherwise the goods list landing screen is
        // opened with one PageParam, entry 1 and scene 9, stored under "pageParam" and launched
        // through pageJumpActorNoLogin.
        if (!entity.destUrl.isNullOrEmpty()) {
            UrlRouterManager.getInstance().startRoute(context, entity.destUrl)
            return
        }
        val intent = MainController.getCommonGoodsListLandingIntent(context)
        val pageParams = ArrayList<CommonGoodsListLandingActivityPresenter.PageParam>()
        val pageParam = CommonGoodsListLandingActivityPresenter.PageParam()
        pageParam.entry = 1
        pageParam.rankRuleId = entity.rankRuleId
        pageParam.rankRuleType = entity.rankRuleType
        pageParam.adCode = entity.adCode
        pageParam.scene = 9
        pageParams.add(pageParam)
        intent.putExtra("pageParam", pageParams)
        JumpIntentController.pageJumpActorNoLogin(intent, context)
    }

    /**
     * 详情页 大字体显示
     * "￥1099.00"
     */
    fun getVipPriceTextByDetail(price: String?): CharSequence {
        val builder = SpannableStringBuilder()
        if (price != null && price.isNotEmpty()) {
            val impText = SpannableString(price)
            // The whole price is first given 28dp. A second span added later from the first '.' to
            // the end gives "1099.00" a large "1099" and a 14dp ".00".
            impText.setSpan(AbsoluteSizeSpan(28, true), 0, price.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            val index = price.indexOf('.')
            if (index != -1) { //有小数点
                impText.setSpan(AbsoluteSizeSpan(14, true), index, price.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) //小数点后面的文字
            }
            val xiaoBao = SpannableStringBuilder("¥")
            xiaoBao.setSpan(AbsoluteSizeSpan(14, true), 0, xiaoBao.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            xiaoBao.append(createSpecifyDistance(2))
            builder.append(xiaoBao).append(impText)
        }
        return builder
    }

    /**
     *  拼团用 默认大字体显示
     * "￥1099.00"
     */
    @JvmStatic
    fun getVipPriceTextStyle1(entity: GoodsListItemVo): CharSequence {
        // The price tag is drawn at 12dp. In "¥" + price, the ¥ is 12dp, the digits are 18dp, and
        // the part from the dot on is 12dp: "¥9.90" shows "9" large and ".90" small. The dot index
        // is taken from the string with the ¥ already in front.
        val textColor: Int = ContextCompat.getColor(BaseApplication.getAppContext(), BaseColors.accent)

        val builder = SpannableStringBuilder()
        val priceTag = entity.priceTag
        if (!TextUtils.isEmpty(priceTag)) {
            val prefixSpannableString = SpannableString(priceTag)
            prefixSpannableString.setSpan(AbsoluteSizeSpan(12, true), 0, priceTag.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            prefixSpannableString.setSpan(ForegroundColorSpan(textColor), 0, priceTag.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.append(prefixSpannableString)
            builder.append(createSpecifyDistance(2))
        }

        val vipPrice = entity.vipPrice
        if (!TextUtils.isEmpty(vipPrice)) {
            val verValue = "¥$vipPrice"
            val spannableString = SpannableString(verValue)
            spannableString.setSpan(ForegroundColorSpan(textColor), 0, verValue.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(AbsoluteSizeSpan(12, true), 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            spannableString.setSpan(AbsoluteSizeSpan(18, true), 1, verValue.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

            val index = verValue.indexOf('.')
            if (index != -1) { //有小数点
                spannableString.setSpan(AbsoluteSizeSpan(12, true), index, verValue.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) //小数点后面的文字
            }
            builder.append(spannableString)
        }
        return builder
    }

    /**
     * 闪购、尝新用
     */
    @JvmStatic
    fun getVipPriceTextStyle2(entity: GoodsListItemVo, textSize: Int = 18): CharSequence {

        // Like style 1 but with a 10dp tag and ¥, digits at textSize, and 12dp decimals. Without
        // @JvmOverloads, Java callers must pass textSize themselves.
        val textColor: Int = ContextCompat.getColor(BaseApplication.getAppContext(), BaseColors.accent)

        val builder = SpannableStringBuilder()
        val priceTag = entity.priceTag
        if (!TextUtils.isEmpty(priceTag)) {
            val prefixSpannableString = SpannableString(priceTag)
            prefixSpannableString.setSpan(AbsoluteSizeSpan(10, true), 0, priceTag.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            prefixSpannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(BaseApplication.getAppContext(), BaseColors.accent)), 0, priceTag.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.append(prefixSpannableString)
            builder.append(createSpecifyDistance(2))
        }

        val vipPrice = entity.vipPrice
        if (!TextUtils.isEmpty(vipPrice)) {
            val vipPriceVer = "¥$vipPrice"
            val spannableString = SpannableString(vipPriceVer)
            spannableString.setSpan(ForegroundColorSpan(textColor), 0, vipPriceVer.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(AbsoluteSizeSpan(10, true), 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            spannableString.setSpan(AbsoluteSizeSpan(textSize, true), 1, vipPriceVer.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            val index = vipPriceVer.indexOf('.')
            if (index != -1) { //有小数点
                spannableString.setSpan(AbsoluteSizeSpan(12, true), index, vipPriceVer.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) //小数点后面的文字
            }
            builder.append(spannableString)
        }

        return builder
    }

    /**
     * 唯享客价格 商品列表--->￥9.9
     *
     * @param entity
     * @param textColor
     * @return
     */
    @JvmStatic
    @JvmOverloads
    fun getVipPriceTextStyle3(entity: GoodsListItemVo, textColor: Int = ContextCompat.getColor(BaseApplication.getAppContext(), BaseColors.accent)): CharSequence {
        // The tag and ¥ are 10dp and the price is 14dp with 10dp decimals. The ¥ and its 1dp gap
        // are added even when vipPrice is empty, so the result is never empty.
        val builder = SpannableStringBuilder()
        val priceTag = entity.priceTag
        if (!TextUtils.isEmpty(priceTag)) {
            val prefixSpannableString = SpannableString(priceTag)
            prefixSpannableString.setSpan(AbsoluteSizeSpan(10, true), 0, priceTag.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            prefixSpannableString.setSpan(ForegroundColorSpan(textColor), 0, priceTag.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.append(prefixSpannableString)
            builder.append(createSpecifyDistance(2))
        }

        val yuan = SpannableString("¥").apply {
            setSpan(AbsoluteSizeSpan(10, true), 0, this.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(ForegroundColorSpan(textColor), 0, this.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        builder.append(yuan)
        builder.append(createSpecifyDistance(1))

        val vipPrice = entity.vipPrice
        if (!TextUtils.isEmpty(vipPrice)) {
            val spannableString = SpannableString(vipPrice)
            spannableString.setSpan(ForegroundColorSpan(textColor), 0, vipPrice.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(AbsoluteSizeSpan(10, true), 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            spannableString.setSpan(AbsoluteSizeSpan(14, true), 0, vipPrice.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            val index = vipPrice.indexOf('.')
            if (index != -1) { //有小数点
                spannableString.setSpan(AbsoluteSizeSpan(10, true), index, vipPrice.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) //小数点后面的文字
            }
            builder.append(spannableString)
        }

        return builder
    }

    /**
     * 唯享客价格 商品列表--->￥9.9
     *
     * @param entity
     * @param textColor
     * @return
     */
    @JvmStatic
    @JvmOverloads
    fun getVipPriceTextStyle4(entity: GoodsListItemVo, textColor: Int = ContextCompat.getColor(BaseApplication.getAppContext(), BaseColors.accent)): CharSequence {
        // The same layout as style 3 in smaller sizes: the tag, ¥ and decimals are 8dp and the
        // price is 12dp.
        val builder = SpannableStringBuilder()
        val priceTag = entity.priceTag
        if (!TextUtils.isEmpty(priceTag)) {
            val prefixSpannableString = SpannableString(priceTag)
            prefixSpannableString.setSpan(AbsoluteSizeSpan(8, true), 0, priceTag.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            prefixSpannableString.setSpan(ForegroundColorSpan(textColor), 0, priceTag.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.append(prefixSpannableString)
            builder.append(createSpecifyDistance(2))
        }

        val yuan = SpannableString("¥").apply {
            setSpan(AbsoluteSizeSpan(8, true), 0, this.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(ForegroundColorSpan(textColor), 0, this.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        builder.append(yuan)
        builder.append(createSpecifyDistance(1))

        val vipPrice = entity.vipPrice
        if (!TextUtils.isEmpty(vipPrice)) {
            val spannableString = SpannableString(vipPrice)
            spannableString.setSpan(ForegroundColorSpan(textColor), 0, vipPrice.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(AbsoluteSizeSpan(8, true), 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            spannableString.setSpan(AbsoluteSizeSpan(12, true), 0, vipPrice.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            val index = vipPrice.indexOf('.')
            if (index != -1) { //有小数点
                spannableString.setSpan(AbsoluteSizeSpan(8, true), index, vipPrice.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) //小数点后面的文字
            }
            builder.append(spannableString)
        }

        return builder
    }


    /**
     * 拼团商品分组用 样式 ->"专属价 ￥ 10.00"
     *
     */
    @JvmStatic
    fun getVipPriceTextStyleByGoodsGroup(entity: GoodsListItemVo): CharSequence {
        // Uses text_primary instead of the accent colour. The tag is 10dp and forced to normal
        // weight, the ¥ is 8dp, and the price is 13dp with 8dp decimals. A trailing 1dp gap
        // follows the price, and the ¥ is added only when a price exists.
        val textColor: Int = ContextCompat.getColor(BaseApplication.getAppContext(), Colors.text_primary)

        val builder = SpannableStringBuilder()
        val priceTag = entity.priceTag
        if (!TextUtils.isEmpty(priceTag)) {
            val prefixSpannableString = SpannableString(priceTag)
            prefixSpannableString.setSpan(AbsoluteSizeSpan(10, true), 0, priceTag.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            prefixSpannableString.setSpan(ForegroundColorSpan(textColor), 0, priceTag.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            prefixSpannableString.setSpan(StyleSpan(Typeface.NORMAL), 0, priceTag.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.append(prefixSpannableString)
            builder.append(createSpecifyDistance(2))
        }

        val vipPrice = entity.vipPrice
        if (!TextUtils.isEmpty(vipPrice)) {
            //¥
            val spannableStringSign = SpannableString("¥")
            spannableStringSign.setSpan(AbsoluteSizeSpan(8, true), 0, spannableStringSign.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableStringSign.setSpan(ForegroundColorSpan(textColor), 0, spannableStringSign.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.append(spannableStringSign)
            builder.append(createSpecifyDistance(2))

            val spannableString = SpannableString(vipPrice)
            spannableString.setSpan(AbsoluteSizeSpan(13, true), 0, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(ForegroundColorSpan(textColor), 0, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            val index = vipPrice.indexOf('.')
            if (index != -1) { //有小数点
                spannableString.setSpan(AbsoluteSizeSpan(8, true), index, vipPrice.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) //小数点后面的文字
                spannableString.setSpan(ForegroundColorSpan(textColor), 0, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            builder.append(spannableString)
            builder.append(createSpecifyDistance(1))
        }

        return builder
    }

    /**
     * 拼团商品 公共价lable ->"￥ 10.00"
     *
     */
    @JvmStatic
    fun getVipPriceTextStyleByMixFlow(entity: GoodsListItemVo): CharSequence {
        // The tag is 11dp. In "¥" + price, the ¥ is 12dp, the digits are 14dp, and the part from
        // the dot on is 10dp, all in the accent colour.
        val textColor: Int = ContextCompat.getColor(BaseApplication.getAppContext(), BaseColors.accent)

        val builder = SpannableStringBuilder()
        val priceTag = entity.priceTag
        if (!TextUtils.isEmpty(priceTag)) {
            val spannableString = SpannableString(priceTag)
            spannableString.setSpan(AbsoluteSizeSpan(11, true), 0, priceTag.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(ForegroundColorSpan(textColor), 0, priceTag.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.append(spannableString)
            builder.append(createSpecifyDistance(2))
        }

        val vipPrice = entity.vipPrice
        if (!TextUtils.isEmpty(vipPrice)) {
            val verValue = "¥$vipPrice"
            val spannableString = SpannableString(verValue)
            spannableString.setSpan(ForegroundColorSpan(textColor), 0, verValue.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(AbsoluteSizeSpan(12, true), 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            spannableString.setSpan(AbsoluteSizeSpan(14, true), 1, verValue.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            val index = verValue.indexOf('.')
            if (index != -1) { //有小数点
                spannableString.setSpan(AbsoluteSizeSpan(10, true), index, verValue.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) //小数点后面的文字
            }
            builder.append(spannableString)
        }

        return builder
    }

    /**
     * Called by setLabel when a label whose canClick is "1" is tapped, with the tapped view and
     * its label.
     */
    interface LabelClickListener {
        fun onLabelClick(view: View, label: GoodsLabel)
    }

    /**
     * @param good
     * @param isSoldNum true 销量  false 返佣
     */
    fun TextView.showTip(good: GoodsListItemVo, isSoldNum: Boolean) {
        // Sold-count and commission tips are copied into the shared num, desc, descNew and suffix
        // fields of the same tip object. This changes the model, and the rest of the method reads
        // only those shared fields.
        val tipIcon: Int?
        val soldNumTip: GoodsListQueryEntity.CommonTip?
        if (isSoldNum) {
            val targetSoldNumTip = good.targetSoldNumTip
            if (targetSoldNumTip != null) {
                targetSoldNumTip.num = targetSoldNumTip.soldNum
                targetSoldNumTip.desc = targetSoldNumTip.soldNumDesc
                targetSoldNumTip.descNew = targetSoldNumTip.soldNumDescNew
                targetSoldNumTip.suffix = targetSoldNumTip.soldNumSuffix
                tipIcon = Drawables.ico_fandu
                soldNumTip = good.targetSoldNumTip
            } else {
                soldNumTip = null
                tipIcon = null
            }
        } else {
            val targetCommissionTip = good.targetCommissionTip
            if (targetCommissionTip != null) {
                targetCommissionTip.num = targetCommissionTip.commissionNum
                targetCommissionTip.desc = targetCommissionTip.commissionDesc
                targetCommissionTip.descNew = targetCommissionTip.commissionDescNew
                targetCommissionTip.suffix = targetCommissionTip.commissionSuffix
                tipIcon = Drawables.ico_fanyong
                soldNumTip = good.targetCommissionTip
            } else {
                soldNumTip = null
                tipIcon = null
            }
        }
        // No tip, or a tip with no num, hides the view and sets nothing else.
        if (soldNumTip?.num.isNullOrEmpty()) {
            this.visibility = View.GONE
            return
        }
        this.visibility = View.VISIBLE

        val soldNumDescNew = soldNumTip?.descNew
        var startIndex: Int = -1
        // The text is descNew, then num, then suffix. startIndex marks where num begins and stays
        // -1 when there is no descNew.
        var soldNumTipNum: String? = if (soldNumDescNew.isNullOrEmpty()) {
            soldNumTip?.num
        } else {
            startIndex = soldNumDescNew.length
            "$soldNumDescNew${soldNumTip?.num}"
        }

        if (!soldNumTip?.suffix.isNullOrEmpty()) {
            soldNumTipNum = "$soldNumTipNum${soldNumTip?.suffix}"
        }
        //设置部分字体颜色
        if (startIndex <= 0) {
            this.text = soldNumTipNum
            return
        }
        var content: CharSequence? = soldNumTipNum
        try {
            val mutableText = SpannableStringBuilder(soldNumTipNum)
            val colorSpan = ForegroundColorSpan(ContextCompat.getColor(context, if (isSoldNum) BaseColors.accent else Colors.commission_tip))
            // The colour covers only num. With descNew "Sold ", num "1200" and suffix "+", the
            // text "Sold 1200+" is coloured from 5 to 10 - 1 = 9, which is "1200".
            mutableText.setSpan(colorSpan, startIndex, soldNumTipNum!!.length - (soldNumTip?.suffix ?: "").length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            content = mutableText
        } catch (e: Throwable) {
            // Span failures fall back to the uncoloured text, and are logged only when the
            // AppConfig switch is on.
            if (AppConfig.getInstance().isSwitchOn) {
                Log.e(this.javaClass.simpleName, "showSoldNumTip", e)
            }
        }
        this.text = content
        val drawable = tipIcon?.let {
            ContextCompat.getDrawable(context, it)
        }
        // The sold-count or commission icon is set as a 14dp square on the left.
        drawable?.setBounds(0, 0, ScreenUtils.dpToPx(14f), ScreenUtils.dpToPx(14f))
        this.setCompoundDrawables(drawable, null, null, null)
    }

    /**
     * @param preText 前缀
     * @param amount 金额内容
     * @param preTextSize 前缀字体大小
     * @param amountTextSize 金额字体大小
     * @param afterText 后缀
     * @param textColor 指定字体颜色
     */
    fun getCouponTextStyle(preText: String,
                           amount: String,
                           preTextSize: Int = 16,
                           amountTextSize: Int = 22,
                           afterText: String? = "",
                           textColor: Int = ContextCompat.getColor(BaseApplication.getAppContext(), BaseColors.accent)): CharSequence {
        // 外层容器
        val outBuilder = SpannableStringBuilder()
        // 富文本处理前缀显示内容
        val prefixSpan = SpannableString(preText).apply {
            setSpan(AbsoluteSizeSpan(preTextSize, true), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(ForegroundColorSpan(textColor), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(StyleSpan(Typeface.BOLD), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // The prefix and amount are bold and in textColor, separated by a 1dp gap. A 2dp gap
        // always follows the amount, and a 12dp bold suffix is added only when one is given.
        outBuilder.append(prefixSpan)
        outBuilder.append(createSpecifyDistance(1))

        //金额主体文案
        val amountSpan = SpannableString(amount).apply {
            setSpan(AbsoluteSizeSpan(amountTextSize, true), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(ForegroundColorSpan(textColor), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(StyleSpan(Typeface.BOLD), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        outBuilder.append(amountSpan)
        outBuilder.append(createSpecifyDistance(2))

        //后缀文案
        if (!afterText.isNullOrEmpty()) {
            val afterSpan = SpannableString(afterText).apply {
                setSpan(AbsoluteSizeSpan(12, true), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                setSpan(ForegroundColorSpan(textColor), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                setSpan(StyleSpan(Typeface.BOLD), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            outBuilder.append(afterSpan)
        }
        return outBuilder
    }

    @JvmStatic
    @JvmOverloads
    fun setAllowanceStyleAndShareBtnBg(
            isOneRowOne: Boolean,       // 是否一行展示一个
            shareBtnLayout: ViewGroup,
            good: GoodsListItemVo? = null,
            productDetail: ProductDetail? = null, // 详情页
            commissionView: View? = null) { // 佣金的LL
        // Each child is looked up by id inside shareBtnLayout. Any that are missing are skipped
        // through null checks, so the method works with partial layouts.
        val allowanceTextView: TextView? = shareBtnLayout.findViewById(Ids.tv_allowance)// 已补贴N元
        //赚的那根View
        val commissionFlagLayout: View? = shareBtnLayout.findViewById(Ids.iv_show_cmm)
        // 分享按钮文案
        val shareBtnTextView: TextView? = shareBtnLayout.findViewById(Ids.tv_share_btn)

        //已补贴XX元
        if (allowanceTextView != null) {
            // The detail page's rebate comes first, then the list item. Either needs a non-empty
            // amount and an end time above 0, or the allowance text is empty and its view hidden.
            val rebate = productDetail?.rebate
            val allowanceTextssss = if (!rebate?.allowanceAmt.isNullOrEmpty()
                    && rebate?.allowanceEndTime != null && rebate.allowanceEndTime > 0) {
                "已补贴${rebate.allowanceAmt}"
            } else if (good != null && !good.allowanceAmt.isNullOrEmpty() && good.allowanceEndTime > 0) {
                "已补贴${good.allowanceAmt}"
            } else ""

            allowanceTextView.text = allowanceTextssss
            allowanceTextView.visibility = if(allowanceTextssss.isNullOrEmpty()) View.GONE else View.VISIBLE

            //非一行展示一个，且展示补贴时，显示佣金的那根棍子
            if (!isOneRowOne && allowanceTextView.visibility == View.VISIBLE) {
                // The commission marker appears only in layouts with more than one item per row
                // and a visible allowance.
                commissionFlagLayout?.visibility = View.VISIBLE
            } else {
                commissionFlagLayout?.visibility = View.GONE
            }
        }


        // 背景
        val drawable = if (isOneRowOne && allowanceTextView != null && allowanceTextView.visibility == View.VISIBLE) {
            //展示补贴
            Drawables.bg_share_btn_allowance
        } else {
            Drawables.bg_share_btn
        }
        // The allowance background is used only for one-per-row layouts with a visible allowance.
        // Every other case uses the normal share background.
        shareBtnTextView?.setBackgroundResource(drawable)   // 设置背景

        if (isOneRowOne && allowanceTextView != null && allowanceTextView.visibility == View.VISIBLE) {// 商品单行展示一个，并且有补贴
            // In that case the allowance text and the share label get tighter padding. Everywhere
            // else the label gets 12dp on each side.
            allowanceTextView.setPadding(ScreenUtils.dpToPx(3f), 0, ScreenUtils.dpToPx(29f), 0)

            shareBtnTextView?.setPadding(ScreenUtils.dpToPx(3f), 0, ScreenUtils.dpToPx(3f), 0)
            if (good != null) {
                // The label is rebuilt with the compact sizes (type 4) only for list items. The
                // detail page passes no good and keeps its current label.
                shareBtnTextView?.text = getShareBtnText(good, 4, true)
            }
        } else {
            shareBtnTextView?.setPadding(ScreenUtils.dpToPx(12f), 0, ScreenUtils.dpToPx(12f), 0)
        }
    }

    @JvmStatic
    @JvmOverloads
    fun setAllowanceStyleAndShareBtnBgByBestSeller(good: GoodsListItemVo? = null,
                                                   productDetail: ProductDetail? = null,
                                                   allowanceText: TextView, shareBtn: TextView) {

        val rebate = productDetail?.rebate
        val allowanceTextssss = if (!rebate?.allowanceAmt.isNullOrEmpty()
                && rebate?.allowanceEndTime != null && rebate.allowanceEndTime > 0) {
            "已补贴${rebate.allowanceAmt}"
        } else if (good != null && !good.allowanceAmt.isNullOrEmpty()
                && good.allowanceEndTime > 0) {
            "已补贴${good.allowanceAmt}"
        } else ""
        allowanceText.text = allowanceTextssss

        // Visibility follows whether the text just set is empty.
        allowanceText.visibility = if (allowanceText.text.isNullOrEmpty()) View.GONE else View.VISIBLE
        if (allowanceText.visibility == View.VISIBLE) {
            if (good != null) {
                // A visible allowance rebuilds the button label with the compact sizes and leaves
                // the padding untouched. Without one, only the padding is reset to 12dp.
                shareBtn.text = getShareBtnText(good, IS_ONE_ROW_ONE_AND_HAS_ALLOWANCE, true)
            }
        } else {
            shareBtn.setPadding(ScreenUtils.dpToPx(12f), 0, ScreenUtils.dpToPx(12f), 0)
        }

    }

    //活动图标，往往是宽高不一样的，设置宽度实现动态效果
    @JvmStatic
    fun setImageWidth(image: VipImageView?, _width: Int) {
        if (image != null) {
            // The view's layout params must be LinearLayout.LayoutParams, meaning it sits inside a
            // LinearLayout, or the cast throws. Assigning them back makes the new width take
            // effect.
            val params = image.layoutParams as LinearLayout.LayoutParams
            params.width = _width
            image.layoutParams = params
        }
    }

    //活动图标，往往是宽高不一样的，设置宽高实现动态效果
    @JvmStatic
    fun setImageWidth(image: VipImageView?, _width: Int, _height: Int) {
        if (image != null) {
            // Same as the width-only overload, also setting the height, with the same LinearLayout
            // requirement.
            val params = image.layoutParams as LinearLayout.LayoutParams
            params.width = _width
            params.height = _height
            image.layoutParams = params
        }
    }


    /**
     * Shows an item's top-sales text as its one label, the label pointing at the top-sales goods
     * list with the item's ad code. targetId and position name the item for the caller; the label
     * does not need them.
     */
    @JvmStatic
    fun setTopSales(labelContainer: ViewGroup?, topSales: GoodsListQueryEntity.TopSalesGoodsText, adCode: String?, targetId: String?, position: Int) {
        val label = GoodsLabel().apply {
            tagNameWxk = topSales.msg
            goodsListId = topSales.goodsListId
            this.adCode = adCode
        }
        // A fresh one-slot counter means counts from earlier calls do not limit this single label.
        setLabel(listOf(label), labelContainer, IntArray(1))
    }

    /**
     * 设置标签
     */
    @JvmStatic
    @JvmOverloads
    fun setLabel(labelList: List<GoodsLabel>?,
                 labelContainer: ViewGroup?,
                 addedChildCount: IntArray,
                 maxLabel: Int = 3,
                 containerHeight: Int = ScreenUtils.dpToPx(15f),
                 newStyle: Boolean = false,
                 onClickListener: LabelClickListener? = null) {
        // With no labels or no container, newStyle containers are emptied but stay visible, while
        // old-style containers are hidden.
        if (labelList.isNullOrEmpty() || labelContainer == null) {
            if (newStyle) {
                labelContainer?.removeAllViews()
            } else {
                labelContainer?.visibility = View.GONE
            }
        } else {
            // Old children are removed first because containers are reused across bindings.
            if (labelContainer.childCount > 0) {
                labelContainer.removeAllViews()
            }
            // 设置指定高度
            if (containerHeight != ViewGroup.LayoutParams.WRAP_CONTENT) {
                // WRAP_CONTENT leaves the container height alone. Any other value, 15dp by
                // default, is written into its layout params.
                val layoutParams = labelContainer.layoutParams
                layoutParams.height = containerHeight
                labelContainer.layoutParams = layoutParams
            }
            var childAddCount = 0
            for (label in labelList) {
                // Labels with neither a name nor a picture are skipped and do not use up an
                // _index.
                if (label.tagNameWxk.isNullOrEmpty() && label.tagPic.isNullOrEmpty()) {
                    continue
                }
                // _index counts only the labels added in this call, starting at 0, separately from
                // the shared addedChildCount.
                label._index = childAddCount++
                val labelView = ProductListGoodsLabelStub(BaseApplication.getAppContext(), label, null, newStyle, containerHeight).rootView as TextView

                // For text labels (showStyle not 1), the first space becomes a 2dp gap: "Top 10"
                // shows "Top", a gap, then "10".
                val index = label.tagNameWxk?.indexOf(' ') ?: -1
                if (index != -1 && label.showStyle != 1) { // 空格替换为固定间距
                    val preText = label.tagNameWxk.substring(0, index)
                    val suffixText = label.tagNameWxk.substring(index + 1)
                    labelView.text = SpannableStringBuilder(preText).append(createSpecifyDistance(2)).append(suffixText)
                }

                // A label is clickable only when canClick is "1" and a listener is given. Other
                // labels get no click listener.
                if ("1" == label.canClick && onClickListener != null) {
                    labelView.setOnClickListener(object : OnMultiClickListener() {
                        override fun onMultiClick(v: View) {
                            onClickListener.onLabelClick(v, label)
                        }
                    })
                }
                labelContainer.addView(labelView)

                // 标签已满，停止添加
                if (++addedChildCount[0] >= maxLabel) {
                    break
                }
            }
            // The container is shown whenever the list is non-empty, even if every label was
            // skipped.
            labelContainer.visibility = View.VISIBLE
        }
    }

    @JvmStatic
    @SuppressLint("ClickableViewAccessibility")
    fun setTextViewDrawableOnTouchListener(tv: TextView, @Orientation orientation: Int, callback: DrawableClickListener) {
        tv.setOnTouchListener { _, event ->
            if (event.action != MotionEvent.ACTION_DOWN) {
                return@setOnTouchListener false
            }
            // The orientation picks the drawable from compoundDrawables. A side with no drawable
            // returns false.
            val compoundDrawable: Drawable = tv.compoundDrawables[orientation]
                    ?: return@setOnTouchListener false
            val bounds = compoundDrawable.bounds
            // The hit area starts at the view's near edge and spans the drawable's width or
            // height. The cross-axis coordinate is compared with the drawable's own bounds.
            if (orientation == LEFT && event.x < bounds.width() && event.y >= bounds.top && event.y <= bounds.bottom) {
                callback.onDrawableClick()
                return@setOnTouchListener true
            }
            if (orientation == TOP && event.y < bounds.height() && event.x >= bounds.left && event.x <= bounds.right) {
                callback.onDrawableClick()
                return@setOnTouchListener true
            }
            // The right edge is measured from the view's width: with width 300 and a 48px
            // drawable, any x above 252 counts as a hit.
            if (orientation == RIGHT && event.x > tv.width - bounds.width() && event.y >= bounds.top && event.y <= bounds.bottom) {
                callback.onDrawableClick()
                return@setOnTouchListener true
            }
            if (orientation == BOTTOM && event.y >= tv.height - bounds.height() && event.x >= bounds.left && event.x <= bounds.right) {
                callback.onDrawableClick()
                return@setOnTouchListener true
            }
            return@setOnTouchListener false
        }
    }
    /**
     * 按采样率解码图片
     *
     * @param filePath
     * @param sacle
     * @return
     */
    @JvmStatic
    fun getSmallBitmap(filePath: String?, sacle: Int): Bitmap {
        // RGB_565 uses 2 bytes per pixel and has no alpha. inSampleSize is passed straight to the
        // decoder.
        val options = BitmapFactory.Options()
        options.inPreferredConfig = Bitmap.Config.RGB_565
        options.inSampleSize = sacle
        val bitmap = BitmapFactory.decodeFile(filePath, options)

        return bitmap
    }

    //计算图片的缩放值
    fun calculateInSampleSize(options: BitmapFactory.Options,
                              reqWidth: Int, reqHeight: Int): Int {
        // Both sides are divided by the requested size and the smaller rounded ratio is kept. For
        // example, a 4000×3000 image with a 1080×1920 request gives w = round(3.70) = 4 and h =
        // round(1.56) = 2, so the result is 2.
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1
        if (height > reqHeight || width > reqWidth) {
            val h = Math.round(height.toFloat() / reqHeight.toFloat())
            val w = Math.round(width.toFloat() / reqWidth.toFloat())
            inSampleSize = if (h < w) h else w
        }
        return inSampleSize
    }

    @JvmStatic
    fun getCompressimage(srcPath: String?): Bitmap? {
        val option = BitmapFactory.Options()
        // The first pass decodes bounds only, filling outWidth and outHeight without allocating
        // pixels. The flag is cleared again before the real decode.
        option.inJustDecodeBounds = true
        BitmapFactory.decodeFile(srcPath, option)
        option.inJustDecodeBounds = false
        val height = option.outHeight
        val width = option.outWidth
        val desHeight = 1920f
        val desWidth = 1080f
        var scale = 1f// 缩放倍数
        // A landscape image wider than 1080 is scaled by width/1080, and a portrait image taller
        // than 1920 by height/1920, both truncated: a width of 4000 gives 3. A square image keeps
        // scale 1.
        if (width > height && width > desWidth) {
            scale = width / desWidth
            scale = scale.toInt().toFloat()
        } else if (width < height && height > desHeight) {
            scale = height / desHeight
            scale = scale.toInt().toFloat()
        }
        option.inSampleSize = if (scale > 0) scale.toInt() else 1
        val bitmap = BitmapFactory.decodeFile(srcPath, option)
        // The sampled bitmap then goes through compressImage's quality loop. The !! throws if the
        // file could not be decoded.
        return compressImage(bitmap!!)
    }

    fun getFileUri(uri: Uri, fragmentActivity: Context): Uri {
        var desPath = uri
        // Only file: URIs are converted; all other Uris are returned unchanged.
        if (ContentResolver.SCHEME_FILE == desPath.scheme) {
            val path = desPath.encodedPath
            if (path != null) {
                val imageName = Uri.decode(path)
                val cr = fragmentActivity.contentResolver
                val buff = StringBuffer()
                buff.append("(")
                        .append(MediaStore.Images.ImageColumns.DATA)
                        .append("=")
                        .append("?")
                        .append(")")
                // The query looks up MediaStore images whose DATA column equals the decoded path.
                val cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Images.ImageColumns._ID), buff.toString(), arrayOf(imageName), null)
                val index = 0
                cur!!.moveToFirst()
                var id = index
                // The loop walks every row and keeps the last _ID. An empty cursor leaves id at 0,
                // and the original Uri is then kept.
                while (!cur.isAfterLast) {
                    id = cur.getInt(cur.getColumnIndex(MediaStore.Images.ImageColumns._ID))
                    cur.moveToNext()
                }
                cur.close()
                if (id != 0) {
                    // The id is turned into a URI on MediaStore's external images content path.
                    val u = Uri.parse("content://media/external/images/media/$id")
                    if (u != null) {
                        desPath = u
                    }
                }
            }
        }
        return desPath
    }

    fun isIdCardNum(idCard: String): Boolean {
        // Checks only the format: 15 digits, or 17 digits followed by a digit, X or x. The regex
        // is compiled again on every call.
        val ID_CARD_PATTERN = "^\\d{15}$|^\\d{17}[0-9Xx]$"
        if (!Regex(ID_CARD_PATTERN).matches(idCard)) {
            VSLog.verbose("Format Error!")
            return false
        }
        return true
    }

    /**
     * 身份证号码验证
     *
     * @param text
     * @return
     */
    fun personIdValidation(text: String?): Boolean {
        // Delegates to IdCardValidator.validate, which may apply checks beyond the format test in
        // isIdCardNum.
        return IdCardValidator.validate(text)
    }

    /**
     * 将图片转换成Bitmap
     *
     * @param path
     * @param maxkb
     * @return
     */
    fun compressImage(path: String?, maxkb: Int): Bitmap? {
        // A path that cannot be decoded gives a null image, and the compress call below then
        // throws NullPointerException.
        val image = BitmapFactory.decodeFile(path)
        val baos = ByteArrayOutputStream()
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos)   //质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        // maxkb is compared directly with the encoded byte count. After the first encode at
        // quality 100, the loop tries 80, 70, … 20 and stops once options reaches 10.
        var options = 80
        // This logs the decoded bitmap's memory size in whole MB, not the file size.
        VSLog.debug("isNeedCompress 图片大小" + image.byteCount / 1024 / 1024)
        while (baos.toByteArray().size > maxkb && options != 10) {  //循环判断如果压缩后图片是否大于maxkb,大于继续压缩
            baos.reset()//重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos)//这里压缩options%，把压缩后的数据存放到baos中
            options -= 10//每次都减少10
            VSLog.debug("isNeedCompress size:" + baos.toByteArray().size)
        }
        val isBm = ByteArrayInputStream(baos.toByteArray())//把压缩后的数据baos存放到ByteArrayInputStream中
        return BitmapFactory.decodeStream(isBm, null, null)//把ByteArrayInputStream数据生成图片
    }

    fun getUploadFileData(path: String?, maxb: Int, pos: Int): File {
        val image = getSmallBitmap(path, 1)
        val baos = ByteArrayOutputStream()
        // size is the decoded bitmap's memory in whole MB at 2 bytes per pixel. A 4000×3000 image
        // is 24,000,000 bytes, which gives 22.
        val size = image.byteCount / 1024 / 1024
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos)
        VSLog.debug("isNeedCompress图片大小" + size + ",baotoByteArray" + baos.toByteArray().size)

        // The full-size bitmap is recycled before the file may be decoded again at a lower sample
        // size.
        if (!image.isRecycled) {
            image.recycle()
        }

        var uploadFile: File? = null
        if (size > maxb) {
            // scale is size / maxb, never below 2. Size 22 with maxb 5 gives inSampleSize 4, and
            // the result is written by compressImageToFile.
            var scale = size / maxb
            if (scale < 2) scale = 2
            VSLog.debug("isNeedCompress yes")
            uploadFile = compressImageToFile(getSmallBitmap(path, scale), true)
        } else {
            // At or under the limit, the original file is returned untouched.
            uploadFile = File(path)
        }
        return uploadFile!!
    }


    /**
     * 图片转成二进制
     *
     * @param path
     * @param maxkb
     * @return
     */
    fun bitmap2Bytes(path: String?, maxkb: Int): ByteArray {
        val image = BitmapFactory.decodeFile(path)

        val baos = ByteArrayOutputStream()
        // The first encode is PNG. If the result is already within maxkb those PNG bytes are
        // returned. Otherwise the image is re-encoded as JPEG at 100, 90, … 20, so the returned
        // format depends on the size.
        image.compress(Bitmap.CompressFormat.PNG, 100, baos)   //这里100表示不压缩，把数据存放到baos中
        var options = 100

        while (baos.toByteArray().size > maxkb && options != 10) {  //循环判断如果压缩后图片是否大于maxkb,大于继续压缩
            baos.reset()//重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos)//这里压缩options%，把压缩后的数据存放到baos中
            options -= 10//每次都减少10

        }
        // The decoded bitmap is recycled before returning. The byte array does not depend on it.
        if (!image.isRecycled) {

            image.recycle()
        }

        return baos.toByteArray()
    }

    /**
     * Callback for setTextViewDrawableOnTouchListener, fired when the press lands on the chosen
     * compound drawable.
     */
    interface DrawableClickListener {
        fun onDrawableClick()
    }

    /**
     * 小数部分全为 0 时去掉小数
     * @param num
     * @return
     */
    @JvmStatic
    fun intNumber(num: String?): String {
        // Drops the decimals only when they are all zeros or absent: "1234.00" and "1234." both
        // give "1234", while "12.50" is unchanged. Null or empty input gives "".
        if (num == null || num.isEmpty()) return ""
        var numValue = num

        val pointIndex = numValue.indexOf('.')
        if (pointIndex != -1) {
            // These are the characters after the first dot, which are checked one by one for any
            // non-zero digit.
            val prefixNum = numValue.substring(pointIndex + 1, numValue.length)
            if (prefixNum.length == 0) { // 1234.
                numValue = numValue.substring(0, pointIndex)
            } else {
                var zeroFlag = true
                for (value in prefixNum) {
                    if (value != '0') {
                        zeroFlag = false
                        break
                    }
                }
                if (zeroFlag) { // 1234.00
                    numValue = numValue.substring(0, pointIndex)
                }
            }
        }
        return numValue
    }

    /**
     * 是否有创意文案或榜单描述
     */
    fun hasCreativeInfo(creativeInfo: GoodsListQueryEntity.CreativeInfo?): Boolean {
        // A null creativeInfo makes both checks see null, so the method returns false.
        if (!creativeInfo?.creativeText.isNullOrEmpty()) {
            return true
        }
        return !creativeInfo?.goodsRankingInfo?.rankingDesc.isNullOrEmpty()
    }

    fun setActivityInfo(goodsActInfoResult: GoodsDetailModel.GoodsActInfoResult?, tv: TextView?) {
        if (tv != null) {
            val goodsActDesc = goodsActInfoResult?.goodsActDesc
            // An empty description clears the text, and the view is then hidden based on its text.
            tv.text = if (!goodsActDesc.isNullOrEmpty()) goodsActInfoResult?.goodsActDesc else ""
            tv.visibility = if (!tv.text.isNullOrEmpty()) View.VISIBLE else View.GONE
        }
    }

    /**
     * 价格标签 > 活动描述 > 榜单 > 创意文案
     */
    fun setActivityOrCreativeInfo(goodsActInfoResult: GoodsDetailModel.GoodsActInfoResult?,
                                  creativeInfo: GoodsListQueryEntity.CreativeInfo?,
                                  productPriceTag: String?,
                                  tv: TextView?,
                                  arrow: ImageView?,
                                  adCode: String?,
                                  goodsId: String?,
                                  itemSourceType: ItemSourceType = ItemSourceType.OTHER) {
        if (tv == null) {
            return
        }
        // The arrow and text are hidden first because views are reused. Each branch below shows
        // them again, and if no source has content they stay hidden.
        arrow?.visibility = View.GONE
        tv.visibility = View.GONE
        tv.setPadding(tv.paddingLeft, tv.paddingTop, tv.paddingRight, tv.paddingBottom)
        // The price tag ranks first: a 12dp icon, a 2dp gap and the tag at 10dp, with no click
        // listener.
        if (!productPriceTag.isNullOrEmpty()) {
            val drawable = ContextCompat.getDrawable(tv.context, Drawables.ic_price_tag)
            val builder = SpannableStringBuilder()
            builder.append(createImageSpan(drawable, 12, 12))
            builder.append(createSpecifyDistance(2))
            val tagBuilder = SpannableStringBuilder(productPriceTag)
            tagBuilder.setSpan(AbsoluteSizeSpan(10, true), 0, tagBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.append(tagBuilder)
            tv.text = builder
            tv.visibility = View.VISIBLE
            tv.setTextColor(Color.parseColor("#ff3b58"))
            // The exposure check is posted to the view's queue, so it runs after this binding. The
            // event is logged only if ToastHelper.isViewVisible then reports the view as visible.
            tv.post {
                // 标签曝光
                if (ToastHelper.isViewVisible(tv)) {
                    val params = JsonObject()
                    params.addProperty("ad_code", adCode)
                    params.addProperty("product_id", goodsId)
                    EventTracker.logActivityWithParam("active_weixiangke_goods_list_tag_expose", params.toString())
                }
            }
            tv.setOnClickListener(null)
        } else {
            // The activity description comes second, shown as plain text with no click.
            if (goodsActInfoResult != null && !goodsActInfoResult.goodsActDesc.isNullOrEmpty()) {
                tv.text = goodsActInfoResult.goodsActDesc
                tv.visibility = View.VISIBLE
                tv.setTextColor(Color.parseColor("#ff3b58"))
                tv.setOnClickListener(null)
                return
            }
            if (creativeInfo != null) {
                // The ranking description comes third. It gets a 2dp top padding, an icon, a 4dp
                // gap and 10dp text, and it is the only branch that shows the arrow and sets a
                // click handler.
                if (!creativeInfo.goodsRankingInfo?.rankingDesc.isNullOrEmpty()) {
                    tv.setPadding(tv.paddingLeft, 2, tv.paddingRight, 0)
                    tv.setTextColor(Color.parseColor("#FB7854"))
                    val drawable = ContextCompat.getDrawable(tv.context, Drawables.ic_ranking)
                    val builder = SpannableStringBuilder()
                    builder.append(createImageSpan(drawable, 12, 12))
                    builder.append(createSpecifyDistance(4))
                    val rankingBuilder = SpannableStringBuilder(creativeInfo.goodsRankingInfo.rankingDesc)
                    rankingBuilder.setSpan(AbsoluteSizeSpan(10, true), 0, rankingBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    builder.append(rankingBuilder)
                    tv.text = builder
                    tv.setOnClickListener {
                        // 榜单点击
                        val params = JsonObject()
                        // Items from the mixed stream also report ui_style, taken from
                        // AppGlobalConfig.getChannelType(), in the click event.
                        if (itemSourceType == ItemSourceType.MIX_STREAM) {
                            params.addProperty("ui_style", AppGlobalConfig.getChannelType())
                        }
                        params.addProperty("ad_code", adCode)
                        params.addProperty("product_id", goodsId)
                        EventTracker.logActivityWithParam("active_weixiangke_goods_list_rank_click", params.toString())
                        // The click opens the ranking landing page through jumpLandPage, which
                        // uses destUrl when it is set.
                        jumpLandPage(creativeInfo.goodsRankingInfo, tv.context)
                    }
                    arrow?.visibility = View.VISIBLE
                    tv.visibility = View.VISIBLE
                    return
                }
                // The creative text comes last, in grey, with no click.
                if (!creativeInfo.creativeText.isNullOrEmpty()) {
                    tv.setTextColor(Color.parseColor("#979797"))
                    tv.text = creativeInfo.creativeText
                    tv.visibility = View.VISIBLE
                    tv.setOnClickListener(null)
                }
            }
        }
    }

    fun setCommissionRatio(productEntity: GoodsListItemVo, commission: TextView?) {
        if (!TextUtils.isEmpty(productEntity.commissionRatio)) {
            // The ratio is wrapped as "佣金" + ratio + "%", so "10" becomes "佣金10%".
            commission?.text = "佣金" + productEntity.commissionRatio + "%"
            commission?.visibility = View.VISIBLE
        } else {
            commission?.visibility = View.GONE
        }
    }

    /**
     * 券描述，按前缀区分券类型图标
     */
    fun setCoupon(entity: GoodsListItemVo, addedChildCount: IntArray, couponIcon: ImageView?, pmsCouponDesc: TextView?) {
        var couponDesc: String? = entity.pmsCouponDesc
        if (!TextUtils.isEmpty(couponDesc)) {
            try {
                val iconRes: Int
                // The prefix picks the icon and is then cut off: 1 character for 券, 3 for the
                // others, and leading or trailing characters at or below a space are trimmed. "券
                // 10 off" shows the plain coupon icon and "10 off".
                if (couponDesc!!.startsWith("券")) {
                    iconRes = Drawables.ic_coupon
                    couponDesc = couponDesc.substring(1).trim { it <= ' ' }
                } else if (couponDesc.startsWith("福利券")) {
                    iconRes = Drawables.ic_coupon_welfare
                    couponDesc = couponDesc.substring(3).trim { it <= ' ' }
                } else if (couponDesc.startsWith("专属券")) {
                    iconRes = Drawables.ic_coupon_exclusive
                    couponDesc = couponDesc.substring(3).trim { it <= ' ' }
                } else {
                    // An unknown prefix hides the icon but still shows the full description.
                    iconRes = 0
                }
                if (iconRes != 0) {
                    couponIcon?.setImageResource(iconRes)
                    couponIcon?.visibility = View.VISIBLE
                } else {
                    couponIcon?.visibility = View.GONE
                }
                pmsCouponDesc?.text = couponDesc
                pmsCouponDesc?.visibility = View.VISIBLE
            } catch (e: Exception) {
                couponIcon?.visibility = View.GONE
                pmsCouponDesc?.visibility = View.GONE
            }
        } else {
            couponIcon?.visibility = View.GONE
            pmsCouponDesc?.visibility = View.GONE
        }
        // A visible description adds 1 to the shared label counter, so a following setLabel call
        // with the same array adds fewer labels.
        if (pmsCouponDesc != null && pmsCouponDesc.visibility == View.VISIBLE) {
            addedChildCount[0]++
        }
    }

    /**
     * 券描述（大图标），按前缀区分券类型图标
     */
    fun setCouponBig(entity: GoodsListItemVo, couponIcon: ImageView?, pmsCouponDesc: TextView?) {
        var couponDesc: String? = entity.pmsCouponDesc
        if (!TextUtils.isEmpty(couponDesc)) {
            try {
                val iconRes: Int
                // Same prefix rules as setCoupon, using the big icons, and this method does not
                // touch any shared label counter.
                if (couponDesc!!.startsWith("券")) {
                    iconRes = Drawables.ic_coupon_big
                    couponDesc = couponDesc.substring(1).trim { it <= ' ' }
                } else if (couponDesc.startsWith("福利券")) {
                    iconRes = Drawables.ic_coupon_welfare_big
                    couponDesc = couponDesc.substring(3).trim { it <= ' ' }
                } else if (couponDesc.startsWith("专属券")) {
                    iconRes = Drawables.ic_coupon_exclusive_big
                    couponDesc = couponDesc.substring(3).trim { it <= ' ' }
                } else {
                    iconRes = 0
                }
                if (iconRes != 0) {
                    couponIcon?.setImageResource(iconRes)
                    couponIcon?.visibility = View.VISIBLE
                } else {
                    couponIcon?.visibility = View.GONE
                }
                pmsCouponDesc?.text = couponDesc
                pmsCouponDesc?.visibility = View.VISIBLE
            } catch (e: Exception) {
                couponIcon?.visibility = View.GONE
                pmsCouponDesc?.visibility = View.GONE
            }
        } else {
            couponIcon?.visibility = View.GONE
            pmsCouponDesc?.visibility = View.GONE
        }
    }

    fun setOldPrice(productEntity: GoodsListItemVo, oldPrice: TextView?) {
        // The market price gets a ¥ in front. An empty price clears the text, and visibility is
        // left to the caller.
        if (!TextUtils.isEmpty(productEntity.marketPrice)) {
            oldPrice?.text = "¥" + productEntity.marketPrice
        } else {
            oldPrice?.text = ""
        }
    }

    fun showBrandLogo(productEntity: GoodsListItemVo, brandLogoImg: VipImageView?, brandLogoLayout: ViewGroup?) {
        // The logo layout is shown only after Fresco reports a successful load, and a failed load
        // hides it. Until either callback runs, the layout keeps whatever visibility it had.
        if (!productEntity.brandLogoFull.isNullOrEmpty() && brandLogoLayout != null && brandLogoImg != null) {
            val logoBackground = brandLogoLayout.findViewById<View>(Ids.brand_logo_bg)
            // The request displays the image into brandLogoImg, sized to that view, while the
            // callback toggles the layout and its background.
            FrescoHelper.urlRequest(productEntity.brandLogoFull).asBitmap()
                    .callback(object : BaseCallback<Bitmap>() {
                        override fun onSuccess(bitmap: Bitmap?) {
                            brandLogoLayout.visibility = View.VISIBLE
                            logoBackground?.visibility = View.VISIBLE
                        }

                        override fun onFail() {
                            brandLogoLayout.visibility = View.GONE
                        }
                    })
                    .build().display().viewSize(brandLogoImg).done().into(brandLogoImg)
        } else {
            brandLogoLayout?.visibility = View.GONE
        }
    }

    /**
     * 排名角标，前三名使用图标
     */
    fun showProductIcon(position: Int, productIcon: TextView?) {
        // Positions 0 to 2 use rank images with no text, no padding and a 4dp left margin. Later
        // positions show a 1-based number, so position 3 shows "4", with 12dp horizontal and 2dp
        // vertical padding and no margin.
        var background = Drawables.bg_rank_default
        val text: String
        val horizontalPadding: Int
        val verticalPadding: Int
        val leftMargin: Int
        when (position) {
            0 -> {
                background = Drawables.ic_rank_first
                leftMargin = ScreenUtils.dpToPx(4f)
                text = ""
                verticalPadding = 0
                horizontalPadding = 0
            }
            1 -> {
                background = Drawables.ic_rank_second
                leftMargin = ScreenUtils.dpToPx(4f)
                text = ""
                verticalPadding = 0
                horizontalPadding = 0
            }
            2 -> {
                background = Drawables.ic_rank_third
                leftMargin = ScreenUtils.dpToPx(4f)
                text = ""
                verticalPadding = 0
                horizontalPadding = 0
            }
            else -> {
                text = (position + 1).toString()
                horizontalPadding = ScreenUtils.dpToPx(12f)
                verticalPadding = ScreenUtils.dpToPx(2f)
                leftMargin = 0
            }
        }
        if (productIcon != null) {
            productIcon.text = text
            productIcon.setBackgroundResource(background)
            productIcon.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
            // Margin and padding are set on every call, so a reused view does not keep the values
            // from a different rank.
            AndroidUtils.setViewMargins(productIcon, leftMargin, 0, 0, 0)
            productIcon.visibility = View.VISIBLE
        }
    }

    fun showProductIconV2(position: Int, productIcon: TextView?) {
        // Same rank mapping as showProductIcon, changing only the text and background and leaving
        // padding and margins alone.
        var background = Drawables.bg_rank_default_v2
        var text = ""
        when (position) {
            0 -> background = Drawables.ic_rank_first_v2
            1 -> background = Drawables.ic_rank_second_v2
            2 -> background = Drawables.ic_rank_third_v2
            else -> text = (position + 1).toString()
        }
        if (productIcon != null) {
            productIcon.text = text
            productIcon.setBackgroundResource(background)
            productIcon.visibility = View.VISIBLE
        }
    }


    /**
     * 账单截图生成推荐商品：文案
     */
    @JvmStatic
    fun setDiscoveryBubbleContent(context: Context, tabIcon: String?, tabName: String?, content: String, textView: TextView) {
        // A context that is not a LifecycleOwner sets no text at all.
        val owner = context as? LifecycleOwner ?: return
        // The coroutine runs in the owner's lifecycleScope, so it is cancelled when the owner is
        // destroyed. The text is set only after the icon load finishes.
        owner.lifecycleScope.launch {
            // 外层内容
            val outBuilder = SpannableStringBuilder()

            // tab icon 显示内容
            if (tabIcon != null && tabIcon.isNotEmpty()) {
                // The icon keeps its decoded pixel size, which is why isDp is true. A failed load
                // skips the icon and its gap.
                val (drawable, iconWidth, iconHeight) = loadTagPic(context, tabIcon)
                if (drawable != null && iconWidth > 0 && iconHeight > 0) {
                    outBuilder.append(createImageSpan(drawable, iconWidth, iconHeight, true))
                    outBuilder.append(createSpecifyDistance(1))
                }
            }
            // tab name 显示内容
            if (tabName != null && tabName.isNotEmpty()) {
                val tabNameSpan = SpannableStringBuilder(tabName)
                tabNameSpan.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, Colors.text_primary)), 0, tabNameSpan.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                tabNameSpan.setSpan(StyleSpan(Typeface.BOLD), 0, tabNameSpan.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                outBuilder.append(tabNameSpan)
                outBuilder.append(createSpecifyDistance(1))
            }
            // content 标题显示内容
            val contentNameSpan = SpannableStringBuilder(content)
            // The tab name is bold in the primary colour and the content uses the secondary
            // colour, each piece separated by a 1dp gap.
            contentNameSpan.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, Colors.text_secondary)), 0, contentNameSpan.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)


            outBuilder.append(contentNameSpan)

            textView.text = outBuilder
        }
    }

    // 特殊标示、长按气泡、商品分组
    @JvmStatic
    fun setLabelTitle(context: Context, goodsLabel: GoodsLabel?, viewHeight: Int, name: String, titleText: TextView) {
        val owner = context as? LifecycleOwner ?: return
        owner.lifecycleScope.launch {

            // Waits for the label picture, scaled to viewHeight, before building the title. Labels
            // without a picture resolve at once with no icon.
            val (drawable, iconWidth, iconHeight) = loadTagPic(context, goodsLabel, viewHeight)

            val outBuilder = SpannableStringBuilder()
            if (drawable != null && iconWidth > 0 && iconHeight > 0) {
                // With an icon, a 3dp gap separates it from the 13dp title.
                outBuilder.append(createImageSpan(drawable, iconWidth, iconHeight, true))
                outBuilder.append(createSpecifyDistance(3))
            }

            val titleSpan = SpannableStringBuilder(name)
            titleSpan.setSpan(AbsoluteSizeSpan(13, true), 0, titleSpan.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            outBuilder.append(titleSpan)

            titleText.text = outBuilder
        }
    }


    // 简单的文字
    @JvmStatic
    fun setTagTitle(context: Context, goodsLabel: GoodsLabel?, viewHeight: Int, defaultTextSize: Int = 13, name: String, titleText: TextView) {
        val owner = context as? LifecycleOwner ?: return
        owner.lifecycleScope.launch {

            // Same flow as setLabelTitle, with a configurable title size. Without @JvmOverloads,
            // Java callers must pass defaultTextSize.
            val (drawable, iconWidth, iconHeight) = loadTagPic(context, goodsLabel, viewHeight)

            val outBuilder = SpannableStringBuilder()
            if (drawable != null && iconWidth > 0 && iconHeight > 0) {
                outBuilder.append(createImageSpan(drawable, iconWidth, iconHeight, true))
                outBuilder.append(createSpecifyDistance(3))
            }

            val titleSpan = SpannableStringBuilder(name)
            titleSpan.setSpan(AbsoluteSizeSpan(defaultTextSize, true), 0, titleSpan.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            outBuilder.append(titleSpan)

            titleText.text = outBuilder
        }
    }

    @JvmStatic
    fun setIconText(context: Context, icon: String?, text: String, textView: TextView) {
        // The plain text is set at once, so something shows while the icon loads. It is also the
        // final text when the context is not a LifecycleOwner.
        textView.text = text;
        val owner = context as? LifecycleOwner ?: return
        owner.lifecycleScope.launch {

            var bitmap: Bitmap? = null
            // 外层内容
            val outBuilder = SpannableStringBuilder()


            try {
                // 尝试加载头像
                bitmap = withTimeout(1000) {
                    loadIcon(icon)
                }
            } catch (e: Exception) {

            }
            if (bitmap == null) {
                // 加载默认头像
                bitmap = BitmapFactory.decodeResource(context.resources, Drawables.ic_default_avatar)
            }

            if (bitmap != null) {
                try {
                    // 创建圆角图
                    val drawable = RoundedBitmapDrawableFactory.create(context.resources, bitmap)

                    // A radius equal to the larger side is at least half of every side, so the
                    // corners round fully and a square avatar becomes a circle.
                    drawable.cornerRadius = Math.max(bitmap.width, bitmap.height).toFloat()

                    // DensityUtils converts 15dp to pixels once here, and isDp true stops
                    // createImageSpan from converting it again.
                    outBuilder.append(createImageSpan(drawable, DensityUtils.dpToPx(15), DensityUtils.dpToPx(15), true))
                    outBuilder.append(createSpecifyDistance(4))
                } catch (e: Exception) {
                }
            }
            try {
                // The text is appended after the avatar and gap. If that fails, the plain text set
                // earlier is set again.
                textView.text = outBuilder.append(SpannableStringBuilder(text))
            } catch (e: Exception) {
                textView.text = text;
            }
        }
    }
}
