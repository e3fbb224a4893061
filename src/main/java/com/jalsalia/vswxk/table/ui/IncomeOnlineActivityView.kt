/*
 * Shows an income promotion module that loads its content through requestData and then displays
 * either a countdown to the start or the live order figures over a remote background image. It
 * hides itself when the request fails. The request callback goes either to hideModule or to
 * bindData. bindData stores the entity in onlineData, which both click areas and every tracking
 * event read, so nothing is reported before a response has been bound. When the countdown ends,
 * the view requests data again; that response goes back through bindData and shows the data layout
 * if its secondToStartDate is no longer positive. Tracking payloads add tag fields and day-offset
 * fields, worked out from the entity's start and end times against the device clock.
 */
package com.jalsalia.vswxk.table.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.image.FrescoHelper
import app.image.ImageLoadListener
import app.image.ImageSuccessListener
import res.Layouts
import res.Strings
import res.ViewIds
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.google.gson.JsonObject
import com.synerel.sdk.api.VipAPIStatus
import com.synerel.sdk.base.utils.FontManager
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.main.manager.MainManager
import com.jalsalia.vswxk.main.model.requestandresponse.IncomeOnlineActivityContent
import com.jalsalia.vswxk.main.ui.view.CountDownViewV3
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Custom view whose children come from an inflated layout; all child references are resolved once
 * in init.
 */
