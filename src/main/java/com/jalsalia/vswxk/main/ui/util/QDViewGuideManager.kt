/*
 * Runs a two-step onboarding hint on the home page. The first hint is anchored to an entrance
 * view. Then the host is asked to scroll, and a second hint is anchored to a goods view. Other
 * code reports each anchor view through the notify methods, and start either uses a view already
 * reported or suspends until that report arrives. Each hint is shown with HintView after a 200 ms
 * delay, and the coroutine resumes when the hint closes. When the coroutine ends for any reason,
 * the status becomes FINISH, stored views and callbacks are cleared, and the dismiss listener
 * runs.
 */
package com.jalsalia.vswxk.main.ui.util

import android.content.Context
import android.content.MutableContextWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.synerel.sdk.base.utils.LogUtils
import com.jalsalia.vswxk.R
import com.jalsalia.vswxk.base.utils.DimenUtils
import com.jalsalia.vswxk.commons.utils.AppContext
import com.jalsalia.vswxk.main.controller.HomeViewManager
import com.jalsalia.vswxk.main.ui.activity.MainActivity
import com.jalsalia.vswxk.main.ui.view.HintView
import com.jalsalia.vswxk.base.utils.DensityUtils
import java.lang.ref.WeakReference
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

object QDViewGuideManager {
    /**
     * Moves from INIT to RUNNING in start and to FINISH when its coroutine completes, so isRunning
     * is true only in between.
     */
    private var status = TaskStatus.INIT

    /**
     * 商品引导的锚点视图
     * */
    internal var qdGuideViewByGoodResult: WeakReference<View?>? = null
    /**
     * 入口引导的锚点视图
     * */
    internal var qdGuideViewByEntranceResult: WeakReference<View?>? = null

    /**
     * Resumers for the two waits. Each is set by the matching await method and fired by the
     * matching notify method; a notify that arrives before the wait is caught by the stored result
     * field instead.
     */
    private var onShowQDGuideViewByGoodResultAction: ((view: View?) -> Unit)? = null
    private var onShowQDGuideViewByEntranceResultAction: ((view: View?) -> Unit)? = null

    /**
     * Set true by the first goods-view notification, so every later one is ignored.
     */
    private var isNotifyShowQOGuideDialogByGood = false

    /**
     * Supplied by the host through setOnScrollToQDViewAction and cleared by reset, so it has to be
     * set again before each run that should scroll.
     */
    private var onScrollToQDViewAction: (() -> Unit)? = null


    fun start(lifecycleOwner: LifecycleOwner, onDismissListener: () -> Unit) {
        LogUtils.debug(QDViewGuideManager::class.java, "start")

        updateStatus(TaskStatus.RUNNING)

        // The coroutine is tied to the owner's lifecycle, so destroying the owner cancels it, and
        // the completion handler below still runs.
        lifecycleOwner.lifecycleScope.launch {
            // 等待入口视图就绪后展示入口引导
            val qdGuideViewByEntrance = qdGuideViewByEntranceResult ?: awaitNotifyShowQOGuideDialogByEntrance()
            // False when the weakly held anchor is null or collected, when no context can be
            // resolved, or when the app has left the home page; the goods step is then skipped.
            val showQOGuideDialogByGoodTipsResult =
                showQOGuideDialogByEntranceIfNeed(qdGuideViewByEntrance.get())
            if (!showQOGuideDialogByGoodTipsResult) {
                return@launch
            }
            LogUtils.debug(this::class.java, "scrollToMixGoodsItem 000000000")
            // 滚动至推荐处
            noticeScrollToQDGood()
            LogUtils.debug(this::class.java, "scrollToMixGoodsItem 333333333")
            // 等待商品视图就绪后展示商品引导
            val qdGuideViewByGood = qdGuideViewByGoodResult ?: awaitNotifyShowQOGuideDialogByGood()
            LogUtils.debug(this::class.java, "scrollToMixGoodsItem 44444444")
            // The result is not used, because the run ends after this step whichever way the hint
            // finishes.
            showQOGuideDialogByGoodIfNeed(qdGuideViewByGood.get())
            LogUtils.debug(this::class.java, "scrollToMixGoodsItem 555555555")
        }.invokeOnCompletion {
            updateStatus(TaskStatus.FINISH)
            reset()
            onDismissListener.invoke()
            LogUtils.debug(this@QDViewGuideManager::class.java, "task finish")
        }
    }

