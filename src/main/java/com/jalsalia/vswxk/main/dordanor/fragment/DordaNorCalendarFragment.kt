/*
 * Shows a vertical calendar list with a horizontal title strip that follows it, plus two subscribe
 * buttons. onCreateView runs initView to bind views and listeners. onViewCreated then feeds the
 * DordaNorResult from the arguments into onSuperBrandResult, so initView has to run first. A click
 * on the strip scrolls the list through getCalendarPosition, and list scrolling moves the strip
 * back through getDatePosition, with isClick making the two directions hand over. Items are
 * reported as exposed once the list comes to rest, and the adapter's exposed flags are cleared
 * when views detach.
 */
package com.jalsalia.vswxk.main.dordanor.fragment

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.google.gson.JsonObject
import com.synerel.sdk.base.utils.AndroidUtils
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.synerel.sdk.logger.CpPage
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.base.utils.DebugLog
import com.jalsalia.vswxk.main.dordanor.adapter.DordaNorCalendarTitleAdapter
import com.jalsalia.vswxk.main.dordanor.adapter.NewDordaNorAdapter
import com.jalsalia.vswxk.main.dordanor.holder.AbsDordaNorViewHolder
import com.jalsalia.vswxk.main.dordanor.presenter.DordaNorPresenter
import com.jalsalia.vswxk.main.model.entity.AbsDordaNorItem
import com.jalsalia.vswxk.main.model.entity.DordaNorCalendarItem
import com.jalsalia.vswxk.main.model.entity.DordaNorResult
import com.jalsalia.vswxk.main.ui.activity.MainActivity
import com.jalsalia.vswxk.main.ui.util.ViewUtils
import com.jalsalia.vswxk.widget.BaseFragmentEx
import res.R
import app.res3.SessionUtils
import java.text.SimpleDateFormat
import java.util.Date

// 日历列表
class DordaNorCalendarFragment : BaseFragmentEx(), View.OnClickListener {

    private lateinit var mRecyclerView: RecyclerView
    private var mCalendarManager: VirtualLayoutManager? = null

    /**
     * Shown only when listEx has more than one entry.
     */
    private lateinit var mCalendarRv: RecyclerView
    private var mDateManager: VirtualLayoutManager? = null

    private lateinit var tvDordaNorSubscribe: TextView
    private lateinit var tvCalendarSubscribe: TextView

    /**
     * Set before a programmatic list scroll. The next onScrolled consumes it once, moving the
     * strip without calling selectItem.
     */
    private var isClick = false
    /**
     * Holds a list position right after a strip click or the initial load, and a strip index once
     * onScrolled has converted it.
     */
    private var mCurrentPosition = 0

    /**
     * Mirrors the server's isSubscribe == 1 and flips on each successful subscribe request.
     */
    private var isSubscribe: Boolean = false

    /**
     * recyclerView adapter
     */
    private val adapter: NewDordaNorAdapter by lazy {
        NewDordaNorAdapter(requireContext())
    }

    private val mTitleAdapter: DordaNorCalendarTitleAdapter by lazy {
        DordaNorCalendarTitleAdapter(requireContext())
    }

    private val presenter: DordaNorPresenter by lazy {
        // The second callback dismisses the progress dialog only if it is still showing.
        DordaNorPresenter(
            { ProgressDialogHelper.showDialog(activity) },
            { if (ProgressDialogHelper.isDialogShowing()) ProgressDialogHelper.dismissDialog()
            }
        )
    }

    private fun doSubscribeSuccess() {
        // Toggles local state instead of reading a server value, which matches the request having
        // asked for the opposite of the old state.
        isSubscribe = !isSubscribe
        updateSubscribeStatus()
        ToastUtils.showLongToast(
            if (isSubscribe) "您已订阅，大牌活动开售时会提醒您"
            else "您已取消订阅，后续大牌活动开售将不会再提醒您"
        )
    }

    /**
     * Maps a title-strip index to the list position of the DordaNorCalendarItem carrying that
     * _localPosition. Returns 0 when none matches, which jumps to the top.
     */
    private fun getCalendarPosition(pos: Int): Int {
        val total: Int = adapter.getItemCount()
        // Example: if the item with _localPosition 2 sits at adapter index 5, the result is 5.
        // When two items share a value, the first one wins.
        for (i in 0 until total) {
            val item = adapter.getItem(i)
            if (item is DordaNorCalendarItem) {
                if (item._localPosition == pos) {
                    return i
                }
            }
        }
        return 0
    }

    /**
     * Reverse of getCalendarPosition. Any item that is not a DordaNorCalendarItem maps to title
     * index 0.
     */
    private fun getDatePosition(pos: Int): Int {
        val item = adapter.getItem(pos)
        if (item is DordaNorCalendarItem) {
            return item._localPosition
        }
        return 0
    }

