/*
 * Base RecyclerView holder that can play an insert animation on its row. The animated view is the
 * item view's only child when it has exactly one, and the item view itself otherwise. isInstert
 * picks and caches that view, and initAnim and runAnim do nothing until it is set. initAnim puts
 * the view in a hidden start state, runAnim animates it back to rest, and resetAnim forces the
 * rest values. clear drops the cached view, so the next isInstert picks it again.
 */
package com.jalsalia.vswxk.base.ui.adapter.holder

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.jalsalia.vswxk.main.ui.util.AppGlobalConfig
import com.jalsalia.vswxk.main.ui.view.AnimationTask
import com.jalsalia.vswxk.productitem.model.WrapItemData

/**
 * ViewHolder基类
 *
 */
abstract class BaseViewHolder :
    RecyclerView.ViewHolder,
    AnimationTask {
    /**
     * Duration in milliseconds, shared by both animation paths in runAnim.
     */
    private val insertDuration: Long = 300
    @JvmField
    var wrapItemData: WrapItemData? = null
    var isInsert: Boolean = true //动画插入, 默认开
    private var animatorView: View? = null

    private fun isAnimationEnabled(): Boolean {
        return false
    }

    constructor(itemView: View) : super(itemView)

    /**
     * Returns true whenever a view to animate can be chosen. It also caches that view as a side
     * effect, so it has to run before the other animation calls.
     */
    override fun isInstert(): Boolean {
        return this.initAnimatorView() != null
    }

    /**
     * 0 when the insert animation is on, -1 when it is off.
     */
    override fun delay(): Long {
        if (isInsert) {
            return 0
        }
        return -1
    }

    override fun initAnim() {
        val view = animatorView
        if (isInsert && view != null) {
            // A child is hidden by shifting it up by the row's full height; the item view itself
            // instead has its content scrolled by its own height. For example, in a 200 px row a
            // child starts at translationY -200 with alpha 0.
            if (view !== itemView) {
                view.translationY = (-itemView.height).toFloat()
                view.setAlpha(0f)
            } else {
                view.scrollY = view.height
                view.setAlpha(0f)
            }
        }
    }

    override fun runAnim(listener: AnimatorListenerAdapter?) {
        val view = animatorView
        if (isInsert && view != null) {
            if (view !== itemView) {
                view.animate().translationY(0f).alpha(1f).setDuration(insertDuration)
                    .setInterpolator(AccelerateDecelerateInterpolator()).setListener(listener).start()
            } else {
                val animatorSet = AnimatorSet()
                if (AppGlobalConfig.isTestMode && isAnimationEnabled()) {
                    animatorSet.playTogether(
                        ObjectAnimator.ofFloat(
                            view, "alpha", view.alpha, 1f
                        )
                    )
                } else {
                    // Scrolls the content from the offset set in initAnim back to 0 while the view
                    // fades in.
                    val scrollAnimator = ObjectAnimator.ofInt(view, "scrollY", view.scrollY, 0)
                    animatorSet.playTogether(
                        ObjectAnimator.ofFloat(
                            view, "alpha", view.alpha, 1f
                        ), scrollAnimator
                    )
                }
                animatorSet.duration = insertDuration.toLong()
                // The caller's listener is attached to the set before the internal listener below.
                listener?.let { animatorSet.addListener(it) }
                animatorSet.interpolator = AccelerateDecelerateInterpolator()
                animatorSet.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationCancel(animation: Animator) {
                        super.onAnimationCancel(animation)
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        // Removing all listeners on end drops both the caller's listener and this
                        // one.
                        animatorSet.removeAllListeners() //延迟执行解注册
                    }
                })
                animatorSet.start()
            }
        }
    }

    /**
     * Restores scrollY and alpha, and a nested child's translationY.
     */
    override fun resetAnim() {
        if (isInsert && animatorView != null) {
            if (animatorView !== itemView) {
                animatorView!!.translationY = 0f
            }
            animatorView!!.scrollY = 0
            animatorView!!.alpha = 1f
        }
    }

    /**
     * Only the child path attaches its listener through ViewPropertyAnimator; the AnimatorSet path
     * removes its own listeners when it ends.
     */
    override fun clearListener() {
        val view = animatorView
        if (isInsert && view != null && view !== itemView) {
            view.animate().setListener(null)
        }
    }

    private fun initAnimatorView(): View? {
        // The view is only chosen while isInsert is true; otherwise the current cached value is
        // returned as is, which may be null.
        if (animatorView == null && isInsert) {
            // With zero or several children, the item view itself is used instead.
            if (itemView is ViewGroup && (itemView as ViewGroup).childCount == 1) {
                animatorView = (itemView as ViewGroup).getChildAt(0)
            }
            if (animatorView == null) {
                animatorView = itemView
            }
        }
        return animatorView
    }

    override fun clear() {
        animatorView = null
    }

    /**
     * New params make the item span every column of a StaggeredGridLayoutManager; any earlier
     * params, such as margins, are replaced.
     */
    fun setFullSpan() {
        val layoutParams = StaggeredGridLayoutManager.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layoutParams.isFullSpan = true
        itemView.layoutParams = layoutParams
    }

    abstract fun onBindViewHolder(position: Int, data: WrapItemData?)

    fun onPause() {}

    fun onResume() {}
}
