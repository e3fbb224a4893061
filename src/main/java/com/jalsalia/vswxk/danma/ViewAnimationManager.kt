/*
 * Plays barrage entries one at a time inside parentView. Each entry becomes a lazy view creator in
 * a queue. The queue is drained one view at a time: each view slides in from the right to the
 * centre, stays, then slides out to the left. When an exit ends and at most one creator is left,
 * creators for every stored entry are queued again, so playback loops until clearAll. onPause and
 * onResume pause and resume the animators and restart the pending stay delay.
 */
package com.jalsalia.vswxk.danma

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AnticipateOvershootInterpolator
import android.widget.TextView

import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.main.ui.repository.WxkBarrageInfo
import com.jalsalia.vswxk.main.ui.util.ViewUtils

import app.image.FrescoHelper

import app.res2.R

import java.util.LinkedList

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.json.JSONObject

/**
 * Durations are in milliseconds. The widths of parentView and of each view are read when an
 * animation starts, so both must already be laid out by then.
 */
class ViewAnimationManager(
    private val parentView: ViewGroup,
    private val enterAnimDuration: Long = 800, // 进场动画总时长
    private val exitAnimDuration: Long = 500,  // 离场动画总时长
    private val defaultStayDuration: Long = 2000 // 默认停留时间
) {

    /**
     * Views are built only when their creator is polled, so each loop inflates fresh views from
     * mWxkBarrageInfo.
     */
    private val viewCreatorQueue = LinkedList<() -> View>() // 待展示View的创建队列
    /**
     * Becomes true when a creator is polled and false once the queue is found empty or clearAll
     * runs. The add methods start playback only while it is false, which keeps a single view
     * animating.
     */
    private var isAnimating = false



    /**
     * Holds the coroutine that waits out the stay time before the exit. It is replaced after each
     * entrance and is not tied to any lifecycle scope.
     */
    private var job: Job? = null

    /**
     * Set when onPause cancels an active stay job, so that onResume knows to start it again.
     */
    private var isJobCancel = false

    /** 将弹幕数据加入动画队列 */
    fun addBarrageInfosToQueue(barrageInfoList: List<WxkBarrageInfo>){
        // Entries are kept for looping, and duplicates across calls are kept too, so a repeated
        // entry replays once per copy.
        mWxkBarrageInfo.addAll(barrageInfoList)
        var viewList =  mutableListOf<(() -> View)>()
        for (item in barrageInfoList){
            viewList.add {
                createBigDanmuView(item)
            }
        }
        // An empty input list queues nothing and starts nothing.
        if (viewList.isNotEmpty()){
            addViewCreatorsToQueue(viewList)
        }
    }

    /**
     * Only eventType "EARN_AMOUNT" gets the 42dp commission layout with avatar, nickname and
     * commission; every other type gets the 24dp content-only layout. The tag carries the data so
     * exposure can be logged later.
     */
    private fun createBigDanmuView(data: WxkBarrageInfo): View {
        return if ("EARN_AMOUNT" == data.eventType) {
            val view = LayoutInflater.from(parentView.context)
                .inflate(R.layout.item_view_big_danmu_commission_info, null)
            var mIvHead = view.findViewById<VipImageView>(R.id.iv_head)
            var nickNameTv = view.findViewById<TextView>(R.id.tv_nickName)
            val mContext = view.findViewById<TextView>(R.id.tv_content)
            val mCommissionTv = view.findViewById<TextView>(R.id.tv_commission)
            // A null or empty avatarUrl skips the image request, and the image view keeps its
            // default.
            if (!data.avatarUrl.isNullOrEmpty()) {
                FrescoHelper.urlRequest(data.avatarUrl)
                    .builder().withView(mIvHead).build()
                    .into(mIvHead)
            }
            mContext.text = data.content
            nickNameTv.text = data.nickname
            mCommissionTv.text = ViewUtils.getDanmuCommissionDesc(data.highlightsText ?: "")
            view.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dpToPx(42)
            )
            view.tag = data
            view
        } else {
            val view = LayoutInflater.from(parentView.context)
                .inflate(R.layout.item_view_big_danmu_info, null)
            val mContextTV = view.findViewById<TextView>(R.id.tv_content)
            mContextTV.text = data.content
            view.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dpToPx(24)
            )
            view.tag = data
            view
        }
    }

    private var enterAnimator: ValueAnimator? = null
    private var exitAnimator: ValueAnimator? = null
    private var showView: View? = null
    private fun createEnterAnimator(view: View): ValueAnimator {
        showView = view
        val parentWidth = parentView.width
        val viewWidth = view.width

        // 从屏幕右侧外进入
        val startX = parentWidth + viewWidth.toFloat()
        // Example: parent 1080 and view 400 give startX 1480 and endX 340.
        val endX = (parentWidth - viewWidth) / 2f // 居中时的X坐标

        return ValueAnimator.ofFloat(startX, endX).apply {
            duration = enterAnimDuration
            // The interpolator pulls the view briefly further right before it starts, then carries
            // it past endX before it settles.
            interpolator = AnticipateOvershootInterpolator() // 回弹效果

            addUpdateListener { animator ->
                val value = animator.animatedValue as Float
                view.translationX = value
            }

            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {
                    view.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animator: Animator) {
                    // 进场动画结束，等待停留时间后启动退场动画
                    job = CoroutineScope(Dispatchers.Main).launch {
                        delay(defaultStayDuration)
                        createExitAnimator(view).start()
                    }

                }

                override fun onAnimationCancel(animator: Animator) {}
                override fun onAnimationRepeat(animator: Animator) {}
            })
        }
    }

    private fun createExitAnimator(view: View): ValueAnimator {
        // 确定退场的目标X坐标（向左移出屏幕）
        val viewWidth = view.width
        // Continuing the example, the exit runs from 340 to -400, which puts the view one full
        // width left of its laid-out position.
        val currentX = view.translationX
        val endX = -viewWidth.toFloat() // 完全移出屏幕左侧

        return ValueAnimator.ofFloat(currentX, endX).apply {
            duration = exitAnimDuration
            interpolator = AccelerateDecelerateInterpolator() // 平滑加速减速

            addUpdateListener { animator ->
                val value = animator.animatedValue as Float
                view.translationX = value
            }

            addListener(object : Animator.AnimatorListener {
                override fun onAnimationEnd(animator: Animator) {
                    // 退场动画结束，移除View并开始下一个
                    view.visibility = View.GONE
                    parentView.removeView(view)
                    // 队列只剩一个（只有一条弹幕时已空）时，重新加入全部弹幕以循环播放；clearAll 之后不再加入
                    if (isAnimating && viewCreatorQueue.size <= 1) {
                        val creators = mWxkBarrageInfo.map { barrageItem ->
                            {
                                createBigDanmuView(barrageItem)
                            }
                        }
                        creators.forEach { viewCreatorQueue.offer(it) }
                    }
                    // Each finished exit drives the next entrance, which keeps the chain going.
                    startNextAnimation()
                }

                override fun onAnimationStart(animator: Animator) {}
                override fun onAnimationCancel(animator: Animator) {}
                override fun onAnimationRepeat(animator: Animator) {}
            })
            // Kept so that onPause and onResume can reach the current exit animation.
            this@ViewAnimationManager.exitAnimator = this
        }
    }

    private fun sendExposeCp(info: WxkBarrageInfo) {
        // Logs one exposure event, with the entry's event type, each time a view is shown.
        EventTracker.logActivityWithParam("active_weixiangke_selling_effects_bullet_comments_expose",
                    JSONObject().put("type",info.eventType))

    }

    // region 队列管理
    /** 启动下一个队列中的动画 */
    private fun startNextAnimation() {
        // An empty queue ends playback, so the next add starts it again.
        if (viewCreatorQueue.isEmpty()) {
            isAnimating = false
            return
        }
        isAnimating = true
        val viewCreator = viewCreatorQueue.poll() ?: run {
            isAnimating = false
            return
        }

        val view = viewCreator()
        // The view is added to be measured but stays unseen until the posted block runs.
        view.visibility = View.INVISIBLE // 先不可见，等预测量后再显示
        parentView.addView(view)

        // 等待View测量完成后再开始动画
        view.post {
            view.visibility = View.VISIBLE
            // Running inside post lets the view be laid out first, so createEnterAnimator reads
            // its real width.
            enterAnimator = createEnterAnimator(view)
            enterAnimator?.start()
            (view.tag as? WxkBarrageInfo)?.let { sendExposeCp(it) }
        }
    }

    /** 添加一个View动画到队列 */
    fun addViewCreatorToQueue(viewCreator: () -> View) {
        // The creator is appended first, so when playback is idle it is the one polled right away.
        viewCreatorQueue.offer(viewCreator)
        if (!isAnimating) {
            startNextAnimation()
        }
    }

    /** 批量添加动画到队列 */
    fun addViewCreatorsToQueue(viewCreators: List<() -> View>) {
        viewCreators.forEach { addViewCreatorToQueue(it) }
    }
    // endregion

    // region 安全销毁
    /** 清空队列并移除所有View */
    fun clearAll() {
        // Clearing the queue and isAnimating means an exit that ends later neither refills the
        // queue nor finds anything to start.
        viewCreatorQueue.clear()
        isAnimating = false
        parentView.removeAllViews()
    }
    // endregion
    private var mWxkBarrageInfo: MutableList<WxkBarrageInfo> = mutableListOf()
    var mOnFinishCallback: (()-> Unit)? = null
    fun onPause(){
        // Only a stay job that is still waiting counts. If the exit had already started, the
        // paused animator covers it.
        if (job?.isActive == true){
            job?.cancel()
            isJobCancel = true
        }
        exitAnimator?.pause()
        enterAnimator?.pause()
    }

    fun onResume(){
        exitAnimator?.resume()
        enterAnimator?.resume()

        if (isJobCancel) {
            // The full stay time runs again rather than what was left of it, and then showView
            // exits.
            job = CoroutineScope(Dispatchers.Main).launch {
                showView?.let {
                    delay(defaultStayDuration)
                    createExitAnimator(it).start()
                }
            }
            isJobCancel = false
        }
    }
}
