/*
 * Base RecyclerView holder for mixed-stream items that plays an insert animation on the item's
 * content and offers cached child-view lookups. isInstert picks the view to animate once and
 * caches it: the only child when the item is a ViewGroup with exactly one child, otherwise the
 * item view itself. initAnim then hides that view, runAnim fades it back in (outside test mode
 * also sliding it from a scroll or translation offset), and resetAnim restores it. clear drops the
 * cached target so the next isInstert picks it again. Subclasses build and bind through the
 * abstract hooks.
 */
package com.jalsalia.vswxk.main.ui.holder

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.annotation.IdRes
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.product.action.ItemBindable
import app.res2.ResourceIds2
import com.synerel.sdk.base.utils.AppLog
import com.jalsalia.vswxk.main.model.entity.AbsMixStreamItem
import com.jalsalia.vswxk.main.ui.util.AppGlobalConfig
import com.jalsalia.vswxk.main.ui.view.AnimationTask

abstract class AbsMixStreamViewHolder<T : AbsMixStreamItem>(var context: Context, view: View) : RecyclerView.ViewHolder(view), ItemBindable, AnimationTask {
    /**
     * 进入对应的广告位code
     */
    var adCode: String?=null
    /**
     * 下流数据的进入方式
     */
    var entranceInfo: String?=null
    /**
     * Duration in milliseconds shared by both animation paths in runAnim.
     */
    private val insertDuration =  300L
    /** 内容区域 */
    private var animatorView: View? = null
    /**
     * When false, no target is picked, so initAnim, runAnim and resetAnim return early and delay
     * returns -1.
     */
    var isInsert=true
    /**
     * Picks the target only while none is cached and isInsert is true, then keeps returning the
     * cached view. For example, a FrameLayout item wrapping one card animates the card, while an
     * item with two children animates itself.
     */
    private fun initAnimatorView(): View? {
        if (animatorView == null && isInsert) {
            if (itemView is ViewGroup &&   (itemView as ViewGroup).childCount == 1) {
                animatorView =  (itemView as ViewGroup).getChildAt(0)
            }
            if (animatorView == null) {
                animatorView = itemView
            }
        }
        return animatorView
    }


    internal abstract fun initView(view: View)
    abstract fun onCreateView(parent: ViewGroup, inflater: LayoutInflater): View
    abstract fun onBindView(data: T, position: Int, view: View)


    /**
     * Returns null when the array itself is null or holds no entry for id.
     */
    protected fun <T : View> SparseArray<View>?.findViewById(@IdRes id: Int): T? {
        return (this?.get(id) as? T) ?: null
    }

    /**
     * View与其孩子View(所有级联的孩子View)
     */
    protected fun View.cacheViews(array: IntArray): SparseArray<View> {
        // Ids that find no view are left out, so later lookups for them return null. The array is
        // stored as a tag so getCacheViews can hand it back without walking the tree again, and
        // each call replaces the previous tag.
        val viewArray = SparseArray<View>()
        array.forEach {
            findViewById<View?>(it)?.let { view ->
                viewArray.put(it, view)
            }
        }
        setTag(ResourceIds2.cacheViewsTagKey, viewArray)
        return viewArray
    }


    protected fun View.getCacheViews(): SparseArray<View>? {
        // Null when no tag was stored under the key or the tag is not a SparseArray.
        val any = getTag(ResourceIds2.cacheViewsTagKey)
        return if (any is SparseArray<*>
                && any   is SparseArray<*>) any as SparseArray<View> else null
    }

    /** The same lookups with the view or the array as the first argument. */
    @JvmName("findCachedView")
    protected fun findViewById(array: SparseArray<View>?, @IdRes id: Int): View? = array?.get(id)

    /**
     * A distinct JVM name is needed because the extension form compiles to the same (View, int[])
     * signature.
     */
    @JvmName("cacheViewsOf")
    protected fun cacheViews(view: View, array: IntArray): SparseArray<View> = view.cacheViews(array)