    private fun initView(rootView: View) {
        mRecyclerView = rootView.findViewById(R.id.dordaNorRecyclerView)
        mRecyclerView.setAdapter(adapter)
        mCalendarManager = VirtualLayoutManager(rootView.context)
        mRecyclerView.setLayoutManager(mCalendarManager)

        mCalendarRv = rootView.findViewById(R.id.calendarRv)
        mCalendarRv.setAdapter(mTitleAdapter)
        mDateManager = VirtualLayoutManager(rootView.context)
        mDateManager?.setOrientation(RecyclerView.HORIZONTAL)
        mCalendarRv.setLayoutManager(mDateManager)

        mTitleAdapter.setOnItemClickListener { item, i ->
            isClick = true
            // An entry with showDetail "0" has no section of its own, so this walks back to the
            // nearest entry with "1".
            if (TextUtils.equals("0", item.showDetail)) {
                // Walks from i down to 0. If no entry has showDetail "1", nothing scrolls.
                for (index in i downTo 0) {
                    val item1 = mTitleAdapter.getItem(index)
                    if (item1 is DordaNorCalendarItem) {
                        if (TextUtils.equals("1", item1.showDetail)) {
                            // The strip index found by the walk is mapped to a list position
                            // before scrolling.
                            mCurrentPosition = getCalendarPosition(index)
                            mCalendarManager?.scrollToPositionWithOffset(mCurrentPosition, 0)
                            break
                        }
                    }
                }
            } else {
                mCurrentPosition = getCalendarPosition(i)
                mCalendarManager?.scrollToPositionWithOffset(mCurrentPosition, 0)
            }
        }

        mRecyclerView.addOnChildAttachStateChangeListener(object :
            RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {

            }

            override fun onChildViewDetachedFromWindow(view: View) {
                // Clearing the flag on detach lets the item report exposure again after it scrolls
                // back into view.
                val pos = mRecyclerView.getChildLayoutPosition(view)
                adapter.setExposed(pos, false)
            }
        })

        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Exposure is only checked once scrolling settles, not on every frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    sendDordaNorExposeCp()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (isClick) {
                    // Here mCurrentPosition still holds the list position set by the click. It is
                    // turned back into a strip index before the strip scrolls.
                    mCurrentPosition = getDatePosition(mCurrentPosition)
                    mDateManager?.scrollToPosition(mCurrentPosition)
                    isClick = false
                    return
                }
                val firstPosition = ViewUtils.getRvFirstVisibleItem(mRecyclerView)
                // Example: if list position 7 is first visible and its item has _localPosition 3,
                // the strip scrolls to 3 and selects it. Items that are not calendar items map to
                // 0.
                val p = getDatePosition(firstPosition)
                if (mCurrentPosition != p) {
                    mCurrentPosition = p
                    mDateManager?.scrollToPosition(mCurrentPosition)
                    mTitleAdapter.selectItem(mCurrentPosition)
                }
            }
        })

        tvDordaNorSubscribe = rootView.findViewById(R.id.tv_big_day_subscribe)
        tvDordaNorSubscribe.setOnClickListener(this)

        tvCalendarSubscribe = rootView.findViewById(R.id.tv_big_day_subscribe_calendar)
        tvCalendarSubscribe.setOnClickListener(this)

        // Inside MainActivity the title bar is hidden and the subscribe button outside the title
        // bar is shown. Elsewhere it is the reverse. updateSubscribeStatus still updates both
        // texts.
        if (requireActivity() is MainActivity) {
            rootView.findViewById<View>(R.id.rl_title).visibility = View.GONE
            tvDordaNorSubscribe.visibility = View.VISIBLE
        } else {
            rootView.findViewById<View>(R.id.rl_title).visibility = View.VISIBLE
            tvDordaNorSubscribe.visibility = View.GONE
        }
    }

    /**
     * 拼接布局
     */
    private fun onSuperBrandResult(result: DordaNorResult?) {
        // A null result counts as not subscribed.
        isSubscribe = result != null && result.isSubscribe.toInt() == 1
        updateSubscribeStatus()

        val listEx: List<AbsDordaNorItem>? = result?.listEx
        // With a null or empty listEx, both adapters keep their old data and no exposure check is
        // posted.
        if (result != null && listEx != null && listEx.isNotEmpty()) {
            // The list shows _calendarList, while the strip is fed listEx.
            adapter.update(result._calendarList)

            val params = mRecyclerView.layoutParams as RelativeLayout.LayoutParams
            // With a single entry the strip is hidden and the list's top margin is reset to 0.
            if (listEx.size == 1) {
                mCalendarRv.visibility = View.GONE
                params.topMargin = 0
            } else {
                val size = listEx.size
                for (i in 0 until size) {
                    val item = listEx[i]
                    if (item is DordaNorCalendarItem) {
                        // Only the entry at switchIndex is selected. This lookup relies on the
                        // list adapter having been updated above. Example: with switchIndex 2,
                        // listEx[2] is selected and mCurrentPosition becomes the list position of
                        // the item whose _localPosition is 2.
                        item._isSelected = i == result.switchIndex.toInt()
                        if (item._isSelected) {
                            mCurrentPosition = getCalendarPosition(i)
                        }
                    }
                }
                mTitleAdapter.setDataSources(listEx)
                // Makes the first onScrolled after this jump move the strip, rather than
                // recomputing the selection from the first visible item.
                isClick = true
                mCalendarManager?.scrollToPositionWithOffset(mCurrentPosition, 0)

                mCalendarRv.visibility = View.VISIBLE
                // The negative margin pulls the list 15dp up so it overlaps the strip.
                params.topMargin = -AndroidUtils.dipToPxApplication(15f)

                // The background is left as is when the color string is empty. A string that fails
                // to parse falls back to a fixed color.
                if (!TextUtils.isEmpty(result.calendarListBgColor)) {
                    var parseColor = 0
                    try {
                        parseColor = Color.parseColor(result.calendarListBgColor)
                    } catch (e: Exception) {
                        // 默认颜色
                        parseColor = Color.parseColor("#E5012C")
                    }
                    mCalendarRv.setBackgroundColor(parseColor)
                }
            }

            // The delay gives the list time to lay out before its visible range is read.
            mRecyclerView.postDelayed(
                { sendDordaNorExposeCp() },
                200L
            )
        }
    }

    /**
     * 品牌日曝光埋点
     */
    private fun sendDordaNorExposeCp() {
        try {
            val firstVisibleItemPosition =
                ViewUtils.getRvFirstVisibleItem(
                    mRecyclerView
                )
            // -1 means no item is laid out yet.
            if (firstVisibleItemPosition == -1) {
                return
            }
            val lastVisibleItemPosition =
                ViewUtils.getRvLastVisibleItem(
                    mRecyclerView
                )
            // Skips a range that is reversed or wider than the attached child count.
            if (lastVisibleItemPosition < firstVisibleItemPosition || lastVisibleItemPosition - firstVisibleItemPosition > mRecyclerView.childCount) {
                return
            }
            for (i in firstVisibleItemPosition..lastVisibleItemPosition) {
                val holder =
                    mRecyclerView.findViewHolderForAdapterPosition(
                        i
                    )
                if (holder is AbsDordaNorViewHolder<*>) {
                    // Each position is reported once until its view detaches and clears the flag.
                    if (!adapter.isExposed(i)) {
                        holder.doExpose()
                        adapter.setExposed(i, true)
                    }
                }
            }
        } catch (e: Exception) {
            DebugLog.logException(e)
        }
    }

    private fun updateSubscribeStatus() {
        if (isSubscribe) {
            tvDordaNorSubscribe.alpha = 0.6f
            tvCalendarSubscribe.alpha = 0.6f
            tvDordaNorSubscribe.text = "已订阅开售通知"
            tvCalendarSubscribe.text = "已订阅开售通知"
        } else {
            tvDordaNorSubscribe.alpha = 1.0f
            tvCalendarSubscribe.alpha = 1.0f
            tvDordaNorSubscribe.text = "订阅 开售通知"
            tvCalendarSubscribe.text = "订阅 开售通知"
        }
    }

    @SuppressLint("SimpleDateFormat")
    override fun onClick(v: View?) {
        // Both subscribe buttons share this handling.
        if (v?.id == R.id.tv_big_day_subscribe_calendar || v?.id == R.id.tv_big_day_subscribe) {
            if (!SessionUtils.isRemembered()) {
                (requireActivity() as BaseCommonActivity).requestLoginForCallback { }
            } else {
                // The request asks for the opposite state. isSubscribe stays unchanged until the
                // success callback runs.
                presenter.doSubscribe(!isSubscribe) {
                    doSubscribeSuccess()
                }
                val param = JsonObject()
                // This reads isSubscribe before any success callback, so "cancel" is logged when
                // the user is currently subscribed.
                param.addProperty(
                    "activity", if (isSubscribe) {
                        "cancel"
                    } else {
                        "subscribe"
                    }
                )
                // The local date as yyyyMMdd, for example 20240131.
                val timeStr = SimpleDateFormat("yyyyMMdd").format(
                    Date(System.currentTimeMillis())
                )
                param.addProperty("dt", timeStr)
                EventTracker.logActivityWithParam("active_weixiangke_greatebrandday_forecast_click", param)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(
            R.layout.fragment_big_day_calendar,
            container, false
        )
        initView(rootView)
        return rootView
    }

    override fun onFragmentVisibleChanged(shown: Boolean) {
        super.onFragmentVisibleChanged(shown)
        // On each show, the page entry is logged and visible items are checked. Items already
        // marked exposed are skipped.
        if (shown) {
            // 埋点
            CpPage.enter(CpPage("page_weixiangke_greatebrandday_forecast_home"))
            sendDordaNorExposeCp()
        }
    }

    /**
     * Left empty. The data comes from the arguments in onViewCreated.
     */
    override fun onFragmentFetchData() {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val result: DordaNorResult? =
            arguments?.getSerializable("dordaNorResult") as? DordaNorResult
        onSuperBrandResult(result)
    }
}
