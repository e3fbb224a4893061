/*
 * Shows a main-hall banner card that opens its destination URL on tap and logs exposure and click
 * events tagged with the item's ad code and position. onBindView stores the item and position that
 * onClick and doExpose read later, and it wires or clears the click listener from the
 * background-image state. It also sets the card's minimum height from whether the presenter
 * reports Monday. A countdown path, fed by the text views found in initView, shows either a day
 * count or a ticking hours/minutes/seconds display and posts an event when the timer ends.
 */
package com.jalsalia.vswxk.main.dordanor.holder

import android.content.Context
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.synerel.sdk.base.utils.DensityUtils
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.main.dordanor.presenter.DordaNorPresenter
import com.jalsalia.vswxk.main.controller.MainJumpController
import com.jalsalia.vswxk.main.model.entity.DordaNorMainHallItem
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity
import app.gson.EventBusUtils
import events.TimerFinishedEvent
import org.json.JSONObject
import app.res2.ResourceIds2
import app.res2.ResourceIds3
import kotlin.math.roundToInt

class DordaNorMainHallHolder : AbsDordaNorViewHolder<DordaNorMainHallItem>, View.OnClickListener {

    companion object {
        /**
         * HOUR and MINUTE are in seconds, matching the whole seconds that onTick derives.
         */
        const val HOUR = 3600L
        const val MINUTE = 60L
        /**
         * This equals the milliseconds in one day and is the divisor that turns remaining time
         * into whole days.
         */
        const val THREE_DAY_TIME = 86400000L
    }

    private var data: DordaNorMainHallItem? = null
    private var mTimer: LimitBrandTimer? = null
    private var pos = 0
    var tvHourValue: TextView? = null
    var tvHourTitle: TextView? = null
    var tvMinuteValue: TextView? = null
    var tvMinuteTitle: TextView? = null
    var tvSecondsValue: TextView? = null
    private var tvSecondsTitle: TextView? = null

    /**
     * This starts from an 86-unit design height scaled to a 375-wide screen, but onBindView
     * overwrites it before it is applied.
     */
    private var height: Int = (DensityUtils.getWidthRatio(375) * 86f).roundToInt()

    constructor(context: Context, view: View) : super(context, view)

    constructor(context: Context, parent: ViewGroup, inflater: LayoutInflater) : this(context, inflater.inflate(ResourceIds3.dordaNorMainHall, parent, false)) {
        initView(itemView)
    }

    /**
     * A missing item or ad code is logged as an empty string rather than null.
     */
    private fun adCode() = data?.adCode ?: ""

    override fun doExpose() {
        cpExpose(pos)
    }

    private fun cpClick(pos: Int) {
        EventTracker.logActivityWithParam(
            "active_weixiangke_greatebrandday_module_click",
            JSONObject().put("ad_code", adCode()).put("module", "background_img").put("index", pos)
        )
    }

    private fun cpExpose(pos: Int) {
        EventTracker.logActivityWithParam(
            "active_weixiangke_greatebrandday_module_expose",
            JSONObject().put("ad_code", adCode()).put("module", "background_img").put("index", pos)
        )
    }

    /**
     * This pads single digits to two characters: 7 gives "07" and 12 gives "12".
     */
    fun formatTime(t: Long): String {
        if (t < 10) {
            return "0$t"
        }
        return t.toString()
    }