class IncomeOnlineActivityView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val bgImageView: VipImageView
    private val contentClickArea: View
    private val bottomClickArea: View
    private val dataLayout: View
    private val countDownLayout: View
    private val orderCostTv: TextView
    private val orderDescTv: TextView
    private val resultDescTv: TextView
    private val countDownView: CountDownViewV3
    /**
     * The last entity passed to bindData, and null until the first successful response. hideModule
     * does not clear it.
     */
    private var onlineData: IncomeOnlineActivityContent.Entity? = null

    /**
     * Receives true when data is bound and false when the module is hidden, so the host can react
     * to the change.
     */
    var onHostingVisibilityChanged: ((Boolean) -> Unit)? = null

    init {
        // attachToRoot is true, so the inflated views become children of this FrameLayout and the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(Layouts.incomeOnlineActivityView, this, true)
        bgImageView = findViewById(ViewIds.onlineActivityBg)
        contentClickArea = findViewById(ViewIds.onlineActivityContentClick)
        bottomClickArea = findViewById(ViewIds.onlineActivityBottomClick)
        dataLayout = findViewById(ViewIds.onlineActivityDataLayout)
        countDownLayout = findViewById(ViewIds.onlineActivityCountDownLayout)
        orderCostTv = findViewById(ViewIds.onlineActivityOrderCost)
        orderDescTv = findViewById(ViewIds.onlineActivityOrderDesc)
        resultDescTv = findViewById(ViewIds.onlineActivityResultDesc)
        countDownView = findViewById(ViewIds.onlineActivityCountDown)

        orderCostTv.typeface = FontManager.getInstance().typeface
        // Hours get no leading zero while minutes and seconds do, separated by colons, with
        // nothing after the seconds.
        countDownView.setPrefixContent("倒计时")
        countDownView.setNeedLeadingZero(false)
        countDownView.setNeedLeadingZeroForMinuteAndSecond(true)
        countDownView.setFixedWidthByDigitCount(true)
        countDownView.hourSuffixTv?.text = ":"
        countDownView.minuteSuffixTv?.text = ":"
        countDownView.secondSuffixTv?.text = ""

        contentClickArea.setOnClickListener {
            // Clicks that arrive before any data is bound do nothing and send no event.
            val entity = onlineData ?: return@setOnClickListener
            reportOnlineActivityEvent("active_weixiangke_big_sale_data_click")
            if (!entity.detailUrl.isNullOrEmpty()) {
                UrlRouterManager.getInstance().startRoute(context, entity.detailUrl)
            }
        }
        bottomClickArea.setOnClickListener {
            val targetUrl = onlineData?.landingPageUrl
            // The click event is sent even when there is no landing URL; it is dropped only when
            // no entity has been bound.
            reportOnlineActivityEvent("active_weixiangke_big_sale_banner_click")
            if (!targetUrl.isNullOrEmpty()) {
                UrlRouterManager.getInstance().startRoute(context, targetUrl)
            }
        }
    }

    fun requestData() {
        MainManager.getOnlineIncomeActivity(IncomeOnlineActivityContent.Param()) { entity: IncomeOnlineActivityContent.Entity?, status: VipAPIStatus? ->
            if (status != null || entity == null) {
                hideModule()
            } else {
                bindData(entity)
            }
        }
    }

    /**
     * Stops only the ticking countdown; visibility and the bound data stay as they are.
     */
    fun stopCountDown() {
        countDownView.stop()
    }

    override fun onDetachedFromWindow() {
        // Stops the countdown before detaching so it does not keep running for a view that is no
        // longer on screen.
        countDownView.stop()
        super.onDetachedFromWindow()
    }

    private fun hideModule() {
        countDownView.stop()
        visibility = View.GONE
        onHostingVisibilityChanged?.invoke(false)
    }

    private fun bindData(entity: IncomeOnlineActivityContent.Entity) {
        onlineData = entity
        onHostingVisibilityChanged?.invoke(true)
        // A null value counts as already started. For example, 90 leads to showPreHeat with a
        // countdown of 90,000 ms, while 0 or null shows the live data.
        val countDownSeconds = entity.secondToStartDate ?: 0L
        if (countDownSeconds > 0L) {
            showPreHeat(entity, countDownSeconds)
            // Both branches report the same exposure event, and they do so after onlineData is set
            // so the payload describes this entity; the activity_start field tells the two states
            // apart.
            reportOnlineActivityEvent("active_weixiangke_big_sale_data_expose")
            return
        }
        showOnlineData(entity)
        reportOnlineActivityEvent("active_weixiangke_big_sale_data_expose")
    }

    private fun showPreHeat(entity: IncomeOnlineActivityContent.Entity, countDownSeconds: Long) {
        visibility = View.VISIBLE
        dataLayout.visibility = View.GONE
        countDownLayout.visibility = View.VISIBLE
        bindBackground(entity.bgImage)
        // The bottom area is clickable only when a landing URL exists.
        bottomClickArea.visibility = if (entity.landingPageUrl.isNullOrEmpty()) View.GONE else View.VISIBLE
        // When the countdown ends, reload the data a second later to switch to the online state
        countDownView.start(countDownSeconds * 1000L) {
            countDownView.postDelayed({
                // If the view was detached during the one-second delay, no new request is made.
                if (isAttachedToWindow) {
                    requestData()
                }
            }, 1000L)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun showOnlineData(entity: IncomeOnlineActivityContent.Entity) {
        visibility = View.VISIBLE
        // Stops a countdown that may still be running, for example when this method is reached
        // through the reload after preheat.
        countDownView.stop()
        dataLayout.visibility = View.VISIBLE
        countDownLayout.visibility = View.GONE
        bindBackground(entity.onLineBgImage)
        orderCostTv.text = buildOrderCostSpannable(entity.orderCost)
        // A null time description leaves the text with just the fixed prefix.
        orderDescTv.text = "成交金额统计截止至 ${entity.orderCostTimeDesc.orEmpty()}"
        val resultDesc = when {
            // On screen the defeat-user text takes priority over year growth, while
            // buildOnlineActivityParams checks year growth first. So when both are present, the
            // shown text and the tracked tag_context differ.
            !entity.defeatUserRateDesc.isNullOrEmpty() -> entity.defeatUserRateDesc
            !entity.yearGrowthRateDesc.isNullOrEmpty() -> entity.yearGrowthRateDesc
            else -> ""
        }
        resultDescTv.text = resultDesc
        // The result line is hidden only when neither description has text.
        resultDescTv.visibility = if (resultDesc?.isEmpty() == true) View.GONE else View.VISIBLE
        bottomClickArea.visibility = if (entity.landingPageUrl.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    private fun bindBackground(bgImage: String?) {
        // An empty URL keeps whatever background was shown before.
        if (bgImage.isNullOrEmpty()) return
        FrescoHelper.urlRequest(bgImage)
            .configure()
            .listener(object : ImageSuccessListener() {
                override fun onSuccess(imageResult: ImageLoadListener.ImageResult?) {
                    val sourceBitmap = imageResult?.bitmap ?: return
                    // The image view shows this ARGB_8888 copy rather than the loader's bitmap. If
                    // the copy fails and returns null, the background is left unchanged.
                    val mutableBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true) ?: return
                    updateBackgroundSize(mutableBitmap)
                    bgImageView.setImageBitmap(mutableBitmap)
                }

                // A failed load is ignored, so the earlier background stays in place.
                override fun onFailure() = Unit
            })
            .fetch()
            .start()
    }

    private fun updateBackgroundSize(bitmap: Bitmap) {
        val originalWidth = bitmap.width
        val originalHeight = bitmap.height
        if (originalWidth <= 0 || originalHeight <= 0) return

        val screenWidth = resources.displayMetrics.widthPixels
        // Keeps the image's aspect ratio at full screen width. For example, a 750x300 image on a
        // 1080 px wide screen gives a height of 1080 / 2.5 = 432.
        val targetHeight = (screenWidth / (originalWidth.toFloat() / originalHeight.toFloat())).toInt()
        if (targetHeight <= 0) return
        val layoutParams = bgImageView.layoutParams
        layoutParams.width = screenWidth
        layoutParams.height = targetHeight
        bgImageView.layoutParams = layoutParams
    }

    private fun buildOrderCostSpannable(orderCost: String?): SpannableString {
        // A missing or empty cost is shown as "0", so showString is never empty.
        val cost = if (orderCost.isNullOrEmpty()) "0" else orderCost
        val showString = context.getString(Strings.orderCostPrefix) + cost
        val spannableString = SpannableString(showString)
        if (!TextUtils.isEmpty(showString)) {
            // Only the first character of the combined text (index 0 up to 1) gets 16 dip, because
            // the true flag means the size is in dip.
            spannableString.setSpan(
                AbsoluteSizeSpan(16, true), 0, 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return spannableString
    }

    private fun buildOnlineActivityParams(entity: IncomeOnlineActivityContent.Entity): JsonObject {
        // Year growth wins over defeat-user rate for all three tag fields. With both present the
        // tag is "self" with year-growth values; with neither, it is "none" with empty strings.
        val hasYearGrowth = entity.yearGrowthRateDesc?.isNotEmpty() == true
        val hasDefeatUser = entity.defeatUserRateDesc?.isNotEmpty() == true
        val tagType = when {
            hasYearGrowth -> "self"
            hasDefeatUser -> "others"
            else -> "none"
        }
        val tagContext = when {
            hasYearGrowth -> entity.yearGrowthRateDesc ?: ""
            hasDefeatUser -> entity.defeatUserRateDesc ?: ""
            else -> ""
        }
        val tagNum = when {
            hasYearGrowth -> entity.yearGrowthRate ?: ""
            hasDefeatUser -> entity.defeatUserRate ?: ""
            else -> ""
        }
        val activityDayInfo = calculateActivityDayInfo(
            entity.startTime,
            entity.endTime,
            entity.secondToStartDate
        )
        return JsonObject().apply {
            addProperty("tag_type", tagType)
            addProperty("tag_context", tagContext)
            addProperty("tag_num", tagNum)
            addProperty("day_no", activityDayInfo.dayNo)
            addProperty("activity_start", activityDayInfo.activityStart)
            // The url key is added only when a landing URL exists.
            if (entity.landingPageUrl?.isNotEmpty() == true) {
                addProperty("url", entity.landingPageUrl)
            }
            addProperty("activity_id", entity.activityId)
        }
    }

    private fun calculateActivityDayInfo(
        startTime: String?,
        endTime: String?,
        secondToStartDate: Long?
    ): ActivityDayInfo {
        val activityStartDate = parseActivityDate(startTime)
        val activityEndDate = parseActivityDate(endTime)
        val now = System.currentTimeMillis()
        // 0: not started, 1: running, 2: ended
        val activityStart = when {
            activityStartDate == null || activityEndDate == null -> {
                // Without two parseable dates, the fallback uses the countdown: a positive number
                // of seconds gives 0, otherwise 1. This path never gives 2.
                if ((secondToStartDate ?: 0L) > 0L) 0 else 1
            }
            now < activityStartDate.time -> 0
            // The end time is inclusive, so now equal to the end still counts as running.
            now <= activityEndDate.time -> 1
            else -> 2
        }
        // Day offset relative to the activity: "pre_N" before it, "N" during it, "lag_N" after it
        val dayNo = when {
            activityStartDate == null || activityEndDate == null -> "none"
            now > activityEndDate.time -> {
                // Counts whole local calendar days from the end day to today. Ending at 20:00 with
                // now at 22:00 on the same day gives "lag_0"; at 01:00 the next day it gives
                // "lag_1".
                val dayDiff = if (startOfDay(now) > startOfDay(activityEndDate.time)) {
                    ((startOfDay(now) - startOfDay(activityEndDate.time)) / 86400000L)
                } else {
                    0L
                }
                "lag_$dayDiff"
            }
            startOfDay(now) < startOfDay(activityStartDate.time) -> {
                // A start two local calendar days ahead gives "pre_2".
                val dayDiff = (startOfDay(activityStartDate.time) - startOfDay(now)) / 86400000L
                "pre_$dayDiff"
            }
            // The start is later today, which gives "pre_0"; once the start time has passed on
            // that same day, the next case gives "0".
            startOfDay(now) == startOfDay(activityStartDate.time) && now < activityStartDate.time -> "pre_0"
            startOfDay(now) == startOfDay(activityStartDate.time) -> "0"
            startOfDay(now) <= startOfDay(activityEndDate.time) -> {
                // The start day is "0", so the third calendar day of the activity gives "2".
                val dayDiff = (startOfDay(now) - startOfDay(activityStartDate.time)) / 86400000L
                dayDiff.toString()
            }
            else -> {
                val dayDiff = (startOfDay(now) - startOfDay(activityEndDate.time)) / 86400000L
                "lag_$dayDiff"
            }
        }
        return ActivityDayInfo(dayNo, activityStart)
    }

    private fun parseActivityDate(value: String?): Date? {
        if (value.isNullOrEmpty()) return null
        val timestamp = value.toLongOrNull()
        if (timestamp != null) {
            // Up to 10 digits are seconds, longer values are milliseconds
            val realTimestamp = if (value.length <= 10) timestamp * 1000 else timestamp
            return Date(realTimestamp)
        }
        // The patterns go from most to least specific. SimpleDateFormat.parse can accept just the
        // start of a string, so a shorter pattern tried first would drop the time part of a longer
        // value.
        val patterns = listOf(
            "yyyy-MM-dd HH:mm:ss",
            "yyyy-MM-dd HH:mm",
            "yyyy-MM-dd",
            "yyyy/MM/dd HH:mm:ss",
            "yyyy/MM/dd HH:mm",
            "yyyy/MM/dd"
        )
        for (pattern in patterns) {
            val parsedDate = runCatching {
                // Each pattern gets a new formatter in the default time zone; runCatching turns a
                // parse failure into null so the next pattern is tried.
                SimpleDateFormat(pattern, Locale.CHINA).parse(value)
            }.getOrNull()
            if (parsedDate != null) {
                return parsedDate
            }
        }
        return null
    }

    private fun startOfDay(timeMillis: Long): Long {
        // Local midnight in the device's default time zone, so day offsets follow the device's
        // calendar days.
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = timeMillis
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar.timeInMillis
    }

    private fun reportOnlineActivityEvent(eventCode: String) {
        // No event is sent until an entity has been bound.
        val entity = onlineData ?: return
        EventTracker.logActivityWithParam(eventCode, buildOnlineActivityParams(entity).toString())
    }

    private data class ActivityDayInfo(
        val dayNo: String,
        val activityStart: Int
    )
}