    @JvmName("cachedViewsOf")
    protected fun getCacheViews(view: View): SparseArray<View>? = view.getCacheViews()

    /**
     * The next isInstert call selects the target again from the current layout.
     */
    override fun clear() {
        animatorView = null
    }

    /**
     * Besides answering, this is where the target gets cached; initAnim, runAnim and resetAnim
     * only read the field, so they do nothing until this has run.
     */
    override fun isInstert(): Boolean {
        return initAnimatorView() != null
    }

    /**
     * For a 200 px item, the item view is hidden by scrolling its content to scrollY 200, and a
     * nested child by shifting it to translationY -200. Test mode only zeroes alpha.
     */
    override fun initAnim() {
        val itemViewTag = (if (isInsert) animatorView else null) ?: return
        val realItemView = itemView
        if (itemViewTag === realItemView) {
            if (!AppGlobalConfig.isTestMode) {
                itemViewTag.scrollY = itemViewTag.height
            }
            itemViewTag.alpha = 0f
        } else {
            if (!AppGlobalConfig.isTestMode) {
                itemViewTag.translationY = (-realItemView.height).toFloat()
            }
            itemViewTag.alpha = 0f
        }
    }

    override fun runAnim(listener: AnimatorListenerAdapter?) {
        AppLog.debug(SimpleItemAnimator::class.java,"runAnim name: " + ((this as? MixStreamGoodsViewHolderNew)?.boundData?.goodsItem?.name))
        val itemViewTag = (if (isInsert) animatorView else null) ?: return
        val realItemView = itemView

        // A nested child is animated through its ViewPropertyAnimator, which carries the caller's
        // listener until clearListener removes it.
        if (itemViewTag !== realItemView) {
            itemViewTag.animate().translationY(0f).alpha(1f).setDuration(insertDuration)
                    .setInterpolator(AccelerateDecelerateInterpolator()).setListener(listener).start()
            return
        }

        // The item-view path animates alpha and scrollY from their current values, so a run that
        // starts mid-reset continues from there.
        val animatorSet = AnimatorSet()
        when {
            AppGlobalConfig.isTestMode -> {
                animatorSet.playTogether(ObjectAnimator.ofFloat(itemViewTag, "alpha", itemViewTag.alpha, 1f))
            }
            else -> {
                val scrollAnimator = ObjectAnimator.ofInt(itemViewTag, "scrollY", itemViewTag.scrollY, 0)
                animatorSet.playTogether(ObjectAnimator.ofFloat(itemViewTag, "alpha", itemViewTag.alpha, 1f), scrollAnimator)
            }
        }
        animatorSet.setDuration(insertDuration)
        listener?.let { animatorSet.addListener(it) }
        animatorSet.interpolator = AccelerateDecelerateInterpolator()
        // Added after the caller's listener, so that listener has already seen the end before
        // every listener is removed from the set.
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationCancel(animation: Animator) {
                super.onAnimationCancel(animation)
            }

            override fun onAnimationEnd(animation: Animator) {
                animatorSet.removeAllListeners()
            }
        })
        animatorSet.start()
    }

    override fun resetAnim() {
        val itemViewTag = (if (isInsert) animatorView else null) ?: return
        // Restores scroll and alpha, and a nested child's translationY.
        if (itemViewTag !== itemView) {
            itemViewTag.translationY = 0f
        }
        itemViewTag.scrollY = 0
        itemViewTag.alpha = 1f
    }

    open fun doExpose() {
    }

    /**
     * 0 while inserting and -1 otherwise.
     */
    override fun delay(): Long {
        return if (isInsert)  0 else -1
    }

    /**
     * Only the nested-child path sets a listener on the view's own animator, which outlives the
     * run; the AnimatorSet path removes its listeners itself on end.
     */
    override fun clearListener() {
        val animatorView = animatorView ?: return
        if (isInsert && animatorView !== itemView) {
            animatorView.animate().setListener(null)
        }
    }
}