    /**
     * Registers a one-shot callback that clears itself and then resumes with the reported view
     * wrapped weakly, so the view may already be gone when it is read.
     */
    internal suspend fun awaitNotifyShowQOGuideDialogByEntrance(): WeakReference<View?> {
        return suspendCoroutine {
            onShowQDGuideViewByEntranceResultAction = { view ->
                onShowQDGuideViewByEntranceResultAction = null
                it.resume(WeakReference(view))
            }
        }
    }

    /**
     * Same wait for the goods view. This callback does not clear itself, but
     * notifyShowQOGuideDialogByGood invokes it at most once.
     */
    internal suspend fun awaitNotifyShowQOGuideDialogByGood(): WeakReference<View?> {
        return suspendCoroutine {
            onShowQDGuideViewByGoodResultAction = { view ->
                it.resume(WeakReference(view))
            }
        }
    }

    /**
     * Drops stored views and callbacks so that a later start waits for fresh notifications.
     */
    fun reset() {
        qdGuideViewByGoodResult = null
        qdGuideViewByEntranceResult = null
        onShowQDGuideViewByGoodResultAction = null
        onShowQDGuideViewByEntranceResultAction = null
        onScrollToQDViewAction = null
    }

    fun isRunning(): Boolean {
        return status == TaskStatus.RUNNING
    }

    fun updateStatus(status: TaskStatus) {
        this.status = status
    }

    fun setOnScrollToQDViewAction(onScrollToQDViewAction: () -> Unit) {
        this.onScrollToQDViewAction = onScrollToQDViewAction
    }

    internal fun noticeScrollToQDGood() {
        onScrollToQDViewAction?.invoke()
    }

    fun notifyShowQOGuideDialogByEntrance(view: View? = null) {
        LogUtils.debug(QDViewGuideManager::class.java, "notifyShowQOGuideDialogByEntrance")
        // Stored before invoking, so start can pick it up directly if it has not begun waiting
        // yet.
        this.qdGuideViewByEntranceResult = WeakReference(view)
        this.onShowQDGuideViewByEntranceResultAction?.invoke(view)
    }

    fun notifyShowQOGuideDialogByGood(view: View? = null) {
        LogUtils.debug(QDViewGuideManager::class.java, "notifyShowQOGuideDialogByGood")
        // 只处理第一次通知
        if (!isNotifyShowQOGuideDialogByGood) {
            this.qdGuideViewByGoodResult = WeakReference(view)
            this.onShowQDGuideViewByGoodResultAction?.invoke(view)
            isNotifyShowQOGuideDialogByGood = true
        }
    }

