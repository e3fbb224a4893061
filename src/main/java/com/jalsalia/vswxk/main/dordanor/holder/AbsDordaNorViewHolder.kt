/*
 * Base class for RecyclerView view holders that show DordaNor items. Each subclass builds its item
 * view in onCreateView, fills it in onBindView and may log an exposure in doExpose. The helper
 * functions look up child views once and keep them in a SparseArray stored as a tag on the view,
 * so later reads skip findViewById. The companion object logs module clicks as JSON events.
 */
package com.jalsalia.vswxk.main.dordanor.holder

import app.res2.ResourceIds2
import android.content.Context
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.main.model.entity.AbsDordaNorItem
import org.json.JSONObject

/**
 * T fixes which AbsDordaNorItem subtype onBindView receives.
 */
abstract class AbsDordaNorViewHolder<T : AbsDordaNorItem>(var context: Context, itemView: View) : RecyclerView.ViewHolder(itemView) {
    var adCode: String = ""
    var fragmentManager: FragmentManager? = null

    protected abstract fun initView(view: View)

    /**
     * Does nothing by default; subclasses override it to send their exposure event.
     */
    open fun doExpose() { }


    /**
     * Each id found under this view is stored once, and ids with no match are skipped. For
     * example, with ids [a, b] where b is absent, the array holds only a. The array is also saved
     * as a tag, so the cacheViews getter can return it later.
     */
    protected fun View.cacheViews(ids: IntArray): SparseArray<View> {
        val array = SparseArray<View>()
        ids.forEach {
            val view = findViewById<View>(it)
            if (view != null) {
                array.put(it, view)
            }
        }
        setTag(ResourceIds2.cache_views, array)
        return array
    }

    /**
     * Returns null when the id was never cached or when the view is not a T, because the as? cast
     * yields null.
     */
    protected inline fun <reified T : View> SparseArray<View>.findViewById(@IdRes id: Int): T? {
        return get(id) as? T
    }

    /**
     * Returns null until cacheViews(ids) has run on this view, or when the tag holds something
     * other than a SparseArray.
     */
    protected val View.cacheViews: SparseArray<View>?
        get() {
            val views = getTag(ResourceIds2.cache_views)
            return if (views is SparseArray<*>) {
                views as? SparseArray<View>
            } else {
                null
            }
        }


    @JvmName("cachedViewsOfReceiver")
    protected fun View.getCacheViews(): SparseArray<View>? = cacheViews

    /** The same lookups with the view or the array as the first argument. */
    @JvmName("findCachedView")
    protected fun findViewById(array: SparseArray<View>?, @IdRes id: Int): View? = array?.get(id)

    @JvmName("cacheViewsOf")
    protected fun cacheViews(view: View, array: IntArray): SparseArray<View> = view.cacheViews(array)

    @JvmName("cachedViewsOf")
    protected fun getCacheViews(view: View): SparseArray<View>? = view.cacheViews

    abstract fun onCreateView(parent: ViewGroup, inflater: LayoutInflater): View

    abstract fun onBindView(data: T, position: Int, view: View)

    /**
     * As a companion object, the logger can be called without a holder instance.
     */
    companion object ModuleClickLogger {

        // When adCode is null, JSONObject.put removes the "ad_code" key, so the event is sent
        // without it.
        fun trackModuleClick(adCode: String?, index: Int, module: String = "") {
            EventTracker.logActivityWithParam(
                "active_weixiangke_greatebrandday_module_click",
                JSONObject()
                    .put("ad_code", adCode) // 广告码
                    .put("module", module) // 页面模块
                    .put("index", index) // 坑位
            )
        }
    }
}
