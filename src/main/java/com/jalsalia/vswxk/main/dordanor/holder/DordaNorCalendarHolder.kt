/*
 * Binds one sale-calendar entry to a card showing a start date, a preview text, a status icon, an
 * optional action button and an optional header image. The sale status chooses the layout. The
 * upcoming layout shows a formatted start time and takes no clicks. The on-sale layout jumps to
 * the item's destination on click and logs a current or past click. onBindView saves the item and
 * position that doExpose later reads. Date formatters and the span text size sit in the companion
 * object, shared by every instance.
 */
package com.jalsalia.vswxk.main.dordanor.holder

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.config.AppConfig
import app.image.FrescoHelper
import app.image.ImageLoadListener
import app.image.ImageSuccessListener
import app.res2.ResourceIds
import app.res2.ResourceIds2
import app.res2.ResourceIds3
import com.facebook.drawee.view.SimpleDraweeView
import com.synerel.sdk.base.utils.DensityUtils
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.commons.utils.NumberUtils
import com.jalsalia.vswxk.main.controller.MainJumpController
import com.jalsalia.vswxk.main.model.entity.DordaNorCalendarItem
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity
import util.DensityUtil
import java.text.SimpleDateFormat
import java.util.Date
import org.json.JSONObject

class DordaNorCalendarHolder : AbsDordaNorViewHolder<DordaNorCalendarItem> {
    /**
     * Set on each bind; before the first bind cpExpose logs a null subtitle and index 0.
     */
    private var currentItem: DordaNorCalendarItem? = null

    private var currentPosition = 0

    constructor(context: Context, parent: ViewGroup, inflater: LayoutInflater) : super(
        context,
        inflater.inflate(ResourceIds3.dordaNorCalendarItem, parent, false)
    ) {
        initView(itemView)
    }

    constructor(context: Context, view: View) : super(
        context,
        view
    )

    /**
     * When the bind already set a ratio from the item's size, a successful load keeps it;
     * otherwise the loaded image's width over height is used. Any failed load sets the fixed
     * fallback ratio, whether or not a ratio was known.
     */
    private class FallbackRatioLoadCallback(
        private val view: SimpleDraweeView,
        private val hasRatio: Boolean,
    ) : ImageSuccessListener() {
        override fun onFailure() {
            view.aspectRatio = 1.0878788f
        }

        override fun onSuccess(result: ImageLoadListener.ImageResult?) {
            if (result == null || hasRatio) {
                return
            }
            view.aspectRatio = result.getWidth().toFloat() / result.getHeight()
        }
    }

    /**
     * Unlike the brand-info card, the index is sent as a string and no ad code is included.
     */
    private fun cpExpose(pos: Int) {
        EventTracker.logActivityWithParam(
            "active_weixiangke_greatebrandday_forecast_expose",
            JSONObject()
                .put("greatebrandday_title", currentItem?.topTimeSubTitle)
                .put("index", pos.toString())
        )
    }

    override fun onCreateView(parent: ViewGroup, inflater: LayoutInflater): View {
        val view = inflater.inflate(ResourceIds3.dordaNorCalendarItem, parent, false)
        initView(view)
        return view
    }

    /**
     * Nothing to prepare; all view lookups happen in onBindView.
     */
    override fun initView(view: View) {
    }