    /**
     * Resolves a context and inflates the goods hint layout without a parent. After 200 ms on the
     * anchor's message queue, it checks that the home page is still showing inside MainActivity.
     * If not, it resumes false; otherwise it places the guide line and shows the hint, resuming
     * true when the hint closes.
     */
    private suspend fun showQOGuideDialogByGoodIfNeed(anchorView: View?): Boolean {
        if (anchorView == null) return false

        val context = getContext(anchorView.context)
        if (context == null) {
            return false
        }

        return suspendCancellableCoroutine {
            fun checkInMainHomePage(): Boolean {
                return HomeViewManager.getInstance().isInHomePage() && AppContext.getInstance().currentActivity is MainActivity
            }

            val guideView =
                LayoutInflater.from(context).inflate(R.layout.layout_qd_guide_2, null, false)
            val hintLine = guideView.findViewById<View>(R.id.hint_line)
            anchorView.postDelayed({
                if (!checkInMainHomePage()) {
                    LogUtils.debug(this@QDViewGuideManager::class.java, "showNewUserGuideViewIfNeed 没有在首页")
                    it.resume(false)
                    return@postDelayed
                }
                locationGuideLine(anchorView, hintLine)
                // The hint sits centered below the anchor, 10 dp lower, with a circular shape of
                // 14 dp radius; the entrance version uses 60 dp and 20 dp.
                val hintView = HintView.Builder.of(context).anchorView(anchorView)
                    .contentView(guideView).offset(0, DensityUtils.dip2px(10))
                    .direction(HintView.Direction.CENTER_BOTTOM).shape(HintView.MyShape.CIRCULAR)
                    .radius(DimenUtils.dp2px(14))
                    .callback(object : HintView.Callback {
                        override fun onClose() {
                            it.resume(true)
                        }
                    }).build()
                hintView.show()
            }, 200)
        }
    }

    /**
     * Same flow as the goods version, but with the entrance layout and a larger offset and radius.
     */
    private suspend fun showQOGuideDialogByEntranceIfNeed(anchorView: View?) : Boolean{
        if (anchorView == null) return false

        val context = getContext(anchorView.context)
        if (context == null) {
            return false
        }

        return suspendCancellableCoroutine {
            fun checkInMainHomePage(): Boolean {
                return HomeViewManager.getInstance().isInHomePage() && AppContext.getInstance().currentActivity is MainActivity
            }

            val guideView =
                LayoutInflater.from(context).inflate(R.layout.layout_qd_guide_1, null, false)
            val hintLine = guideView.findViewById<View>(R.id.hint_line)
            anchorView.postDelayed({
                if (!checkInMainHomePage()) {
                    LogUtils.debug(this@QDViewGuideManager::class.java, "showNewUserGuideViewIfNeed 没有在首页")
                    it.resume(false)
                    return@postDelayed
                }
                locationGuideLine(anchorView, hintLine)
                val hintView = HintView.Builder.of(context).anchorView(anchorView)
                    .contentView(guideView).offset(0, DensityUtils.dip2px(60))
                    .direction(HintView.Direction.CENTER_BOTTOM).shape(HintView.MyShape.CIRCULAR)
                    .radius(DimenUtils.dp2px(20))
                    .callback(object : HintView.Callback {
                        override fun onClose() {
                            it.resume(true)
                        }
                    }).build()
                hintView.show()
            }, 200)
        }
    }

    /**
     * Sets the line's margins from the anchor's window position. The cast requires hint_line's
     * parent in the layout to be a RelativeLayout.
     */
    private fun locationGuideLine(anchorView: View, guideLineView: View) {
        // 根据锚点视图计算引导线的位置
        val location = IntArray(2)
        anchorView.getLocationInWindow(location)
        val paramsGuideLine = guideLineView.layoutParams as RelativeLayout.LayoutParams
        // Example: an anchor at window x 100 with width 200, and 5 dp = 15 px, gives 100 + 100 -
        // 15 = 185.
        paramsGuideLine.marginStart = location[0] + anchorView.width / 2 - DimenUtils.dp2px(5)
        // Example: an anchor at y 400 with height 80, and 10 dp = 30 px, gives 400 + 80 + 30 =
        // 510, placing the line just under the anchor.
        paramsGuideLine.topMargin = location[1] + anchorView.height +
                DimenUtils.dp2px(10)
    }

    /**
     * Unwraps a MutableContextWrapper to its base context. Otherwise it falls back to the current
     * activity only when that activity is MainActivity, and returns null in every other case so
     * the caller shows nothing.
     */
    private fun getContext(context: Context): Context? {
        return if (context is MutableContextWrapper) {
            context.baseContext
        } else if (AppContext.getInstance().currentActivity is MainActivity) {
            AppContext.getInstance().currentActivity
        } else {
            null
        }
    }
}
