/*
 * Shows a browse-task bar over a scrolling feed. It asks ScrollAwardManager for a task and fills
 * the bar from taskResultLiveData. Tapping the button starts a countdown, and
 * ScrollTaskAwardDialog opens when rewardLiveData emits a reward. No task is requested until
 * initData has supplied a lifecycle scope and setAllowedOnHotTab(true) has been called; both paths
 * end in requestBrowseTaskIfNeeded, so they can run in either order. While the view is attached to
 * a window, session broadcasts and EventBus events can stop the task, reset the bar or request a
 * new task.
 */
package com.jalsalia.vswxk.main.ui.view

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import broadcast.LocalBroadcastHelper
import com.google.gson.JsonObject
import com.synerel.sdk.base.utils.ToastUtils
import com.jalsalia.vswxk.R
import com.jalsalia.vswxk.base.ui.widget.dialog.ScrollTaskAwardDialog
import com.jalsalia.vswxk.main.cp.CpTracker
import com.jalsalia.vswxk.main.ui.util.ViewUtils
import com.jalsalia.vswxk.timelines.manager.ScrollAwardManager
import app.gson.EventBusUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.session.SessionActions

class ScrollAwardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Set by initData; while it is null, every path that would call mScrollAwardManager.initData
     * returns early.
     */
    private var mLifecycle: LifecycleCoroutineScope? = null

    private val mContentView = View.inflate(context, R.layout.view_scroll_award, this)

    //任务关闭按钮
    private val mCloseView = mContentView.findViewById<View>(R.id.closeView)

    //开始浏览按钮
    private val mClickBtn = mContentView.findViewById<TextView>(R.id.clickBtn)

    //任务描述
    private val mTitleTv = mContentView.findViewById<TextView>(R.id.titleTv)

    //倒计时
    private val mCountDownTv = mContentView.findViewById<TextView>(R.id.countDownTv)

    //提示信息
    private val mTipsTv = mContentView.findViewById<TextView>(R.id.tipsTv)

    //浏览任务
    private val mScrollAwardManager = ScrollAwardManager()

    /**
     * Copied as a string from the latest task result and sent as task_id with each of the three
     * tracking events; it stays empty until a result arrives.
     */
    private var mTaskId = ""

    /**
     * Kept so that a second reward emission is ignored while the previous dialog is still showing.
     */
    private var mScrollTaskAwardDialog: ScrollTaskAwardDialog? = null

    /**
     * Gates requesting, showing and scroll forwarding; it is false by default, so nothing is
     * requested until setAllowedOnHotTab(true).
     */
    private var allowedOnHotTab = false

    init {
        isClickable = true
        isFocusable = true
        // Closing hides the whole bar and stops the manager, ending any running countdown; the
        // start button is restored for the next time the bar shows.
        mCloseView.setOnClickListener {
            visibility = View.GONE
            mScrollAwardManager.stop()
            resetView()
        }
    }

    /**
     * Receives every session action registered in onAttachedToWindow and stops the manager for all
     * of them. A logout then hides the bar, while login, token change and registration reset the
     * views and ask for a fresh task.
     */
    private val logoutReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            mScrollAwardManager.stop()
            if (intent?.action == SessionActions.ACTION_LOGOUT) {
                //退出登录
                visibility = View.GONE
            } else {
                resetView()
                requestBrowseTaskIfNeeded()
            }
        }
    }

    private fun hideTaskBarForNonHotTab() {
        visibility = View.GONE
        mScrollAwardManager.stop()
    }

    /**
     * Requests a task only when the bar is allowed, a lifecycle scope exists and no countdown is
     * running, so a repeated call cannot restart a task in progress; the views are reset to the
     * start button first.
     */
    private fun requestBrowseTaskIfNeeded() {
        if (!allowedOnHotTab) return
        val lifecycle = mLifecycle ?: return
        if (mScrollAwardManager.isStarted()) return
        resetView()
        mScrollAwardManager.initData(lifecycle)
    }

    /**
     * Called for each task result. When the bar is not allowed, the result still fills the views
     * but the bar stays hidden, and the exposure event is logged only when the bar is made
     * visible.
     */
    private fun showTaskBarIfAllowed() {
        if (!allowedOnHotTab) {
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE
        val param = JsonObject()
        param.addProperty("task_id", mTaskId)
        CpTracker.logEventWithParams("active_weixiangke_wxq_browser_task_exp", param)
    }

    fun initData(lifecycleOwner: LifecycleOwner) {
        mLifecycle = lifecycleOwner.lifecycleScope
        // Each result overwrites the title, countdown, task id and button text, then decides
        // visibility; null tips or placeholders become empty values before highlighting.
        mScrollAwardManager.taskResultLiveData.observe(lifecycleOwner, Observer {
            val finalSpannable = ViewUtils.getFormatColorText(
                    it.rewardTips ?: "", it.placeholders ?: emptyList(),
                    ContextCompat.getColor(context, R.color.scroll_award_highlight)
            )
            mTitleTv.text = finalSpannable
            mCountDownTv.text = it.browseSecond.toString()
            mTaskId = it.taskId.toString()
            mCountDownTv.setBackgroundResource(R.drawable.bg_scroll_award_countdown)
            mClickBtn.text = it.buttonDesc
            showTaskBarIfAllowed()
        })
        mScrollAwardManager.rewardLiveData.observe(lifecycleOwner, Observer {
            //弹出奖品
            if (mScrollTaskAwardDialog?.isShowing == true) {
                return@Observer
            }

            //完成浏览任务---埋点
            val param = JsonObject()
            param.addProperty("task_id", mTaskId)
            CpTracker.logEventWithParams("active_weixiangke_wxq_browser_task_complete", param)

            // The dialog is built from the emitted reward and replaces the stored reference, which
            // the isShowing check above reads on the next emission.
            mScrollTaskAwardDialog = ScrollTaskAwardDialog(context, it)
            mScrollTaskAwardDialog?.show()
        })
        mClickBtn.setOnClickListener {
            // Cleared so that TimelinesRefreshEvent can bring the tips back while this new
            // countdown runs.
            mIsFinished = false
            mClickBtn.visibility = View.GONE
            mCountDownTv.visibility = View.VISIBLE
            mTipsTv.visibility = View.VISIBLE
            mCountDownTv.text = mScrollAwardManager.getRequiredSeconds().toString()
            mCountDownTv.setBackgroundResource(R.drawable.bg_scroll_award_countdown)

            //点击开始浏览---埋点
            val param = JsonObject()
            param.addProperty("task_id", mTaskId)
            CpTracker.logEventWithParams("active_weixiangke_wxq_browser_task_join", param)
            // The callback value picks the case: -1 shows the tips, 0 finishes the task, and any
            // other value is shown as the seconds left, so 5 then 4 update the counter until 0
            // arrives.
            mScrollAwardManager.start { left ->
                when (left) {
                    -1 -> {
                        mTipsTv.visibility = View.VISIBLE
                    }

                    0 -> {
                        //浏览任务完成
                        mIsFinished = true
                        ToastUtils.showLongToast("已完成任务")
                        mScrollAwardManager.requestReceiveBrowseTaskReward()
                        mCountDownTv.visibility = View.VISIBLE
                        visibility = View.GONE
                        mTipsTv.visibility = View.GONE
                        mCountDownTv.text = left.toString()
                        mCountDownTv.setBackgroundResource(R.drawable.bg_scroll_award_countdown)
                    }
                    else -> {
                        //更新倒计时
                        mTipsTv.visibility = View.GONE
                        mCountDownTv.text = left.toString()
                        mCountDownTv.setBackgroundResource(R.drawable.bg_scroll_award_countdown)
                    }
                }
            }
        }
        // Covers the case where setAllowedOnHotTab(true) ran before initData supplied the scope.
        requestBrowseTaskIfNeeded()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // EventBus and broadcast registration follow attach and detach, and onDetachedFromWindow
        // undoes both, so a detached view gets no events.
        EventBusUtils.register(this)
        LocalBroadcastHelper.registerActions(
                logoutReceiver,
                SessionActions.ACTION_LOGOUT,
                SessionActions.ACTION_TOKEN_CHANGE,
                SessionActions.ACTION_OTHER_LOGIN_SUCCESS,
                SessionActions.ACTION_LOGIN_SUCCESS,
                SessionActions.ACTION_REGISTER_SUCCESS
        )
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBusUtils.unregister(this)
        LocalBroadcastHelper.unregisterReceiver(logoutReceiver)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshScrollAwardTaskEvent(event: HotTabRefreshEvent) {
        // Uses the same guards as requestBrowseTaskIfNeeded, so a hot-tab refresh never interrupts
        // a running countdown.
        if (!allowedOnHotTab) return
        if (mScrollAwardManager.isStarted()) {
            return
        }
        val lifecycle = mLifecycle ?: return
        resetView()
        mScrollAwardManager.initData(lifecycle)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onResetScrollAwardTaskEvent(event: TimelinesRefreshEvent) {
        // After a timeline refresh, the tips reappear only for a task that is running and not yet
        // finished.
        if (!mIsFinished) {
            //未完成且已开始时重新显示提示
            if (mScrollAwardManager.isStarted()) {
                mTipsTv.visibility = View.VISIBLE
            }
        }
    }

    //是否完成
    private var mIsFinished = false

    /**
     * Both scroll hooks drop their input while the bar is not allowed, so scrolling then never
     * reaches the manager.
     */
    fun onScrollStateChanged(newState: Int) {
        if (!allowedOnHotTab) return
        mScrollAwardManager.onScrollStateChanged(newState)
    }

    fun onScrolled(dx: Int, dy: Int) {
        if (!allowedOnHotTab) return
        mScrollAwardManager.onScrolled(dx, dy)
    }

    /**
     * Restores the idle layout with the start button visible and the countdown and tips hidden; it
     * changes neither the bar's own visibility nor the manager's state.
     */
    fun resetView() {
        mTipsTv.visibility = View.GONE
        mClickBtn.visibility = View.VISIBLE
        mCountDownTv.visibility = View.GONE
    }

    /**
     * @param allowed 仅当 true 时才会展示任务条并请求接口（热门 Tab）。
     */
    fun setAllowedOnHotTab(allowed: Boolean) {
        // Whether or not the flag changes, false hides the bar and stops the manager, and true
        // asks for a task; equal values only skip the assignment.
        if (allowedOnHotTab == allowed) {
            if (!allowed) hideTaskBarForNonHotTab() else requestBrowseTaskIfNeeded()
            return
        }
        allowedOnHotTab = allowed
        if (!allowed) {
            hideTaskBarForNonHotTab()
        } else {
            requestBrowseTaskIfNeeded()
        }
    }

    /**
     * Stops the manager without changing any view.
     */
    fun stop() {
        mScrollAwardManager.stop()
    }

}
