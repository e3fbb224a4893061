/*
 * Wraps another RecyclerView adapter, adding a header row at position 0 and a footer row at the
 * last position. Each row is a vertical LinearLayout that can hold several views. Header and
 * footer holders are handled here, and every other holder goes to wrappedAdapter; this split
 * covers count, view type, creation, binding, recycling and attach callbacks. Observer
 * registration and the state-restoration policy are copied to wrappedAdapter only at the moment
 * they are set. An observer registered before wrappedAdapter is assigned therefore never reaches
 * it.
 */
package com.jalsalia.vswxk.widget

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.synerel.sdk.base.BaseApplication

/**
 * 用于实现每个RecyclerView添加HeaderFooter功能的RecyclerView.Adapter
 */
class HFAdapterDelegate : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * getItemViewType passes the wrapped adapter's types through unchanged, so these two
         * values must not match any type the wrapped adapter returns.
         */
        private const val TYPE_TITLE_ITEM = 0x115c
        private const val TYPE_FOOTER_ITEM = 0x115d
    }

    /**
     * Lets every callback below tell header and footer rows apart from the wrapped adapter's
     * holders; isFooter picks out the footer.
     */
    class HFViewHolder(itemView: View, private val isFooter: Boolean = false) : RecyclerView.ViewHolder(itemView) {
        fun isFooter(): Boolean {
            return isFooter
        }
    }

    var wrappedAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>? = null
    private var headerView: LinearLayout? = null
    /**
     * Created on the first addFooterView call. Being non-null is what makes hasFooter true and
     * adds one row.
     */
    private var footerView: LinearLayout? = null

    /**
     * 添加FooterView
     */
    fun addFooterView(v: View, lp: ViewGroup.MarginLayoutParams?): HFAdapterDelegate {
        // Repeated calls append to the same container, so the footer stays a single adapter row
        // however many views it holds. The container is built with the application context.
        val onlyFooter = footerView ?: LinearLayout(BaseApplication.getAppContext()).also {
            it.orientation = LinearLayout.VERTICAL
            footerView = it
        }

        // Without lp, each view fills the width and wraps its height.
        if (lp == null) {
            onlyFooter.addView(v, ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        } else {
            onlyFooter.addView(v, lp)
        }
        return this
    }

    fun hasFooter(): Boolean {
        return footerView != null
    }

    fun hasHeader(): Boolean {
        return headerView != null
    }

    /**
     * For example, 10 wrapped items with a footer and no header give 11, with the footer at
     * position 10.
     */
    override fun getItemCount(): Int {
        var count = wrappedAdapter?.itemCount ?: 0
        if (hasHeader()) {
            count++
        }

        if (hasFooter()) {
            count++
        }
        return count
    }

    override fun getItemViewType(position: Int): Int {
        if (position == 0 && hasHeader()) {
            return TYPE_TITLE_ITEM
        }

        // The header is checked first. With both present and 0 wrapped items, position 0 is the
        // header and position 1 the footer.
        if (hasFooter() && position == itemCount - 1) {
            return TYPE_FOOTER_ITEM
        }
        return wrappedAdapter?.getItemViewType(position) ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HFViewHolder) {
            if (holder.isFooter()) {
                holder.itemView.layoutParams.let {

                }
            }
        } else {
            wrappedAdapter?.onBindViewHolder(holder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder

        when (viewType) {
            TYPE_TITLE_ITEM -> {
                holder = HFViewHolder(headerView!!, false)
            }
            TYPE_FOOTER_ITEM -> {
                holder = HFViewHolder(footerView!!, true)
            }
            else -> {
                holder = wrappedAdapter?.onCreateViewHolder(parent, viewType)!!
            }
        }

        return holder
    }

    override fun onFailedToRecycleView(holder: RecyclerView.ViewHolder): Boolean {
        if (holder is HFViewHolder) {
            super.onFailedToRecycleView(holder)
        }
        return wrappedAdapter?.onFailedToRecycleView(holder) ?: false
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        if (holder is HFViewHolder) {
            super.onViewAttachedToWindow(holder)
            (holder.itemView.layoutParams as? StaggeredGridLayoutManager.LayoutParams)?.isFullSpan = true
        } else
            wrappedAdapter?.onViewAttachedToWindow(holder)
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        if (holder is HFViewHolder) {
            super.onViewDetachedFromWindow(holder)
        } else
            wrappedAdapter?.onViewDetachedFromWindow(holder)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        if (holder is HFViewHolder) {
            super.onViewRecycled(holder)
        } else
            wrappedAdapter?.onViewRecycled(holder)
    }

    /**
     * Registering on both adapters lets change notifications fired by wrappedAdapter reach the
     * RecyclerView's observer directly.
     */
    override fun registerAdapterDataObserver(observer: RecyclerView.AdapterDataObserver) {
        super.registerAdapterDataObserver(observer)
        wrappedAdapter?.registerAdapterDataObserver(observer)
    }

    override fun setStateRestorationPolicy(strategy: RecyclerView.Adapter.StateRestorationPolicy) {
        super.setStateRestorationPolicy(strategy)
        wrappedAdapter?.stateRestorationPolicy = strategy
    }

    override fun unregisterAdapterDataObserver(observer: RecyclerView.AdapterDataObserver) {
        super.unregisterAdapterDataObserver(observer)
        wrappedAdapter?.unregisterAdapterDataObserver(observer)
    }

    /**
     * Payload binds for wrapped rows are forwarded unchanged; header and footer rows are left as
     * they are.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (holder is HFViewHolder) {

        } else {
            wrappedAdapter?.onBindViewHolder(holder, position, payloads)
        }
    }
}