    override fun onBindView(data: DordaNorCalendarItem, position: Int, view: View) {
        currentItem = data
        currentPosition = position

        val showTime = view.findViewById<TextView>(ResourceIds2.startTimeText)
        showStartTime(showTime, data)

        val content = view.findViewById<TextView>(ResourceIds2.foreshowText)
        content.text = data.foreshowText
        val status = view.findViewById<ImageView>(ResourceIds2.statusIcon)
        // One flag shows or hides the time, the preview text and the status icon together.
        if (data._needShowTitle) {
            showTime.visibility = View.VISIBLE
            content.visibility = View.VISIBLE
            status.visibility = View.VISIBLE
        } else {
            showTime.visibility = View.GONE
            content.visibility = View.GONE
            status.visibility = View.GONE
        }
        val imageView = view.findViewById<SimpleDraweeView>(ResourceIds2.dordaNorImage)
        val btnTv = view.findViewById<TextView>(ResourceIds2.actionButton)
        val forecastTimeView = view.findViewById<TextView>(ResourceIds2.forecastTimeText)
        // 显示尚未出会场/最近的一个会场
        if (TextUtils.equals("0", data.saleStatus)) {
            status.setImageResource(ResourceIds.dordaNorUpcoming)
            btnTv.visibility = View.GONE
            itemView.setOnClickListener(null)
            // A startTime of zero or below counts as unknown and hides the forecast line;
            // otherwise it is formatted in the device's default time zone.
            if (data.startTime > 0) {
                forecastTimeView.text =
                    monthDayTimeFormat.format(Date(data.startTime))
                forecastTimeView.visibility = View.VISIBLE
            } else {
                forecastTimeView.visibility = View.GONE
            }
        } else {
            // Every saleStatus other than "0" counts as on sale. The button and card click exist
            // only when both destUrl and destUrlType are non-empty.
            status.setImageResource(ResourceIds.dordaNorOnSale)
            forecastTimeView.visibility = View.GONE
            if (!TextUtils.isEmpty(data.destUrl) && !TextUtils.isEmpty(data.destUrlType)) {
                btnTv.visibility = View.VISIBLE
                itemView.setOnClickListener { view: View? ->
                    onCardClick(data, this@DordaNorCalendarHolder, view)
                }
                // Status "1" gets the home-page label. onCardClick logs the same case as a current
                // click and all other on-sale statuses as past.
                if (TextUtils.equals("1", data.saleStatus)) {
                    btnTv.text = "前往主页"
                } else {
                    btnTv.text = "前往主会场"
                }
            } else {
                btnTv.visibility = View.GONE
                itemView.setOnClickListener(null)
            }
        }

        // A showDetail of "0" hides the image block and scales the view with width 0. Any other
        // value shows the block, scales with 351 and loads the header image.
        if (TextUtils.equals("0", data.showDetail)) {
            view.findViewById<View>(ResourceIds2.detailContainer).visibility = View.GONE
            DensityUtils.scaleViewByWidth(view, 0, false)
        } else {
            view.findViewById<View>(ResourceIds2.detailContainer).visibility = View.VISIBLE
            DensityUtils.scaleViewByWidth(view, 351, false)
            // A ratio is applied up front only when both sizes are positive, e.g. 400x200 gives
            // 2.0. The flag then stops the load callback from overriding it.
            var knownRatio = false
            val height = data.height
            if (height > 0) {
                val width = data.width
                if (width > 0) {
                    imageView.aspectRatio = width.toFloat() / height
                    knownRatio = true
                }
            }
            FrescoHelper.urlRequest(data.headUrl)
                .controllerOptions()
                .listener(FallbackRatioLoadCallback(imageView, knownRatio))
                .finishControllerOptions()
                .into(imageView)
        }
    }

    /**
     * The holder argument only supplies the context for the jump. destUrlType is parsed to an int
     * through NumberUtils, sharing is enabled and login is not required.
     */
    private fun onCardClick(
        data: DordaNorCalendarItem,
        holder: DordaNorCalendarHolder,
        view: View?,
    ) {
        val mainJumpEntity = MainJumpEntity()
        mainJumpEntity.adCode = data.adCode
        mainJumpEntity.destUrl = data.destUrl
        mainJumpEntity.destUrlType = NumberUtils.parseInt(data.destUrlType)
        mainJumpEntity.isSupportShare = "1"
        mainJumpEntity.isNeedLogin = "0"
        MainJumpController.pageJump(holder.context, mainJumpEntity)
        EventTracker.logActivityWithParam(
            if (TextUtils.equals(
                    "1",
                    data.saleStatus
                )
            ) "active_weixiangke_greatebrandday_forecast_current_click" else
                "active_weixiangke_greatebrandday_forecast_past_click",
            JSONObject().put("greatebrandday_title", data.topTimeSubTitle)
                .put("adCode", data.adCode ?: "")
        )
    }


    override fun doExpose() {
        cpExpose(currentPosition)
    }


    /**
     * Uses the item's cached __fmStartTime, or formats startTime as day/month and caches the
     * result. A failed format caches null, so it is retried on the next bind. E.g. "05/03月" has
     * its slash at index 2, so "/03月" from index 2 to the end is drawn at titleTextSizePx. With no
     * slash, or a slash at index 0, the text is shown unstyled.
     */
    private fun showStartTime(view: TextView, data: DordaNorCalendarItem) {
        var startStr = data.__fmStartTime
        if (startStr.isNullOrEmpty()) {
            startStr = try {
                dayMonthFormat.format(data.startTime)
            } catch (e: Throwable) {
                if (AppConfig.getInstance().isSwitchOn()) {
                    Log.e(view.javaClass.simpleName, "showStartTime", e)
                }
                null
            }
            data.__fmStartTime = startStr
        }
        if (startStr.isNullOrEmpty()) {
            view.text = null
            return
        }
        val slashChar = '/'
        val slashIndex = startStr.indexOf(slashChar)
        if (slashIndex <= 0) {
            view.text = startStr
            return
        }
        var text: CharSequence = startStr
        try {
            val ss = SpannableStringBuilder(startStr)
            ss.setSpan(
                AbsoluteSizeSpan(titleTextSizePx, false),
                slashIndex,
                startStr.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            text = ss
        } catch (e: Throwable) {
            // Errors are logged only when the app config switch is on; the plain string is still
            // shown.
            if (AppConfig.getInstance().isSwitchOn()) {
                Log.e(view.javaClass.simpleName, "showStartTime", e)
            }
        }
        view.text = text
    }

    companion object {
        private val dayMonthFormat = SimpleDateFormat("dd/MM月")

        private val monthDayTimeFormat = SimpleDateFormat("MM月dd日 HH:mm开售")

        /**
         * Computed once from DensityUtils' width ratio for 351. Because the span's dip flag is
         * false, it is applied as pixels.
         */
        private val titleTextSizePx = DensityUtil.roundToInt(
            10f * DensityUtils.getWidthRatio(351)
        )
    }
}