    private fun initCountTime(timestamp: Long) {
        // Any running timer is cancelled first, so a rebind never leaves two timers writing to the
        // same views.
        mTimer?.cancel()
        // Above three days, only the hour slot is used, showing whole days with the day label and
        // no ticking timer.
        if (timestamp > 3 * 24 * 60 * 60 * 1000L) {
            tvMinuteTitle?.visibility = View.GONE
            tvSecondsTitle?.visibility = View.GONE
            tvMinuteValue?.visibility = View.GONE
            tvSecondsValue?.visibility = View.GONE
            tvHourTitle?.text = "天"
            // For example, 4 days (345600000 ms) divided by 86400000 shows "4".
            tvHourValue?.text = (timestamp / THREE_DAY_TIME).toString()
            return
        }
        tvMinuteTitle?.visibility = View.VISIBLE
        tvSecondsTitle?.visibility = View.VISIBLE
        tvMinuteValue?.visibility = View.VISIBLE
        tvSecondsValue?.visibility = View.VISIBLE
        tvHourTitle?.text = "时"

        // The timer ticks every second over the remaining milliseconds, and onTick rewrites the
        // three value views.
        mTimer = LimitBrandTimer(timestamp, 1000)
        mTimer?.start()
    }

    override fun initView(view: View) {
        // The root is made clickable even when no listener is set, so taps on a disabled card are
        // consumed here.
        view.isClickable = true
        tvHourValue = view.findViewById(ResourceIds2.tvHourValue)
        tvHourTitle = view.findViewById(ResourceIds2.tvHourTitle)
        tvMinuteValue = view.findViewById(ResourceIds2.tvMinuteValue)
        tvMinuteTitle = view.findViewById(ResourceIds2.tvMinuteTitle)
        tvSecondsValue = view.findViewById(ResourceIds2.tvSecondsValue)
        tvSecondsTitle = view.findViewById(ResourceIds2.tvSecondsTitle)
    }

    override fun onClick(v: View) {
        val destUrl = data?.mainHallItem?.destUrl
        // Without a destination the tap does nothing and no click event is logged.
        if (destUrl.isNullOrEmpty()) {
            return
        }

        val jump = MainJumpEntity()
        jump.destUrl = destUrl
        jump.adCode = data?.adCode
        jump.destUrlType = 1
        MainJumpController.pageJump(context, jump)
        cpClick(pos)
    }

    override fun onCreateView(parent: ViewGroup, inflater: LayoutInflater): View {
        val view = inflater.inflate(ResourceIds3.dordaNorMainHall, parent, false)
        initView(view)
        return view
    }

    override fun onBindView(data: DordaNorMainHallItem, position: Int, view: View) {
        // When the background-image state is 1, the old listener is cleared and none is set, so
        // the card does not respond to taps.
        if (data.mainHallItem._bgImgState == 1) {
            view.setOnClickListener(null)
        }

        // On Mondays the minimum height is 0; on other days it is 9 design units scaled by the
        // 375-wide ratio.
        val currentHeight: Float = if (DordaNorPresenter.isMonday()) 0f else 9f
        height = (DensityUtils.getWidthRatio(375) * currentHeight).roundToInt()
        view.minimumHeight = height

        // onClick and doExpose read this item and position, so they reflect the latest bind.
        this.data = data
        pos = position
        if (data.mainHallItem._bgImgState != 1) {
            view.setOnClickListener(this)
        }
    }

    /**
     * This is an inner class so that its ticks can write directly into the holder's text views.
     */
    inner class LimitBrandTimer : CountDownTimer {
        constructor(
            millisInFuture: Long,
            countDownInterval: Long
        ) : super(millisInFuture, countDownInterval)

        override fun onFinish() {
            // Only an event is posted on finish; the display keeps whatever the last tick wrote.
            EventBusUtils.post(TimerFinishedEvent())
        }

        override fun onTick(millisUntilFinished: Long) {
            // For example, 3725000 ms gives 3725 s, which is 1 hour, (3725 − 3600) / 60 = 2
            // minutes and 3725 % 60 = 5 seconds, shown as 01:02:05. Hours are not wrapped at 24,
            // so they can go up to 72.
            val time = millisUntilFinished / 1000
            val hour = time / HOUR
            val min = (time - HOUR * hour) / MINUTE
            val seconds = time % 60
            tvHourValue?.text = formatTime(hour)
            tvMinuteValue?.text = formatTime(min)
            tvSecondsValue?.text = formatTime(seconds)
        }
    }
}
